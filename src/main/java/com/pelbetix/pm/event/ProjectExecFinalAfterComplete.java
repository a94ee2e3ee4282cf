/*
 * Listener for the end of the approval process. It takes TASK_NO from the finished process's
 * BO_XR_PM_PLAN_EXECUTE row, finds the BO_XR_PM_PLAN row with that TASK_NO, and sets its FLAG to
 * '3'.
 */
package com.pelbetix.pm.event;

import com.actionsoft.bpms.bo.engine.BO;
import com.actionsoft.bpms.bpmn.engine.core.delegate.ProcessExecutionContext;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListener;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListenerInterface;
import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.SDK;

/**
 * 项目计划--完成计划批准流程结束后事件
 * 更改计划完成状态
 */
public class ProjectExecFinalAfterComplete extends ExecuteListener implements ExecuteListenerInterface  {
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
		// FLAG is '1' when the plan row is created, becomes '2' once the scheduled job starts its
		// execution process, and becomes '3' here after approval.
		String sqlUpdate = "update BO_XR_PM_PLAN set flag ='3' where ID=?";
		int res = DBSql.update(sqlUpdate, new Object[] { id });
		System.out.println("审批结束后，更新最终的完成状态"+res);
	}
	
	@Override
	public String getDescription() {
		return "项目计划执行完毕后，更新该任务的状态值为已完成";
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
