/*
 * On Yes, writes the chosen donor back to the database with its limit raised by 50. The donor's
 * phone number is the record key.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.DialogInterface;

class ConfirmAddLimitClickListener implements DialogInterface.OnClickListener {
    final AddLimitDialogListener dialogListener;
    ConfirmAddLimitClickListener(AddLimitDialogListener dialogListener){
        this.dialogListener=dialogListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The new object copies every field except two: limit, raised by 50 (100 becomes 150), and
        // the last argument, set to "T".
        GetterSetterPrivate newDonor = new GetterSetterPrivate(
                dialogListener.donor.getName(),
                dialogListener.donor.getDis(),
                dialogListener.donor.getLoc(),
                dialogListener.donor.getPhN(),
                dialogListener.donor.getLimit()+50,
                dialogListener.donor.getTotal(),
                dialogListener.donor.getPass(),
                "T"
        );
        // setValue replaces the whole node under that phone-number key, so every field comes from
        // the copy above.
        dialogListener.listener.donorActivity.databaseRef.child(dialogListener.donor.getPhN()).setValue(newDonor);
    }

}
