/*
 * Runs a foreground service that shows the mobile YouTube site in a WebView inside a floating
 * overlay window drawn above other apps, with a bottom button bar and a pop-up menu. onCreate
 * builds every view and attaches the root layout to the WindowManager hidden. The layout becomes
 * visible once the first page finishes loading. After that, the window changes shape by putting
 * new layout params into the shared static parameters field and calling updateViewLayout. The
 * shapes are full size, minimized, resized, dragged, ghost (half transparent and touch-through),
 * fullscreen video, or a 1 x 1 stub. Broadcast receivers for screen off, unlock, notification taps
 * and help requests collapse or rebuild the window.
 */
package com.valnerel.vlasis.youtubeminimizer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * A started service that owns the overlay window for as long as it runs. Nothing binds to it. Its
 * static fields hold the window size, the layout params and the mode flags, and every listener
 * created inside onCreate reads and writes them. The close button ends the whole process with
 * System.exit, so these statics start again from their initial values on the next launch.
 */
public class YTminimizer extends Service {

    /**
     * Vertical menu opened by MenuButton. It lives inside the root layout with its width set by
     * MorePopUpMenuParams. It is shown and hidden by switching between GONE and VISIBLE; it is
     * never added or removed again.
     */
    private LinearLayout PopUpMenu;
    /**
     * Window manager obtained in onCreate. Every size, position and mode change of the overlay
     * goes through its updateViewLayout, addView or removeView, always on the root layout Rl.
     */
    private static WindowManager wm;
    /**
     * Current window width and height in pixels. The full-size paths recompute them from the
     * screen, and ghost and minimize set fixed dp sizes. The resize drag overwrites them and keeps
     * them equal. Leaving fullscreen video reuses whatever values they hold at that moment.
     */
    private static int Wwidth = 0, Wheight = 0;
    /**
     * Layout of the single overlay window. Most mode changes build a new LayoutParams object,
     * assign it here, then call updateViewLayout. The move drag instead edits, in place, the
     * object it captured when move mode was switched on.
     */
    private static WindowManager.LayoutParams parameters = null;
    /**
     * Layout params of the pop-up menu, created in onCreate with a width of 150 dp. Each handler
     * that opens the menu adds the centre-horizontal and centre-vertical rules to this same
     * object. Adding a rule that is already set only writes the same entry again.
     */
    private static RelativeLayout.LayoutParams MorePopUpMenuParams = null;
    /**
     * Square size chosen by the resize drag; it stays zero until the first resize in this process.
     * MinimizeFunction tests savedWidth to choose between two cases: the fixed 200 dp window with
     * the fading icons, or this remembered size.
     */
    private static int savedWidth = 0;
    private static int savedHeight = 0;
    /**
     * Ll is the bottom button bar, given id 55 so the WebView can be laid out above it. It holds
     * both the full-window buttons and the small-window buttons, and the code swaps between the
     * two sets by visibility alone.
     */
    private LinearLayout Ll, Ll_clone;
    /**
     * SDK level read once in onCreate. It picks the user agent, the fullscreen handling in the
     * chrome client, which WebView client is installed, and whether the JavaScript fullscreen
     * calls are sent.
     */
    private static int currentapiVersion;
    /**
     * Bar buttons. move with moveEnabled, and resize with resizeEnabled, act as two on/off
     * toggles: each click hides one button of the pair and shows the other. The plain button
     * switches the mode on and the Enabled one switches it off.
     */
    private ImageButton BackButton = null, minimize = null, close = null, MenuButton = null, smallerRestore = null, move = null, moveEnabled = null, resize = null, resizeEnabled = null, GhostMode = null;
    /**
     * Pop-up menu buttons. Their touch listeners swap between pressed and normal drawables. They
     * choose the dark or the original set by checking whether OrigTheme is visible.
     */
    private Button moveLayoutButton = null, Cancel = null, RmvAds = null,News = null, OrigTheme = null, DarkTheme = null, Tutorial = null, Support = null;
    /**
     * WebView that shows the site. It is the first child of Rl, is laid out above the bar, and is
     * the view whose touch listener changes with the mode: scroll-to-top, resize drag, or none.
     */
    private WebView mYTView = null;
    /**
     * isReversed turns true once the resize drag has replaced the window layout, and it flips the
     * sign the move drag uses. isGhost is true while ghost mode is on. The fullscreen callbacks
     * and onPageFinished read it, and the notification and unlock restore paths reset it.
     */
    private static boolean isReversed = false, isGhost = false;
    /**
     * isTurned records whether the back button is rotated 90 degrees into its scroll-to-top form,
     * so each rotation is applied once and undone once. normalShutdown mirrors the stored
     * ShutdownValue flag. firstLoad limits the icon fade and theme setup in onPageFinished to the
     * first page that finishes.
     */
    private boolean isTurned = false, normalShutdown, firstLoad = true;
    /**
     * Root layout attached to the window manager. It holds the WebView, the pop-up menu, the move
     * layer and the bar. During fullscreen video it also holds the FullScreen layer.
     */
    private RelativeLayout Rl;
    /**
     * Black layer added to Rl while a page shows video fullscreen. The video's custom view is
     * placed inside it and taken out again when fullscreen ends.
     */
    private LinearLayout FullScreen;
    /**
     * Transparent layer that covers the window while move mode is on, so drags reach
     * moveLayoutButton instead of the page.
     */
    private LinearLayout moveLayout;

    /**
     * Returning null means clients cannot bind. The service runs only through startService calls,
     * such as the one ScreenReceiver makes on every screen change.
     */
    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the whole UI in a fixed order: the receivers and foreground notification, then the
     * views, then the WebView with its clients and settings, then the first URL, the layout tree,
     * and last the listeners. The root is attached to the window hidden, and onPageFinished is
     * what makes it visible.
     */
    @SuppressLint("SetJavaScriptEnabled") @Override public void onCreate() {
        super.onCreate();

        //Show invisible ads activity
        Intent i = new Intent();
        i.setClass(getApplicationContext(), AdManager.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context,
        // which has no task of its own.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        //Screen broadcast receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // This receiver sends each screen-on and screen-off event back to this service through
        // startService. onStartCommand then decides whether to collapse the window.
        BroadcastReceiver mReceiver = new ScreenReceiver();
        // The same instance is unregistered later by the close button handler, which captures this
        // local variable.
        registerReceiver(mReceiver, filter);

        //Broadcast receiver for restoring the window from the notification
        final BroadcastReceiver mRestoreReceiver = new RestoreMinimized();
        // RestoreMinimized listens for the same action string that the notification's
        // PendingIntent broadcasts, so tapping the notification runs its full-window restore.
        registerReceiver(mRestoreReceiver, new IntentFilter("com.example.youtubeminimizer.YTminimizer"));
        Intent notificationIntent = new Intent("com.example.youtubeminimizer.YTminimizer");
        // Request code 0 and no flags. The broadcast carries no extras; its action alone selects
        // the receiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);

        //If phone gets unlocked
        registerReceiver(new PhoneUnlockedReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));

        //Help Broadcast receiver
        registerReceiver(HelpBroadcaster, new IntentFilter("HelpBroadcaster"));

        //Show notification to restore the window
        NotificationCompat.Builder notificationBuilder;
        // From API 16 the notification gets maximum priority. Below that, the builder is the same
        // except that setPriority is left out. Tapping either version fires pendingIntent.
        if(Build.VERSION.SDK_INT >= 16) notificationBuilder = new NotificationCompat.Builder(this).setPriority(Notification.PRIORITY_MAX).setSmallIcon(R.mipmap.notification_icon).setContentTitle(getString(R.string.runningNotification)).setContentText(getString(R.string.restoreNotification)).setContentIntent(pendingIntent);
            else notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.notification_icon).setContentTitle(getString(R.string.runningNotification)).setContentText(getString(R.string.restoreNotification)).setContentIntent(pendingIntent);
        // Keeps the service in the foreground with this ongoing notification while the overlay
        // exists. startForeground needs a nonzero id, and this class does not reuse this id for
        // any other notification.
        startForeground(8423, notificationBuilder.build());

        // Kept in the static wm field because every listener and receiver created later updates
        // the same window through it.
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        //Theme and last shutdown state
        final SharedPreferences prefs = getSharedPreferences("UpdateTheme", Context.MODE_PRIVATE);
        // Theme choice written by the DarkTheme and OrigTheme buttons. It is read here only once
        // and applied when the first page has finished loading.
        final boolean isDarkThemed = prefs.getBoolean("isDarkThemedRun", false);
        // True only if the previous run ended through the close button, which stores true just
        // before the process exits. It decides further down whether the site or a notice page
        // loads first.
        normalShutdown = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ShutdownValue", false);

        //First create the MainLayout
        Rl = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParameteres = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Rl.setLayoutParams(layoutParameteres);

        //Window size
        Wwidth = getResources().getDisplayMetrics().widthPixels;
        Wheight = getResources().getDisplayMetrics().heightPixels;
        Wwidth = Wwidth - ((int) (30f * getResources().getDisplayMetrics().density));
        // The full-size window is the screen less 30 dp of width and 40 dp of height. Example at
        // density 3 on a 1080 x 1920 screen: 1080 - 90 = 990 by 1920 - 120 = 1800 pixels. Every
        // restore path repeats this same formula.
        Wheight = Wheight - ((int) (40f * getResources().getDisplayMetrics().density));

        //Params of main window
        parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
        // TYPE_PHONE draws the window above other apps. The flags keep the screen on and leave the
        // window focusable, so the page can take keyboard input. Gravity CENTER with x and y at 0
        // places it in the middle of the screen.
        parameters.gravity = Gravity.CENTER;
        parameters.x = 0;
        parameters.y = 0;
        // Asks for portrait while the window is full size. Fullscreen video switches this to
        // landscape and its exit switches it back.
        parameters.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        //Initialize Linear Layout (the bottom button bar)
        Ll = new LinearLayout(this);
        // The bar height starts at 80 raw pixels, not dp. These params are replaced further down
        // by a bottom-aligned RelativeLayout layout with wrap-content height.
        LinearLayout.LayoutParams LlayoutParameteres = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
        Ll.setLayoutParams(LlayoutParameteres);
        Ll.setBackgroundColor(Color.RED);

        //Initialize Fullscreen LinearLayout (The Black background behind the fullscreen video)
        FullScreen = new LinearLayout(this);
        LinearLayout.LayoutParams FullScreenParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FullScreen.setLayoutParams(FullScreenParams);
        FullScreen.setBackgroundColor(Color.BLACK);

        //Clone of the bar layout
        Ll_clone = new LinearLayout(this);
        LinearLayout.LayoutParams Ll_cloneParameteres = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
        Ll_clone.setLayoutParams(Ll_cloneParameteres);

        //PopUp menu
        PopUpMenu = new LinearLayout(this);
        LinearLayout.LayoutParams PopUpMenuParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PopUpMenu.setLayoutParams(PopUpMenuParams);
        PopUpMenu.setOrientation(LinearLayout.VERTICAL);

