/*
 * Handles Not Now on the add-limit confirmation by doing nothing. The alert dialog closes itself
 * on a button press, and no record changes.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.DialogInterface;

class CancelAddLimitClickListener implements DialogInterface.OnClickListener {
    final AddLimitDialogListener dialogListener;
    CancelAddLimitClickListener(AddLimitDialogListener dialogListener){
        this.dialogListener=dialogListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
