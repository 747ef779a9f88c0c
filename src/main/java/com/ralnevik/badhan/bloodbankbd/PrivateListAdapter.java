/*
 * Renders a private_list row for each GetterSetterPrivate entry, showing its name, district and a
 * location line. The phone slot is reused for a label with the entry's total donor count.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class PrivateListAdapter extends ArrayAdapter {

    private Activity activity;
    private List privateDonors;

    public PrivateListAdapter(Activity activity, List privateDonors) {
        super(activity, R.layout.private_list, privateDonors);

        this.activity = activity;
        this.privateDonors = privateDonors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = activity.getLayoutInflater();

        View listViewItem = inflater.inflate(R.layout.private_list, null, true);

        TextView textViewName = (TextView)listViewItem.findViewById(R.id.textViewName);
        TextView textViewDistrict = (TextView)listViewItem.findViewById(R.id.textViewDistrict);
        TextView textViewPhone = (TextView)listViewItem.findViewById(R.id.textViewPhone);
        TextView textViewUpazila = (TextView)listViewItem.findViewById(R.id.textViewUpazila);

        GetterSetterPrivate getterSetterPrivate = (GetterSetterPrivate) privateDonors.get(position);

        textViewName.setText(getterSetterPrivate.getName());
        textViewDistrict.setText(getterSetterPrivate.getDis());
        // When loc is null the district is shown again here, so this slot never receives a null
        // loc.
        textViewUpazila.setText(getterSetterPrivate.getLoc() != null ? getterSetterPrivate.getLoc() : getterSetterPrivate.getDis());
        // The value is concatenated into a label: a total of 12 gives "Total Donor : 12
        // (Private)".
        textViewPhone.setText("Total Donor : " + getterSetterPrivate.getTotal() + " (Private)");

        return listViewItem;
    }
}
