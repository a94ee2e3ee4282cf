package com.actionsoft.bpms.bpmn.engine.listener;

import com.actionsoft.bpms.bpmn.engine.core.delegate.ProcessExecutionContext;

/** Stand-in for the AWS platform's process event listener. */
public interface ExecuteListenerInterface {
	void execute(ProcessExecutionContext ctx) throws Exception;

	String getDescription();

	String getProvider();

	String getVersion();
}
