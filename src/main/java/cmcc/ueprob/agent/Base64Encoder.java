/*
 * Encodes a string's UTF-8 bytes as Base64 with NO_WRAP, so the output has no line breaks;
 * processString returns null only when UTF-8 is unsupported.
 */
package cmcc.ueprob.agent;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of a text's UTF-8 bytes, on one line.
 */
class Base64Encoder {

	private final String text;

	Base64Encoder(String text) {
		this.text = text;
	}

	String processString() {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
