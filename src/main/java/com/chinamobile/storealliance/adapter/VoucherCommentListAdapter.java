/*
 * Shows comments on a voucher's shop. Each row has four rating texts, the comment body, the author
 * and the time. bindView collects the seven TextViews of a row into a CommentHolder, and
 * setViewContent copies one ShopComment into them, choosing a fallback for each missing field.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ShopComment;
import com.chinamobile.storealliance.utils.Util;

public class VoucherCommentListAdapter
		extends
			AsyncListAdapter<ShopComment, VoucherCommentListAdapter.CommentHolder> {

	public VoucherCommentListAdapter(Context context, ListView listView,
			int loadingLayout, RetryCallback retryCallback) {
		super(context, listView, loadingLayout, retryCallback);
	}

	@Override
	public CommentHolder getViewHolder() {
		return new CommentHolder();
	}

	@Override
	public void bindView(CommentHolder viewHolder, View view) {
		// The holder names shift against the layout ids: star1 takes comment_tuijian, and star2 to
		// star4 take comment_star1 to comment_star3.
		viewHolder.star1 = (TextView) view.findViewById(R.id.comment_tuijian);
		viewHolder.star2 = (TextView) view.findViewById(R.id.comment_star1);
		viewHolder.star3 = (TextView) view.findViewById(R.id.comment_star2);
		viewHolder.star4 = (TextView) view.findViewById(R.id.comment_star3);
		viewHolder.cont = (TextView) view.findViewById(R.id.comment_content);
		viewHolder.name = (TextView) view.findViewById(R.id.user_name);
		viewHolder.time = (TextView) view.findViewById(R.id.comment_time);
	}

	@Override
	public void setViewContent(CommentHolder viewHolder, ShopComment record) {
		// A null record writes nothing, so the row keeps whatever text it already had.
		if (record != null) {
			// Null fields are cleared, so a recycled row does not keep text from an
			// earlier record.
			if (record.level != null) {
				viewHolder.star1.setText(record.level);
			} else {
				viewHolder.star1.setText("");
			}
			if (record.fw != null) {
				// fw, hj and kw fill star2, star3 and star4 in that order, behind level in star1.
				viewHolder.star2.setText(record.fw);
			} else {
				viewHolder.star2.setText("");
			}
			if (record.hj != null) {
				viewHolder.star3.setText(record.hj);
			} else {
				viewHolder.star3.setText("");
			}
			if (record.kw != null) {
				viewHolder.star4.setText(record.kw);
			} else {
				viewHolder.star4.setText("");
			}
			if (record.cont != null) {
				viewHolder.cont.setText(record.cont);
			} else {
				viewHolder.cont.setText("");
			}
			// The author falls back to terminalId when userName is null. The author is cleared
			// only when both of them are null.
			if (record.userName != null) {
				viewHolder.name.setText(record.userName);
			} else if (record.terminalId != null) {
				viewHolder.name.setText(record.terminalId);
			} else {
				viewHolder.name.setText("");
			}
			if (record.updateTime != null) {
				// The whole updateTime string is passed to formatTimeString here, not only its
				// first eight characters as in the user comment list.
				viewHolder.time
						.setText(Util.formatTimeString(record.updateTime));
			} else {
				viewHolder.time.setText("");
			}
		}
	}
	class CommentHolder {
		private TextView star1;
		private TextView star2;
		private TextView star3;
		private TextView star4;
		private TextView cont;
		private TextView name;
		private TextView time;
	}
}
