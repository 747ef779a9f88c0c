/*
 * Posts a blood request. The form is checked, the poster's profile key is tagged onto the
 * description, the post is written under Post with a pushed key, and the counter under
 * Info/Request is raised. The counter is read once in onCreate into requestCount and written back
 * as a string after each post. The new post's key is kept in shared preferences, then this screen
 * finishes and ListActivity opens with post 2.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * A blood request post under Post, shown in ListActivity's feed (post 2).
 */
public class RequestActivity extends AppCompatActivity {
    EditText nameField, phoneField, bagField, dateField, descriptionField;
    Spinner districtSpinner, bloodGroupSpinner;
    Button submitButton;
    DatabaseReference postRef, requestCountRef;
    /**
     * Mirrors Info/Request between the single read in onCreate and each post.
     */
    int requestCount;

    /**
     * Only the latest key is kept: each post overwrites "keyPost" in the "myPrefsKey" file, the
     * same file SignInActivity writes the profile into.
     */
    public void savePostKey(String keyPost) {
        SharedPreferences.Editor editor = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit();
        editor.putString("keyPost", keyPost);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        postRef = FirebaseDatabase.getInstance().getReference("Post");
        // Info/Request is the feed's "Total Request", read once and raised with each post
        requestCountRef = FirebaseDatabase.getInstance().getReference("Info").child("Request");
        requestCountRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The counter is stored as a string, so it is cast and parsed here and written
                // back with String.valueOf.
                requestCount = Integer.parseInt((String) snapshot.getValue());
            }
        });

        nameField = findViewById(R.id.editTextName);
        bloodGroupSpinner = findViewById(R.id.spinnerBloodGroup);
        districtSpinner = findViewById(R.id.spinnerDistricts);
        phoneField = findViewById(R.id.editTextPhoneNum);
        bagField = findViewById(R.id.editTextBag);
        dateField = findViewById(R.id.editTextDate);
        descriptionField = findViewById(R.id.editTextDescription);
        submitButton = findViewById(R.id.buttonSubmit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameField.getText().toString().trim(),
                        bloodGroup = bloodGroupSpinner.getSelectedItem().toString().trim(),
                        district = districtSpinner.getSelectedItem().toString().trim(),
                        phone = phoneField.getText().toString().trim(),
                        bag = bagField.getText().toString().trim(),
                        date = dateField.getText().toString().trim(),
                        description = descriptionField.getText().toString().trim();

                // The description is not part of this check; the length check below catches an
                // empty one, since empty text is shorter than 10.
                if (TextUtils.isEmpty(name) || bloodGroupSpinner.getSelectedItemPosition() == 0
                        || districtSpinner.getSelectedItemPosition() == 0 || TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(bag) || TextUtils.isEmpty(date)) {
                    Toast.makeText(RequestActivity.this, "Please fill up all the fields !", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ListActivity's edit check reads the last ten characters of the description
                if (description.length() < 10) {
                    Toast.makeText(RequestActivity.this, "Description is too short !", Toast.LENGTH_SHORT).show();
                    return;
                }
                // "@" and ten characters of the poster's profile key: PostListAdapter strips them
                // and ListActivity compares them to let the poster edit the post.
                String profileKey = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getString("keyProfile", "0");
                if (profileKey.length() > 12) {
                    // The default "0", or any key of 12 characters or fewer, adds no tag. For a
                    // 20-character key the tag is "@" followed by its characters at index 2 to 11.
                    description = description + "@" + profileKey.substring(2, 12);
                }
                // push() makes a new unique child key, and the same key is also stored inside the
                // post as its id.
                String postKey = postRef.push().getKey();
                GetterSetter post = new GetterSetter(postKey, name, district, bloodGroup, phone, bag, date, description);
                postRef.child(postKey).setValue(post);
                // Pre-increment writes the raised count: 41 read in onCreate is written as "42".
                requestCountRef.setValue(String.valueOf(++requestCount));
                savePostKey(postKey);
                Toast.makeText(RequestActivity.this, "Request Posted", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(RequestActivity.this, ListActivity.class);
                intent.putExtra("post", 2);
                // Calling finish() before startActivity takes this form off the back stack, so
                // Back from the feed does not return to it.
                finish();
                startActivity(intent);
            }
        });
    }
}
