/*
 * GET transaction to the "times/json" action with no params.
 */
package com.zenratix.tr;

import com.zenratix.settings.HttpSetting;

public class GetTimesTask extends BaseHttpTransaction{

	public GetTimesTask() {
		super(HttpSetting.getUrl("times/json"));
	}

}
