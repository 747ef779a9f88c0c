/*
 * Serves two modes chosen by the int extra "post". With post 8 it creates a private account: the
 * phone field is filled from saved preferences and locked, and the password row is shown. A
 * GetterSetterPrivate with the hashed password is then written to Services/adminInfo under the
 * phone number, and ListActivity opens with the same values. Any other value lists an
 * organization: a GetterSetter marked "False" is pushed to Organization, the form is reset and
 * showBuyAppDialog opens. Both modes share one submit handler that refreshes internetConnected,
 * checks name, district and upazila, and treats a phone of five characters or fewer as not signed
 * up.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class AddOrganization extends AppCompatActivity {
    /**
     * Read once from the launching intent in onCreate; every later branch compares it with 8.
     */
    int postType=0;

    DatabaseReference organizationRef;
    EditText nameField;
    EditText phoneField;
    EditText upazilaField;
    EditText passwordField;
    Spinner districtSpinner;
    String pushKey;
    Button submitButton;
    String savedPhoneNum;
    /**
     * Starts true; only checkConnection writes it, and a missing connectivity service leaves the
     * previous value in place.
     */
    Boolean internetConnected = true;

    public void showBuyAppDialog() {

        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(AddOrganization.this);
        // Not cancelable, and the builder gets no buttons of its own, so the two buttons in the
        // inflated layout are the only way to close it.
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.setTitle("আপনার সংঘটনের জন্য নিজস্ব অ্যাপ বানাতে চান?! ");

        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.buy_app_dialog, null);
        MyAlertDialog.setView(convertView);

        Button back = (Button) convertView.findViewById(R.id.buttonBack);

        Button update = (Button) convertView.findViewById(R.id.buttonUpdate);


        // The dialog is created before the listeners are set so that both listeners can capture it
        // and dismiss it.
        AlertDialog dialog = MyAlertDialog.create();
        dialog.show();

        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to press call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "01700000000", null));
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                // finish() takes this form off the back stack, so back from the pending-text
                // screen does not return to it.
                Intent intent = new Intent(AddOrganization.this, OrganizationPendingText.class);
                AddOrganization.this.finish();
                startActivity(intent);
            }
        });


    }

    public void checkConnection() {

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            internetConnected = (netInfo != null && netInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected());
        }


    }

    public void loadPhoneNumber() {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // "0" is the fallback when no profile number was saved. Its length of 1 fails the
        // phone.length() > 5 test in the submit handler, so a post-8 user without a saved number
        // gets the sign-up dialog.
        savedPhoneNum = sharedPreferences.getString("profilePhoneNum", "0");


    }

    public void showSignUpDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(AddOrganization.this);
        builder1.setCancelable(false);
        builder1.setTitle("Attention ! ");

        builder1.setIcon(R.drawable.bloodline_logo);
        builder1.setMessage("You have to SignUp in order to use this feature");
        builder1.setPositiveButton(
                " Sign Up ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The "first" extra is passed as "onetime", and this screen finishes so
                        // that back from registration does not land on this form.
                        Intent intent = new Intent(AddOrganization.this, RegisterActivity2.class);
                        intent.putExtra("first", "onetime");
                        finish();
                        startActivity(intent);

                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    // Empty on purpose: AlertDialog dismisses itself after a button click, so No
                    // only closes the dialog.
                    public void onClick(DialogInterface dialog, int id) {


                    }
                });

        builder1.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_organization);

        postType = getIntent().getIntExtra("post", 0);
        // Post 8 gives the active row weight 0 and the password row weight 1; the else branch does
        // the reverse, so only one of the two rows takes the space. The database node is chosen in
        // the same branch.
        if (postType == 8) {

            LinearLayout activeLayout=(LinearLayout) findViewById(R.id.layoutActive);
            LinearLayout passLayout=(LinearLayout) findViewById(R.id.layoutPass);
            LinearLayout.LayoutParams activeParams = (LinearLayout.LayoutParams) activeLayout.getLayoutParams();
            activeParams.weight=0;
            activeLayout.setLayoutParams(activeParams);
            LinearLayout.LayoutParams passParams = (LinearLayout.LayoutParams) passLayout.getLayoutParams();
            passParams.weight=1;
            passLayout.setLayoutParams(passParams);
            // Accounts are keyed by phone number further down, so each number maps to one account.
            organizationRef= FirebaseDatabase.getInstance().getReference("Services/adminInfo");
        }
        else {
            LinearLayout activeLayout=(LinearLayout) findViewById(R.id.layoutActive);
            LinearLayout passLayout=(LinearLayout) findViewById(R.id.layoutPass);
            LinearLayout.LayoutParams activeParams = (LinearLayout.LayoutParams) activeLayout.getLayoutParams();
            activeParams.weight=1;
            activeLayout.setLayoutParams(activeParams);
            LinearLayout.LayoutParams passParams = (LinearLayout.LayoutParams) passLayout.getLayoutParams();
            passParams.weight=0;
            passLayout.setLayoutParams(passParams);
            organizationRef= FirebaseDatabase.getInstance().getReference("Organization");
        }


        nameField = (EditText) findViewById(R.id.editTextName);
        districtSpinner = (Spinner) findViewById(R.id.spinnerDistricts);
        upazilaField = (EditText) findViewById(R.id.editTextUpazila);
        passwordField = (EditText) findViewById(R.id.editTextPassword);

        phoneField = (EditText) findViewById(R.id.editTextPhoneNum);
        if(postType==8){
            loadPhoneNumber();
            phoneField.setText(savedPhoneNum);
            // Disabled so the account key stays equal to the saved profile number.
            phoneField.setEnabled(false);
        }


        submitButton = (Button) findViewById(R.id.buttonSubmit);
        if(postType==8)
            submitButton.setText("Create Account");

        //tint the field backgrounds gray
        nameField.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        phoneField.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        try {
            ArrayAdapter<CharSequence> districtAdapter = ArrayAdapter.createFromResource(this,
                    R.array.districts, R.layout.spinneer_style);
            districtSpinner.setAdapter(districtAdapter);


        } catch (Exception e) {
            Toast.makeText(this, "Invalid District && Blood Group !", Toast.LENGTH_SHORT).show();
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameField.getText().toString().trim();
                String district = districtSpinner.getSelectedItem().toString().trim();
                String upazila = upazilaField.getText().toString().trim();
                String phone = phoneField.getText().toString().trim();


                Animation alphaAnimation = new AlphaAnimation(1f, 0.1f);

                v.startAnimation(alphaAnimation);
                checkConnection();

                if (internetConnected) {

                    // Spinner position 0 is treated as the placeholder entry, so a real district
                    // must sit at position 1 or later.
                    if (!TextUtils.isEmpty(name) && districtSpinner.getSelectedItemPosition() != 0 && !TextUtils.isEmpty(upazila)) {

                        // Length is the sign-up test: a number longer than five characters counts
                        // as signed up. After a listing the field is reset to "+880" (4
                        // characters), so posting again without typing a full number goes to the
                        // sign-up branch.
                        if (phone.length() > 5) {

                            if(postType!=8) {


                                pushKey = organizationRef.push().getKey();
                                // Every newly listed organization is stored with "False" as its
                                // sixth value.
                                GetterSetter organizationGetterSetter = new GetterSetter(pushKey, name, district, upazila, phone, "False");
                                organizationRef.child(pushKey).setValue(organizationGetterSetter);

                                Toast.makeText(AddOrganization.this, "Successfully Added", Toast.LENGTH_LONG).show();
                                nameField.setText("");
                                upazilaField.setText("");
                                // Reset to the country prefix rather than to empty text; see the
                                // length rule above.
                                phoneField.setText("+880");
                                passwordField.setText("");
                                districtSpinner.setSelection(0);
                                // Opened only after a listing, never in account mode.
                                showBuyAppDialog();
                            }else{
                                String password = passwordField.getText().toString().trim();

                                // Only a minimum length of two is enforced: "a" is rejected and
                                // "ab" passes.
                                if (password.length() >= 2) {

                                    pushKey = organizationRef.push().getKey();
                                    // The typed text is replaced by the result of PasswordHash.of
                                    // before it is stored or passed on, so ListActivity receives
                                    // the same value that was written.
                                    password = PasswordHash.of(password);
                                    // The extras below repeat 50, 0 and "T". If one place changes,
                                    // the other must change too, or the stored record and the
                                    // opened list will differ.
                                    GetterSetterPrivate getterSetterPrivate = new GetterSetterPrivate(name, district, upazila, phone,50, 0, password, "T");
                                    // setValue on the phone key replaces any account already
                                    // stored for that number.
                                    organizationRef.child(phone).setValue(getterSetterPrivate);

                                    Toast.makeText(AddOrganization.this, "Account Created Successfully", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(AddOrganization.this,ListActivity.class);
                                    intent.putExtra("phoneNum",phone);
                                    intent.putExtra("name",name);
                                    intent.putExtra("dis",district);
                                    intent.putExtra("loc",upazila);
                                    intent.putExtra("pass",password);
                                    intent.putExtra("limit",50);
                                    intent.putExtra("e","T");
                                    intent.putExtra("total",0);
                                    intent.putExtra("post",8);

                                    // finish() first takes this form off the back stack, so back
                                    // from ListActivity does not return to it.
                                    finish();
                                    startActivity(intent);

                                } else

                                    Toast.makeText(AddOrganization.this, "Password is too short !", Toast.LENGTH_LONG).show();
                            }

                        } else if (phone.length() <= 5) {
                            // Both the dialog and the toast below are shown.
                            showSignUpDialog();


                            Toast.makeText(AddOrganization.this, "You need to sign up first !", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        // Only the first failing check is reported, in the same order as the
                        // combined test: name, then district, then upazila. Example: name "X",
                        // spinner at 0 and an empty upazila give "Please Select a District!".
                        if (TextUtils.isEmpty(name))
                            Toast.makeText(AddOrganization.this, "Invalid Organization Name !", Toast.LENGTH_LONG).show();
                        else if (districtSpinner.getSelectedItemPosition() == 0)
                            Toast.makeText(AddOrganization.this, "Please Select a District!", Toast.LENGTH_LONG).show();
                        else if (TextUtils.isEmpty(upazila))
                            Toast.makeText(AddOrganization.this, "Invalid Upazila/University !", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(AddOrganization.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });


    }
}
