package com.ralnevik.badhan.bloodbankbd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.d_2;

import b4.m_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.g0_2;
import com.google.firebase.auth.h0_2;
import com.google.firebase.auth.i0_2;

import java.util.concurrent.TimeUnit;

public class PhoneVerificationActivity extends d_2 {

    private FirebaseAuth auth;
    private String verificationId;
    private EditText phoneEditText, otpEditText;
    private Button verifyButton, getOtpButton;
    String name, bloodGroup, phoneNum,donorStatus = "Can't Donate Now !";
    int groupPos,districtPos;

    private i0_2.b_2 verificationCallbacks = new i0_2.b_2() {
        @Override
        public void onVerificationFailed(m_2 e) {
            Toast.makeText(PhoneVerificationActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCodeSent(String s, i0_2.a_2 token) {
            super.onCodeSent(s, token);
            verificationId = s;
        }

        @Override
        public void onVerificationCompleted(g0_2 credential) {
            String code = credential.l0();
            if (code != null) {
                otpEditText.setText(code);
                verifyCode(code);
            }
        }
    };

    private void sendVerificationCode(String phone) {
        i0_2.b(h0_2.a(auth)
                .d(phone)
                .e(60L, TimeUnit.SECONDS)
                .b(this)
                .c(verificationCallbacks)
                .a());
    }

    private void signInWithCredential(g0_2 credential) {
        auth.k(credential).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    Intent intent = new Intent(PhoneVerificationActivity.this, RegisterActivity3.class);
                    intent.putExtra("name",name);
                    intent.putExtra("bloodGroup",bloodGroup);
                    intent.putExtra("phoneNum",phoneNum);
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
        g0_2 credential = i0_2.a(verificationId, code);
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
        groupPos = getIntent().getIntExtra("groupPos",0);
        districtPos = getIntent().getIntExtra("districtPos",0);

        phoneEditText.setText(phoneNum);
        phoneEditText.setEnabled(false);

        String phoneNumber = phoneEditText.getText().toString();

        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                } else {
                    verifyCode(otpEditText.getText().toString());
                }
            }
        });
    }
}
