/*
 * Shows one page of local-life buttons in the app_item layout. The constructor copies at most
 * APP_PAGE_SIZE entries for the given page, and getView draws each entry's icon, styled name and
 * hot marker. getItem returns the copied entry at a position within the page, not within the full
 * list. Icons given as http addresses load through a FinalBitmap instance whose disk cache uses
 * the path obtained for "ad"; other icon values are resolved as local drawable names.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.LocalLifeModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MainLocalAdapter extends BaseAdapter {

    private Context mContext;
    private List<LocalLifeModel> mLocalBtnList;
    private FinalBitmap mFb;
    //应用每页显示的数量个数
	public static final int APP_PAGE_SIZE = 8;
    
    public MainLocalAdapter(Context context, List<LocalLifeModel> listBtn, int currentPage) {
        String mCachePath = CacheInFileUtils.getCachePath(context, "ad");
        mContext = context;
        mFb = FinalBitmap.create(mContext);
        mFb.configDiskCachePath(mCachePath);
        // Page window: page 2 covers indices 16 to 23. With 20 buttons only 16 to 19 are copied,
        // and a page past the end gives an empty adapter.
        int startIndex = currentPage * APP_PAGE_SIZE;
        int endIndex = startIndex + APP_PAGE_SIZE;
        mLocalBtnList = new ArrayList<LocalLifeModel>();
        for (int i = startIndex; i < listBtn.size() && i < endIndex; i++) {
        	mLocalBtnList.add(listBtn.get(i));
        }
    }

    @Override
    public int getCount() {
        return mLocalBtnList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLocalBtnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalItem appItem;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item, null);
            appItem = new LocalItem();
            appItem.mAppIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            appItem.mHotIcon = (ImageView) convertView.findViewById(R.id.local_item_hot);
            appItem.mAppName = (TextView) convertView.findViewById(R.id.tvAppName);
            convertView.setTag(appItem);
        } else {
            appItem = (LocalItem) convertView.getTag();
        }

        LocalLifeModel item = mLocalBtnList.get(position);
        String us = item.getBtnImg();
 		// Remote icons start with "http"; other values name a drawable, with a trailing ".png"
 		// removed first, so "food.png" is looked up as "food".
 		if (us.startsWith("http")) {
 			setImg(us, appItem.mAppIcon);
 		} else {
 		    if(us.endsWith(".png")){
    		    us = us.substring(0, us.length()-4);
    		}
    		appItem.mAppIcon.setImageResource(Util.getImgIdByImgName(mContext, us)); 
 		} 
        Util.setTextColorSizeName(appItem.mAppName, item.getColor(), item.getSize(), item.getBtnName());
        String hot = item.getHot();//热点标念
        // Only "1" shows the hot marker; other values set it GONE so a recycled row drops a marker
        // left from its previous item.
        if("1".equals(hot)){
        	appItem.mHotIcon.setVisibility(View.VISIBLE);
        }else{
        	appItem.mHotIcon.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    class LocalItem {
        ImageView mAppIcon;
        TextView mAppName;
        ImageView mHotIcon;
    }
    
    private void setImg(String paramString, ImageView paramImageView) {
		// Null or one-character addresses are ignored, leaving whatever image the view already
		// has; otherwise FinalBitmap is given local_nomal as the placeholder drawable.
		if ((paramString == null) || (paramString.length() <= 1))
			return;
		mFb.display(paramImageView, paramString, R.drawable.local_nomal);
	}
    
    /**
     * Replaces the view's image with the bitmap and then starts the fade-in animation from Util on
     * that view.
     */
    public void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		imageView.startAnimation(Util.getFadeInAnimation());
	}

}
