/*
 * Renders a profile_layout row for each GetterSetterUpdate entry, showing name, blood group,
 * district, raw status, upazila and location. The phone number is revealed only when the status is
 * exactly "Ready to Donate".
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ProfileListAdapter extends ArrayAdapter {

    private Activity activity;
    private List profiles;

    public ProfileListAdapter(Activity activity, List profiles) {
        super(activity, R.layout.profile_layout, profiles);

        this.activity = activity;
        this.profiles = profiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = activity.getLayoutInflater();

        View listViewItem = inflater.inflate(R.layout.profile_layout, null, true);

        TextView textViewName = listViewItem.findViewById(R.id.textViewName);
        TextView textViewGroup = listViewItem.findViewById(R.id.textViewGroup);
        TextView textViewDistrict = listViewItem.findViewById(R.id.textViewDistrict);
        TextView textViewLocation = listViewItem.findViewById(R.id.textViewLocation);
        TextView textViewLocation2 = listViewItem.findViewById(R.id.textViewLocation2);
        TextView textViewPhone = listViewItem.findViewById(R.id.textViewPhone);
        TextView textViewStatus = listViewItem.findViewById(R.id.textViewStatus);

        GetterSetterUpdate getterSetterUpdate = (GetterSetterUpdate) profiles.get(position);

        textViewName.setText(getterSetterUpdate.getName());
        textViewGroup.setText(getterSetterUpdate.getbG());
        textViewDistrict.setText(getterSetterUpdate.getDis());
        textViewStatus.setText(getterSetterUpdate.getIs());
        // textViewLocation2 receives the loc field and textViewLocation receives the upazila
        // field.
        textViewLocation2.setText(getterSetterUpdate.getLoc());
        textViewLocation.setText(getterSetterUpdate.getUpz());

        // A null status leaves the phone view with its layout default text, and any status other
        // than "Ready to Donate" shows "Hidden!".
        if (getterSetterUpdate.getIs() != null)
            textViewPhone.setText(getterSetterUpdate.getIs().equals("Ready to Donate") ? getterSetterUpdate.getPhN() : "Hidden!" );

        return listViewItem;
    }
}
