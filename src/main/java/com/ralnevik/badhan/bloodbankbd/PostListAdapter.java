/*
 * Renders a post_list_layout row for each GetterSetter post, showing donor name, blood group,
 * district, bag, date, description and phone. An 11-character tag beginning with '@' at the end of
 * the description is cut off before display. The phone number is replaced by "Hidden" when the bag
 * field holds either of two status words.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class PostListAdapter extends ArrayAdapter {

    private Activity activity;
    private List posts;

    public PostListAdapter(Activity activity, List posts) {
        super(activity, R.layout.post_list_layout, posts);

        this.activity = activity;
        this.posts = posts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = activity.getLayoutInflater();

        View listViewItem = inflater.inflate(R.layout.post_list_layout, null, true);

        TextView textViewName = (TextView)listViewItem.findViewById(R.id.textViewName);
        TextView textViewDistrict = (TextView)listViewItem.findViewById(R.id.textViewDistrict);
        TextView textViewGroup = (TextView)listViewItem.findViewById(R.id.textViewGroup);
        TextView textViewBag = (TextView)listViewItem.findViewById(R.id.textViewBag);
        TextView textViewDate = (TextView)listViewItem.findViewById(R.id.textViewDate);
        TextView textViewPhone = (TextView)listViewItem.findViewById(R.id.textViewPhone);
        TextView textViewDecription = (TextView)listViewItem.findViewById(R.id.textViewDecription);

        GetterSetter getterSetter = (GetterSetter) posts.get(position);

        // Drop an 11-character suffix starting with '@'
        if (getterSetter.getDescription().length() >= 11 && getterSetter.getDescription().charAt(getterSetter.getDescription().length() - 11) == '@') {
            String removedZone = getterSetter.getDescription().substring(0, getterSetter.getDescription().length() - 11);
            textViewDecription.setText(removedZone);
        }
        else {
            textViewDecription.setText(getterSetter.getDescription());
        }

        textViewName.setText(getterSetter.getDonorName());
        textViewGroup.setText(getterSetter.getBloodGroup());
        textViewDistrict.setText(getterSetter.getDistrict());
        textViewBag.setText(getterSetter.getBag());
        textViewDate.setText(getterSetter.getDate());

        // The bag field holds either a count or the words "Managed"/"Not Managed"; those words
        // hide the phone. getBag() must be non-null here.
        String number = getterSetter.getBag().equals("Managed") || getterSetter.getBag().equals("Not Managed") ? "Hidden" : getterSetter.getPhoneNum();
        textViewPhone.setText(number);

        return listViewItem;
    }
}
