/*
 * Builds, on first request, a view of four tappable entries from a list of LocalLifeModel and
 * returns that same view on later calls. For each index 0 to 3 it finds the container, image and
 * name views through ids looked up from prefix-plus-index names such as "tembuy_img_" + 2. It tags
 * each container with the entry's event id, its sort id (or its button id when the sort id is
 * empty) and its name, so the one click listener shared by all four can tell them apart. Images
 * load through FinalBitmap with a disk cache and a placeholder drawable.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.LocalLifeModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class LocalLifeLayout {
	/**
	 * Number of entries shown. The loop compares an int against this float, so it uses indexes 0
	 * to 3 and the list needs at least four items.
	 */
	public static final float APP_PAGE_SIZE = 4.0f;
	private View mLocalLifeView;
	private Context mContext;
	private LayoutInflater mInflater;
	private TextView mLocalLifeLbl;
	private TextView mLocalLifeOne;
	private TextView mLocalLifeTwo;
	private TextView mLocalLifeThree;
	private TextView mLocalLifeFour;
	private ImageView mLocalLifeImgOne;
	private ImageView mLocalLifeImgTwo;
	private ImageView mLocalLifeImgThree;
	private ImageView mLocalLifeImgFour;
	private LinearLayout mLocalLifeLineOne;
	private LinearLayout mLocalLifeLineTwo;
	private LinearLayout mLocalLifeLineThree;
	private LinearLayout mLocalLifeLineFour;
	private java.util.List<LocalLifeModel> mLocalLifeList;

	private View.OnClickListener mLocalListener;
	private FinalBitmap mFb;
	private int width;
	private String imgString;
	private String textString;
	private String linerString;
	private LinearLayout line;

	/**
	 * Only stores the arguments; nothing is inflated until getLocalView.
	 */
	public LocalLifeLayout(Context ctx, View.OnClickListener onClickListeners,
			List<LocalLifeModel> lists) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		mLocalListener = onClickListeners;
		mLocalLifeList = lists;
	}

	public View getLocalView() {
		if (mLocalLifeView != null) {
			return mLocalLifeView;
		}
		initLocalView();
		return mLocalLifeView;
	}

	private void initLocalView() {
		// Inflated with no parent, so the caller attaches the returned view.
		mLocalLifeView = mInflater.inflate(R.layout.locallife_four_layout, null);
		linerString = "locallife_";
		imgString = "tembuy_img_";
		textString = "tembuy_name_";
		// FinalBitmap keeps its disk cache in the "ad" cache directory.
		String strPath = CacheInFileUtils.getCachePath(mContext,
				"ad");
		mFb = FinalBitmap.create(mContext);
		mFb.configDiskCachePath(strPath);
		mLocalLifeLbl = (TextView) mLocalLifeView
				.findViewById(R.id.locallife_typename);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, used to size each image at a sixth of it.
		width = wm.getDefaultDisplay().getWidth();
		LogUtil.d("LocalLifeLayout", "width:" + width);
		line = (LinearLayout) mLocalLifeView
				.findViewById(R.id.line);
		line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setUpLocalLife();
	}

	private void setUpLocalLife() {
		// The label takes entry 0's type, so an empty list fails here.
		mLocalLifeLbl.setText(mLocalLifeList.get(0).getType());
		for (int i = 0; i < APP_PAGE_SIZE; i++) {
			LocalLifeModel mLocalLife = mLocalLifeList.get(i);
			String liner = linerString + i;
			String img = imgString + i;
			String text = textString + i;
			int linearId = Util.getIdByString(mContext, liner);
			int imgId = Util.getIdByString(mContext, img);
			int textId = Util.getIdByString(mContext, text);
			mLocalLifeView.findViewById(linearId).setTag(
					R.id.tag_first, mLocalLife.getBtnEventId());
			// tag_second carries the sort id, or the button id when the sort id is empty.
			if(Util.isEmpty(mLocalLife.getSortId())){
				mLocalLifeView.findViewById(linearId).setTag(
						R.id.tag_second, mLocalLife.getBtnId());
			}else{
				mLocalLifeView.findViewById(linearId).setTag(
						R.id.tag_second, mLocalLife.getSortId());
			}
			mLocalLifeView.findViewById(linearId).setTag(
					R.id.tag_third, mLocalLife.getBtnName());
			mLocalLifeView.findViewById(linearId).setOnClickListener(mLocalListener);
			LinearLayout.LayoutParams para;
			// A square image cell of width / 6 with integer division: a 1080 px screen gives 180
			// px.
			para = new LinearLayout.LayoutParams(width / 6 ,
					width / 6);
			((ImageView) mLocalLifeView.findViewById(imgId))
					.setLayoutParams(para);
			String imagePath = mLocalLife.getBtnImg();
			mFb.display(mLocalLifeView.findViewById(imgId), imagePath,
					R.drawable.local_nomal);
			((TextView) mLocalLifeView.findViewById(textId)).setText(mLocalLife
					.getBtnName());
		}
	}
}
