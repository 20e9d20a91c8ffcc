/*
 * Shows the splash layout for three seconds and then replaces itself with MainActivity, after
 * initializing the mobile ads SDK in onCreate. The timer is posted in onResume and removed in
 * onPause, so leaving the screen stops the switch and returning restarts the full delay.
 */
package com.zalterex.art;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;
import com.serialdeveloper.nailarttutorial.R;

public class Splash extends Activity {

    /**
     * Counted in milliseconds, starting again from zero on every onResume.
     */
    private long delayMillis = 3000;
    private Handler handler = new Handler();
    private Runnable hideRunnable;

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                openMain();
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (hideRunnable != null) {
            handler.postDelayed(hideRunnable, delayMillis);
        }
    }
}
