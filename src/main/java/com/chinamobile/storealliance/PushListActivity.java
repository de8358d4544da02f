/*
 * Builds a four-row summary of stored push messages, one row each for the sys, log, act and not
 * groups. On every resume, onResume resets the per-row state and calls initDBdate, which lazily
 * opens the DBAdapter and copies each message row into plist. initDBdate then calls
 * pareNotification, which parses each message, sorts it into a row by its numeric type, counts the
 * unread ones and takes the row's title, time and text from the first message that fills it.
 * UpdateUI then writes that state into the views. onClick opens SysPushActivity with a per-row
 * MODE extra, or the settings screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.push.model.PushDModel;
import com.chinamobile.storealliance.push.model.PushMessage;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PushListActivity extends BaseActivity
{
    private DBAdapter dbAdapter;

    /**
     * One summary per row, in the order sys, log, act, not. onResume replaces all four entries
     * with fresh objects, so counts never carry over from an earlier visit.
     */
    private ModelMessage[] list = new ModelMessage[4];
    private ArrayList<PushDModel> plist;

    /**
     * These view-id arrays run parallel to list and itemBols: index i of every array belongs to
     * the same row.
     */
    private int[] numIds = new int[] { R.id.sys_num, R.id.log_num, R.id.act_num, R.id.not_num };
    private int[] layoutIds = new int[] { R.id.ll_sys_push, R.id.ll_log_push, R.id.ll_act_push, R.id.ll_not_push };

    private int[] titleIds = new int[] { R.id.sys_title, R.id.log_title, R.id.act_title, R.id.not_title };
    private int[] timeIds = new int[] { R.id.sys_time, R.id.log_time, R.id.act_time, R.id.not_time };
    private int[] contIds = new int[] { R.id.sys_cont, R.id.log_cont, R.id.act_cont, R.id.not_cont };

    /**
     * True once a row has had at least one message of its type. Only such rows get text and a
     * click listener in UpdateUI.
     */
    private boolean[] itemBols = new boolean[4];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_list);
        setHeadTitle(R.string.push);

        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_set).setOnClickListener(this);
    }

    /**
     * Requires plist to be non-null, because rows are appended to it. onResume creates plist just
     * before calling this method.
     */
    private void initDBdate()
    {
        // The adapter is opened only once and stays open until onDestroy, so repeated resumes
        // reuse the same connection.
        if (null == this.dbAdapter)
        {
            this.dbAdapter = new DBAdapter(this);
            this.dbAdapter.open();
        }

        Cursor cursor = this.dbAdapter.queryAllMessage();
        // When the query returns no cursor or no rows, nothing is added and plist stays empty.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
            int cont_idx = cursor.getColumnIndex("M_CONTENT");
            int time_idx = cursor.getColumnIndex("M_TIME");
            int state_idx = cursor.getColumnIndex("M_STATUS");
            do
            {
                PushDModel model = new PushDModel();
                model.message = cursor.getString(cont_idx);
                model.createTime = cursor.getString(time_idx);
                model.statue = cursor.getString(state_idx);

                this.plist.add(model);
            }
            while (cursor.moveToNext());
        }
        // This call happens even when no rows were read, so the badges are still refreshed.
        pareNotification(this.plist);
    }


    /**
     * nlist is always the same object as this.plist, because initDBdate is its only caller.
     */
    private void pareNotification(ArrayList<PushDModel> nlist)
    {

        // With no messages, UpdateUI still runs, so all four badges are hidden and show "0".
        if (this.plist == null || this.plist.size() == 0)
        {
            UpdateUI();
            return;
        }

        for (int i = 0; i < nlist.size(); i++)
        {
            PushDModel m = nlist.get(i);
            System.out.println("m" + i + ": " + m.toString());
        }

        // Message times are stored as 14-digit stamps, for example "20240105093000" for 09:30:00
        // on the 5th of that month. They are parsed here and then reformatted by
        // Util.getformatDay.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        for (PushDModel model : nlist)
        {
            try
            {
                PushMessage pmodel = Util.paresJSON(model);
                pmodel.setStatus(model.statue);
                // Types 0 and 5 go to row 0, 4 to row 1, -1 to row 2, and 1 to 3 to row 3. Any
                // other number matches no case and the message is skipped. A type that is not a
                // number makes parseInt throw, and the catch below handles it.
                switch (Integer.parseInt(pmodel.getType()))
                {
                    case 0:
                    case 5:
                        this.itemBols[0] = true;
                        // A status of "0" counts as unread. For example, three type-4 messages
                        // with statuses "0", "1" and "0" give list[1].num == 2.
                        if ("0".equals(pmodel.getStatus()))
                        {
                            list[0].num++;
                        }
                        // Only the first message in a row sets its title, time and text, so the
                        // row shows whichever message the cursor returned first for that group.
                        if (list[0].content == null)
                        {
                            list[0].content = pmodel.getContent();
                            list[0].time = Util.getformatDay(df.parse(pmodel.getTime()));
                            list[0].title = pmodel.getTitle();
                        }
                        break;

                    case 4:
                        this.itemBols[1] = true;
                        if ("0".equals(pmodel.getStatus()))
                        {
                            list[1].num++;
                        }
                        if (list[1].content == null)
                        {
                            list[1].content = pmodel.getContent();
                            list[1].time = Util.getformatDay(df.parse(pmodel.getTime()));
                            list[1].title = pmodel.getTitle();
                        }
                        break;

                    case -1:
                        this.itemBols[2] = true;
                        if ("0".equals(pmodel.getStatus()))
                        {
                            list[2].num++;
                        }
                        if (list[2].content == null)
                        {
                            list[2].content = pmodel.getContent();
                            list[2].time = Util.getformatDay(df.parse(pmodel.getTime()));
                            list[2].title = pmodel.getTitle();
                        }
                        break;

                    case 1:
                    case 2:
                    case 3:
                        this.itemBols[3] = true;
                        if ("0".equals(pmodel.getStatus()))
                        {
                            list[3].num++;
                        }
                        if (list[3].content == null)
                        {
                            list[3].content = pmodel.getContent();
                            list[3].time = Util.getformatDay(df.parse(pmodel.getTime()));
                            list[3].title = pmodel.getTitle();
                        }
                        break;
                }

            }
            catch (Exception e)
            {
                // A failure affects only the current message, and the loop goes on. If df.parse
                // throws, the row flag and unread count have already been updated, but content
                // stays null, so a later message of that row can still fill it.
                LogUtil.e("LOG_TAG", "err :", e);
            }
        }

        UpdateUI();
    }



    /**
     * Runs once per resume, after list and itemBols are final.
     */
    private void UpdateUI()
    {
        for (int i = 0; i < list.length; i++)
        {
            LinearLayout layout = (LinearLayout) findViewById(layoutIds[i]);
            TextView title = (TextView) findViewById(titleIds[i]);
            TextView num = (TextView) findViewById(numIds[i]);
            TextView time = (TextView) findViewById(timeIds[i]);
            TextView cont = (TextView) findViewById(contIds[i]);

            // Rows without messages keep their layout defaults and get no click listener, so
            // tapping them does nothing.
            if (itemBols[i])
            {
                layout.setOnClickListener(this);
                title.setText(list[i].title);
                time.setText(list[i].time);
                cont.setText(list[i].content);
            }

            // The badge is shown only for a non-zero unread count, but its text is set either way.
            if (list[i].num != 0)
            {
                num.setVisibility(View.VISIBLE);
            }
            else
            {
                num.setVisibility(View.GONE);
            }
            num.setText(String.valueOf(list[i].num));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Must run before initDBdate, because pareNotification writes into list[i] without a null
        // check.
        for (int i = 0; i < 4; i++)
        {
            list[i] = new ModelMessage();
        }
        this.plist = new ArrayList<PushDModel>();
        initDBdate();
    }

    @Override
    public void onDestroy()
    {
        // Closes the adapter that initDBdate kept open and drops the reference.
        if (null != this.dbAdapter)
        {
            this.dbAdapter.close();
            this.dbAdapter = null;

        }
        super.onDestroy();
    }


    /**
     * num counts unread messages. title, time and content stay null until the first message of the
     * row's type is parsed.
     */
    class ModelMessage
    {
        public int num = 0; // 数量
        public String title = null;
        public String time = null;
        public String content = null;
    }

    @Override
    public void onClick(View v)
    {
        // Created up front as the target for the four row cases. The settings case replaces it
        // with its own intent.
        Intent intent = new Intent(PushListActivity.this, SysPushActivity.class);
        switch (v.getId())
        {
        // 返回
            case R.id.btn_return:
                finish();
                break;

            // 设置
            case R.id.btn_set:
                intent = new Intent(PushListActivity.this, PushSettingActivity.class);
                startActivity(intent);
                break;

            // 系统通知
            case R.id.ll_sys_push:
                // Each row passes its own MODE constant, so SysPushActivity can tell which row was
                // tapped.
                intent.putExtra("MODE", 10010010);
                startActivity(intent);
                break;

            // 活动
            case R.id.ll_act_push:
                intent.putExtra("MODE", 10010111);
                startActivity(intent);
                break;

            case R.id.ll_not_push:
                intent.putExtra("MODE", 10010110);
                startActivity(intent);
                break;

            // 日志
            case R.id.ll_log_push:
                intent.putExtra("MODE", 10010011);
                startActivity(intent);
                break;


            default:
                break;
        }
    }

}
