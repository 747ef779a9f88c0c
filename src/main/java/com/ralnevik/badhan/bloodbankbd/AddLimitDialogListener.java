/*
 * Handles the admin's Premium choice on a donor by opening a second confirmation dialog. Its Yes
 * and Not Now listeners receive this object, so they can reach both the donor and the activity.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.AlertDialog;
import android.content.DialogInterface;

class AddLimitDialogListener implements DialogInterface.OnClickListener{
    final DonorItemClickListener listener;
    final GetterSetterPrivate donor;
    AddLimitDialogListener(DonorItemClickListener listener,GetterSetterPrivate donor){
        this.listener=listener;
        this.donor=donor;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is built on the donor activity, reached through the item listener. This
        // listener is itself fired by another dialog's button.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(listener.donorActivity);
        alertDialog.setTitle("Add More 50 Limit !");
        alertDialog.setIcon(R.drawable.bloodline_logo);
        alertDialog.setPositiveButton("Yes", new ConfirmAddLimitClickListener(this))
                .setNegativeButton("Not Now", new CancelAddLimitClickListener(this))
                .show();
    }
}
