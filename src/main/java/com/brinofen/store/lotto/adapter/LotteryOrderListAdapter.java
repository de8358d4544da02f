/*
 * Binds each order record, a string-keyed map, into an expandable list row that shows the order
 * number, time, issue, bet amount, channel and a game image. Tapping a row flips the openstatues
 * flag in that same map and calls notifyDataSetChanged, so getView redraws the row with its bottom
 * button bar shown or hidden. The two buttons hand the row's map, a buy-again flag and the parsed
 * selecttype to gotoDetailPage, which needs the constructing Context to be a
 * LotteryOrderListActivity.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.store.lotto.LotteryOrderListActivity;
import com.brinofen.store.lotto.config.Games;
import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单列表适配器
 */
public class LotteryOrderListAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * The app package's generated R$layout and R$id classes, loaded reflectively so ids can be
	 * looked up by name; if loading fails the exception is printed and they stay null.
	 */
	Class mLayoutClass = null;
	Class mIdClass = null;
	private Context context;

	public LotteryOrderListAdapter(Context context, List<Map<String, Object>> dataList) {
		super(context, 0, dataList);
		try {
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		this.context = context;
	}

	@Override
	// 重载这个方法来自定义行
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView;

		// 实现列表的显示缓存
		ViewHolder viewHolder;
		// A new row inflates the layout and finds each child once into a ViewHolder kept as its
		// tag. A recycled row reuses that holder, so every field below must be set on each call to
		// replace the previous row's values.
		if (convertView == null) {
			resultView = LayoutInflater.from(getContext()).inflate(Resource.getResourceByName(mLayoutClass, "cp_lottery_order_list_item"), null);
			viewHolder = new ViewHolder();
			viewHolder.linearLayoutMain = (LinearLayout)resultView.findViewById(Resource.getResourceByName(mIdClass, "linearLayoutMain"));
			viewHolder.linearLayoutButtom = (LinearLayout)resultView.findViewById(Resource.getResourceByName(mIdClass, "linearLayoutButtom"));
			viewHolder.orderId = (TextView) resultView.findViewById(Resource.getResourceByName(mIdClass, "orderId"));
			viewHolder.orderDate = (TextView) resultView.findViewById(Resource.getResourceByName(mIdClass, "orderDate"));
			viewHolder.stage = (TextView) resultView.findViewById(Resource.getResourceByName(mIdClass, "stage"));
			viewHolder.money = (TextView) resultView.findViewById(Resource.getResourceByName(mIdClass, "money"));
			viewHolder.image = (ImageView) resultView.findViewById(Resource.getResourceByName(mIdClass, "image"));
			viewHolder.buttonGotoBuy = (Button) resultView.findViewById(Resource.getResourceByName(mIdClass, "buttonGotoBuy"));
			viewHolder.buttonGotoDetail = (Button) resultView.findViewById(Resource.getResourceByName(mIdClass, "buttonGotoDetail"));
			// The channel view is found through MResource with the "id" type rather than through
			// the reflective id class.
			viewHolder.channel = (TextView) resultView.findViewById(MResource.getIdByName(context, "id", "qudao"));
			
			resultView.setTag(viewHolder);
		} else {
			resultView = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Map<String, Object> map = getItem(position);
		String gameId = map.get("gameid").toString();
		// Image ids come from the Games map keyed by gameid; with no entry the drawable is cleared
		// so a recycled row keeps no other game's image.
		Integer imageRes = Games.getInitialize().getImages(getContext()).get(map.get("gameid"));
		if (imageRes == null) {
			viewHolder.image.setImageDrawable(null);
		} else {
			viewHolder.image.setImageDrawable(getContext().getResources().getDrawable(imageRes));
		}
		viewHolder.orderId.setText("订单号：" + map.get("orderId"));
		viewHolder.orderDate.setText("时间：" + map.get("createtime"));
		viewHolder.stage.setText("第 " + map.get("issueno") + " 期");
		// The amount appears twice: once in the full label and once as the part passed to
		// convertRedColor as its second argument.
		viewHolder.money.setText(StringUtils.convertRedColor("投注金额：￥" + map.get("betamount"), "￥" + map.get("betamount")));
		viewHolder.channel.setText("购买渠道：" + transChannelId2Name(map.get("channelid").toString()));
		
		// Only the exact string "true" counts as expanded; an absent flag or any other value hides
		// the bottom bar.
		if (map.get("openstatues") == null || !"true".equals(map.get("openstatues"))) {
			viewHolder.linearLayoutButtom.setVisibility(View.GONE);
		} else {
			viewHolder.linearLayoutButtom.setVisibility(View.VISIBLE);
			// For these five game ids the expanded bar hides the buy-again button and leaves only
			// the detail button.
			if ("SPF".equals(gameId) 
					|| "JQC".equals(gameId) 
					|| "QB6".equals(gameId) 
					|| "RXJ".equals(gameId)
					|| "SJBDG".equals(gameId)) {
				viewHolder.buttonGotoBuy.setVisibility(View.GONE);
			} else {
				viewHolder.buttonGotoBuy.setVisibility(View.VISIBLE);
			}
		}
		// Listeners are created on every bind, so each captures the map of the row now shown, not
		// the row the recycled view held before.
		viewHolder.linearLayoutMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag lives in the data map rather than on the view, so it survives recycling
				// and scrolling.
				if (map.get("openstatues") == null || !"true".equals(map.get("openstatues"))) {
					map.put("openstatues", "true");
				} else {
					map.put("openstatues", "false");
				}
				notifyDataSetChanged();
			}
		});
		//再购买
		viewHolder.buttonGotoBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty selecttype becomes -1; any other value is parsed, so "3" gives
				// 3. The true argument marks the buy-again path, and the detail button below
				// passes false.
				gotoDetailPage((HashMap<String, Object>) map, true, Integer.valueOf(map.get("selecttype") == null || "".equals(map.get("selecttype").toString()) ? "-1" : map.get("selecttype").toString()));
			}
		});
		//查看详情
		viewHolder.buttonGotoDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoDetailPage((HashMap<String, Object>) map, false, Integer.valueOf(map.get("selecttype") == null || "".equals(map.get("selecttype").toString()) ? "-1" : map.get("selecttype").toString()));
			}
		});
		return resultView;
	}
	
	// 将投注渠道数字转换为文字形式
	private String transChannelId2Name(String channelId) {
		// Matches the channel id string exactly against ten known ids; any other id, including an
		// empty one, yields null.
		String retStr = null;
		if ("241".equals(channelId)) {
			retStr = "mo生活客户端Android版";
		} else if ("1001".equals(channelId)) {
			retStr = "mo生活网站";
		} else if ("1002".equals(channelId)) {
			retStr = "移动彩票客户端";
		} else if ("1003".equals(channelId)) {
			retStr = "互动屏";
		} else if ("1004".equals(channelId)) {
			retStr = "短信购彩";
		} else if ("1005".equals(channelId)) {
			retStr = "POS购彩";
		} else if ("1006".equals(channelId)) {
			retStr = "逢8天天奖";
		} else if ("1007".equals(channelId)) {
			retStr = "定投套餐";
		} else if ("9999".equals(channelId)) {
			retStr = "后台批量购（送）彩";
		} else if ("100110".equals(channelId)) {
			retStr = "mo生活客户端IOS版";
		}
		return retStr;
	}
	
	// 详情页面
	private void gotoDetailPage(HashMap<String, Object> map, boolean flag, int selecttype) {
		((LotteryOrderListActivity)context).gotoDetailPage(map, flag, selecttype);
	}

	/**
	 * Holds the child views found once per inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {
		LinearLayout linearLayoutMain;
		LinearLayout linearLayoutButtom;
		TextView orderId;
		TextView orderDate;
		TextView stage;
		TextView money;
		TextView channel;
		ImageView image;
		Button buttonGotoBuy;
		Button buttonGotoDetail;
	}

}
