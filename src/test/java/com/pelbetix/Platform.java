package com.pelbetix;

import com.actionsoft.bpms.bpmn.engine.core.delegate.ProcessExecutionContext;
import com.actionsoft.bpms.bpmn.engine.core.delegate.UserContext;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListenerInterface;
import com.actionsoft.bpms.bpmn.engine.model.run.delegate.ProcessInstance;
import com.actionsoft.bpms.util.DBSql;

import java.util.UUID;

/** What the tests do in the platform's place: fire a listener, read a value back. */
public class Platform {
	/**
	 * A random UUID string, 36 characters long. The tests use it for IDs, codes and task numbers,
	 * so rows left from earlier runs in the same database never match.
	 */
	public static String uid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Runs the listener as if the user admin had completed the step of process instance bindId.
	 */
	public static void fire(ExecuteListenerInterface listener, String bindId) throws Exception {
		listener.execute(new ProcessExecutionContext(new ProcessInstance(bindId), new UserContext("admin")));
	}

	/** The column V of the first row of sql, "" when there is none. */
	public static String get(String sql, Object... params) {
		// A SQL null also reads as "", so "" does not tell a missing row from a null V.
		return DBSql.getString(sql, "V", params);
	}
}
