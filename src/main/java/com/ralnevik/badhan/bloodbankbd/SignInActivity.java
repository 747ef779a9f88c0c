/*
 * Signs in either a user or an organization's group with a phone number and password. The "post"
 * extra picks the path. With 8, signInGroup and openGroup share the group's details through fields
 * filled from extras or from Services/adminInfo, and pass the group on to ListActivity. Any other
 * value goes through signInUser, which finds the login record, then loadProfile, which reads the
 * donor profile and saves it with saveProfile before MainActivity opens. Every lookup is a single
 * asynchronous read, so each step continues inside the previous one's callback.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Phone and password. With post 8 it signs in to an organization's group (Services/adminInfo) and
 * opens its donor list; otherwise it signs in a user through the login records and opens
 * MainActivity with that user's profile saved.
 */
public class SignInActivity extends AppCompatActivity {
    EditText phoneField, passwordField;
    Button signInButton;
    /**
     * For a group, these fields hold its details between the read and openGroup; pass is the
     * stored hash, not the typed password.
     */
    int post, limit, total;
    String phoneNum, pass, name, district, location, email;

    /**
     * Writes the profile to "myPrefsKey" with apply(), which saves in the background;
     * RequestActivity reads "keyProfile" from the same file.
     */
    public void saveProfile(String keyProfile, String profileName, String profileDistrict,
                            String profileLocation, String profileBloodGroup, String profilePhoneNum,
                            String profileStatus) {
        SharedPreferences.Editor prefsEditor = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("keyProfile", keyProfile);
        prefsEditor.putString("profileName", profileName);
        prefsEditor.putString("profileDistrict", profileDistrict);
        prefsEditor.putString("profileLocation", profileLocation);
        prefsEditor.putString("profileBloodGroup", profileBloodGroup);
        prefsEditor.putString("profilePhoneNum", profilePhoneNum);
        prefsEditor.putString("profileStatus", profileStatus);
        prefsEditor.apply();
    }

    /**
     * A user's login record holds id, phoneNum and the password's hash (PasswordHash); the profile is the record of that id
     * under DonorDetails/DonorFinal.
     */
    public void signInUser(final String phone, final String password) {
        // Matches phoneNum exactly as the field holds it, so a stored number must carry the same
        // prefix as the typed one.
        FirebaseDatabase.getInstance().getReference("login").orderByChild("phoneNum").equalTo(phone)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Several records may share a phone; the first whose hash matches wins.
                        // With no records or no match the loop ends and the error toast shows.
                        for (DataSnapshot data : snapshot.getChildren()) {
                            GetterSetter login = data.getValue(GetterSetter.class);
                            // matches returns false for a record with no stored hash, so such a
                            // record never signs in.
                            if (PasswordHash.matches(password, login.getPassword())) {
                                loadProfile(login.getId());
                                return;
                            }
                        }
                        Toast.makeText(SignInActivity.this, "Wrong phone number or password !", Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void loadProfile(final String id) {
        FirebaseDatabase.getInstance().getReference("DonorDetails/DonorFinal").child(id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // getValue yields null when nothing is stored at that id, so a login
                        // without a profile stops here and nothing is saved.
                        GetterSetterUpdate donor = snapshot.getValue(GetterSetterUpdate.class);
                        if (donor == null) {
                            Toast.makeText(SignInActivity.this, "Profile not found !", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The login id becomes "keyProfile", and the profile is saved before
                        // MainActivity starts.
                        saveProfile(id, donor.getName(), donor.getDis(), donor.getLoc(), donor.getbG(), donor.getPhN(), donor.getIs());
                        Toast.makeText(SignInActivity.this, "Login Successful.", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(SignInActivity.this, MainActivity.class));
                    }
                });
    }

    /**
     * The group's stored (hashed) password comes with the extras when the group was picked from the list;
     * otherwise it is read from Services/adminInfo under the phone number.
     */
    public void signInGroup(final String phone, final String password) {
        // pass is non-null only when it came with the extras or from an earlier read. In that case
        // the database read is skipped and the group details already held are used.
        if (pass != null) {
            openGroup(password);
            return;
        }
        FirebaseDatabase.getInstance().getReference("Services/adminInfo").child(phone)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        GetterSetterPrivate group = snapshot.getValue(GetterSetterPrivate.class);
                        if (group == null) {
                            Toast.makeText(SignInActivity.this, "No account with this phone number !", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The typed phone is kept as the group's phoneNum, since the record was
                        // found under that key.
                        phoneNum = phone;
                        name = group.getName();
                        district = group.getDis();
                        location = group.getLoc();
                        limit = group.getLimit();
                        email = group.getE();
                        total = group.getTotal();
                        // Once pass is filled, later clicks skip the read, and a retried password
                        // is checked against this same hash.
                        pass = group.getPass();
                        openGroup(password);
                    }
                });
    }

    public void openGroup(String password) {
        // A missing or malformed stored hash fails here just like a wrong password.
        if (!PasswordHash.matches(password, pass)) {
            Toast.makeText(this, "Wrong password !", Toast.LENGTH_LONG).show();
            return;
        }
        // All details go on as extras with post 8, under the same keys this screen reads in
        // onCreate.
        Intent intent = new Intent(SignInActivity.this, ListActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("name", name);
        intent.putExtra("dis", district);
        intent.putExtra("loc", location);
        intent.putExtra("pass", pass);
        intent.putExtra("limit", limit);
        intent.putExtra("e", email);
        intent.putExtra("total", total);
        intent.putExtra("post", 8);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        phoneField = findViewById(R.id.editTextPhoneNum);
        passwordField = findViewById(R.id.editTextPassword);
        signInButton = findViewById(R.id.buttonSignIn);

        Intent intent = getIntent();
        post = intent.getIntExtra("post", 0);
        phoneNum = intent.getStringExtra("phoneNum");
        // Group details are read only for post 8; a user sign-in ignores them.
        if (post == 8) {
            pass = intent.getStringExtra("pass");
            name = intent.getStringExtra("name");
            district = intent.getStringExtra("dis");
            location = intent.getStringExtra("loc");
            email = intent.getStringExtra("e");
            limit = intent.getIntExtra("limit", 0);
            total = intent.getIntExtra("total", 0);
        }
        // A phone passed in is fixed: the field is filled and disabled, so the phone sent on
        // always equals the extra.
        if (phoneNum != null) {
            phoneField.setText(phoneNum);
            phoneField.setEnabled(false);
        } else {
            // Otherwise the field starts with "+880", but unlike RegisterActivity2, no watcher
            // keeps that prefix in place.
            phoneField.setText("+880");
        }

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneField.getText().toString().trim();
                // Passwords are trimmed too, so spaces at either end are ignored.
                String password = passwordField.getText().toString().trim();
                if (post == 8) {
                    signInGroup(phone, password);
                } else {
                    signInUser(phone, password);
                }
            }
        });
    }
}
