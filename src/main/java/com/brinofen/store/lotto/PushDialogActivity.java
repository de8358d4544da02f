/*
 * Shows one pushed message in a dialog-sized window, built from a JSON string passed as the "data"
 * extra with title, content and publishTime fields. Close just finishes; the check button opens
 * AdDetailActivity with type 3 and then finishes.
 */
package com.brinofen.store.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDialogActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(Resource.getResourceByName(mLayoutClass, "cp_push_dialog"));
	    // Stretches the window to full width while keeping its height to the content.
	    getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    String data = getIntent().getStringExtra("data");
	    // Without a "data" extra the activity closes at once.
	    if(data == null) {
	    	finish();
	    } else {
	    	init(data);
	    }
	}
	
	private void init(String data) {
		setTitle(null);
		// If data is not valid JSON, the exception is swallowed and the layout stays with no text
		// and no button listeners, so only back closes it.
		try {
			final JSONObject json = new JSONObject(data);
			((TextView)findViewById(Resource.getResourceByName(mIdClass, "dialog_title"))).setText(json.optString("title"));
			((TextView)findViewById(Resource.getResourceByName(mIdClass, "dialog_content"))).setText(json.optString("content"));
			((Button)findViewById(Resource.getResourceByName(mIdClass, "dialog_close"))).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((Button)findViewById(Resource.getResourceByName(mIdClass, "dialog_check"))).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 3);
					bundle.putString("title", json.optString("title"));
					bundle.putString("content", json.optString("content"));
					// This reads the camel-case "publishTime" key.
					bundle.putString("time", json.optString("publishTime"));
					Intent intent = new Intent();
					intent.setClass(PushDialogActivity.this, AdDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing after startActivity means returning from the detail screen skips
					// this dialog.
					finish();
				}
			});
		} catch (JSONException e) {
		}
	}
}
