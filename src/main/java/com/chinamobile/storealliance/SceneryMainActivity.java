/*
 * Starting screen for a scenic-spot search. The user can list nearby spots, search by a typed
 * name, or search by a city. The city comes either from the last Baidu location fix or from a
 * city-choice screen. Each search opens SceneryListActivity with a mode code stored under the
 * extra key held in TAG, plus a name or city extra where one applies. The city is first set in
 * onCreate and is replaced when the picker returns through onActivityResult. The ticket footer
 * button plays an animation and, only when it ends, opens the ticket list or starts login.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.MaterialButton;

public class SceneryMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mode codes sent to the list screen; onClick picks one per search button.
     */
    public static final int MODE_NEARBY = 0;
    public static final int MODE_SEARCH_NAME = 1;
    public static final int MODE_SEARCH_CITY = 2;
    /**
     * Used as the intent extra key for the mode code, not as a log tag.
     */
    private String TAG = "TAG";
    private EditText scenery_name;
    private TextView scenery_city;
    /**
     * Bare city name, null until a location fix or the picker supplies one; the city search
     * refuses to run while it is null.
     */
    private String city;
    private MaterialButton homeLbl;
    private MaterialButton ticketLbl;
    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int CITY_CODE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenery_main_layout);
        setHeadTitle(R.string.scenery_query);
        findViewById(R.id.showMenu).setOnClickListener(this);
        findViewById(R.id.btn_nearby_scenery).setOnClickListener(this);
        homeLbl = (MaterialButton) findViewById(R.id.shop_foot_home);
        ticketLbl = (MaterialButton) findViewById(R.id.shop_foot_sign);
        ticketLbl.setOnClickListener(this);
        scenery_name = (EditText) findViewById(R.id.et_scenery_name);
        scenery_city = (TextView) findViewById(R.id.btn_search_incheckout);
        // Static last fix; if it is null or has no city, city stays null and the label keeps its
        // layout text.
        BDLocation loc = BaiduLocationService.bdLocation;
        if (loc != null && !TextUtils.isEmpty(loc.getCity())) {
            city = loc.getCity();
            // A trailing 市 is dropped, and the shortened name is used both for display and as the
            // CITY_NAME extra.
            if (city.endsWith("市"))
                city = city.substring(0, city.length() - 1);
            // Marker text follows the city, so the label still starts with city and passes the
            // check in the city-search case.
            scenery_city.setText(city + "（定位城市）");
        }
        findViewById(R.id.btn_city_scenery_incheckout).setOnClickListener(this);
        findViewById(R.id.btn_search_sceneryname).setOnClickListener(this);
        findViewById(R.id.rl_search_incheckout).setOnClickListener(this);
    }

    private void initFoot() {
        homeLbl.setText(R.string.scenery);
        homeLbl.setTextColor(getResources().getColor(R.color.foot_selected));
        homeLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.foot_scenery, 0, 0);

        ticketLbl.setText(R.string.scenery_foot_my_ticket);
        ticketLbl.setTextColor(getResources().getColor(R.color.gray));
        ticketLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_my_ticket, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the footer shows this screen's tab as selected and the
        // ticket tab as unselected.
        initFoot();
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Captured before the switch; only the ticket case uses them, to place the animation's
        // paint point.
        int x = v.getLeft();
        int y = v.getTop();
        switch (v.getId()) {
            case R.id.btn_nearby_scenery:
                intent.setClass(SceneryMainActivity.this, SceneryListActivity.class);
                intent.putExtra(TAG, MODE_NEARBY);
                startActivity(intent);
                break;
            case R.id.btn_search_sceneryname:
                // Only an empty field is rejected; whitespace-only text still starts a search.
                if (scenery_name.getText().toString().length() < 1)
                    showToast(R.string.scenery_query_name);
                else {
                    intent.setClass(SceneryMainActivity.this, SceneryListActivity.class);
                    intent.putExtra(TAG, MODE_SEARCH_NAME);
                    intent.putExtra("SCEN_NAME", scenery_name.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.rl_search_incheckout:
                // Blocks the search until a city is known and the label begins with it.
                if (city != null && scenery_city.getText().toString().startsWith(city)) {
                    intent.setClass(SceneryMainActivity.this, SceneryListActivity.class);
                    intent.putExtra(TAG, MODE_SEARCH_CITY);
                    intent.putExtra("CITY_NAME", city);
                    startActivity(intent);
                } else
                    showToast(R.string.scenery_city_select);
                break;
            case R.id.btn_city_scenery_incheckout:
                intent.setClass(SceneryMainActivity.this, SceneryCityChangeActivity.class);
                startActivityForResult(intent, CITY_CODE);
                break;
            case R.id.shop_foot_sign:
                MaterialButton btnButton = (MaterialButton) v;
                btnButton.setAutoDo(false);
                btnButton.setPaintXY(x - v.getWidth() / 2, v.getHeight() / 2 + y);
                btnButton.startMoveRoundAnimatorNew(300);
                // Navigation waits for the animation to end, so the effect is seen before the
                // screen changes.
                btnButton.set.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 我的门票
                        if (isLogon()) {
                            Intent intent = new Intent(SceneryMainActivity.this, UserSceneryListActivity.class);
                            // CLEAR_TOP reuses an instance of the ticket list already in the task,
                            // finishing the activities above it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            doLogin();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                btnButton.set.start();
                break;
            case R.id.showMenu:
                finish();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void changeActivity() {
        // Opens the same ticket list, with the same flag, as the footer button's logged-in path.
        Intent intent = new Intent(SceneryMainActivity.this, UserSceneryListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
            if (requestCode == CITY_CODE && resultCode == 0) {
                city = data.getExtras().getString("CITY_NAME");
                // The label is set to the bare city without the marker, which still satisfies the
                // startsWith check.
                scenery_city.setText(city);
            }
    }
}
