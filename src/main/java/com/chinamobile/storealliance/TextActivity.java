/*
 * Shows a static text page whose header, title and body depend on the integer "MODE" extra. Modes
 * 1 and 3 reveal a button that opens TeamBuyListNewActivity. Mode 1 also reveals a second button
 * that reopens this activity in mode 3 to show the agreement text as HTML.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TextActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text);
        findViewById(R.id.btn_return).setOnClickListener(this);
        // A missing extra gives 0, which falls to the default placeholder text.
        int index = getIntent().getIntExtra("MODE", 0);
        fillDate(index);
    }

    private void fillDate(int index) {
        final TextView tv = (TextView) findViewById(R.id.title);
        final TextView tv2 = (TextView) findViewById(R.id.content);
        switch (index) {
            case 1:
                setHeadTitle(R.string.text_head_cp);
                tv.setText(R.string.text_title_cp);
                tv2.setText(R.string.text_content_cp);
                // The local v is reused for the second button and cast to Button so it can be
                // relabelled before it is shown.
                View v = findViewById(R.id.text_btn);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this);
                v = findViewById(R.id.text_btn_2);
                ((Button) v).setText("查看彩票协议");
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this);
                break;
            case 2:
                setHeadTitle(R.string.text_head_9_9);
                tv.setText(R.string.text_title_9_9);
                tv2.setText(R.string.text_content_9_9);
                break;
            case 3:
                setHeadTitle("电子协议");
                tv.setText("电子协议");
                View v1 = findViewById(R.id.text_btn);
                v1.setVisibility(View.VISIBLE);
                v1.setOnClickListener(this);
                // The agreement resource is rendered as HTML, unlike the other modes' plain text.
                tv2.setText(Html.fromHtml(getResources().getString(
                        R.string.cp_agreement)));
                break;

            case 4:
                setHeadTitle("摇摇乐规则说明");
                // Mode 4 hides the title view, so only the header and the rules text remain.
                tv.setVisibility(View.GONE);
                tv2.setText(getResources().getString(R.string.shake_rules));
                break;
            default:
                setHeadTitle("活动介绍");
                tv.setText("活动介绍");
                tv2.setText("暂无内容");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.text_btn:
                Intent intent = new Intent(this, TeamBuyListNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.text_btn_2:
                intent = new Intent(this, TextActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MODE", 3);
                startActivity(intent);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
