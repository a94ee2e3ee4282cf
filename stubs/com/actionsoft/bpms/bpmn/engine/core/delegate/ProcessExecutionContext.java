package com.actionsoft.bpms.bpmn.engine.core.delegate;

import com.actionsoft.bpms.bpmn.engine.model.run.delegate.ProcessInstance;

/** Stand-in for the AWS platform's context of a process event: the instance and the user. */
public class ProcessExecutionContext {
	private final ProcessInstance processInstance;
	private final UserContext userContext;

	public ProcessExecutionContext(ProcessInstance processInstance, UserContext userContext) {
		this.processInstance = processInstance;
		this.userContext = userContext;
	}

	public ProcessInstance getProcessInstance() {
		return processInstance;
	}

	public UserContext getUserContext() {
		return userContext;
	}
}
