package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.B2CComment;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

public class B2CCommentAdapter extends BaseAdapter {
	private List<B2CComment> commentBeans;
	private LayoutInflater inflater;
	private Context context;
	private String status;

	public B2CCommentAdapter(Context context, List<B2CComment> commentBeans, String stus) {
		this.context = context;
		this.commentBeans = commentBeans;
		this.status = stus;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return commentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return commentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.b2c_comment_item, null);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_update_time);
			viewHolder.level = (RatingBar) convertView.findViewById(R.id.rb_level);
			viewHolder.anonymous = (TextView) convertView.findViewById(R.id.anonymous);
			viewHolder.buytime = (TextView) convertView.findViewById(R.id.buy_time);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		B2CComment commentBean = commentBeans.get(position);
		// The level string is parsed as a float. A null value throws NullPointerException, and
		// text that is not a number throws NumberFormatException.
		viewHolder.level.setRating(Float.parseFloat(commentBean.getLevel()));
		viewHolder.anonymous.setVisibility(View.GONE);
		// Only the exact string "1" counts as anonymous. Both branches reset the label visibility,
		// so a recycled row never keeps the previous state.
		if ("1".equals(commentBean.getANONYMOUS())) {
			viewHolder.anonymous.setVisibility(View.VISIBLE);
			viewHolder.nickname.setText(hideNameNo(commentBean.getNickname()));
		} else {
			viewHolder.anonymous.setVisibility(View.GONE);
			viewHolder.nickname.setText(commentBean.getNickname());
		}
		viewHolder.time.setText(Util.formatTimeString(commentBean.getTime()));
		viewHolder.comment.setText(commentBean.getComment());
		viewHolder.buytime.setText(Util.formatTimeString(commentBean.getOrdercreattime()));

		return convertView;
	}

	/**
	 * The first and last characters are kept and the middle is replaced by three stars. For
	 * example, "abcdef" becomes "a***f" and "abc" becomes "a***c". Strings of one or two
	 * characters keep only the first, so "ab" becomes "a***". Null and empty strings are returned
	 * unchanged.
	 */
	public static String hideNameNo(String mobile) {
		if (mobile != null && mobile.length() >= 3) {
			String start = mobile.substring(0, 1);
			String end = mobile.substring(mobile.length() - 1, mobile.length());
			mobile = start + "***" + end;

		} else if (mobile != null && mobile.length() > 0) {
			String start = mobile.substring(0, 1);
			mobile = start + "***";
		}

		return mobile;
	}

	class ViewHolder {

		TextView name, model, comment, time, nickname, anonymous, buytime;
		RatingBar level;
	}

}
