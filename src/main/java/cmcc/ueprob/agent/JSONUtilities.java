/*
 * Holds the token_pair constants the agent shares and two small string helpers used when building
 * values. Each constant is created once in a static final field, so code that compares by identity
 * must use these exact fields, never new pairs with equal text.
 */
package cmcc.ueprob.agent;

/**
 * Names used by the agent: the keys of its JSON messages and of its preferences (key), and, for
 * tkn_content, the name of the posted form field and, for tkn_unknown, the value sent when a
 * device fact can't be read (token). Each is one object for the run: the agent compares keys
 * with ==.
 */
class JSONUtilities {
	/**
	 * Every constant passes the same literal for both arguments; a new one with differing
	 * arguments would make its key and its token disagree.
	 */
	static final token_pair tkn_acc = new token_pair("acc", "acc");
	static final token_pair tkn_access = new token_pair("access", "access");
	static final token_pair tkn_access_subtype = new token_pair("access_subtype", "access_subtype");
	static final token_pair tkn_activities = new token_pair("activities", "activities");
	static final token_pair tkn_app_version = new token_pair("app_version", "app_version");
	static final token_pair tkn_appkey = new token_pair("appkey", "appkey");
	static final token_pair tkn_attribute = new token_pair("attribute", "attribute");
	static final token_pair tkn_body = new token_pair("body", "body");
	static final token_pair tkn_carrier = new token_pair("carrier", "carrier");
	/**
	 * Changing this literal renames the posted form field and the JSON key together.
	 */
	static final token_pair tkn_content = new token_pair("content", "content");
	static final token_pair tkn_context = new token_pair("context", "context");
	static final token_pair tkn_country = new token_pair("country", "country");
	static final token_pair tkn_cpu = new token_pair("cpu", "cpu");
	static final token_pair tkn_device_id = new token_pair("device_id", "device_id");
	static final token_pair tkn_device_imsi = new token_pair("device_imsi", "device_imsi");
	static final token_pair tkn_device_mac = new token_pair("device_mac", "device_mac");
	static final token_pair tkn_device_manufacture = new token_pair("device_manufacture", "device_manufacture");
	static final token_pair tkn_device_model = new token_pair("device_model", "device_model");
	static final token_pair tkn_duration = new token_pair("duration", "duration");
	static final token_pair tkn_end_millis = new token_pair("end_millis", "end_millis");
	static final token_pair tkn_error = new token_pair("error", "error");
	static final token_pair tkn_event = new token_pair("event", "event");
	static final token_pair tkn_flush = new token_pair("flush", "flush");
	static final token_pair tkn_header = new token_pair("header", "header");
	static final token_pair tkn_label = new token_pair("label", "label");
	static final token_pair tkn_language = new token_pair("language", "language");
	static final token_pair tkn_lat = new token_pair("lat", "lat");
	static final token_pair tkn_launch = new token_pair("launch", "launch");
	static final token_pair tkn_lng = new token_pair("lng", "lng");
	static final token_pair tkn_os = new token_pair("os", "os");
	static final token_pair tkn_os_version = new token_pair("os_version", "os_version");
	static final token_pair tkn_resolution = new token_pair("resolution", "resolution");
	static final token_pair tkn_sdk_type = new token_pair("sdk_type", "sdk_type");
	static final token_pair tkn_sdk_version = new token_pair("sdk_version", "sdk_version");
	static final token_pair tkn_session_id = new token_pair("session_id", "session_id");
	static final token_pair tkn_start_millis = new token_pair("start_millis", "start_millis");
	static final token_pair tkn_tag = new token_pair("tag", "tag");
	static final token_pair tkn_terminate = new token_pair("terminate", "terminate");
	static final token_pair tkn_time = new token_pair("time", "time");
	static final token_pair tkn_timezone = new token_pair("timezone", "timezone");
	static final token_pair tkn_type = new token_pair("type", "type");
	/**
	 * This literal also goes out as a value, so editing it changes what is reported for facts that
	 * could not be read.
	 */
	static final token_pair tkn_unknown = new token_pair("unknown", "unknown");
	static final token_pair tkn_version_code = new token_pair("version_code", "version_code");

	/** null as "" */
	static String GetSecureStringEmpty(String str) {
		// Lets callers use the result without null checks; any non-null string, including an empty
		// one, comes back unchanged.
		return str == null ? "" : str;
	}

	/** The string cut to at most maxLength characters. */
	static String GetRestrictLengthString(String str, int maxLength) {
		// ("abcdef", 4) gives "abcd" and ("ab", 4) gives "ab". A null str throws
		// NullPointerException. A negative maxLength always throws, because even an empty string's
		// length of 0 exceeds it and substring(0, negative) fails.
		return str.length() > maxLength ? str.substring(0, maxLength) : str;
	}
}
