/*
 * GET transaction to the "list" action with no params.
 */
package com.zenratix.tr;

import com.zenratix.settings.HttpSetting;

public class GetListStoreTransaction extends BaseHttpTransaction{

	public GetListStoreTransaction() {
		super(HttpSetting.getUrl("list"));
	}

}
