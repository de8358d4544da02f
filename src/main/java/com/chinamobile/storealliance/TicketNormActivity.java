/*
 * Shows a menu of common ticket questions. Each row opens TicketTishiDetailActivity, and the row
 * is identified by a FLAG_ITEM number from 1 to 7. The return button closes the screen, and other
 * ids go to the base class.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class TicketNormActivity extends BaseActivity implements View.OnClickListener {
   /**
    * Extra key holding the row number, for example 3 for the ticket_notice row.
    */
   public static final String FLAG_ITEM = "FLAG_ITEM";
	@Override
	public void changeActivity() {
		 Intent intent = new Intent(this, MainActivity.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivity(intent);
         setFragmentShow(4);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.storealliance_ticket_normal_questions);
        setHeadTitle(R.string.storealliance_ticket_normal_question);
		findViewById(R.id.ticket_buy_notice).setOnClickListener(this);
		findViewById(R.id.order_msg).setOnClickListener(this);
		findViewById(R.id.ticket_notice).setOnClickListener(this);
		findViewById(R.id.ticket_notice_sec).setOnClickListener(this);
		findViewById(R.id.ticket_notice_pay).setOnClickListener(this);
		findViewById(R.id.ticket_notice_bus).setOnClickListener(this);
		findViewById(R.id.ticket_notice_success).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
	
	}

 
	@Override
	public void onClick(View v) {
        // Built before the switch, but started only in the seven question branches.
        Intent intent = new Intent(this, TicketTishiDetailActivity.class);
		switch (v.getId()) {
        case R.id.btn_return:
        	finish();
			break;
		case R.id.ticket_buy_notice:
			intent.putExtra(FLAG_ITEM, 1);
			startActivity(intent);
			break;
		case R.id.order_msg:
			intent.putExtra(FLAG_ITEM, 2);
			startActivity(intent);
			break;
		case R.id.ticket_notice:
			intent.putExtra(FLAG_ITEM, 3);
			startActivity(intent);
			break;
		case R.id.ticket_notice_sec:
			intent.putExtra(FLAG_ITEM, 4);
			startActivity(intent);
			break;
		case R.id.ticket_notice_pay:
			intent.putExtra(FLAG_ITEM, 5);
			startActivity(intent);
			break;
		case R.id.ticket_notice_bus:
			intent.putExtra(FLAG_ITEM, 6);
			startActivity(intent);
			break;
		case R.id.ticket_notice_success:
			intent.putExtra(FLAG_ITEM, 7);
			startActivity(intent);
			break;
		default:
			// Ids not listed here fall through to BaseActivity's own click handling.
			super.onClick(v);
			break;
		}
	}
}
