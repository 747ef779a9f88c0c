/*
 * Builds one row of the donor list layout for each donor record, filling in the name, blood group
 * and district directly. It then reads the record's status string to fill the status and
 * phone-column views. A status is either one of five fixed phrases, a value ending in '|', an
 * availability range ending in '#', or a six-digit day count compared against today's date. Every
 * call inflates a fresh row and ignores convertView.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class DonorListAdapter extends ArrayAdapter {

    private Activity activity;
    /**
     * This is the same list passed to super; getView reads it by position and casts each item to
     * GetterSetterUpdate, so every element must be of that type.
     */
    private List donors;

    public DonorListAdapter(Activity activity, List donors) {
        super(activity, R.layout.donor_list_layout, donors);

        this.activity = activity;
        this.donors = donors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = activity.getLayoutInflater();

        View listViewItem = inflater.inflate(R.layout.donor_list_layout, null, true);

        TextView textViewName = (TextView)listViewItem.findViewById(R.id.textViewName);
        TextView textViewGroup = (TextView)listViewItem.findViewById(R.id.textViewGroup);
        TextView textViewDistrict = (TextView)listViewItem.findViewById(R.id.textViewDistrict);
        TextView textViewPhone = (TextView)listViewItem.findViewById(R.id.textViewPhone);
        TextView textViewStatus = (TextView)listViewItem.findViewById(R.id.textViewStatus);

        GetterSetterUpdate getterSetterUpdate = (GetterSetterUpdate) donors.get(position);

        textViewName.setText(getterSetterUpdate.getName());
        textViewGroup.setText(getterSetterUpdate.getbG());
        textViewDistrict.setText(getterSetterUpdate.getDis());

        // These are the fixed phrases, shown as they are. Only "Ready to Donate" marks the phone
        // column Available; the other four show a gray Hidden. getIs() is dereferenced here, so a
        // null status throws before any later null check is reached.
        if (getterSetterUpdate.getIs().equals("Ready to Donate") || getterSetterUpdate.getIs().equals("Last Donation:3 months ago") || getterSetterUpdate.getIs().equals("Last Donation:2 months ago") || getterSetterUpdate.getIs().equals("Last Donation:1 month ago") || getterSetterUpdate.getIs().equals("Can't Donate Now !")){
            textViewStatus.setText(getterSetterUpdate.getIs());
            if (getterSetterUpdate.getIs() == null)
                return listViewItem;

            if (getterSetterUpdate.getIs().equals("Ready to Donate"))
                textViewPhone.setText("Available");
            else {
                textViewPhone.setText("Hidden");
                textViewPhone.setTextColor(Color.GRAY);
            }

        }else if (getterSetterUpdate.getIs().endsWith("|")) {
            // Any status ending in '|' gets this fixed label and an Available phone column,
            // whatever text comes before the '|'.
            textViewStatus.setText("Thalassemia Patient");
            textViewPhone.setText("Available");

        }else if (getterSetterUpdate.getIs().endsWith("#")) {
            // Status holds an availability time range (hours at 0-2 and 8-10, AM/PM at 3 and 11)
            Calendar c = Calendar.getInstance();
            int currentHours = c.get(Calendar.HOUR_OF_DAY);

            // In this branch the status view shows the upazila field instead of the raw status
            // string.
            textViewStatus.setText(getterSetterUpdate.getUpz());

            // With the trailing '#' removed, "Any Time#" matches here and returns early, before
            // the fixed-position parsing below can run on it.
            if (getterSetterUpdate.getIs().substring(0, getterSetterUpdate.getIs().length() - 1).equals("Any Time")) {
                textViewPhone.setText("Available");
                return listViewItem;
            }
            // The hours are read at fixed positions. For example "09 PM - 05 AM#" gives from=9 and
            // to=5, which become 21 and 5 below, and then to=29 because the range crosses
            // midnight. Non-digits at these positions make parseInt throw NumberFormatException.
            int from = Integer.parseInt(getterSetterUpdate.getIs().substring(0, 2));
            int to = Integer.parseInt(getterSetterUpdate.getIs().substring(8, 10));

            // 'P' adds 12 unless the hour is 12, so "09 PM" becomes 21 and "12 PM" stays 12; "12 AM" is 0.
            if (getterSetterUpdate.getIs().charAt(3) == 'P' && from != 12)
                from = from + 12;

            if (getterSetterUpdate.getIs().charAt(11) == 'P' && to != 12)
                to = to + 12;
            if (getterSetterUpdate.getIs().charAt(3) == 'A' && from == 12)
                from = 0;
            if (getterSetterUpdate.getIs().charAt(11) == 'A' && to == 12)
                to = 0;

            // Range runs past midnight
            if (getterSetterUpdate.getIs().charAt(3) == 'P' && getterSetterUpdate.getIs().charAt(11) == 'A')
                to += 24;
            // ...and then an hour before the start is counted after midnight: 1 o'clock is 25.
            if (getterSetterUpdate.getIs().charAt(3) == 'P' && getterSetterUpdate.getIs().charAt(11) == 'A' && currentHours < from)
                currentHours += 24;

            // Both ends are inclusive and whole hours only. For "10 AM - 02 PM#" (10 to 14) the
            // row reads Available through 14:59, and from 15:00 it shows the range text without
            // its '#', in gray.
            if (currentHours >= from && currentHours <= to){
                textViewPhone.setText("Available");

            }else {
                String availabilityText = getterSetterUpdate.getIs().substring(0, getterSetterUpdate.getIs().length() - 1);
                textViewPhone.setText(availabilityText);
                textViewPhone.setTextColor(Color.GRAY);
            }
        }else {
            // Six-digit status is the last donation date as an approximate day count
            if (getterSetterUpdate.getIs() == null || getterSetterUpdate.getIs().length() != 6) {
                return listViewItem;
            }
            // As in the range branch, the status slot shows the upazila, but grayed here.
            textViewStatus.setText(getterSetterUpdate.getUpz());
            textViewStatus.setTextColor(Color.GRAY);

            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH) + 1;
            int year = c.get(Calendar.YEAR);
            // Today is turned into an approximate day number, month*30.5 + year*365 + year/4 +
            // day. For 15 March 2024 this is 91+738760+506+15 = 739372. If the stored value was
            // built with the same formula, subtracting it gives the days elapsed: a stored 739300
            // gives 72, shown as "Last Donation: 72 days ago", and 120 or more shows "Ready to
            // Donate".
            int dayConvert = (int)(month*30.5)+(year*365)+(year/4)+day;
            dayConvert -=Integer.parseInt(getterSetterUpdate.getIs());

            if (dayConvert >= 120) {
                textViewPhone.setText("Ready to Donate");
                return listViewItem;
            }
            textViewPhone.setText("Last Donation: " + dayConvert + " days ago");
            textViewPhone.setTextColor(Color.GRAY);
        }
        return listViewItem;
    }
}
