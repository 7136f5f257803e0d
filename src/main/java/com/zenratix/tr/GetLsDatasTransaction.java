/*
 * POST transaction to "list-ls/workflow-dtl" that sends the given lsId and a fixed isMobile of "1"
 * as form fields.
 */
package com.zenratix.tr;

import com.zenratix.settings.HttpSetting;

import java.util.HashMap;
import java.util.Map;

public class GetLsDatasTransaction extends BaseHttpPostTransaction{

	public GetLsDatasTransaction(String lsId) {
		super(HttpSetting.getUrl("list-ls/workflow-dtl"));
		Map<String, String> params = new HashMap<>();
		params.put("lsId", lsId);
		params.put("isMobile", "1");
		this.params = params;
	}

}
