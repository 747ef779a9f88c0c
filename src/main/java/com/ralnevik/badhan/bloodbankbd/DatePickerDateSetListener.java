/*
 * Turns the date chosen in the picker into an approximate day count, stored in the click
 * listener's totalDays array, and shows the date on that listener's button as day/month/year with
 * the month counted from 1.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {
      final DatePickerClickListener clickListener;
      final int[] dayHolder;
      final int[] monthHolder;
      final int[] yearHolder;
      final boolean[] dateSet;

    DatePickerDateSetListener(DatePickerClickListener clickListener, int[] dayHolder, int[] monthHolder, int[] yearHolder, boolean[] dateSet) {
        this.clickListener = clickListener;
        this.dayHolder = dayHolder;
        this.monthHolder = monthHolder;
        this.yearHolder = yearHolder;
        this.dateSet = dateSet;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        dayHolder[0] = dayOfMonth;
        monthHolder[0] = monthOfYear + 1;
        yearHolder[0] = year;
        int j = year / 4;
        // approximate day count, used as a comparable date value
        clickListener.totalDays[0] = year * 365 + (int) (monthHolder[0] * 30.5) + dayHolder[0] + j;
        clickListener.dateButton.setText(" " + dayHolder[0] + "/" + monthHolder[0] + "/" + yearHolder[0]);
        // Any year from 1 upward already gives a positive count, so every pick made through the
        // dialog raises dateSet.
        if (clickListener.totalDays[0] > 0) {
            dateSet[0] = true;
        }
    }
}
