/*
 * Shows the user comments for one good by wrapping a MyAccountCommentfragment, passing it the good
 * id and an optional B2CComment taken from the launching intent.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyAccountCommentfragment;
import com.chinamobile.storealliance.model.B2CComment;

public class B2CCommentListActivity extends MyOrderBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeadTitle("用户评论");
    	String goodId=getIntent().getStringExtra("GOOD_ID");
    	B2CComment comment = (B2CComment) getIntent().getSerializableExtra("comment");
    	if (goodId == null)
    	{
    		finish();
    	}
		// The intent extras GOOD_ID and comment are passed on under the argument keys goodid and
		// comment, and setFragment then shows the fragment.
		Bundle bundle = new Bundle();
		bundle.putCharSequence("goodid", goodId);
		bundle.putSerializable("comment", comment);

		MyAccountCommentfragment accountcomment = new MyAccountCommentfragment();
		accountcomment.setArguments(bundle);
		setFragment(accountcomment);
	}

}
