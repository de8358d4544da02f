/*
 * Exception carrying an integer code and a message, with a helper that renders a throwable's stack
 * trace as text.
 */
package com.belratix.mandroid.ext;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TrackException extends Exception {
	private static final long serialVersionUID = 1L;
	protected int errcode = 0;
	protected String errmsg = "";
	public TrackException(int code, String msg) {
		super();
		errcode =  code;
		errmsg = msg;
	}

	public String getMessage() {
		// No message reaches super, so super.getMessage() is null: code 3 with "x" gives
		// "code:3\nmsg:x\nnull".
		return "code:" + errcode + "\nmsg:" + errmsg + "\n" + super.getMessage();
	}

	public String toString() {
		return "code:" + errcode + "\nmsg:" + errmsg + "\n" + super.toString();
	}

	public static String getStackTraceAsString(Throwable e) {
		String s = "";
		// A null throwable yields an empty string.
		if (e == null) {
			return s;
		} else {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			try {
				e.printStackTrace(pw);
			} finally {
				try {
					sw.close();
					pw.close();
				} catch (Exception ex) {
				}
			}
			s = sw.toString();
			return s;
		}
	}
}
