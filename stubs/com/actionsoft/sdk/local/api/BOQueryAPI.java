package com.actionsoft.sdk.local.api;

import com.actionsoft.bpms.bo.engine.BO;
import com.actionsoft.bpms.util.DBSql;
import com.actionsoft.sdk.local.SDK;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AWS platform's BO query: the rows of one BO table that match every condition. */
public class BOQueryAPI {
	private final String boName;
	private final List<Object> values = new ArrayList<>();
	private String where = " where 1 = 1";

	public BOQueryAPI(String boName) {
		this.boName = boName;
	}

	public BOQueryAPI bindId(String bindId) {
		return addQuery("BINDID = ", bindId);
	}

	/** condition is a column and an operator, such as "BINDID = ". */
	public BOQueryAPI addQuery(String condition, Object value) {
		where += " and " + condition + "?";
		values.add(value);
		return this;
	}

	public List<BO> list() {
		List<BO> list = new ArrayList<>();
		try (Connection conn = DBSql.open(); ResultSet rs = DBSql.prepare(conn, "select * from " + boName + where, values.toArray()).executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				BO bo = new BO();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					bo.set(meta.getColumnLabel(i), rs.getObject(i));
				}
				list.add(bo);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/** Copies every row found into the table of boName under bindId, with new IDs. */
	public BOCopyAPI copyTo(String boName, String bindId) {
		return () -> {
			for (BO bo : list()) {
				bo.remove("ID");
				SDK.getBOAPI().create(boName, bo, bindId, null);
			}
		};
	}
}
