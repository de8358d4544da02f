/*
 * List variant that shows each recommendation as a row with an image, a shortened title and a
 * score bar; a click opens the item's URL. onLoadedAdList copies the Recom fields into maps and
 * installs a new MyAdapter. onNeedRefreshAd rebuilds the adapter from the cached list. Each
 * getView inflates a new row and starts an AsyncTask that downloads the image. Finished downloads
 * are recorded in the static bitMap by URL, and a repeated URL resets the earlier row's image and
 * recycles its bitmap.
 */
package com.belratix.mandroid.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belratix.mandroid.recommend.handle.MaResource;
import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.tools.TLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Track4ListView extends AdDispView {

	private ListView listView;
	
	private Track4ListView(Context context) {
		super(context);
	}
	
	public Track4ListView(Context context, String recom_tag) {
		this(context, recom_tag,null);
	}
	
	/**
	 * This path goes through the two-argument base constructor, which leaves the inherited context
	 * unset, and it never creates listView; onLoadedAdList relies on both.
	 */
	public Track4ListView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	private Track4ListView(Context context, String recom_tag, AttributeSet attrs) {
		super(context,recom_tag,attrs);
		LayoutInflater myinflater = LayoutInflater.from(context);
		// The layout and view ids are looked up by name at runtime through MaResource.
		View ctxListviewLayout = myinflater.inflate(
				MaResource.getIdByName(context,"layout","recom_listview_layout"),null);
		listView = (ListView) ctxListviewLayout.findViewById(
				MaResource.getIdByName(context, "id", "recom_listview"));

		addView(ctxListviewLayout);
	}

	@Override
	public void onLoadedAdList(List<Recom> lst) {
		// getView reads the "image", "title", "score" and "url" keys from each row map.
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lst.size(); i++) {
			Map<String, Object> rowfields = new HashMap<String, Object>();
			rowfields.put("image", lst.get(i).getImageurl());
			rowfields.put("title", lst.get(i).getTitle());
			rowfields.put("score", lst.get(i).getScore());			
			rowfields.put("url", lst.get(i).getUrl());
			rowfields.put("rawurl", lst.get(i).getRawurl());
			dataList.add(rowfields);
		}
		MyAdapter myAdapter = new MyAdapter(dataList, context);
		listView.setAdapter(myAdapter);
	}

	@Override
	public void onNeedRefreshAd(List<Recom> lst) {
		listView.removeAllViewsInLayout();
		onLoadedAdList(lst);
	}

	 class MyAdapter extends BaseAdapter {

		private List<Map<String, Object>> list;
		private LayoutInflater mInflater;

		public MyAdapter(List<Map<String, Object>> list2, Context context) {
			this.list = list2;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowViewHodler holder = null;
			Map<String, Object> rowDataM = list.get(position);
			View view = null;
			// Since holder was just set to null, this branch runs on every call, and each call
			// starts its own image download below.
			if (holder == null) {// 每次都重新创建行视图，不复用convertView
				holder = new RowViewHodler();
				view = mInflater.inflate(MaResource.getIdByName(context, "layout", "recom_list_row_layout"),null);
				holder.leftImage = (ImageColorView) view.findViewById(MaResource.getIdByName(context, "id","recom_list_row_iv"));
				holder.leftImage.setColour(0xff00ff00);
				holder.leftImage.setBorderWidth(10);
				holder.titleText = (TextView) view.findViewById(MaResource.getIdByName(context, "id", "recom_list_row_title"));
				holder.pBar = (ProgressBar) view.findViewById(MaResource.getIdByName(context, "id", "recom_list_row_progress"));
				String clkUrl = rowDataM.get("url").toString();
				MyOnClickLisener lsnr = new MyOnClickLisener(clkUrl);
				holder.leftImage.setOnClickListener(lsnr);
				holder.titleText.setOnClickListener(lsnr);
				view.setOnClickListener(lsnr);
				view.setTag(holder);
			}
			
			/** 图片数据的加载 */
			final MyAsynBitmap asyn = new MyAsynBitmap(holder.leftImage);
			System.out.println("rowDataM.get(image).toString()" + "  " + rowDataM.get("image").toString());
			asyn.execute(rowDataM.get("image").toString());
			
			/** 填充显示数据 **/
			String title = rowDataM.get("title").toString();
			// Example: a 25-character title becomes its first 20 characters plus "..."; a
			// 5-character title also gets "..." appended.
			if(title.length() > 20){
				title = title.substring(0, 20);
			}
			title = title + "...";
			holder.titleText.setText(title);
			
			Object oscore = rowDataM.get("score");
			float f = 0;
			if(oscore != null){
				f= Float.parseFloat(oscore.toString());
			}
			// The cast applies before the multiplication: a score of 3.7 gives 3*20 = 60, and a
			// score of 5 gives 100.
			holder.pBar.setProgress((int)f*20);
			return view;
		}

		class MyOnClickLisener implements View.OnClickListener {
			private String clkUrl = null;

			public MyOnClickLisener(String clkUrl) {
				this.clkUrl = clkUrl;
			}

			@Override
			public void onClick(View v) {
				// The click opens the URL with ACTION_VIEW through the view's context.
				Uri uri = Uri.parse(clkUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		}

		class MyAsynBitmap extends AsyncTask<String, Integer, Bitmap> {
		
			/**
			 * Pairs the target view, the URL and the downloaded bitmap so onPostExecute can record
			 * them in bitMap.
			 */
			private IvBm ib = new IvBm();
			

			public MyAsynBitmap(ImageView imageView) {
				ib.iv = imageView;
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					
						ib.url=params[0];
						// The image address goes through a static rewrite helper before the
						// connection is opened.
						URL url = new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(ib.url));
						conn = (HttpURLConnection) url.openConnection();
						// Connect timeout of 60000 ms.
						conn.setConnectTimeout(60000);
						conn.connect();
						is = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						ib.bm = bitmap;
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					try{
						if(is!=null){
							is.close();
						}
						if(conn!=null){
							conn.disconnect();
						}
					}catch(Throwable e){
						TLog.log(e.toString());
					}
				}
				return bitmap;
			}

			/**
			 * 运行在主线程，设置部分显示数据，并放缓存
			 */
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (ib.iv == null || result == null) {
					return;
				}
				// If the URL is already present, the earlier entry's view gets the ic_launcher
				// drawable and its bitmap is recycled. The new entry is not stored, so the map
				// keeps the old IvBm with bm null. Example: when two rows share one image URL, the
				// second download resets the first row to the launcher icon.
				if (bitMap.containsKey(ib.url)) {
					IvBm ibold = bitMap.get(ib.url);
					ibold.iv.setImageResource(MaResource.getIdByName(context, "drawable","ic_launcher"));
					if (ibold != null && ibold.bm != null
							&& ibold.bm.isRecycled() == false) {
						ibold.bm.recycle();
						ibold.bm = null;
					}
				} else {
					bitMap.put(ib.url, ib);
				}
				ib.iv.setImageBitmap(result);
			}

		}

	
	}
	
	/**
	 * Static, so it is shared by all Track4ListView instances and keyed by image URL; a
	 * ConcurrentHashMap is used.
	 */
	private static Map<String,IvBm> bitMap = new ConcurrentHashMap<String, IvBm>();
	
	class IvBm{
		public ImageView iv = null;
		public Bitmap bm = null;
		public String url = null;
	}

	final class RowViewHodler {

		protected ImageColorView leftImage;
		protected TextView titleText;
		protected TextView descText;
		protected ProgressBar pBar;
	}
}
