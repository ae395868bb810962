/*
 * Gathers device details (Android release and SDK level, screen size and density, display
 * language, model, total RAM, manufacturer and brand) into a prefilled support email, opens an app
 * chooser to send it, and finishes at once without showing a layout of its own.
 */
package com.valnerel.vlasis.youtubeminimizer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.Locale;

public class support extends Activity{
    /**
     * Total RAM in units of 1,000,000 bytes. It stays 0 below Jelly Bean, where the block that
     * fills it is skipped.
     */
    long totalMemory;

    @Override
    public void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);

        // MemoryInfo.totalMem exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            totalMemory = memInfo.totalMem;
            // Integer division truncates: 3,987,654,321 bytes becomes 3987.
            totalMemory = totalMemory/1000000;
        }
        String myVersion = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        String locale = Locale.getDefault().getDisplayLanguage();
        String versionName = "4.76.48";

        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward email apps.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@minimizer.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.requestSupport)+versionName);
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.androidVersion)+myVersion+getString(R.string.sdk)+sdkVersion+"\n\n"
                +getString(R.string.resolution)+metrics.widthPixels+getString(R.string.x)+metrics.heightPixels+getString(R.string.comma)
                +metrics.densityDpi+getString(R.string.dpi)+"\n\n"+getString(R.string.language)+locale+"\n"+
                getString(R.string.model)+model+"\n"+getString(R.string.ram)+totalMemory+getString(R.string.mb)+"\n"+
                getString(R.string.manuf)+manufacturer+"\n"+getString(R.string.brand)+brand+"\n\n"+getString(R.string.englishDescription)+" \n");
        try {
            // If starting the chooser throws ActivityNotFoundException, a toast is shown instead.
            startActivity(Intent.createChooser(i, getString(R.string.emailApp)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.noEmailApp, Toast.LENGTH_LONG).show();
        }
        // Runs whether or not the chooser opened, so this activity never stays on screen.
        finish();
    }
}
