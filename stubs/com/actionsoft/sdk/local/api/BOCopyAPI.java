package com.actionsoft.sdk.local.api;

/** Stand-in for the AWS platform's BO copy: exec() runs the copy. */
public interface BOCopyAPI {
	void exec();
}
