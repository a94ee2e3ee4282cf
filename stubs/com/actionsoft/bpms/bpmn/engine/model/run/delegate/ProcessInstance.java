package com.actionsoft.bpms.bpmn.engine.model.run.delegate;

import com.actionsoft.bpms.bo.engine.BO;
import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.SDK;

import java.util.List;

/** Stand-in for the AWS platform's process instance: its state is its row in wfc_process. */
public class ProcessInstance {
	private final String id;

	public ProcessInstance(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public boolean isStart() {
		return "1".equals(DBSql.getString("select STARTED from wfc_process where ID = ?", "STARTED", id));
	}

	public String getStartTaskInstId() {
		return DBSql.getString("select STARTTASKINSTID from wfc_process where ID = ?", "STARTTASKINSTID", id);
	}

	/** The instance's open tasks, rows of wfc_task. */
	public List<BO> fetchActiveTasks() {
		return SDK.getBOAPI().query("wfc_task").addQuery("PROCESSINSTID = ", id).addQuery("CLOSED = ", 0).list();
	}
}
