/*
 * Runs a foreground service that floats a browser for the mobile YouTube site over other apps. One
 * RelativeLayout (Rl) holding a WebView, a bottom toolbar (Ll), a pop-up menu and a transparent
 * drag layer is added to the WindowManager once in onCreate. After that it is reshaped by building
 * a new static parameters object and passing it to updateViewLayout. The window moves between a
 * near-full-screen state, a small minimized square in the bottom-end corner, a half-transparent
 * ghost state that touches pass through, a landscape full-screen video state and tiny 1 x 1 or 0 x
 * 0 states, and the toolbar changes which of its buttons are visible to match. Receivers drive
 * these changes from outside: screen on and off reach onStartCommand, while a phone unlock, a tap
 * on the notification and a help broadcast each remove and re-add Rl at full size. The close
 * button stores a normal-shutdown flag that the next onCreate reads to choose its first page.
 */
package com.valnerel.vlasis.youtubeminimizer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

/**
 * A started, unbound Service whose whole UI is built in code in onCreate. Its state lives in
 * fields that listeners, receivers and Handler callbacks read and change, all of them on the main
 * thread.
 */
@SuppressWarnings({"deprecation", "all"})
public class YTminimizerpaid extends Service {

    //Main LinearLayouts of the application

    private LinearLayout Ll;
    private LinearLayout Ll_clone;
    // Vertical menu holding News, OrigTheme, DarkTheme, Tutorial, Support and Cancel. It is a
    // child of Rl, centered by MorePopUpMenuParams, and switched between VISIBLE and GONE with a
    // 400 ms alpha fade each time.
    private LinearLayout PopUpMenu;
    // Transparent layer that covers all of Rl while move mode is on. Its only child,
    // moveLayoutButton, receives the drag that changes the window's x and y offsets.
    private LinearLayout moveLayout;
    // Black container that is added to Rl only while the WebView shows a custom full-screen view,
    // and is emptied and removed again in onHideCustomView.
    private LinearLayout FullScreen;

    //Main RelativeLayout of the application

    private RelativeLayout Rl;

    //static main

    private static WindowManager wm;
    // Layout params most recently given to Rl's window. Each mode change builds a fresh object,
    // stores it here and then calls updateViewLayout or addView with it. The move-mode drag
    // listeners keep a reference to whichever object was stored here when move mode was switched
    // on.
    private static WindowManager.LayoutParams parameters = null;
    // Created in onCreate with a 150 dp width and set on PopUpMenu. Every menu opener adds the two
    // centering rules to this same object, so repeated opens only overwrite the same two rule
    // slots and never add anything new.
    private static RelativeLayout.LayoutParams MorePopUpMenuParams = null;
    // Current window size in pixels, rewritten by almost every mode change. onHideCustomView
    // rebuilds the window from whatever values are left here when full-screen video ends, so they
    // must always hold a usable size.
    private static int Wwidth = 0;
    private static int Wheight = 0;
    // Size reached by the last resize drag; the drag keeps it square. Zero means no resize has
    // happened yet, and MinimizeFunction then uses its 200 dp default and the delayed icon fade
    // instead of this size.
    private static int savedWidth = 0;
    private static int savedHeight = 0;
    // SDK level cached in onCreate. Listeners compare it with 18 to decide whether video full
    // screen is driven through injected script, and with ICE_CREAM_SANDWICH_MR1 to decide whether
    // GhostMode takes part in the toolbar.
    private static int currentapiVersion;

    //Boolean values

    private boolean normalShutdown;
    // True while BackButton is turned 90 degrees and acts as scroll-to-top. Every turn uses
    // rotationBy, which is relative, so this flag is what stops repeated touch events from
    // stacking more quarter turns.
    private boolean isTurned = false;
    // Lets only the first onPageFinished run the toolbar icon swap and the theme setup. It is
    // cleared there before the delayed animation even starts.
    private boolean firstLoad = true;
    // Set by a resize drag and cleared by the restore paths; move mode reads it to pick the drag
    // direction. Resized params carry no gravity, so offsets grow to the right and down and the
    // finger travel is added. Minimized params use END|BOTTOM, so offsets count from the right and
    // bottom edges and the travel is subtracted.
    private static boolean isReversed = false;
    // True from entering ghost mode until a restore receiver or RestoreMinimizedFunction clears
    // it. While set, each onPageFinished asks the video to enter full screen again, and
    // onShowCustomView keeps the small window instead of switching to landscape full screen.
    private static boolean isGhost = false;

    //ImageButtons of the toolbar

    private ImageButton BackButton = null;
    private ImageButton minimize = null;
    private ImageButton close = null;
    private ImageButton MenuButton = null;
    // Shown only in the minimized toolbar. Its click listener is installed by MinimizeFunction and
    // restores the window in place.
    private ImageButton smallerRestore = null;
    // move and moveEnabled, like resize and resizeEnabled below, form swapped pairs: the shown
    // code makes the Enabled button visible while its drag mode is active and puts the plain one
    // back when the mode ends.
    private ImageButton move = null;
    private ImageButton moveEnabled = null;
    private ImageButton resize = null;
    private ImageButton resizeEnabled = null;
    // Starts ghost mode when clicked. It is attached to the toolbar only above
    // ICE_CREAM_SANDWICH_MR1.
    private ImageButton GhostMode = null;

    // For move layout when moving mode is enabled

    private Button moveLayoutButton = null;

    //Buttons in the more menu

    private Button Cancel = null;
    private Button News = null;
    private Button OrigTheme = null;
    private Button DarkTheme = null;
    private Button Tutorial = null;
    private Button Support = null;

    //Webview of the app

    private WebView mYTView = null;

    // Handles the HelpBroadcaster action registered in onCreate and brings the window back to its
    // full, centered size, resetting the toolbar, both drag modes and the back-button scroll
    // watcher. Unlike RestoreMinimizedFunction, it leaves isGhost and any running video full
    // screen as they are.
    private final BroadcastReceiver HelpBroadcaster = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            // Tells any receiver of CloseHelp to close before the window comes back.
            sendBroadcast (new Intent ("CloseHelp"));
            mYTView.scrollTo (0, 0);
            // Rl is taken out and added back rather than updated, so the window is created anew
            // from the new params. removeView needs Rl to be attached at this moment, or the
            // WindowManager throws.
            wm.removeView (Rl);

            // Full size is the screen minus 30 dp across and 40 dp down. On a 1080 x 1920 screen
            // at density 3.0 that gives 1080 - 90 = 990 by 1920 - 120 = 1800 pixels.
            Wwidth = getResources ().getDisplayMetrics ().widthPixels;
            Wheight = getResources ().getDisplayMetrics ().heightPixels;
            Wwidth = Wwidth - (int) (30 * getResources ().getDisplayMetrics ().density);
            Wheight = Wheight - (int) (40 * getResources ().getDisplayMetrics ().density);

            // These params leave out FLAG_NOT_FOCUSABLE, so the full-size window can again take
            // key events and the soft keyboard. The minimized, resize and ghost params all set
            // that flag.
            parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.CENTER;
            // Ghost mode leaves Rl at half opacity, so full opacity is set again before the window
            // shows.
            Rl.setAlpha (1.0f);
            wm.addView (Rl, parameters);

            // Drops any resize listener on the WebView before the toolbar reset. The scroll
            // watcher is installed again at the end of this method.
            mYTView.setOnTouchListener (null);
            // Full-size params use CENTER gravity, and the next minimize uses END|BOTTOM. Clearing
            // the flag makes a later move drag subtract the finger travel to match that gravity.
            isReversed = false;
            // The reset below shows the full toolbar (back, minimize, ghost, close, menu), hides
            // the minimized set (smallerRestore, move, resize) and turns off both drag modes and
            // the drag layer.
            if (Ll.getVisibility () == View.GONE) Ll.setVisibility (View.VISIBLE);
            if (moveLayout.getVisibility () == View.VISIBLE)
            {
                moveLayoutButton.setVisibility (View.GONE);
                moveLayout.setVisibility (View.GONE);
            }
            if (moveEnabled.getVisibility () == View.VISIBLE)
            {
                moveEnabled.setVisibility (View.GONE);
                move.setVisibility (View.VISIBLE);
            }
            if (resizeEnabled.getVisibility () == View.VISIBLE)
            {
                resizeEnabled.setVisibility (View.GONE);
                resize.setVisibility (View.VISIBLE);
            }
            if (BackButton.getVisibility () == View.GONE) BackButton.setVisibility (View.VISIBLE);
            if (minimize.getVisibility () == View.GONE) minimize.setVisibility (View.VISIBLE);
            if (GhostMode.getVisibility () == View.GONE) GhostMode.setVisibility (View.VISIBLE);
            if (close.getVisibility () == View.GONE) close.setVisibility (View.VISIBLE);
            if (MenuButton.getVisibility () == View.GONE) MenuButton.setVisibility (View.VISIBLE);
            if (smallerRestore.getVisibility () == View.VISIBLE) smallerRestore.setVisibility (View.GONE);
            if (move.getVisibility () == View.VISIBLE) move.setVisibility (View.GONE);
            if (resize.getVisibility () == View.VISIBLE) resize.setVisibility (View.GONE);

            // MinimizeFunction may have switched this icon to a minimized variant, so the
            // full-window icon is set again.
            GhostMode.setImageResource (R.mipmap.ghost_fscreen);

