/*
 * Integration tests for the project plan flow. Rows of BO_XR_PM_PLAN move through FLAG values that
 * the tests expect to be 1 planned, 2 executing, 3 done and 4 cancelled. Rows are inserted
 * directly, then a listener, the sync job or ProjectController acts on them, and the results are
 * read back from BO_XR_PM_PLAN, BO_XR_PM_PLAN_EXECUTE and wfc_process. started() is the usual
 * setup: it needs a planned row and asserts the controller's ok reply before it can read the
 * execution bindId.
 */
package com.pelbetix.pm;

import static com.pelbetix.Platform.fire;
import static com.pelbetix.Platform.get;
import static com.pelbetix.Platform.uid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.api.BOAPI;
import com.pelbetix.pm.event.ProjectExecAfterSave;
import com.pelbetix.pm.event.ProjectExecFinalAfterComplete;
import com.pelbetix.pm.event.ProjectPlanFinalAfterComplete;
import com.pelbetix.pm.event.ProjectPlanSyncJob;

import java.io.File;

import org.junit.jupiter.api.Test;

class ProjectPlanTest {
	/**
	 * This is the JSON that ResponseObject.toString gives for an ok reply with an empty msg, so
	 * replies are compared as whole strings.
	 */
	static final String OK = "{\"result\":\"ok\",\"msg\":\"\"}";
	/**
	 * JUnit 5 makes a new test instance for each test, so each test gets its own controller.
	 */
	final ProjectController controller = new ProjectController();

	/** A plan-library row with FLAG 1 and no start date; gives its bindId. */
	static String plan(String taskNo) {
		String bindId = uid();
		// ZRR 'zhang' is the value the sync test expects as the creator of the started process.
		DBSql.update("insert into BO_XR_PM_PLAN (ID, BINDID, TASK_NO, ZRR, FLAG) values (?, ?, ?, 'zhang', '1')", uid(), bindId, taskNo);
		return bindId;
	}

	static String flag(String taskNo) {
		return get("select FLAG V from BO_XR_PM_PLAN where TASK_NO = ?", taskNo);
	}

	/** A plan started by hand; gives its execution process's bindId. */
	String started(String taskNo) {
		plan(taskNo);
		assertEquals(OK, controller.startProjectPlanTask(taskNo));
		// The result is "" if the controller wrote no execution row for the task.
		return get("select BINDID V from BO_XR_PM_PLAN_EXECUTE where TASK_NO = ?", taskNo);
	}

	@Test
	void planLibraryNumbersTasksPerProjectAndStage() throws Exception {
		String bindId = uid(), code = uid();
		DBSql.update("insert into BO_XR_PM_PROJECT_PLAN values (?, ?, ?, '项目')", uid(), bindId, code);
		// There are two S1 rows and one S2 row. Numbering restarts for each stage, so the expected
		// task numbers are -S1-001, -S1-002 and -S2-001.
		for (String stage : new String[] { "S1", "S2", "S1" }) {
			DBSql.update("insert into BO_XR_PM_PROJECT_PLAN_LIST (ID, BINDID, STAGE) values (?, ?, ?)", uid(), bindId, stage);
		}
		fire(new ProjectPlanFinalAfterComplete(), bindId);
		assertEquals(code + "-S1-001," + code + "-S1-002," + code + "-S2-001", get("select group_concat(TASK_NO order by TASK_NO) V"
				+ " from BO_XR_PM_PLAN where PROJECT_CODE = ? and PROJECT_NAME = '项目' and FLAG = '1'", code));
		// Each task is expected to get its own bindId, three in all.
		assertEquals("3", get("select count(distinct BINDID) V from BO_XR_PM_PLAN where PROJECT_CODE = ?", code));
	}

