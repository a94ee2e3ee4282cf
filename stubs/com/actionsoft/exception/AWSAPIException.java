package com.actionsoft.exception;

/** Stand-in for the AWS platform's API exception. */
public class AWSAPIException extends RuntimeException {
	public AWSAPIException(String message) {
		super(message);
	}
}