            // Installs the scroll watcher that turns BackButton into a scroll-to-top button again.
            // onCreate and every restore path install this same listener body.
            mYTView.setOnTouchListener (new View.OnTouchListener ()
            {

                @Override
                public boolean onTouch (View v, MotionEvent event)
                {
                    // 1000 is a page scroll offset in pixels. Past it, the button turns 90 degrees
                    // once, and its next click scrolls to the top, turns it back and restores the
                    // plain history-back click. At or below it, any turn is undone and
                    // history-back is set.
                    if (mYTView.getScrollY () > 1000)
                    {
                        if (!isTurned)
                        {
                            BackButton.animate ().rotationBy (90).setDuration (100).start ();
                            isTurned = true;
                        }
                        BackButton.setOnClickListener (new View.OnClickListener ()
                        {

                            @Override
                            public void onClick (View view)
                            {
                                mYTView.scrollTo (0, 0);

                                if (isTurned)
                                {
                                    BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                    isTurned = false;
                                }
                                BackButton.setOnClickListener (new View.OnClickListener ()
                                {

                                    @Override
                                    public void onClick (View view)
                                    {
                                        if (mYTView.canGoBack ()) mYTView.goBack ();
                                    }
                                });
                            }
                        });
                    }
                    else
                    {
                        if (isTurned)
                        {
                            BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                            isTurned = false;
                        }
                        BackButton.setOnClickListener (new View.OnClickListener ()
                        {

                            @Override
                            public void onClick (View view)
                            {
                                if (mYTView.canGoBack ()) mYTView.goBack ();
                            }
                        });
                    }
                    // Returning false leaves the touch to the WebView, so scrolling and taps on
                    // the page keep working.
                    return false;
                }
            });

        }
    };

    // Binding is not supported; the service runs only through startService and its own receivers.
    @Override
    public IBinder onBind (Intent intent)
    {
        return null;
    }

    // Builds the whole overlay once. It starts AdManager, registers the receivers, goes
    // foreground, creates every view and listener, chooses the first page and adds Rl to the
    // window manager. Rl stays GONE until the first onPageFinished makes it visible.
    @SuppressLint ("SetJavaScriptEnabled")
    @Override
    public void onCreate ()
    {
        super.onCreate ();

        //Display AdManager

        Intent i = new Intent ();
        // A Service context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, or the launch throws.
        i.setClass (getApplicationContext (), AdManager.class);
        i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity (i);

        //ScreenReceiver

        IntentFilter filter = new IntentFilter (Intent.ACTION_SCREEN_ON);

        // Screen-on and screen-off broadcasts reach only receivers registered at run time, which
        // is why both actions go into one filter here.
        filter.addAction (Intent.ACTION_SCREEN_OFF);

        // Kept in a final local so the close button's listener can unregister this same instance.
        final BroadcastReceiver mReceiver = new ScreenReceiver ();

        registerReceiver (mReceiver, filter);

        //RestoreMinimized

        final BroadcastReceiver mRestoreReceiver = new RestoreMinimized ();

        // The action string is the same one wrapped in the notification's PendingIntent below, so
        // a tap on the notification is delivered to RestoreMinimized.
        registerReceiver (mRestoreReceiver, new IntentFilter ("com.example.youtubeminimizer.YTminimizerpaid"));

        Intent notificationIntent = new Intent ("com.example.youtubeminimizer.YTminimizerpaid");
        PendingIntent pendingIntent = PendingIntent.getBroadcast (this, 0, notificationIntent, 0);

        //PhoneUnlockedReceiver

        BroadcastReceiver mPhoneUnlockedReceiver = new PhoneUnlockedReceiver ();

        // ACTION_USER_PRESENT is sent after the user unlocks the device; PhoneUnlockedReceiver
        // then restores the window to full size.
        registerReceiver (mPhoneUnlockedReceiver, new IntentFilter (Intent.ACTION_USER_PRESENT));

        //HelpReceiver

        registerReceiver (HelpBroadcaster, new IntentFilter ("HelpBroadcaster"));

        //Creating service notification

        Notification notification;
        // Both branches build the same notification, whose tap fires the restore broadcast. Only
        // API 16 and up also get PRIORITY_MAX.
        if (Build.VERSION.SDK_INT >= 16)
        {
            notification = new NotificationCompat.Builder (this)
                    .setPriority (Notification.PRIORITY_MAX)
                    .setSmallIcon (R.mipmap.notification_icon)
                    .setContentTitle (getString (R.string.runningNotification))
                    .setContentText (getString (R.string.restoreNotification))
                    .setContentIntent (pendingIntent)
                    .build ();
        }
        else
        {
            notification = new NotificationCompat.Builder (this)
                    .setSmallIcon (R.mipmap.notification_icon)
                    .setContentTitle (getString (R.string.runningNotification))
                    .setContentText (getString (R.string.restoreNotification))
                    .setContentIntent (pendingIntent)
                    .build ();
        }
        // Going foreground with a visible notification keeps the service, and with it the overlay
        // window, from being stopped as a background service. The notification id passed to
        // startForeground must not be zero.
        startForeground (8423, notification);

        //Create windowManager

        wm = (WindowManager) getSystemService (WINDOW_SERVICE);

        //IsDarkThemed

        final boolean isDarkThemed = getSharedPreferences ("UpdateTheme", MODE_PRIVATE).getBoolean ("isDarkThemedRun", false);

        //RestorValue

        normalShutdown = PreferenceManager.getDefaultSharedPreferences (this).getBoolean ("ShutdownValue", false);

        //Creating RelativeLayout

        Rl = new RelativeLayout (this);
        RelativeLayout.LayoutParams layoutParameteres = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        Rl.setLayoutParams (layoutParameteres);

        //Setting parameters for the layout

        Wwidth = getResources ().getDisplayMetrics ().widthPixels;
        Wheight = getResources ().getDisplayMetrics ().heightPixels;
        Wwidth = Wwidth - (int) (30 * getResources ().getDisplayMetrics ().density);
        Wheight = Wheight - (int) (40 * getResources ().getDisplayMetrics ().density);

        // TYPE_PHONE puts Rl above other apps, and this type needs the system alert window
        // permission.
        parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
        // CENTER gravity with zero x and y offsets puts the window in the middle of the screen.
        parameters.gravity = Gravity.CENTER;
        parameters.x = 0;
        parameters.y = 0;

        //Lock YouTubeMinimizer to portrait mode

        parameters.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


        //LinearLayout for the menu buttons

        Ll = new LinearLayout (this);
        // The 80 here is raw pixels, but these params are replaced before Ll is ever shown.
        // linearlayoutParams later gives it full width, wrap-content height and bottom alignment
        // inside Rl.
        LinearLayout.LayoutParams LlayoutParameteres = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 80);
        Ll.setLayoutParams (LlayoutParameteres);
        // Red is the light theme's toolbar color. The saved theme is applied in the first
        // onPageFinished.
        Ll.setBackgroundColor (Color.RED);

        //LinearLayout for FullScreen

        FullScreen = new LinearLayout (this);
        LinearLayout.LayoutParams FullScreenParams = new LinearLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        FullScreen.setLayoutParams (FullScreenParams);

        // Black backdrop behind the full-screen video view that onShowCustomView places inside
        // this container.
        FullScreen.setBackgroundColor (Color.BLACK);

        //Clone of Ll for the minimized version

        Ll_clone = new LinearLayout (this);
        LinearLayout.LayoutParams Ll_cloneParameteres = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 80);
        Ll_clone.setLayoutParams (Ll_cloneParameteres);

        //PopUpMenu

        PopUpMenu = new LinearLayout (this);
        // These wrap-content params are replaced later by MorePopUpMenuParams, which fixes the
        // menu's width at 150 dp.
        LinearLayout.LayoutParams PopUpMenuParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        PopUpMenu.setLayoutParams (PopUpMenuParams);
        PopUpMenu.setOrientation (LinearLayout.VERTICAL);

        //MoveLayout

        moveLayout = new LinearLayout (this);
        LinearLayout.LayoutParams moveLayoutParams = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moveLayout.setLayoutParams (moveLayoutParams);
        // An alpha of 00 makes the drag layer fully transparent, so the page stays visible under
        // it while it catches touches.
        moveLayout.setBackgroundColor (Color.parseColor ("#00ffffff"));

        moveLayoutButton = new Button (this);
        moveLayoutButton.setBackgroundColor (Color.parseColor ("#00ffffff"));

        //smaller_restore_fake

        smallerRestore = new ImageButton (this);
        // The toolbar buttons start with the *_fake mipmaps. The first page load fades them out
        // and switches them to the matching plain-named images.
        smallerRestore.setImageResource (R.mipmap.smaller_restore_fake);
        smallerRestore.setBackgroundColor (Color.RED);

        //Move_fake

        move = new ImageButton (this);
        move.setImageResource (R.mipmap.move_fake);
        move.setBackgroundColor (Color.RED);

        //Move_enabled

        moveEnabled = new ImageButton (this);
        // No background is set here. MinimizeFunction paints moveEnabled and resizeEnabled with
        // the pressed shade of the current theme.
        moveEnabled.setImageResource (R.mipmap.move);

        //Resize_enabled

        resizeEnabled = new ImageButton (this);
        resizeEnabled.setImageResource (R.mipmap.resize);

        //Resize_fake

        resize = new ImageButton (this);
        resize.setImageResource (R.mipmap.resize_fake);
        resize.setBackgroundColor (Color.RED);

        // ghost_fscreen_fake

        GhostMode = new ImageButton (this);
        GhostMode.setImageResource (R.mipmap.ghost_fscreen_fake);
        GhostMode.setBackgroundColor (Color.RED);

        //Back_fake

        BackButton = new ImageButton (this);
        BackButton.setImageResource (R.mipmap.back_fake);
        BackButton.setBackgroundColor (Color.RED);

        //Minimize_fake

        minimize = new ImageButton (this);
        minimize.setImageResource (R.mipmap.minimize_fake);
        minimize.setBackgroundColor (Color.RED);

        //PopUpMenu buttons

        //Cancel

        Cancel = new Button (this);
        Cancel.setText (R.string.cancel);
        // Clearing the transformation method stops the Button from showing its label in all caps.
        Cancel.setTransformationMethod (null);
        Cancel.setBackgroundResource (R.drawable.last_popupmenu_button);
        Cancel.setTextColor (Color.WHITE);
        // setTextSize without a unit uses scaled pixels, so 12 follows the user's font-size
        // setting.
        Cancel.setTextSize (12);

        //News

        News = new Button (this);
        News.setText (R.string.news);
        News.setTransformationMethod (null);
        News.setBackgroundResource (R.drawable.first_popupmenu_button);
        News.setTextColor (Color.WHITE);
        News.setTextSize (12);

        //Tutorial

        Tutorial = new Button (this);
        Tutorial.setText (R.string.tutorial);
        Tutorial.setTransformationMethod (null);
        Tutorial.setBackgroundResource (R.drawable.buttons_shape);
        Tutorial.setTextColor (Color.WHITE);
        Tutorial.setTextSize (12);

        //Support

        Support = new Button (this);
        Support.setText (R.string.support);
        Support.setTransformationMethod (null);
        Support.setBackgroundResource (R.drawable.buttons_shape);
        Support.setTextColor (Color.WHITE);
        Support.setTextSize (12);

        //OrigTheme

        OrigTheme = new Button (this);
        OrigTheme.setText (R.string.originaltheme);
        OrigTheme.setTransformationMethod (null);
        OrigTheme.setBackgroundResource (R.drawable.buttons_shape);
        OrigTheme.setTextColor (Color.WHITE);
        OrigTheme.setTextSize (12);

        //DarkTheme

        DarkTheme = new Button (this);
        DarkTheme.setText (R.string.darktheme);
        DarkTheme.setTransformationMethod (null);
        DarkTheme.setBackgroundResource (R.drawable.buttons_shape);
        DarkTheme.setTextColor (Color.WHITE);
        DarkTheme.setTextSize (12);

        //Close_fake

        close = new ImageButton (this);
        close.setImageResource (R.mipmap.close_fake);
        close.setBackgroundColor (Color.RED);

        //MenuButton

        MenuButton = new ImageButton (this);
        MenuButton.setImageResource (R.mipmap.dots_fake);
        MenuButton.setBackgroundColor (Color.RED);

        //Currentapiversion

        currentapiVersion = Build.VERSION.SDK_INT;

        //WebView setup

        mYTView = new WebView (this);

        String newUA;

        //Set useragent of the device

        if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP)
        {
            // Below Lollipop a different user-agent string resource is sent. The choice depends
            // only on the API level.
            newUA = getString (R.string.oldUA);
        }
        else
        {
            newUA = getString (R.string.newUA);
        }
        mYTView.getSettings ().setUserAgentString (newUA);

        //mYTView Client

        if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            mYTView.setWebChromeClient (new WebChromeClient ()
            {

                @Override
                public void onShowCustomView (View view, CustomViewCallback callback)
                {


                    final int toastDurationInMilliSeconds = 6000;

                    final Toast mToastToShow;

                    mToastToShow = Toast.makeText (getApplicationContext (), R.string.fullscreen, Toast.LENGTH_LONG);
                    CountDownTimer toastCountDown;
                    // A single LENGTH_LONG toast lasts only a few seconds. Calling show on every
                    // 1000 ms tick of a 6000 ms timer keeps it on screen for about six seconds,
                    // and onFinish cancels it.
                    toastCountDown = new CountDownTimer (toastDurationInMilliSeconds, 1000)
                    {
                        public void onTick (long millisUntilFinished)
                        {
                            mToastToShow.show ();
                        }

                        @Override
                        public void onFinish ()
                        {
                            mToastToShow.cancel ();
                        }
                    };

                    mToastToShow.show ();
                    toastCountDown.start ();
                    // The custom view and its callback are not used here; the page is reloaded
                    // instead.
                    mYTView.reload ();


                }

            });
        }
        else if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                mYTView.setWebChromeClient (new WebChromeClient ()
                {

                    @Override
                    public void onShowCustomView (View view, CustomViewCallback callback)
                    {
                        // In ghost mode the window keeps its small size and its no-touch flags.
                        // The WebView is hidden, and the video view is shown in the FullScreen
                        // container inside the same window.
                        if (isGhost)
                        {
                            mYTView.setVisibility (View.INVISIBLE);
                            // FullScreen and the video view can each have only one parent. The
                            // removals in onHideCustomView must run before the next full-screen
                            // request, or these addView calls throw.
                            Rl.addView (FullScreen);
                            FullScreen.addView (view);
                            FullScreen.setAlpha (1.0f);
                        }
                        else
                        {
                            // Outside ghost mode the window grows to fill the screen, and
                            // FLAG_LAYOUT_IN_SCREEN lets it be laid out over the whole screen.
                            // These params leave out FLAG_NOT_FOCUSABLE, so the window can take
                            // focus while the video plays.
                            parameters = new WindowManager.LayoutParams (WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);

                            // Landscape is requested through the window's own screenOrientation;
                            // onHideCustomView sets portrait again.
                            parameters.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                            wm.updateViewLayout (Rl, parameters);
                            // The toolbar is hidden so the video gets the whole window.
                            Ll.setVisibility (View.GONE);

                            // INVISIBLE rather than GONE keeps the WebView in the layout while
                            // FullScreen is drawn over it.
                            mYTView.setVisibility (View.INVISIBLE);
                            Rl.addView (FullScreen);
                            FullScreen.addView (view);
                            FullScreen.setAlpha (1.0f);
                        }
                    }

                    @Override
                    public void onHideCustomView ()
                    {
                        if (isGhost)
                        {
                            // In ghost mode the window was never resized for the video, so only
                            // the views are swapped back.
                            mYTView.setVisibility (View.VISIBLE);
                            FullScreen.removeAllViews ();
                            FullScreen.invalidate ();
                            Rl.removeView (FullScreen);
                        }
                        else
                        {
                            // Rebuilt from Wwidth and Wheight as they stand, normally the full
                            // size. No gravity is set, so the window is placed centered with zero
                            // offsets.
                            parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);

                            parameters.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                            wm.updateViewLayout (Rl, parameters);
                            Ll.setVisibility (View.VISIBLE);
                            mYTView.setVisibility (View.VISIBLE);
                            // The container is emptied and then detached, so the next
                            // onShowCustomView can add both views again.
                            FullScreen.removeAllViews ();
                            FullScreen.invalidate ();
                            Rl.removeView (FullScreen);
                        }
                    }

                });
            }
        }

        //User custom Client

        if (currentapiVersion < 23)
        {
            mYTView.setWebViewClient (new WebViewClient ()
            {
                // Handles every navigation itself and always returns true, so the WebView never
                // loads a URL on its own. mailto links go out to an external app, links containing
                // YTm.support or YTm.help open the support or help activity, and any other URL is
                // loaded into this same WebView.
                public boolean shouldOverrideUrlLoading (WebView webView, String url)
                {

                    if (url.startsWith ("mailto:"))
                    {
                        // Ghost mode is entered before the mail app starts, so the window is
                        // already small and see-through when that app comes to the front.
                        isGhost = true;
                        GhostModeFunction ();
                        Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse (url));
                        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity (intent);
                    }
                    else if (url.contains ("YTm.support"))
                    {
                        Intent i = new Intent ();
                        i.setClass (getApplicationContext (), support.class);
                        i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity (i);
                        // The WebView goes back to the home page so the link's target is not left
                        // loaded.
                        mYTView.loadUrl ("https://m.youtube.com/");
                        // MenuButton's opener clears its own listener when it shows the menu.
                        // Every path that hides the menu therefore has to install a fresh opener,
                        // as this block does.
                        if (PopUpMenu.getVisibility () == View.VISIBLE)
                        {
                            PopUpMenu.setVisibility (View.GONE);
                            AlphaAnimation anim = new AlphaAnimation (1, 0);
                            anim.setDuration (400);

                            PopUpMenu.startAnimation (anim);
                            MenuButton.setOnClickListener (new View.OnClickListener ()
                            {
                                @Override
                                public void onClick (View v)
                                {

                                    PopUpMenu.setVisibility (View.VISIBLE);
                                    AlphaAnimation anim = new AlphaAnimation (0, 1);
                                    anim.setDuration (400);

                                    PopUpMenu.startAnimation (anim);
                                    MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                                    MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                                    MenuButton.setOnClickListener (null);

                                }
                            });
                        }
                        // A 1 x 1 not-focusable window in the bottom-end corner keeps Rl attached
                        // but practically out of sight while the support activity is in front.
                        // Keeping it attached is what lets the restore paths call removeView
                        // later. These params leave out FLAG_KEEP_SCREEN_ON.
                        parameters = new WindowManager.LayoutParams (1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

                        parameters.gravity = Gravity.END | Gravity.BOTTOM;
                        wm.updateViewLayout (Rl, parameters);
                        final int toastDurationInMilliSeconds = 6000;

                        final Toast mToastToShow;

                        // R.string.restore is shown for about six seconds with the same
                        // repeating-toast timer.
                        mToastToShow = Toast.makeText (getApplicationContext (), R.string.restore, Toast.LENGTH_LONG);
                        CountDownTimer toastCountDown;
                        toastCountDown = new CountDownTimer (toastDurationInMilliSeconds, 1000)
                        {
                            public void onTick (long millisUntilFinished)
                            {
                                mToastToShow.show ();
                            }

                            @Override
                            public void onFinish ()
                            {
                                mToastToShow.cancel ();
                            }
                        };

                        mToastToShow.show ();
                        toastCountDown.start ();
                    }
                    else if (url.contains ("YTm.help"))
                    {
                        Intent i = new Intent ();
                        i.setClass (getApplicationContext (), help.class);
                        i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity (i);

                        mYTView.loadUrl ("https://m.youtube.com/");
                        if (PopUpMenu.getVisibility () == View.VISIBLE)
                        {
                            PopUpMenu.setVisibility (View.GONE);
                            AlphaAnimation anim = new AlphaAnimation (1, 0);
                            anim.setDuration (400);

                            PopUpMenu.startAnimation (anim);
                        }
                        // Same 1 x 1 bottom-end window as for the support link; a restore receiver
                        // brings it back to full size.
                        parameters = new WindowManager.LayoutParams (1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

                        parameters.gravity = Gravity.END | Gravity.BOTTOM;

                        wm.updateViewLayout (Rl, parameters);

                        MenuButton.setOnClickListener (new View.OnClickListener ()
                        {
                            @Override
                            public void onClick (View v)
                            {

                                PopUpMenu.setVisibility (View.VISIBLE);
                                AlphaAnimation anim = new AlphaAnimation (0, 1);
                                anim.setDuration (400);

                                PopUpMenu.startAnimation (anim);
                                MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                                MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                                MenuButton.setOnClickListener (null);

                            }
                        });
                    }

                    else
                    {
                        // Ordinary links load in place; the true returned below keeps the WebView
                        // from loading them a second time.
                        webView.loadUrl (url);
                    }
                    return true;
                }

                @Override
                public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
                {

                    // Any reported load error replaces the page with the bundled error page.
                    mYTView.loadUrl ("file:///android_asset/custom_url_error.html");
                }

                @Override
                public void onPageFinished (WebView view, String url)
                {
                    // Passing true clears the disk cache as well, after every finished page.
                    mYTView.clearCache (true);
                    // A finished page starts at the top, so a turned back button is turned back.
                    if (isTurned)
                    {
                        BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                        isTurned = false;
                    }
                    // In ghost mode above API 18, the first video element on each loaded page is
                    // asked to enter full screen through a javascript: URL. On a page with no
                    // video element, the script throws inside the page and nothing else changes.
                    if (isGhost && currentapiVersion > 18)
                    {
                        String js = "javascript:";
                        js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                        js += "_ytrp_html5_video.webkitEnterFullscreen();";
                        mYTView.loadUrl (js);
                    }
                    // Each finished page resets BackButton to a plain one-step history back.
                    BackButton.setOnClickListener (new View.OnClickListener ()
                    {
                        @Override
                        public void onClick (View v)
                        {
                            if (mYTView.canGoBack ()) mYTView.goBack ();
                        }
                    });
                    // Rl was added as GONE in onCreate, so the first finished page is what makes
                    // the window appear. RmvSplash is broadcast for any receiver of that action.
                    Rl.setVisibility (View.VISIBLE);
                    sendBroadcast (new Intent ("RmvSplash"));
                    // Only on the first page: 2000 ms later the five toolbar icons fade out. When
                    // the fade-out ends they switch to their plain images, fade back in and take
                    // the saved theme's colors.
                    if (firstLoad)
                    {
                        final Animation outAnimation = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.fadeout);
                        final Animation inAnimation = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.fadein);
                        outAnimation.setAnimationListener (new Animation.AnimationListener ()
                        {

                            @Override
                            public void onAnimationStart (Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationRepeat (Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationEnd (Animation animation)
                            {
                                BackButton.setImageResource (R.mipmap.back);
                                BackButton.startAnimation (inAnimation);
                                minimize.setImageResource (R.mipmap.minimize);
                                minimize.startAnimation (inAnimation);
                                GhostMode.setImageResource (R.mipmap.ghost_fscreen);
                                GhostMode.startAnimation (inAnimation);
                                close.setImageResource (R.mipmap.close);
                                close.startAnimation (inAnimation);
                                MenuButton.setImageResource (R.mipmap.dots);
                                MenuButton.startAnimation (inAnimation);
                                // isDarkThemed was read from the UpdateTheme preferences in
                                // onCreate. The dark branch shows OrigTheme and hides DarkTheme at
                                // the next menu open; the light branch hides OrigTheme and shows
                                // DarkTheme. OrigTheme's visibility is what every touch handler
                                // reads as the current theme.
                                if (isDarkThemed)
                                {
                                    Ll.setBackgroundColor (Color.BLACK);
                                    OrigTheme.setVisibility (View.VISIBLE);
                                    BackButton.setBackgroundColor (Color.BLACK);
                                    minimize.setBackgroundColor (Color.BLACK);
                                    close.setBackgroundColor (Color.BLACK);
                                    MenuButton.setBackgroundColor (Color.BLACK);
                                    smallerRestore.setBackgroundColor (Color.BLACK);
                                    resize.setBackgroundColor (Color.BLACK);
                                    move.setBackgroundColor (Color.BLACK);
                                    News.setBackgroundResource (R.drawable.first_popupmenu_button_dark);
                                    DarkTheme.setBackgroundResource (R.drawable.buttons_shape_dark);
                                    OrigTheme.setBackgroundResource (R.drawable.buttons_shape_dark);
                                    Tutorial.setBackgroundResource (R.drawable.buttons_shape_dark);
                                    Support.setBackgroundResource (R.drawable.buttons_shape_dark);
                                    Cancel.setBackgroundResource (R.drawable.last_popupmenu_button_dark);
                                    GhostMode.setBackgroundColor (Color.BLACK);

                                    // The menu is hidden and a theme-specific opener is installed;
                                    // in the dark variant that opener also hides DarkTheme.
                                    PopUpMenu.setVisibility (View.GONE);
                                    AlphaAnimation anim = new AlphaAnimation (1, 0);
                                    anim.setDuration (400);

                                    PopUpMenu.startAnimation (anim);
                                    MenuButton.setOnClickListener (new View.OnClickListener ()
                                    {
                                        @Override
                                        public void onClick (View v)
                                        {

                                            PopUpMenu.setVisibility (View.VISIBLE);
                                            AlphaAnimation anim = new AlphaAnimation (0, 1);
                                            anim.setDuration (400);

                                            PopUpMenu.startAnimation (anim);
                                            MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                                            MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                                            MenuButton.setOnClickListener (null);

                                            DarkTheme.setVisibility (View.GONE);
                                        }
                                    });
                                }
                                else
                                {
                                    Ll.setBackgroundColor (Color.RED);
                                    OrigTheme.setVisibility (View.GONE);
                                    DarkTheme.setVisibility (View.VISIBLE);
                                    BackButton.setBackgroundColor (Color.RED);
                                    minimize.setBackgroundColor (Color.RED);
                                    close.setBackgroundColor (Color.RED);
                                    MenuButton.setBackgroundColor (Color.RED);
                                    smallerRestore.setBackgroundColor (Color.RED);
                                    resize.setBackgroundColor (Color.RED);
                                    move.setBackgroundColor (Color.RED);
                                    News.setBackgroundResource (R.drawable.first_popupmenu_button);
                                    DarkTheme.setBackgroundResource (R.drawable.buttons_shape);
                                    OrigTheme.setBackgroundResource (R.drawable.buttons_shape);
                                    Tutorial.setBackgroundResource (R.drawable.buttons_shape);
                                    Support.setBackgroundResource (R.drawable.buttons_shape);
                                    Cancel.setBackgroundResource (R.drawable.last_popupmenu_button);
                                    GhostMode.setBackgroundColor (Color.RED);

                                    PopUpMenu.setVisibility (View.GONE);
                                    AlphaAnimation anim = new AlphaAnimation (1, 0);
                                    anim.setDuration (400);

                                    PopUpMenu.startAnimation (anim);
                                    MenuButton.setOnClickListener (new View.OnClickListener ()
                                    {
                                        @Override
                                        public void onClick (View v)
                                        {

                                            PopUpMenu.setVisibility (View.VISIBLE);
                                            AlphaAnimation anim = new AlphaAnimation (0, 1);
                                            anim.setDuration (400);

                                            PopUpMenu.startAnimation (anim);
                                            MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                                            MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                                            MenuButton.setOnClickListener (null);
                                        }
                                    });
                                }
                            }
                        });
                        // The Handler is created on the main thread inside onPageFinished, so the
                        // Runnable runs there as well, 2000 ms later.
                        Handler handler = new Handler ();
                        handler.postDelayed (new Runnable ()
                        {
                            public void run ()
                            {
                                BackButton.startAnimation (outAnimation);
                                minimize.startAnimation (outAnimation);
                                GhostMode.startAnimation (outAnimation);
                                close.startAnimation (outAnimation);
                                MenuButton.startAnimation (outAnimation);
                            }
                        }, 2000);
                        // Cleared at once, so pages that finish during the two-second wait do not
                        // start a second animation.
                        firstLoad = false;
                    }
                }
            });
        }
        else
        {
            // Client for API 23 and up, with the same link handling, error page, cache clearing
            // and first-load setup as the client above.
            mYTView.setWebViewClient (new WebViewClient ()
            {
                public boolean shouldOverrideUrlLoading (WebView webView, String url)
                {

                    if (url.startsWith ("mailto:"))
                    {
                        isGhost = true;
                        GhostModeFunction ();
                        Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse (url));
                        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity (intent);
                    }
                    else if (url.contains ("YTm.support"))
                    {
                        Intent i = new Intent ();
                        i.setClass (getApplicationContext (), support.class);
                        i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity (i);
                        mYTView.loadUrl ("https://m.youtube.com/");
                        if (PopUpMenu.getVisibility () == View.VISIBLE)
                        {
                            PopUpMenu.setVisibility (View.GONE);
                            AlphaAnimation anim = new AlphaAnimation (1, 0);
                            anim.setDuration (400);

                            PopUpMenu.startAnimation (anim);
                            MenuButton.setOnClickListener (new View.OnClickListener ()
                            {
                                @Override
                                public void onClick (View v)
                                {

                                    PopUpMenu.setVisibility (View.VISIBLE);
                                    AlphaAnimation anim = new AlphaAnimation (0, 1);
                                    anim.setDuration (400);

                                    PopUpMenu.startAnimation (anim);
                                    MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                                    MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                                    MenuButton.setOnClickListener (null);

                                }
                            });
                        }
                        parameters = new WindowManager.LayoutParams (1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

                        parameters.gravity = Gravity.END | Gravity.BOTTOM;
                        wm.updateViewLayout (Rl, parameters);
                        final int toastDurationInMilliSeconds = 6000;

                        final Toast mToastToShow;

                        mToastToShow = Toast.makeText (getApplicationContext (), R.string.restore, Toast.LENGTH_LONG);
                        CountDownTimer toastCountDown;
                        toastCountDown = new CountDownTimer (toastDurationInMilliSeconds, 1000)
                        {
                            public void onTick (long millisUntilFinished)
                            {
                                mToastToShow.show ();
                            }

                            @Override
                            public void onFinish ()
                            {
                                mToastToShow.cancel ();
                            }
                        };

                        mToastToShow.show ();
                        toastCountDown.start ();
                    }
                    else if (url.contains ("YTm.help"))
                    {
                        Intent i = new Intent ();
                        i.setClass (getApplicationContext (), help.class);
                        i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity (i);

                        mYTView.loadUrl ("https://m.youtube.com/");
                        if (PopUpMenu.getVisibility () == View.VISIBLE)
                        {
                            PopUpMenu.setVisibility (View.GONE);
                            AlphaAnimation anim = new AlphaAnimation (1, 0);
                            anim.setDuration (400);

                            PopUpMenu.startAnimation (anim);
                        }
                        parameters = new WindowManager.LayoutParams (1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

                        parameters.gravity = Gravity.END | Gravity.BOTTOM;

                        wm.updateViewLayout (Rl, parameters);

                        MenuButton.setOnClickListener (new View.OnClickListener ()
                        {
                            @Override
                            public void onClick (View v)
                            {

                                PopUpMenu.setVisibility (View.VISIBLE);
                                AlphaAnimation anim = new AlphaAnimation (0, 1);
                                anim.setDuration (400);

                                PopUpMenu.startAnimation (anim);
                                MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                                MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                                MenuButton.setOnClickListener (null);

                            }
                        });
                    }

                    else
                    {
                        webView.loadUrl (url);
                    }
                    return true;
                }

                @Override
                public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
                {

                    mYTView.loadUrl ("file:///android_asset/custom_url_error.html");
                }

                @Override
                public void onPageFinished (WebView view, String url)
                {
                    // Same cache clearing, back-button reset and ghost-mode full-screen request as
                    // in the other client.
                    mYTView.clearCache (true);
                    if (isTurned)
                    {
                        BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                        isTurned = false;
                    }
                    if (isGhost && currentapiVersion > 18)
                    {
                        String js = "javascript:";
                        js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                        js += "_ytrp_html5_video.webkitEnterFullscreen();";
                        mYTView.loadUrl (js);
                    }
                    BackButton.setOnClickListener (new View.OnClickListener ()
                    {
                        @Override
                        public void onClick (View v)
                        {
                            if (mYTView.canGoBack ()) mYTView.goBack ();
                        }
                    });
                    Rl.setVisibility (View.VISIBLE);
                    sendBroadcast (new Intent ("RmvSplash"));
                    // Same first-load icon fade and theme setup as in the other client, scheduled
                    // 2000 ms after the first page.
                    if (firstLoad)
                    {
                        final Animation outAnimation = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.fadeout);
                        final Animation inAnimation = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.fadein);
                        outAnimation.setAnimationListener (new Animation.AnimationListener ()
                        {

                            @Override
                            public void onAnimationStart (Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationRepeat (Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationEnd (Animation animation)
                            {
                                BackButton.setImageResource (R.mipmap.back);
                                BackButton.startAnimation (inAnimation);
                                minimize.setImageResource (R.mipmap.minimize);
                                minimize.startAnimation (inAnimation);
                                GhostMode.setImageResource (R.mipmap.ghost_fscreen);
                                GhostMode.startAnimation (inAnimation);
                                close.setImageResource (R.mipmap.close);
                                close.startAnimation (inAnimation);
                                MenuButton.setImageResource (R.mipmap.dots);
                                MenuButton.startAnimation (inAnimation);
                                if (isDarkThemed)
                                {
                                    Ll.setBackgroundColor (Color.BLACK);
                                    OrigTheme.setVisibility (View.VISIBLE);
                                    BackButton.setBackgroundColor (Color.BLACK);
                                    minimize.setBackgroundColor (Color.BLACK);
                                    close.setBackgroundColor (Color.BLACK);
                                    MenuButton.setBackgroundColor (Color.BLACK);
                                    smallerRestore.setBackgroundColor (Color.BLACK);
                                    resize.setBackgroundColor (Color.BLACK);
                                    move.setBackgroundColor (Color.BLACK);
                                    News.setBackgroundResource (R.drawable.first_popupmenu_button_dark);
                                    DarkTheme.setBackgroundResource (R.drawable.buttons_shape_dark);
                                    OrigTheme.setBackgroundResource (R.drawable.buttons_shape_dark);
                                    Tutorial.setBackgroundResource (R.drawable.buttons_shape_dark);
                                    Support.setBackgroundResource (R.drawable.buttons_shape_dark);
                                    Cancel.setBackgroundResource (R.drawable.last_popupmenu_button_dark);
                                    GhostMode.setBackgroundColor (Color.BLACK);

                                    PopUpMenu.setVisibility (View.GONE);
                                    AlphaAnimation anim = new AlphaAnimation (1, 0);
                                    anim.setDuration (400);

                                    PopUpMenu.startAnimation (anim);
                                    MenuButton.setOnClickListener (new View.OnClickListener ()
                                    {
                                        @Override
                                        public void onClick (View v)
                                        {

                                            PopUpMenu.setVisibility (View.VISIBLE);
                                            AlphaAnimation anim = new AlphaAnimation (0, 1);
                                            anim.setDuration (400);

                                            PopUpMenu.startAnimation (anim);
                                            MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                                            MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                                            MenuButton.setOnClickListener (null);

                                            DarkTheme.setVisibility (View.GONE);
                                        }
                                    });
                                }
                                else
                                {
                                    Ll.setBackgroundColor (Color.RED);
                                    OrigTheme.setVisibility (View.GONE);
                                    DarkTheme.setVisibility (View.VISIBLE);
                                    BackButton.setBackgroundColor (Color.RED);
                                    minimize.setBackgroundColor (Color.RED);
                                    close.setBackgroundColor (Color.RED);
                                    MenuButton.setBackgroundColor (Color.RED);
                                    smallerRestore.setBackgroundColor (Color.RED);
                                    resize.setBackgroundColor (Color.RED);
                                    move.setBackgroundColor (Color.RED);
                                    News.setBackgroundResource (R.drawable.first_popupmenu_button);
                                    DarkTheme.setBackgroundResource (R.drawable.buttons_shape);
                                    OrigTheme.setBackgroundResource (R.drawable.buttons_shape);
                                    Tutorial.setBackgroundResource (R.drawable.buttons_shape);
                                    Support.setBackgroundResource (R.drawable.buttons_shape);
                                    Cancel.setBackgroundResource (R.drawable.last_popupmenu_button);
                                    GhostMode.setBackgroundColor (Color.RED);

                                    PopUpMenu.setVisibility (View.GONE);
                                    AlphaAnimation anim = new AlphaAnimation (1, 0);
                                    anim.setDuration (400);

                                    PopUpMenu.startAnimation (anim);
                                    MenuButton.setOnClickListener (new View.OnClickListener ()
                                    {
                                        @Override
                                        public void onClick (View v)
                                        {

                                            PopUpMenu.setVisibility (View.VISIBLE);
                                            AlphaAnimation anim = new AlphaAnimation (0, 1);
                                            anim.setDuration (400);

                                            PopUpMenu.startAnimation (anim);
                                            MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                                            MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                                            MenuButton.setOnClickListener (null);
                                        }
                                    });
                                }
                            }
                        });
                        Handler handler = new Handler ();
                        handler.postDelayed (new Runnable ()
                        {
                            public void run ()
                            {
                                BackButton.startAnimation (outAnimation);
                                minimize.startAnimation (outAnimation);
                                GhostMode.startAnimation (outAnimation);
                                close.startAnimation (outAnimation);
                                MenuButton.startAnimation (outAnimation);
                            }
                        }, 2000);
                        firstLoad = false;
                    }

                }
            });
        }
        // JavaScript must stay on: besides the site itself, ghost mode and the restore paths
        // control video full screen through javascript: URLs.
        mYTView.getSettings ().setJavaScriptEnabled (true);
        // LOAD_DEFAULT uses cached responses while they are valid, but onPageFinished clears the
        // cache after every page.
        mYTView.getSettings ().setCacheMode (WebSettings.LOAD_DEFAULT);
        mYTView.getSettings ().setPluginState (WebSettings.PluginState.ON);
        mYTView.getSettings ().setRenderPriority (WebSettings.RenderPriority.HIGH);
        mYTView.getSettings ().setLoadWithOverviewMode (true);
        mYTView.getSettings ().setUseWideViewPort (false);
        mYTView.setHorizontalScrollBarEnabled (false);
        mYTView.setVerticalScrollBarEnabled (false);
        mYTView.getSettings ().setLayoutAlgorithm (WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mYTView.getSettings ().setBuiltInZoomControls (false);
        // An initial scale of 0 leaves the starting zoom to the WebView's default.
        mYTView.setInitialScale (0);
        // DOM storage and the database are enabled so pages can keep data locally.
        mYTView.getSettings ().setDomStorageEnabled (true);
        //Webview memory settings
        mYTView.getSettings ().setDatabaseEnabled (true);
        mYTView.getSettings ().setAppCacheEnabled (true);

        // Any scroll bars are drawn over the content without taking width, though both are turned
        // off above.
        mYTView.setScrollBarStyle (View.SCROLLBARS_INSIDE_OVERLAY);


        //Auto load whats-new if applications fisrt run

        boolean isFirstRun = getSharedPreferences ("UPDATEPREFERENCE", MODE_PRIVATE).getBoolean ("isUpdatesFirstRun7", true);

        if (isFirstRun)
        {

            //Create the activity manager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                // MemoryInfo.totalMem exists only from API 16, hence the version check; older
                // devices go straight to the what's-new page.
                ActivityManager actManager = (ActivityManager) getSystemService (ACTIVITY_SERVICE);

                //Create an instance of MemoryInfo object

                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo ();

                //get the memory info

                actManager.getMemoryInfo (memInfo);

                //get the total memory and save it in a variable

                long totalMemory = memInfo.totalMem;

                // Devices with less than 10^9 bytes of total memory get the low-memory page. For
                // example, 805,306,368 bytes (768 MB) is under the limit, while 2,147,483,648
                // bytes (2 GB) is not.
                if (totalMemory < 1000000000L)
                {
                    mYTView.loadUrl ("file:///android_asset/low_mem.html");

                }
                else
                {
                    mYTView.loadUrl ("file:///android_asset/whats_new_frun.html");
                }
            }
            else
            {
                mYTView.loadUrl ("file:///android_asset/whats_new_frun.html");
            }

            // Written with apply, so later starts skip this branch and use the shutdown check.
            getSharedPreferences ("UPDATEPREFERENCE", MODE_PRIVATE).edit ().putBoolean ("isUpdatesFirstRun7", false).apply ();
        }
        else
        {
            //Load normal shutdown if there was not normal shutdown

            if (!normalShutdown)
            {
                mYTView.loadUrl ("file:///android_asset/normal_shutdown.html");
            }
            else
            {
                //Load normal page
                mYTView.loadUrl ("https://m.youtube.com/");
                normalShutdown = false;
                PreferenceManager.getDefaultSharedPreferences (this).edit ().putBoolean ("ShutdownValue", normalShutdown).apply ();
            }
        }

        //Onkey for return keystroke

        mYTView.setOnKeyListener (new View.OnKeyListener ()
        {

            @Override
            public boolean onKey (View v, int keyCode, KeyEvent event)
            {
                boolean handled = false;
                // Only the key-up of BACK is acted on and reported as handled, and only when the
                // WebView has history. Key-down and all other keys return false and go on to
                // default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mYTView.canGoBack () && (event.getAction () != KeyEvent.ACTION_DOWN))
                {
                    mYTView.goBack ();
                    handled = true;
                }
                return handled;
            }
        });

        //Calculate popupmenu width

        int popupwidth = (int) (150 * getResources ().getDisplayMetrics ().density);

        //Setting layoutParams

        LinearLayout.LayoutParams BackButtonParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams minimizeParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams smallerRestoreParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams ghostModeParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams CancelParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams NewsParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams OrigThemeParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams DarkThemeParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams TutorialParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams SupportParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams resizeParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams moveParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams moveEnabledParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams resizeEnabledParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams MenuButtonParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MorePopUpMenuParams = new RelativeLayout.LayoutParams (popupwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams MoremoveLayoutParams = new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams YTVParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams moveLayoutButtonParams = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams linearlayoutParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams MoreFullScreenParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Each time the WebView gains focus, the soft keyboard is requested with SHOW_IMPLICIT.
        mYTView.setOnFocusChangeListener (new View.OnFocusChangeListener ()
        {

            @Override
            public void onFocusChange (final View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput (v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        //adding YTVParams

        YTVParams.addRule (RelativeLayout.ABOVE, 55);
        mYTView.setLayoutParams (YTVParams);
        // Child order sets drawing order: the WebView at the bottom, then the menu, the drag layer
        // and the toolbar on top.
        Rl.addView (mYTView);
        Rl.addView (PopUpMenu);
        PopUpMenu.setVisibility (View.GONE);
        MoremoveLayoutParams.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveLayout.setLayoutParams (MoremoveLayoutParams);
        Rl.addView (moveLayout);
        moveLayout.setVisibility (View.GONE);

        // FullScreen gets its params now but is added to Rl only in onShowCustomView.
        MoreFullScreenParams.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM);


        FullScreen.setLayoutParams (MoreFullScreenParams);

        moveLayoutButton.setLayoutParams (moveLayoutButtonParams);
        moveLayout.addView (moveLayoutButton);
        // The drag button stays hidden until move mode is switched on.
        moveLayoutButton.setVisibility (View.GONE);

        linearlayoutParams.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Replaces Ll's 80-pixel params from earlier with full width, wrap-content height and
        // bottom alignment.
        Ll.setLayoutParams (linearlayoutParams);
        Rl.addView (Ll);
        // Ll's id must match the ABOVE rule on the WebView's params.
        Ll.setId (55);
        PopUpMenu.setLayoutParams (MorePopUpMenuParams);
        smallerRestore.setLayoutParams (smallerRestoreParams);
        // Setting the weight after setLayoutParams still works because the same params object is
        // changed before any layout pass. Buttons with weight 1 share the leftover width, while
        // BackButton and MenuButton get no weight and keep their content width.
        smallerRestoreParams.weight = 1;
        // Both toolbar sets live in Ll at the same time and visibility decides which buttons show;
        // the minimized set starts GONE.
        Ll.addView (smallerRestore);
        smallerRestore.setVisibility (View.GONE);
        move.setLayoutParams (moveParams);
        moveParams.weight = 1;
        Ll.addView (move);
        move.setVisibility (View.GONE);
        moveEnabled.setLayoutParams (moveEnabledParams);
        moveEnabledParams.weight = 1;
        Ll.addView (moveEnabled);
        moveEnabled.setVisibility (View.GONE);
        resizeEnabled.setLayoutParams (resizeEnabledParams);
        resizeEnabledParams.weight = 1;
        Ll.addView (resizeEnabled);
        resizeEnabled.setVisibility (View.GONE);
        resize.setLayoutParams (resizeParams);
        resizeParams.weight = 1;
        Ll.addView (resize);
        resize.setVisibility (View.GONE);
        BackButton.setLayoutParams (BackButtonParams);
        Ll.addView (BackButton);
        minimize.setLayoutParams (minimizeParams);
        minimizeParams.weight = 1;
        Ll.addView (minimize);
        News.setLayoutParams (NewsParams);
        NewsParams.weight = 1;
        PopUpMenu.addView (News);
        OrigTheme.setLayoutParams (OrigThemeParams);
        OrigThemeParams.weight = 1;
        PopUpMenu.addView (OrigTheme);
        OrigTheme.setVisibility (View.GONE);
        DarkTheme.setLayoutParams (DarkThemeParams);
        DarkThemeParams.weight = 1;
        PopUpMenu.addView (DarkTheme);
        Tutorial.setLayoutParams (TutorialParams);
        TutorialParams.weight = 1;
        PopUpMenu.addView (Tutorial);
        Support.setLayoutParams (SupportParams);
        SupportParams.weight = 1;
        PopUpMenu.addView (Support);
        Cancel.setLayoutParams (CancelParams);
        CancelParams.weight = 1;
        PopUpMenu.addView (Cancel);
        GhostMode.setLayoutParams (ghostModeParams);
        ghostModeParams.weight = 1;
        // GhostMode is attached only above API 15 (ICE_CREAM_SANDWICH_MR1). On older devices it
        // still exists but never appears, so the visibility and image calls made on it change
        // nothing on screen.
        if (currentapiVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            Ll.addView (GhostMode);
        }
        close.setLayoutParams (closeParams);
        closeParams.weight = 1;
        Ll.addView (close);
        MenuButton.setLayoutParams (MenuButtonParams);
        Ll.addView (MenuButton);
        // The window is added with the full-size params and then hidden; the first finished page
        // shows it.
        wm.addView (Rl, parameters);
        Rl.setVisibility (View.GONE);
        // First scroll watcher. Each touch checks the scroll offset again, so the back button's
        // role follows the page position. A touch at scrollY 1200 turns the button once; a later
        // touch at 1300 finds isTurned already true and only installs the scroll-to-top click
        // again.
        mYTView.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {

                if (mYTView.getScrollY () > 1000)
                {
                    if (!isTurned)
                    {
                        BackButton.animate ().rotationBy (90).setDuration (100).start ();
                        isTurned = true;
                    }
                    BackButton.setOnClickListener (new View.OnClickListener ()
                    {

                        @Override
                        public void onClick (View view)
                        {
                            mYTView.scrollTo (0, 0);

                            if (isTurned)
                            {
                                BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                isTurned = false;
                            }
                            BackButton.setOnClickListener (new View.OnClickListener ()
                            {

                                @Override
                                public void onClick (View view)
                                {
                                    if (mYTView.canGoBack ()) mYTView.goBack ();
                                }
                            });
                        }
                    });
                }
                else
                {
                    if (isTurned)
                    {
                        BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                        isTurned = false;
                    }
                    BackButton.setOnClickListener (new View.OnClickListener ()
                    {

                        @Override
                        public void onClick (View view)
                        {
                            if (mYTView.canGoBack ()) mYTView.goBack ();
                        }
                    });
                }
                return false;
            }
        });

        //OnTouch/onClick listeners

        close.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {

                // OrigTheme is visible only in the dark theme, so its visibility is the theme
                // test. GONE picks the red pressed shade rgb(255, 85, 85) and red at rest;
                // otherwise grey rgb(85, 85, 85) and black. Returning false lets the click
                // listener still run. The other toolbar and menu buttons repeat this pattern.
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            close.setBackgroundColor (Color.rgb (255, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            close.setBackgroundColor (Color.RED);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            close.setBackgroundColor (Color.rgb (85, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            close.setBackgroundColor (Color.BLACK);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        close.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                // Storing true here makes the next start load YouTube directly instead of
                // normal_shutdown.html. commit() writes it before System.exit below ends the process.
                normalShutdown = true;
                PreferenceManager.getDefaultSharedPreferences (YTminimizerpaid.this).edit ().putBoolean ("ShutdownValue", normalShutdown).commit ();

                // Unregisters the three receivers that the close path unregisters; each must still
                // be registered, or unregisterReceiver throws.
                unregisterReceiver (mRestoreReceiver);
                unregisterReceiver (HelpBroadcaster);
                unregisterReceiver (mReceiver);
                // The window is removed before the service stops, and System.exit then ends the
                // whole process.
                wm.removeView (Rl);
                stopSelf ();
                System.exit (0);
            }
        });

        smallerRestore.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            smallerRestore.setBackgroundColor (Color.rgb (255, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            smallerRestore.setBackgroundColor (Color.RED);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            smallerRestore.setBackgroundColor (Color.rgb (85, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            smallerRestore.setBackgroundColor (Color.BLACK);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        BackButton.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            BackButton.setBackgroundColor (Color.rgb (255, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            BackButton.setBackgroundColor (Color.RED);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            BackButton.setBackgroundColor (Color.rgb (85, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            BackButton.setBackgroundColor (Color.BLACK);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        // Default back action: one step back in WebView history, if there is any. The scroll
        // watcher and onPageFinished replace this listener as the page moves.
        BackButton.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                if (mYTView.canGoBack ()) mYTView.goBack ();
            }
        });

        Cancel.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            // Cancel is the menu's last button and uses the last-button drawables
                            // for both its pressed and rest states.
                            Cancel.setBackgroundResource (R.drawable.last_popupmenu_pressed);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            Cancel.setBackgroundResource (R.drawable.last_popupmenu_button);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            Cancel.setBackgroundResource (R.drawable.last_popupmenu_pressed_dark);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            Cancel.setBackgroundResource (R.drawable.last_popupmenu_button_dark);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        Cancel.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                // Hides the menu, then installs a fresh opener, since the opener cleared its own
                // listener when it showed the menu.
                PopUpMenu.setVisibility (View.GONE);
                AlphaAnimation anim = new AlphaAnimation (1, 0);
                anim.setDuration (400);

                PopUpMenu.startAnimation (anim);
                MenuButton.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View v)
                    {

                        PopUpMenu.setVisibility (View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation (0, 1);
                        anim.setDuration (400);

                        PopUpMenu.startAnimation (anim);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                        MenuButton.setOnClickListener (null);
                    }
                });
            }
        });

        DarkTheme.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            DarkTheme.setBackgroundResource (R.drawable.buttons_pressed);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            DarkTheme.setBackgroundResource (R.drawable.buttons_shape);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            DarkTheme.setBackgroundResource (R.drawable.buttons_pressed_dark);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            DarkTheme.setBackgroundResource (R.drawable.buttons_shape_dark);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        DarkTheme.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                // The choice is stored before the recoloring, so the next service start applies it
                // in its first onPageFinished.
                getSharedPreferences ("UpdateTheme", MODE_PRIVATE).edit ().putBoolean ("isDarkThemedRun", true).apply ();
                Ll.setBackgroundColor (Color.BLACK);
                OrigTheme.setVisibility (View.VISIBLE);
                BackButton.setBackgroundColor (Color.BLACK);
                minimize.setBackgroundColor (Color.BLACK);
                close.setBackgroundColor (Color.BLACK);
                MenuButton.setBackgroundColor (Color.BLACK);
                smallerRestore.setBackgroundColor (Color.BLACK);
                resize.setBackgroundColor (Color.BLACK);
                move.setBackgroundColor (Color.BLACK);
                News.setBackgroundResource (R.drawable.first_popupmenu_button_dark);
                DarkTheme.setBackgroundResource (R.drawable.buttons_shape_dark);
                OrigTheme.setBackgroundResource (R.drawable.buttons_shape_dark);
                Tutorial.setBackgroundResource (R.drawable.buttons_shape_dark);
                Support.setBackgroundResource (R.drawable.buttons_shape_dark);
                Cancel.setBackgroundResource (R.drawable.last_popupmenu_button_dark);
                GhostMode.setBackgroundColor (Color.BLACK);

                PopUpMenu.setVisibility (View.GONE);
                AlphaAnimation anim = new AlphaAnimation (1, 0);
                anim.setDuration (400);

                PopUpMenu.startAnimation (anim);
                // This opener also hides DarkTheme when the menu next opens, so in the dark theme
                // the menu lists OrigTheme but not DarkTheme.
                MenuButton.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View v)
                    {

                        PopUpMenu.setVisibility (View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation (0, 1);
                        anim.setDuration (400);

                        PopUpMenu.startAnimation (anim);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                        MenuButton.setOnClickListener (null);

                        DarkTheme.setVisibility (View.GONE);
                    }
                });
            }
        });

        OrigTheme.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {

                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            OrigTheme.setBackgroundResource (R.drawable.buttons_pressed);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            OrigTheme.setBackgroundResource (R.drawable.buttons_shape);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            OrigTheme.setBackgroundResource (R.drawable.buttons_pressed_dark);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            OrigTheme.setBackgroundResource (R.drawable.buttons_shape_dark);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        OrigTheme.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                // Stores the light theme, recolors everything in red and shows DarkTheme again.
                // With OrigTheme now GONE, every touch handler uses the red shades.
                getSharedPreferences ("UpdateTheme", MODE_PRIVATE).edit ().putBoolean ("isDarkThemedRun", false).apply ();
                Ll.setBackgroundColor (Color.RED);
                OrigTheme.setVisibility (View.GONE);
                DarkTheme.setVisibility (View.VISIBLE);
                BackButton.setBackgroundColor (Color.RED);
                minimize.setBackgroundColor (Color.RED);
                close.setBackgroundColor (Color.RED);
                MenuButton.setBackgroundColor (Color.RED);
                smallerRestore.setBackgroundColor (Color.RED);
                resize.setBackgroundColor (Color.RED);
                move.setBackgroundColor (Color.RED);
                News.setBackgroundResource (R.drawable.first_popupmenu_button);
                DarkTheme.setBackgroundResource (R.drawable.buttons_shape);
                OrigTheme.setBackgroundResource (R.drawable.buttons_shape);
                Tutorial.setBackgroundResource (R.drawable.buttons_shape);
                Support.setBackgroundResource (R.drawable.buttons_shape);
                Cancel.setBackgroundResource (R.drawable.last_popupmenu_button);
                GhostMode.setBackgroundColor (Color.RED);

                PopUpMenu.setVisibility (View.GONE);
                AlphaAnimation anim = new AlphaAnimation (1, 0);
                anim.setDuration (400);

                PopUpMenu.startAnimation (anim);
                MenuButton.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View v)
                    {

                        PopUpMenu.setVisibility (View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation (0, 1);
                        anim.setDuration (400);

                        PopUpMenu.startAnimation (anim);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                        MenuButton.setOnClickListener (null);
                    }
                });
            }
        });

        GhostMode.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            GhostMode.setBackgroundColor (Color.rgb (255, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            GhostMode.setBackgroundColor (Color.RED);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            GhostMode.setBackgroundColor (Color.rgb (85, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            GhostMode.setBackgroundColor (Color.BLACK);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        GhostMode.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                // isGhost is set before GhostModeFunction runs and stays set until a restore
                // receiver or RestoreMinimizedFunction clears it.
                isGhost = true;
                GhostModeFunction ();
            }
        });

        MenuButton.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            MenuButton.setBackgroundColor (Color.rgb (255, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            MenuButton.setBackgroundColor (Color.RED);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            MenuButton.setBackgroundColor (Color.rgb (85, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            MenuButton.setBackgroundColor (Color.BLACK);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        MenuButton.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {

                // First opener: shows the menu with a 400 ms fade, centers it and then clears its
                // own listener, so tapping MenuButton again while the menu is open does nothing.
                // Each path that closes the menu installs a fresh opener.
                PopUpMenu.setVisibility (View.VISIBLE);
                AlphaAnimation anim = new AlphaAnimation (0, 1);
                anim.setDuration (400);

                PopUpMenu.startAnimation (anim);
                MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                MenuButton.setOnClickListener (null);
            }
        });

        minimize.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            minimize.setBackgroundColor (Color.rgb (255, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {

                            minimize.setBackgroundColor (Color.RED);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            minimize.setBackgroundColor (Color.rgb (85, 85, 85));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            minimize.setBackgroundColor (Color.BLACK);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        minimize.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                // Shrinks the window and switches to the minimized toolbar.
                MinimizeFunction ();
            }
        });

        resize.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View view)
            {
                // Switches the minimized window into resize mode. Move mode is turned off if it
                // was on, and the WebView gets a touch listener that resizes the window instead of
                // scrolling the page.
                resize.setVisibility (View.GONE);
                resizeEnabled.setVisibility (View.VISIBLE);
                mYTView.setOnTouchListener (null);
                if (moveEnabled.getVisibility () == View.VISIBLE)
                {
                    moveEnabled.setVisibility (View.GONE);
                    move.setVisibility (View.VISIBLE);
                }
                if (moveLayout.getVisibility () == View.VISIBLE)
                {
                    moveLayoutButton.setVisibility (View.GONE);
                    moveLayout.setVisibility (View.GONE);
                }
                mYTView.setOnTouchListener (new View.OnTouchListener ()
                {

                    // Per-gesture state held by the listener: the starting raw x, the latest
                    // offset and the starting width.
                    int orgX, offsetX, orgWidth;

                    @Override
                    public boolean onTouch (View v, MotionEvent event)
                    {
                        switch (event.getAction ())
                        {
                            case MotionEvent.ACTION_DOWN:
                                orgX = (int) event.getRawX ();
                                // v is the WebView, so the starting width is the WebView's
                                // measured width inside the minimized window.
                                orgWidth = v.getMeasuredWidth ();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Dragging left enlarges the window and dragging right shrinks it;
                                // it stays square. At density 2.0 on a 1080-pixel-wide screen,
                                // from width 400: moving from 900 to 700 gives offset -200 and a
                                // 600 x 600 window. Moving to 1100 gives 200, raised to the
                                // 300-pixel (150 dp) minimum, and any size above 1080 is cut to
                                // 1080.
                                offsetX = (int) event.getRawX () - orgX;
                                Wwidth = (orgWidth - offsetX);
                                Wheight = (orgWidth - offsetX);
                                // savedWidth and savedHeight follow every move, so the last size
                                // reached is what MinimizeFunction reuses.
                                savedWidth = Wwidth;
                                savedHeight = Wheight;
                                int minimumWindowSize = (int) (150 * getResources ().getDisplayMetrics ().density);
                                int maximumWindowSize = getResources ().getDisplayMetrics ().widthPixels;

                                if (Wwidth < minimumWindowSize)
                                {
                                    Wwidth = minimumWindowSize;
                                    Wheight = minimumWindowSize;
                                    savedWidth = Wwidth;
                                    savedHeight = Wheight;
                                    // Resize params set no gravity, so the window is centered with
                                    // zero offsets, and they keep FLAG_NOT_FOCUSABLE.
                                    parameters = new WindowManager.LayoutParams (Wwidth, Wwidth, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                                    wm.updateViewLayout (Rl, parameters);

                                }
                                else if (Wwidth > maximumWindowSize)
                                {
                                    Wwidth = maximumWindowSize;
                                    Wheight = maximumWindowSize;
                                    savedWidth = Wwidth;
                                    savedHeight = Wheight;
                                    parameters = new WindowManager.LayoutParams (Wwidth, Wwidth, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                                    wm.updateViewLayout (Rl, parameters);

                                }
                                else
                                {
                                    parameters = new WindowManager.LayoutParams (Wwidth, Wwidth, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                                    wm.updateViewLayout (Rl, parameters);

                                }
                                // Records that the window now uses gravity-less params; move mode
                                // reads this to pick its drag direction.
                                isReversed = true;
                                break;
                        }

                        // Returning true consumes every touch, so the page neither scrolls nor
                        // gets taps while resizing.
                        return true;
                    }
                });
            }
        });

        resizeEnabled.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View view)
            {
                // Leaving resize mode removes the WebView's touch listener. The scroll watcher
                // stays off until a restore path installs it again.
                mYTView.setOnTouchListener (null);
                resize.setVisibility (View.VISIBLE);
                resizeEnabled.setVisibility (View.GONE);
            }
        });

        Tutorial.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            Tutorial.setBackgroundResource (R.drawable.buttons_pressed);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            Tutorial.setBackgroundResource (R.drawable.buttons_shape);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            Tutorial.setBackgroundResource (R.drawable.buttons_pressed_dark);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            Tutorial.setBackgroundResource (R.drawable.buttons_shape_dark);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        Tutorial.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                // Starts help.class, resets the WebView to the home page, hides the menu and
                // shrinks the window to the same 1 x 1 bottom-end window as the YTm.help link.
                Intent i = new Intent ();
                i.setClass (getApplicationContext (), help.class);
                i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity (i);
                mYTView.loadUrl ("https://m.youtube.com/");
                if (PopUpMenu.getVisibility () == View.VISIBLE)
                {
                    PopUpMenu.setVisibility (View.GONE);
                    AlphaAnimation anim = new AlphaAnimation (1, 0);
                    anim.setDuration (400);

                    PopUpMenu.startAnimation (anim);
                }
                parameters = new WindowManager.LayoutParams (1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

                parameters.gravity = Gravity.END | Gravity.BOTTOM;

                wm.updateViewLayout (Rl, parameters);

                MenuButton.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View v)
                    {

                        PopUpMenu.setVisibility (View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation (0, 1);
                        anim.setDuration (400);

                        PopUpMenu.startAnimation (anim);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                        MenuButton.setOnClickListener (null);
                    }
                });
            }
        });

        Support.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            Support.setBackgroundResource (R.drawable.buttons_pressed);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            Support.setBackgroundResource (R.drawable.buttons_shape);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            Support.setBackgroundResource (R.drawable.buttons_pressed_dark);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            Support.setBackgroundResource (R.drawable.buttons_shape_dark);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        Support.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                // Loads the bundled support page into the WebView and closes the menu.
                mYTView.loadUrl ("file:///android_asset/support.html");
                PopUpMenu.setVisibility (View.GONE);
                AlphaAnimation anim = new AlphaAnimation (1, 0);
                anim.setDuration (400);

                PopUpMenu.startAnimation (anim);
                MenuButton.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View v)
                    {

                        PopUpMenu.setVisibility (View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation (0, 1);
                        anim.setDuration (400);

                        PopUpMenu.startAnimation (anim);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                        MenuButton.setOnClickListener (null);
                    }
                });
            }
        });

        move.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View view)
            {
                // Turns on move mode. Resize mode is turned off, the transparent drag layer and
                // its button cover all of Rl, and the button gets a drag listener whose direction
                // depends on isReversed.
                move.setVisibility (View.GONE);
                moveEnabled.setVisibility (View.VISIBLE);
                // Clearing the WebView's listener removes any resize listener, so resizing and
                // moving never run together.
                mYTView.setOnTouchListener (null);
                if (resizeEnabled.getVisibility () == View.VISIBLE)
                {
                    resizeEnabled.setVisibility (View.GONE);
                    resize.setVisibility (View.VISIBLE);
                }
                moveLayout.setVisibility (View.VISIBLE);
                moveLayoutButton.setVisibility (View.VISIBLE);
                if (isReversed)
                {
                    moveLayoutButton.setOnTouchListener (new View.OnTouchListener ()
                    {

                        // Captures the params object current when move mode was switched on; each
                        // MOVE edits its x and y and applies it again.
                        final WindowManager.LayoutParams updatedParameters = parameters;
                        double x;
                        double y;
                        double pressedX;
                        double pressedY;

                        @Override
                        public boolean onTouch (View v, MotionEvent event)
                        {

                            switch (event.getAction ())
                            {

                                case MotionEvent.ACTION_DOWN:
                                    // On DOWN the window's starting offset and the raw finger
                                    // position are saved; on MOVE the new offset is the start plus
                                    // the finger's travel. With x = 0, pressed at raw x 500 and
                                    // the finger now at 450, x becomes -50, which moves the
                                    // centered square 50 pixels left.
                                    x = updatedParameters.x;
                                    y = updatedParameters.y;

                                    pressedX = event.getRawX ();
                                    pressedY = event.getRawY ();

                                    break;
                                case MotionEvent.ACTION_MOVE:

                                    updatedParameters.x = (int) (x + (event.getRawX () - pressedX));
                                    updatedParameters.y = (int) (y + (event.getRawY () - pressedY));

                                    wm.updateViewLayout (Rl, updatedParameters);
                                    break;

                                default:
                                    break;
                            }
                            // Returning false lets the Button's own touch handling consume DOWN,
                            // which keeps the gesture's MOVE events coming to this listener.
                            return false;
                        }
                    });
                }
                else
                {
                    moveLayoutButton.setOnTouchListener (new View.OnTouchListener ()
                    {

                        final WindowManager.LayoutParams updatedParameters = parameters;
                        double x;
                        double y;
                        double pressedX;
                        double pressedY;

                        @Override
                        public boolean onTouch (View v, MotionEvent event)
                        {

                            switch (event.getAction ())
                            {

                                case MotionEvent.ACTION_DOWN:
                                    x = updatedParameters.x;
                                    y = updatedParameters.y;

                                    pressedX = event.getRawX ();
                                    pressedY = event.getRawY ();

                                    break;
                                case MotionEvent.ACTION_MOVE:

                                    // With END|BOTTOM gravity, x and y are distances from the
                                    // right and bottom edges, so the travel is subtracted. With x
                                    // = 0, pressed at 500 and now at 450, x becomes 50, which also
                                    // moves the window 50 pixels left.
                                    updatedParameters.x = (int) (x - (event.getRawX () - pressedX));
                                    updatedParameters.y = (int) (y - (event.getRawY () - pressedY));

                                    wm.updateViewLayout (Rl, updatedParameters);
                                    break;

                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }
            }
        });

        moveEnabled.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View view)
            {
                // Turning move mode off hides the drag layer and its button and shows the plain
                // move button again.
                mYTView.setOnTouchListener (null);
                moveLayoutButton.setVisibility (View.GONE);
                moveLayout.setVisibility (View.GONE);

                move.setVisibility (View.VISIBLE);
                moveEnabled.setVisibility (View.GONE);
            }
        });

        News.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                // News sets the same drawable on press and on release, so it shows no pressed
                // shade.
                if (OrigTheme.getVisibility () == View.GONE)
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            News.setBackgroundResource (R.drawable.first_popupmenu_button);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            News.setBackgroundResource (R.drawable.first_popupmenu_button);
                            break;
                        }
                    }
                }
                else
                {
                    switch (event.getAction ())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            News.setBackgroundResource (R.drawable.first_popupmenu_button_dark);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            News.setBackgroundResource (R.drawable.first_popupmenu_button_dark);
                            break;
                        }
                    }
                }
                return false;
            }
        });

        News.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View view)
            {
                // Loads the bundled what's-new page and closes the menu.
                mYTView.loadUrl ("file:///android_asset/whats_new.html");
                PopUpMenu.setVisibility (View.GONE);
                AlphaAnimation anim = new AlphaAnimation (1, 0);
                anim.setDuration (400);

                PopUpMenu.startAnimation (anim);
                MenuButton.setOnClickListener (new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View v)
                    {

                        PopUpMenu.setVisibility (View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation (0, 1);
                        anim.setDuration (400);

                        PopUpMenu.startAnimation (anim);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                        MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                        MenuButton.setOnClickListener (null);
                    }
                });
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {


        // Runs at the first start and again for every startService from ScreenReceiver. When the
        // system restarts the sticky service, intent is null and nothing is changed.
        if (intent != null)
        {
            // Get screen state from the ScreenReceiver

            boolean screenOff = intent.getBooleanExtra ("screen_state", false);

            // On screen off the window shrinks to 0 x 0 in the bottom-end corner and stops taking
            // focus. There is no screen-on branch; the unlock receiver restores the window.
            if (screenOff)
            {
                parameters = new WindowManager.LayoutParams (0, 0, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                parameters.gravity = Gravity.END | Gravity.BOTTOM;

                wm.updateViewLayout (Rl, parameters);
            }
        }

        // START_STICKY asks the system to create the service again after it is killed, passing a
        // null intent.
        return START_STICKY;
    }

    // Full restore used by PhoneUnlockedReceiver. It leaves ghost mode, asks the page's video to
    // leave full screen above API 18, and then does the same remove, re-add and toolbar reset as
    // HelpBroadcaster.
    public void RestoreMinimizedFunction()
    {
        isGhost = false;
        if (currentapiVersion > 18)
        {
            String js = "javascript:";
            js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
            js += "_ytrp_html5_video.webkitExitFullscreen();";
            mYTView.loadUrl (js);
        }
        sendBroadcast (new Intent ("CloseHelp"));
        mYTView.scrollTo (0, 0);
        // Between restores the other state changes only call updateViewLayout, so Rl is still
        // attached here unless close already removed it.
        wm.removeView (Rl);

        Wwidth = getResources ().getDisplayMetrics ().widthPixels;
        Wheight = getResources ().getDisplayMetrics ().heightPixels;
        Wwidth = Wwidth - (int) (30 * getResources ().getDisplayMetrics ().density);
        Wheight = Wheight - (int) (40 * getResources ().getDisplayMetrics ().density);

        parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
        parameters.gravity = Gravity.CENTER;
        // Full opacity again after ghost mode's 0.5.
        Rl.setAlpha (1.0f);
        wm.addView (Rl, parameters);

        mYTView.setOnTouchListener (null);
        isReversed = false;
        if (Ll.getVisibility () == View.GONE) Ll.setVisibility (View.VISIBLE);
        if (moveLayout.getVisibility () == View.VISIBLE)
        {
            moveLayoutButton.setVisibility (View.GONE);
            moveLayout.setVisibility (View.GONE);
        }
        if (moveEnabled.getVisibility () == View.VISIBLE)
        {
            moveEnabled.setVisibility (View.GONE);
            move.setVisibility (View.VISIBLE);
        }
        if (resizeEnabled.getVisibility () == View.VISIBLE)
        {
            resizeEnabled.setVisibility (View.GONE);
            resize.setVisibility (View.VISIBLE);
        }
        if (BackButton.getVisibility () == View.GONE) BackButton.setVisibility (View.VISIBLE);
        if (minimize.getVisibility () == View.GONE) minimize.setVisibility (View.VISIBLE);
        if (GhostMode.getVisibility () == View.GONE) GhostMode.setVisibility (View.VISIBLE);
        if (close.getVisibility () == View.GONE) close.setVisibility (View.VISIBLE);
        if (MenuButton.getVisibility () == View.GONE) MenuButton.setVisibility (View.VISIBLE);
        if (smallerRestore.getVisibility () == View.VISIBLE) smallerRestore.setVisibility (View.GONE);
        if (move.getVisibility () == View.VISIBLE) move.setVisibility (View.GONE);
        if (resize.getVisibility () == View.VISIBLE) resize.setVisibility (View.GONE);

        GhostMode.setImageResource (R.mipmap.ghost_fscreen);

        // Same scroll watcher as in onCreate, installed again after the reset.
        mYTView.setOnTouchListener (new View.OnTouchListener ()
        {

            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                if (mYTView.getScrollY () > 1000)
                {
                    if (!isTurned)
                    {
                        BackButton.animate ().rotationBy (90).setDuration (100).start ();
                        isTurned = true;
                    }
                    BackButton.setOnClickListener (new View.OnClickListener ()
                    {

                        @Override
                        public void onClick (View view)
                        {
                            mYTView.scrollTo (0, 0);

                            if (isTurned)
                            {
                                BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                isTurned = false;
                            }
                            BackButton.setOnClickListener (new View.OnClickListener ()
                            {

                                @Override
                                public void onClick (View view)
                                {
                                    if (mYTView.canGoBack ()) mYTView.goBack ();
                                }
                            });
                        }
                    });
                }
                else
                {
                    if (isTurned)
                    {
                        BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                        isTurned = false;
                    }
                    BackButton.setOnClickListener (new View.OnClickListener ()
                    {

                        @Override
                        public void onClick (View view)
                        {
                            if (mYTView.canGoBack ()) mYTView.goBack ();
                        }
                    });
                }
                return false;
            }
        });
    }

    // Ghost mode. Above API 18 the page's first video is asked to enter full screen, and the
    // window shrinks to a half-transparent 150 dp square in the bottom-end corner that touches
    // pass through. The toolbar is hidden, drag modes are reset, and a centered toast is shown.
    private void GhostModeFunction()
    {
        if (currentapiVersion > 18)
        {
            String js = "javascript:";
            js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
            js += "_ytrp_html5_video.webkitEnterFullscreen();";
            mYTView.loadUrl (js);
        }
        // Makes sure the window shows even if no page has finished loading yet.
        if (Rl.getVisibility () == View.GONE) Rl.setVisibility (View.VISIBLE);
        if (PopUpMenu.getVisibility () == View.VISIBLE)
        {
            PopUpMenu.setVisibility (View.GONE);
            AlphaAnimation anim = new AlphaAnimation (1, 0);
            anim.setDuration (400);

            PopUpMenu.startAnimation (anim);
            MenuButton.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View v)
                {

                    PopUpMenu.setVisibility (View.VISIBLE);
                    AlphaAnimation anim = new AlphaAnimation (0, 1);
                    anim.setDuration (400);

                    PopUpMenu.startAnimation (anim);
                    MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                    MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                    MenuButton.setOnClickListener (null);
                }
            });
        }

        // Scrolls the page 180 pixels down, the same offset MinimizeFunction uses.
        mYTView.scrollTo (0, 180);
        // A 150 dp square: 450 x 450 pixels at density 3.0.
        Wwidth = (int) (150 * getResources ().getDisplayMetrics ().density);
        Wheight = (int) (150 * getResources ().getDisplayMetrics ().density);
        // FLAG_NOT_TOUCHABLE sends every touch to whatever lies under the window and NOT_FOCUSABLE
        // keeps key events away, so the window cannot be used directly. Only the notification, an
        // unlock or the help broadcast restores it. FLAG_LAYOUT_NO_LIMITS lets the window reach
        // past the screen edges.
        parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        parameters.gravity = Gravity.END | Gravity.BOTTOM;
        // Half opacity lets the app below show through.
        Rl.setAlpha (0.5f);
        wm.updateViewLayout (Rl, parameters);
        Ll.setVisibility (View.GONE);
        if (moveEnabled.getVisibility () == View.VISIBLE)
        {
            moveEnabled.setVisibility (View.GONE);
            move.setVisibility (View.VISIBLE);
        }
        if (resizeEnabled.getVisibility () == View.VISIBLE)
        {
            resizeEnabled.setVisibility (View.GONE);
            resize.setVisibility (View.VISIBLE);
        }
        // The R.string.ghostmodereturn toast is shown again every second for 6000 ms, centered on
        // the screen.
        final int toastDurationInMilliSeconds = 6000;

        final Toast mToastToShow;

        mToastToShow = Toast.makeText (getApplicationContext (), R.string.ghostmodereturn, Toast.LENGTH_LONG);
        mToastToShow.setGravity (Gravity.CENTER, 0, 0);
        CountDownTimer toastCountDown;
        toastCountDown = new CountDownTimer (toastDurationInMilliSeconds, 1000)
        {
            public void onTick (long millisUntilFinished)
            {
                mToastToShow.show ();
            }

            @Override
            public void onFinish ()
            {
                mToastToShow.cancel ();
            }
        };
        mToastToShow.show ();
        toastCountDown.start ();
    }

    private void MinimizeFunction()
    {
        // Shrinks the window to the bottom-end corner and switches to the minimized toolbar. With
        // no earlier resize (savedWidth 0), it uses a 200 dp square and fades in the plain icons
        // after two seconds. Otherwise it reuses the saved square and installs the restore click
        // at once.
        if (savedWidth == 0)
        {
            // With no saved size, the minimized icons start as *_fake images and the delayed fade
            // below switches them. With a saved size, only GhostMode's image changes here.
            GhostMode.setImageResource (R.mipmap.ghost_fake);
            smallerRestore.setImageResource (R.mipmap.smaller_restore_fake);
            move.setImageResource (R.mipmap.move_fake);
            resize.setImageResource (R.mipmap.resize_fake);
        }
        else
        {
            GhostMode.setImageResource (R.mipmap.ghost);
        }
        if (PopUpMenu.getVisibility () == View.VISIBLE)
        {
            PopUpMenu.setVisibility (View.GONE);
            AlphaAnimation anim = new AlphaAnimation (1, 0);
            anim.setDuration (400);

            PopUpMenu.startAnimation (anim);
            MenuButton.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View v)
                {

                    PopUpMenu.setVisibility (View.VISIBLE);
                    AlphaAnimation anim = new AlphaAnimation (0, 1);
                    anim.setDuration (400);

                    PopUpMenu.startAnimation (anim);
                    MorePopUpMenuParams.addRule (RelativeLayout.CENTER_HORIZONTAL);
                    MorePopUpMenuParams.addRule (RelativeLayout.CENTER_VERTICAL);

                    MenuButton.setOnClickListener (null);
                }
            });
        }
        // moveEnabled and resizeEnabled take the current theme's pressed shade, so an active drag
        // mode stands out in the toolbar.
        if (OrigTheme.getVisibility () == View.GONE)
        {
            moveEnabled.setBackgroundColor (Color.rgb (255, 85, 85));
            resizeEnabled.setBackgroundColor (Color.rgb (255, 85, 85));
        }
        else
        {
            moveEnabled.setBackgroundColor (Color.rgb (85, 85, 85));
            resizeEnabled.setBackgroundColor (Color.rgb (85, 85, 85));
        }
        if (savedWidth == 0)
        {
            // Scrolls the page 180 pixels down as the window shrinks.
            mYTView.scrollTo (0, 180);
            // A 200 dp square in the bottom-end corner, 400 x 400 pixels at density 2.0.
            // FLAG_NOT_FOCUSABLE lets keys and the keyboard go to the app underneath.
            Wwidth = (int) (200 * getResources ().getDisplayMetrics ().density);
            Wheight = (int) (200 * getResources ().getDisplayMetrics ().density);
            parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.END | Gravity.BOTTOM;

            // The full-window buttons go GONE and the minimized set shows. Rl may still be hidden
            // if no page has finished, so it is made visible after the update.
            minimize.setVisibility (View.GONE);
            close.setVisibility (View.GONE);
            BackButton.setVisibility (View.GONE);
            MenuButton.setVisibility (View.GONE);
            smallerRestore.setVisibility (View.VISIBLE);
            resize.setVisibility (View.VISIBLE);
            move.setVisibility (View.VISIBLE);
            wm.updateViewLayout (Rl, parameters);
            if (Rl.getVisibility () == View.GONE) Rl.setVisibility (View.VISIBLE);
            // Above API 15, GhostMode is in the toolbar and joins the fade; the else branch fades
            // only the other three buttons.
            if (currentapiVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            {
                final Animation outAnimation = AnimationUtils.loadAnimation (this, R.anim.fadeout);
                final Animation inAnimation = AnimationUtils.loadAnimation (this, R.anim.fadein);
                outAnimation.setAnimationListener (new Animation.AnimationListener ()
                {

                    @Override
                    public void onAnimationStart (Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat (Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd (Animation animation)
                    {
                        smallerRestore.setImageResource (R.mipmap.smaller_restore);
                        smallerRestore.startAnimation (inAnimation);
                        move.setImageResource (R.mipmap.move);
                        move.startAnimation (inAnimation);
                        GhostMode.setImageResource (R.mipmap.ghost);
                        GhostMode.startAnimation (inAnimation);
                        resize.setImageResource (R.mipmap.resize);
                        resize.startAnimation (inAnimation);

                        // The restore click is installed only when the fade-out ends, about two
                        // seconds after minimizing.
                        smallerRestore.setOnClickListener (new View.OnClickListener ()
                        {
                            @Override
                            public void onClick (View v)
                            {
                                // Restores in place with updateViewLayout, unlike the receivers,
                                // which remove and re-add Rl. The full size is recomputed from the
                                // screen, centered, and focus is allowed again.
                                mYTView.scrollTo (0, 0);
                                Wwidth = getResources ().getDisplayMetrics ().widthPixels;
                                Wheight = getResources ().getDisplayMetrics ().heightPixels;
                                Wwidth = Wwidth - (int) (30 * getResources ().getDisplayMetrics ().density);
                                Wheight = Wheight - (int) (40 * getResources ().getDisplayMetrics ().density);
                                parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                                parameters.gravity = Gravity.CENTER;
                                wm.updateViewLayout (Rl, parameters);

                                mYTView.setOnTouchListener (null);
                                isReversed = false;
                                if (moveLayout.getVisibility () == View.VISIBLE)
                                {
                                    moveLayoutButton.setVisibility (View.GONE);
                                    moveLayout.setVisibility (View.GONE);
                                }
                                if (moveEnabled.getVisibility () == View.VISIBLE)
                                {
                                    moveEnabled.setVisibility (View.GONE);
                                    move.setVisibility (View.VISIBLE);
                                }
                                if (resizeEnabled.getVisibility () == View.VISIBLE)
                                {
                                    resizeEnabled.setVisibility (View.GONE);
                                    resize.setVisibility (View.VISIBLE);
                                }
                                if (BackButton.getVisibility () == View.GONE)
                                    BackButton.setVisibility (View.VISIBLE);
                                if (minimize.getVisibility () == View.GONE)
                                    minimize.setVisibility (View.VISIBLE);
                                if (GhostMode.getVisibility () == View.GONE)
                                    GhostMode.setVisibility (View.VISIBLE);
                                if (close.getVisibility () == View.GONE)
                                    close.setVisibility (View.VISIBLE);
                                if (MenuButton.getVisibility () == View.GONE)
                                    MenuButton.setVisibility (View.VISIBLE);
                                if (smallerRestore.getVisibility () == View.VISIBLE)
                                    smallerRestore.setVisibility (View.GONE);
                                if (move.getVisibility () == View.VISIBLE)
                                    move.setVisibility (View.GONE);
                                if (resize.getVisibility () == View.VISIBLE)
                                    resize.setVisibility (View.GONE);

                                GhostMode.setImageResource (R.mipmap.ghost_fscreen);

                                // The listener clears itself; each call to MinimizeFunction
                                // installs a new one.
                                smallerRestore.setOnClickListener (null);
                                // Same scroll watcher as in onCreate, installed again for the full
                                // window.
                                mYTView.setOnTouchListener (new View.OnTouchListener ()
                                {

                                    @Override
                                    public boolean onTouch (View v, MotionEvent event)
                                    {
                                        if (mYTView.getScrollY () > 1000)
                                        {
                                            if (!isTurned)
                                            {
                                                BackButton.animate ().rotationBy (90).setDuration (100).start ();
                                                isTurned = true;
                                            }
                                            BackButton.setOnClickListener (new View.OnClickListener ()
                                            {

                                                @Override
                                                public void onClick (View view)
                                                {
                                                    mYTView.scrollTo (0, 0);

                                                    if (isTurned)
                                                    {
                                                        BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                                        isTurned = false;
                                                    }
                                                    BackButton.setOnClickListener (new View.OnClickListener ()
                                                    {

                                                        @Override
                                                        public void onClick (View view)
                                                        {
                                                            if (mYTView.canGoBack ()) mYTView.goBack ();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                        else
                                        {
                                            if (isTurned)
                                            {
                                                BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                                isTurned = false;
                                            }
                                            BackButton.setOnClickListener (new View.OnClickListener ()
                                            {

                                                @Override
                                                public void onClick (View view)
                                                {
                                                    if (mYTView.canGoBack ()) mYTView.goBack ();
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
                // Posted on the main thread, so the fade-out starts 2000 ms after minimizing.
                Handler handler = new Handler ();
                handler.postDelayed (new Runnable ()
                {
                    public void run ()
                    {
                        smallerRestore.startAnimation (outAnimation);
                        move.startAnimation (outAnimation);
                        GhostMode.startAnimation (outAnimation);
                        resize.startAnimation (outAnimation);
                        GhostMode.startAnimation (outAnimation);
                    }
                }, 2000);
            }
            else
            {
                // API 15 and below: the same flow without GhostMode, which is not in the toolbar
                // there.
                final Animation outAnimation = AnimationUtils.loadAnimation (this, R.anim.fadeout);
                final Animation inAnimation = AnimationUtils.loadAnimation (this, R.anim.fadein);
                outAnimation.setAnimationListener (new Animation.AnimationListener ()
                {

                    @Override
                    public void onAnimationStart (Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat (Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd (Animation animation)
                    {
                        smallerRestore.setImageResource (R.mipmap.smaller_restore);
                        smallerRestore.startAnimation (inAnimation);
                        move.setImageResource (R.mipmap.move);
                        move.startAnimation (inAnimation);
                        resize.setImageResource (R.mipmap.resize);
                        resize.startAnimation (inAnimation);

                        smallerRestore.setOnClickListener (new View.OnClickListener ()
                        {
                            @Override
                            public void onClick (View v)
                            {
                                mYTView.scrollTo (0, 0);
                                Wwidth = getResources ().getDisplayMetrics ().widthPixels;
                                Wheight = getResources ().getDisplayMetrics ().heightPixels;
                                Wwidth = Wwidth - (int) (30 * getResources ().getDisplayMetrics ().density);
                                Wheight = Wheight - (int) (40 * getResources ().getDisplayMetrics ().density);
                                parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                                parameters.gravity = Gravity.CENTER;
                                wm.updateViewLayout (Rl, parameters);

                                mYTView.setOnTouchListener (null);
                                isReversed = false;
                                if (moveLayout.getVisibility () == View.VISIBLE)
                                {
                                    moveLayoutButton.setVisibility (View.GONE);
                                    moveLayout.setVisibility (View.GONE);
                                }
                                if (moveEnabled.getVisibility () == View.VISIBLE)
                                {
                                    moveEnabled.setVisibility (View.GONE);
                                    move.setVisibility (View.VISIBLE);
                                }
                                if (resizeEnabled.getVisibility () == View.VISIBLE)
                                {
                                    resizeEnabled.setVisibility (View.GONE);
                                    resize.setVisibility (View.VISIBLE);
                                }
                                if (BackButton.getVisibility () == View.GONE)
                                    BackButton.setVisibility (View.VISIBLE);
                                if (minimize.getVisibility () == View.GONE)
                                    minimize.setVisibility (View.VISIBLE);
                                if (GhostMode.getVisibility () == View.GONE)
                                    GhostMode.setVisibility (View.VISIBLE);
                                if (close.getVisibility () == View.GONE)
                                    close.setVisibility (View.VISIBLE);
                                if (MenuButton.getVisibility () == View.GONE)
                                    MenuButton.setVisibility (View.VISIBLE);
                                if (smallerRestore.getVisibility () == View.VISIBLE)
                                    smallerRestore.setVisibility (View.GONE);
                                if (move.getVisibility () == View.VISIBLE)
                                    move.setVisibility (View.GONE);
                                if (resize.getVisibility () == View.VISIBLE)
                                    resize.setVisibility (View.GONE);

                                GhostMode.setImageResource (R.mipmap.ghost_fscreen);

                                // The restore click clears itself here as well.
                                smallerRestore.setOnClickListener (null);
                                mYTView.setOnTouchListener (new View.OnTouchListener ()
                                {

                                    @Override
                                    public boolean onTouch (View v, MotionEvent event)
                                    {
                                        if (mYTView.getScrollY () > 1000)
                                        {
                                            if (!isTurned)
                                            {
                                                BackButton.animate ().rotationBy (90).setDuration (100).start ();
                                                isTurned = true;
                                            }
                                            BackButton.setOnClickListener (new View.OnClickListener ()
                                            {

                                                @Override
                                                public void onClick (View view)
                                                {
                                                    mYTView.scrollTo (0, 0);

                                                    if (isTurned)
                                                    {
                                                        BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                                        isTurned = false;
                                                    }
                                                    BackButton.setOnClickListener (new View.OnClickListener ()
                                                    {

                                                        @Override
                                                        public void onClick (View view)
                                                        {
                                                            if (mYTView.canGoBack ()) mYTView.goBack ();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                        else
                                        {
                                            if (isTurned)
                                            {
                                                BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                                isTurned = false;
                                            }
                                            BackButton.setOnClickListener (new View.OnClickListener ()
                                            {

                                                @Override
                                                public void onClick (View view)
                                                {
                                                    if (mYTView.canGoBack ()) mYTView.goBack ();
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
                Handler handler = new Handler ();
                handler.postDelayed (new Runnable ()
                {
                    public void run ()
                    {
                        smallerRestore.startAnimation (outAnimation);
                        move.startAnimation (outAnimation);
                        GhostMode.startAnimation (outAnimation);
                        resize.startAnimation (outAnimation);
                    }
                }, 2000);
            }
        }
        else
        {
            // Saved-size branch: the square from the last resize drag, for example 600 x 600,
            // again in the bottom-end corner with NOT_FOCUSABLE.
            mYTView.scrollTo (0, 180);

            Wwidth = savedWidth;
            Wheight = savedHeight;
            parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.END | Gravity.BOTTOM;

            minimize.setVisibility (View.GONE);
            close.setVisibility (View.GONE);
            BackButton.setVisibility (View.GONE);
            MenuButton.setVisibility (View.GONE);
            smallerRestore.setVisibility (View.VISIBLE);
            resize.setVisibility (View.VISIBLE);
            move.setVisibility (View.VISIBLE);
            wm.updateViewLayout (Rl, parameters);
            // Rl may still be GONE before the first page finishes, so it is shown here too.
            if (Rl.getVisibility () == View.GONE) Rl.setVisibility (View.VISIBLE);
            Rl.removeView (Ll_clone);
            Ll_clone.removeAllViews ();
            Ll_clone.invalidate ();

            // The restore click is installed at once here, with the same restore steps as the
            // delayed branch.
            smallerRestore.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View v)
                {
                    mYTView.scrollTo (0, 0);
                    Wwidth = getResources ().getDisplayMetrics ().widthPixels;
                    Wheight = getResources ().getDisplayMetrics ().heightPixels;
                    Wwidth = Wwidth - (int) (30 * getResources ().getDisplayMetrics ().density);
                    Wheight = Wheight - (int) (40 * getResources ().getDisplayMetrics ().density);
                    parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                    parameters.gravity = Gravity.CENTER;
                    wm.updateViewLayout (Rl, parameters);

                    mYTView.setOnTouchListener (null);
                    isReversed = false;
                    if (moveLayout.getVisibility () == View.VISIBLE)
                    {
                        moveLayoutButton.setVisibility (View.GONE);
                        moveLayout.setVisibility (View.GONE);
                    }
                    if (moveEnabled.getVisibility () == View.VISIBLE)
                    {
                        moveEnabled.setVisibility (View.GONE);
                        move.setVisibility (View.VISIBLE);
                    }
                    if (resizeEnabled.getVisibility () == View.VISIBLE)
                    {
                        resizeEnabled.setVisibility (View.GONE);
                        resize.setVisibility (View.VISIBLE);
                    }
                    if (BackButton.getVisibility () == View.GONE)
                        BackButton.setVisibility (View.VISIBLE);
                    if (minimize.getVisibility () == View.GONE)
                        minimize.setVisibility (View.VISIBLE);
                    if (GhostMode.getVisibility () == View.GONE)
                        GhostMode.setVisibility (View.VISIBLE);
                    if (close.getVisibility () == View.GONE)
                        close.setVisibility (View.VISIBLE);
                    if (MenuButton.getVisibility () == View.GONE)
                        MenuButton.setVisibility (View.VISIBLE);
                    if (smallerRestore.getVisibility () == View.VISIBLE)
                        smallerRestore.setVisibility (View.GONE);
                    if (move.getVisibility () == View.VISIBLE)
                        move.setVisibility (View.GONE);
                    if (resize.getVisibility () == View.VISIBLE)
                        resize.setVisibility (View.GONE);

                    GhostMode.setImageResource (R.mipmap.ghost_fscreen);

                    smallerRestore.setOnClickListener (null);
                    // Same scroll watcher as in onCreate, installed once the window is back at
                    // full size.
                    mYTView.setOnTouchListener (new View.OnTouchListener ()
                    {

                        @Override
                        public boolean onTouch (View v, MotionEvent event)
                        {
                            if (mYTView.getScrollY () > 1000)
                            {
                                if (!isTurned)
                                {
                                    BackButton.animate ().rotationBy (90).setDuration (100).start ();
                                    isTurned = true;
                                }
                                BackButton.setOnClickListener (new View.OnClickListener ()
                                {

                                    @Override
                                    public void onClick (View view)
                                    {
                                        mYTView.scrollTo (0, 0);

                                        if (isTurned)
                                        {
                                            BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                            isTurned = false;
                                        }
                                        BackButton.setOnClickListener (new View.OnClickListener ()
                                        {

                                            @Override
                                            public void onClick (View view)
                                            {
                                                if (mYTView.canGoBack ()) mYTView.goBack ();
                                            }
                                        });
                                    }
                                });
                            }
                            else
                            {
                                if (isTurned)
                                {
                                    BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                    isTurned = false;
                                }
                                BackButton.setOnClickListener (new View.OnClickListener ()
                                {

                                    @Override
                                    public void onClick (View view)
                                    {
                                        if (mYTView.canGoBack ()) mYTView.goBack ();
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

    // Passes screen on and off to the service through startService with a screen_state extra;
    // onStartCommand does the actual work.
    public class ScreenReceiver extends BroadcastReceiver {

        /**
         * Registered only for screen on and screen off, so each broadcast sets this field through
         * one of the two branches below.
         */
        private boolean screenOff;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction ().equals (Intent.ACTION_SCREEN_OFF))
            {
                screenOff = true;
            }
            else if (intent.getAction ().equals (Intent.ACTION_SCREEN_ON))
            {
                screenOff = false;
            }
            Intent i = new Intent (context, YTminimizerpaid.class);
            i.putExtra ("screen_state", screenOff);
            // startService on the running service only calls onStartCommand again; no second
            // instance is created.
            context.startService (i);

        }

    }

    // Runs when the notification is tapped. It does the same work as RestoreMinimizedFunction.
    public class RestoreMinimized extends BroadcastReceiver
    {

        @Override
        public void onReceive (Context context, Intent intent)
        {
            // Runs when the notification is tapped. Clearing isGhost first stops the next
            // onPageFinished from asking for video full screen again, and removeView below needs
            // Rl attached, as in the other restore paths.
            isGhost = false;
            if (currentapiVersion > 18)
            {
                String js = "javascript:";
                js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                js += "_ytrp_html5_video.webkitExitFullscreen();";
                mYTView.loadUrl (js);
            }
            sendBroadcast (new Intent ("CloseHelp"));
            mYTView.scrollTo (0, 0);
            wm.removeView (Rl);

            Wwidth = getResources ().getDisplayMetrics ().widthPixels;
            Wheight = getResources ().getDisplayMetrics ().heightPixels;
            Wwidth = Wwidth - (int) (30 * getResources ().getDisplayMetrics ().density);
            Wheight = Wheight - (int) (40 * getResources ().getDisplayMetrics ().density);

            parameters = new WindowManager.LayoutParams (Wwidth, Wheight, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.CENTER;
            Rl.setAlpha (1.0f);
            wm.addView (Rl, parameters);

            mYTView.setOnTouchListener (null);
            isReversed = false;
            if (Ll.getVisibility () == View.GONE) Ll.setVisibility (View.VISIBLE);
            if (moveLayout.getVisibility () == View.VISIBLE)
            {
                moveLayoutButton.setVisibility (View.GONE);
                moveLayout.setVisibility (View.GONE);
            }
            if (moveEnabled.getVisibility () == View.VISIBLE)
            {
                moveEnabled.setVisibility (View.GONE);
                move.setVisibility (View.VISIBLE);
            }
            if (resizeEnabled.getVisibility () == View.VISIBLE)
            {
                resizeEnabled.setVisibility (View.GONE);
                resize.setVisibility (View.VISIBLE);
            }
            if (BackButton.getVisibility () == View.GONE) BackButton.setVisibility (View.VISIBLE);
            if (minimize.getVisibility () == View.GONE) minimize.setVisibility (View.VISIBLE);
            if (GhostMode.getVisibility () == View.GONE) GhostMode.setVisibility (View.VISIBLE);
            if (close.getVisibility () == View.GONE) close.setVisibility (View.VISIBLE);
            if (MenuButton.getVisibility () == View.GONE) MenuButton.setVisibility (View.VISIBLE);
            if (smallerRestore.getVisibility () == View.VISIBLE) smallerRestore.setVisibility (View.GONE);
            if (move.getVisibility () == View.VISIBLE) move.setVisibility (View.GONE);
            if (resize.getVisibility () == View.VISIBLE) resize.setVisibility (View.GONE);

            GhostMode.setImageResource (R.mipmap.ghost_fscreen);

            mYTView.setOnTouchListener (new View.OnTouchListener ()
            {

                @Override
                public boolean onTouch (View v, MotionEvent event)
                {
                    if (mYTView.getScrollY () > 1000)
                    {
                        if (!isTurned)
                        {
                            BackButton.animate ().rotationBy (90).setDuration (100).start ();
                            isTurned = true;
                        }
                        BackButton.setOnClickListener (new View.OnClickListener ()
                        {

                            @Override
                            public void onClick (View view)
                            {
                                mYTView.scrollTo (0, 0);

                                if (isTurned)
                                {
                                    BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                                    isTurned = false;
                                }
                                BackButton.setOnClickListener (new View.OnClickListener ()
                                {

                                    @Override
                                    public void onClick (View view)
                                    {
                                        if (mYTView.canGoBack ()) mYTView.goBack ();
                                    }
                                });
                            }
                        });
                    }
                    else
                    {
                        if (isTurned)
                        {
                            BackButton.animate ().rotationBy (-90).setDuration (100).start ();
                            isTurned = false;
                        }
                        BackButton.setOnClickListener (new View.OnClickListener ()
                        {

                            @Override
                            public void onClick (View view)
                            {
                                if (mYTView.canGoBack ()) mYTView.goBack ();
                            }
                        });
                    }
                    return false;

                }
            });
        }

    }

    // Restores the window to full size after every unlock, whatever state it was in, including the
    // 0 x 0 window left by a screen-off.
    public class PhoneUnlockedReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive (Context context, Intent intent)
        {
            RestoreMinimizedFunction ();
        }

    }

    @Override
    public void onDestroy ()
    {
        // Only calls stopSelf after the superclass teardown. The close button is what unregisters
        // receivers and removes the window.
        super.onDestroy ();
        this.stopSelf ();

    }
}
