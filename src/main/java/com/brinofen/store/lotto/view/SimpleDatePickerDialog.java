/*
 * Wraps a DatePickerDialog and turns the picked day into a Date for an OnDateSelected callback.
 * The time is the start of the day when isStart is set, otherwise the end of the day capped at the
 * current time.
 */
package com.brinofen.store.lotto.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleDatePickerDialog implements
		android.app.DatePickerDialog.OnDateSetListener {
	boolean isStart = true;

	Context context;

	DatePickerDialog dialog;

	public SimpleDatePickerDialog(Context context, Calendar cal,
			boolean isStart) {
		this.isStart = isStart;
		this.context = context;
		dialog = new DatePickerDialog(context, this, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	public SimpleDatePickerDialog(Context context, Date date) {
		this.context = context;
		// Date.getYear counts from 1900, so 1900 is added back; this constructor leaves isStart
		// true.
		dialog = new DatePickerDialog(context, this, date.getYear() + 1900,
				date.getMonth(), date.getDate());
	}

	OnDateSelected onDateSelected;

	public void setOnDateSelected(OnDateSelected onDateSelected) {
		this.onDateSelected = onDateSelected;
	}

	public void show() {
		// Avoids showing the same dialog twice.
		if (!dialog.isShowing())
			dialog.show();
	}

	public void close() {
		dialog.dismiss();
	}

	public interface OnDateSelected {
		public void selected(DatePicker view, Date date);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		if (isStart) {
			cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
		} else {
			// Example: picking today at 15:00 gives 23:59:59, which is later than now, so the
			// current time is used instead; earlier days keep 23:59:59.
			cal.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
			if (cal.getTimeInMillis() > System.currentTimeMillis()) {
				cal.setTimeInMillis(System.currentTimeMillis());
			}
		}
		if (onDateSelected != null) {
			onDateSelected.selected(view, new Date(cal.getTimeInMillis()));
		}
	}
}
