/*
 * Handles Not Now on the remove confirmation by doing nothing. The alert dialog closes itself on a
 * button press, and the record stays.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.DialogInterface;

class CancelRemoveClickListener implements DialogInterface.OnClickListener {
    final RemoveDonorDialogListener dialogListener;
    CancelRemoveClickListener(RemoveDonorDialogListener dialogListener){
        this.dialogListener=dialogListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
