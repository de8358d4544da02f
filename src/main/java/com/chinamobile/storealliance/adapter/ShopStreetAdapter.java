/*
 * Builds one row per floor of a shopping area from a FloorModel whose goods list is a list of
 * lists, where the inner list at a row's position holds that floor's goods. Each row shows a floor
 * image, up to three tab labels taken from the goods' type names, a pager with one page per goods
 * item and a flipper. The tab highlight follows the pager through setTextColor. One click
 * listener, set from outside, is attached to the tabs, the reload icon and the page images, which
 * carry either the row holder or id strings in their tags. Images load either by URL through
 * FinalBitmap or by drawable name.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.FloorModel;
import com.chinamobile.storealliance.model.GoodsModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShopStreetAdapter extends BaseAdapter {

	private FinalBitmap mFb;
	
	private LayoutInflater mInflater;
	
	private FloorModel mFloorModel;
	
	private Context context;
	/**
	 * Counts getView calls since construction; its only use is the log line in getView.
	 */
	private int count = 0;
	
	/**
	 * Shared by every clickable view this adapter sets up; until setImgClickListener is called,
	 * rows bound in the meantime get a null listener.
	 */
	private View.OnClickListener imgClickListener;
	
	public ShopStreetAdapter(Context con,FloorModel flo){
		this.mFloorModel = flo;
		this.context = con;
		count = 0;
		this.mInflater = LayoutInflater.from(context);
		// Network images are cached on disk in an "ad" folder resolved by CacheInFileUtils, and
		// FinalBitmap is pointed at it before any display call.
		String folderName = "ad";
		String filePath = CacheInFileUtils.getCachePath(con, folderName);
		this.mFb = FinalBitmap.create(con);
		this.mFb.configDiskCachePath(filePath);
	}
	
	public View.OnClickListener getImgClickListener() {
		return imgClickListener;
	}

	public void setImgClickListener(View.OnClickListener imgClickListener) {
		this.imgClickListener = imgClickListener;
	}

	@Override
	public int getCount() {
		return mFloorModel.getGoodsList().size();
	}

	@Override
	public Object getItem(int position) {
		return mFloorModel.getGoodsList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		View convertView = cv;
		count ++;
		Log.e("count", count +"");
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_main_shopping_area_item, null);
			holder.viewFlipper = (ViewFlipper)convertView.findViewById(R.id.activity_main_shopping_floor_vf);
			holder.floorId = (ImageView)convertView.findViewById(R.id.activity_main_shopping_floor_id);
			holder.floorIdReload = (ImageView)convertView.findViewById(R.id.activity_main_shopping_floor_id_reload);
			holder.tv1 = (TextView)convertView.findViewById(R.id.activity_main_shopping_floor_name1);
			holder.tv2 = (TextView)convertView.findViewById(R.id.activity_main_shopping_floor_name2);
			holder.tv3 = (TextView)convertView.findViewById(R.id.activity_main_shopping_floor_name3);
			holder.viewPage = (ViewPager)convertView.findViewById(R.id.activity_main_shopping_item_vp);
			holder.ll1 = (LinearLayout)convertView.findViewById(R.id.activity_main_shopping_floor_type1);
			holder.ll2 = (LinearLayout)convertView.findViewById(R.id.activity_main_shopping_floor_type2);
			holder.ll3 = (LinearLayout)convertView.findViewById(R.id.activity_main_shopping_floor_type3);
			holder.view1 = convertView.findViewById(R.id.activity_main_shopping_floor_view1);
			holder.view2 = convertView.findViewById(R.id.activity_main_shopping_floor_view2);
			holder.view3 = convertView.findViewById(R.id.activity_main_shopping_floor_view3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The holder is stored in each tab's tag together with the current position, so the shared
		// click listener can find which floor and which pager a tab belongs to.
		holder.position = position;
		holder.ll1.setTag(holder);
		holder.ll3.setTag(holder);
		holder.ll2.setTag(holder);
		
		holder.ll1.setOnClickListener(imgClickListener);
		holder.ll2.setOnClickListener(imgClickListener);
		holder.ll3.setOnClickListener(imgClickListener);
		
		
		// The first goods entry of the floor supplies the floor image, so each floor's list must
		// hold at least one item.
		GoodsModel goodsModel = mFloorModel.getGoodsList().get(position).get(0);
		int len;
		List<GoodsModel> goods = mFloorModel.getGoodsList().get(position);
		String floorImgPath = goodsModel.getFloorImg();
		if(!Util.isEmpty(floorImgPath)){
			// An http prefix means a remote image; otherwise the string names a drawable, with a
			// trailing ".png" removed first, e.g. "floor1.png" becomes "floor1".
			if(floorImgPath.startsWith("http")){
				setImg(floorImgPath, holder.floorId);
			}else{
				if(floorImgPath.endsWith(".png")){
					floorImgPath = floorImgPath.substring(0, floorImgPath.length()-4);
				}
				holder.floorId.setImageResource(Util.getImgIdByImgName(context, floorImgPath));
			}
		}else{
			// Clearing the image matters because the row view may be reused from a floor that had
			// one.
			holder.floorId.setImageDrawable(null);
		}
		holder.floorIdReload.setImageResource(R.drawable.relocate_pressed);
		
		// Only three tab views exist, so at most the first three goods become tabs. Tabs beyond
		// len are hidden.
		if(goods.size() > 3){
			len = 3;
		}else{
			len = goods.size();
		}
		// ll2 and ll3 are hidden first and shown again by setView only for indexes below len,
		// while ll1 is never hidden here.
		holder.ll2.setVisibility(View.GONE);
		holder.ll3.setVisibility(View.GONE);
		for(int i = 0;i<len;i++){
			GoodsModel gm = goods.get(i);
			String goodsName = gm.getGoodsTypeName();
			switch(i){
			case 0:
				setView(holder.ll1,holder.tv1,holder.view1,i,goodsName);
				break;
			case 1:
				setView(holder.ll2,holder.tv2,holder.view2,i,goodsName);
				break;
			case 2:
				setView(holder.ll3,holder.tv3,holder.view3,i,goodsName);
				break;
			}
		}
		
		// A fresh pager adapter on every bind ties the pages to this row's floor index, which a
		// reused row would otherwise not match.
		holder.viewPage.setAdapter(new ShopViewPageAdapter(position));
		final ViewHolder pageHolder = holder;
		// On a page change the matching tab is highlighted; a page index of 3 or more highlights
		// no tab, since setTextColor handles only three.
		holder.viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageHolder.viewPage.setCurrentItem(position);
				setTextColor(pageHolder,position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Resets a reused row to the first tab and the first page so the highlight and the pager
		// agree from the start.
		setTextColor(holder, 0);
		holder.viewPage.setCurrentItem(0);
		// The flipper animations are reloaded and flipping is restarted on every bind.
		holder.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
		holder.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_out));
		holder.viewFlipper.startFlipping();
		// The reload icon also carries the holder, which gives the shared listener this row's
		// flipper, pager and position.
		holder.floorIdReload.setTag(holder);
		holder.floorIdReload.setOnClickListener(imgClickListener);
		
		return convertView;
	}
	
	
	
	
	/**
	 * Shows a tab with its label; only tab 0 gets its indicator view shown here, matching the
	 * first highlight set by setTextColor(holder, 0).
	 */
	private void setView(LinearLayout ll,TextView tv,View view,int type,String goodsTypeName){
		if(type == 0){
			ll.setVisibility(View.VISIBLE);
			tv.setText(goodsTypeName);
			view.setVisibility(View.VISIBLE);
		}else{
			ll.setVisibility(View.VISIBLE);
			tv.setText(goodsTypeName);
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills one pager page from goods item position of floor parent: a header image plus left and
	 * right panels, each hidden when its image string is empty, otherwise loaded and tagged for
	 * the click listener. The hidden state needs no reset because instantiateItem inflates a new
	 * page on each call.
	 */
	private void setViewPageView(View contentView,int parent,int position){
		GoodsModel model = mFloorModel.getGoodsList().get(parent).get(position);
		RelativeLayout leftLayout = (RelativeLayout)contentView.findViewById(R.id.activity_main_shopping_left);
		RelativeLayout rightLayout = (RelativeLayout)contentView.findViewById(R.id.activity_main_shopping_right);
		ImageView bigImg = (ImageView)contentView.findViewById(R.id.activity_main_shopping_big_img);
		ImageView leftImg = (ImageView)contentView.findViewById(R.id.activity_main_shopping_left_img);
		TextView leftName = (TextView)contentView.findViewById(R.id.activity_main_shopping_left_name);
		TextView leftDes = (TextView)contentView.findViewById(R.id.activity_main_shopping_left_describe);
		ImageView rightImg = (ImageView)contentView.findViewById(R.id.activity_main_shopping_right_img);
		TextView rightName = (TextView)contentView.findViewById(R.id.activity_main_shopping_right_name);
		TextView rightDes = (TextView)contentView.findViewById(R.id.activity_main_shopping_right_describe);
		
		String bigImgUrl = model.getGoodsHeadImg();
		if(!Util.isEmpty(bigImgUrl)){
			setImgUrl(bigImgUrl, bigImg);
			setImgInfo(bigImg, model.getGoodsHeadEventId(), model.getGoodsHeadId(),model.getGoodsHeadSortName());
		}else{
			bigImg.setVisibility(View.GONE);
		}
		
		String imgUrl1 = model.getGoodsLeftImg();
		if(!Util.isEmpty(imgUrl1)){
			setImgUrl(imgUrl1, leftImg);
			Util.setTextColorSizeName(leftName, model.getGoodsLeftTitleColor(), model.getGoodsLeftTitleSize(),model.getGoodsLeftTitle());
			Util.setTextColorSizeName(leftDes, model.getGoodsLeftDescColor(), model.getGoodsLeftDescSize(),model.getGoodsLeftDesc());
			setImgInfo(leftLayout, model.getGoodsLeftEventId(), model.getGoodsLeftId(),model.getGoodsLeftSortName());
		}else{
			leftLayout.setVisibility(View.GONE);
		}
		
		String imgUrl2 = model.getGoodsRightImg();
		if(!Util.isEmpty(imgUrl2)){
			setImgUrl(imgUrl2, rightImg);
			Util.setTextColorSizeName(rightName, model.getGoodsRightTitleColor(), model.getGoodsRightTitleSize(),model.getGoodsRightTitle());
			Util.setTextColorSizeName(rightDes, model.getGoodsRightDescColor(), model.getGoodsRightDescSize(),model.getGoodsRightDesc());
			setImgInfo(rightLayout, model.getGoodsRightEventId(), model.getGoodsRightId(),model.getGoodsRightSortName());
		}else{
			rightLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Stores the event id under tag_first and the id under tag_second, and the sort name under
	 * tag_third only when it is non-empty, then attaches the shared listener so a handler can read
	 * these tags from the clicked view.
	 */
	private void setImgInfo(View v,String id,String typeId,String sortName){
		v.setTag(R.id.tag_first, id);
		v.setTag(R.id.tag_second, typeId);
		if(!Util.isEmpty(sortName)){
			v.setTag(R.id.tag_third, sortName);
		}
		v.setOnClickListener(imgClickListener);
	}
	
	private void setImgUrl(String imgUrl,ImageView img){
		if(imgUrl.startsWith("http")){
			setImg(imgUrl, img);
		}else{
			if(imgUrl.endsWith(".png")){
				imgUrl = imgUrl.substring(0, imgUrl.length()-4);
			}
			img.setImageResource(Util.getImgIdByImgName(context, imgUrl));
		}
	}
	
	class ShopViewPageAdapter extends PagerAdapter{
		
		/**
		 * Index of the floor in the outer goods list; page count and page content are read from
		 * that floor's inner list.
		 */
		private int curPosition = 0;
		
		public ShopViewPageAdapter(int position){
			curPosition = position;
		}
		
		/**
		 * Pages are removed from the pager when it destroys them, matching the addView in
		 * instantiateItem.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		public void finishUpdate(View arg0) {
			
		}
		
		public int getCount() {
			return mFloorModel.getGoodsList().get(curPosition).size();
		}
		
		/**
		 * Returns the inflated page itself as the key object, which is why isViewFromObject
		 * compares by identity.
		 */
		public Object instantiateItem(View container, int position) {
			View contentView = mInflater.inflate(R.layout.activity_main_shopping_area_item_content, null);
			setViewPageView(contentView,curPosition,position);
			((ViewPager) container).addView(contentView);
			return contentView;
		}
		
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
		}
		
	}
	
	
	/**
	 * Per-row view cache kept in the row view's tag and in the tags of the tabs and the reload
	 * icon; position is rewritten on every bind, so it names the floor the row currently shows.
	 */
	public class ViewHolder{
		public ViewFlipper viewFlipper;
		ImageView floorId;
		public ImageView floorIdReload;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		LinearLayout ll1;
		LinearLayout ll2;
		LinearLayout ll3;
		View view1;
		View view2;
		View view3;
		public int position;
		public ViewPager viewPage;
	}
	
	
	/**
	 * Sets the bitmap as a drawable built with the view's resources, then plays the fade-in
	 * animation from Util.
	 */
	public void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		imageView.startAnimation(Util.getFadeInAnimation());
	}
	
	private void setImg(String imagePath,ImageView ad){
		// Strings of length 0 or 1 are skipped, so the view keeps whatever image it had.
		if(imagePath != null && imagePath.length() > 1)
			mFb.display(ad, imagePath);
	}
	
	
	/**
	 * Resets all three tabs to 16 sp in the normal colour with indicators hidden, then gives tab i
	 * 18 sp, the highlight colour and its indicator; e.g. i = 1 leaves tv1 and tv3 plain and shows
	 * only view2.
	 */
	private void setTextColor(ViewHolder hd,int i){
		hd.view1.setVisibility(View.GONE);
		hd.view3.setVisibility(View.GONE);
		hd.view2.setVisibility(View.GONE);
		
		hd.tv1.setTextSize(16.0f);
		hd.tv2.setTextSize(16.0f);
		hd.tv3.setTextSize(16.0f);
		
		hd.tv1.setTextColor(Color.parseColor("#4d4d4d"));
		hd.tv2.setTextColor(Color.parseColor("#4d4d4d"));
		hd.tv3.setTextColor(Color.parseColor("#4d4d4d"));
		
		switch(i){
		case 0:
			setSelectView(hd.tv1,hd.view1);
			break;
		case 1:
			setSelectView(hd.tv2,hd.view2);
			break;
		case 2:
			setSelectView(hd.tv3,hd.view3);
			break;
		}
	}
	
	private void setSelectView(TextView tv,View v){
		tv.setTextSize(18.0f);
		tv.setTextColor(Color.parseColor("#6ec3e7"));
		v.setVisibility(View.VISIBLE);
	}
	
}
