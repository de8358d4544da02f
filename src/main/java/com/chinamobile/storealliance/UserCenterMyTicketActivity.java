/*
 * Shows four ticket areas: gift opens MyGiftActivity directly, while team, voucher and coup set
 * type 1, 2 or 3 and open UserCodeTabActivity with that value as user_code_type. The type field
 * passes the choice from onClick to the private no-argument startActivity, so it must be set
 * before that call.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class UserCenterMyTicketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keeps the last value set by a team, voucher or coup tap; a gift tap leaves it unchanged.
     */
    private int type; //用户编码类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ticket);
        setHeadTitle("我的票券");

        findViewById(R.id.area_my_ticket_gift).setOnClickListener(this);
        findViewById(R.id.area_my_ticket_coup).setOnClickListener(this);
        findViewById(R.id.area_my_ticket_team).setOnClickListener(this);
        findViewById(R.id.area_my_ticket_voucher).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.area_my_ticket_gift:
                // The gift area takes no type and opens its own screen.
                Intent intent = new Intent(this, MyGiftActivity.class);
                startActivity(intent);
                break;
            case R.id.area_my_ticket_team:
                type = 1;
                startActivity();
                break;
            case R.id.area_my_ticket_voucher:
                type = 2;
                startActivity();
                break;
            case R.id.area_my_ticket_coup:
                type = 3;
                startActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Opens UserCodeTabActivity with the current type; for example a voucher tap sends 2.
     */
    private void startActivity() {
        Intent intent = new Intent(this, UserCodeTabActivity.class);
        intent.putExtra("user_code_type", type);
        startActivity(intent);
    }
}
