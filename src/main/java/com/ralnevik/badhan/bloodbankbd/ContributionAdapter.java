/*
 * Turns each GetterSetterAmount in the backing list into a contribution_list row showing name,
 * address, masked phone and comment, with the rank put on a second line under the name when it has
 * at least three characters.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class ContributionAdapter extends ArrayAdapter {
    private Activity activity;
    private List items;

    /**
     * items is the same list handed to super, so positions passed to getView match the adapter's
     * count; every element must be a GetterSetterAmount or the cast in getView fails.
     */
    ContributionAdapter(Activity activity, List items) {
        super(activity, R.layout.contribution_list, items);
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = null;
        // A fresh row is inflated on every call; convertView is never reused.
        view = layoutInflater.inflate(R.layout.contribution_list, null, true);

        TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
        TextView textViewAddress = (TextView) view.findViewById(R.id.textViewAddress);
        TextView textViewPhone = (TextView) view.findViewById(R.id.textViewPhone);
        TextView textViewComment = (TextView) view.findViewById(R.id.textViewComment);

        String temp, name, phone;
        GetterSetterAmount contactListItem = (GetterSetterAmount) items.get(position);
        name = contactListItem.getName();
        // A rank such as "Gold" is shown under the name, while an empty or two-character rank is
        // left out and the row shows the name alone.
        if(contactListItem.getRank().length() >= 3) {
            name = name + "\n" + contactListItem.getRank();
        }
        // Mask the last four digits of the phone number
        phone = contactListItem.getPhone();
        // For example, "+8801712345678" becomes "+880171234****"; a phone of four characters or
        // fewer shows as "****".
        temp = phone.substring(0, Math.max(phone.length() - 4, 0));
        phone = temp + "****";

        textViewName.setText(name);
        textViewAddress.setText(contactListItem.getAddress());
        textViewPhone.setText(phone);
        textViewComment.setText(contactListItem.getCommnet());
        return view;
    }
}
