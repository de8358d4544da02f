/*
 * Turns a list of shops into map markers that share one icon, storing each shop's list index in
 * its marker's title. A click on a marker parses that title back into an index. It then asks the
 * PopPoiBaidu callback to show a popup for that shop at the shop's coordinates.
 */
package com.chinamobile.storealliance.mapabc;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class BaiduOverlayManager extends OverlayManager {
	private String LOG_TAG = "BaiduOverlayManager";
	private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();
	private List<Shop> shopList = new ArrayList<Shop>();
	
	private boolean isSetPosition = false;
	
	BaiduMap baiduMap;
	BitmapDescriptor shopBitmap;
	
	public PopPoiBaidu popPoi;
	
	private boolean isTuan = false;
	
	/**
	 * Builds no markers and sets no click listener; shopList stays empty.
	 */
	public BaiduOverlayManager(BaiduMap baiduMap) {
		super(baiduMap);
	}
	public BaiduOverlayManager(BaiduMap baidu, List<Shop> list, BitmapDescriptor shop , PopPoiBaidu poi) {
		super(baidu);
		shopList = list;
		baiduMap = baidu;
		shopBitmap = shop;
		popPoi = poi;
		// Runs only after the fields are set, since it reads the shop list, the icon and the map.
		initOverlayOptions();
	}
	private void initOverlayOptions() {
		OverlayOptions markerOptions;
		
		for (int i = 0; i < shopList.size(); i++) {
			LogUtil.e(LOG_TAG,"baidulat = "+shopList.get(i).baidulat + ",baidulon = "+shopList.get(i).baidulon);
			// 标记的标题保存商户在列表中的下标
			markerOptions = new MarkerOptions().position(new LatLng(shopList.get(i).baidulat,shopList.get(i).baidulon))
					.icon(shopBitmap).title(i+"");
			optionsList.add(markerOptions);
		}
		baiduMap.setOnMarkerClickListener(this);
		// addToMap is inherited; the getOverlayOptions override below supplies it with
		// optionsList.
		addToMap();
	}
	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return optionsList;
	}
	/**
	 * Replaces the marker options; for clicks to work, their titles must still be indexes into
	 * shopList.
	 */
	public void setData(List<OverlayOptions> list) {
		optionsList = list;
	}
	
	
	 @Override
     public boolean onMarkerClick(Marker marker) {
			if (isSetPosition) {
				return true;
			}
			if (isTuan) {
				popPoi.dismissPopView();
				return true;
			}
             // Returning true consumes the click. For example, the third shop's marker has the
             // title "2", which opens the popup for shopList.get(2).
             if (Util.isNotEmpty(marker.getTitle())) {
				int index = Integer.parseInt(marker.getTitle());
				initShopView(index);
            }
             LogUtil.i("point", marker.getPosition().latitude+","+marker.getPosition().longitude);
             return true;
	 }
	 private void initShopView(int i) {
		Shop shop = shopList.get(i);
		popPoi.showPopViewInPoi(new LatLng(shopList.get(i).baidulat,shopList.get(i).baidulon), shop);
	}
}
