/*
 * Builds a vertical stack of shop floors from a FloorModel, one inflated item per inner list of
 * its goods list, each with up to three tab titles, a ViewPager of goods pages and an optional
 * "more" label. The stack is built once, on the first getContainerView call, and then reused.
 * ShopViewPageAdapter asks setViewPageView for each page, which picks a page class by the entry's
 * view type string. The countdown model and listener are shared state: the constructor stores
 * them, setViewPageView passes them to a left-one page with one fixed left title, and
 * setCountDownView or stopCountDownView act on the last such page built.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.FloorModel;
import com.chinamobile.storealliance.model.IndexCountDownModel;
import com.chinamobile.storealliance.model.NormalGoodsModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.IndexCountDownView.CountDownOverListener;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Not itself a View; it owns the state and hands out the LinearLayout it builds.
 */
public class FloorContainerView {
	private FloorModel mModel;
	private Context mContext;
	private LinearLayout mLlContainer;
	private LayoutInflater mInflater;
	private FinalBitmap mFb;
	private IndexCountDownModel countDownModel;
	private CountDownOverListener countDownListener;
	
	/**
	 * Overwritten each time a matching left-one page is built, so only the most recent one is
	 * restarted or stopped.
	 */
	private IndexThreeLeftOneView mLeftOneView;
	
	/**
	 * Only stores inputs and sets up the image loader with a disk cache under the "ad" cache path;
	 * no views are built here.
	 */
	public FloorContainerView(FloorModel model, Context ctx,IndexCountDownModel countModel,
			CountDownOverListener listener) {
		mModel = model;
		mContext = ctx;
		countDownModel = countModel;
		countDownListener = listener;
		mInflater = LayoutInflater.from(mContext);
		String cacheDir = CacheInFileUtils.getCachePath(mContext, "ad");
		mFb = FinalBitmap.create(mContext);
		mFb.configDiskCachePath(cacheDir);
	}

	/**
	 * Lazy build: later calls return the same layout without re-reading the model.
	 */
	public LinearLayout getContainerView() {
		if (mLlContainer == null)
			initContainerView();
		return mLlContainer;
	}

	private void initContainerView() {
		mLlContainer = new LinearLayout(mContext);
		mLlContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mLlContainer.setOrientation(LinearLayout.VERTICAL);
		initItem();
	}

