/*
 * Save listener for an execution process. It reads this process's BO_XR_PM_PLAN_EXECUTE row, finds
 * the BO_XR_PM_PLAN row with the same TASK_NO, and writes the execution row's fields back onto
 * that plan row by its ID.
 */
package com.pelbetix.pm.event;

import com.actionsoft.bpms.bo.engine.BO;
import com.actionsoft.bpms.bpmn.engine.core.delegate.ProcessExecutionContext;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListener;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListenerInterface;
import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.SDK;

/**
 * 项目计划-执行流程---保存后事件
 * 将项目计划的id关联至该条计划流程
 */
public class ProjectExecAfterSave extends ExecuteListener implements ExecuteListenerInterface {

	@Override
	public void execute(ProcessExecutionContext ctx) throws Exception {

		String bindId =ctx.getProcessInstance().getId();
		//从执行表获取当前流程的数据
		BO masterData = SDK.getBOAPI().getByProcess("BO_XR_PM_PLAN_EXECUTE",bindId);
		//获取计划编号
		String taskNo = masterData.getString("TASK_NO");
		//根据计划编号获取到计划库数据的id号
		String sql = "select ID from BO_XR_PM_PLAN where TASK_NO=?";
		String id = DBSql.getString(sql, "ID", new Object[] { taskNo });
		System.out.println("===保存时===ID========"+id);
		//设置主数据的id
		masterData.set("ID", id);
		// BINDID is dropped from the map so the update leaves the plan row bound to its own
		// process rather than this execution process.
		masterData.remove("BINDID");
		SDK.getBOAPI().removeFiles(id, "REPLY_ATTACHMENT");
		// The update matches on the ID set just above, and res holds the number that update
		// returns.
		int res = SDK.getBOAPI().update("BO_XR_PM_PLAN",masterData);
		System.out.println("==保存时====执行完ID========"+res);
		
	}
	
	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getProvider() {

		return "PELBETIX";
	}

	@Override
	public String getVersion() {

		return "1.0";
	}

}
