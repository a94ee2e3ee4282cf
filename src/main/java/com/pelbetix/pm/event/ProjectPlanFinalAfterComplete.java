/*
 * Runs when the plan process ends and turns each row of its BO_XR_PM_PROJECT_PLAN_LIST grid into a
 * new BO_XR_PM_PLAN row. Each new row is bound to its own newly created plan-library process
 * instance. Every row takes PROJECT_CODE and PROJECT_NAME from the master form and gets FLAG '1',
 * which the scheduled job selects on. Each row also gets a TASK_NO built from the project code,
 * the stage and a three-digit sequence.
 */
package com.pelbetix.pm.event;

import com.actionsoft.bpms.bo.engine.BO;
import com.actionsoft.bpms.bpmn.engine.core.delegate.ProcessExecutionContext;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListenerInterface;
import com.actionsoft.bpms.bpmn.engine.model.run.delegate.ProcessInstance;
import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.SDK;

import java.util.List;

/**
 *  项目计划--流程结束后事件
 *  创建项目计划库数据
 */
public class ProjectPlanFinalAfterComplete implements ExecuteListenerInterface  {

	@Override
	public void execute(ProcessExecutionContext ctx) throws Exception {
		//主流程-项目编号和项目名称  主流程
		String bindId =ctx.getProcessInstance().getId();
		//主表数据查询
		BO masterData = SDK.getBOAPI().getByProcess("BO_XR_PM_PROJECT_PLAN",bindId);
		//明细表查询
		List<BO> gridDatas = SDK.getBOAPI().query("BO_XR_PM_PROJECT_PLAN_LIST").bindId(bindId).list();
		//获取项目编号
		String code = masterData.get("PROJECT_CODE").toString();
		
		// One process instance is created per grid row, so an empty grid creates nothing.
		for(BO gridData:gridDatas){
			//调起项目计划库-子流程模板
			ProcessInstance processInstance = SDK.getProcessAPI().createProcessInstance("obj_4a29602307544f58a8f77ccfcb654d16", "admin", "项目计划");
			//明细表，项目编号和项目名称设置从主流程表单里面获取到的数据
			gridData.set("PROJECT_CODE", code);
			gridData.set("PROJECT_NAME", masterData.get("PROJECT_NAME"));
			gridData.set("FLAG","1");
			
			//流程计划编号= 项目编号+阶段编号+3位流水号
			//判断单个项目下同样的阶段有多少个
			//阶段编号获取
			String stage = gridData.getString("STAGE");
			//同项目同阶段的计划条数获取
			String taskCount = " select count(*) as COUNT from BO_XR_PM_PLAN where "
					+ "PROJECT_CODE=?  and  STAGE=?";
			//流水号获取
			String noSql = " select right(10000+(("+taskCount+")+1),3) as A  ";
			// The sequence is the count of existing plan rows with this project and stage plus
			// one, padded by taking the last three characters of 10000 plus that value. For
			// example, 4 existing rows give 10005, which becomes '005' and a TASK_NO of
			// code-stage-005.
			String sqlNo = DBSql.getString(noSql, "A", new Object[] { code, stage });
			String taskCode=code+"-"+stage+"-"+sqlNo;
			//设置任务编号
			gridData.set("TASK_NO",taskCode);
			//防止id重复
			gridData.remove("ID");
			// ID and BINDID are removed so the new plan row does not reuse the grid row's ID and
			// is bound to processInstance instead of the finished process.
			gridData.remove("BINDID");
			int createData = SDK.getBOAPI().create("BO_XR_PM_PLAN", gridData, processInstance, ctx.getUserContext());
			System.out.println("================"+createData);
		}
		
		
	}
	
	@Override
	public String getDescription() {
		return "项目计划流程结束，创建项目计划库数据";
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
