/*
 * Splash screen that fills a progress bar on a worker thread, then picks the next screen from
 * stored preferences. The bar takes 100 steps of about 15 ms, roughly 1.5 s in all. If the stored
 * profile string has at most five characters, it opens SkipActivity and clears the admin flag;
 * otherwise it opens MainActivity. In both cases the splash then finishes.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    int progress;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBar2);

        // The wait and the navigation run on this thread, not on the UI thread that runs onCreate.
        Thread myThread = new Thread(new Runnable() {

            @Override
            public void run(){

                animateProgress();
                openNextScreen();

            }
        });
        myThread.start();

    }

    public void animateProgress(){
        // Runs for progress 0 to 99, so the last value set on the bar is 99. An interrupt is only
        // printed and the loop goes on.
        for (progress = 0; progress < 100; progress++) {

            try {
                Thread.sleep( 15 );
                progressBar.setProgress( progress );
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

    }

    public void openNextScreen(){
        Intent intent;
        SharedPreferences sp = getSharedPreferences("myPrefsKey", MODE_PRIVATE);



        // A missing profile defaults to "0", length 1, and goes to SkipActivity; a stored string
        // of 6 or more characters goes to MainActivity.
        if (sp.getString("keyProfile", "0").length() <= 5) {


            intent = new Intent( SplashActivity.this, SkipActivity.class );
            intent.putExtra( "first", "onetime");

            clearAdminFlag();
        } else {
            intent = new Intent(SplashActivity.this, MainActivity.class);

        }
        startActivity( intent );
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();

    }

    public void clearAdminFlag(){
        SharedPreferences sp = SplashActivity.this.getSharedPreferences("admin", MODE_PRIVATE );
        SharedPreferences.Editor editor = sp.edit();
        // Uses its own "admin" preferences file, separate from "myPrefsKey". apply() writes to
        // disk asynchronously.
        editor.putBoolean( "admin", false );
        editor.apply();
    }
}
