/*
 * Scheduled job that starts execution for approved plans whose start date has arrived. It selects
 * BO_XR_PM_PLAN rows with PROGRESS 0, FLAG '1' and PLAN_START_DATE not after now. For each row it
 * starts a new execution process owned by the row's ZRR value and copies the plan row into
 * BO_XR_PM_PLAN_EXECUTE under that process. It then sets the row's FLAG to '2' so later runs skip
 * it.
 */
package com.pelbetix.pm.event;

import com.actionsoft.bpms.bpmn.engine.model.run.delegate.ProcessInstance;
import com.actionsoft.bpms.schedule.IJob;
import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.SDK;
import com.actionsoft.sdk.local.api.BOCopyAPI;
import com.actionsoft.sdk.local.api.BOQueryAPI;
import com.actionsoft.sdk.local.api.LogAPI;
import com.actionsoft.sdk.local.api.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定时任务
 * 保证开始时间没到的计划，先不执行
 */
public class ProjectPlanSyncJob implements IJob{
	
		private Logger logger = LogAPI.getLogger(ProjectPlanSyncJob.class);
		
		@Override
		public void execute(JobExecutionContext ctx) throws JobExecutionException {

			Connection conn = null;
			Statement sm = null;
			ResultSet rs = null;
			try{
				// One connection serves both the outer query and the FLAG updates. The connection,
				// the statement and the result set are all closed in finally.
				conn = DBSql.open();
				//到了开始时间--找出批准后的数据
				String sql = "select BINDID ,ZRR from BO_XR_PM_PLAN where  PROGRESS = 0  and FLAG='1'   and PLAN_START_DATE <=SYSDATE() ";
				sm = conn.createStatement();
				rs = sm.executeQuery(sql);
				while(rs.next()){
					//计划库id
					String bindId = rs.getString("BINDID");
					//批准数据中的负责人
					String owner = rs.getString("ZRR");
					//查询BO_XR_PM_PLAN  bindid=？
					BOQueryAPI masterBoQuery = SDK.getBOAPI().query("BO_XR_PM_PLAN",true).addQuery("BINDID = ",bindId);
					
					//创建一个子流程，并设置流程负责人和标题
					ProcessInstance processInstance = SDK.getProcessAPI().createProcessInstance("obj_1f4fc7d19066473eb0efeab7f044838c", owner, "定时任务");
					
					//    ----------   获取流程实例ID：bindId----------
					String newBoBindId = processInstance.getId();
					//    ----------判断流程是否已启动---------
					processInstance.isStart();
					//    ----------启动处于等待状态的流程-----------    
					SDK.getProcessAPI().start(processInstance, null).fetchActiveTasks();
					
					//将计划数据复制到新流程的执行表
					BOCopyAPI copyAPI = masterBoQuery.copyTo("BO_XR_PM_PLAN_EXECUTE", newBoBindId);
					// The copy runs only after the new process has started, and the FLAG update
					// only after the copy. An exception anywhere ends the whole run, so any
					// remaining rows wait for the next run.
					copyAPI.exec();
					String update = "update BO_XR_PM_PLAN set FLAG='2'  where bindid='"+bindId+"'";
					int res = DBSql.update(conn, update);
					System.out.println("执行的结果为"+res);
				}	
				
			}catch(Exception e){
				e.printStackTrace();
				logger.error(e.getMessage(),e);
			}finally{
				DBSql.close(conn, sm, rs);
			}

		}

}
