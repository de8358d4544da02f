/*
 * Names and opens private per-app SharedPreferences stores for the cached header JSON, for update
 * statuses keyed by a formatted date, and for an app statement. Each store name is a fixed prefix
 * plus the package name. Header writing and clearing both go through GetHeaderFileSP, so they
 * reach the same store.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class Util_SPTools {

	private static final String PREFIX_HEADER_FILE = "ueprob_header_name_";
	private static final String PREFIX_UPDATE_STATUS = "ueprob_update_status_";
	private static final String PREFIX_APP_STATEMENT = "ueprob_app_statement_";

	/**
	 * 
	 * get filename for Shared Perferance that is storages header info
	 */

	public static String GetHeaderFileName(Context context) {
		String strFileName = PREFIX_HEADER_FILE + context.getPackageName();
		return strFileName;
	}

	/**
	 * The package name is appended a second time, because GetHeaderFileName already ends with it.
	 * For package "a.b" the store is therefore "ueprob_header_name_a.ba.b".
	 */
	public static SharedPreferences GetHeaderFileSP(Context context) {
		SharedPreferences sharedPreferences_Header = context
				.getSharedPreferences(GetHeaderFileName(context)
						+ context.getPackageName(), Context.MODE_PRIVATE);

		return sharedPreferences_Header;
	}

	/**
	 * A null header is ignored. Otherwise the whole header is stored as one string under the
	 * tkn_header key, and commit writes it synchronously, replacing the previous value.
	 */
	public static void WriteHeaderFileSP(Context context, JSONObject jsonObj) {
		if (jsonObj != null) {
			// shared perference get
			SharedPreferences sharedPreferences_Header = GetHeaderFileSP(context);
			SharedPreferences.Editor editor = sharedPreferences_Header.edit();

			editor.putString(JSONUtilities.tkn_header.getKey(),
					jsonObj.toString());

			editor.commit();
		}
	}

	/**
	 * This passes the header name to deleteFile, which removes a file from the app's files
	 * directory with that exact name, and clears the preferences store that WriteHeaderFileSP
	 * writes.
	 */
	public static void DelHeaderFileSP(Context context) {
		String strFileNameHeader = GetHeaderFileName(context);
		context.deleteFile(strFileNameHeader);
		GetHeaderFileSP(context).edit().clear().commit();
	}

	public static SharedPreferences GetUpdateStatus(Context context) {
		SharedPreferences updateStatus = context.getSharedPreferences(
				PREFIX_UPDATE_STATUS + context.getPackageName(),
				Context.MODE_PRIVATE);
		return updateStatus;
	}

	/**
	 * The key is the string from GetDateFormatStr. A call that yields the same string overwrites
	 * the earlier value, while different strings accumulate as separate entries.
	 */
	public static void SetUpdateStatus(Context context, String value) {
		SharedPreferences updateStatus = GetUpdateStatus(context);
		SharedPreferences.Editor editor = updateStatus.edit();

		String key = Utilities.GetDateFormatStr();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Only opens the store; nothing in these files writes to it.
	 */
	public static SharedPreferences GetAppStatement(Context context) {
		SharedPreferences appStatementCache = context.getSharedPreferences(
				PREFIX_APP_STATEMENT + context.getPackageName(),
				Context.MODE_PRIVATE);
		return appStatementCache;
	}
}
