/*
 * Shows the booking confirmation using the ORDER_ID and SCENERY_NAME extras from
 * SceneryOrderActivity, filling a shared order-success layout with the order number, the scenery
 * name and a success icon. Return simply finishes the screen. The order info button opens
 * UserSceneryListActivity and then finishes, so going back skips this confirmation.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SceneryOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

	public String orderId;
	private String scenery_name;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teambuy_order_success);
        setHeadTitle(R.string.pay_result);
        orderId = getIntent().getExtras().getString("ORDER_ID");
        scenery_name = getIntent().getExtras().getString("SCENERY_NAME");
        ((TextView)findViewById(R.id.tuan_name)).setText("订单编号："+orderId);
        // order_name is set visible explicitly before the scenery name is written into it.
        findViewById(R.id.order_name).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.order_name)).setText(scenery_name);
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_order_info).setOnClickListener(this);
        ((TextView)findViewById(R.id.buy_result)).setText("预定已成功!");
        ((TextView)findViewById(R.id.buy_result)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.success_lucky, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_order_info:
                Intent intent = new Intent(this, UserSceneryListActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }

    }
}
