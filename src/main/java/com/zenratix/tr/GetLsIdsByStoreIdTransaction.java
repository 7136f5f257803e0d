/*
 * GET transaction whose path ends with the store id, appended as is after "curr-info/".
 */
package com.zenratix.tr;

import com.zenratix.settings.HttpSetting;

public class GetLsIdsByStoreIdTransaction extends BaseHttpTransaction{

	public GetLsIdsByStoreIdTransaction(String storeId) {
		super(HttpSetting.getUrl("curr-info/" + storeId));
	}

}
