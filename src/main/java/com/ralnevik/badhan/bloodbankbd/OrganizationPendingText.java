/*
 * Displays the fixed layout activity_organization_pending_text and has no behaviour of its own.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class OrganizationPendingText extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_pending_text);
    }
}
