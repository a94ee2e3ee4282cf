/*
 * Runs after the payment-registration process ends. It first marks the BO_XR_CM_CONTRACT_PAY row
 * whose ID equals the form's PID as paid or unpaid, and stores the pay date. It then copies the
 * payment into BO_XR_CONTRACT_RECEIVED under the contract archive found by CONTRACT_CODE and
 * recomputes that contract's TOTAL_HKJE. The pay-row update runs even when no contract matches the
 * code.
 */
package com.pelbetix.cm;

import com.actionsoft.bpms.bo.engine.BO;
import com.actionsoft.bpms.bpmn.engine.core.delegate.ProcessExecutionContext;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListener;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListenerInterface;
import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.SDK;

import org.apache.commons.lang.StringUtils;

//收款登记任务结束后将结果登记到合同档案中
public class PaymentTaskAfterComplete extends ExecuteListener  implements ExecuteListenerInterface{

	@Override
	public void execute(ProcessExecutionContext ctx) throws Exception {
		String bindId = ctx.getProcessInstance().getId();
		BO mainData = SDK.getBOAPI().getByProcess("BO_XR_CONTRACT_PAYMENT", bindId);
		String code = mainData.getString("CONTRACT_CODE");
		// PID holds the ID of the payment-plan row in BO_XR_CM_CONTRACT_PAY that this registration
		// settles.
		String pid = mainData.getString("PID");
		String type = mainData.getString("PAY_TYPE");
		String amount = mainData.getString("AMOUNT");
		String pay_date = mainData.getString("PAY_DATE");
		String user_name= mainData.getString("USER_NAME");
		String update="";
		// A PAY_TYPE of "1" sets IS_PAY to yes (是); any other value sets it to no (否). PAY_DATE is
		// written in both cases, and PAY_TYPE must not be null.
		if(type.equals("1")) {
			update="update BO_XR_CM_CONTRACT_PAY set IS_PAY= '是' ,PAY_DATE=cast('"+StringUtils.replace(pay_date, "'", "''")+"' as datetime)  where ID='"+StringUtils.replace(pid, "'", "''")+"'";
		}else {
			update="update BO_XR_CM_CONTRACT_PAY set IS_PAY= '否' ,PAY_DATE=cast('"+StringUtils.replace(pay_date, "'", "''")+"' as datetime) where ID='"+StringUtils.replace(pid, "'", "''")+"'";
		}	
		// The result is the number of rows updated, which is 0 when no row has that PID; the code
		// goes on either way.
		final int result = DBSql.update(update);
		System.out.print(update +"执行结果："+result);
		String bindidSql ="select BINDID from BO_XR_CM_CONTRACT where CONTRACT_CODE='"+StringUtils.replace(code, "'", "''")+"'";
		String contractBindId =  DBSql.getString(bindidSql, "BINDID");		
		// The copied row gets new keys from create, with USER_NAME mapped to OPERATOR, AMOUNT to
		// INVOICE_AMOUNT and PAY_DATE to RECEIVED_DATE.
		mainData.remove("BINDID");
		mainData.remove("ID");
		mainData.set("OPERATOR",user_name);
		mainData.set("INVOICE_AMOUNT",amount);
		mainData.set("RECEIVED_DATE",pay_date);
		if (contractBindId != null && !contractBindId.equals("")) {
			SDK.getBOAPI().create("BO_XR_CONTRACT_RECEIVED", mainData, contractBindId,ctx.getUserContext().getUID());
			System.out.print(update+"收款登记结束，执行插入合同档案动作结果："+result);
			// This total sums the AMOUNT column, which the copied row still carries, over all
			// receipts of the contract; receipts of 300 and 200 give 500.
			String updateTotal = " update  BO_XR_CM_CONTRACT set TOTAL_HKJE=(select sum(AMOUNT) from BO_XR_CONTRACT_RECEIVED where bindid= '"+contractBindId+"') where bindid='"+contractBindId+"'";
			int resultTotal = DBSql.update(updateTotal);
			System.out.print(updateTotal+"收款登记结束，更新合同档案中累计收款总金额，结果："+resultTotal);
		}

	}

	@Override
	public String getDescription() {
		return "1、付款登记流程结束后更新合同收款信息";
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
