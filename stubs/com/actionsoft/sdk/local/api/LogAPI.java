package com.actionsoft.sdk.local.api;

/** Stand-in for the AWS platform's log API. */
public class LogAPI {
	public static Logger getLogger(Class<?> type) {
		return new Logger(java.util.logging.Logger.getLogger(type.getName()));
	}
}
