package com.actionsoft.bpms.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the AWS platform's DBSql: runs SQL over JDBC against the URL in the
 * system property aws.db.url (default: the local database that stubs/db.sh creates).
 */
public class DBSql {
	public static final String URL = System.getProperty("aws.db.url", "jdbc:mariadb://localhost:3306/aws?user=aws&password=aws");

	public static Connection open() throws SQLException {
		return DriverManager.getConnection(URL);
	}

	public static void close(Connection conn, Statement stmt, ResultSet rs) {
		try (AutoCloseable c = conn; AutoCloseable s = stmt; AutoCloseable r = rs) {
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The column of the first row found, "" when there is none. */
	public static String getString(String sql, String column, Object... params) {
		try (Connection conn = open(); PreparedStatement ps = prepare(conn, sql, params); ResultSet rs = ps.executeQuery()) {
			String value = rs.next() ? rs.getString(column) : null;
			return value == null ? "" : value;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static int getInt(String sql, String column) {
		String value = getString(sql, column);
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	public static int update(String sql, Object... params) {
		try (Connection conn = open(); PreparedStatement ps = prepare(conn, sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static int update(Connection conn, String sql) throws SQLException {
		try (Statement stmt = conn.createStatement()) {
			return stmt.executeUpdate(sql);
		}
	}

	public static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
