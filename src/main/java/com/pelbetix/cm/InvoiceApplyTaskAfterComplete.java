/*
 * Runs after the invoice-application process ends. It copies the invoice row into
 * BO_XR_CONTRACT_INVOICE under the archived contract instance whose CONTRACT_CODE matches. It then
 * recomputes that contract's TOTAL_KPJE as the sum of INVOICE_AMOUNT over all of its invoice rows.
 * If no contract matches the code, nothing is written.
 */
package com.pelbetix.cm;

import com.actionsoft.bpms.bo.engine.BO;
import com.actionsoft.bpms.bpmn.engine.core.delegate.ProcessExecutionContext;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListener;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListenerInterface;
import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.SDK;

import org.apache.commons.lang.StringUtils;

public class InvoiceApplyTaskAfterComplete extends ExecuteListener implements
		ExecuteListenerInterface {

	@Override
	public void execute(ProcessExecutionContext ctx) throws Exception {
		
		String bindId = ctx.getProcessInstance().getId();
		BO mainData = SDK.getBOAPI().getByProcess("BO_XR_CM_INVOICE",bindId);
		String code = mainData.getString("CONTRACT_CODE");
		// APPLY_DATE and AMOUNT must both be filled, because calling toString on a missing value
		// throws.
		String sqrq  = mainData.get("APPLY_DATE").toString();
		String amount =mainData.get("AMOUNT").toString();
		// AMOUNT is copied into INVOICE_AMOUNT, the column the total below sums, and APPLY_DATE
		// becomes MAKE_DATE.
		mainData.set("INVOICE_AMOUNT", amount);
		mainData.set("MAKE_DATE", sqrq);
		mainData.remove("BINDID");
		mainData.remove("ID");
		// Single quotes are doubled, so a code such as A'1 is queried as 'A''1'.
		String bindidSql ="select BINDID from BO_XR_CM_CONTRACT where CONTRACT_CODE='"+StringUtils.replace(code, "'", "''")+"'";
		String contractBindId =  DBSql.getString(bindidSql, "BINDID");
		System.out.print(bindidSql+" 查询结果："+contractBindId);		
		// A null or empty lookup result means no archived contract has this code, and the invoice
		// is skipped.
		if (contractBindId != null && !contractBindId.equals("")) {
			SDK.getBOAPI().create("BO_XR_CONTRACT_INVOICE", mainData, contractBindId, ctx.getUserContext().getUID());
			// The total is recomputed from every invoice row rather than incremented, so invoices
			// of 100 and 250 give 350 whatever the old value was.
			String updateTotal = " update  BO_XR_CM_CONTRACT set TOTAL_KPJE=(select sum(INVOICE_AMOUNT) from BO_XR_CONTRACT_INVOICE where bindid= '"+contractBindId+"') where bindid='"+contractBindId+"'";
			int resultTotal = DBSql.update(updateTotal);
			System.out.print(updateTotal+"收款登记结束，更新合同档案中累计开票总金额，结果："+resultTotal);
		}

	}

	@Override
	public String getDescription() {
		return "1、合同发票申请流程结束后更新合同累计开票总金额信息";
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
