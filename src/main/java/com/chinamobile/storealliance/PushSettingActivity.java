/*
 * Screen for push-notification settings: four on/off switches and a start and end time, all stored
 * under the "store_alliance" preference file. onCreate reads the saved values, with every switch
 * defaulting to on and the times to "09:00" and "18:00", then draws the switch icons. Each switch
 * tap flips its flag, redraws it and saves it at once. Both time rows share one TimePickerDialog.
 * The isStart field, set before the dialog is shown, tells onTimeSet which value the picked time
 * replaces. A new time is saved only if Util.compareTime accepts it against the other end.
 */
package com.chinamobile.storealliance;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

public class PushSettingActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener
{

    /**
     * Each button shows the matching flag below; setPushSetting keeps the two in step.
     */
    private ImageButton sysSwitch, logSwitch, actSwitch, notSwitch;

    /**
     * Mirror the SHOW_*_PUSH preferences and are saved on every toggle.
     */
    private boolean sysNotice, logNotice, actNotice, notNotice;

    private TextView startTime, endTime;

    /**
     * Created once and shown again for both the start and the end field.
     */
    private TimePickerDialog timeDlg;

    /**
     * Must be set before showTimePicker, because onTimeSet uses it to choose which time to update.
     */
    private boolean isStart = true;

    /**
     * Times in "HH:mm" form. They are never null after onCreate.
     */
    private String start, end;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_setting);
        setHeadTitle("消息设置");

        sysNotice = PreferenceUtil.getValue(this, "store_alliance",
                "SHOW_SYS_PUSH", true);
        logNotice = PreferenceUtil.getValue(this, "store_alliance",
                "SHOW_LOG_PUSH", true);
        actNotice = PreferenceUtil.getValue(this, "store_alliance",
                "SHOW_ACT_PUSH", true);
        notNotice = PreferenceUtil.getValue(this, "store_alliance",
                "SHOW_NOT_PUSH", true);
        start = PreferenceUtil.getValue(this, "store_alliance",
                "PUSH_START_TIME", null);
        end = PreferenceUtil.getValue(this, "store_alliance",
                "PUSH_END_TIME", null);

        findViewById(R.id.btn_return).setOnClickListener(this);

        sysSwitch = (ImageButton) findViewById(R.id.push_sys_flag);
        logSwitch = (ImageButton) findViewById(R.id.push_log_flag);
        actSwitch = (ImageButton) findViewById(R.id.push_act_flag);
        notSwitch = (ImageButton) findViewById(R.id.push_not_flag);
        sysSwitch.setOnClickListener(this);
        logSwitch.setOnClickListener(this);
        actSwitch.setOnClickListener(this);
        notSwitch.setOnClickListener(this);

        findViewById(R.id.ll_start_time).setOnClickListener(this);
        findViewById(R.id.ll_end_time).setOnClickListener(this);
        startTime = (TextView) findViewById(R.id.tv_start_time);
        endTime = (TextView) findViewById(R.id.tv_end_time);

        // Defaults are only shown; they are not saved until the user picks a time.
        if (start == null)
        {
            start = "09:00";
        }
        if (end == null)
        {
            end = "18:00";
        }

        if (start != null)
        {
            startTime.setText(start);
        }
        if (end != null)
        {
            endTime.setText(end);
        }

        // The dialog opens at 09:00 in 24-hour mode, whatever the stored times are.
        timeDlg = new TimePickerDialog(this, this, 9, 0, true);

        // All four flags are loaded before these calls, so the shared time-row visibility is
        // already correct after the first call.
        setPushSetting(sysSwitch, sysNotice);
        setPushSetting(logSwitch, logNotice);
        setPushSetting(actSwitch, actNotice);
        setPushSetting(notSwitch, notNotice);

    }

    /**
     * Sets one switch icon, then recomputes the time-setting row from all four flags. It must be
     * called after a flag changes, or the row's visibility would lag behind.
     */
    private void setPushSetting(ImageButton imgBtn, boolean isNotice)
    {
        if (isNotice)
        {
            imgBtn.setImageResource(R.drawable.flow_on);
        }
        else
        {
            imgBtn.setImageResource(R.drawable.flow_off);
        }

        // The time row is hidden only when every switch is off.
        if (sysNotice || logNotice || actNotice || notNotice)
        {
            findViewById(R.id.ll_time_setting).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.ll_time_setting).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_return:
                finish();
                break;

            case R.id.ll_start_time:
                // The flag is set before the dialog opens, so the later onTimeSet callback updates
                // the right field.
                isStart = true;
                showTimePicker();
                break;

            case R.id.ll_end_time:
                isStart = false;
                showTimePicker();
                break;

            case R.id.push_sys_flag:
                // Flip, redraw and save, in that order, so the icon, the time-row visibility and
                // the stored value all match the new flag.
                sysNotice = (sysNotice) ? false : true;
                setPushSetting(sysSwitch, sysNotice);
                PreferenceUtil.saveValue(PushSettingActivity.this, "store_alliance",
                        "SHOW_SYS_PUSH", sysNotice);
                break;

            case R.id.push_log_flag:
                logNotice = (logNotice) ? false : true;
                setPushSetting(logSwitch, logNotice);
                PreferenceUtil.saveValue(PushSettingActivity.this, "store_alliance",
                        "SHOW_LOG_PUSH", logNotice);
                break;

            case R.id.push_act_flag:
                actNotice = (actNotice) ? false : true;
                setPushSetting(actSwitch, actNotice);
                PreferenceUtil.saveValue(PushSettingActivity.this, "store_alliance",
                        "SHOW_ACT_PUSH", actNotice);
                break;

            case R.id.push_not_flag:
                notNotice = (notNotice) ? false : true;
                setPushSetting(notSwitch, notNotice);
                PreferenceUtil.saveValue(PushSettingActivity.this, "store_alliance",
                        "SHOW_NOT_PUSH", notNotice);
                break;
        }
    }

    private void showTimePicker()
    {
        timeDlg.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // Pads hour and minute to two digits, so (9, 5) becomes "09:05" and (14, 30) becomes
        // "14:30", matching the stored "HH:mm" form.
        StringBuilder sb = new StringBuilder();
        if (hourOfDay < 10)
        {
            sb.append("0");
        }

        sb.append(hourOfDay);
        sb.append(":");

        if (minute < 10)
        {
            sb.append("0");
        }

        sb.append(minute);

        String picked = sb.toString();

        // The start is checked against the current end, and the end is checked against the current
        // start. In both calls the earlier time is passed first.
        if (isStart)
        {
            // a rejected value must not replace the stored start time
            if (Util.compareTime(picked, end, false))
            {
                start = picked;
                startTime.setText(start);

                PreferenceUtil.saveValue(PushSettingActivity.this, "store_alliance",
                        "PUSH_START_TIME", start);
            }
            else
            {
                showToast("开始时间应比结束时间早");
            }
        }
        else
        {
            // On rejection, end and the stored PUSH_END_TIME stay unchanged and only a toast is
            // shown.
            if (Util.compareTime(start, picked, false))
            {
                end = picked;
                endTime.setText(end);

                PreferenceUtil.saveValue(PushSettingActivity.this, "store_alliance",
                        "PUSH_END_TIME", end);
            }
            else
            {
                showToast("结束时间应比开始时间晚");
            }
        }
    }
}
