/*
 * Stores one JSON object per app in a private internal file named by a fixed prefix plus the
 * package name, and deletes that file on request. GetCacheFileName is also used by the reader in
 * Util_JsonTools, so writer, reader and deleter all resolve to the same file.
 */
package cmcc.ueprob.agent;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 缓存文件的相关操作函数合集
 */
public class Util_FileCache {

	private static final String PREFIX_FILE_CACHE = "TRACE_FC_";
	

	public static String GetCacheFileName(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(PREFIX_FILE_CACHE).append(context.getPackageName());
		return sb.toString();
	}

	/**
	 * MODE_PRIVATE without append truncates the file, so each call replaces the cached object.
	 * Failures are logged and swallowed, so callers get no signal that the write failed.
	 */
	public static void Write2CacheFile(Context context, JSONObject jsonObject) {
		String strFileNameCache = GetCacheFileName(context);
		Utilities.Log_Info("Write JSON 2 CacheFile : " + jsonObject);
		FileOutputStream outStreamCache;
		try {
			outStreamCache = context.openFileOutput(strFileNameCache,
					Context.MODE_PRIVATE);
			// Encodes with the platform default charset, which is the charset the reader in
			// Util_JsonTools decodes with.
			outStreamCache.write(jsonObject.toString().getBytes());
			outStreamCache.close();
		} catch (FileNotFoundException e) {
			Utilities.Log_Exception("Write2CacheFile: FileNotFoundException", e);
		} catch (IOException e) {
			Utilities.Log_Exception("Write2CacheFile: IOException", e);
		}
	}

	public static void DelCacheFile(Context context) {
		String strFileNameCache = GetCacheFileName(context);
		// The boolean result of deleteFile is ignored, so deleting a file that does not exist
		// passes silently.
		context.deleteFile(strFileNameCache);
	}

}
