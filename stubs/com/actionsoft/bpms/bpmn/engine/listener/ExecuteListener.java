package com.actionsoft.bpms.bpmn.engine.listener;

/** Stand-in for the AWS platform's base class of process event listeners. */
public abstract class ExecuteListener implements ExecuteListenerInterface {
}
