/*
 * Confirms a registrant's phone number with a Firebase SMS code before moving on to the next
 * registration step. onCreate takes the name, blood group, donor status, phone number and group
 * and district positions from the intent and shows the number read-only; Get OTP prefixes +880 and
 * asks Firebase to send a code. The callbacks store the verification ID when a code is sent, or
 * finish verification themselves when Firebase completes it automatically. Either way
 * signInWithCredential runs, and on success the collected details are forwarded to
 * RegisterActivity3. Manual verification needs onCodeSent to have run first, because the
 * credential is built from the stored verification ID.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseException;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class PhoneVerificationActivity extends AppCompatActivity {

    private FirebaseAuth auth;
    private String verificationId;
    private EditText phoneEditText, otpEditText;
    private Button verifyButton, getOtpButton;
    /**
     * onCreate always replaces the initial donorStatus with the isDonor extra, which is null if
     * the caller did not set it.
     */
    String name, bloodGroup, phoneNum,donorStatus = "Can't Donate Now !";
    int groupPos,districtPos;

    /**
     * Firebase reports the progress of a verifyPhoneNumber request through these callbacks.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(PhoneVerificationActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(s, token);
            // Saved for verifyCode, which pairs it with the typed code; until this runs, the
            // verify button refuses to proceed.
            verificationId = s;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // The SMS code is present when Firebase read it automatically; it is copied into the
            // field so the user sees it, then checked the normal way.
            String code = credential.getSmsCode();
            if (code != null) {
                otpEditText.setText(code);
                verifyCode(code);
            } else { // verified on the device without an SMS code
                signInWithCredential(credential);
            }
        }
    };

    private void sendVerificationCode(String phone) {
        // The 60-second timeout bounds how long Firebase waits to pick up the SMS automatically,
        // and setActivity ties the request to this screen.
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber(phone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(verificationCallbacks)
                .build());
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    Intent intent = new Intent(PhoneVerificationActivity.this, RegisterActivity3.class);
                    intent.putExtra("name",name);
                    intent.putExtra("bloodGroup",bloodGroup);
                    // The stored number has no country code, so +880 is added here, as it was when
                    // the code was requested.
                    intent.putExtra("phoneNum","+880"+phoneNum);
                    intent.putExtra("isDonor",donorStatus);
                    intent.putExtra("districtPos",districtPos);
                    intent.putExtra("groupPos",groupPos);

                    Toast.makeText(PhoneVerificationActivity.this, name+""+bloodGroup+""+phoneNum+""+donorStatus+""+districtPos+""+groupPos, Toast.LENGTH_LONG).show();
                    startActivity(intent);
                } else {
                    Toast.makeText(PhoneVerificationActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void verifyCode(String code) {
        // Builds a credential from the ID saved in onCodeSent and the entered code; Firebase
        // checks the pair during sign-in.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        auth = FirebaseAuth.getInstance();

        phoneEditText = findViewById(R.id.idEdtPhoneNumber);
        otpEditText = findViewById(R.id.idEdtOtp);
        verifyButton = findViewById(R.id.idBtnVerify);
        getOtpButton = findViewById(R.id.idBtnGetOtp);

        name = getIntent().getStringExtra("name");
        bloodGroup = getIntent().getStringExtra("bloodGroup");
        donorStatus = getIntent().getStringExtra("isDonor");
        phoneNum = getIntent().getStringExtra("phoneNum");
        // Positions default to 0 when the caller omits them and are passed on unchanged.
        groupPos = getIntent().getIntExtra("groupPos",0);
        districtPos = getIntent().getIntExtra("districtPos",0);

        phoneEditText.setText(phoneNum);
        // The number comes from the previous step and cannot be edited here, so the code is always
        // requested for that number.
        phoneEditText.setEnabled(false);

        String phoneNumber = phoneEditText.getText().toString();

        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; with a blank number no request is made.
                if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
                    Toast.makeText(PhoneVerificationActivity.this, "Please enter a valid phone number.", Toast.LENGTH_SHORT).show();
                } else {
                    String phone = "+880" + phoneEditText.getText().toString();
                    sendVerificationCode(phone);
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(otpEditText.getText().toString())) {
                    Toast.makeText(PhoneVerificationActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else if (verificationId == null) { // no code sent yet
                    Toast.makeText(PhoneVerificationActivity.this, "Please get OTP first", Toast.LENGTH_SHORT).show();
                } else {
                    verifyCode(otpEditText.getText().toString());
                }
            }
        });
    }
}
