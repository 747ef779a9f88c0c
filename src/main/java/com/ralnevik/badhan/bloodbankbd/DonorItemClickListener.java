/*
 * Reacts to a tap on a row of the donor list by looking up the donor at that row position in the
 * activity's donorList. Admins get a Premium/Remove dialog whose listeners keep this object to
 * reach the activity. Everyone else goes to the sign-in screen with the donor's fields as extras.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DonorItemClickListener implements AdapterView.OnItemClickListener {
    final PrivateDonorActivity donorActivity;
    DonorItemClickListener(PrivateDonorActivity privateDonor){
        this.donorActivity=privateDonor;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

        // Row index i indexes donorList directly. This holds because the adapter was built from
        // this same list after its last refill.
        GetterSetterPrivate donor = donorActivity.donorList.get(i);
        Intent intent = new Intent(donorActivity, SignInActivity.class);
        intent.putExtra("post",8);
        intent.putExtra("name", donor.getName());
        intent.putExtra("dis", donor.getDis());
        intent.putExtra("loc", donor.getLoc());
        intent.putExtra("phoneNum", donor.getPhN());
        intent.putExtra("pass", donor.getPass());
        intent.putExtra("limit", donor.getLimit());
        intent.putExtra("e", donor.getE());
        intent.putExtra("total", donor.getTotal());

        // isAdmin was read from shared preferences in onCreate. The intent with the donor's extras
        // is started only in the else branch.
        if(donorActivity.isAdmin) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.donorActivity);
            // The title joins the donor's pass in parentheses with the limit appended straight
            // after it.
            alertDialog.setTitle("Select a option ("+donor.getPass()+")"+donor.getLimit());
            alertDialog.setIcon(R.drawable.bloodline_logo);
            // Each button listener gets this object and the tapped donor, so the follow-up dialogs
            // can reach the activity's database reference.
            alertDialog.setPositiveButton("Premium", new AddLimitDialogListener(this,donor))
                    .setNegativeButton("Remove",new RemoveDonorDialogListener(this,donor))
                    .show();
        } else {
            donorActivity.startActivity(intent);
        }
    }

}
