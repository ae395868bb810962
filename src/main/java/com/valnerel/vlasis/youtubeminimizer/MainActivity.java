/*
 * Acts as a splash screen that leads the user through the overlay permission, an occasional rating
 * prompt and a one-time notes dialog before starting a background service, then closes when that
 * service sends the "RmvSplash" broadcast. onCreate loads the launch counter, the rated flag and
 * the first-run flag from shared preferences and bumps the counter. onResume picks a path from the
 * API level, the overlay permission, isRated and that counter, and the paths that reach normalRun
 * start the service. normalRun asks PaidCheck whether the paid patch package is installed and
 * starts YTminimizerpaid or YTminimizer. The rmvSplash receiver and onDestroy share the job of
 * unregistering the receiver.
 */
package com.valnerel.vlasis.youtubeminimizer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.widget.Button;
import android.widget.Toast;

/**
 * All decisions run in onResume, which Android calls again whenever the activity comes back to the
 * front, for example after the user returns from the permission settings screen.
 */
public class MainActivity extends Activity{
   
    /**
     * Launches since the last rating prompt, stored under the "value" key of the default
     * preferences; only onCreate raises it.
     */
    private int rateCounter;
    /**
     * Stored under "valueBoolean"; once it is true the rating prompt is skipped on every later
     * launch.
     */
    private boolean isRated;
    /**
     * True until the notes dialog has been shown once; stored under "isAppsFirstRun2" in the
     * "UPDATEPREFERENCE" file, apart from the default preferences.
     */
    private boolean isFirstRun2;
	// closes the splash screen once the service reports it is running
	private final BroadcastReceiver rmvSplash = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering here, before finish, means the later call in onDestroy throws
			// IllegalArgumentException, which that method catches.
			unregisterReceiver(this);
			MainActivity.this.finish();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        
		setContentView(R.layout.splash_layout);
		// Registered in onCreate, ahead of onResume where the service gets started, so the
		// receiver is in place before the service can report.
		registerReceiver(rmvSplash, new IntentFilter("RmvSplash"));

