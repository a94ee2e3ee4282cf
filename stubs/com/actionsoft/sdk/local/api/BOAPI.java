package com.actionsoft.sdk.local.api;

import com.actionsoft.bpms.bo.engine.BO;
import com.actionsoft.bpms.bpmn.engine.core.delegate.UserContext;
import com.actionsoft.bpms.bpmn.engine.model.run.delegate.ProcessInstance;
import com.actionsoft.bpms.util.DBSql;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the AWS platform's BO API: a BO lives in the table of its name; the files of a
 * BO field are kept in the folder named by the system property aws.files, under boId/fieldName.
 */
public class BOAPI {
	public static final String FILES = System.getProperty("aws.files", "target/aws-files");

	public BO getByProcess(String boName, String bindId) {
		List<BO> list = query(boName).bindId(bindId).list();
		return list.isEmpty() ? null : list.get(0);
	}

	public BOQueryAPI query(String boName) {
		return new BOQueryAPI(boName);
	}

	public BOQueryAPI query(String boName, boolean readOnly) {
		return new BOQueryAPI(boName);
	}

	public int create(String boName, BO bo, ProcessInstance processInstance, UserContext user) {
		return create(boName, bo, processInstance.getId(), user.getUID());
	}

	public int create(String boName, List<BO> list, ProcessInstance processInstance, UserContext user) {
		int count = 0;
		for (BO bo : list) {
			count += create(boName, bo, processInstance, user);
		}
		return count;
	}

	/** Inserts the BO under bindId, keeping its ID or giving it a new one; only the fields the table has. */
	public int create(String boName, BO bo, String bindId, String uid) {
		bo.set("BINDID", bindId);
		if (bo.get("ID") == null) {
			bo.set("ID", UUID.randomUUID().toString());
		}
		List<String> names = columns(boName, bo);
		String sql = "insert into " + boName + " (" + String.join(",", names) + ") values (" + "?,".repeat(names.size() - 1) + "?)";
		return DBSql.update(sql, values(bo, names).toArray());
	}

	/** Writes the BO's fields that the table has onto the row with the BO's ID. */
	public int update(String boName, BO bo) {
		List<String> names = columns(boName, bo);
		names.removeIf("ID"::equalsIgnoreCase);
		List<Object> values = values(bo, names);
		values.add(bo.get("ID"));
		return DBSql.update("update " + boName + " set " + String.join(" = ?,", names) + " = ? where ID = ?", values.toArray());
	}

	public void removeFiles(String boId, String fieldName) {
		File[] files = new File(FILES, boId + "/" + fieldName).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	private static List<Object> values(BO bo, List<String> names) {
		List<Object> values = new ArrayList<>();
		for (String name : names) {
			values.add(bo.get(name));
		}
		return values;
	}

	private static List<String> columns(String boName, BO bo) {
		List<String> names = new ArrayList<>();
		try (Connection conn = DBSql.open(); ResultSet rs = DBSql.prepare(conn, "select * from " + boName + " where 1 = 0").executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				if (bo.fields.containsKey(meta.getColumnName(i))) {
					names.add(meta.getColumnName(i));
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return names;
	}
}
