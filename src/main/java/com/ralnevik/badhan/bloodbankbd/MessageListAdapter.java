/*
 * Builds a message_list_item row for each feedback entry, showing its phone, message text and
 * reply. showIds is taken from MessageList.adminMode and switches between two views. With it set,
 * the sender section is shown and the name slot holds the entry's ID; otherwise the section is
 * collapsed and the name slot holds the name.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MessageListAdapter extends ArrayAdapter {

    public Activity activity;
    private List messages;
    /**
     * The field initializer runs once, when the adapter is constructed, so changing
     * MessageList.adminMode later does not affect an adapter that already exists.
     */
    private boolean showIds = MessageList.adminMode;

    public MessageListAdapter(Context context, List messages) {
        super(context, R.layout.message_list_item, messages);

        // The context must be an Activity, or this cast throws ClassCastException; the Activity is
        // later used to get the layout inflater.
        this.activity = (Activity) context;
        this.messages = messages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = activity.getLayoutInflater();

        View listViewItem = inflater.inflate(R.layout.message_list_item, null, true);

        TextView textViewName = listViewItem.findViewById(R.id.textViewName);
        TextView textViewPhone = listViewItem.findViewById(R.id.textViewPhone);
        TextView textViewMessage = listViewItem.findViewById(R.id.textViewMessage);
        TextView textViewReply = listViewItem.findViewById(R.id.textViewReply);
        TextView textViewSender = listViewItem.findViewById(R.id.textViewSender);
        LinearLayout layoutContactUs = listViewItem.findViewById(R.id.layoutContactUs);

        // Sender section is only visible when IDs are shown
        ViewGroup.LayoutParams layoutParams = layoutContactUs.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // A height of 0 collapses the section so it takes no space, while its visibility is left
        // unchanged.
        layoutParams.height = showIds ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
        layoutContactUs.setLayoutParams(layoutParams);

        GetterSetterFeedBack getterSetterFeedBack = (GetterSetterFeedBack) messages.get(position);
        String nameID;

        // In admin mode the name moves to the sender view and the name slot shows the dID value.
        if (showIds){
            textViewSender.setText(getterSetterFeedBack.getName());
            nameID = getterSetterFeedBack.getdID();
        }else
            nameID = getterSetterFeedBack.getName();

        textViewName.setText(nameID);
        textViewPhone.setText(getterSetterFeedBack.getPhn());
        textViewMessage.setText(getterSetterFeedBack.getMeg());

        // The "..." reply placeholder is shown as "(not seen)". getReply() must be non-null,
        // because equals is called on it.
        String reply = getterSetterFeedBack.getReply().equals("...") ? "(not seen)" : getterSetterFeedBack.getReply();
        textViewReply.setText(reply);

        return listViewItem;
    }
}
