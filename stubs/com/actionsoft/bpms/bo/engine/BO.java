package com.actionsoft.bpms.bo.engine;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the AWS platform's BO: one row of a BO table, its fields by name. */
public class BO {
	public final Map<String, Object> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public Object get(String name) {
		return fields.get(name);
	}

	public String getString(String name) {
		Object value = fields.get(name);
		return value == null ? null : value.toString();
	}

	public void set(String name, Object value) {
		fields.put(name, value);
	}

	public void remove(String name) {
		fields.remove(name);
	}
}
