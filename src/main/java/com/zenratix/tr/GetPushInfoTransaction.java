/*
 * GET transaction to "/message" with one query param, version, e.g. 42 gives "?version=42".
 */
package com.zenratix.tr;

import com.zenratix.settings.HttpSetting;

import java.util.HashMap;

public class GetPushInfoTransaction extends BaseHttpTransaction{

	public GetPushInfoTransaction(long version) {
		super(HttpSetting.getUrl("/message"));
		params = new HashMap<>();
		params.put("version", version+"");
	}

}
