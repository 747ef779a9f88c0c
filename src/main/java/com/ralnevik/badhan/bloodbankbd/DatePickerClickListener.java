/*
 * Opens a date picker preset to today whenever its button is clicked. The chosen date goes to a
 * DatePickerDateSetListener, which writes an approximate day count into the caller's one-element
 * totalDays array and the date text onto dateButton.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {
    final ListActivity activity;
    final int[] totalDays;
    final Button dateButton;

    DatePickerClickListener(ListActivity activity, int[] totalDays, Button dateButton) {
        this.activity = activity;
        this.totalDays = totalDays;
        this.dateButton = dateButton;
    }

    @Override
    public void onClick(View v) {
        final int[] dayHolder = new int[1];
        final int[] monthHolder = new int[1];
        final int[] yearHolder = new int[1];
        final boolean[] dateSet = {false};

        Calendar now = Calendar.getInstance();
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, so 1 is added here and taken off again when the dialog is
        // built: March reads as 3 here and is passed to the dialog as 2.
        int currentMonth = now.get(Calendar.MONTH) + 1;
        int currentYear = now.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                activity,
                new DatePickerDateSetListener(this, dayHolder, monthHolder, yearHolder, dateSet),
                currentYear,
                currentMonth - 1,
                currentDay);
        datePickerDialog.show();
    }
}
