package com.actionsoft.bpms.bpmn.engine.core.delegate;

/** Stand-in for the AWS platform's user context. */
public class UserContext {
	private final String uid;

	public UserContext(String uid) {
		this.uid = uid;
	}

	public String getUID() {
		return uid;
	}
}
