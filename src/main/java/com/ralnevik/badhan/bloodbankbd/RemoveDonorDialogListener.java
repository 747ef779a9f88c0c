/*
 * Handles the admin's Remove choice by asking for a second confirmation before deletion. The Sure
 * and Not Now listeners receive this object, so they can reach the donor and the activity's
 * database reference.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.AlertDialog;
import android.content.DialogInterface;

class RemoveDonorDialogListener implements DialogInterface.OnClickListener {
    final DonorItemClickListener listener;
    final GetterSetterPrivate donor;
    RemoveDonorDialogListener(DonorItemClickListener listener,GetterSetterPrivate donor){
        this.listener=listener;
        this.donor=donor;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Built on the donor activity through the item listener, because this dialog opens from
        // another dialog's button.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(listener.donorActivity);
        alertDialog.setTitle("Permanently Remove !");
        alertDialog.setIcon(R.drawable.bloodline_logo);
        alertDialog.setPositiveButton("Sure", new ConfirmRemoveClickListener(this))
                .setNegativeButton("Not Now", new CancelRemoveClickListener(this))
                .show();

    }

}
