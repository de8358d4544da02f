/*
 * Shows three favourites areas and opens CollectActivity3 with user_code_type set by the tapped
 * area: shop 3, goods 1, business 0. The type field carries the choice from onClick to the private
 * no-argument startActivity, so it must be set before that call.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class UserCenterMyStoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the last tapped area's code; it is read only in startActivity.
     */
    private int type; //用户编码类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);
        setHeadTitle("我的收藏");

        findViewById(R.id.area_my_store_business).setOnClickListener(this);
        findViewById(R.id.area_my_store_goods).setOnClickListener(this);
        findViewById(R.id.area_my_store_shop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every tap first; the areas are then matched by id.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.area_my_store_shop:
                type = 3;
                startActivity();
                break;
            case R.id.area_my_store_goods:
                type = 1;
                startActivity();
                break;
            case R.id.area_my_store_business:
                type = 0;
                startActivity();
                break;
            default:
                break;
        }

    }

    /**
     * Opens CollectActivity3 with the current type and no intent flags.
     */
    private void startActivity() {
        Intent intent = new Intent(this, CollectActivity3.class);
        intent.putExtra("user_code_type", type);
        startActivity(intent);
    }

}