        //Transparent layout behind the moveLayoutButton button
        moveLayout = new LinearLayout(this);
        LinearLayout.LayoutParams moveLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moveLayout.setLayoutParams(moveLayoutParams);
        // The colour has zero alpha, so the layer cannot be seen but still catches the touches
        // that land on it.
        moveLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));

        //Transparent button used for dragging the window
        moveLayoutButton = new Button(this);
        moveLayoutButton.setBackgroundColor(Color.parseColor("#00FFFFFF"));

        //Smaller restore button
        smallerRestore = new ImageButton(this);
        // Icons whose resource names end in _fake are shown first. After the first page loads, or
        // when the window is minimized, a fade-out and fade-in swap them for the plain versions.
        smallerRestore.setImageResource(R.mipmap.smaller_restore_fake);
        smallerRestore.setBackgroundColor(Color.RED);

        //Move button
        move = new ImageButton(this);
        move.setImageResource(R.mipmap.move_fake);
        move.setBackgroundColor(Color.RED);

        //Move button when enabled
        moveEnabled = new ImageButton(this);
        // The two Enabled variants get no background here. MinimizeFunction colours them to match
        // the active theme each time the window is minimized.
        moveEnabled.setImageResource(R.mipmap.move);

        //Resize button when enabled
        resizeEnabled = new ImageButton(this);
        resizeEnabled.setImageResource(R.mipmap.resize);

        //Resize button
        resize = new ImageButton(this);
        resize.setImageResource(R.mipmap.resize_fake);
        resize.setBackgroundColor(Color.RED);

        //Ghost mode button
        GhostMode = new ImageButton(this);
        GhostMode.setImageResource(R.mipmap.ghost_fscreen_fake);
        GhostMode.setBackgroundColor(Color.RED);

        //Back button
        BackButton = new ImageButton(this);
        BackButton.setImageResource(R.mipmap.back_fake);
        BackButton.setBackgroundColor(Color.RED);

        //Minimize Button
        minimize = new ImageButton(this);
        minimize.setImageResource(R.mipmap.minimize_fake);
        minimize.setBackgroundColor(Color.RED);

        //Cancel Button
        Cancel = new Button(this);
        Cancel.setText(R.string.cancel);
        // Clearing the transformation method stops Button from turning its text into capitals, as
        // its default style does on newer platforms.
        Cancel.setTransformationMethod(null);
        Cancel.setBackgroundResource(R.drawable.last_popupmenu_button);
        Cancel.setTextColor(Color.WHITE);
        Cancel.setTextSize(12);

        //Remove ads Button
        RmvAds = new Button(this);
        RmvAds.setText(R.string.removeads);
        RmvAds.setTransformationMethod(null);
        // The top and bottom menu buttons have their own backgrounds. The buttons between them
        // share buttons_shape, and the dark theme swaps each one for its _dark counterpart.
        RmvAds.setBackgroundResource(R.drawable.first_popupmenu_button);
        RmvAds.setTextColor(Color.WHITE);
        RmvAds.setTextSize(12);

        //WHATS NEW button
        News = new Button(this);
        News.setText(R.string.news);
        News.setTransformationMethod(null);
        News.setBackgroundResource(R.drawable.buttons_shape);
        News.setTextColor(Color.WHITE);
        News.setTextSize(12);

        //Help Button
        Tutorial = new Button(this);
        Tutorial.setText(R.string.tutorial);
        Tutorial.setTransformationMethod(null);
        Tutorial.setBackgroundResource(R.drawable.buttons_shape);
        Tutorial.setTextColor(Color.WHITE);
        Tutorial.setTextSize(12);

        //Support Button
        Support = new Button(this);
        Support.setText(R.string.support);
        Support.setTransformationMethod(null);
        Support.setBackgroundResource(R.drawable.buttons_shape);
        Support.setTextColor(Color.WHITE);
        Support.setTextSize(12);

        //Orig Theme Button
        OrigTheme = new Button(this);
        OrigTheme.setText(R.string.originaltheme);
        OrigTheme.setTransformationMethod(null);
        OrigTheme.setBackgroundResource(R.drawable.buttons_shape);
        OrigTheme.setTextColor(Color.WHITE);
        OrigTheme.setTextSize(12);

        //Dark Theme Button
        DarkTheme = new Button(this);
        DarkTheme.setText(R.string.darktheme);
        DarkTheme.setTransformationMethod(null);
        DarkTheme.setBackgroundResource(R.drawable.buttons_shape);
        DarkTheme.setTextColor(Color.WHITE);
        DarkTheme.setTextSize(12);

        //Close Button
        close = new ImageButton(this);
        close.setImageResource(R.mipmap.close_fake);
        close.setBackgroundColor(Color.RED);

        //Add button to drop down more options
        MenuButton = new ImageButton(this);
        MenuButton.setImageResource(R.mipmap.dots_fake);
        MenuButton.setBackgroundColor(Color.RED);

        //Current API
        currentapiVersion = Build.VERSION.SDK_INT;

        //Now everything is set so we can create the webview
        mYTView = new WebView(this);

        //User Agent String
        String newUA= (currentapiVersion < 21) ? getString(R.string.oldUA) : getString(R.string.newUA);
        // The user agent is picked by API level: the oldUA resource below 21 and newUA otherwise.
        // It is set before any URL loads, so every request sends it.
        mYTView.getSettings().setUserAgentString(newUA);

        //Add Webview Chrome Client to know when fullscreen mode is to activate (only after API 18 (4.3))
        if(currentapiVersion == 18 || currentapiVersion < 18){
            //If not fullscreen toast message
            mYTView.setWebChromeClient(new WebChromeClient() {
                // On API 18 and below, a page's fullscreen request is refused. The custom view is
                // never attached, a message is shown, and the page reloads.
                @Override public void onShowCustomView(View view, CustomViewCallback callback) {
                    final int toastDurationInMilliSeconds = 6000;
                    final Toast mToastToShow = Toast.makeText(getApplicationContext(), R.string.fullscreen, Toast.LENGTH_LONG);
                    // The long toast is shown again on each tick of a 6000 ms timer with 1000 ms
                    // ticks, which keeps it on screen longer than LENGTH_LONG alone. onFinish
                    // cancels it. The same timer pattern appears wherever a repeated toast is
                    // shown below.
                    final CountDownTimer toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000 /* Tick duration (time toast is shown again) */) {
                        public void onTick(long millisUntilFinished) { mToastToShow.show(); }
                        public void onFinish() { mToastToShow.cancel(); }
                    };
                    mToastToShow.show();
                    toastCountDown.start();
                    // Reloading drops the page's fullscreen state, so the page does not stay
                    // waiting for a view that never appears.
                    mYTView.reload();
                }
            });
        }else if(currentapiVersion > 18) {
            // From API 19 a fullscreen request is shown inside the overlay. In ghost mode the
            // window keeps its small size. Otherwise the window grows to the full screen in
            // landscape and the bar is hidden.
            mYTView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // Ghost mode keeps the 150 dp touch-through window and only swaps the WebView
                    // for the video layer inside it.
                    if (isGhost) {
                        //Hide webview
                        mYTView.setVisibility(View.INVISIBLE);
                        //Add linearlayout on top of webview
                        Rl.addView(FullScreen);

                        //Add youtubeview to fullscreen linearlayout
                        FullScreen.addView(view);

                        // Sets alpha 1 on the layer itself. Rl keeps its own alpha, which ghost
                        // mode has set to 0.5, so the video is still drawn half transparent there.
                        FullScreen.setAlpha(1f);
                    } else {
                        //Custom Params
                        parameters = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                        // MATCH_PARENT together with FLAG_LAYOUT_IN_SCREEN lets the window cover
                        // the whole display while the video plays in landscape.
                        parameters.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        wm.updateViewLayout(Rl, parameters);

                        //Hide other objects
                        Ll.setVisibility(View.GONE);

                        //Hide webview
                        mYTView.setVisibility(View.INVISIBLE);

                        //Add linearlayout on top of webview
                        Rl.addView(FullScreen);

                        //Add youtubeview to fullscreen linearlayout
                        FullScreen.addView(view);

                        FullScreen.setAlpha(1f);

                    }
                }

                @Override
                public void onHideCustomView() {
                    // Undoes onShowCustomView. It picks its branch from isGhost as it is now, so
                    // if the mode changed while the video was fullscreen, it runs the other
                    // branch's undo.
                    if (isGhost) {
                        //Unhide webview
                        mYTView.setVisibility(View.VISIBLE);

                        //Remove Every trace of fullscreen fragment
                        FullScreen.removeAllViews();
                        FullScreen.invalidate();
                        // The video view must leave FullScreen and FullScreen must leave Rl.
                        // Otherwise the next addView on either would fail because the view would
                        // still have a parent.
                        Rl.removeView(FullScreen);
                    } else {
                        //Custom Params
                        parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                        parameters.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        // The window goes back to Wwidth by Wheight as they stand now, in portrait
                        // and with no gravity set. After a resize or a minimize, those fields hold
                        // the small size, not the full-window size.
                        wm.updateViewLayout(Rl, parameters);

                        //Unhide dialog and other layouts
                        Ll.setVisibility(View.VISIBLE);

                        //Unhide webview
                        mYTView.setVisibility(View.VISIBLE);

                        //Remove Every trace of fullscreen fragment
                        FullScreen.removeAllViews();
                        FullScreen.invalidate();
                        Rl.removeView(FullScreen);
                    }
                }
            });
        }

        //WebView Client
        if (currentapiVersion < 23) {
            // Installed below API 23. The client in the else branch has the same code, line for
            // line, so both handle special links, load errors and the first-load setup the same
            // way.
            mYTView.setWebViewClient(new WebViewClient() {

                //Handle mail, support and help links
                @Override public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // mailto links switch to ghost mode first so the video keeps playing in a
                    // corner while the mail app opens. The Intent is started from the service,
                    // so it needs FLAG_ACTIVITY_NEW_TASK.
                    if (url.startsWith("mailto:")) {
                        isGhost = true;
                        GhostModeFunction();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // NEW_TASK is needed because the mail app is started from the service.
                        startActivity(intent);
                    }else if(url.contains("YTm.support")){
                        Intent i = new Intent();
                        i.setClass(getApplicationContext(), support.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        // Leaves the page that held the link, so the start page is what shows when
                        // the window comes back.
                        mYTView.loadUrl("https://m.youtube.com/");
                        if(PopUpMenu.getVisibility() == View.VISIBLE) {
                            PopUpMenu.setVisibility(View.GONE);
                            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(400);
                            PopUpMenu.startAnimation(anim);
                            // This is the menu pattern used throughout. Opening the menu clears
                            // MenuButton's click listener, and each path that hides the menu
                            // installs a new listener that opens it again. In this branch the
                            // listener is put back only if the menu had been open.
                            MenuButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PopUpMenu.setVisibility(View.VISIBLE);
                                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                    anim.setDuration(400);
                                    PopUpMenu.startAnimation(anim);
                                    MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    MenuButton.setOnClickListener(null);
                                }
                            });
                        }

                        // A 1 x 1, non-focusable window at the bottom-right corner hides the
                        // overlay but keeps Rl attached, so the restore paths can rebuild it.
                        // Other apps keep input focus meanwhile.
                        parameters = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                        parameters.gravity = Gravity.END | Gravity.BOTTOM;
                        wm.updateViewLayout(Rl, parameters);

                        final int toastDurationInMilliSeconds = 6000;
                        // Shows R.string.restore with the same repeating 6-second toast described
                        // above.
                        final Toast mToastToShow = Toast.makeText(getApplicationContext(), R.string.restore, Toast.LENGTH_LONG);
                        final CountDownTimer toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000 /* Tick duration */) {
                            public void onTick(long millisUntilFinished) { mToastToShow.show(); }
                            public void onFinish() { mToastToShow.cancel(); }
                        };
                        mToastToShow.show();
                        toastCountDown.start();

                    }else if(url.contains("YTm.help")) {
                        // YTm.help opens the help activity and collapses the window the same way.
                        // The HelpBroadcaster receiver brings the full window back later.
                        Intent i = new Intent();
                        i.setClass(getApplicationContext(), help.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        mYTView.loadUrl("https://m.youtube.com/");
                        if (PopUpMenu.getVisibility() == View.VISIBLE) {
                            PopUpMenu.setVisibility(View.GONE);
                            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(400);
                            PopUpMenu.startAnimation(anim);
                        }

                        parameters = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                        parameters.gravity = Gravity.END | Gravity.BOTTOM;
                        wm.updateViewLayout(Rl, parameters);
                        // Unlike the support branch, this branch always installs the menu-opening
                        // listener, whether or not the menu had been open.
                        MenuButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopUpMenu.setVisibility(View.VISIBLE);
                                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                anim.setDuration(400);
                                PopUpMenu.startAnimation(anim);
                                MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                MenuButton.setOnClickListener(null);
                            }
                        });
                    } else webView.loadUrl(url);
                    // Every path returns true, so the WebView never loads a URL by itself.
                    // Ordinary links are loaded through loadUrl in this same view, which keeps all
                    // navigation inside the overlay.
                    return true;
                }

                // Any load error this callback reports replaces the page with the bundled
                // custom_url_error.html.
                @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    mYTView.loadUrl("file:///android_asset/custom_url_error.html");
                }

                @Override public void onPageFinished(WebView view, String url) {
                    // Clears the cache, including files on disk, after every page that finishes
                    // loading.
                    mYTView.clearCache(true);
                    // A new page starts at the top, so a back button that was turned into
                    // scroll-to-top is rotated back.
                    if (isTurned) {
                        BackButton.animate().rotationBy(-90).setDuration(100).start();
                        isTurned = false;
                    }
                    // In ghost mode, each page that finishes loading is pushed back into video
                    // fullscreen. The script takes the first video element. On a page without one,
                    // the script throws inside the page and nothing else happens.
                    if (isGhost) {
                        if (currentapiVersion > 18) {
                            String js = "javascript:";
                            js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                            js += "_ytrp_html5_video.webkitEnterFullscreen();";
                            mYTView.loadUrl(js);
                        }
                    }
                    // Restores plain back navigation and replaces any scroll-to-top listener left
                    // from the previous page.
                    BackButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (mYTView.canGoBack()) mYTView.goBack();
                        }
                    });
                    // Rl was attached as GONE in onCreate, so this is where the window first
                    // appears after start-up.
                    Rl.setVisibility(View.VISIBLE);

                    //Remove splash screen
                    sendBroadcast(new Intent("RmvSplash"));

                    // Runs once per service instance. After 2 s the bar icons fade out, the _fake
                    // icons are replaced by the plain ones and fade back in, and the stored theme
                    // is applied to every themed view.
                    if (firstLoad) {
                        final Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
                        final Animation inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);

                        outAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) { }

                            @Override public void onAnimationRepeat(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The same inAnimation object runs on all five buttons at once, so
                                // they fade in together.
                                BackButton.setImageResource(R.mipmap.back);
                                BackButton.startAnimation(inAnimation);
                                minimize.setImageResource(R.mipmap.minimize);
                                minimize.startAnimation(inAnimation);
                                GhostMode.setImageResource(R.mipmap.ghost_fscreen);
                                GhostMode.startAnimation(inAnimation);
                                close.setImageResource(R.mipmap.close);
                                close.startAnimation(inAnimation);
                                MenuButton.setImageResource(R.mipmap.dots);
                                MenuButton.startAnimation(inAnimation);

                                // Dark theme: black bar and buttons, dark drawables, and OrigTheme
                                // shown so the user can switch back. Every touch listener checks
                                // OrigTheme's visibility to choose dark or original pressed
                                // colours.
                                if (isDarkThemed) {
                                    Ll.setBackgroundColor(Color.BLACK);
                                    OrigTheme.setVisibility(View.VISIBLE);
                                    BackButton.setBackgroundColor(Color.BLACK);
                                    minimize.setBackgroundColor(Color.BLACK);
                                    close.setBackgroundColor(Color.BLACK);
                                    MenuButton.setBackgroundColor(Color.BLACK);
                                    smallerRestore.setBackgroundColor(Color.BLACK);
                                    resize.setBackgroundColor(Color.BLACK);
                                    move.setBackgroundColor(Color.BLACK);
                                    RmvAds.setBackgroundResource(R.drawable.first_popupmenu_button_dark);
                                    News.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    DarkTheme.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    OrigTheme.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    Tutorial.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    Support.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    Cancel.setBackgroundResource(R.drawable.last_popupmenu_button_dark);
                                    GhostMode.setBackgroundColor(Color.BLACK);

                                    // Hides the menu and sets MenuButton to open it again,
                                    // following the menu pattern.
                                    PopUpMenu.setVisibility(View.GONE);
                                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                                    anim.setDuration(400);
                                    PopUpMenu.startAnimation(anim);

                                    MenuButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PopUpMenu.setVisibility(View.VISIBLE);
                                            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                            anim.setDuration(400);
                                            PopUpMenu.startAnimation(anim);
                                            MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                            MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                            MenuButton.setOnClickListener(null);
                                            // In the dark variant, opening the menu also hides
                                            // DarkTheme, because that theme is already active.
                                            DarkTheme.setVisibility(View.GONE);
                                        }
                                    });
                                }else {
                                    Ll.setBackgroundColor(Color.RED);
                                    // Original theme: OrigTheme hidden, DarkTheme shown, and red
                                    // backgrounds on the bar and its buttons.
                                    OrigTheme.setVisibility(View.GONE);
                                    DarkTheme.setVisibility(View.VISIBLE);
                                    BackButton.setBackgroundColor(Color.RED);
                                    minimize.setBackgroundColor(Color.RED);
                                    close.setBackgroundColor(Color.RED);
                                    MenuButton.setBackgroundColor(Color.RED);
                                    smallerRestore.setBackgroundColor(Color.RED);
                                    resize.setBackgroundColor(Color.RED);
                                    move.setBackgroundColor(Color.RED);
                                    RmvAds.setBackgroundResource(R.drawable.first_popupmenu_button);
                                    News.setBackgroundResource(R.drawable.buttons_shape);
                                    DarkTheme.setBackgroundResource(R.drawable.buttons_shape);
                                    OrigTheme.setBackgroundResource(R.drawable.buttons_shape);
                                    Tutorial.setBackgroundResource(R.drawable.buttons_shape);
                                    Support.setBackgroundResource(R.drawable.buttons_shape);
                                    Cancel.setBackgroundResource(R.drawable.last_popupmenu_button);
                                    GhostMode.setBackgroundColor(Color.RED);

                                    PopUpMenu.setVisibility(View.GONE);
                                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                                    anim.setDuration(400);
                                    PopUpMenu.startAnimation(anim);

                                    MenuButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PopUpMenu.setVisibility(View.VISIBLE);
                                            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                            anim.setDuration(400);
                                            PopUpMenu.startAnimation(anim);
                                            MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                            MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                            MenuButton.setOnClickListener(null);
                                        }
                                    });
                                }
                            }
                        });

                        // The Handler is created on the thread running this callback, which is the
                        // main thread. The fade-out therefore starts there after 2000 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                BackButton.startAnimation(outAnimation);
                                minimize.startAnimation(outAnimation);
                                GhostMode.startAnimation(outAnimation);
                                close.startAnimation(outAnimation);
                                MenuButton.startAnimation(outAnimation);
                            }
                        }, 2000 /*2 Seconds*/);
                        // Cleared at once, before the delayed fade runs, so pages that finish
                        // during those 2 s do not schedule a second fade.
                        firstLoad = false;
                    }
                }
            });
        } else {
            // Installed on API 23 and up. Its code matches the client above: special links, the
            // error page, and the first-load fade and theme.
            mYTView.setWebViewClient(new WebViewClient() {

                //Handle mail, support and help links
                @Override public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    if (url.startsWith("mailto:")) {
                        isGhost = true;
                        GhostModeFunction();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else if(url.contains("YTm.support")){
                        Intent i = new Intent();
                        i.setClass(getApplicationContext(), support.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        mYTView.loadUrl("https://m.youtube.com/");
                        if(PopUpMenu.getVisibility() == View.VISIBLE) {
                            PopUpMenu.setVisibility(View.GONE);
                            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(400);
                            PopUpMenu.startAnimation(anim);
                            MenuButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PopUpMenu.setVisibility(View.VISIBLE);
                                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                    anim.setDuration(400);
                                    PopUpMenu.startAnimation(anim);
                                    MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    MenuButton.setOnClickListener(null);
                                }
                            });
                        }

                        parameters = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                        parameters.gravity = Gravity.END | Gravity.BOTTOM;
                        wm.updateViewLayout(Rl, parameters);

                        final int toastDurationInMilliSeconds = 6000;
                        final Toast mToastToShow = Toast.makeText(getApplicationContext(), R.string.restore, Toast.LENGTH_LONG);
                        final CountDownTimer toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000 /* Tick duration */) {
                            public void onTick(long millisUntilFinished) { mToastToShow.show(); }
                            public void onFinish() { mToastToShow.cancel(); }
                        };
                        mToastToShow.show();
                        toastCountDown.start();

                    }else if(url.contains("YTm.help")) {
                        Intent i = new Intent();
                        i.setClass(getApplicationContext(), help.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        mYTView.loadUrl("https://m.youtube.com/");
                        if (PopUpMenu.getVisibility() == View.VISIBLE) {
                            PopUpMenu.setVisibility(View.GONE);
                            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(400);
                            PopUpMenu.startAnimation(anim);
                        }

                        parameters = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                        parameters.gravity = Gravity.END | Gravity.BOTTOM;
                        wm.updateViewLayout(Rl, parameters);
                        MenuButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopUpMenu.setVisibility(View.VISIBLE);
                                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                anim.setDuration(400);
                                PopUpMenu.startAnimation(anim);
                                MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                MenuButton.setOnClickListener(null);
                            }
                        });
                    } else webView.loadUrl(url);
                    return true;
                }

                @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    mYTView.loadUrl("file:///android_asset/custom_url_error.html");
                }

                // Same steps as the other client's onPageFinished: clear the cache, reset the back
                // button, go back into fullscreen in ghost mode, show the window, and run the
                // one-time fade.
                @Override public void onPageFinished(WebView view, String url) {
                    mYTView.clearCache(true);
                    if (isTurned) {
                        BackButton.animate().rotationBy(-90).setDuration(100).start();
                        isTurned = false;
                    }
                    if (isGhost) {
                        if (currentapiVersion > 18) {
                            String js = "javascript:";
                            js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                            js += "_ytrp_html5_video.webkitEnterFullscreen();";
                            mYTView.loadUrl(js);
                        }
                    }
                    BackButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (mYTView.canGoBack()) mYTView.goBack();
                        }
                    });
                    Rl.setVisibility(View.VISIBLE);

                    //Remove splash screen
                    sendBroadcast(new Intent("RmvSplash"));

                    if (firstLoad) {
                        final Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
                        final Animation inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);

                        outAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) { }

                            @Override public void onAnimationRepeat(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                BackButton.setImageResource(R.mipmap.back);
                                BackButton.startAnimation(inAnimation);
                                minimize.setImageResource(R.mipmap.minimize);
                                minimize.startAnimation(inAnimation);
                                GhostMode.setImageResource(R.mipmap.ghost_fscreen);
                                GhostMode.startAnimation(inAnimation);
                                close.setImageResource(R.mipmap.close);
                                close.startAnimation(inAnimation);
                                MenuButton.setImageResource(R.mipmap.dots);
                                MenuButton.startAnimation(inAnimation);

                                if (isDarkThemed) {
                                    Ll.setBackgroundColor(Color.BLACK);
                                    OrigTheme.setVisibility(View.VISIBLE);
                                    BackButton.setBackgroundColor(Color.BLACK);
                                    minimize.setBackgroundColor(Color.BLACK);
                                    close.setBackgroundColor(Color.BLACK);
                                    MenuButton.setBackgroundColor(Color.BLACK);
                                    smallerRestore.setBackgroundColor(Color.BLACK);
                                    resize.setBackgroundColor(Color.BLACK);
                                    move.setBackgroundColor(Color.BLACK);
                                    RmvAds.setBackgroundResource(R.drawable.first_popupmenu_button_dark);
                                    News.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    DarkTheme.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    OrigTheme.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    Tutorial.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    Support.setBackgroundResource(R.drawable.buttons_shape_dark);
                                    Cancel.setBackgroundResource(R.drawable.last_popupmenu_button_dark);
                                    GhostMode.setBackgroundColor(Color.BLACK);

                                    PopUpMenu.setVisibility(View.GONE);
                                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                                    anim.setDuration(400);
                                    PopUpMenu.startAnimation(anim);

                                    MenuButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PopUpMenu.setVisibility(View.VISIBLE);
                                            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                            anim.setDuration(400);
                                            PopUpMenu.startAnimation(anim);
                                            MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                            MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                            MenuButton.setOnClickListener(null);
                                            DarkTheme.setVisibility(View.GONE);
                                        }
                                    });
                                }else {
                                    Ll.setBackgroundColor(Color.RED);
                                    OrigTheme.setVisibility(View.GONE);
                                    DarkTheme.setVisibility(View.VISIBLE);
                                    BackButton.setBackgroundColor(Color.RED);
                                    minimize.setBackgroundColor(Color.RED);
                                    close.setBackgroundColor(Color.RED);
                                    MenuButton.setBackgroundColor(Color.RED);
                                    smallerRestore.setBackgroundColor(Color.RED);
                                    resize.setBackgroundColor(Color.RED);
                                    move.setBackgroundColor(Color.RED);
                                    RmvAds.setBackgroundResource(R.drawable.first_popupmenu_button);
                                    News.setBackgroundResource(R.drawable.buttons_shape);
                                    DarkTheme.setBackgroundResource(R.drawable.buttons_shape);
                                    OrigTheme.setBackgroundResource(R.drawable.buttons_shape);
                                    Tutorial.setBackgroundResource(R.drawable.buttons_shape);
                                    Support.setBackgroundResource(R.drawable.buttons_shape);
                                    Cancel.setBackgroundResource(R.drawable.last_popupmenu_button);
                                    GhostMode.setBackgroundColor(Color.RED);

                                    PopUpMenu.setVisibility(View.GONE);
                                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                                    anim.setDuration(400);
                                    PopUpMenu.startAnimation(anim);

                                    MenuButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PopUpMenu.setVisibility(View.VISIBLE);
                                            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                            anim.setDuration(400);
                                            PopUpMenu.startAnimation(anim);
                                            MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                            MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                            MenuButton.setOnClickListener(null);
                                        }
                                    });
                                }
                            }
                        });

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                BackButton.startAnimation(outAnimation);
                                minimize.startAnimation(outAnimation);
                                GhostMode.startAnimation(outAnimation);
                                close.startAnimation(outAnimation);
                                MenuButton.startAnimation(outAnimation);
                            }
                        }, 2000 /*2 Seconds*/);
                        firstLoad = false;
                    }
                }
            });
        }

        //WebView Settings
        mYTView.getSettings().setJavaScriptEnabled(true);
        // LOAD_DEFAULT serves cached copies while they are valid. onPageFinished still wipes the
        // cache after each page.
        mYTView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mYTView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mYTView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mYTView.getSettings().setLoadWithOverviewMode(true);
        // With the wide viewport turned off, the page lays itself out at the WebView's own width,
        // which changes as the window is resized.
        mYTView.getSettings().setUseWideViewPort(false);
        mYTView.setHorizontalScrollBarEnabled(false);
        mYTView.setVerticalScrollBarEnabled(false);
        mYTView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mYTView.getSettings().setBuiltInZoomControls(false);
        // A scale of 0 leaves the starting zoom to the WebView's default.
        mYTView.setInitialScale(0);

        //Support HTML5 local storage
        mYTView.getSettings().setDomStorageEnabled(true);
        // Database and app cache storage are turned on together with DOM storage, so the site's
        // local storage works inside the overlay.
        mYTView.getSettings().setDatabaseEnabled(true);
        mYTView.getSettings().setAppCacheEnabled(true);

        //Scrollbars inside the content overlay
        mYTView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        //Load YouTube
        final SharedPreferences updatePreference = getSharedPreferences("UPDATEPREFERENCE", Context.MODE_PRIVATE);
        // The key defaults to true. The first run after install, or any run where nothing is
        // stored under this key, therefore shows a first-run page once.
        boolean isUpdatesFirstRun = updatePreference.getBoolean("isUpdatesFirstRun7", true);
        if(isUpdatesFirstRun) {
            // ActivityManager.MemoryInfo.totalMem is available from API 16, so the memory check is
            // limited to JELLY_BEAN and up; below it the first-run page loads unchecked.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                actManager.getMemoryInfo(memInfo);
                long totalMemory = memInfo.totalMem;
                // totalMem is in bytes, so the limit is 1,000,000,000 bytes. A device reporting
                // 900,000,000 gets low_mem.html; one reporting 2,000,000,000 gets the usual
                // first-run page.
                if (totalMemory < 1000000000) mYTView.loadUrl("file:///android_asset/low_mem.html");
                else mYTView.loadUrl("file:///android_asset/whats_new_frun.html");
            }
            else mYTView.loadUrl("file:///android_asset/whats_new_frun.html");
            // Stored as false right after the first-run page is chosen, so later starts take the
            // else branch.
            updatePreference.edit().putBoolean("isUpdatesFirstRun7", false).apply();
        }else {
            // If the last run did not end through the close button, for example because the
            // process was killed, a notice page loads instead of the site.
            if(!normalShutdown) mYTView.loadUrl("file:///android_asset/normal_shutdown.html");
            else{
                mYTView.loadUrl("https://m.youtube.com/");
                // Reset and stored as false at once. Only another press of close will make the
                // next start load the site directly.
                normalShutdown = false;
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ShutdownValue", normalShutdown).apply();
            }
        }

        //Keylistener
        mYTView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Acts only on an event that is not a key-down, and only when there is history to
                // go back to. Returning false when nothing was done lets the key reach other
                // handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK && mYTView.canGoBack() && event.getAction() != KeyEvent.ACTION_DOWN) {
                    mYTView.goBack();
                    handled = true;
                }
                return handled;
            }
        });

        //Build and set new parameters for the windowview and linearlayout
        final int popupwidth = ((int) (150f * getResources().getDisplayMetrics().density));
        // Each child gets its own params object. The weights assigned further down change these
        // same objects after setLayoutParams, and that still takes effect because the views keep
        // the reference and read it at layout time.
        final LinearLayout.LayoutParams BackButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams minimizeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams smallerRestoreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams ghostModeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams CancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams RmvAdsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams NewsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams OrigThemeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams DarkThemeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams TutorialParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams SupportParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams resizeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams moveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams moveEnabledParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams resizeEnabledParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams MenuButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Stored in the static field so the menu-opening listeners add the centring rules to the
        // very params object PopUpMenu uses.
        MorePopUpMenuParams = new RelativeLayout.LayoutParams(popupwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        final RelativeLayout.LayoutParams MoremoveLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final RelativeLayout.LayoutParams YTVParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final LinearLayout.LayoutParams moveLayoutButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final RelativeLayout.LayoutParams linearlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final RelativeLayout.LayoutParams MoreFullScreenParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //Show keyboard on input type
        mYTView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Asks for the soft keyboard whenever the WebView gains focus, so text fields in
                // the page can be typed into from the overlay.
                if(hasFocus) ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        //Webview sits above the button bar (id 55)
        YTVParams.addRule(RelativeLayout.ABOVE, 55);

        //Move layout alignment
        MoremoveLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //Add fullscreen fragment
        MoreFullScreenParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The bar is pinned to the bottom. The WebView's ABOVE rule against id 55 keeps the page
        // from being laid out under the bar.
        linearlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //Set layout alignment parameters
        mYTView.setLayoutParams(YTVParams);
        // Children are drawn in the order they are added: WebView, menu, move layer, then bar. The
        // move layer therefore covers the page, and FullScreen, added later during video, is drawn
        // above all of them.
        Rl.addView(mYTView);
        Rl.addView(PopUpMenu);
        PopUpMenu.setVisibility(View.GONE);
        moveLayout.setLayoutParams(MoremoveLayoutParams);
        Rl.addView(moveLayout);
        moveLayout.setVisibility(View.GONE);
        FullScreen.setLayoutParams(MoreFullScreenParams);
        moveLayoutButton.setLayoutParams(moveLayoutButtonParams);
        moveLayout.addView(moveLayoutButton);
        moveLayoutButton.setVisibility(View.GONE);
        Ll.setLayoutParams(linearlayoutParams);
        Rl.addView(Ll);
        // The id is set after the WebView's rule names it. RelativeLayout resolves the rule when
        // it lays out, so this order works.
        Ll.setId(55);
        PopUpMenu.setLayoutParams(MorePopUpMenuParams);

        //Add buttons to Linear layout button and set weights
        smallerRestore.setLayoutParams(smallerRestoreParams);
        // All bar buttons have weight 1 except BackButton and MenuButton. Those two keep their
        // natural width while the visible weighted buttons share the rest evenly; GONE buttons
        // take no space.
        smallerRestoreParams.weight = 1f;
        Ll.addView(smallerRestore);
        smallerRestore.setVisibility(View.GONE);

        move.setLayoutParams(moveParams);
        moveParams.weight = 1f;
        Ll.addView(move);
        move.setVisibility(View.GONE);

        moveEnabled.setLayoutParams(moveEnabledParams);
        moveEnabledParams.weight = 1f;
        Ll.addView(moveEnabled);
        moveEnabled.setVisibility(View.GONE);

        resizeEnabled.setLayoutParams(resizeEnabledParams);
        resizeEnabledParams.weight = 1f;
        Ll.addView(resizeEnabled);
        resizeEnabled.setVisibility(View.GONE);

        resize.setLayoutParams(resizeParams);
        resizeParams.weight = 1f;
        Ll.addView(resize);
        resize.setVisibility(View.GONE);

        BackButton.setLayoutParams(BackButtonParams);
        Ll.addView(BackButton);

        minimize.setLayoutParams(minimizeParams);
        minimizeParams.weight = 1f;
        Ll.addView(minimize);

        RmvAds.setLayoutParams(RmvAdsParams);
        RmvAdsParams.weight = 1f;
        final float scale = getResources().getDisplayMetrics().density;
        // 30 dp in pixels, rounded to the nearest whole pixel. At density 2.0: 30 x 2 + 0.5 =
        // 60.5, which the cast turns into 60.
        final int dpAsPixels = (int) (30f * scale + 0.5f);
        RmvAds.setPadding(dpAsPixels, 0, dpAsPixels, 0);
        PopUpMenu.addView(RmvAds);

        News.setLayoutParams(NewsParams);
        NewsParams.weight = 1f;
        PopUpMenu.addView(News);

        OrigTheme.setLayoutParams(OrigThemeParams);
        OrigThemeParams.weight = 1f;
        PopUpMenu.addView(OrigTheme);
        // Hidden at first. The theme setup shows it only in dark mode, and its visibility then
        // tells the touch listeners which theme is active.
        OrigTheme.setVisibility(View.GONE);

        DarkTheme.setLayoutParams(DarkThemeParams);
        DarkThemeParams.weight = 1f;
        PopUpMenu.addView(DarkTheme);

        Tutorial.setLayoutParams(TutorialParams);
        TutorialParams.weight = 1f;
        PopUpMenu.addView(Tutorial);

        Support.setLayoutParams(SupportParams);
        SupportParams.weight = 1f;
        PopUpMenu.addView(Support);

        Cancel.setLayoutParams(CancelParams);
        CancelParams.weight = 1f;
        PopUpMenu.addView(Cancel);

        GhostMode.setLayoutParams(ghostModeParams);
        ghostModeParams.weight = 1f;
        // The ghost button is added to the bar only on API 16 and up. On lower levels it has no
        // parent, so its visibility changes elsewhere have no visible effect.
        if (currentapiVersion > 15) Ll.addView(GhostMode);

        close.setLayoutParams(closeParams);
        closeParams.weight = 1f;
        Ll.addView(close);

        MenuButton.setLayoutParams(MenuButtonParams);
        Ll.addView(MenuButton);

        //Add view to window and hide it
        wm.addView(Rl, parameters);
        // Hidden until onPageFinished first makes it visible.
        Rl.setVisibility(View.GONE);

        //Back button turns into scroll-to-top when scrolled down
        mYTView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Once the page has scrolled more than 1000 pixels, the back button turns 90
                // degrees and its click scrolls to the top; below that it goes back through
                // history. Returning false leaves the touch to the WebView, so the page still
                // scrolls.
                if (mYTView.getScrollY() > 1000) {
                    // isTurned guards the rotation, so repeated touches while far down do not keep
                    // turning the button.
                    if (!isTurned) {
                        BackButton.animate().rotationBy(90).setDuration(100).start();
                        isTurned = true;
                    }
                    BackButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            mYTView.scrollTo(0, 0);
                            if (isTurned) {
                                BackButton.animate().rotationBy(-90).setDuration(100).start();
                                isTurned = false;
                            }
                            // After scrolling to the top, the click falls back to history
                            // navigation until the next touch checks the scroll position again.
                            BackButton.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    if (mYTView.canGoBack()) mYTView.goBack();
                                }
                            });
                        }
                    });
                } else {
                    if (isTurned) {
                        BackButton.animate().rotationBy(-90).setDuration(100).start();
                        isTurned = false;
                    }
                    BackButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (mYTView.canGoBack()) mYTView.goBack();
                        }
                    });
                }
                return false;
            }
        });

        //Close button (Depending on selected current theme)
        close.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // OrigTheme is GONE exactly when the original theme is active, so this branch
                // picks the red pressed colour and the else branch the grey one. Only DOWN and UP
                // change the colour, and returning false lets the click go through.
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            close.setBackgroundColor(Color.rgb(255, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            close.setBackgroundColor(Color.RED);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            close.setBackgroundColor(Color.rgb(85, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            close.setBackgroundColor(Color.BLACK);
                            break;
                    }
                }
                return false;
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Marks a normal shutdown so the next start loads the site directly instead of the
                // abnormal-shutdown page. commit() writes it before System.exit below ends the process.
                normalShutdown = true;
                PreferenceManager.getDefaultSharedPreferences(YTminimizer.this).edit().putBoolean("ShutdownValue", normalShutdown).commit();
                // Unregisters the three receivers whose references are held here. The unlock
                // receiver was registered without a reference and stays registered until
                // System.exit ends the process.
                unregisterReceiver(mRestoreReceiver);
                unregisterReceiver(HelpBroadcaster);
                unregisterReceiver(mReceiver);
                // Detaches the overlay before stopping, so no window is left on the screen.
                wm.removeView(Rl);
                stopSelf();
                // Ends the whole process, which also resets every static field to its initial
                // value for the next start.
                System.exit(0);
            }
        });

        //Smaller Restore Button
        smallerRestore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            smallerRestore.setBackgroundColor(Color.rgb(255, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            smallerRestore.setBackgroundColor(Color.RED);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            smallerRestore.setBackgroundColor(Color.rgb(85, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            smallerRestore.setBackgroundColor(Color.BLACK);
                            break;
                    }
                }
                return false;
            }
        });

        //For the BackButton's return button
        BackButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            BackButton.setBackgroundColor(Color.rgb(255, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            BackButton.setBackgroundColor(Color.RED);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            BackButton.setBackgroundColor(Color.rgb(85, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            BackButton.setBackgroundColor(Color.BLACK);
                            break;
                    }
                }
                return false;
            }
        });
        // Initial back behaviour. The WebView's touch listener swaps it for scroll-to-top when the
        // page is scrolled far down.
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mYTView.canGoBack()) mYTView.goBack();
            }
        });

        //Cancel Button
        Cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Cancel.setBackgroundResource(R.drawable.last_popupmenu_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            Cancel.setBackgroundResource(R.drawable.last_popupmenu_button);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Cancel.setBackgroundResource(R.drawable.last_popupmenu_pressed_dark);
                            break;
                        case MotionEvent.ACTION_UP:
                            Cancel.setBackgroundResource(R.drawable.last_popupmenu_button_dark);
                            break;
                    }
                }
                return false;
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Cancel only closes the menu and sets MenuButton to open it again.
                PopUpMenu.setVisibility(View.GONE);
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(400);
                PopUpMenu.startAnimation(anim);

                MenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopUpMenu.setVisibility(View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(400);
                        PopUpMenu.startAnimation(anim);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        MenuButton.setOnClickListener(null);
                    }
                });
            }
        });

        //Dark Theme Button listener
        DarkTheme.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            DarkTheme.setBackgroundResource(R.drawable.buttons_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            DarkTheme.setBackgroundResource(R.drawable.buttons_shape);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            DarkTheme.setBackgroundResource(R.drawable.buttons_pressed_dark);
                            break;
                        case MotionEvent.ACTION_UP:
                            DarkTheme.setBackgroundResource(R.drawable.buttons_shape_dark);
                            break;
                    }
                }
                return false;
            }
        });
        DarkTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mark as dark themed
                final SharedPreferences prefs = getSharedPreferences("UpdateTheme", Context.MODE_PRIVATE);
                // Stored with apply(). onCreate reads it on the next start and applies it after
                // the first page loads.
                prefs.edit().putBoolean("isDarkThemedRun", true).apply();

                //Apply dark theme color
                Ll.setBackgroundColor(Color.BLACK);
                // Making OrigTheme visible switches every touch listener over to the dark pressed
                // colours.
                OrigTheme.setVisibility(View.VISIBLE);
                BackButton.setBackgroundColor(Color.BLACK);
                minimize.setBackgroundColor(Color.BLACK);
                close.setBackgroundColor(Color.BLACK);
                MenuButton.setBackgroundColor(Color.BLACK);
                smallerRestore.setBackgroundColor(Color.BLACK);
                resize.setBackgroundColor(Color.BLACK);
                move.setBackgroundColor(Color.BLACK);
                RmvAds.setBackgroundResource(R.drawable.first_popupmenu_button_dark);
                News.setBackgroundResource(R.drawable.buttons_shape_dark);
                DarkTheme.setBackgroundResource(R.drawable.buttons_shape_dark);
                OrigTheme.setBackgroundResource(R.drawable.buttons_shape_dark);
                Tutorial.setBackgroundResource(R.drawable.buttons_shape_dark);
                Support.setBackgroundResource(R.drawable.buttons_shape_dark);
                Cancel.setBackgroundResource(R.drawable.last_popupmenu_button_dark);
                GhostMode.setBackgroundColor(Color.BLACK);

                PopUpMenu.setVisibility(View.GONE);
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(400);
                PopUpMenu.startAnimation(anim);

                MenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopUpMenu.setVisibility(View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(400);
                        PopUpMenu.startAnimation(anim);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        MenuButton.setOnClickListener(null);
                        // DarkTheme disappears the next time the menu opens, so the menu offers
                        // only the theme that is not active.
                        DarkTheme.setVisibility(View.GONE);
                    }
                });
            }
        });

        //Orig Theme Button listener
        OrigTheme.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            OrigTheme.setBackgroundResource(R.drawable.buttons_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            OrigTheme.setBackgroundResource(R.drawable.buttons_shape);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            OrigTheme.setBackgroundResource(R.drawable.buttons_pressed_dark);
                            break;
                        case MotionEvent.ACTION_UP:
                            OrigTheme.setBackgroundResource(R.drawable.buttons_shape_dark);
                            break;
                    }
                }
                return false;
            }
        });
        OrigTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mark as original themed
                final SharedPreferences prefs = getSharedPreferences("UpdateTheme", Context.MODE_PRIVATE);
                // Stored as false, so the next start applies the original theme after its first
                // page loads.
                prefs.edit().putBoolean("isDarkThemedRun", false).apply();

                //Apply original theme color
                Ll.setBackgroundColor(Color.RED);
                OrigTheme.setVisibility(View.GONE);
                // DarkTheme is shown again so the user can switch back to it.
                DarkTheme.setVisibility(View.VISIBLE);
                BackButton.setBackgroundColor(Color.RED);
                minimize.setBackgroundColor(Color.RED);
                close.setBackgroundColor(Color.RED);
                MenuButton.setBackgroundColor(Color.RED);
                smallerRestore.setBackgroundColor(Color.RED);
                resize.setBackgroundColor(Color.RED);
                move.setBackgroundColor(Color.RED);
                RmvAds.setBackgroundResource(R.drawable.first_popupmenu_button);
                News.setBackgroundResource(R.drawable.buttons_shape);
                DarkTheme.setBackgroundResource(R.drawable.buttons_shape);
                OrigTheme.setBackgroundResource(R.drawable.buttons_shape);
                Tutorial.setBackgroundResource(R.drawable.buttons_shape);
                Support.setBackgroundResource(R.drawable.buttons_shape);
                Cancel.setBackgroundResource(R.drawable.last_popupmenu_button);
                GhostMode.setBackgroundColor(Color.RED);

                PopUpMenu.setVisibility(View.GONE);
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(400);
                PopUpMenu.startAnimation(anim);

                MenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopUpMenu.setVisibility(View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(400);
                        PopUpMenu.startAnimation(anim);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        MenuButton.setOnClickListener(null);
                    }
                });
            }
        });

        //Ghost Mode Button
        GhostMode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            GhostMode.setBackgroundColor(Color.rgb(255, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            GhostMode.setBackgroundColor(Color.RED);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            GhostMode.setBackgroundColor(Color.rgb(85, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            GhostMode.setBackgroundColor(Color.BLACK);
                            break;
                    }
                }
                return false;
            }
        });
        GhostMode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Set before the ad check, so both branches, and any page that finishes later,
                // treat the window as ghost.
                isGhost = true;
                // AdManager.mInterstitialAd is a static field. If it is null or not loaded yet, no
                // ad shows; the ad activity is started instead and ghost mode starts without
                // waiting.
                if(AdManager.mInterstitialAd != null && AdManager.mInterstitialAd.isLoaded()) {
                    GhostModeFunction();

                    //Display AD
                    AdManager.mInterstitialAd.show();

                    // The listener is set after show() and replaced on every click. When the ad is
                    // closed, it asks for the next ad.
                    AdManager.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(getString(R.string.adsTestDevice)).build();
                            AdManager.mInterstitialAd.loadAd(adRequest);
                        }
                    });
                }
                else{
                    //Show invisible ads activity
                    Intent i = new Intent();
                    i.setClass(getApplicationContext(), AdManager.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    GhostModeFunction();
                 }
            }
        });

        //Remove Ads Button listener
        RmvAds.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            RmvAds.setBackgroundResource(R.drawable.first_popupmenu_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            RmvAds.setBackgroundResource(R.drawable.first_popupmenu_button);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            RmvAds.setBackgroundResource(R.drawable.first_popupmenu_pressed_dark);
                            break;
                        case MotionEvent.ACTION_UP:
                            RmvAds.setBackgroundResource(R.drawable.first_popupmenu_button_dark);
                            break;
                    }
                }
                return false;
            }
        });
        RmvAds.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Shows R.string.restore with the repeating 6-second toast while the store page
                // opens.
                final int toastDurationInMilliSeconds = 6000;
                final Toast mToastToShow = Toast.makeText(getApplicationContext(), R.string.restore, Toast.LENGTH_LONG);
                final CountDownTimer toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000 /* Tick duration */) {
                    public void onTick(long millisUntilFinished) { mToastToShow.show(); }
                    public void onFinish() { mToastToShow.cancel(); }
                };
                mToastToShow.show();
                toastCountDown.start();

                //Redirect user to app page
                try{
                    // Tries marketLink1 first. If no app can handle it, the
                    // ActivityNotFoundException sends the same request for marketLink2. Both
                    // branches then reset the page, close the menu and collapse the window to 1 x
                    // 1.
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.marketLink1)));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Started from the application context, so NEW_TASK is required, as for the
                    // other activities this service opens.
                    getApplication().startActivity(i);
                    mYTView.loadUrl("https://m.youtube.com/");
                    PopUpMenu.setVisibility(View.GONE);
                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(400);
                    PopUpMenu.startAnimation(anim);

                    parameters = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                    parameters.gravity = Gravity.END | Gravity.BOTTOM;
                    wm.updateViewLayout(Rl, parameters);
                }catch(ActivityNotFoundException e){
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.marketLink2)));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(i);
                    mYTView.loadUrl("https://m.youtube.com/");
                    PopUpMenu.setVisibility(View.GONE);
                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(400);
                    PopUpMenu.startAnimation(anim);

                    parameters = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                    parameters.gravity = Gravity.END | Gravity.BOTTOM;
                    wm.updateViewLayout(Rl, parameters);
                }
                MenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopUpMenu.setVisibility(View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(400);
                        PopUpMenu.startAnimation(anim);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        MenuButton.setOnClickListener(null);
                    }
                });
            }
        });

        //Menu button
        MenuButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            MenuButton.setBackgroundColor(Color.rgb(255, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            MenuButton.setBackgroundColor(Color.RED);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            MenuButton.setBackgroundColor(Color.rgb(85, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            MenuButton.setBackgroundColor(Color.BLACK);
                            break;
                    }
                }
                return false;
            }
        });
        // Initial menu opener. Like every opener, it removes itself after opening the menu.
        MenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpMenu.setVisibility(View.VISIBLE);
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(400);
                PopUpMenu.startAnimation(anim);
                MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                MenuButton.setOnClickListener(null);
            }
        });

       //Minimize listener
        minimize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            minimize.setBackgroundColor(Color.rgb(255, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            minimize.setBackgroundColor(Color.RED);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            minimize.setBackgroundColor(Color.rgb(85, 85, 85));
                            break;
                        case MotionEvent.ACTION_UP:
                            minimize.setBackgroundColor(Color.BLACK);
                            break;
                    }
                }
                return false;
            }
        });
        minimize.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Same ad handling as the ghost button, except that the window is minimized
                // instead.
                if(AdManager.mInterstitialAd != null && (AdManager.mInterstitialAd.isLoaded())) {
                    MinimizeFunction();

                    //Display AD
                    AdManager.mInterstitialAd.show();

                    AdManager.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(getString(R.string.adsTestDevice)).build();
                            AdManager.mInterstitialAd.loadAd(adRequest);
                        }
                    });
                }
                else{
                    //Show invisible ads activity
                    Intent i = new Intent();
                    i.setClass(getApplicationContext(), AdManager.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    MinimizeFunction();
                }

            }
        });

        //Resize override button
        resize.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                //OverrideTouch
                resize.setVisibility(View.GONE);
                // Switching resize on switches move off: the move toggle and the transparent move
                // layer return to their off state.
                resizeEnabled.setVisibility(View.VISIBLE);
                mYTView.setOnTouchListener(null);
                if(moveEnabled.getVisibility() == View.VISIBLE){
                    moveEnabled.setVisibility(View.GONE);
                    move.setVisibility(View.VISIBLE);
                }
                if(moveLayout.getVisibility() == View.VISIBLE){
                    moveLayoutButton.setVisibility(View.GONE);
                    moveLayout.setVisibility(View.GONE);
                }
                // Dragging on the WebView sets the window width from the finger's horizontal
                // travel and makes the height equal, so the window stays square. Returning true
                // consumes every touch, so the page cannot scroll while resize is on.
                mYTView.setOnTouchListener(new View.OnTouchListener() {
                    int orgX, orgWidth, offsetX;
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Raw coordinates are measured from the screen, so they do not
                                // shift while the window changes size under the finger.
                                orgX = (int) event.getRawX();
                                // Width of the WebView at touch-down. It equals the window width
                                // because the WebView is MATCH_PARENT.
                                orgWidth = v.getMeasuredWidth();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                offsetX = (int) event.getRawX() - orgX;
                                // Dragging left grows the window. With a start width of 600 and
                                // the finger moving from x 500 to x 400, the offset is -100 and
                                // the width becomes 700. Moving 100 to the right instead gives
                                // 500.
                                Wwidth = orgWidth - offsetX;
                                Wheight = Wwidth;
                                savedWidth = Wwidth;
                                savedHeight = Wheight;

                                final int minimumWindowSize = ((int) (150f * getResources().getDisplayMetrics().density));
                                // The size is clamped between 150 dp and the screen width. At
                                // density 2 on a 1080-pixel-wide screen, 250 becomes 300 and 1200
                                // becomes 1080. savedWidth and savedHeight receive the clamped
                                // value.
                                final int maximumWindowSize = getResources().getDisplayMetrics().widthPixels;

                                if (Wwidth < minimumWindowSize) {
                                    Wwidth = minimumWindowSize;
                                    Wheight = minimumWindowSize;
                                    savedWidth = Wwidth;
                                    savedHeight = Wheight;
                                    // The new params set no gravity and add FLAG_NOT_FOCUSABLE.
                                    // The x and y offsets and the bottom-right gravity of the
                                    // minimized layout are not carried over.
                                    parameters = new WindowManager.LayoutParams(Wwidth, Wwidth, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                                    wm.updateViewLayout(Rl, parameters);
                                }else if (Wwidth > maximumWindowSize) {
                                    Wwidth = maximumWindowSize;
                                    Wheight = maximumWindowSize;
                                    savedWidth = Wwidth;
                                    savedHeight = Wheight;
                                    parameters = new WindowManager.LayoutParams(Wwidth, Wwidth, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                                    wm.updateViewLayout(Rl, parameters);
                                }else{
                                    parameters = new WindowManager.LayoutParams(Wwidth, Wwidth, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                                    wm.updateViewLayout(Rl, parameters);
                                }
                                // Marks that parameters now came from this listener, so the next
                                // move mode picks the drag direction that matches.
                                isReversed = true;
                                break;
                        }
                        // Consuming the event keeps the page still while resizing.
                        return true;
                    }
                });
            }
        });
        resizeEnabled.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Removes the resize listener. No scroll-to-top listener comes back until a
                // restore path installs one.
                mYTView.setOnTouchListener(null);
                resize.setVisibility(View.VISIBLE);
                resizeEnabled.setVisibility(View.GONE);
            }
        });

        //Help Button listener
        Tutorial.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Tutorial.setBackgroundResource(R.drawable.buttons_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            Tutorial.setBackgroundResource(R.drawable.buttons_shape);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Tutorial.setBackgroundResource(R.drawable.buttons_pressed_dark);
                            break;
                        case MotionEvent.ACTION_UP:
                            Tutorial.setBackgroundResource(R.drawable.buttons_shape_dark);
                            break;
                    }
                }
                return false;
            }
        });
        Tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Same steps as a YTm.help link in a page: open the help activity, reset the page,
                // close the menu and collapse the window to 1 x 1.
                i.setClass(getApplicationContext(), help.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                mYTView.loadUrl("https://m.youtube.com/");
                if(PopUpMenu.getVisibility() == View.VISIBLE) {
                    PopUpMenu.setVisibility(View.GONE);
                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(400);
                    PopUpMenu.startAnimation(anim);
                }

                parameters = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                parameters.gravity = Gravity.END | Gravity.BOTTOM;
                wm.updateViewLayout(Rl, parameters);
                MenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopUpMenu.setVisibility(View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(400);
                        PopUpMenu.startAnimation(anim);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        MenuButton.setOnClickListener(null);
                    }
                });
            }
        });

        //Support Button Listener
        Support.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Support.setBackgroundResource(R.drawable.buttons_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            Support.setBackgroundResource(R.drawable.buttons_shape);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Support.setBackgroundResource(R.drawable.buttons_pressed_dark);
                            break;
                        case MotionEvent.ACTION_UP:
                            Support.setBackgroundResource(R.drawable.buttons_shape_dark);
                            break;
                    }
                }
                return false;
            }
        });
        Support.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Shows the bundled support page inside the overlay itself. A YTm.support link in
                // a page opens a separate activity instead.
                mYTView.loadUrl("file:///android_asset/support.html");
                PopUpMenu.setVisibility(View.GONE);
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(400);
                PopUpMenu.startAnimation(anim);

                MenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopUpMenu.setVisibility(View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(400);
                        PopUpMenu.startAnimation(anim);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        MenuButton.setOnClickListener(null);
                    }
                });
            }
        });

        //Move manual button
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move.setVisibility(View.GONE);
                moveEnabled.setVisibility(View.VISIBLE);
                // Clears the WebView's touch listener, which ends any resize drag. A resize toggle
                // that was on is shown as off.
                mYTView.setOnTouchListener(null);
                if(resizeEnabled.getVisibility() == View.VISIBLE){
                    resizeEnabled.setVisibility(View.GONE);
                    resize.setVisibility(View.VISIBLE);
                }
                // The transparent layer and its button cover the window, so drags move the window
                // instead of scrolling the page.
                moveLayout.setVisibility(View.VISIBLE);
                moveLayoutButton.setVisibility(View.VISIBLE);
                if(isReversed) moveLayoutButton.setOnTouchListener(new View.OnTouchListener() {
                    // Captures the parameters object as it is when move mode starts, and the drag
                    // edits that same object. If another path later assigns a new object, this
                    // listener keeps editing the captured one until move is switched on again.
                    final WindowManager.LayoutParams updatedParameters = parameters;
                    double x, y, pressedX, pressedY;
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // At touch-down the window's current offset and the raw finger
                                // position are saved. Each move then applies the finger's travel
                                // since touch-down to that saved offset.
                                x = updatedParameters.x;
                                y = updatedParameters.y;
                                pressedX = event.getRawX();
                                pressedY = event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Adds the finger's travel. Example: x is 0 and the finger goes
                                // down at 300 and is now at 350, so x becomes 0 + 50 = 50.
                                updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                                updatedParameters.y = (int) (y + (event.getRawY() - pressedY));
                                wm.updateViewLayout(Rl, updatedParameters);
                                break;
                        }
                        // Returns false so the button still receives the events. The window
                        // position has already been updated.
                        return false;
                    }
                });
                else moveLayoutButton.setOnTouchListener(new View.OnTouchListener() {
                    final WindowManager.LayoutParams updatedParameters = parameters;
                    double x, y, pressedX, pressedY;
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                x = updatedParameters.x;
                                y = updatedParameters.y;
                                pressedX = event.getRawX();
                                pressedY = event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Subtracts the travel. This suits END | BOTTOM gravity, as in the
                                // minimized window, where x and y count from the right and bottom
                                // edges. With x at 0 and a 50-pixel drag to the right, x becomes
                                // -50, which moves the window right.
                                updatedParameters.x = (int) (x - (event.getRawX() - pressedX));
                                updatedParameters.y = (int) (y - (event.getRawY() - pressedY));
                                wm.updateViewLayout(Rl, updatedParameters);
                                break;
                        }
                        return false;
                    }
                });
            }
        });

        //Move manual button when enabled
        moveEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching move off clears the WebView's touch listener and removes the drag
                // layer; the window stays where it was dragged.
                mYTView.setOnTouchListener(null);
                moveLayoutButton.setVisibility(View.GONE);
                moveLayout.setVisibility(View.GONE);
                move.setVisibility(View.VISIBLE);
                moveEnabled.setVisibility(View.GONE);
            }
        });

        //News Button listener
        News.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if(OrigTheme.getVisibility() == View.GONE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            News.setBackgroundResource(R.drawable.buttons_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            News.setBackgroundResource(R.drawable.buttons_shape);
                            break;
                    }
                }
                else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            News.setBackgroundResource(R.drawable.buttons_pressed_dark);
                            break;
                        case MotionEvent.ACTION_UP:
                            News.setBackgroundResource(R.drawable.buttons_shape_dark);
                            break;
                    }
                }
                return false;
            }
        });
        News.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Loads the bundled whats_new.html into the overlay, then closes the menu with the
                // usual pattern.
                mYTView.loadUrl("file:///android_asset/whats_new.html");
                PopUpMenu.setVisibility(View.GONE);
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(400);
                PopUpMenu.startAnimation(anim);

                MenuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopUpMenu.setVisibility(View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(400);
                        PopUpMenu.startAnimation(anim);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        MenuButton.setOnClickListener(null);
                    }
                });
            }
        });
    }

    //Receiver for phone unlock
    public class PhoneUnlockedReceiver extends BroadcastReceiver {
        /**
         * Registered in onCreate for ACTION_USER_PRESENT. Every unlock ends in
         * RestoreMinimizedFunction, which rebuilds the full-size window whatever mode it was in
         * before.
         */
        @Override public void onReceive(Context context, Intent intent) {
            // With an interstitial loaded, the window is restored through the ad-closed
            // callback. With none loaded, a window collapsed at screen-off is restored at once.
            if (AdManager.mInterstitialAd != null && AdManager.mInterstitialAd.isLoaded()) {
                AdManager.mInterstitialAd.show();
                // The listener is set after show(). Restoring waits until the ad is closed, and
                // the next ad is requested at that point too.
                AdManager.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(getString(R.string.adsTestDevice)).build();
                        AdManager.mInterstitialAd.loadAd(adRequest);
                        RestoreMinimizedFunction();
                    }
                });
            }
            else{
                RestoreMinimizedFunction();
            }
        }
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under START_STICKY can deliver a null intent, and this check skips it.
        if (intent != null) {
            // The extra holds ScreenReceiver's screenOff flag, so the branch runs when the screen
            // has just gone off. The window then collapses to 0 x 0 at the bottom-right corner
            // and stays that way until a restore path re-creates its params. The first
            // startService from outside carries no extra, so it reads false and leaves the window
            // alone, as does a screen-on broadcast.
            final boolean screenOff = intent.getBooleanExtra("screen_state", false);
            if (screenOff) {
                parameters = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                parameters.gravity = Gravity.END | Gravity.BOTTOM;
                // Uses the window manager and Rl set up in onCreate, which always runs before the
                // first onStartCommand.
                wm.updateViewLayout(Rl, parameters);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // runs again and builds a fresh window.
        return START_STICKY;
    }

    //Replaces YTminimizer objects to prior state
    public void RestoreMinimizedFunction() {
        //First quit fullscreen
        isGhost = false;
        // isGhost is cleared before the page is asked to leave fullscreen, so onHideCustomView
        // takes its non-ghost branch when it runs.
        if(currentapiVersion > 18){
            String js = "javascript:";
            js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
            js += "_ytrp_html5_video.webkitExitFullscreen();";
            mYTView.loadUrl(js);
        }

        //Other changes
        sendBroadcast(new Intent("CloseHelp"));
        // After the CloseHelp broadcast asks the help screen to close, the page scrolls back to
        // the top.
        mYTView.scrollTo(0, 0);
        // The window is detached and attached again with fresh full-size, centred params instead
        // of being updated in place.
        wm.removeView(Rl);
        Wwidth = getResources().getDisplayMetrics().widthPixels;
        Wheight = getResources().getDisplayMetrics().heightPixels;
        Wwidth = Wwidth - ((int) (30f * getResources().getDisplayMetrics().density));
        Wheight = Wheight - ((int) (40f * getResources().getDisplayMetrics().density));
        parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
        parameters.gravity = Gravity.CENTER;
        // Undoes the 0.5 alpha that ghost mode set.
        Rl.setAlpha(1.0f);
        wm.addView(Rl, parameters);
        // Clears any active touch listener, such as the resize drag, before the scroll-to-top
        // listener is installed again below. isReversed returns to false with it.
        mYTView.setOnTouchListener(null);
        isReversed = false;

        // Returns the bar to its full-window set: full-window buttons visible, small-window
        // buttons and both Enabled toggles hidden, move layer off.
        if (Ll.getVisibility() == View.GONE) Ll.setVisibility(View.VISIBLE);
        if(moveLayout.getVisibility() == View.VISIBLE){
            moveLayoutButton.setVisibility(View.GONE);
            moveLayout.setVisibility(View.GONE);
        }
        if(moveEnabled.getVisibility() == View.VISIBLE){
            moveEnabled.setVisibility(View.GONE);
            move.setVisibility(View.VISIBLE);
        }
        if(resizeEnabled.getVisibility() == View.VISIBLE){
            resizeEnabled.setVisibility(View.GONE);
            resize.setVisibility(View.VISIBLE);
        }
        if (BackButton.getVisibility() == View.GONE) BackButton.setVisibility(View.VISIBLE);
        if (minimize.getVisibility() == View.GONE) minimize.setVisibility(View.VISIBLE);
        if (GhostMode.getVisibility() == View.GONE) GhostMode.setVisibility(View.VISIBLE);
        if (close.getVisibility() == View.GONE) close.setVisibility(View.VISIBLE);
        if (MenuButton.getVisibility() == View.GONE) MenuButton.setVisibility(View.VISIBLE);
        if (smallerRestore.getVisibility() == View.VISIBLE)  smallerRestore.setVisibility(View.GONE);
        if (move.getVisibility() == View.VISIBLE)  move.setVisibility(View.GONE);
        if (resize.getVisibility() == View.VISIBLE)  resize.setVisibility(View.GONE);
        // Puts back the ghost icon used in the full window. MinimizeFunction swaps it for the
        // small-window icon.
        GhostMode.setImageResource(R.mipmap.ghost_fscreen);

        //ScrollView Action
        mYTView.setOnTouchListener(new View.OnTouchListener() {
            // Same scroll-to-top behaviour as the listener installed in onCreate.
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (mYTView.getScrollY() > 1000) {
                    if (!isTurned) {
                        BackButton.animate().rotationBy(90).setDuration(100).start();
                        isTurned = true;
                    }
                    BackButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            mYTView.scrollTo(0, 0);
                            if (isTurned) {
                                BackButton.animate().rotationBy(-90).setDuration(100).start();
                                isTurned = false;
                            }
                            BackButton.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    if (mYTView.canGoBack()) mYTView.goBack();
                                }
                            });
                        }
                    });
                } else {
                    if (isTurned) {
                        BackButton.animate().rotationBy(-90).setDuration(100).start();
                        isTurned = false;
                    }
                    BackButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (mYTView.canGoBack()) mYTView.goBack();
                        }
                    });
                }
                return false;
            }
        });
    }

    //Closes help and restores the full window
    private final BroadcastReceiver HelpBroadcaster = new BroadcastReceiver() {
        // Registered for the HelpBroadcaster action. It rebuilds the full window like
        // RestoreMinimizedFunction but does not touch isGhost or the page's video state. As a
        // field it is set up when the service object is created, so it already exists when
        // onCreate registers it.
        @Override public void onReceive(Context context, Intent intent) {
            sendBroadcast(new Intent("CloseHelp"));
            mYTView.scrollTo(0, 0);
            // Removing and re-adding Rl gives the window brand-new params, whatever mode it was
            // in.
            wm.removeView(Rl);
            Wwidth = getResources().getDisplayMetrics().widthPixels;
            Wheight = getResources().getDisplayMetrics().heightPixels;
            Wwidth = Wwidth - ((int) (30f * getResources().getDisplayMetrics().density));
            Wheight = Wheight - ((int) (40f * getResources().getDisplayMetrics().density));
            parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.CENTER;
            Rl.setAlpha(1.0f);
            wm.addView(Rl, parameters);
            mYTView.setOnTouchListener(null);
            isReversed = false;

            if (Ll.getVisibility() == View.GONE) Ll.setVisibility(View.VISIBLE);
            if(moveLayout.getVisibility() == View.VISIBLE){
                moveLayoutButton.setVisibility(View.GONE);
                moveLayout.setVisibility(View.GONE);
            }
            if(moveEnabled.getVisibility() == View.VISIBLE){
                moveEnabled.setVisibility(View.GONE);
                move.setVisibility(View.VISIBLE);
            }
            if(resizeEnabled.getVisibility() == View.VISIBLE){
                resizeEnabled.setVisibility(View.GONE);
                resize.setVisibility(View.VISIBLE);
            }
            if (BackButton.getVisibility() == View.GONE) BackButton.setVisibility(View.VISIBLE);
            if (minimize.getVisibility() == View.GONE) minimize.setVisibility(View.VISIBLE);
            if (GhostMode.getVisibility() == View.GONE) GhostMode.setVisibility(View.VISIBLE);
            if (close.getVisibility() == View.GONE) close.setVisibility(View.VISIBLE);
            if (MenuButton.getVisibility() == View.GONE) MenuButton.setVisibility(View.VISIBLE);
            if (smallerRestore.getVisibility() == View.VISIBLE)  smallerRestore.setVisibility(View.GONE);
            if (move.getVisibility() == View.VISIBLE)  move.setVisibility(View.GONE);
            if (resize.getVisibility() == View.VISIBLE)  resize.setVisibility(View.GONE);
            GhostMode.setImageResource(R.mipmap.ghost_fscreen);

            //ScrollView Action
            mYTView.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    if (mYTView.getScrollY() > 1000) {
                        if (!isTurned) {
                            BackButton.animate().rotationBy(90).setDuration(100).start();
                            isTurned = true;
                        }
                        BackButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                mYTView.scrollTo(0, 0);
                                if (isTurned) {
                                    BackButton.animate().rotationBy(-90).setDuration(100).start();
                                    isTurned = false;
                                }
                                BackButton.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        if (mYTView.canGoBack()) mYTView.goBack();
                                    }
                                });
                            }
                        });
                    } else {
                        if (isTurned) {
                            BackButton.animate().rotationBy(-90).setDuration(100).start();
                            isTurned = false;
                        }
                        BackButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                if (mYTView.canGoBack()) mYTView.goBack();
                            }
                        });
                    }
                    return false;
                }
            });
        }
    };

    //Restores the full window when the notification is tapped
    public class RestoreMinimized extends BroadcastReceiver {
        /**
         * Target of the notification's content intent. It does the same restore as
         * RestoreMinimizedFunction, including leaving video fullscreen first.
         */
        @Override public void onReceive(Context context, Intent intent) {
            //First quit fullscreen
            isGhost = false;
            // Same steps as RestoreMinimizedFunction, here run when the notification is tapped.
            if(currentapiVersion > 18){
                String js = "javascript:";
                js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                js += "_ytrp_html5_video.webkitExitFullscreen();";
                mYTView.loadUrl(js);
            }

            //Other changes
            sendBroadcast(new Intent("CloseHelp"));
            mYTView.scrollTo(0, 0);
            wm.removeView(Rl);
            Wwidth = getResources().getDisplayMetrics().widthPixels;
            Wheight = getResources().getDisplayMetrics().heightPixels;
            Wwidth = Wwidth - ((int) (30f * getResources().getDisplayMetrics().density));
            Wheight = Wheight - ((int) (40f * getResources().getDisplayMetrics().density));
            parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.CENTER;
            Rl.setAlpha(1.0f);
            wm.addView(Rl, parameters);
            mYTView.setOnTouchListener(null);
            isReversed = false;

            if (Ll.getVisibility() == View.GONE) Ll.setVisibility(View.VISIBLE);
            if(moveLayout.getVisibility() == View.VISIBLE){
                moveLayoutButton.setVisibility(View.GONE);
                moveLayout.setVisibility(View.GONE);
            }
            if(moveEnabled.getVisibility() == View.VISIBLE){
                moveEnabled.setVisibility(View.GONE);
                move.setVisibility(View.VISIBLE);
            }
            if(resizeEnabled.getVisibility() == View.VISIBLE){
                resizeEnabled.setVisibility(View.GONE);
                resize.setVisibility(View.VISIBLE);
            }
            if (BackButton.getVisibility() == View.GONE) BackButton.setVisibility(View.VISIBLE);
            if (minimize.getVisibility() == View.GONE) minimize.setVisibility(View.VISIBLE);
            if (GhostMode.getVisibility() == View.GONE) GhostMode.setVisibility(View.VISIBLE);
            if (close.getVisibility() == View.GONE) close.setVisibility(View.VISIBLE);
            if (MenuButton.getVisibility() == View.GONE) MenuButton.setVisibility(View.VISIBLE);
            if (smallerRestore.getVisibility() == View.VISIBLE)  smallerRestore.setVisibility(View.GONE);
            if (move.getVisibility() == View.VISIBLE)  move.setVisibility(View.GONE);
            if (resize.getVisibility() == View.VISIBLE)  resize.setVisibility(View.GONE);
            GhostMode.setImageResource(R.mipmap.ghost_fscreen);

            //ScrollView Action
            mYTView.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    if (mYTView.getScrollY() > 1000) {
                        if (!isTurned) {
                            BackButton.animate().rotationBy(90).setDuration(100).start();
                            isTurned = true;
                        }
                        BackButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                mYTView.scrollTo(0, 0);
                                if (isTurned) {
                                    BackButton.animate().rotationBy(-90).setDuration(100).start();
                                    isTurned = false;
                                }
                                BackButton.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        if (mYTView.canGoBack()) mYTView.goBack();
                                    }
                                });
                            }
                        });
                    } else {
                        if (isTurned) {
                            BackButton.animate().rotationBy(-90).setDuration(100).start();
                            isTurned = false;
                        }
                        BackButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                if (mYTView.canGoBack()) mYTView.goBack();
                            }
                        });
                    }
                    return false;
                }
            });
        }
    }

    //Small half-transparent window that lets touches pass through
    private void GhostModeFunction(){
        // Asks the page to put its first video into fullscreen. Both callers set isGhost
        // beforehand, so onShowCustomView keeps the window small and shows the video layer inside
        // it.
        if(currentapiVersion > 18){
            String js = "javascript:";
            js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
            js += "_ytrp_html5_video.webkitEnterFullscreen();";
            mYTView.loadUrl(js);
        }

        // Makes sure the window shows even if no page has finished loading yet.
        if(Rl.getVisibility() == View.GONE) Rl.setVisibility(View.VISIBLE);

        //Remove popupwindow
        if(PopUpMenu.getVisibility() == View.VISIBLE) {
            PopUpMenu.setVisibility(View.GONE);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(400);
            PopUpMenu.startAnimation(anim);

            MenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopUpMenu.setVisibility(View.VISIBLE);
                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(400);
                    PopUpMenu.startAnimation(anim);
                    MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    MenuButton.setOnClickListener(null);
                }
            });
        }
        // Scrolls the page 180 pixels down before the window shrinks.
        mYTView.scrollTo(0, 180);

        // The ghost window is a 150 dp square: 450 pixels at density 3, 300 at density 2.
        Wwidth = ((int) (150f * getResources().getDisplayMetrics().density));
        Wheight = ((int) (150f * getResources().getDisplayMetrics().density));

        //Ghost window
        parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // NOT_TOUCHABLE and NOT_FOCUSABLE pass every touch and key to the apps underneath, and the
        // bar is hidden too. Leaving ghost mode therefore goes through the notification or an
        // unlock. LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        parameters.gravity = Gravity.END | Gravity.BOTTOM;
        // Half transparent, so the app underneath stays readable through the video.
        Rl.setAlpha(0.5f);
        wm.updateViewLayout(Rl, parameters);
        //Hide other objects
        Ll.setVisibility(View.GONE);
        // Toggles that were on are shown as off, because their modes end when the window becomes
        // touch-through.
        if(moveEnabled.getVisibility() == View.VISIBLE){
            moveEnabled.setVisibility(View.GONE);
            move.setVisibility(View.VISIBLE);
        }
        if(resizeEnabled.getVisibility() == View.VISIBLE){
            resizeEnabled.setVisibility(View.GONE);
            resize.setVisibility(View.VISIBLE);
        }
        //Display toast message
        final int toastDurationInMilliSeconds = 6000;
        final Toast mToastToShow = Toast.makeText(getApplicationContext(), R.string.ghostmodereturn, Toast.LENGTH_LONG);
        // The toast is centred on the screen rather than shown at the default bottom position.
        mToastToShow.setGravity(Gravity.CENTER, 0, 0);
        final CountDownTimer toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000 /* Tick duration (time toast is shown again) */) {
            public void onTick(long millisUntilFinished) { mToastToShow.show(); }
            public void onFinish() { mToastToShow.cancel(); }
        };
        mToastToShow.show();
        toastCountDown.start();
    }

    //Bottom right window minimize when button pressed function
    private void MinimizeFunction() {
        // savedWidth is zero until the first resize. In that case the small-window icons start as
        // their _fake versions and fade to the plain ones below. After a resize, only the ghost
        // icon is set; the others keep the icons from an earlier minimize.
        if(savedWidth == 0){
            GhostMode.setImageResource(R.mipmap.ghost_fake);
            smallerRestore.setImageResource(R.mipmap.smaller_restore_fake);
            move.setImageResource(R.mipmap.move_fake);
            resize.setImageResource(R.mipmap.resize_fake);
        }else GhostMode.setImageResource(R.mipmap.ghost);

        //Remove popupwindow
        if(PopUpMenu.getVisibility() == View.VISIBLE) {
            PopUpMenu.setVisibility(View.GONE);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(400);
            PopUpMenu.startAnimation(anim);

            MenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopUpMenu.setVisibility(View.VISIBLE);
                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(400);
                    PopUpMenu.startAnimation(anim);
                    MorePopUpMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    MorePopUpMenuParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    MenuButton.setOnClickListener(null);
                }
            });
        }
        // The Enabled toggles take the pressed colour of the active theme, so a mode that is
        // switched on stands out.
        if(OrigTheme.getVisibility() == View.GONE){
            moveEnabled.setBackgroundColor(Color.rgb(255, 85, 85));
            resizeEnabled.setBackgroundColor(Color.rgb(255, 85, 85));
        } else{
            moveEnabled.setBackgroundColor(Color.rgb(85, 85, 85));
            resizeEnabled.setBackgroundColor(Color.rgb(85, 85, 85));
        }

        if(savedWidth == 0){
            mYTView.scrollTo(0, 180);

            // First-time minimize: a 200 dp square at the bottom-right corner, not focusable, so
            // the app underneath keeps keyboard focus.
            Wwidth = ((int) (200f * getResources().getDisplayMetrics().density));
            Wheight = ((int) (200f * getResources().getDisplayMetrics().density));

            //Small Window
            parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.END | Gravity.BOTTOM;
            // The full-window buttons are hidden and the small-window set is shown: restore,
            // resize, move, and the ghost button.
            minimize.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            BackButton.setVisibility(View.GONE);
            MenuButton.setVisibility(View.GONE);
            smallerRestore.setVisibility(View.VISIBLE);
            resize.setVisibility(View.VISIBLE);
            move.setVisibility(View.VISIBLE);
            wm.updateViewLayout(Rl, parameters);
            //Show window layout
            if(Rl.getVisibility() == View.GONE) Rl.setVisibility(View.VISIBLE);
            // On API 16 and up the ghost button is in the bar and fades along with the others.
            // Below that, the fade-in leaves it out.
            if(currentapiVersion > 15) {
                //Fade the small window icons in
                final Animation outAnimation = AnimationUtils.loadAnimation(YTminimizer.this, R.anim.fadeout);
                final Animation inAnimation = AnimationUtils.loadAnimation(YTminimizer.this, R.anim.fadein);

                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        smallerRestore.setImageResource(R.mipmap.smaller_restore);
                        smallerRestore.startAnimation(inAnimation);
                        move.setImageResource(R.mipmap.move);
                        move.startAnimation(inAnimation);
                        GhostMode.setImageResource(R.mipmap.ghost);
                        GhostMode.startAnimation(inAnimation);
                        resize.setImageResource(R.mipmap.resize);
                        resize.startAnimation(inAnimation);

                        // smallerRestore's listener is installed only when the fade-out ends,
                        // about 2 s after minimizing.
                        smallerRestore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mYTView.scrollTo(0, 0);
                                // Restores from the small window: full size again, centred, with
                                // the same bar reset as RestoreMinimizedFunction. It updates the
                                // window in place and leaves isGhost and the alpha as they are.
                                Wwidth = getResources().getDisplayMetrics().widthPixels;
                                Wheight = getResources().getDisplayMetrics().heightPixels;
                                Wwidth = Wwidth - ((int) (30f * getResources().getDisplayMetrics().density));
                                Wheight = Wheight - ((int) (40f * getResources().getDisplayMetrics().density));
                                parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                                parameters.gravity = Gravity.CENTER;
                                wm.updateViewLayout(Rl, parameters);
                                mYTView.setOnTouchListener(null);
                                isReversed = false;

                                if(moveLayout.getVisibility() == View.VISIBLE){
                                    moveLayoutButton.setVisibility(View.GONE);
                                    moveLayout.setVisibility(View.GONE);
                                }
                                if(moveEnabled.getVisibility() == View.VISIBLE){
                                    moveEnabled.setVisibility(View.GONE);
                                    move.setVisibility(View.VISIBLE);
                                }
                                if(resizeEnabled.getVisibility() == View.VISIBLE){
                                    resizeEnabled.setVisibility(View.GONE);
                                    resize.setVisibility(View.VISIBLE);
                                }
                                if (BackButton.getVisibility() == View.GONE) BackButton.setVisibility(View.VISIBLE);
                                if (minimize.getVisibility() == View.GONE) minimize.setVisibility(View.VISIBLE);
                                if (GhostMode.getVisibility() == View.GONE) GhostMode.setVisibility(View.VISIBLE);
                                if (close.getVisibility() == View.GONE) close.setVisibility(View.VISIBLE);
                                if (MenuButton.getVisibility() == View.GONE) MenuButton.setVisibility(View.VISIBLE);
                                if (smallerRestore.getVisibility() == View.VISIBLE)  smallerRestore.setVisibility(View.GONE);
                                if (move.getVisibility() == View.VISIBLE)  move.setVisibility(View.GONE);
                                if (resize.getVisibility() == View.VISIBLE)  resize.setVisibility(View.GONE);
                                GhostMode.setImageResource(R.mipmap.ghost_fscreen);
                                // The listener removes itself, so each later minimize installs a
                                // fresh one.
                                smallerRestore.setOnClickListener(null);

                                //ScrollView Action
                                mYTView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override public boolean onTouch(View v, MotionEvent event) {
                                        if (mYTView.getScrollY() > 1000) {
                                            if (!isTurned) {
                                                BackButton.animate().rotationBy(90).setDuration(100).start();
                                                isTurned = true;
                                            }
                                            BackButton.setOnClickListener(new View.OnClickListener() {
                                                @Override public void onClick(View v) {
                                                    mYTView.scrollTo(0, 0);
                                                    if (isTurned) {
                                                        BackButton.animate().rotationBy(-90).setDuration(100).start();
                                                        isTurned = false;
                                                    }
                                                    BackButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override public void onClick(View v) {
                                                            if (mYTView.canGoBack()) mYTView.goBack();
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            if (isTurned) {
                                                BackButton.animate().rotationBy(-90).setDuration(100).start();
                                                isTurned = false;
                                            }
                                            BackButton.setOnClickListener(new View.OnClickListener() {
                                                @Override public void onClick(View v) {
                                                    if (mYTView.canGoBack()) mYTView.goBack();
                                                }
                                            });
                                        }
                                        return false;
                                    }
                                });
                            }
                        });
                    }
                });

                // Created on the main thread, so the fade starts there 2000 ms after minimizing.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        smallerRestore.startAnimation(outAnimation);
                        move.startAnimation(outAnimation);
                        GhostMode.startAnimation(outAnimation);
                        resize.startAnimation(outAnimation);
                        GhostMode.startAnimation(outAnimation);
                    }
                }, 2000 /*2 Seconds*/);
            } else{
                // Below API 16 the same fade runs, but the fade-in does not switch or animate the
                // ghost icon.
                final Animation outAnimation = AnimationUtils.loadAnimation(YTminimizer.this, R.anim.fadeout);
                final Animation inAnimation = AnimationUtils.loadAnimation(YTminimizer.this, R.anim.fadein);

                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        smallerRestore.setImageResource(R.mipmap.smaller_restore);
                        smallerRestore.startAnimation(inAnimation);
                        move.setImageResource(R.mipmap.move);
                        move.startAnimation(inAnimation);
                        resize.setImageResource(R.mipmap.resize);
                        resize.startAnimation(inAnimation);

                        smallerRestore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mYTView.scrollTo(0, 0);
                                Wwidth = getResources().getDisplayMetrics().widthPixels;
                                Wheight = getResources().getDisplayMetrics().heightPixels;
                                Wwidth = Wwidth - ((int) (30f * getResources().getDisplayMetrics().density));
                                Wheight = Wheight - ((int) (40f * getResources().getDisplayMetrics().density));
                                parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                                parameters.gravity = Gravity.CENTER;
                                wm.updateViewLayout(Rl, parameters);
                                mYTView.setOnTouchListener(null);
                                isReversed = false;

                                if(moveLayout.getVisibility() == View.VISIBLE){
                                    moveLayoutButton.setVisibility(View.GONE);
                                    moveLayout.setVisibility(View.GONE);
                                }
                                if(moveEnabled.getVisibility() == View.VISIBLE){
                                    moveEnabled.setVisibility(View.GONE);
                                    move.setVisibility(View.VISIBLE);
                                }
                                if(resizeEnabled.getVisibility() == View.VISIBLE){
                                    resizeEnabled.setVisibility(View.GONE);
                                    resize.setVisibility(View.VISIBLE);
                                }
                                if (BackButton.getVisibility() == View.GONE) BackButton.setVisibility(View.VISIBLE);
                                if (minimize.getVisibility() == View.GONE) minimize.setVisibility(View.VISIBLE);
                                if (GhostMode.getVisibility() == View.GONE) GhostMode.setVisibility(View.VISIBLE);
                                if (close.getVisibility() == View.GONE) close.setVisibility(View.VISIBLE);
                                if (MenuButton.getVisibility() == View.GONE) MenuButton.setVisibility(View.VISIBLE);
                                if (smallerRestore.getVisibility() == View.VISIBLE)  smallerRestore.setVisibility(View.GONE);
                                if (move.getVisibility() == View.VISIBLE)  move.setVisibility(View.GONE);
                                if (resize.getVisibility() == View.VISIBLE)  resize.setVisibility(View.GONE);
                                GhostMode.setImageResource(R.mipmap.ghost_fscreen);
                                smallerRestore.setOnClickListener(null);

                                //ScrollView Action
                                mYTView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override public boolean onTouch(View v, MotionEvent event) {
                                        if (mYTView.getScrollY() > 1000) {
                                            if (!isTurned) {
                                                BackButton.animate().rotationBy(90).setDuration(100).start();
                                                isTurned = true;
                                            }
                                            BackButton.setOnClickListener(new View.OnClickListener() {
                                                @Override public void onClick(View v) {
                                                    mYTView.scrollTo(0, 0);
                                                    if (isTurned) {
                                                        BackButton.animate().rotationBy(-90).setDuration(100).start();
                                                        isTurned = false;
                                                    }
                                                    BackButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override public void onClick(View v) {
                                                            if (mYTView.canGoBack()) mYTView.goBack();
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            if (isTurned) {
                                                BackButton.animate().rotationBy(-90).setDuration(100).start();
                                                isTurned = false;
                                            }
                                            BackButton.setOnClickListener(new View.OnClickListener() {
                                                @Override public void onClick(View v) {
                                                    if (mYTView.canGoBack()) mYTView.goBack();
                                                }
                                            });
                                        }
                                        return false;
                                    }
                                });
                            }
                        });
                    }
                });

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        smallerRestore.startAnimation(outAnimation);
                        move.startAnimation(outAnimation);
                        GhostMode.startAnimation(outAnimation);
                        resize.startAnimation(outAnimation);
                    }
                }, 2000 /*2 Seconds*/);
            }
        }else{
            // Later minimizes reuse the size chosen by the last resize, still anchored at the
            // bottom-right.
            mYTView.scrollTo(0, 180);

            Wwidth = savedWidth;
            Wheight = savedHeight;

            //Small Window
            parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.END | Gravity.BOTTOM;
            minimize.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            BackButton.setVisibility(View.GONE);
            MenuButton.setVisibility(View.GONE);
            smallerRestore.setVisibility(View.VISIBLE);
            resize.setVisibility(View.VISIBLE);
            move.setVisibility(View.VISIBLE);
            wm.updateViewLayout(Rl, parameters);
            //Show window layout
            if(Rl.getVisibility() == View.GONE) Rl.setVisibility(View.VISIBLE);
            Rl.removeView(Ll_clone);
            Ll_clone.removeAllViews();
            Ll_clone.invalidate();

            // This restore listener is installed at once, with no fade or delay on this path.
            smallerRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mYTView.scrollTo(0, 0);
                    Wwidth = getResources().getDisplayMetrics().widthPixels;
                    Wheight = getResources().getDisplayMetrics().heightPixels;
                    Wwidth = Wwidth - ((int) (30f * getResources().getDisplayMetrics().density));
                    Wheight = Wheight - ((int) (40f * getResources().getDisplayMetrics().density));
                    parameters = new WindowManager.LayoutParams(Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                    parameters.gravity = Gravity.CENTER;
                    wm.updateViewLayout(Rl, parameters);
                    mYTView.setOnTouchListener(null);
                    isReversed = false;

                    if(moveLayout.getVisibility() == View.VISIBLE){
                        moveLayoutButton.setVisibility(View.GONE);
                        moveLayout.setVisibility(View.GONE);
                    }
                    if(moveEnabled.getVisibility() == View.VISIBLE){
                        moveEnabled.setVisibility(View.GONE);
                        move.setVisibility(View.VISIBLE);
                    }
                    if(resizeEnabled.getVisibility() == View.VISIBLE){
                        resizeEnabled.setVisibility(View.GONE);
                        resize.setVisibility(View.VISIBLE);
                    }
                    if (BackButton.getVisibility() == View.GONE) BackButton.setVisibility(View.VISIBLE);
                    if (minimize.getVisibility() == View.GONE) minimize.setVisibility(View.VISIBLE);
                    if (GhostMode.getVisibility() == View.GONE) GhostMode.setVisibility(View.VISIBLE);
                    if (close.getVisibility() == View.GONE) close.setVisibility(View.VISIBLE);
                    if (MenuButton.getVisibility() == View.GONE) MenuButton.setVisibility(View.VISIBLE);
                    if (smallerRestore.getVisibility() == View.VISIBLE)  smallerRestore.setVisibility(View.GONE);
                    if (move.getVisibility() == View.VISIBLE)  move.setVisibility(View.GONE);
                    if (resize.getVisibility() == View.VISIBLE)  resize.setVisibility(View.GONE);
                    GhostMode.setImageResource(R.mipmap.ghost_fscreen);
                    smallerRestore.setOnClickListener(null);

                    //ScrollView Action
                    mYTView.setOnTouchListener(new View.OnTouchListener() {
                        @Override public boolean onTouch(View v, MotionEvent event) {
                            if (mYTView.getScrollY() > 1000) {
                                if (!isTurned) {
                                    BackButton.animate().rotationBy(90).setDuration(100).start();
                                    isTurned = true;
                                }
                                BackButton.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        mYTView.scrollTo(0, 0);
                                        if (isTurned) {
                                            BackButton.animate().rotationBy(-90).setDuration(100).start();
                                            isTurned = false;
                                        }
                                        BackButton.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                if (mYTView.canGoBack()) mYTView.goBack();
                                            }
                                        });
                                    }
                                });
                            } else {
                                if (isTurned) {
                                    BackButton.animate().rotationBy(-90).setDuration(100).start();
                                    isTurned = false;
                                }
                                BackButton.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        if (mYTView.canGoBack()) mYTView.goBack();
                                    }
                                });
                            }
                            return false;
                        }
                    });
                }
            });
        }
    }

    //Passes screen on/off state to the service
    public class ScreenReceiver extends BroadcastReceiver {
        /**
         * Last state seen by this receiver instance. An action other than screen on or off leaves
         * it unchanged.
         */
        private boolean screenOff;
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
                screenOff = true;
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
                screenOff = false;
            final Intent i = new Intent(context, YTminimizer.class);
            // Sends the flag under the key "screen_state", true after ACTION_SCREEN_OFF.
            i.putExtra("screen_state", screenOff);
            // Starts the service that is already running. This only delivers the intent to
            // onStartCommand and does not create a second instance.
            context.startService(i);
        }
    }

    /**
     * Only the base-class teardown and stopSelf run here. The close button handler is where the
     * window is removed and the receivers are unregistered.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
