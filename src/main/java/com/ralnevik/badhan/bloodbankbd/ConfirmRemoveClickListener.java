/*
 * On Sure, deletes the donor's whole record. That record is the child, keyed by the donor's phone
 * number, under the activity's database reference.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.DialogInterface;

class ConfirmRemoveClickListener implements DialogInterface.OnClickListener {
    final RemoveDonorDialogListener dialogListener;
    ConfirmRemoveClickListener(RemoveDonorDialogListener dialogListener){
        this.dialogListener=dialogListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogListener.listener.donorActivity.databaseRef.child(dialogListener.donor.getPhN()).removeValue();
    }

}
