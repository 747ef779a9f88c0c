/*
 * Collects a new user's first sign-up details, checks them in a fixed order and passes them on as
 * extras to PhoneVerificationActivity. The phone field is seeded with "+880", and a TextWatcher
 * keeps that prefix in place, so the submit handler can drop the first four characters and treat
 * the rest as the number. Each failed check shows one error and stops. Only when every check
 * passes does the next screen start.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First sign-up step: name, blood group, district, phone and donor status, checked as
 * RegisterActivity checks them, then handed to PhoneVerificationActivity.
 */
public class RegisterActivity2 extends AppCompatActivity {
    EditText nameField, phoneField;
    Spinner districtSpinner, bloodGroupSpinner;
    CheckBox donateCheckBox;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);

        nameField = findViewById(R.id.editTextName);
        phoneField = findViewById(R.id.editTextPhoneNum);
        bloodGroupSpinner = findViewById(R.id.spinnerBloodGroup);
        districtSpinner = findViewById(R.id.spinnerDistricts);
        donateCheckBox = findViewById(R.id.checkBox);
        submitButton = findViewById(R.id.buttonSubmit);

        // The cursor goes after the prefix, so typing continues the number rather than landing
        // before "+880".
        phoneField.setText("+880");
        Selection.setSelection(phoneField.getText(), phoneField.getText().length());
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any edit that breaks the prefix, such as deleting its "0", resets the whole
                // field to "+880" and discards digits already typed.
                if (!s.toString().startsWith("+880")) {
                    phoneField.setText("+880");
                    Selection.setSelection(phoneField.getText(), phoneField.getText().length());
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // substring(4) relies on the watcher: the text always starts with the four
                // characters "+880", so what remains is the local number.
                String name = nameField.getText().toString().trim(),
                        bloodGroup = bloodGroupSpinner.getSelectedItem().toString().trim(),
                        phoneNumber = phoneField.getText().toString().trim().substring(4);
                // The donor status travels as display text, not as a boolean.
                String donationStatus = donateCheckBox.isChecked() ? "Ready to Donate" : "Can't Donate Now !";

                if (TextUtils.isEmpty(name)) {
                    nameField.setError("Invalid Username !");
                    Toast.makeText(RegisterActivity2.this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                } else if (phoneNumber.length() != 10 || !TextUtils.isDigitsOnly(phoneNumber) || Double.parseDouble(phoneNumber) < 1300000000.0 || Double.parseDouble(phoneNumber) > 1999999999.0) {
                    phoneField.setError("Invalid Phone Number");
                    Toast.makeText(RegisterActivity2.this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                } else if (districtSpinner.getSelectedItemPosition() == 0) {
                    // Opening the spinner's list points the user straight at the missing choice;
                    // position 0 is refused for both spinners.
                    districtSpinner.performClick();
                    Toast.makeText(RegisterActivity2.this, "invalid District  !", Toast.LENGTH_SHORT).show();
                } else if (bloodGroupSpinner.getSelectedItemPosition() == 0) {
                    bloodGroupSpinner.performClick();
                    Toast.makeText(RegisterActivity2.this, "Invalid Blood Group  !", Toast.LENGTH_SHORT).show();
                } else {
                    // phoneNum goes on as the ten digits after +880.
                    Intent intent = new Intent(RegisterActivity2.this, PhoneVerificationActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("bloodGroup", bloodGroup);
                    intent.putExtra("phoneNum", phoneNumber);
                    intent.putExtra("isDonor", donationStatus);
                    // The district goes only as its position, while the blood group goes both as
                    // text and as a position.
                    intent.putExtra("districtPos", districtSpinner.getSelectedItemPosition());
                    intent.putExtra("groupPos", bloodGroupSpinner.getSelectedItemPosition());
                    startActivity(intent);
                }
            }
        });
    }
}
