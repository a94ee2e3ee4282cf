package com.actionsoft.sdk.local.api;

import java.util.logging.Level;

/** Stand-in for the AWS platform's logger, writing to java.util.logging. */
public class Logger {
	private final java.util.logging.Logger logger;

	Logger(java.util.logging.Logger logger) {
		this.logger = logger;
	}

	public void error(String message, Throwable t) {
		logger.log(Level.SEVERE, message, t);
	}
}
