/*
 * Exposes project-plan task actions as mapped AWS controller commands. Each builds a
 * ProjectPlanBiz and returns its ResponseObject as a string.
 */
package com.pelbetix.pm;

import com.actionsoft.bpms.server.bind.annotation.Controller;
import com.actionsoft.bpms.server.bind.annotation.Mapping;
import com.actionsoft.bpms.util.DBSql;
import com.pelbetix.pm.biz.ProjectPlanBiz;

import org.apache.commons.lang.StringUtils;

/**
 * 项目管理
 */
@Controller
public class ProjectController {
    @Mapping("com.pelbetix.pm.startProjectPlanTask")
    public String startProjectPlanTask(String taskNo){
    	// One query is run twice to read both the plan's BINDID and its ZRR owner. When no plan
    	// has this TASK_NO, the missing bindId makes the count in startProjectPlan zero, so the
    	// caller gets the not-planned message.
    	String sql = "select BINDID ,ZRR from BO_XR_PM_PLAN where TASK_NO='"+StringUtils.replace(taskNo, "'", "''")+"'";
        String bindId =DBSql.getString(sql,"BINDID");
        String owner =DBSql.getString(sql,"ZRR");
        ProjectPlanBiz biz = new ProjectPlanBiz();
    	return  biz.startProjectPlan(bindId,owner);
	}

    @Mapping("com.pelbetix.pm.activeProjectPlanTask")
    public String activeProjectPlanTask(String taskNo){
        ProjectPlanBiz biz = new ProjectPlanBiz();
        return  biz.activeProjectPlanTask(taskNo);
    }


    @Mapping("com.pelbetix.pm.cancelProjectPlanTask")
    public String cancelProjectPlanTask(String bindId,String taskNo){
        ProjectPlanBiz biz = new ProjectPlanBiz();
        return  biz.cancelProjectPlanTask(bindId,taskNo);
    }
}
