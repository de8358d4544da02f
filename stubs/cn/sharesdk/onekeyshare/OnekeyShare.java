// Stand-in for ShareSDK's OnekeyShare (with the app's setMyShareType): collects what to share;
// show() shares nothing, as no share service is reachable here, and only logs that it was cancelled.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;
	private View editPageBackground;

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setAddress(String address) {
		params.put("address", address);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setMyShareType(int type) {
		params.put("myShareType", type);
	}

	public void setLatitude(float latitude) {
		params.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		params.put("longitude", longitude);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	/**
	 * Kept but never called, since show() shares nothing, whereas OnekeyShare calls it for each
	 * chosen platform before sharing to it.
	 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setDialogMode() {
		params.put("dialogMode", true);
	}

	public void setEditPageBackground(View background) {
		editPageBackground = background;
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "share cancelled, no share service: " + params);
	}
}
