package com.ralnevik.badhan.bloodbankbd;

import android.os.Bundle;

import androidx.appcompat.app.d_2;

public class OrganizationPendingText extends d_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_pending_text);
    }
}
