/*
 * Gates the admin features. A persistent listener keeps the expected password in sync from
 * Info/admin, and the login button checks the typed text against it with PasswordHash.matches. On
 * success isAdmin is set, saved to the "admin" preferences file and MainActivity opens; sign-out
 * clears and saves the flag the same way. onStart reloads the saved flag and shows or hides the
 * six admin buttons, so the state survives restarts and is applied again each time the screen
 * becomes visible.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

public class AdminLogin extends AppCompatActivity {
    EditText passwordField;
    /**
     * Filled asynchronously by the listener in onCreate. It is null until the first snapshot
     * arrives, and it follows later changes to Info/admin.
     */
    String adminPassword;
    DatabaseReference adminRef;
    Button loginButton;
    Button signOutButton;
    Button notificationButton;
    Button messageButton;
    Button reportButton;
    Button addButton;
    Button addContributorButton;
    Button searchButton;
    /**
     * In-memory copy of the saved flag. loadAdminState and saveAdminState move it to and from
     * preferences, and the notification and message buttons check it again on click.
     */
    boolean isAdmin = false;


    public void loadAdminState() {

        SharedPreferences sharedPreferences = getSharedPreferences("admin", Context.MODE_PRIVATE);
        isAdmin = sharedPreferences.getBoolean("admin", false);


    }

    public void saveAdminState() {

        SharedPreferences sharedPreferences = getSharedPreferences("admin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("admin", isAdmin);
        // apply() writes to disk in the background. The field already holds the new value, so this
        // screen does not wait for the write.
        editor.apply();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login);
        passwordField = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.loginButton);
        signOutButton = (Button) findViewById(R.id.loginButton2);
        notificationButton = (Button) findViewById(R.id.buttonNotification);
        messageButton = (Button) findViewById(R.id.buttonMessage);
        reportButton = (Button) findViewById(R.id.buttonUserActivity);
        addButton = (Button) findViewById(R.id.buttonAdd);
        addContributorButton = (Button) findViewById(R.id.buttonAddContributor);
        searchButton = (Button) findViewById(R.id.buttonSearch);

        adminRef = FirebaseDatabase.getInstance().getReference("Info");
        // addValueEventListener stays registered, so a password changed on the server is picked up
        // without reopening the screen.
        adminRef.child("admin").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(AdminLogin.this, "Could not load data ! Please try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Cast to String, so the node must hold a text value.
                adminPassword = (String) snapshot.getValue();

            }
        });

        // The password variation masks the typed characters, and TYPE_CLASS_TEXT must be set with
        // it for the variation to apply.
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so leading or trailing spaces in the typed password are ignored.
                String password = passwordField.getText().toString().trim();
                if (PasswordHash.matches(password, adminPassword)) {
                    Intent intent = new Intent(AdminLogin.this, MainActivity.class);
                    Toast.makeText(AdminLogin.this, "Successfully Login ", Toast.LENGTH_LONG).show();
                    isAdmin = true;
                    // Saved before MainActivity starts, so other screens that read the "admin"
                    // preference see the new value.
                    saveAdminState();
                    startActivity(intent);

                } else {
                    Toast.makeText(AdminLogin.this, "Unauthorized access ! ", Toast.LENGTH_LONG).show();


                }
            }
        });
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AdminLogin.this, MainActivity.class);
                Toast.makeText(AdminLogin.this, "Successfully Sign Out", Toast.LENGTH_LONG).show();
                // Sign-out asks for no password; it only clears the flag and saves it.
                isAdmin = false;
                saveAdminState();
                startActivity(intent);
            }
        });
        notificationButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(AdminLogin.this, SendNotification.class);
                // Checked again on click, in addition to the button being hidden in onStart.
                if (isAdmin)
                    startActivity(intent);
                else
                    Toast.makeText(AdminLogin.this, "Only admin can send a push notification", Toast.LENGTH_LONG).show();
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(AdminLogin.this, MessageList.class);
                if (isAdmin)
                    startActivity(intent);
                else
                    Toast.makeText(AdminLogin.this, "Only admin see Message", Toast.LENGTH_LONG).show();
            }
        });
        // The report, add, contributor and search buttons depend only on the visibility set in
        // onStart; they do not check isAdmin on click.
        reportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AdminLogin.this, FeedBackActivity.class);
                intent.putExtra("activityType", "Report");
                startActivity(intent);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AdminLogin.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        addContributorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AdminLogin.this, AddContributorActivity.class);
                startActivity(intent);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AdminLogin.this, AdminSearchActivity.class);
                startActivity(intent);

            }
        });


    }


    @Override
    protected void onStart() {
        super.onStart();


        // Reloaded on every start, so a sign-in or sign-out saved on another screen shows when the
        // user comes back.
        loadAdminState();

        if (isAdmin) {
            notificationButton.setVisibility(View.VISIBLE);
            messageButton.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            addContributorButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps each button's space in the layout, so the screen does not shift
            // between the admin and non-admin states.
            notificationButton.setVisibility(View.INVISIBLE);
            messageButton.setVisibility(View.INVISIBLE);
            reportButton.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.INVISIBLE);
            addContributorButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
        }

    }
}
