/*
 * Shows the draw result and prize table for one issue of a lottery game. onCreate reads type,
 * issueno and name from the launching intent and sets the title. It also sets a placeholder result
 * text from the Games name table, then calls requestData, which picks an API by game type and
 * sends gameId and issueno asynchronously. When the response checks out, createLotteryItemView
 * writes the red and blue numbers into the result view. It also adds a header row plus one row per
 * prize tier to lotteryContainer, and fills the issue, sales and pool lines from the same operate.
 */
package com.brinofen.store.lotto;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.config.Games;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetStartlottoInfoOperate;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LotteryHistoryDetailSSQActivity extends BaseActivity {

	GetStartlottoInfoOperate operate;
	/**
	 * type is sent as the gameId parameter and also chooses the API, the third column header and
	 * which prize rows are built.
	 */
	String type;
    String issueno;
	/**
	 * Besides being shown as the title, name only matters for the SPF, JQC and QB6 group, where it
	 * picks which tiers are listed.
	 */
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_lottery_history_detail_ssq"));        

		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));
		
		type = getIntent().getStringExtra("type");
		issueno = getIntent().getStringExtra("issueno");
		name = getIntent().getStringExtra("name");
		TextView tv = (TextView)findViewById(Resource.getResourceByName(mIdClass, "result"));
		// Until the response arrives, the result view shows the game's display name looked up by
		// type. createLotteryItemView overwrites it only when the red content is non-blank.
		tv.setText((CharSequence) Games.getInitialize().getNames().get(type));
		tv = (TextView)findViewById(Resource.getResourceByName(mIdClass, "title"));
		tv.setText(name);
		requestData();
	}
	
	private void requestData() {
		// SPF, JQC and QB6 use API1014_1 and every other type uses API1014_0; the operate gets the
		// same type that goes into gameId.
		if(type.equals("SPF") || type.equals("JQC") || type.equals("QB6"))
		    operate = new GetStartlottoInfoOperate(Api.API1014_1, type);
		else
		    operate = new GetStartlottoInfoOperate(Api.API1014_0, type);
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("gameId", type);
		params.put("issueno", issueno);
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack(){
			
			@Override
			public void callBack() {
				// Views are built only after a successful response; on failure the screen keeps
				// the placeholder text and an empty table.
				if(operate != null && operate.checkResponseAndShowMsg(getApplicationContext())){	
					createLotteryItemView();
				}
			}
		});
	}
	
	private void createLotteryItemView() {
		String buleContent = operate.getBluecontent();
		// The literal text null (in any case) and a blank value both become an empty string, so
		// the word null is never appended. For example, red "01 02 03 04 05 06" with blue "07"
		// yields "01 02 03 04 05 06 07", with "07" passed as the part to color blue.
		if(!StringUtils.isBlank(buleContent) && buleContent.equalsIgnoreCase("null"))
			buleContent = "";
		if(StringUtils.isBlank(buleContent))
			buleContent = "";
		if(!StringUtils.isBlank(operate.getRedcontent())){
			TextView tv = (TextView)findViewById(Resource.getResourceByName(mIdClass, "result"));
			SpannableString result = StringUtils.convertTextColor(operate.getRedcontent()+" "+buleContent,buleContent,Color.BLUE);
			tv.setText(result);
		}

		ViewGroup mLotteryContainer = (ViewGroup)findViewById(Resource.getResourceByName(mIdClass, "lotteryContainer"));
		// The first inflated row is the header. Its third column reads per-bet prize for D3 and
		// PL3 and total prize amount for every other type.
		View lotteryItemView = LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_lottery_history_detail_ssq_item"), null);
		TextView text1 = (TextView)lotteryItemView.findViewById(Resource.getResourceByName(mIdClass, "text1"));
		TextView text2 = (TextView)lotteryItemView.findViewById(Resource.getResourceByName(mIdClass, "text2"));
		TextView text3 = (TextView)lotteryItemView.findViewById(Resource.getResourceByName(mIdClass, "text3"));
		text1.setText("奖项");
		text2.setText("中奖注数");
		if(type.equals("D3") || type.equals("PL3"))
		    text3.setText("每注奖金（元）");
		else
		    text3.setText("中奖金额（元）");
		mLotteryContainer.addView(lotteryItemView);

		Object[][] contents = null;
		// Each row is {tier label, winning bet count, prize amount}, and the number of rows
		// follows the game: SSQ gets six, QLC seven, DLT eight, D3 and PL3 three (直选, 组三, 组六), and
		// PL5 one.
		if(type.equals("SPF") || type.equals("JQC") || type.equals("QB6")){
			// In this group, name picks the rows: 任选九 gives that tier alone, 胜负彩 gives the first
			// two tiers plus 任选九, and any other name gives only the first tier.
			if(name.equals("任选九"))
				contents = new Object[][]{{"任选九",operate.getThreesum(),operate.getThreemoney()}};
			else if( name.equals("胜负彩"))
			    contents = new Object[][]{{"一等奖",operate.getOnesum(),operate.getOnemoney()},
			                              {"二等奖",operate.getTwosum(),operate.getTwomoney()},
			                              {"任选九",operate.getThreesum(),operate.getThreemoney()}};
			else
				contents = new Object[][]{{"一等奖",operate.getOnesum(),operate.getOnemoney()}};
	    }
		else if(type.equals("D3") || type.equals("PL3")){
			contents = new Object[][]{{"直选",operate.getOnesum(),operate.getOnemoney()},
				                      {"组三",operate.getTwosum(),operate.getTwomoney()},
				                      {"组六",operate.getThreesum(),operate.getThreemoney()}};
		}
		else if(type.equals("PL5")){
			contents = new Object[][]{{"一等奖",operate.getOnesum(),operate.getOnemoney()}
										};
		}
		else if(type.equals("QLC")){
			contents = new Object[][]{{"一等奖",operate.getOnesum(),operate.getOnemoney()},
					                  {"二等奖",operate.getTwosum(),operate.getTwomoney()},
					                  {"三等奖",operate.getThreesum(),operate.getThreemoney()},
					                  {"四等奖",operate.getFoursum(),operate.getFourmoney()},
					                  {"五等奖",operate.getFivesum(),operate.getFivemoney()},
					                  {"六等奖",operate.getSixsum(),operate.getSixmoney()},
					                  {"七等奖",operate.getSevensum(),operate.getSevenmoney()}
		    };
		}
		else if(type.equals("DLT")){
			contents = new Object[][]{{"一等奖",operate.getOnesum(),operate.getOnemoney()},
					                  {"二等奖",operate.getTwosum(),operate.getTwomoney()},
					                  {"三等奖",operate.getThreesum(),operate.getThreemoney()},
					                  {"四等奖",operate.getFoursum(),operate.getFourmoney()},
					                  {"五等奖",operate.getFivesum(),operate.getFivemoney()},
					                  {"六等奖",operate.getSixsum(),operate.getSixmoney()},
					                  {"七等奖",operate.getSevensum(),operate.getSevenmoney()},
					                  {"八等奖",operate.getEightsum(),operate.getEightmoney()}
		    };
		}
		else if(type.equals("SSQ")){
			contents = new Object[][]{{"一等奖",operate.getOnesum(),operate.getOnemoney()},
					                  {"二等奖",operate.getTwosum(),operate.getTwomoney()},
					                  {"三等奖",operate.getThreesum(),operate.getThreemoney()},
					                  {"四等奖",operate.getFoursum(),operate.getFourmoney()},
					                  {"五等奖",operate.getFivesum(),operate.getFivemoney()},
					                  {"六等奖",operate.getSixsum(),operate.getSixmoney()},
		    };
		}
		
	    for(int i = 0; i < contents.length; i++){
		    // Each tier gets a fresh inflated row, because one view instance can have only one
		    // parent and so cannot be added to the container twice.
		    lotteryItemView = LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_lottery_history_detail_ssq_item"), null);
		    text1 = (TextView)lotteryItemView.findViewById(Resource.getResourceByName(mIdClass, "text1"));
		    text2 = (TextView)lotteryItemView.findViewById(Resource.getResourceByName(mIdClass, "text2"));
		    text3 = (TextView)lotteryItemView.findViewById(Resource.getResourceByName(mIdClass, "text3"));
		    text1.setText(contents[i][0].toString());
		    text2.setText(contents[i][1].toString());
		    text3.setText(contents[i][2].toString());
		    // Only the first two rows' amounts are red: for SSQ that is the first and second
		    // prizes, and a one-row table colors just its single row.
		    if(i < 2)
		    	text3.setTextColor(Color.RED);
		    mLotteryContainer.addView(lotteryItemView);
		}
		
	    TextView tv = (TextView)findViewById(Resource.getResourceByName(mIdClass,"issueno"));
	    // The issue line reads 第, the issue number and 期, then two spaces and the prize time.
	    tv.setText("第" + operate.getIssueno() + "期  " + operate.getPrizetime());
	    
	    tv = (TextView)findViewById(Resource.getResourceByName(mIdClass,"sale"));
	    // Only the amount with its 元 suffix is passed as the part to color red, so "本期销量：1000元"
	    // highlights "1000元"; the pool line below works the same way.
	    SpannableString result = StringUtils.convertTextColor("本期销量：" + operate.getSalemoney() + "元", 
	            operate.getSalemoney() + "元",Color.RED);
	    tv.setText(result);
	    
	    tv = (TextView)findViewById(Resource.getResourceByName(mIdClass,"pool"));
	    result = StringUtils.convertTextColor("资金累计: " + operate.getPoolmoney() + "元", operate.getPoolmoney() + "元",Color.RED);
	    tv.setText(result);
	}
	
	

}
