/*
 * Integration tests for the contract flow. Each test inserts signing, invoice or payment rows with
 * fresh UUIDs straight into the database. It then fires the matching process listener on that
 * bindId and reads the results back with single-value queries. archive must run before invoice or
 * pay for the same code, because the tests expect those listeners to add to the archived contract
 * row. Fresh UUIDs for codes, IDs and bindIds keep the tests apart without any cleanup between
 * them.
 */
package com.pelbetix.cm;

import static com.pelbetix.Platform.fire;
import static com.pelbetix.Platform.get;
import static com.pelbetix.Platform.uid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.exception.AWSAPIException;

import java.time.Year;

import org.junit.jupiter.api.Test;

class ContractTest {
	/** Signs contract code with payment-plan lines of these IDs and archives it; gives the archive's bindId. */
	static String archive(String code, String... lineIds) throws Exception {
		String bindId = uid();
		DBSql.update("insert into BO_XR_CM_CONTRACT_SIGN values (?, ?, ?)", uid(), bindId, code);
		for (String id : lineIds) {
			// Every plan line gets the same fixed date. The caller picks the line IDs so that it
			// can find the same lines again in BO_XR_CM_CONTRACT_PAY after archiving.
			DBSql.update("insert into BO_XR_CM_CONTRACT_SIGN_S1 values (?, ?, '2026-12-01')", id, bindId);
		}
		fire(new ContractFinalStepAfterComplete(), bindId);
		// The archive is found by contract code, and the result is "" when the listener wrote no
		// archive row.
		return get("select BINDID V from BO_XR_CM_CONTRACT where CONTRACT_CODE = ?", code);
	}

	static void invoice(String code, String amount) throws Exception {
		String bindId = uid();
		DBSql.update("insert into BO_XR_CM_INVOICE values (?, ?, ?, '2026-12-05', ?)", uid(), bindId, code, amount);
		fire(new InvoiceApplyTaskAfterComplete(), bindId);
	}

	static void pay(String code, String pid, String type, String amount, String date) throws Exception {
		String bindId = uid();
		// The fixed operator name is what the received-total test filters on.
		DBSql.update("insert into BO_XR_CONTRACT_PAYMENT values (?, ?, ?, ?, ?, ?, ?, '张三')", uid(), bindId, code, pid, type, amount, date);
		fire(new PaymentTaskAfterComplete(), bindId);
	}

	@Test
	void archiveCopiesTheSigningAndKeepsItsPaymentPlanIds() throws Exception {
		String code = uid(), line1 = uid(), line2 = uid();
		String archive = archive(code, line1, line2);
		// YEAR is compared with the year the test runs in, not with the plan date.
		assertEquals(String.valueOf(Year.now().getValue()), get("select YEAR V from BO_XR_CM_CONTRACT where BINDID = ?", archive));
		assertEquals("2", get("select count(*) V from BO_XR_CM_CONTRACT_PAY where BINDID = ? and ID in (?, ?)", archive, line1, line2));
	}

	@Test
	void archiveWithoutPaymentPlanIsTheArchiveAlone() throws Exception {
		String archive = archive(uid());
		// A UUID string is 36 characters long, so this shows that an archive row was found rather
		// than the "" for no row.
		assertEquals(36, archive.length());
		assertEquals("0", get("select count(*) V from BO_XR_CM_CONTRACT_PAY where BINDID = ?", archive));
	}

	@Test
	void archiveWithoutSigningFails() {
		// A bindId with no signing row must make the listener throw, and with exactly this
		// message.
		assertEquals("数据异常", assertThrows(AWSAPIException.class, () -> fire(new ContractFinalStepAfterComplete(), uid())).getMessage());
	}

	@Test
	void invoicesAddUpToTheContractTotal() throws Exception {
		String code = uid();
		String archive = archive(code);
		invoice(code, "100.50");
		invoice(code, "200");
		// 100.50 + 200 gives 300.50. Amounts read back with two decimals, so 200 is expected as
		// 200.00.
		assertEquals("300.50", get("select TOTAL_KPJE V from BO_XR_CM_CONTRACT where BINDID = ?", archive));
		assertEquals("2026-12-05 200.00", get("select concat(MAKE_DATE, ' ', INVOICE_AMOUNT) V from BO_XR_CONTRACT_INVOICE where BINDID = ? and AMOUNT = 200", archive));
	}

	@Test
	void invoiceForAnUnknownContractWritesNothing() throws Exception {
		String code = uid();
		invoice(code, "10");
		// This checks by contract code, because no archive bindId exists for an unknown contract.
		assertEquals("0", get("select count(*) V from BO_XR_CONTRACT_INVOICE where CONTRACT_CODE = ?", code));
	}

	@Test
	void paymentsMarkTheirPlanLinesAndAddUpToTheReceivedTotal() throws Exception {
		String code = uid(), line1 = uid(), line2 = uid();
		String archive = archive(code, line1, line2);
		// Type "1" is expected to mark its plan line 是 and type "2" to leave it 否. Each payment
		// date is written to its line either way, and both amounts count: 300 + 50 = 350.00.
		pay(code, line1, "1", "300", "2026-12-07");
		pay(code, line2, "2", "50", "2026-12-08");
		String sql = "select concat(IS_PAY, ' ', PAY_DATE) V from BO_XR_CM_CONTRACT_PAY where ID = ?";
		assertEquals("是 2026-12-07", get(sql, line1));
		assertEquals("否 2026-12-08", get(sql, line2));
		assertEquals("2 350.00", get("select concat(count(*), ' ', sum(INVOICE_AMOUNT)) V from BO_XR_CONTRACT_RECEIVED where BINDID = ? and OPERATOR = '张三'", archive));
		assertEquals("350.00", get("select TOTAL_HKJE V from BO_XR_CM_CONTRACT where BINDID = ?", archive));
	}
}
