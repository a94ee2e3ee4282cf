package com.actionsoft.sdk.local.api;

import com.actionsoft.bpms.bpmn.engine.model.run.delegate.ProcessInstance;
import com.actionsoft.bpms.util.DBSql;

import java.util.Map;
import java.util.UUID;

/** Stand-in for the AWS platform's process engine: instances in wfc_process, tasks in wfc_task. */
public class ProcessAPI {
	/** A created instance is not started. */
	public ProcessInstance createProcessInstance(String processDefId, String uid, String title) {
		String id = UUID.randomUUID().toString();
		DBSql.update("insert into wfc_process (ID, PROCESSDEFID, CREATEUSER, TITLE) values (?, ?, ?, ?)", id, processDefId, uid, title);
		return new ProcessInstance(id);
	}

	public ProcessInstance createBOProcessInstance(String processDefId, String uid, String title) {
		return createProcessInstance(processDefId, uid, title);
	}

	/** Marks the instance started and opens its first task. */
	public ProcessInstance start(ProcessInstance processInstance, Map<String, Object> vars) {
		DBSql.update("update wfc_process set STARTED = 1, STARTTASKINSTID = ? where ID = ?", openTask(processInstance), processInstance.getId());
		return processInstance;
	}

	/** null when there is no such instance. */
	public ProcessInstance getInstanceById(String id) {
		return DBSql.getString("select ID from wfc_process where ID = ?", "ID", id).isEmpty() ? null : new ProcessInstance(id);
	}

	public boolean isEndById(String id) {
		return "1".equals(DBSql.getString("select ENDED from wfc_process where ID = ?", "ENDED", id));
	}

	/** Reopens an ended instance with a new task. */
	public void restart(ProcessInstance processInstance, String reason) {
		openTask(processInstance);
		DBSql.update("update wfc_process set ENDED = 0 where ID = ?", processInstance.getId());
	}

	private static String openTask(ProcessInstance processInstance) {
		String id = UUID.randomUUID().toString();
		DBSql.update("insert into wfc_task (ID, PROCESSINSTID) values (?, ?)", id, processInstance.getId());
		return id;
	}
}
