/*
 * Builds a store page as a list with two row layouts: a type 1 header row for the store (banner or
 * default picture, counts, favorite, share, jump links) and type 0 rows that each show two goods
 * side by side under a shelf heading. Each EntryImageBean in mData picks its layout through
 * getType. mBInfoBean holds the store data and is set by the constructor or by addBusinessInfo,
 * which also rebuilds the image list behind the inner banner PagerAdapter. The Context is cast to
 * BusinessActivity for navigation, sharing, scrolling and the favorite HttpTask, so the adapter
 * only works inside that activity.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.B2CDetailActivity;
import com.chinamobile.storealliance.BusinessActivity;
import com.chinamobile.storealliance.BusinessCateActivity;
import com.chinamobile.storealliance.LoginActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.WelcomeActivity;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.BusinessGoodBean;
import com.chinamobile.storealliance.model.BusinessInfoBean;
import com.chinamobile.storealliance.model.EntryImageBean;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.ShareModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAdapter extends BaseAdapter{
	private Context mContext;
	private List<EntryImageBean> mData;
	private LayoutInflater mInflater;
	private FinalBitmap mFb;
	/**
	 * Side length of each square goods tile: half the screen width after 30 px are removed, e.g. a
	 * 720 px screen gives (720 - 30) / 2 = 345.
	 */
	private int mImageLayWidth;
	private BusinessInfoBean mBInfoBean;
	private BannerPagerAdapter mBannerPagerAdapter;
	/**
	 * Banner URLs; the pager's page count comes from this list.
	 */
	private ArrayList<String> mImageUrlList;
	/**
	 * Banner pages built in initBannerData; instantiateItem reads this list by position for every
	 * position below the size of mImageUrlList.
	 */
	private List<ImageView> imageViews;
	private int mScreenWidth;
	
	/**
	 * The latest favorite request, kept so that a new tap cancels the earlier one before starting
	 * again.
	 */
	private HttpTask mFavoriteTask;
	/**
	 * ListView needs every getItemViewType result to lie in 0..TYPE_COUNT-1, so bean types must be
	 * 0 or 1.
	 */
	private static final int TYPE_COUNT = 2;
	
	/**
	 * The list is kept by reference, so addData and clearData change the caller's list. The banner
	 * is not built here; a bean passed in only gets banner pages once addBusinessInfo runs
	 * initBannerData.
	 */
	public BusinessAdapter(Context c, BusinessInfoBean bInfoBean, List<EntryImageBean> data, int screenWidth){
		mContext = c;
		mData = data;
		mBInfoBean = bInfoBean;
		mImageUrlList = new ArrayList<String>();
		imageViews = new ArrayList<ImageView>();
		mBannerPagerAdapter = new BannerPagerAdapter();
		mInflater = LayoutInflater.from(c);
		// Goods and banner images are loaded through FinalBitmap with their disk cache under the
		// business_img cache path.
		String cacheDir = CacheInFileUtils.getCachePath(c, "business_img");
		mFb = FinalBitmap.create(mContext);
		mFb.configDiskCachePath(cacheDir);
		mScreenWidth = screenWidth;
		mImageLayWidth = (mScreenWidth - 30)/2;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows; the other methods index mData directly and so need it
		// non-null.
		return (mData != null)? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return mData.get(position).getType();
	}
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	/**
	 * Pages are the prebuilt ImageViews in imageViews: instantiateItem adds the same object it
	 * returns, which is why isViewFromObject compares identity, and destroyItem only detaches the
	 * view and keeps it in the list for reuse.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return (mImageUrlList != null)? mImageUrlList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);//删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EntryImageBean bean = mData.get(position);
		// The previous row, used to decide whether a shelf heading repeats; it stays null for row
		// 0.
		EntryImageBean lastBean = null;
		if(position > 0){
			lastBean = mData.get(position-1);
		}
		int type = getItemViewType(position);  
        ViewHolder holder;
        // A new row is inflated for its type and its views are stored in the tag; a recycled row
        // reuses that holder, because ListView only hands back views of the same type.
        if (convertView == null){
        	holder = new ViewHolder();
        	switch(type){
        	case 0:
        		convertView = mInflater.inflate(R.layout.two_img_item, null);
        		holder.goodsTypeLay = (RelativeLayout) convertView.findViewById(R.id.type_lay);
                holder.goodsType = (TextView) convertView.findViewById(R.id.type);
                holder.goodsLeftImg = (ImageView) convertView.findViewById(R.id.image_left);
                holder.goodsLeftName = (TextView) convertView.findViewById(R.id.image_left_name);
                holder.goodsLeftPrice = (TextView) convertView.findViewById(R.id.image_left_price);
                holder.goodsRightImg = (ImageView) convertView.findViewById(R.id.image_right);
                holder.goodsRightName = (TextView) convertView.findViewById(R.id.image_right_name);
                holder.goodsRightPrice = (TextView) convertView.findViewById(R.id.image_right_price);
                holder.more = (TextView)convertView.findViewById(R.id.more);
                holder.leftLay = (LinearLayout)convertView.findViewById(R.id.left_lay);
                holder.rightLay = (LinearLayout)convertView.findViewById(R.id.right_lay);
                // Both tiles are forced square with mImageLayWidth on each side.
                holder.leftLay.setLayoutParams(new LinearLayout.LayoutParams(mImageLayWidth, mImageLayWidth));
                holder.rightLay.setLayoutParams(new LinearLayout.LayoutParams(mImageLayWidth, mImageLayWidth));
        		break;
        	case 1:
        		convertView = mInflater.inflate(R.layout.business_head, null);
        		holder.businessImg = (ImageView) convertView.findViewById(R.id.b_img);
        		holder.favoriteLay = (LinearLayout) convertView.findViewById(R.id.favorite_lay);
        		holder.favoriteImg = (ImageView) convertView.findViewById(R.id.favorite);
        		holder.shareLay = (LinearLayout) convertView.findViewById(R.id.share_lay);
        		holder.totalCount = (TextView) convertView.findViewById(R.id.total_count);
        		holder.hotCount = (TextView) convertView.findViewById(R.id.hot_count);
        		holder.viewPager = (ViewPager)convertView.findViewById(R.id.vp);
        		holder.total_lay = (LinearLayout)convertView.findViewById(R.id.total_lay);
        		holder.hot_lay = (LinearLayout)convertView.findViewById(R.id.hot_lay);
        		break;
        	}
    		convertView.setTag(holder);
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }
        switch(type){
        case 0:
        	if(bean != null){
        		final BusinessGoodBean ibl = bean.getImage1();
        		final BusinessGoodBean ibr = bean.getImage2();
        		if(ibl != null){
        			// Row 1 always shows its shelf heading. Later rows show it only when their
        			// left good's shelf id differs from the previous row's, so each shelf run gets
        			// one heading. The more link gets text only when the shelf holds more than 8
        			// goods, e.g. 9 shows it and 8 leaves it empty.
        			if(position == 1){
        				if(ibl.G_SHELF_COUNT > 8){
        					holder.more.setText("更多");
        				}else{
        					holder.more.setText("");
        				}
        				holder.goodsTypeLay.setVisibility(View.VISIBLE);
        			}else if(position > 1 && lastBean != null){
        				// Reads the previous row's image1 without a null check, so every earlier
        				// goods row needs a left good.
        				if(ibl.G_SHELF_ID.equals(lastBean.getImage1().G_SHELF_ID)){
        					holder.goodsTypeLay.setVisibility(View.GONE);
        				}else{
        					if(ibl.G_SHELF_COUNT > 8){
        						holder.more.setText("更多");
        					}else{
        						holder.more.setText("");
        					}
        					holder.goodsTypeLay.setVisibility(View.VISIBLE);
        				}
        			}
        			holder.goodsType.setText(ibl.G_SHELF_NAME);
        			holder.goodsLeftName.setText(ibl.G_NAME);
        			// Price falls back in order: member price (when a minimum price is set and the
        			// account is a charge member or VIP), then shop price, then market price, then
        			// a no-quote text. The right tile tests AccountInfo.isMember() instead.
        			if(ibl.g_min_price != null && !"".equals(ibl.g_min_price) 
        					&& ((AccountInfo.isChargeMember() || AccountInfo.isVip))){
        				holder.goodsLeftPrice.setText("会员价:￥"+ibl.g_min_price);
        			}else{
        				if(ibl.G_SHOP_PRICE != null && !"".equals(ibl.G_SHOP_PRICE)){
        					holder.goodsLeftPrice.setText("商城价:￥"+ibl.G_SHOP_PRICE);
        				}else{
        					if(ibl.G_MARKET_PRICE != null && !"".equals(ibl.G_MARKET_PRICE)){
        						holder.goodsLeftPrice.setText("市场价:￥"+ibl.G_MARKET_PRICE);
        					}else{
        						holder.goodsLeftPrice.setText("暂无报价");
        					}
        				}
        			}
        			// An image is requested only for a non-empty path; otherwise the ImageView
        			// keeps whatever it last showed.
        			if(!Util.isEmpty(ibl.G_WEB_PATH))
        			mFb.display(holder.goodsLeftImg, ibl.G_WEB_PATH);
        		}
        		if(ibr != null){
        			// An empty G_ID marks a missing right good. Its tile is made INVISIBLE rather
        			// than GONE so it still takes its space and the left tile keeps its width.
        			if(ibr.G_ID != null && !"".equals(ibr.G_ID)){
        				holder.rightLay.setVisibility(View.VISIBLE);
        				holder.goodsRightName.setVisibility(View.VISIBLE);
        				holder.goodsRightPrice.setVisibility(View.VISIBLE);
        				holder.goodsRightName.setText(ibr.G_NAME);
        				if(ibr.g_min_price != null && !"".equals(ibr.g_min_price) 
    							&& AccountInfo.isMember()){
    						holder.goodsRightPrice.setText("会员价:￥"+ibr.g_min_price);
    					}else{
    						if(ibr.G_SHOP_PRICE != null && !"".equals(ibr.G_SHOP_PRICE)){
    							holder.goodsRightPrice.setText("商城价:￥"+ibr.G_SHOP_PRICE);
    						}else{
    							if(ibr.G_MARKET_PRICE != null && !"".equals(ibr.G_MARKET_PRICE)){
    								holder.goodsRightPrice.setText("市场价:￥"+ibr.G_MARKET_PRICE);
    							}else{
    								holder.goodsRightPrice.setText("暂无报价");
    							}
    						}
    					}
        				if(!Util.isEmpty(ibr.G_WEB_PATH)){
        					mFb.display(holder.goodsRightImg, ibr.G_WEB_PATH);
        				}
        			}else{
        				holder.rightLay.setVisibility(View.INVISIBLE);
        				holder.goodsRightName.setVisibility(View.INVISIBLE);
        				holder.goodsRightPrice.setVisibility(View.INVISIBLE);
        			}
        		}
        		
        		// Listeners are set again on every bind so they capture this row's beans and not
        		// those of the row the view was recycled from. A tap opens B2CDetailActivity with
        		// a Good built from the tile's id.
        		holder.leftLay.setOnClickListener(new View.OnClickListener(){
        			@Override
        			public void onClick(View v) {
        				if(ibl != null && !"".equals(ibl.G_ID)){
        					Good good = new Good();
        			 		good.id = ibl.G_ID;
        			 		good.source = "qijiandian";
        			 		good.remark = "推荐";
        			 		Intent intent = new Intent(mContext, B2CDetailActivity.class);
        					intent.putExtra("GOOD", good);
        					mContext.startActivity(intent);
        				}
        			}
        		});
        		
        		holder.rightLay.setOnClickListener(new View.OnClickListener(){
        			@Override
        			public void onClick(View v) {
        				if(ibr != null && !"".equals(ibr.G_ID)){
        					Good good = new Good();
        			 		good.id = ibr.G_ID;
        			 		good.source = "qijiandian";
        			 		good.remark = "推荐";
        			 		Intent intent = new Intent(mContext, B2CDetailActivity.class);
        					intent.putExtra("GOOD", good);
        					mContext.startActivity(intent);
        				}
        			}
        		});
        		
        		// Opens the category page for the left good's shelf with taskType 1, and passes
        		// the activity's category bean and shelf-completion flag along with the store
        		// info.
        		holder.more.setOnClickListener(new View.OnClickListener(){
        			@Override
        			public void onClick(View v) {
        				if(mBInfoBean != null && mBInfoBean.storeInfo != null){
        					Intent intent = new Intent(mContext, BusinessCateActivity.class);
        					intent.putExtra("shelfId", ibl.G_SHELF_ID);
        					intent.putExtra("taskType", 1);
        					intent.putExtra("storeInfo", mBInfoBean.storeInfo);
        					intent.putExtra("cateInfoBean", ((BusinessActivity)mContext).getBCateInfoBean());
        					intent.putExtra("hasShelf", ((BusinessActivity)mContext).ismShelfDataCompleted());
        					mContext.startActivity(intent);
        				}
        			}
        		});
        	}
        	break;
        case 1:
        	if(mBInfoBean != null){
        		// Appending to a StringBuilder turns the counts into text whatever their type, so
        		// setText gets a CharSequence.
        		holder.totalCount.setText(new StringBuilder().append(mBInfoBean.count).toString());
        		holder.hotCount.setText(new StringBuilder().append(mBInfoBean.goodList.count).toString());
        		// A non-empty shop picture URL shows the ViewPager banner; otherwise the default
        		// shop drawable is shown. storeInfo must be non-null here.
        		if(mBInfoBean.storeInfo.SHOP_PIC_URL != null && !"".equals(mBInfoBean.storeInfo.SHOP_PIC_URL)){
        			holder.businessImg.setVisibility(View.GONE);
        			holder.viewPager.setVisibility(View.VISIBLE);
        			holder.viewPager.setAdapter(mBannerPagerAdapter);
        		}else{
        			holder.viewPager.setVisibility(View.GONE);
        			holder.businessImg.setVisibility(View.VISIBLE);
        			holder.businessImg.setImageResource(R.drawable.shop_defalut);
        		}
        		
        		// The heart icon follows collectFlag on each bind, so it is correct again after
        		// the bean changes and the list redraws.
        		if(mBInfoBean.collectFlag){
        			holder.favoriteImg.setImageResource(R.drawable.business_favorite_selected);
        		}else{
        			holder.favoriteImg.setImageResource(R.drawable.business_favorite);
        		}
        	}
        	
        	holder.favoriteLay.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				// A guest is sent to LoginActivity through the activity's
    				// startActivityForResult with request code 100, so the result comes back to
    				// BusinessActivity.
    				if(!AccountInfo.isLogon){
    					Intent intent = new Intent(mContext, LoginActivity.class);
    					((BusinessActivity)mContext).startActivityForResult(intent, 100);
    				}else if(mBInfoBean != null){
    					// The request toggles the current state: collectFlag true sends 2, false
    					// sends 1.
    					int flag = 1;
    					if(mBInfoBean.collectFlag){
    						flag = 2;
    					}
    					
    					// A failure to show the progress dialog is swallowed so the request still
    					// goes out.
    					try{
    						Util.showProgressDialog(mContext, "请求中...");
    					}catch(Exception e){
    						
    					}
    					if(mFavoriteTask != null){
    						mFavoriteTask.cancel(true);
    					}
    					mFavoriteTask = new HttpTask(3, (BusinessActivity)mContext);
    					JSONObject json = new JSONObject();
    					try {
    						String kw =  Util.getVerifyString();
    						// The verify string and stored SID are sent both inside the JSON (null
    						// becomes an empty string) and as extra task parameters.
    						String sid = PreferenceUtil.getValue(mContext, "store_alliance", "SID", "");
    						json.put("CHECK_KW", kw == null ? "" : kw);
    						json.put("CHECK_SID", sid == null ? "" : sid);
    						json.put("storeId", mBInfoBean.storeInfo.ID);
    						json.put("userId", AccountInfo.mallUserId);
    						//action: 1(收藏) 2(取消收藏)
    						json.put("flag", flag);
    						json.put("VERSION", Util.getVersionName(mContext));
    						// From Honeycomb on, AsyncTask.execute runs tasks one after another,
    						// so executeOnExecutor with the thread pool lets this request run
    						// alongside other tasks. Before Honeycomb execute already runs tasks
    						// in parallel.
    						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    							mFavoriteTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/store/collect",json.toString(),kw,sid });
    						} else {
    							mFavoriteTask.executeOnExecutor(
    									AsyncTask.THREAD_POOL_EXECUTOR, new String[] {"http://203.0.113.10:8080/client_new/v1/store/collect",
    											json.toString(),kw,sid });
    						}
    					} catch (JSONException e) {
    						// A JSON error is only logged, and the task is then never executed.
    						LogUtil.w("BusinessAdapter", e.toString());
    					}
    				}
    			}
    		});
        	
        	holder.shareLay.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				try{
	    				String imageurl = "";
	    				String url =  "";
	    				String content = "";
	    				String title = "";
		    			// Uses the activity's ShareModel when it has one. Otherwise it falls back
		    			// to the share-to-friend string, a fixed link, WelcomeActivity.TEST_IMAGE
		    			// and an empty title. Any exception is logged and shown as a short failure
		    			// toast.
		    			ShareModel shareModel = ((BusinessActivity)mContext).getShareModel();
		    			//分享模型数据
		    			if(null != shareModel){
		    				title = shareModel.getShareTitle();
		    				content = shareModel.getShareContent();
		    				imageurl = shareModel.getShareImgUrl();
		    				url = shareModel.getShareUrl();
		    			}else {
		    				content = mContext.getString(R.string.share_to_friend_content);
							url = "http://share.example/zw";
							imageurl = WelcomeActivity.TEST_IMAGE;
		    			}
		    			Util.showShare(1,false,null,  content, null ,  imageurl, url,   title, mContext);
    				}catch(Exception e){
    					LogUtil.w("BusinessActivity", "onClick", e);
    					Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
    				}
    			}
    			
    		});
        	
        	// Opens the category page with an empty shelf id and no taskType extra, unlike the
        	// more link.
        	holder.total_lay.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				if(mBInfoBean != null){
    					Intent intent = new Intent(mContext, BusinessCateActivity.class);
    					intent.putExtra("shelfId", "");
    					intent.putExtra("cateInfoBean", ((BusinessActivity)mContext).getBCateInfoBean());
    					intent.putExtra("storeInfo", mBInfoBean.storeInfo);
    					intent.putExtra("hasShelf", ((BusinessActivity)mContext).ismShelfDataCompleted());
    					mContext.startActivity(intent);
    				}
    			}
    		});
        	
        	// Scrolls the activity's pull-refresh list to row 2. The selection is posted to the
        	// list's message queue, so it runs after the click has been handled instead of inside
        	// it.
        	holder.hot_lay.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View arg0) {
    				if(((BusinessActivity)mContext).getPullRefreshListView() != null){
    					((BusinessActivity)mContext).getPullRefreshListView().post(new Runnable() {
						
	    					@Override
	    					public void run() {
	    						((BusinessActivity)mContext).getPullRefreshListView().setSelection(2);
	    					}
	    				});
    				}
    			}
    		});
        	break;
        }
		return convertView;
	}

	/**
	 * One holder class for both layouts; only the fields of the inflated type are set and the rest
	 * stay null.
	 */
	static class ViewHolder {
        TextView goodsType; 
        ImageView goodsLeftImg;
        TextView goodsLeftName;
        TextView goodsLeftPrice;
        ImageView goodsRightImg;
        TextView goodsRightName;
        TextView goodsRightPrice;
        
        ImageView businessImg;
        ImageView favoriteImg;
        TextView totalCount;
        TextView hotCount;
        
        LinearLayout leftLay;
        LinearLayout rightLay;
        RelativeLayout goodsTypeLay;
        TextView more;
        LinearLayout favoriteLay;
        LinearLayout shareLay;
        LinearLayout total_lay;
        LinearLayout hot_lay;
        ViewPager viewPager;
    }
	
	/**
	 * Neither addData nor clearData calls notifyDataSetChanged, so the caller must do so before
	 * the list shows the change.
	 */
	public void addData(List<EntryImageBean> eBeans){
		mData.addAll(eBeans);
	}
	
	public void clearData(){
		mData.clear();
	}

	/**
	 * Replaces the store bean and rebuilds the banner. The header row picks up the new data the
	 * next time getView binds it.
	 */
	public void addBusinessInfo(BusinessInfoBean bInfoBean) {
		mBInfoBean = bInfoBean;
		this.initBannerData();
	}
	
	//实现Banner数据
	private void initBannerData() {
		// Recreates the list if it is missing and empties it, so the banner reflects only the
		// current bean.
		if(mImageUrlList == null){
			mImageUrlList = new ArrayList<String>();
		}
		mImageUrlList.clear();
		if(mBInfoBean != null && mBInfoBean.storeInfo != null && mBInfoBean.storeInfo.SHOP_PIC_URL != null && !"".equals(mBInfoBean.storeInfo.SHOP_PIC_URL)){
			mImageUrlList.add(mBInfoBean.storeInfo.SHOP_PIC_URL);
			// The list holds at most the single shop picture here, so this builds one page; the
			// tag stores its index.
			for (int i = 0; i < mImageUrlList.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				if(!Util.isEmpty(mImageUrlList.get(i)))
				mFb.display(imageView, mImageUrlList.get(i));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);
				imageView.setTag(Integer.valueOf(i));
			}
			
			// Tells the pager to read getCount again, so a banner attached before the data arrived
			// shows the new page.
			mBannerPagerAdapter.notifyDataSetChanged();
		}
	}
	
	public BusinessInfoBean getBusinessInfoBean(){
		return mBInfoBean;
	}

}