	/**
	 * Each inner list must be non-empty, because its first entry supplies the floor-wide settings
	 * (title image, pager height, more label) and list.get(0) throws on an empty list.
	 */
	private void initItem() {
		int len = mModel.getGoodsList().size();
		for (int i = 0; i < len; i++) {
			final ViewHolder holder = new ViewHolder();
			final List<NormalGoodsModel> list = mModel.getGoodsList().get(i);
			final NormalGoodsModel normal = list.get(0);
			View mItemView = mInflater.inflate(
					R.layout.activity_main_shopping_area_item, null);
			holder.viewFlipper = (ViewFlipper) mItemView
					.findViewById(R.id.activity_main_shopping_floor_vf);
			holder.floorId = (ImageView) mItemView
					.findViewById(R.id.activity_main_shopping_floor_id);
			holder.floorIdReload = (ImageView) mItemView
					.findViewById(R.id.activity_main_shopping_floor_id_reload);
			holder.tv1 = (TextView) mItemView
					.findViewById(R.id.activity_main_shopping_floor_name1);
			holder.tv2 = (TextView) mItemView
					.findViewById(R.id.activity_main_shopping_floor_name2);
			holder.tv3 = (TextView) mItemView
					.findViewById(R.id.activity_main_shopping_floor_name3);
			holder.viewPage = (ViewPager) mItemView
					.findViewById(R.id.activity_main_shopping_item_vp);
			holder.ll1 = (LinearLayout) mItemView
					.findViewById(R.id.activity_main_shopping_floor_type1);
			holder.ll2 = (LinearLayout) mItemView
					.findViewById(R.id.activity_main_shopping_floor_type2);
			holder.ll3 = (LinearLayout) mItemView
					.findViewById(R.id.activity_main_shopping_floor_type3);
			holder.view1 = mItemView
					.findViewById(R.id.activity_main_shopping_floor_view1);
			holder.view2 = mItemView
					.findViewById(R.id.activity_main_shopping_floor_view2);
			holder.view3 = mItemView
					.findViewById(R.id.activity_main_shopping_floor_view3);
			holder.moreLbl = (TextView) mItemView
					.findViewById(R.id.activity_main_shopping_floor_more);
			holder.position = i;
			// The tab layouts carry the holder as their tag, so code reading the tag can reach the
			// whole floor and its position.
			holder.ll1.setTag(holder);
			holder.ll3.setTag(holder);
			holder.ll2.setTag(holder);
			setItemTitle(holder,normal, list);
			// A floor with a single tab never shows the underline.
			if (list.size() == 1)
				holder.view1.setVisibility(View.GONE);
			// The adapter index ties this pager to inner list i of the model.
			holder.viewPage.setAdapter(new ShopViewPageAdapter(i));
			holder.viewPage.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					holder.viewPage.setCurrentItem(position);
					// Restyles the tabs whenever a swipe lands on a page, keeping the highlight in
					// step with the pager.
					setTextColor(holder, position, list.size() == 1);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// Styles page 0 up front, since onPageSelected does not run for the starting page.
			setTextColor(holder, 0, list.size() == 1);
			String viewType = normal.getViewType();
			// Height follows the first entry only: types "0" and "5" give 240dp, any other value,
			// null included, gives 180dp.
			if("0".equals(viewType)||"5".equals(viewType)){
				setViewPagerHeight(holder.viewPage,240);
			}else{
				setViewPagerHeight(holder.viewPage,180);
			}
			
			String moreFlag = normal.getMoreFlag();
			if("1".equals(moreFlag)){
				holder.moreLbl.setVisibility(View.VISIBLE);
				holder.moreLbl.setText(normal.getMoreStr());
			}else{
				holder.moreLbl.setVisibility(View.INVISIBLE);
			}
			// The listener is attached even while the label is invisible; a missing or non-numeric
			// event id makes parseInt throw, which is caught and logged.
			holder.moreLbl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String eventId = normal.getMoreEventId();
						String id = normal.getMoreId();
						HandlerEventActivity.handlerEvent(mContext, Integer.parseInt(eventId), id);
					} catch (Exception e) {
						LogUtil.e("MoreFlag", "", e);
					}
				}
			});
			
			holder.viewPage.setCurrentItem(0);
			holder.viewFlipper.setVisibility(View.GONE);
			

			// A 10dp divider goes before every floor but the first, so three floors get two
			// dividers.
			View divider = new View(mContext);
			LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 10));
			divider.setLayoutParams(params);
			divider.setBackgroundColor(mContext.getResources().getColor(R.color.index_divider_color));
			if(i!=0){
				mLlContainer.addView(divider);
			}
			
			mLlContainer.addView(mItemView);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setViewPagerHeight(ViewPager viewPager,int dp){
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,Util.dip2px(mContext, dp));
		viewPager.setLayoutParams(params);
	}

	/**
	 * Resets all three tabs to 18sp black with hidden underlines, then highlights tab i; an index
	 * of 3 or more leaves every tab in the reset state.
	 */
	private final void setTextColor(ViewHolder hd, int i, boolean flag) {
		hd.view1.setVisibility(View.GONE);
		hd.view3.setVisibility(View.GONE);
		hd.view2.setVisibility(View.GONE);
		hd.tv1.setTextSize(18);
		hd.tv2.setTextSize(18);
		hd.tv3.setTextSize(18);
		hd.tv1.setTextColor(mContext.getResources().getColor(
				R.color.main_black));
		hd.tv2.setTextColor(mContext.getResources().getColor(
				R.color.main_black));
		hd.tv3.setTextColor(mContext.getResources().getColor(
				R.color.main_black));
		switch (i) {
		case 0:
			setSelectView(hd.tv1, hd.view1, flag);
			break;
		case 1:
			setSelectView(hd.tv2, hd.view2, flag);
			break;
		case 2:
			setSelectView(hd.tv3, hd.view3, flag);
			break;
		}
	}

	/**
	 * Enlarges the chosen tab to 20sp; with a single tab it uses the title color and keeps the
	 * underline hidden, otherwise blue text with a visible underline.
	 */
	private final void setSelectView(TextView tv, View v, boolean flag) {
		tv.setTextSize(20);
		if (flag) {
			tv.setTextColor(mContext.getResources().getColor(
					R.color.index_title_color));
			v.setVisibility(View.GONE);
		} else {
			tv.setTextColor(mContext.getResources().getColor(
					R.color.foot_selected_blue));
			v.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void setItemTitle(ViewHolder holder,NormalGoodsModel model,List<NormalGoodsModel> list) {
		// A path starting with "http" is loaded by FinalBitmap; any other non-empty value is
		// looked up as a drawable by name, and an empty path leaves the image as it was.
		String imgPath = model.getFloorIdImg();
		if (!Util.isEmpty(imgPath)) {
			if (imgPath.startsWith("http"))
				setImg(imgPath, holder.floorId);
			else{
				holder.floorId.setImageResource(Util.getImgIdByImgName(mContext,imgPath));
			}
		}
		holder.floorIdReload.setImageResource(R.drawable.relocate_pressed);
		int len;
		// At most three tabs exist; a list of five entries gets tabs for entries 0 to 2, while all
		// five still become pages.
		if (list.size() > 3) {
			len = 3;
		} else {
			len = list.size();
		}
		for (int i = 0; i < len; i++) {
			String goodsTypeName = list.get(i).getFloorTypeName();
			switch (i) {
			case 0:
				setView(holder.ll1, holder.tv1, holder.view1, i, goodsTypeName);
				break;
			case 1:
				setView(holder.ll2, holder.tv2, holder.view2, i, goodsTypeName);
				break;
			case 2:
				setView(holder.ll3, holder.tv3, holder.view3, i, goodsTypeName);
				break;
			}
		}
	}

	private void setView(LinearLayout ll, TextView tv, View view, int type,
			String goodsTypeName) {
		// Only the first tab starts with its underline shown; setTextColor recomputes all
		// underlines right after.
		if (type == 0) {
			ll.setVisibility(View.VISIBLE);
			tv.setText(goodsTypeName);
			view.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.VISIBLE);
			tv.setText(goodsTypeName);
			view.setVisibility(View.GONE);
		}

	}
	
	private void setImg(String imagePath, ImageView ad) {
		// Paths shorter than two characters are skipped.
		if (imagePath != null && imagePath.length() > 1) {
			mFb.display(ad, imagePath);
		}
	}
	
	/**
	 * Builds a new page object on every call: "1" or "2" gives IndexThreeLeftOneView, "3" or "4"
	 * IndexThreeLeftTwoView, "5" IndexB2cFourView, anything else IndexNormalView. For entries
	 * typed "2" and "9", page 0 is left-one and page 1 is normal.
	 */
	private View setViewPageView(int parentPos,int childPos) {
		View view;
		NormalGoodsModel normal = mModel.getGoodsList().get(parentPos).get(childPos);
		String viewType = normal.getViewType();
		if ("1".equals(viewType) || "2".equals(viewType)) {
			// Only a left-one page with this exact left title gets the countdown model and
			// listener and is remembered; other left-one pages get nulls.
			if("早晚市".equals(normal.getIndexThreeLeftOneModel().getLEFT_TITLE())){
				mLeftOneView = new IndexThreeLeftOneView(normal.getIndexThreeLeftOneModel(),
						mContext,countDownModel,countDownListener,parentPos);
				view = mLeftOneView.getLeftOneView();
			}else{
				IndexThreeLeftOneView leftOneView = new IndexThreeLeftOneView(normal.getIndexThreeLeftOneModel(),
						mContext,null,null,parentPos);
				view = leftOneView.getLeftOneView();
			}
		} else if ("3".equals(viewType) || "4".equals(viewType)) {
			IndexThreeLeftTwoView freshView = new IndexThreeLeftTwoView(normal.getIndexThreeLeftTwoModel(),
					mContext,parentPos);
			view = freshView.getLeftOneView();
		} else if ("5".equals(viewType)) {  //B2C
				IndexB2cFourView digitalView = new IndexB2cFourView(normal.getIndexB2cModel(), mContext,parentPos);
				view = digitalView.getThisView();
		} else {
			IndexNormalView normalView = new IndexNormalView(normal.getGoodsModel(),
					mContext,parentPos);
			view = normalView.getThisView();
		}
		return view;
	}
	
	/**
	 * Stores the new model and listener so pages built later receive them, then stops and restarts
	 * the remembered page with the new model.
	 */
	public void setCountDownView(IndexCountDownModel model,
			CountDownOverListener listener){
		countDownModel = model;
		countDownListener = listener;
		if(mLeftOneView!=null){
			mLeftOneView.stop();
			mLeftOneView.start(countDownModel);
		}
	}
	
	public void stopCountDownView(){
		if(mLeftOneView!=null){
			mLeftOneView.stop();
		}
	}

	/**
	 * Holds one floor's views so page callbacks and tab tags can reach them without further
	 * lookups.
	 */
	public class ViewHolder {
		public ViewFlipper viewFlipper;
		ImageView floorId;
		public ImageView floorIdReload;
		TextView tv1, tv2, tv3;
		LinearLayout ll1, ll2, ll3;
		public ViewPager viewPage;
		View view1, view2, view3;
		public int position;
		TextView moreLbl;
	}

	class ShopViewPageAdapter extends PagerAdapter {
		
		/**
		 * Index of the floor, fixed at construction, into the model's goods list.
		 */
		private int curPosition = 0;

		public ShopViewPageAdapter(int pos){
			curPosition = pos;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Read from the model on every call, so the page count tracks the inner list's current
			// size.
			return mModel.getGoodsList().get(curPosition).size();
		}
		
		public NormalGoodsModel getitem(int i) {
			// Out-of-range positions give null instead of throwing.
			if(i<getCount()){
                return mModel.getGoodsList().get(curPosition).get(i);
                }
            return null;
        }

		@Override
		public Object instantiateItem(View container, int position) {

			NormalGoodsModel normal = getitem(position);
            View view;
            // A null entry returns a null page and adds nothing to the pager.
            if(null == normal){
                view = null;
            }else{
                view = setViewPageView(curPosition,position);
                ((ViewPager) container).addView(view);
            }
			return view;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity, as instantiateItem returns the added view itself.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restored pages are rebuilt from the model.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

}
