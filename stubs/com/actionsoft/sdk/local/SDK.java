package com.actionsoft.sdk.local;

import com.actionsoft.sdk.local.api.BOAPI;
import com.actionsoft.sdk.local.api.ProcessAPI;

/** Stand-in for the AWS platform's SDK entry point. */
public class SDK {
	public static BOAPI getBOAPI() {
		return new BOAPI();
	}

	public static ProcessAPI getProcessAPI() {
		return new ProcessAPI();
	}
}
