/*
 * Shows the activity_reward layout; it reads no extras and holds no state.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RewardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
    }
}
