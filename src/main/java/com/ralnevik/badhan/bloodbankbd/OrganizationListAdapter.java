/*
 * Fills an organization_list row for each GetterSetter entry with its name, district, phone and
 * upazila. The name gets a cyan background when the entry's valid flag is set to anything other
 * than "True".
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class OrganizationListAdapter extends ArrayAdapter {

    private Activity activity;
    /**
     * This is the list handed to super; getView casts each element to GetterSetter.
     */
    private List organizationLists;

    public OrganizationListAdapter(Activity activity, List organizationLists) {
        super(activity, R.layout.organization_list, organizationLists);

        this.activity = activity;
        this.organizationLists = organizationLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = activity.getLayoutInflater();

        View listViewItem = inflater.inflate(R.layout.organization_list, null, true);

        TextView textViewName = (TextView)listViewItem.findViewById(R.id.textViewName);
        TextView textViewDistrict = (TextView)listViewItem.findViewById(R.id.textViewDistrict);
        TextView textViewPhone = (TextView)listViewItem.findViewById(R.id.textViewPhone);
        TextView textViewUpazila = (TextView)listViewItem.findViewById(R.id.textViewUpazila);

        GetterSetter organization = (GetterSetter) organizationLists.get(position);

        textViewName.setText(organization.getDonorName());
        textViewDistrict.setText(organization.getDistrict());
        textViewPhone.setText(organization.getPhoneNum());
        textViewUpazila.setText(organization.getUpazila());

        // Highlight entries not marked valid
        if (organization.getValid() != null && !organization.getValid().equals("True")){
            textViewName.setBackgroundColor(Color.CYAN);
        }

        return listViewItem;
    }
}
