/*
 * Shows one scenic spot passed in the launching intent: a swipeable image gallery, its address
 * with a map link, and a ticket offer. Three requests share the XMLHttpTaskListener callbacks and
 * are told apart by headerId. The image list and the traffic lookup start in onCreate, and the
 * price list starts only after the traffic lookup succeeds or fails. imageList backs the pager
 * adapter and grows as image paths arrive, while priceList keeps the pMode 0 tickets used by the
 * buy and more-tickets buttons.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.task.DrawableDownloadTask;
import com.chinamobile.storealliance.task.XMLHttpTask;
import com.chinamobile.storealliance.task.XMLHttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.xmlparser.ParserModel;
import com.chinamobile.storealliance.xmlparser.SceneryImageParser;
import com.chinamobile.storealliance.xmlparser.SceneryPriceParser;
import com.chinamobile.storealliance.xmlparser.SceneryTrafficParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class SceneryDetailActivity extends BaseActivity implements
		XMLHttpTaskListener {

	private static final String LOG_TAG = "SceneryDetailActivity";
	/**
	 * Request ids passed to XMLHttpTask and echoed back as headerId; they must all differ so
	 * onSuccess and onException can route each result.
	 */
	private static final int GET_SCENERY_IMG = 1;
	private int TRAFFIC_SEARCH = 2;
	private int GET_PRICE_LIST = 3;
	private Scenery scenery;
	private ViewPager pager;
	private ArrayList<ImageView> imageList;
	private ArrayList<Scenery.Price> priceList;
	/**
	 * Filled from the traffic response and passed to the map launcher; they keep their default 0.0
	 * if that request fails.
	 */
	private double lat;
	private double lon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenery_detail_msg);
		scenery = (Scenery) getIntent().getSerializableExtra("SCENERY");
		if (scenery != null) {
			setHeadTitle(scenery.name);
		}
		pager = (ViewPager) findViewById(R.id.img);
		// Only the traffic request shows the progress dialog; the image request runs alongside it
		// without one.
		searchRT();
		getSceneryImg();
		imageList = new ArrayList<ImageView>();
		priceList = new ArrayList<Scenery.Price>();
		// A placeholder gives the pager one page before any image is known, and it becomes the
		// slot for image path 0.
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.hot);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setClickable(false);
		imageList.add(img);
		pager.setAdapter(new ImageListAdapter());
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.scenery_detail).setOnClickListener(this);
		findViewById(R.id.scenery_route).setOnClickListener(this);
	}

	private void getSceneryImg() {
		SceneryImageParser parserModel = new SceneryImageParser();
		parserModel.sceneryId = scenery.id;
		XMLHttpTask task = new XMLHttpTask(GET_SCENERY_IMG, this, parserModel);
		task.execute("http://tcopenapi.17usoft.com/handlers/scenery/queryhandler.ashx");
	}

	private void searchRT() {
		SceneryTrafficParser parserModel = new SceneryTrafficParser();
		parserModel.sceneryId = scenery.id;
		XMLHttpTask task = new XMLHttpTask(TRAFFIC_SEARCH, this, parserModel);
		task.execute("http://tcopenapi.17usoft.com/handlers/scenery/queryhandler.ashx");
		showInfoProgressDialog();
	}

	/**
	 * Called only from the traffic callbacks, so prices load after the traffic step whether it
	 * succeeded or failed.
	 */
	private void doSearch() {
		SceneryPriceParser parserModel = new SceneryPriceParser();
		parserModel.sceneryId = scenery.id;
		XMLHttpTask task = new XMLHttpTask(GET_PRICE_LIST, this, parserModel);
		task.execute("http://tcopenapi.17usoft.com/handlers/scenery/queryhandler.ashx");
	}

	@Override
	public void onSuccess(int headerId, ParserModel xmlToModel) {
		// Results arriving while the screen is closing are dropped so no views are touched.
		if (isFinishing()) {
			return;
		}
		// Hiding on every success is harmless for requests that never showed the dialog.
		hideInfoProgressDialog();
		if (headerId == GET_PRICE_LIST && xmlToModel instanceof SceneryPriceParser) {
			LogUtil.v(LOG_TAG, "GET_PRICE_LIST");
			SceneryPriceParser model = (SceneryPriceParser) xmlToModel;
			if (model.priceList == null) {
				return;
			}
			for (Scenery.Price price : model.priceList) {
				// Only tickets with pMode 0 are kept; the first one kept is the one shown and
				// ordered.
				if (price.pMode == 0) {
					priceList.add(price);
				}
			}
			// With no kept tickets the ticket block stays hidden.
			if (priceList.size() <= 0) {
				return;
			}
			findViewById(R.id.ll_ticket).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.scenery_price_name))
					.setText(priceList.get(0).ticketName);
			((TextView) findViewById(R.id.scenery_price_tc)).setText("￥"
					+ Util.getNumber(priceList.get(0).tcPrice));
			((TextView) findViewById(R.id.scenery_price_market))
					.setText("(原价: ￥"
							+ Util.getNumber(priceList.get(0).price) + ")");
			findViewById(R.id.btn_team_buy).setOnClickListener(this);
			// The more-tickets link appears only when a second ticket exists to list.
			if (priceList.size() > 1) {
				findViewById(R.id.v_line).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_more_ticket).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_more_ticket).setOnClickListener(this);
			}
		} else if (headerId == TRAFFIC_SEARCH
				&& xmlToModel instanceof SceneryTrafficParser) {
			SceneryTrafficParser trafficModel = (SceneryTrafficParser) xmlToModel;
			if (scenery.address.length() > 0) {
				((TextView) findViewById(R.id.scenery_address)).setText(scenery.address);
			}
			((TextView) findViewById(R.id.scenery_name)).setText(scenery.name);
			lon = trafficModel.longitude;
			lat = trafficModel.latitude;
			findViewById(R.id.take_to).setOnClickListener(this);
			doSearch();
		} else if (headerId == GET_SCENERY_IMG
				&& xmlToModel instanceof SceneryImageParser) {
			SceneryImageParser model = (SceneryImageParser) xmlToModel;
			if (TextUtils.isEmpty(model.baseUrl)) {
				return;
			}
			int size = model.imagePathList.size();
			String imgSize = getMaxSize(model.imageSizeList);
			StringBuffer sb = new StringBuffer();
			// Index 0 reuses the placeholder made in onCreate and every later index gets a new
			// one, so imageList.get(i) stays aligned with imagePathList.get(i) even when a path is
			// empty and no download starts for it.
			for (int location = 0; location < size; location++) {
				if (location != 0) {
					ImageView img = new ImageView(this);
					img.setImageResource(R.drawable.hot);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setClickable(false);
					imageList.add(img);
				}
				if (TextUtils.isEmpty(model.imagePathList.get(location))) {
					continue;
				}
				if (sb.length() != 0) {
					// The buffer is reused across paths, so it is emptied before each URL is
					// built.
					sb.delete(0, sb.length());
				}
				// The URL is baseUrl, then the chosen size, a slash and the path; with size
				// "480_360" and path "a.jpg" it ends in "480_360/a.jpg".
				String url = sb.append(model.baseUrl).append(imgSize)
						.append('/').append(model.imagePathList.get(location))
						.toString();
				// Copied to a final local so the anonymous task can find its own slot when it
				// finishes.
				final int position = location;
				DrawableDownloadTask task = new DrawableDownloadTask() {
					@Override
					protected void onPostExecute(Drawable result) {
						super.onPostExecute(result);
						imageList.get(position).setImageDrawable(result);
						// Refreshes the pager so the visible page picks up the downloaded
						// drawable.
						pager.getAdapter().notifyDataSetChanged();
					}

				};
				task.execute(url);
			}
			// Tells the pager about the placeholders added above before any download completes.
			pager.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.take_to:
			CallInstallMap.Locate(this, scenery.address, lon, lat, lon, lat);
			break;
		case R.id.scenery_detail:
			Intent intent = new Intent(this, SceneryDetailMoreActivity.class);
			intent.putExtra("SCENERY", scenery);
			startActivity(intent);
			break;
		case R.id.scenery_route:
			intent = new Intent(this, SceneryTrafficActivity.class);
			intent.putExtra("SCENERY", scenery);
			startActivity(intent);
			break;
		case R.id.btn_team_buy:
			// Ordering needs a non-empty terminalId; otherwise dialog 21 is shown instead of the
			// order screen.
			if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
				showDialog(21);
			} else {
				intent = new Intent(this, SceneryOrderActivity.class);
				// The first kept ticket is the same one displayed on this screen.
				intent.putExtra("SCENERY_PRICE", priceList.get(0));
				intent.putExtra("SCENERY_NAME", scenery.name);
				intent.putExtra("SCENERY_ID", scenery.id);
				startActivity(intent);
			}
			break;
		case R.id.tv_more_ticket:
			intent = new Intent(this, SceneryPriceActivity.class);
			intent.putExtra("http://tcopenapi.17usoft.com/handlers/scenery/queryhandler.ashx", priceList);
			intent.putExtra("SCENERY_NAME", scenery.name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int headerId) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		// A failed traffic lookup still moves on to the price request, leaving lon and lat at
		// their current values.
		if (headerId == TRAFFIC_SEARCH) {
			doSearch();
		} else if (headerId == GET_SCENERY_IMG) {
			LogUtil.w(LOG_TAG, "Get scenery image list error");
		}
	}

	/**
	 * Picks the largest size whose width, the number before '_', is below the screen width,
	 * walking the set in its sorted order and stopping at the first entry that is not below it;
	 * the first entry is the fallback when none is narrower. Example with screen width 480 and
	 * sizes "240_180", "480_360", "640_480": "240_180" is kept, "480" stops the loop, so "240_180"
	 * is returned.
	 */
	private String getMaxSize(TreeSet<String> sizeList) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		String imgSize = null;
		Iterator<String> iter = sizeList.iterator();
		imgSize = sizeList.first();
		while (iter.hasNext()) {
			String sizeItem = iter.next();
			int width = Integer.parseInt(sizeItem.substring(0,
					sizeItem.indexOf('_')));
			if (width >= mScreenWidth) {
				break;
			}
			imgSize = sizeItem;
		}
		return imgSize;
	}

	/**
	 * Pages are the ImageViews in imageList themselves, so instantiateItem returns the view and
	 * isViewFromObject compares by identity; getCount follows the list as it grows, which is why
	 * changes are followed by notifyDataSetChanged.
	 */
	private class ImageListAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return imageList == null ? 0 : imageList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageList.get(position));
			return imageList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}
}
