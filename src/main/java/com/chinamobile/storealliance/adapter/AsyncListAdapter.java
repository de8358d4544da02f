package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class AsyncListAdapter<T, V> extends BaseAdapter implements View.OnClickListener {
	private RetryCallback mRetryCallback;
	private Button btnRetry;
	protected GridView gridView;
	protected ListView listView;
	public List<T> list;
	private LayoutInflater mInflater;
	public AnimationDrawable rocketAnimation;
	public boolean networkError;
	public boolean empty;
	public boolean noMore;
	public String message;
	/**
	 * This is 0 for the grid and list constructors. Only the gallery constructor sets it, and only
	 * the values 1 and 2 change behaviour in getCount and getView.
	 */
	private int from = 0;
	protected Gallery gallery;
	protected Context context;
	private int layoutResource;
	private int emptyString;
	private int left;
	private int top;

	public AsyncListAdapter(Context context, GridView gridView, int layoutResource, RetryCallback Callback) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gridView = gridView;
		this.layoutResource = layoutResource;
		this.mRetryCallback = Callback;
		this.list = new ArrayList<T>();
		this.from = 0;
	}

	public AsyncListAdapter(Context context, ListView listView, int layoutResource, RetryCallback Callback) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		this.layoutResource = layoutResource;
		this.mRetryCallback = Callback;
		this.list = new ArrayList<T>();
		this.from = 0;
	}

	public AsyncListAdapter(Context context, Gallery gallery, int layoutResource, RetryCallback Callback, int from) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gallery = gallery;
		this.layoutResource = layoutResource;
		this.mRetryCallback = Callback;
		this.list = new ArrayList<T>();
		this.from = from;
	}

	@Override
	public int getCount() {
		// Example: with 5 records, noMore false and from 0, the count is 6, the sixth row being
		// the footer. With noMore true it is 5. With 0 records and empty true it is 1, the
		// placeholder.
		int length = list.size();
		if (0 == length && empty) {
			return 1;
		}
		if (1 == from || 2 == from) {
			return list.size();
		} else {
			return noMore ? list.size() : list.size() + 1;
		}

	}

	@Override
	public T getItem(int position) {
		// The footer position returns null, since it has no record.
		if (position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected int tempPosition;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holds the position of the last row requested, so it may be the footer's index
		// rather than a record's.
		tempPosition = position;
		View result = null;
		int size = list.size();
		// The placeholder is inflated fresh each time, without a tag. Its padding comes from
		// setEmptyPadding and its text from setEmptyString.
		if (size == 0 && empty) {
			result = mInflater.inflate(R.layout.loading_empty, null);
			TextView tv = (TextView) result.findViewById(R.id.tv_text);
			tv.setText(emptyString);
			tv.setPadding(left, top, left, 0);
			return result;
		} else if (position == list.size()) {
			if (networkError) {
				result = mInflater.inflate(R.layout.loading_error_item, null);
				TextView tv = (TextView) result.findViewById(R.id.tvLoading);
				if (!Util.isEmpty(message)) {
					tv.setText(message);
				}
				btnRetry = (Button) result.findViewById(R.id.btn_retry);
				btnRetry.setOnClickListener(this);
			} else {
				// When fewer than 10 records precede the footer, it is an empty View with no
				// spinner. For example, with 4 records the footer at position 4 is blank.
				if (position >= 10) {
					result = mInflater.inflate(R.layout.loading_item, null);
					ImageView mLoadingView = (ImageView) result.findViewById(R.id.loading);
					mLoadingView.setBackgroundResource(R.drawable.loading);
					rocketAnimation = (AnimationDrawable) mLoadingView.getBackground();
					// The animation is started from a pre-draw listener, so it begins once the
					// view is about to be drawn. Returning true lets the draw go ahead.
					mLoadingView.getViewTreeObserver().addOnPreDrawListener(opdl);

				} else {
					result = new View(context);
				}

			}
		} else {
			T record = getItem(position);
			V viewHolder = null;
			// Footer and placeholder views carry no tag, so they are never reused as record rows.
			// A recycled view is used only if this adapter tagged it earlier.
			if ((convertView != null) && (convertView.getTag() != null)) {
				result = convertView;
				// This unchecked cast relies on every tagged row having been created by this
				// adapter with a V holder.
				viewHolder = (V) result.getTag();
			} else {
				result = mInflater.inflate(layoutResource, null);
				if (1 == from) {
					// In gallery modes, each item gets a fixed width of 260dp for from 1 or 170dp
					// for from 2, with content height.
					result.setLayoutParams(new Gallery.LayoutParams(Util.dip2px(context, 260.0F), Gallery.LayoutParams.WRAP_CONTENT));
				} else if (2 == from) {
					result.setLayoutParams(new Gallery.LayoutParams(Util.dip2px(context, 170.0F), Gallery.LayoutParams.WRAP_CONTENT));
				}
				viewHolder = getViewHolder();
				bindView(viewHolder, result);
				result.setTag(viewHolder);
			}
			setViewContent(viewHolder, record);
		}

		return result;
	}

	public abstract void setViewContent(V holder, T thisRecord);

	public abstract void bindView(V temp, View result);

	public abstract V getViewHolder();

	public class ViewHolder {
		public TextView tv;
	}

	ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			rocketAnimation.start();
			return true;
		}
	};

	/**
	 * Only the retry button uses this adapter as its listener. networkError is cleared before
	 * onRetry, so the next redraw shows the loading footer instead of the error. mRetryCallback
	 * must be non-null.
	 */
	@Override
	public void onClick(View v) {
		networkError = false;
		mRetryCallback.onRetry();
	}

	/**
	 * The argument is a string resource id used in the empty placeholder, not literal text.
	 */
	public void setEmptyString(int loading_empty) {
		this.emptyString = loading_empty;
	}

	/**
	 * The left value pads both sides of the empty text, and the top value pads its top.
	 */
	public void setEmptyPadding(int leftPadding, int topPadding) {
		this.left = leftPadding;
		this.top = topPadding;
	}

}
