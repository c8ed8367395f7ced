/*
 * Splash screen that applies the saved interface language and then moves on to the home flow. It
 * goes full screen without a title, reads a language code from the myPrefs preferences and passes
 * it to StatusFileUtils.setLocale. It then reads the ss_remove_ads flag through AppPreferences.
 * When the flag is false, SplashToHomeRunnable is posted on the main looper after 3000 ms; when it
 * is true, HomeActivity_CytaVex starts at once and the splash finishes.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.media.callbacks.SplashToHomeRunnable;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;

import com.cytavex.statussaver.savestatus.storydownloader.R;

public class SplashActivity_CytaVex extends AppCompatActivity {

    public AppPreferences helper;

    public Handler handler;

    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so this comes straight after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        helper = new AppPreferences(this);
        handler = new Handler(Looper.getMainLooper());

        prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        // A missing key yields en.
        String language = prefs.getString("Locale.Helper.Selected.Language", "en");

        if (language != null) {
            // Ten codes are passed through unchanged; any other stored code, such as pt, falls
            // back to en.
            switch (language) {
                case "ar":
                    StatusFileUtils.setLocale(this, "ar");
                    break;
                case "de":
                    StatusFileUtils.setLocale(this, "de");
                    break;
                case "es":
                    StatusFileUtils.setLocale(this, "es");
                    break;
                case "fr":
                    StatusFileUtils.setLocale(this, "fr");
                    break;
                case "hi":
                    StatusFileUtils.setLocale(this, "hi");
                    break;
                case "in":
                    StatusFileUtils.setLocale(this, "in");
                    break;
                case "it":
                    StatusFileUtils.setLocale(this, "it");
                    break;
                case "ru":
                    StatusFileUtils.setLocale(this, "ru");
                    break;
                case "ta":
                    StatusFileUtils.setLocale(this, "ta");
                    break;
                case "te":
                    StatusFileUtils.setLocale(this, "te");
                    break;
                default:
                    StatusFileUtils.setLocale(this, "en");
                    break;
            }
        }

        Boolean removeAd = helper.prefs.getBoolean("ss_remove_ads", false);

        // With ads not removed, the splash stays for 3000 ms. The handler is bound to the main
        // looper, so the runnable runs on the UI thread.
        if (removeAd.equals(false)) {
            handler.postDelayed(new SplashToHomeRunnable(SplashActivity_CytaVex.this), 3000);

        } else {
            startActivity(new Intent(getApplicationContext(), HomeActivity_CytaVex.class));
            finish();
        }

    }

}
