/*
 * Coordinator login screen. Each press of the login button first requires a name and a password
 * longer than two characters. Launched with the "send" extra equal to 99999, it goes straight to
 * MainActivity. Otherwise the typed password must match one derived from the name. Every success
 * finishes this screen before MainActivity starts, so Back does not return here.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class CoordinatorLogin extends AppCompatActivity {
    Button loginButton;
    EditText adminNameField, passwordField;
    int sendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coordinator_login);

        adminNameField = (EditText)findViewById(R.id.adminName);
        passwordField = (EditText)findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.loginButton);
        // input type password seted
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adminpass = passwordField.getText().toString().trim();
                String nameAdmin = adminNameField.getText().toString().trim();
                // Both values are trimmed first, so at least three non-blank-edged characters are
                // needed.
                if( nameAdmin.length()<=2 || adminpass.length()<=2){
                    Toast.makeText(CoordinatorLogin.this,"username/password is too short ! ",Toast.LENGTH_LONG).show();
                    return;
                }

                // Read again on every click; defaults to 0 when the extra is absent.
                sendCode = getIntent().getIntExtra("send",0);
                if (sendCode == 99999){
                    Intent intent = new Intent(CoordinatorLogin.this,MainActivity.class);
                    Toast.makeText(CoordinatorLogin.this,"Successfully Login ",Toast.LENGTH_LONG).show();
                    finish();
                    startActivity(intent);
                    return;
                }

                // generating password
                nameAdmin = nameAdmin.toLowerCase();
                // Expected password: the first and last letters of the lowercased name, then the
                // alphabet position (a=1) of every character whose position is 10 or less. For
                // "abc" that gives "ac" + "1" + "2" + "3" = "ac123". Characters below 'a' give
                // zero or negative values and are appended too; a space, for example, gives -64.
                String result = ""+nameAdmin.charAt(0)+nameAdmin.charAt(nameAdmin.length()-1);
                for (int i=0 ; i<nameAdmin.length() ; i++){
                    int letter = (int)nameAdmin.charAt(i);
                    letter -= 96;
                    if (letter<=10)
                        result += letter;
                }
                if (adminpass.equals(result)){
                    Intent intent = new Intent(CoordinatorLogin.this,MainActivity.class);
                    Toast.makeText(CoordinatorLogin.this,"Successfully Login ",Toast.LENGTH_LONG).show();
                    // The "pass2" extra is attached only on this path, not on the shortcut above.
                    intent.putExtra("pass2","12247247");
                    finish();
                    startActivity(intent);
                }else
                    Toast.makeText(CoordinatorLogin.this,"Unauthorized access ! ",Toast.LENGTH_LONG).show();

            }
        });



    }

}
