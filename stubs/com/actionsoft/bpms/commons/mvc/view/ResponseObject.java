package com.actionsoft.bpms.commons.mvc.view;

/** Stand-in for the AWS platform's response object; toString() gives its JSON. */
public class ResponseObject {
	private String result;
	private String msg = "";

	public static ResponseObject newErrResponse() {
		ResponseObject ro = new ResponseObject();
		ro.result = "error";
		return ro;
	}

	public ResponseObject ok() {
		result = "ok";
		return this;
	}

	public ResponseObject msg(String msg) {
		this.msg = msg;
		return this;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "{\"result\":\"" + result + "\",\"msg\":\"" + msg.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}
}
