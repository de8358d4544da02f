/*
 * Abstract base for click-listening parts of an AgentActivity: subclasses build their views in
 * onCreate, hand them to the activity through addView, and react to resume and auto-login return.
 */
package com.chinamobile.storealliance.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.chinamobile.storealliance.AgentActivity;

public abstract class CellAgent implements android.view.View.OnClickListener {

    protected LayoutInflater inflater;

    protected AgentActivity activity;

    /**
     * Only an AgentActivity is kept; any other object leaves activity null, and addView forwards
     * to that activity.
     */
    public CellAgent(Object obj) {
        if (obj instanceof AgentActivity) {
            activity = (AgentActivity) obj;
        }
    }

    public abstract void onCreate(Bundle bundle, Context context);

    public void addView(String s, View view) {
        activity.addView(this, s, view);
    }

    public abstract void autoLoginBack();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    
    public abstract void onResume();

}
