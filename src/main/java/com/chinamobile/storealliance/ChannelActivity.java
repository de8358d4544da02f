/*
 * Shows a grid of service tiles with a badge counting stored messages, and opens a screen for
 * whichever tile is tapped. onCreate inflates the layout and registers this activity as the click
 * listener for every tile. onResume refreshes the badge and shows or hides the channel_139 tile
 * based on the stored area code. onClick builds one Intent per tile and starts it in a shared
 * tail. The database adapter is opened on the first resume, kept across later resumes, and closed
 * in onDestroy.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.DesUtils;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import lib.app.SlidingActivity;

public class ChannelActivity extends SlidingActivity{

	private static final String LOG_TAG = "StoreAlliance -> ChannelActivity";
	
	private TextView popNum;
	
	/**
	 * Opened once by queryMsgNum and reused; onDestroy closes it and resets it to null, so a later
	 * query would open a fresh one.
	 */
	private DBAdapter dbAdapter = null;
	
	/**
	 * Row count of the last queryAllMessageInfo result, or 0 when the cursor is null or empty.
	 */
	private int msgNum = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_channel);
        setHeadTitle(R.string.channel);
        // init must follow setContentView, because findViewById only finds views in the inflated
        // layout.
        init();
        initMenu();
	}
	
	private void init(){
		popNum = (TextView)findViewById(R.id.push_pop_num);
		
		// Every tile shares this activity's onClick, which dispatches on the view id.
		findViewById(R.id.showMenu).setOnClickListener(this);
		
		// 快捷访问
		findViewById(R.id.channel_shop).setOnClickListener(this);
		findViewById(R.id.channel_tuan).setOnClickListener(this);
		findViewById(R.id.channel_coupon).setOnClickListener(this);
		findViewById(R.id.channel_ticket).setOnClickListener(this);
		findViewById(R.id.channel_voucher).setOnClickListener(this);
		// 游戏娱乐
		findViewById(R.id.channel_cp).setOnClickListener(this);
		findViewById(R.id.channel_game).setOnClickListener(this);
		findViewById(R.id.channel_gou).setOnClickListener(this);
		findViewById(R.id.channel_scenery).setOnClickListener(this);
		// 掌厅服务
		findViewById(R.id.channel_code).setOnClickListener(this);
		findViewById(R.id.channel_shake).setOnClickListener(this);
		findViewById(R.id.channel_push).setOnClickListener(this);
		findViewById(R.id.channel_139).setOnClickListener(this);
		//第三方服务
		findViewById(R.id.channel_gift).setOnClickListener(this);
		findViewById(R.id.channel_air).setOnClickListener(this);
		findViewById(R.id.channel_hotel).setOnClickListener(this);
		findViewById(R.id.channel_movie).setOnClickListener(this);
		findViewById(R.id.channel_train).setOnClickListener(this);
	}
	
	private void initMenu(){
        setBehindContentView(R.layout.menu_frame);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		Util.setMenuSelected(this, "频道");
		// Re-querying on each resume keeps the badge current after returning from other screens.
		queryMsgNum();
		// The area code defaults to "025" when unset, which hides the tile; only the exact string
		// "0512" shows it. GONE removes the tile from the layout instead of leaving a gap.
		String areacode = setting.getString("areacode", "025");
		if("0512".equals(areacode)) {
			findViewById(R.id.channel_139).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.channel_139).setVisibility(View.GONE);
		}
		
	}
	
    private void queryMsgNum() {
    	if(dbAdapter == null) {
        	dbAdapter = new DBAdapter(this);
        	dbAdapter.open();
    	}
    	
    	Cursor cursor = null;
		try {
			cursor = dbAdapter.queryAllMessageInfo();
			// Example: a cursor with 3 rows sets msgNum to 3 and shows a badge reading "3". A null
			// or empty cursor gives 0 and makes the badge INVISIBLE, which keeps its layout space.
			if(cursor != null && cursor.getCount() > 0) {
				msgNum = cursor.getCount();
			} else {
				msgNum = 0;
			}
			
			if(msgNum > 0) {
				popNum.setVisibility(View.VISIBLE);
				popNum.setText(String.valueOf(msgNum));
			} else {
				popNum.setVisibility(View.INVISIBLE);
			}
			
		} catch(Exception e) {
			// A failed query or view update is only logged, so the badge keeps its previous state.
			Log.e(LOG_TAG, "queryMsgNum", e);
		} finally {
			// Closing in finally releases the cursor even when the query or the view update
			// throws.
			if(cursor != null) {
				cursor.close();
			}
		}
    }
    
    @Override
	public void onDestroy() {
		if(dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Each case either fills this default Intent through setClass or replaces it. The shared
		// tail below then sets CLEAR_TOP and starts whatever intent is held here.
		Intent intent = new Intent();
		switch(view.getId()) {
			case R.id.showMenu:
				slidingMenu.showMenu();
				break;
				
			case R.id.channel_shop:	// 商户导航
				// Util.isInJs chooses between the native list screen and the web page built below.
				if(Util.isInJs(this)){
					intent = new Intent(this, ShopListActivity.class);
				}else{
					intent = new Intent(this, ActionWebViewActivity.class);
					//通过WEBViEW 掌上联盟的登录
		        	String TOKEN = AccountInfo.TOKEN;
		        	String IMEI = AccountInfo.IMEI;
		        	String IMSI = AccountInfo.IMSI;
		    		try{
		    			DesUtils desUtils = new DesUtils("CHANGEME");
		    			// The token, IMEI and IMSI are joined with commas and encrypted with
		    			// DesUtils. The result becomes the token query parameter.
		    			TOKEN = desUtils.encrypt(TOKEN + "," + IMEI + "," + IMSI );
		    			
		    			// The city code is read from the "store_alliance" preferences under
		    			// "areacodeMall", with "320500" as the default.
		    			String areacode = PreferenceUtil.getValue(ChannelActivity.this, "store_alliance",
		    					"areacodeMall", "320500");
		    			String URL = "http://m.storealliance.example/he-h5-mo/jsp/travelh5/mertravelh5live.jsp?token="+TOKEN+"&sys=android&time="+
		    					System.currentTimeMillis()+"&citycode=" + areacode;
		    			intent.putExtra("URL", URL);
		    			intent.putExtra("TITLE", "折扣商户");
		    			intent.putExtra("NetworkImage", "1");
		    			intent.putExtra("SupportZoom", "1");
		    			intent.putExtra("show_bottom", true);
		    			
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
				}
				break;
			case R.id.channel_tuan:	// 团购
				intent.setClass(this, TeamBuyListNewActivity.class);
				break;
				
			case R.id.channel_coupon:	// 优惠券
				if(Util.isInJs(this)){
					intent.setClass(this, CouponListActivity.class);
				}else{
					intent = new Intent(this, ActionWebViewActivity.class);
					//通过WEBViEW 掌上联盟的登录
		        	String TOKEN = AccountInfo.TOKEN;
		        	String IMEI = AccountInfo.IMEI;
		        	String IMSI = AccountInfo.IMSI;
		    		try{
		    			DesUtils desUtils = new DesUtils("CHANGEME");
		    			TOKEN = desUtils.encrypt(TOKEN + "," + IMEI + "," + IMSI );
		    			
		    			String areacode = PreferenceUtil.getValue(ChannelActivity.this, "store_alliance",
		    					"areacodeMall", "320500");
		    			String URL = "http://m.storealliance.example/he-h5-mo/jsp/travelh5/mertravelh5coupon.jsp?token="+TOKEN+"&sys=android&time="+
		    					System.currentTimeMillis()+"&citycode=" + areacode;
		    			intent.putExtra("URL", URL);
		    			intent.putExtra("TITLE", "折扣商户");
		    			intent.putExtra("NetworkImage", "1");
		    			intent.putExtra("SupportZoom", "1");
		    			intent.putExtra("show_bottom", true);
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
				}
				break;
			case R.id.channel_ticket:	// 电子票券
				intent.setClass(this, TicketMainActivity.class);
				break;
				
			case R.id.channel_voucher:	// 电子卡券
				intent.setClass(this, VoucherListActivity.class);
				break;
				
			case R.id.channel_cp:	// 彩票
				intent = new Intent(this, com.brinofen.store.lotto.MainActivity.class);
				intent.putExtra("id", 0);
				// A null uid is replaced by an empty string so the extra is never null. Email,
				// phone and name are added only when AccountInfo.isLogon is set.
				intent.putExtra("U_ID", AccountInfo.uid == null? "" : AccountInfo.uid);
				if (AccountInfo.isLogon) {
					intent.putExtra("E_MAIL", AccountInfo.email);
					intent.putExtra("PHONE", AccountInfo.terminalId);
					intent.putExtra("NAME", AccountInfo.userName);
				}
				break;
				
			case R.id.channel_gou:	// 购
				intent = new Intent(this, B2CIndex.class);
				intent.putExtra("U_ID", AccountInfo.uid == null? "" : AccountInfo.uid);
				if (AccountInfo.isLogon) {
					intent.putExtra("E_MAIL", AccountInfo.email);
					intent.putExtra("PHONE", AccountInfo.terminalId);
					intent.putExtra("NAME", AccountInfo.userName);
				}
				break;
				
			case R.id.channel_scenery:	// 景区
				intent.setClass(this, SceneryMainActivity.class);
			    break;
				
			case R.id.channel_game:	// 游戏大厅
				intent.setClass(this, WebViewActivity.class);
				// This flag is set again by the shared tail, so it has no extra effect here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("URL", "http://m.storealliance.example/vip-lottery/appRecommend/gameCenter.html");
				intent.putExtra("TITLE", "游戏娱乐");
				break;
				
			case R.id.channel_code:	// 扫码购物
				intent = new Intent(this, CaptureActivity.class);
				break;
				
			case R.id.channel_shake:	// 摇一摇
				intent = new Intent(this, LuckyShakeActivity.class);
				break;
				
			case R.id.channel_push:	// 业务推荐
				intent = new Intent(this, PushListActivity.class);
				break;
			case R.id.channel_gift:	// 礼品卡
				intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("URL", "http://www.giftcard.example/yidong2/?act=list");
				intent.putExtra("TITLE", "礼品卡");
				intent.putExtra("NetworkImage", "1");
    			intent.putExtra("SupportZoom", "1");
				break;
			case R.id.channel_air: // 机票
				intent = new Intent(this, ActionWebViewActivity.class);
				//通过WEBViEW 掌上联盟的登录
	        	String TOKEN = AccountInfo.TOKEN;
	        	String IMEI = AccountInfo.IMEI;
	        	String IMSI = AccountInfo.IMSI;
	    		try{
	    			DesUtils desUtils = new DesUtils("CHANGEME");
	    			TOKEN = desUtils.encrypt(TOKEN + "," + IMEI + "," + IMSI );
	    			
	    			String areacode = PreferenceUtil.getValue(ChannelActivity.this, "store_alliance",
	    					"areacodeMall", "320500");
	    			// Unlike the live and coupon pages, this login URL carries a flag parameter
	    			// and no time parameter.
	    			String URL = "http://m.storealliance.example/he-h5-mo/jsp/travelh5/mertravelh5login.jsp?flag=airportclientlogin&token="+TOKEN+"&sys=android&citycode="+areacode;
	    			intent.putExtra("URL", URL);
	    			intent.putExtra("TITLE", "机票");
	    			intent.putExtra("NetworkImage", "1");
	    			intent.putExtra("SupportZoom", "1");
	    			intent.putExtra("show_bottom", true);
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
				break;
			case R.id.channel_hotel: // 酒店
				intent = new Intent(this, ActionWebViewActivity.class);
				//通过WEBViEW 掌上联盟的登录
	        	String TOKEN1 = AccountInfo.TOKEN;
	        	String IMEI1 = AccountInfo.IMEI;
	        	String IMSI1 = AccountInfo.IMSI;
	    		try{
	    			DesUtils desUtils = new DesUtils("CHANGEME");
	    			TOKEN1 = desUtils.encrypt(TOKEN1 + "," + IMEI1 + "," + IMSI1 );
	    			
	    			String areacode = PreferenceUtil.getValue(ChannelActivity.this, "store_alliance",
	    					"areacodeMall", "320500");
	    			String URL = "http://m.storealliance.example/he-h5-mo/jsp/travelh5/mertravelh5login.jsp?flag=hotelclientlogin&token="+TOKEN1+"&sys=android&citycode="+areacode;
	    			
	    			intent.putExtra("URL", URL);
	    			intent.putExtra("TITLE", "酒店");
	    			intent.putExtra("NetworkImage", "1");
	    			intent.putExtra("SupportZoom", "1");
	    			intent.putExtra("show_bottom", true);
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
				break;
			case R.id.channel_train: // 火车票
				intent.setClass(this, ActionWebViewActivity.class);
				intent.putExtra("URL", "http://wap.carrier.example/wap5/train.do?t.trflag=1");
				intent.putExtra("TITLE", "火车票");
				intent.putExtra("show_bottom", true);
				break;
			case R.id.channel_movie: // 电影
				intent = new Intent(this, MovieTabActivity.class);
				break;
			case R.id.channel_139:	// 139市民云
				try {
					// getLaunchIntentForPackage returns null when the package is not installed.
					// setFlags then throws a NullPointerException, and the catch falls back to a
					// web page. When the launch succeeds, the early return skips the shared tail.
					intent = getPackageManager().getLaunchIntentForPackage("com.android.suzhoumap");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					return;
				} catch(Exception e) {
					intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("URL", "http://wap.citizencloud.example/cx/");
					intent.putExtra("show_bottom", true);
				}
				
				break;
			default:
				// super.onClick handles any other ids, and execution still falls through to the
				// shared start below.
				super.onClick(view);
				break;
		}
		
		try {
			// setFlags replaces any flags set earlier with CLEAR_TOP alone.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch(Exception e) {
			// A launch failure, such as an activity that cannot be found, is logged as a warning
			// instead of crashing the screen.
			Log.w(LOG_TAG, e.toString());
		}
	}

	@Override
	public void changeActivity() {
		super.changeActivity();
	}
	
}
