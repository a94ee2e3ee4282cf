/*
 * Moves BO_XR_PM_PLAN rows through FLAG states. '1' is the state the messages call planned, '2' is
 * set once an execution process is created, and '4' is cancelled. A BO_XR_PM_PLAN_EXECUTE row with
 * the same TASK_NO marks a task as executing. Each method starts from an error ResponseObject and
 * returns its string, which reports success only where ok() is called.
 */
package com.pelbetix.pm.biz;

import com.actionsoft.bpms.bpmn.engine.model.run.delegate.ProcessInstance;
import com.actionsoft.bpms.commons.mvc.view.ResponseObject;
import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.SDK;
import com.actionsoft.sdk.local.api.BOCopyAPI;
import com.actionsoft.sdk.local.api.BOQueryAPI;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 项目计划业务方法
 */
public class ProjectPlanBiz {

    /**
     * Cancels a plan task only when it is not already cancelled and has no execution row.
     */
    public String cancelProjectPlanTask(String bindId,String taskNo){
        ResponseObject ro = ResponseObject.newErrResponse();
        String sql = "select count(*) as COUNT from   BO_XR_PM_PLAN_EXECUTE where TASK_NO='"+StringUtils.replace(taskNo, "'", "''")+"'";
        int count = DBSql.getInt(sql,"COUNT");
        System.out.println("进入到sql"+sql+" : "+count);
        // The cancelled check runs first, so an already-cancelled task gets that message even if
        // execution rows exist.
        String sqlCount = "select count(*) as COUNT from   BO_XR_PM_PLAN where TASK_NO='"+StringUtils.replace(taskNo, "'", "''")+"'  and  FLAG='4'";
        int  count2 = DBSql.getInt(sqlCount,"COUNT");
        if(count2>0){
            ro.msg("该任务已经是取消状态，不允许重复取消！");
            return ro.toString();
        }
        if(count>0){
            ro.msg("该任务已经在执行中，不允许取消！");
        }else{
            Date date = new Date();
            // REMARK embeds the cancel time as epoch milliseconds from Date.getTime().
            String update = "update BO_XR_PM_PLAN set FLAG='4' ,REMARK='项目经理于"+date.getTime()+"手动取消'  where bindid='"+StringUtils.replace(bindId, "'", "''")+"'";
            int res = DBSql.update(update);
            System.out.println(update+"执行的结果为"+res);
            // If no row is updated, the error response is returned with no message.
            if(res>0){
                ro.ok();
            }
        }
        return ro.toString();

    }

    /**
     * Starts an execution process for a plan row that is in state '1', and otherwise returns the
     * not-planned message.
     */
    public String startProjectPlan(String bindId,String owner){

        String sqlCount = "select count(*) as COUNT from   BO_XR_PM_PLAN where bindId='"+bindId+"'  and  FLAG='1'";
        int  count2 = DBSql.getInt(sqlCount,"COUNT");
        ResponseObject ro = ResponseObject.newErrResponse();
        if(count2>0){
            System.out.println("进入到startProjectPlan"+bindId);
            try {
                // The query is built before the instance so that the copy below takes the plan
                // rows with this BINDID.
                BOQueryAPI masterBoQuery = SDK.getBOAPI().query("BO_XR_PM_PLAN",true).addQuery("BINDID = ",bindId);
                ProcessInstance processInstance = SDK.getProcessAPI().createProcessInstance("obj_1f4fc7d19066473eb0efeab7f044838c",owner,"定时任务");
                String newBoBindId = processInstance.getId();
                processInstance.isStart();
                // The instance is started and its active tasks fetched before the plan data is
                // copied into it.
                SDK.getProcessAPI().start(processInstance,null).fetchActiveTasks();
                // The copied execution rows make later cancel calls refuse and let
                // activateProjectPlanTask find the instance.
                BOCopyAPI copyAPI =masterBoQuery.copyTo("BO_XR_PM_PLAN_EXECUTE",newBoBindId);
                copyAPI.exec();
                String update = "update BO_XR_PM_PLAN set FLAG='2'  where bindid='"+bindId+"'";
                int res = DBSql.update(update);
                System.out.println("执行的结果为"+res);
                ro.ok();
            }catch (Exception e){
                ro.msg("项目计划执行任务流程创建失败！");
                return ro.toString();
            }

        }else{
            ro.msg("该项目任务状态非计划中，不允许手动发起！");
        }
        return  ro.toString();
    }

    /**
     * Restarts the execution process of a task only if that process has already ended.
     */
    public  String  activeProjectPlanTask(String taskNo){
        ResponseObject ro = ResponseObject.newErrResponse();
        System.out.println("进入到activeProjectPlanTask"+taskNo);
        String sql ="select BINDID from BO_XR_PM_PLAN_EXECUTE WHERE TASK_NO='"+StringUtils.replace(taskNo, "'", "''")+"'";
        String bindId =DBSql.getString(sql,"BINDID");
        // An empty result means no execution row exists, so the task has not started.
        if(StringUtils.isEmpty(bindId)){
            ro.msg("该任务尚未执行，不允许激活！");
            return ro.toString();
        }
        ProcessInstance processInstance = SDK.getProcessAPI().getInstanceById(bindId);
        boolean flag = SDK.getProcessAPI().isEndById(processInstance.getId());
        // A still-running instance gets no change and the error response with no message.
        if(flag){
            SDK.getProcessAPI().restart(processInstance,"项目经理手动激活该任务");
            ro.ok();
        }else{
            String taskId = processInstance.getStartTaskInstId();
            String queryTask ="select ID from  wfc_task where PROCESSINSTID='"+processInstance.getId()+"'";
            String nowTaskId =DBSql.getString(queryTask,"ID");
            taskId.equals(nowTaskId);
        }
    return  ro.toString();
    }

}
