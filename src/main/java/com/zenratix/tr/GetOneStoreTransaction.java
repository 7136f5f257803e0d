/*
 * GET transaction that writes the address into the url's query string itself, with no params map.
 */
package com.zenratix.tr;

import com.zenratix.settings.HttpSetting;

public class GetOneStoreTransaction extends BaseHttpTransaction{

	public GetOneStoreTransaction(String address) {
		super(HttpSetting.getUrl("getOneByIp?address=" + address));
	}

}
