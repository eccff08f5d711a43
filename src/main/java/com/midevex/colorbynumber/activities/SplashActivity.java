/*
 * Shows the splash layout and then opens HomeActivity, waiting for an interstitial ad when online.
 * Online, loadAd starts a Timer ticking every 500 ms and requests the ad; each tick checks on the
 * UI thread whether the ad has loaded and shows it, and closing the ad opens home. If no ad is
 * ready by the 15th tick, 7 seconds after start, home opens without it. Offline, home opens after
 * a 2-second delay.
 */
package com.midevex.colorbynumber.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.midevex.colorbynumber.R;
import com.midevex.colorbynumber.utils.ConnectionDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity instance; back press sets it to null.
     */
    public static InterstitialAd interstitialAd;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Timer ticks so far, incremented on the timer thread and read on the UI thread.
     */
    private int elapsedTicks;
    private Handler handler = new Handler();

    private void openHome() {
        Intent homeIntent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(homeIntent);
        finish();
    }

    public void loadAd(Context context) {
        // The timer starts before the ad object exists, so the first tick, at 0 ms, may find
        // interstitialAd null; the null check in the tick covers that.
        startTimer();
        interstitialAd = new InterstitialAd(context);

        String adUnitId = context.getResources().getString(R.string.interstitial__id);
        interstitialAd.setAdUnitId(adUnitId);
        try {
            AdRequest adRequest = new AdRequest.Builder().
                    build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing the ad cancels any timer still running and opens home.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    timerTask.cancel();
                }

                openHome();
            }
        });
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // Tick n fires at (n - 1) x 500 ms, so the 15th tick, the first with elapsedTicks
                // above 14, comes at 7000 ms.
                elapsedTicks++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {

                            // Once the ad is shown the timer stops; home then opens from
                            // onAdClosed.
                            interstitialAd.show();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else if (elapsedTicks > 14) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }

                            openHome();
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back drops the ad and stops the timer and the offline wait, so neither an ad
        // nor the home screen appears afterwards.
        interstitialAd = null;
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        boolean isConnected = new ConnectionDetector(SplashActivity.this).
                isConnectingToInternet();
        if (isConnected) {
            loadAd(SplashActivity.this);
        } else {
            // Offline the splash stays 2 seconds before opening home; the callback goes through
            // handler so back or destroy can remove it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent homeIntent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(homeIntent);
                    finish();
                }
            }, 2000L);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash destroyed without back, as on rotation, stops its timer and offline wait too,
        // so only the new splash opens home.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
        }
        super.onDestroy();
    }


    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // First run at once, then every 500 ms.
        timer.schedule(timerTask, 0, 500);
    }

}
