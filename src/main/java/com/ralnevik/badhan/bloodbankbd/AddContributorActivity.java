/*
 * Form for adding a contributor record under Contribution/Contributor in Firebase Realtime
 * Database. On tap it reads all fields and parses the amount as an int. It writes a
 * GetterSetterAmount under a fresh push key when address, name and phone are non-empty;
 * designation and comment may be empty.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class AddContributorActivity extends AppCompatActivity {
    EditText nameField;
    EditText designationField;
    EditText addressField;
    EditText phoneField;
    EditText amountField;
    EditText commentField;
    Button addButton;
    DatabaseReference contributorRef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contributor);
        contributorRef= FirebaseDatabase.getInstance().getReference("Contribution/Contributor");
        addButton=(Button)findViewById(R.id.buttonAdd);
        addressField=(EditText)findViewById(R.id.editTextAddress);
        amountField=(EditText)findViewById(R.id.editTextAmount);
        designationField=(EditText)findViewById(R.id.editTextDesignation);
        nameField=(EditText)findViewById(R.id.editTextName);
        phoneField=(EditText)findViewById(R.id.editTextPhone);
        commentField=(EditText)findViewById(R.id.editTextComment);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address=addressField.getText().toString().trim();
                String  name=nameField.getText().toString().trim();
                String phone=phoneField.getText().toString().trim();
                String designation=designationField.getText().toString().trim();
                int amount;
                try {
                    // Parsing comes before the required-field check, so a bad amount is reported
                    // even when other fields are blank. Empty text, "12.5" or "3000000000" (past
                    // the int range) all throw and end the click.
                    amount=Integer.parseInt(amountField.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(AddContributorActivity.this,"Invalid Amount !",Toast.LENGTH_SHORT).show();
                    return;
                }
                String comment= commentField.getText().toString().trim();
                // If any of these three is empty the click ends without a message; a successful
                // write shows no toast either.
                if(address.length()>=1&& name.length()>=1&& phone.length()>=1){
                    // The push key names the child and is also stored inside the record.
                    String pushKey=contributorRef.push().getKey();
                    GetterSetterAmount contribution=new GetterSetterAmount(pushKey,name,designation,address,phone,amount,comment);
                    contributorRef.child(pushKey).setValue(contribution);
                }
            }
        });
    }
}
