/*
 * Shows a list of the user's own comments, where each row gives the shop name, the kw, hj and fw
 * values, the comment text and a date. The adapter extends AsyncListAdapter through three
 * overrides. getViewHolder makes an empty CommentViewHolder, bindView looks up the row's TextViews
 * into it, and setViewContent writes one UserComment into those views. bindView must have filled a
 * holder before setViewContent uses it.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.UserComment;
import com.chinamobile.storealliance.utils.Util;

public class UserCommentListAdapter extends
		AsyncListAdapter<UserComment, UserCommentListAdapter.CommentViewHolder> {

	public UserCommentListAdapter(Context context, ListView listView,
			int loadingLayout, RetryCallback retryCallback) {
		super(context, listView, loadingLayout, retryCallback);
	}

	@Override
	public CommentViewHolder getViewHolder() {
		return new CommentViewHolder();
	}

	@Override
	public void bindView(CommentViewHolder viewHolder, View view) {
		viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
		viewHolder.updateTime = (TextView) view
				.findViewById(R.id.comment_update_time);
		viewHolder.kw = (TextView) view.findViewById(R.id.kw);
		viewHolder.hj = (TextView) view.findViewById(R.id.hj);
		viewHolder.fw = (TextView) view.findViewById(R.id.fw);
		viewHolder.comment = (TextView) view.findViewById(R.id.tv_content);
	}

	@Override
	public void setViewContent(CommentViewHolder viewHolder, UserComment record) {
		final UserComment comment = record;
		viewHolder.name.setText(comment.ShopName);
		viewHolder.kw.setText(comment.kw);
		viewHolder.hj.setText(comment.hj);
		viewHolder.fw.setText(comment.fw);
		viewHolder.comment.setText(comment.cont);
		// Only the first eight characters of updateTime go to Util.formatTimeString, so the value
		// must be at least eight characters long; a shorter or null string throws here.
		viewHolder.updateTime.setText(Util.formatTimeString(comment.updateTime
				.substring(0, 8)));
	}

	public class CommentViewHolder {
		TextView name;
		TextView updateTime;
		TextView level;
		TextView kw;
		TextView hj;
		TextView fw;
		TextView comment;
	}

}
