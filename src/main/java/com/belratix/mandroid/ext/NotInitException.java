/*
 * Subtype of TrackException with the same code and message formatting.
 */
package com.belratix.mandroid.ext;

public class NotInitException extends TrackException {
	private static final long serialVersionUID = 1L;

	public NotInitException(int code, String msg) {
		super(code, msg);
	}
}
