/*
 * Shows the current F8 sequence list and lets a logged-in user buy one entry per tap. onCreate
 * finds the views, wires the click listener, defaults payment to phone billing and requests the
 * sequence info. The request callback either fills the list or closes the screen. Buying needs a
 * logged-in user with a real name and ID card; otherwise the login or account edit screen opens
 * and onActivityResult picks the flow back up. A successful order (S == 1) shows the drawn
 * sequence, pops a prize dialog when that sequence ends in 8, and reloads the list.
 */
package com.brinofen.store.lotto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.store.lotto.adapter.F8SeqAdapter;
import com.brinofen.store.lotto.entity.F8Seq;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.AddF8OrderOperate;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetF8InfoOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.DigestUtil;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;
import com.brinofen.store.lotto.view.BounsConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseLotteryF8Activity extends BaseActivity{
	/**
	 * Request code for the account edit screen; its OK result leads to submit in onActivityResult.
	 */
	private final int REQUEST_ACCOUNT_INFO_EDIT = 10000;
	private final int REQUEST_PAY = 1000;
	private Button buttonBack;
	private Button buttonSubmit;
	private Button buttonPayWay;
	private ImageButton imageButtonRefresh;
	private TextView textViewTips;
	private TextView textViewCurrentNum;
	private TextView textViewGamesContent;
	private ListView listViewSeqs;
	private static String GAME_ID_F8="F8";
	private F8SeqAdapter seqAdapter;
	private User user;
	/**
	 * Holds one of the PAY_METHOD codes and is sent as the "payway" order parameter.
	 */
	private String payMethod;
	private static final String PAY_METHOD_SHOP = "1";
	private static final String PAY_METHOD_M = "2";
	private static final String PAY_METHOD_PHONE = "3";
	/**
	 * Rebuilt from each sequence info reply.
	 */
	private List<F8Seq> seqList;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		setContentView(Resource.getResourceByName(this.mLayoutClass, "cp_choose_lottery_f8"));
		findViews();
		addAction();
		initData();
		// The waiting dialog is shown here because requestIssue does not show one itself; its
		// callback closes it.
		showWaitingDialog();
		requestIssue();
	}
	
	private void findViews(){
		buttonBack = (Button) this.findViewById(Resource.getResourceByName(this.mIdClass, "buttonBack"));
		buttonSubmit = (Button) this.findViewById(Resource.getResourceByName(this.mIdClass, "buttonSubmit"));
		buttonPayWay = (Button) this.findViewById(Resource.getResourceByName(this.mIdClass, "buttonPayWay"));
		imageButtonRefresh = (ImageButton) this.findViewById(Resource.getResourceByName(this.mIdClass, "imageButtonRefresh"));
		listViewSeqs = (ListView) this.findViewById(Resource.getResourceByName(this.mIdClass, "listViewSeqs"));
		textViewTips = (TextView) this.findViewById(Resource.getResourceByName(this.mIdClass, "textViewTips"));
		textViewCurrentNum = (TextView) this.findViewById(Resource.getResourceByName(this.mIdClass, "textViewCurrentNum"));
		textViewGamesContent = (TextView) this.findViewById(Resource.getResourceByName(this.mIdClass, "textViewGamesContent"));
	}
	
	private void addAction(){
		buttonBack.setOnClickListener(buttonClickListener);
		buttonSubmit.setOnClickListener(buttonClickListener);
		buttonPayWay.setOnClickListener(buttonClickListener);
		imageButtonRefresh.setOnClickListener(buttonClickListener);
		textViewGamesContent.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void initData(){
		user = getLotto().getUser(this);
		// The default must match the label, because the dialog changes both values together.
		payMethod = PAY_METHOD_PHONE;
		buttonPayWay.setText("话费支付");
	}
	
	private void requestIssue() {
		final GetF8InfoOperate getF8InfoOperate = new GetF8InfoOperate();
		getF8InfoOperate.asyncRequest(null,new BaseOperate.AsyncRequestCallBack(){

			@Override
			public void callBack() {
				closeWaitingDialog() ;
				// checkResponseAndShowMsg shows the server message itself. Any failed reply closes
				// the activity, including one from a manual refresh.
				if(getF8InfoOperate!=null&&getF8InfoOperate.checkResponseAndShowMsg(getApplicationContext())){
					showViews(getF8InfoOperate);
				}else{
					finish();//如果当前期没有获取到，关闭
				}
			}
			
		});
	}
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// View ids are resolved by name through Resource on every click rather than through
			// compiled constants.
			int vId = v.getId();
			if(vId==Resource.getResourceByName(mIdClass, "buttonBack")){
				finish();
			}else if(vId==Resource.getResourceByName(mIdClass, "buttonSubmit")){
				// When checkLogin returns false, nothing more happens here.
				if(checkLogin(true, REQUEST_CODE_LOGIN)){
					// An incomplete profile opens the account edit screen. Its OK result reaches
					// onActivityResult, which calls submit once both fields are filled.
					if(StringUtils.isBlank(user.getIdcard()) ||StringUtils.isBlank(user.getRealname())){
						startOtherActivity(AccountInfoEditActivity.class, null, REQUEST_ACCOUNT_INFO_EDIT);
					}else{
						submit();
						// The label changes as soon as the order request starts, before its result
						// arrives.
						buttonSubmit.setText("再来一次");
					}
				}
			}else if(vId==Resource.getResourceByName(mIdClass, "imageButtonRefresh")){
				// Refresh shows the dialog here for the same reason as in onCreate.
				showWaitingDialog();
				requestIssue();
			}else if(vId==Resource.getResourceByName(mIdClass, "buttonPayWay")){
				showChoosePayMethodDialog();
			}
			
		}
		
	};
	
	private void showViews(GetF8InfoOperate getF8InfoOperate) {
		List<JSONObject> array = getF8InfoOperate.getArrayList();
		seqList = constructSeqListByJsonArray(array);
		// The adapter is created on the first reply only; later replies swap in the new list and
		// notify, so the ListView keeps one adapter.
		if(seqAdapter==null){
			seqAdapter = new F8SeqAdapter(this);
			seqAdapter.setSeqList(seqList);
			listViewSeqs.setAdapter(seqAdapter);
		}else{
			seqAdapter.setSeqList(seqList);
			seqAdapter.notifyDataSetChanged();
		}
		// The current sequence "XH" is read from the top-level response object, not from the list
		// items.
		textViewCurrentNum.setText("当前序号:"+getF8InfoOperate.getmObject().optString("XH"));
	}

	private void showChoosePayMethodDialog() {
		new AlertDialog.Builder(this).setTitle("请选择支付方式")
		.setItems(new String[] { "商城币", "话费支付" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Item 0 maps to PAY_METHOD_SHOP and item 1 to PAY_METHOD_PHONE.
				if (which == 0) {
					payMethod = PAY_METHOD_SHOP;
					buttonPayWay.setText("商城币支付");
				} else if (which == 1) {
					payMethod = PAY_METHOD_PHONE;
					buttonPayWay.setText("话费支付");
				} 
			}
		}).show();
	}
	
	/**
	 * Returns an empty list, never null, for a null or empty input; otherwise one F8Seq per JSON
	 * object, in the same order.
	 */
	private List<F8Seq> constructSeqListByJsonArray(List<JSONObject> array){
		List<F8Seq> retList = new ArrayList<F8Seq>();
		if(array!=null&&array.size()>0){
			int arraySize = array.size();
			for(int i=0;i<arraySize;i++){
				JSONObject obj = array.get(i);
				F8Seq f8Seq = constructSeqByObj(obj);
				retList.add(f8Seq);
			}
			return retList;
		}else{
			return retList;
		}
	}
	
	private F8Seq constructSeqByObj(JSONObject obj){
		F8Seq retObj = new F8Seq();
		// optString yields an empty string for a missing key, so every F8Seq gets non-null fields.
		retObj.setMobileNo(obj.optString("MOB"));
		retObj.setSeq(obj.optString("XH"));
		return retObj;
	}
	
	private void showSubmitDialog(){
		DialogUtil.showAlertMsg(this, "提示", "确认提交吗？", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submit();
			}
		},"取消");
	}
	
	private void submit(){
		// Without a user or channel id, no order is sent and checkLogin is called without a
		// request code.
		if(user!=null && user.getChannelid()!=null){
			showWaitingDialog();
			final AddF8OrderOperate addF8OrderOperate = new AddF8OrderOperate();
			Map<String,String> params = new HashMap<String,String>();
			// Each request orders a single entry. "param" is built by DigestUtil from the user's
			// mobile and password.
			params.put("count", "1");
			params.put("payway", payMethod);
			params.put("PartnerCode", "241");
			params.put("channelId", user.getChannelid());
			params.put("param", DigestUtil.getUserParamVal(user.getMobile(), user.getPassword()));
			addF8OrderOperate.asyncRequest(params,new BaseOperate.AsyncRequestCallBack(){
	
				@Override
				public void callBack() {
					closeWaitingDialog();
					if(addF8OrderOperate!=null && addF8OrderOperate.checkResponseAndShowMsg(getApplicationContext())){
						// Any S other than 1 leaves the screen unchanged after the server message.
						if(addF8OrderOperate!=null && addF8OrderOperate.getS()==1 ){//S=1=》购买成功
							String seq = addF8OrderOperate.getSeq();
							// Only the last character is checked: "1238" opens the prize dialog
							// with the order id, while "1234" only updates the tip text.
							if("8".equals(seq.substring(seq.length()-1, seq.length()))){//尾数为8的
								BounsConfirmDialog dialog = new BounsConfirmDialog(ChooseLotteryF8Activity.this,
										"感谢您参与逢八天天奖活动，您本次参与抽奖序号为:"+seq+"中奖订单号为:"+addF8OrderOperate.getOrderId(), "订单详情",
										new View.OnClickListener(){
											@Override
											public void onClick(View v) {
												// The detail button opens the order list with st "2"
												// and closes this screen.
												Intent intent = new Intent(ChooseLotteryF8Activity.this, LotteryOrderListActivity.class);
												intent.putExtra("st", "2");
												startActivity(intent);
												ChooseLotteryF8Activity.this.finish();	
											}
								}, "关闭",
								new View.OnClickListener(){
									@Override
									public void onClick(View v) {}
								});
								dialog.show();
							}
							textViewTips.setText("恭喜您参与抢8成功，您抽中的序号为:"+seq) ;
							buttonSubmit.setText("再来一次");
							// The list reloads after each purchase. No waiting dialog is shown
							// first, but the callback still calls closeWaitingDialog.
							requestIssue();
						}
					}
				}
				
			});
		}else{
			checkLogin(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CODE_LOGIN is the login result from checkLogin. The user is loaded again,
		// and if the profile is still incomplete the account edit screen opens. No submit happens
		// from this branch.
		if(requestCode==REQUEST_CODE_LOGIN && resultCode==RESULT_OK){
			user = getLotto().getUser(this);
			if(checkLogin(true, REQUEST_CODE_LOGIN)){
				if(StringUtils.isBlank(user.getIdcard()) ||StringUtils.isBlank(user.getRealname())){
					startOtherActivity(AccountInfoEditActivity.class, null, REQUEST_ACCOUNT_INFO_EDIT);
				}
			}
		}else if(requestCode==REQUEST_ACCOUNT_INFO_EDIT && resultCode==RESULT_OK ){
			// Unlike the login branch, this branch places the order once the reloaded profile has
			// both a real name and an ID card.
			user = getLotto().getUser(this);
			if(checkLogin(true, REQUEST_CODE_LOGIN)){
				if(StringUtils.isBlank(user.getIdcard()) ||StringUtils.isBlank(user.getRealname())){
					startOtherActivity(AccountInfoEditActivity.class, null, REQUEST_ACCOUNT_INFO_EDIT);
				}else{
					submit();
				}
			}
		}
	}
	
	
}
