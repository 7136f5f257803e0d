/*
 * GET transaction to the "/cur" action with no params.
 */
package com.zenratix.tr;

import com.zenratix.settings.HttpSetting;

public class GetCurrentInfoTransaction extends BaseHttpTransaction{

	public GetCurrentInfoTransaction() {
		super(HttpSetting.getUrl("/cur"));
	}

}
