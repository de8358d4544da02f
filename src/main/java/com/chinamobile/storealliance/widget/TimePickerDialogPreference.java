/*
 * A preference that stores a time of day as text under its key and shows it in the row's timeshow
 * label. onGetDefaultValue parses the XML default into defaultDate. onBindView reads the stored
 * string and parses it as HH:mm into presitDate; if nothing is stored, it writes the default
 * string instead. Clicking the preference opens a 24-hour TimePickerDialog in place of the
 * DialogPreference's own dialog, and onTimeSet saves the chosen time and updates the label.
 * onBindView must run before onTimeSet, since the SharedPreferences handle and the label are both
 * set there.
 */
package com.chinamobile.storealliance.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chinamobile.storealliance.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerDialogPreference extends DialogPreference implements TimePickerDialog.OnTimeSetListener {
    private Context context;
    private TextView tv;
    /**
     * Read once in the constructor, so the storage key is fixed for this instance.
     */
    private String key;

    private Date defaultDate;
    /**
     * The stored time; it stays null while nothing is stored or the stored text fails to parse.
     */
    private Date presitDate;
    private String presitDateStr;
    private String defaultValue;
    private TextView summaryView;
    private SharedPreferences sp;

    public TimePickerDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        key = getKey();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        sp = getSharedPreferences();
        // A missing key reads as "", which sends it down the default branch.
        presitDateStr = sp.getString(key, "");
        if (!TextUtils.isEmpty(presitDateStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                presitDate = sdf.parse(presitDateStr);
                presitDate.setYear(Calendar.getInstance().get(Calendar.YEAR));
                presitDate.setMonth(Calendar.getInstance().get(Calendar.MONTH));
                presitDate.setDate(Calendar.getInstance().get(Calendar.DATE));
            } catch (ParseException e) {
                presitDate = null;
            }
        } else {
            // Stores the raw default string; presitDate is not set here, so the label falls back
            // to defaultDate.
            sp.edit().putString(key, defaultValue).commit();
        }
        tv = (TextView) view.findViewById(R.id.timeshow);
        if (presitDate != null) {
            tv.setText(formateDate(presitDate));
        } else {
            // Relies on defaultDate having been set from a non-empty android default value.
            tv.setText(formateDate(defaultDate));
        }
    }

    private String formateDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    @Override
    protected void showDialog(Bundle state) {
        Date d = null;
        if (presitDate != null) {
            d = presitDate;
        } else {
            d = defaultDate;
        }
        TimePickerDialog time = new TimePickerDialog(context, this, d.getHours(), d.getMinutes(),
                true);
        time.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // no stored time yet: start from a fresh date instead of the shared default
        if (presitDate == null) {
            presitDate = new Date();
        }
        presitDate.setHours(hourOfDay);
        presitDate.setMinutes(minute);
        // Saves without zero padding: 9 and 5 are stored as "9:5", while the label shows 09:05
        // through formateDate.
        sp.edit().putString(key, hourOfDay + ":" + minute).commit();
        tv.setText(formateDate(presitDate));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        defaultValue = a.getString(index);
        if (!TextUtils.isEmpty(defaultValue)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                defaultDate = sdf.parse(defaultValue);
                defaultDate.setYear(Calendar.getInstance().get(Calendar.YEAR));
                defaultDate.setMonth(Calendar.getInstance().get(Calendar.MONTH));
                defaultDate.setDate(Calendar.getInstance().get(Calendar.DATE));
            } catch (ParseException e) {
                defaultDate = new Date();
            }
        }

        return super.onGetDefaultValue(a, index);
    }
}
