/*
 * Builds the user center title bar from the usercenters_title layout and handles its three clicks:
 * one closes the screen, one opens login, and one asks for confirmation before logging out. Which
 * of the two account controls is shown follows the static AccountInfo.isLogon flag. That flag is
 * re-read on resume and after automatic login. onCreate must run first, because it inflates the
 * view and looks up the layouts that onClick and setExitButton use.
 */
package com.chinamobile.storealliance.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.LoginActivity;
import com.chinamobile.storealliance.MainActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.UMengUtil;

/**
 * 用户个人中心模块布局类
 */
public class UserCenterTitle extends CellAgent
{
    @SuppressWarnings("unused")
    private static final String LOG_TAG = "UserCenterTitle";
	/**用户布局视图*/
    private View mUserTitleView;
    private ImageView mLoginOut;
    private LinearLayout mLogOutLayout;
    private LinearLayout mLogOutTwoLayout;

    public UserCenterTitle(Object parent)
    {
        super(parent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Context context)
    {
    	
        // inflater, addView and activity are inherited from CellAgent; the view is registered
        // under the given key right after it is inflated.
        inflater = LayoutInflater.from(context);
        mUserTitleView = inflater.inflate(R.layout.usercenters_title, null);
        addView("30UserCenterTitle.", mUserTitleView);
        initView();
        
    }

    private void initView()
    {
    	// The lookups need mUserTitleView, so this runs only after inflation in onCreate; this
    	// object is the click handler for all three controls.
    	mLogOutLayout = (LinearLayout)mUserTitleView.findViewById(R.id.ll_bar_icon);
    	mLogOutTwoLayout = (LinearLayout)mUserTitleView.findViewById(R.id.ll_bar_icon_two);
    	
        mUserTitleView.findViewById(R.id.show_menu).setOnClickListener(this);
        mLogOutLayout.setOnClickListener(this);
        mLogOutTwoLayout.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v)
    {
    	Intent intent;
        switch (v.getId())
        {
        case R.id.show_menu:
            UMengUtil.onEvent(activity,"myHome");
            activity.finish();
            break;
         // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing LoginActivity in the
         // task instead of stacking another copy of it.
         case R.id.ll_bar_icon:
             intent = new Intent(activity, LoginActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             activity.startActivity(intent);
             break;
         case R.id.ll_bar_icon_two:
        	 new AlertDialog.Builder(activity).setTitle("退出登录").setMessage("确定要退出登录吗？")
 			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
 				
 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					dialog.dismiss();
 					// Logs out, returns to MainActivity with the activities above it cleared, and
 					// then closes this screen.
 					BaseActivity.logout(activity);
 					Intent intent = new Intent(activity, MainActivity.class);
 					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		            activity.startActivity(intent);
 		            activity.finish();
 				}
 			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
 				
 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					dialog.dismiss();
 				}
 			}).create().show();
             break;
        default:
            break;
        }
    }
    
    @Override
    public void autoLoginBack() {
    	setExitButton();
    }
    
    @Override
    public void onResume() {
    	
    	setExitButton();
    }
    
    /**
     * When logged in, the login control is hidden and the logout control shown; otherwise the
     * reverse, so exactly one of them is visible.
     */
    private void setExitButton() {
    	
    	if (AccountInfo.isLogon) {
    		
        	mLogOutLayout.setVisibility(View.GONE);
        	mLogOutTwoLayout.setVisibility(View.VISIBLE);
		} else {
			
			mLogOutTwoLayout.setVisibility(View.GONE);
            mLogOutLayout.setVisibility(View.VISIBLE);
		}
    }
}