       // A missing key yields 0 for the counter and false for isRated, so a fresh install starts
       // unrated with no launches counted.
       rateCounter = PreferenceManager.getDefaultSharedPreferences(this).getInt("value", 0);
       isRated = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("valueBoolean", false);
       // count this launch towards the rating prompt
       rateCounter += 1;
       // The incremented count is written back right away; for example a stored 20 becomes 21
       // here, which passes the greater-than-20 test in onResume on this launch.
       PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("value", rateCounter).apply();
       // Defaults to true when the key is absent, so the notes dialog is due on the first launch
       // of an install.
       isFirstRun2 = getSharedPreferences("UPDATEPREFERENCE", MODE_PRIVATE).getBoolean("isAppsFirstRun2", true);
    }

	// releases rmvSplash when the splash is left before the service's broadcast came
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(rmvSplash);
		} catch (IllegalArgumentException unregisteredByBroadcast) {
			// rmvSplash has released itself already
		}
	}

    /* ----- start the service ----- */
    @Override
	protected void onResume() {
		super.onResume();
		// Settings.canDrawOverlays exists only from API 23, so older devices take the else branch,
		// which has no permission step.
		if (Build.VERSION.SDK_INT >= 23) {
			// Without the permission, AndroidM opens the settings screen and nothing else happens
			// now; when the user comes back, onResume runs again and rechecks.
			if(!Settings.canDrawOverlays(this)){
				AndroidM();
			}else{
				if(!isRated){
					// Strictly greater than 20: the prompt appears once the stored count reaches
					// 21, counting from install or from the last reset to 0.
					if(rateCounter>20){
                        new AlertDialog.Builder(this)
                        .setTitle(R.string.rateme)
                        .setMessage(R.string.rateme_expl)
                        .setPositiveButton(R.string.rateme_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	// Set in memory as well as in storage, so later onResume calls in
                            	// this activity also skip the prompt.
                            	isRated = true;
                            	PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("valueBoolean", isRated).apply();
                            	// Opens the store listing through a market: URI.
                            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.youtubeminimizer")));
                            }
                        })
                        .setNegativeButton(R.string.dontRate, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	// Declining leads to the same choice as the no-prompt paths: the
                            	// notes dialog on first run, otherwise the service starts
                            	// directly.
                            	if(isFirstRun2){
                                    // The flag is cleared in storage before the dialog is shown,
                                    // so the notes appear once per install even if the user leaves
                                    // without pressing a button.
                                    getSharedPreferences("UPDATEPREFERENCE", MODE_PRIVATE).edit().putBoolean("isAppsFirstRun2", false).apply();
                                    isFirstRun2 = false;
                                    AlertDialog ImprMsg = new AlertDialog.Builder(MainActivity.this)
                                            .setTitle(R.string.thankyou)
                                            .setMessage(getString(R.string.important) + "\n" +
                                                    getString(R.string.backgroundRestrict) + "\n" +
                                                    getString(R.string.ads_expl) + "\n" +
                                                    getString(R.string.xiaomi) + "\n" +
                                                    getString(R.string.adblocks))
                                            .setPositiveButton(R.string.plzRead, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                     normalRun();
                                                }
                                            }).setNegativeButton(R.string.rqstSupport, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent i = new Intent();
                                                    i.setClass(getApplicationContext(), support.class);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                }
                                            }).show(); //use show, not create...
                                    // getButton only returns the button after the dialog has been
                                    // shown, which is why the result of the builder's show() is
                                    // used here.
                                    final Button button = ImprMsg.getButton(AlertDialog.BUTTON_POSITIVE);
                                    // Tints the button gray with a multiply filter to mark it as
                                    // locked while it is not clickable.
                                    button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                    button.setClickable(false);
                                    Handler handler = new Handler();
                                    // The Handler is created on the main thread, so after 10000
                                    // ms, that is ten seconds, the runnable relabels the button,
                                    // removes the tint and makes it clickable on the UI thread.
                                    handler.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             button.setText(R.string.gotit);
                                             button.getBackground().setColorFilter(null);
                                             button.setClickable(true);
                                         }
                                    }, 10000);
                              }else{
                                    normalRun();
                              }
                        }})
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();

                        // show() returns without waiting for a choice, so the counter resets as
                        // soon as the prompt appears, whichever button is pressed later; the next
                        // prompt needs 21 more launches.
                        rateCounter = 0;
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("value", rateCounter).apply(); 
					}else{                      
                        // Counter still at 20 or less: no rating prompt this time, only the
                        // first-run check.
                        if(isFirstRun2){
                            // show the notes dialog once; its confirm button unlocks after a delay
                            getSharedPreferences("UPDATEPREFERENCE", MODE_PRIVATE).edit().putBoolean("isAppsFirstRun2", false).apply();
                            isFirstRun2 = false;
                            // Same notes dialog as in the decline handler above, built directly
                            // with this activity as context.
                            AlertDialog ImprMsg = new AlertDialog.Builder(this)
                                    .setTitle(R.string.thankyou)
                                    .setMessage(getString(R.string.important) + "\n" +
                                            getString(R.string.backgroundRestrict) + "\n" +
                                            getString(R.string.ads_expl) + "\n" +
                                            getString(R.string.xiaomi) + "\n" +
                                            getString(R.string.adblocks))
                                    .setPositiveButton(R.string.plzRead, new DialogInterface.OnClickListener() {
                                        // Dismissing the notes with this button is what starts the
                                        // service.
                                        public void onClick(DialogInterface dialog, int which) {
                                            normalRun();
                                        }
                                    }).setNegativeButton(R.string.rqstSupport, new DialogInterface.OnClickListener() {
                                        // This button opens the support activity instead and does
                                        // not start the service.
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent i = new Intent();
                                            i.setClass(getApplicationContext(), support.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                        }
                                    }).show(); //use show, not create...
                            final Button button = ImprMsg.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                            button.setClickable(false);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    button.setText(R.string.gotit);
                                    button.getBackground().setColorFilter(null);
                                    button.setClickable(true);
                                }
                            }, 10000);
                        }else{
                                normalRun();
                            }
					}
            }else{
                // Already rated: only the first-run check remains.
                if(isFirstRun2){
                    getSharedPreferences("UPDATEPREFERENCE", MODE_PRIVATE).edit().putBoolean("isAppsFirstRun2", false).apply();
                    isFirstRun2 = false;
                    AlertDialog ImprMsg = new AlertDialog.Builder(this)
                            .setTitle(R.string.thankyou)
                            .setMessage(getString(R.string.important) + "\n" +
                                    getString(R.string.backgroundRestrict) + "\n" +
                                    getString(R.string.ads_expl) + "\n" +
                                    getString(R.string.xiaomi) + "\n" +
                                    getString(R.string.adblocks))
                            .setPositiveButton(R.string.plzRead, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        normalRun();
                                    }
                            }).setNegativeButton(R.string.rqstSupport, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent();
                                    i.setClass(getApplicationContext(), support.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            }).show(); //use show, not create...
                    final Button button = ImprMsg.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            button.setText(R.string.gotit);
                            button.getBackground().setColorFilter(null);
                            button.setClickable(true);
                        }
                    }, 10000);
                }else{
                    normalRun();
                }
			}
			}
		} else {
        	// Below API 23 no overlay permission check is made; the rest repeats the rating and
        	// first-run logic of the API 23 branch.
        	if(!isRated){
            	if(rateCounter>20){
                    new AlertDialog.Builder(this)
                    .setTitle(R.string.rateme)
                    .setMessage(R.string.rateme_expl)
                    .setPositiveButton(R.string.rateme_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	isRated = true;
                        	PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("valueBoolean", isRated).apply();
                        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.youtubeminimizer")));
                        }
                    })
                    .setNegativeButton(R.string.dontRate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // As above, declining the rating routes through the first-run check.
                if(isFirstRun2){
                    getSharedPreferences("UPDATEPREFERENCE", MODE_PRIVATE).edit().putBoolean("isAppsFirstRun2", false).apply();
                    isFirstRun2 = false;
                    AlertDialog ImprMsg = new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.thankyou)
                    .setMessage(getString(R.string.important) + "\n" +
                            getString(R.string.backgroundRestrict) + "\n" +
                            getString(R.string.ads_expl) + "\n" +
                            getString(R.string.xiaomi) + "\n" +
                            getString(R.string.adblocks))
                    .setPositiveButton(R.string.plzRead, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                     normalRun();
                        }
                    }).setNegativeButton(R.string.rqstSupport, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent();
                            i.setClass(getApplicationContext(), support.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }).show(); //use show, not create...
                    final Button button = ImprMsg.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            button.setText(R.string.gotit);
                            button.getBackground().setColorFilter(null);
                            button.setClickable(true);
                        }
                    }, 10000);
                }else{
                    normalRun();
                }
                }})
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
            // Reset right after the prompt appears, as in the API 23 branch.
            rateCounter = 0;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("value", rateCounter).apply();
        	}else{
                // Counter at 20 or less on an older device: first-run check only.
                if(isFirstRun2){
                    getSharedPreferences("UPDATEPREFERENCE", MODE_PRIVATE).edit().putBoolean("isAppsFirstRun2", false).apply();
                    isFirstRun2 = false;
                    AlertDialog ImprMsg = new AlertDialog.Builder(this)
                            .setTitle(R.string.thankyou)
                            .setMessage(getString(R.string.important) + "\n" +
                                    getString(R.string.backgroundRestrict) + "\n" +
                                    getString(R.string.ads_expl) + "\n" +
                                    getString(R.string.xiaomi) + "\n" +
                                    getString(R.string.adblocks))
                            .setPositiveButton(R.string.plzRead, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                 normalRun();
                                }
                            }).setNegativeButton(R.string.rqstSupport, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent();
                                    i.setClass(getApplicationContext(), support.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            }).show(); //use show, not create...
                    final Button button = ImprMsg.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    button.setClickable(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            button.setText(R.string.gotit);
                            button.getBackground().setColorFilter(null);
                            button.setClickable(true);
                        }
                    }, 10000);
                }else{
                    normalRun();
                }
        	}
        }else{

            // Rated users on older devices: notes dialog on first run, otherwise the service
            // starts.
            if(isFirstRun2){
                getSharedPreferences("UPDATEPREFERENCE", MODE_PRIVATE).edit().putBoolean("isAppsFirstRun2", false).apply();
                isFirstRun2 = false;
                AlertDialog ImprMsg = new AlertDialog.Builder(this)
                        .setTitle(R.string.thankyou)
                        .setMessage(getString(R.string.important) + "\n" +
                                getString(R.string.backgroundRestrict) + "\n" +
                                getString(R.string.ads_expl) + "\n" +
                                getString(R.string.xiaomi) + "\n" +
                                getString(R.string.adblocks))
                        .setPositiveButton(R.string.plzRead, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                normalRun();
                            }
                        }).setNegativeButton(R.string.rqstSupport, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent();
                                i.setClass(getApplicationContext(), support.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }).show(); //use show, not create...
                final Button button = ImprMsg.getButton(AlertDialog.BUTTON_POSITIVE);
                button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                button.setClickable(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.setText(R.string.gotit);
                        button.getBackground().setColorFilter(null);
                        button.setClickable(true);
                    }
                }, 10000);
            }else{
                normalRun();
            }
        }
    }
    }
    /* ----- starts the paid or the free service ----- */
    private void normalRun(){
                // Exactly one of the two services is started, chosen by whether the paid patch
                // package is present.
                boolean installed = PaidCheck();
                if (installed) {
                    startService(new Intent(MainActivity.this, YTminimizerpaid.class));
                } else {
                    startService(new Intent(MainActivity.this, YTminimizer.class));
                }
    }
    
    /* ----- asks for the overlay permission on Android M and later ---- */   
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void AndroidM()
    {
    	// The package: URI opens the overlay settings page for this app rather than the general
    	// list.
    	Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
    	startActivity(permissionIntent);
    	// The countdown re-shows the toast once per 1000 ms tick for 6000 ms, about six times,
    	// keeping the message on screen longer than a single LENGTH_LONG toast.
    	int  toastDurationInMilliSeconds = 6000;
        final Toast mToastToShow = Toast.makeText(getApplicationContext(), R.string.permission, Toast.LENGTH_LONG);
        // Set the countdown to display the toast
        CountDownTimer toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000 /*Tick duration*/) {
            // Calling show again on the same Toast keeps it visible across ticks.
            public void onTick(long millisUntilFinished) {
                mToastToShow.show();
            }
            // Cancels the toast when the six seconds run out so it does not stay after the
            // countdown.
            public void onFinish() {
                mToastToShow.cancel();
            }
        };

        // Show the toast and starts the countdown
        mToastToShow.show();
        // The toast is shown first, then the timer takes over repeating it.
        toastCountDown.start();
    }
    /* ----- paid check for paid patch ---- */
    private boolean PaidCheck() {
        /* ----- check whether the paid patch package is installed ----- */
        boolean installed ;
        PackageManager packageManager = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // reaching the next line means it is present; the activity details requested by
            // GET_ACTIVITIES are not used.
            packageManager.getPackageInfo("com.example.minimizerpaidpatch", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
