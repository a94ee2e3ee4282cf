/*
 * Runs when the contract-signing process ends and turns its data into a contract archive. It loads
 * the BO_XR_CM_CONTRACT_SIGN main row and the BO_XR_CM_CONTRACT_SIGN_S1 grid rows of the finished
 * instance, then starts a new BO process instance. The main row is written into BO_XR_CM_CONTRACT
 * and the grid rows into BO_XR_CM_CONTRACT_PAY under that instance. Failures are rethrown as
 * AWSAPIException with a user-facing message, and a failed instance start is told apart by its
 * exception text.
 */
package com.pelbetix.cm;

import com.actionsoft.bpms.bo.engine.BO;
import com.actionsoft.bpms.bpmn.engine.core.delegate.ProcessExecutionContext;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListener;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListenerInterface;
import com.actionsoft.bpms.bpmn.engine.model.run.delegate.ProcessInstance;
import com.actionsoft.bpms.commons.mvc.view.ResponseObject;
import com.actionsoft.exception.AWSAPIException;
import com.actionsoft.sdk.local.SDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

//合同流程结束自动生成合同档案
public class ContractFinalStepAfterComplete extends ExecuteListener  implements ExecuteListenerInterface{

	@Override
	public void execute(ProcessExecutionContext ctx) throws Exception {
		// The response object only carries the message text into the rethrown exception; it is
		// never returned.
		ResponseObject ro = ResponseObject.newErrResponse();
		try {			
			String bindId = ctx.getProcessInstance().getId();
			BO mainData = SDK.getBOAPI().getByProcess("BO_XR_CM_CONTRACT_SIGN", bindId);	
			List<BO> gridData = SDK.getBOAPI().query("BO_XR_CM_CONTRACT_SIGN_S1").bindId(bindId).list();
			List<BO> listBo = new ArrayList<BO>();
			// Dropping BINDID and ID keeps the copy from carrying the signing instance's keys, so
			// create binds it to processInstance instead.
			mainData.remove("BINDID");
			mainData.remove("ID");
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			mainData.set("YEAR", year);
			ProcessInstance processInstance = null;
			try {				
				// Any start failure, such as the user lacking permission to start the process,
				// becomes an AWSAPIException with this fixed text, which the catch below matches
				// on.
				processInstance =SDK.getProcessAPI().createBOProcessInstance("obj_2de62c445dcf45e793c034241287e526", ctx.getUserContext().getUID(),"自动生成合同档案");
			} catch (Exception e) {
				throw new AWSAPIException("流程启动失败");
			}
			SDK.getBOAPI().create("BO_XR_CM_CONTRACT", mainData, processInstance, ctx.getUserContext());
			
			// With an empty grid no payment rows are written and the archive holds only the main
			// record.
			if(gridData.size()>0) {
				for(BO bo:gridData) {
					// Only BINDID is removed here; unlike the main row, each grid row keeps its
					// ID.
					bo.remove("BINDID");
					listBo.add(bo);
				}
				SDK.getBOAPI().create("BO_XR_CM_CONTRACT_PAY", listBo, processInstance, ctx.getUserContext());
			}
		}catch(AWSAPIException e) {
			// If the message equals the start-failure text, the user is told they lack permission
			// to start the process; any other API error is reported as a data error with its stack
			// trace.
			if(StringUtils.equals(e.getMessage(), "流程启动失败")) {
				ro.msg("抱歉，您没有权限发起流程");
			}else {
				ro.msg("数据错误");
				e.printStackTrace();
			}
			throw new AWSAPIException(ro.getMsg());
		}catch(Exception e) {
			ro.msg("数据异常");
			e.printStackTrace();
			throw new AWSAPIException(ro.getMsg());
		}

	}

	@Override
	public String getDescription() {
		return "流程结束时生成合同档案";
	}

	@Override
	public String getProvider() {
		return "Actionsoft";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

}