	@Test
	void syncJobStartsDuePlansOnly() throws Exception {
		String due = uid(), later = uid();
		plan(due);
		plan(later);
		// MariaDB's if() gives the due task a past start date and the other task a far-future one,
		// in a single update.
		DBSql.update("update BO_XR_PM_PLAN set PLAN_START_DATE = if(TASK_NO = ?, '2020-01-01', '2099-01-01') where TASK_NO in (?, ?)", due, due, later);
		// execute is called directly with a null context, not through a scheduler.
		new ProjectPlanSyncJob().execute(null);
		assertEquals("2", flag(due));
		assertEquals("1", flag(later));
		// The due task's process is expected to be created by the task's ZRR and to be marked
		// started.
		assertEquals("zhang 1", get("select concat(p.CREATEUSER, ' ', p.STARTED) V from BO_XR_PM_PLAN_EXECUTE e"
				+ " join wfc_process p on p.ID = e.BINDID where e.TASK_NO = ?", due));
		assertEquals("0", get("select count(*) V from BO_XR_PM_PLAN_EXECUTE where TASK_NO = ?", later));
	}

	@Test
	void startTaskStartsAPlannedTaskOnly() {
		String taskNo = uid();
		// 36 is the length of a UUID, so this shows an execution row exists.
		assertEquals(36, started(taskNo).length());
		assertEquals("2", flag(taskNo));
		// A second start on the now-executing task is refused with a message instead of an ok
		// reply.
		assertTrue(controller.startProjectPlanTask(taskNo).contains("非计划中"));
	}

	@Test
	void cancelTaskCancelsAPlannedTaskOnly() {
		String taskNo = uid(), bindId = plan(taskNo);
		assertEquals(OK, controller.cancelProjectPlanTask(bindId, taskNo));
		assertEquals("4", flag(taskNo));
		assertTrue(get("select REMARK V from BO_XR_PM_PLAN where TASK_NO = ?", taskNo).endsWith("手动取消"));
		// Cancelling a task that is already cancelled is refused, and the flag stays 4.
		assertTrue(controller.cancelProjectPlanTask(bindId, taskNo).contains("已经是取消状态"));
		String executing = uid();
		started(executing);
		String executingBindId = get("select BINDID V from BO_XR_PM_PLAN where TASK_NO = ?", executing);
		// An executing task cannot be cancelled, and it keeps FLAG 2.
		assertTrue(controller.cancelProjectPlanTask(executingBindId, executing).contains("已经在执行中"));
		assertEquals("2", flag(executing));
	}

	@Test
	void activeTaskRestartsAnEndedProcessOnly() {
		String taskNo = uid(), process = started(taskNo);
		// The process is still running at this point, so activation must fail.
		assertTrue(controller.activeProjectPlanTask(taskNo).contains("error"));
		// Ending the process directly in wfc_process is how the test reaches the ended state that
		// activation needs.
		DBSql.update("update wfc_process set ENDED = 1 where ID = ?", process);
		assertEquals(OK, controller.activeProjectPlanTask(taskNo));
		assertEquals("0", get("select ENDED V from wfc_process where ID = ?", process));
		// An unknown task number has no execution, so it is refused.
		assertTrue(controller.activeProjectPlanTask(uid()).contains("尚未执行"));
	}

	@Test
	void execSaveWritesTheExecutionBackAndKeepsTheFlag() throws Exception {
		String taskNo = uid(), process = started(taskNo);
		// The file goes where BOAPI keeps the files of the plan row's REPLY_ATTACHMENT field,
		// under the row's ID. This lets the test check that the save listener deletes it.
		File file = new File(BOAPI.FILES, get("select ID V from BO_XR_PM_PLAN where TASK_NO = ?", taskNo) + "/REPLY_ATTACHMENT/a.txt");
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		// Progress is changed only on the execution row. The save is expected to copy it back to
		// the plan while FLAG stays 2.
		DBSql.update("update BO_XR_PM_PLAN_EXECUTE set PROGRESS = 60 where BINDID = ?", process);
		fire(new ProjectExecAfterSave(), process);
		assertEquals("60 2", get("select concat(PROGRESS, ' ', FLAG) V from BO_XR_PM_PLAN where TASK_NO = ?", taskNo));
		assertFalse(file.exists());
	}

	@Test
	void execApprovalCompletesThePlan() throws Exception {
		String taskNo = uid(), process = started(taskNo);
		fire(new ProjectExecFinalAfterComplete(), process);
		// Approval of the execution moves the plan to FLAG 3.
		assertEquals("3", flag(taskNo));
	}
}
