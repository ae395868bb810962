/*
 * Runs a guided tour over the screen laid out by help_layout. It loads a help page from the app's
 * assets into a WebView, then shows 22 ShowcaseView highlights one after another, each pointing at
 * one of the layout's image buttons with a localized title and explanation. The steps are chained
 * through hide callbacks: each step's listener builds the next step only when the current one is
 * hidden, so one highlight is up at a time and the order is set by the nesting. When the last
 * highlight hides, the activity broadcasts the "HelpBroadcaster" action and finishes. A receiver
 * registered in onCreate for the "CloseHelp" action lets another component end the tour at any
 * step.
 */
package com.valnerel.vlasis.youtubeminimizer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * Activity hosting the tour. Its only field is closeHelp; everything else the tour needs lives in
 * locals of onCreate, which the nested anonymous listeners capture and keep alive for as long as
 * the tour runs.
 */
public class help extends Activity {
    /**
     * Sets up the whole tour in one pass, in this order: layout, receiver, button lookups,
     * WebView, placeholder end buttons and finally the first showcase. Only that first showcase is
     * built directly here. The other 21 are built later, each inside the hide callback of the one
     * before it, long after onCreate has returned, so every value they read must still be
     * reachable through the captured locals.
     */
    @Override
    public void onCreate(Bundle SavedInstanceState) {
        // Activity throws SuperNotCalledException if an override of onCreate skips this call, and
        // the content view and receiver registration below depend on the activity having been set
        // up by it.
        super.onCreate(SavedInstanceState);
        // Inflates help_layout, which has to contain every id looked up below: back, minimize,
        // ghost_mode, close, menu, logo, search, YTmenu, home, trending, account and help_view.
        // findViewById returns null for an id missing from the layout, and the first use of that
        // null reference would throw NullPointerException. For most of the buttons that first use
        // only happens inside a later step's callback, so the failure would appear partway through
        // the tour rather than at start-up.
        setContentView(R.layout.help_layout);
        // closeHelp is a field, and field initializers run when the instance is constructed,
        // before onCreate, so it is non-null here. It is registered before the first showcase, so
        // a "CloseHelp" broadcast that arrives during any step finishes the activity. That path
        // never reaches the "HelpBroadcaster" broadcast sent after the last step, so other
        // components can tell a completed tour from one that was closed.
        registerReceiver(closeHelp, new IntentFilter("CloseHelp"));

        // Used only as the target of the first step, which is built directly in onCreate and not
        // inside a listener. For that reason, unlike the lookups below, it needs no final
        // modifier.
        ImageButton BackButton = findViewById(R.id.back);
        // The remaining buttons are read inside anonymous listener classes. A local captured by an
        // anonymous class must be final (or effectively final), hence the modifier, and none of
        // these may be reassigned later in onCreate.
        final ImageButton MinimizeButton = findViewById(R.id.minimize);
        // Target of step 3. Its text is built from two string resources rather than one.
        final ImageButton GhostModeButton = findViewById(R.id.ghost_mode);
        // Target of step 4, the first step whose end button is replaced by a disabled placeholder.
        final ImageButton CloseButton = findViewById(R.id.close);
        // Target of six consecutive steps, 5 to 10. They share the title help_menu and the opening
        // text help_menu_expl, and from step 6 each adds the explanation of one more entry.
        final ImageButton MenuButton = findViewById(R.id.menu);
        // Target of step 11. From this step on, the default end button is kept, because none of
        // the later steps calls replaceEndButton.
        final ImageButton HomeButton = findViewById(R.id.logo);
        // Target of step 12, which has a single title and a single explanation.
        final ImageButton SearchButton = findViewById(R.id.search);
        // Target of seven consecutive steps, 13 to 19. Each repeats help_YTMenu_expl and adds one
        // entry: help_signin, help_settings, help_prvNterms, help_feedback, help_YThelp,
        // help_desktop and help_YTcancel, in that order.
        final ImageButton YTmenuButton = findViewById(R.id.YTmenu);
        // Target of step 20, whose text joins help_home_expl and help_home_expl2 with a line
        // break.
        final ImageButton homeTABButton = findViewById(R.id.home);
        // Target of step 21, the second to last.
        final ImageButton TrendingButton = findViewById(R.id.trending);
        // Target of step 22, the last one. Hiding that step is the only way the tour reaches its
        // normal end.
        final ImageButton AccountButton = findViewById(R.id.account);

        /*Help view*/
        WebView HelpView = findViewById(R.id.help_view);
        // A plain WebViewClient makes the WebView load navigated URLs itself instead of handing
        // them to another app, so following a link in the help pages keeps the user on this
        // screen.
        HelpView.setWebViewClient(new WebViewClient());
        // LOAD_NO_CACHE makes each load read the page from its source instead of serving a cached
        // copy, so the asset shown always matches the packaged file.
        HelpView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Overview mode is on and the wide viewport is off, so the page is laid out at the
        // WebView's own width instead of in a wider virtual viewport that would then be zoomed out
        // to fit.
        HelpView.getSettings().setLoadWithOverviewMode(true);
        HelpView.getSettings().setUseWideViewPort(false);
        // Hides the scroll bars in both directions. This only affects how they are drawn; the page
        // can still be scrolled by touch.
        HelpView.setHorizontalScrollBarEnabled(false);
        HelpView.setVerticalScrollBarEnabled(false);
        // NARROW_COLUMNS asks the WebView to narrow text columns to fit the screen width, so
        // paragraphs wrap instead of running off the side.
        HelpView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // With the built-in zoom controls off, neither pinch zoom nor the on-screen zoom buttons
        // are offered, so the user cannot change the scale set on the next line.
        HelpView.getSettings().setBuiltInZoomControls(false);
        // An initial scale of 0 leaves the starting zoom to the WebView's default behaviour, which
        // then follows the overview-mode and viewport settings above.
        HelpView.setInitialScale(0);
        HelpView.loadUrl("file:///android_asset/help/help_home.html");

        //create the dummy end buttons
        Button closeButton = new Button(this);
        // Seven disabled buttons replace the end button of the close step and of the six
        // MenuButton steps. Each step gets its own instance; no two ShowcaseViews share one. Every
        // instance gets the same background value and is disabled, so tapping it does nothing, and
        // those steps move on when the user touches outside the highlight, which
        // hideOnTouchOutside allows.
        closeButton.setBackgroundColor(0xc8);
        // A disabled button ignores clicks, so this placeholder cannot hide step 4 by itself.
        closeButton.setEnabled(false);
        // End button for step 5, the first MenuButton step.
        Button menuButton = new Button(this);
        menuButton.setBackgroundColor(0xc8);
        // Disabled for the same reason as closeButton: the step must be left by a touch outside.
        menuButton.setEnabled(false);
        // End button for step 6, the help_whatsnew entry.
        Button menuButton1 = new Button(this);
        menuButton1.setBackgroundColor(0xc8);
        menuButton1.setEnabled(false);
        // End button for step 7, the help_themes entry.
        Button menuButton2 = new Button(this);
        menuButton2.setBackgroundColor(0xc8);
        menuButton2.setEnabled(false);
        // End button for step 8, the help_HELP entry.
        Button menuButton3 = new Button(this);
        menuButton3.setBackgroundColor(0xc8);
        menuButton3.setEnabled(false);
        // End button for step 9, the help_support entry.
        Button menuButton4 = new Button(this);
        menuButton4.setBackgroundColor(0xc8);
        menuButton4.setEnabled(false);
        // End button for step 10, the help_cancel entry. It is the last placeholder; steps 11 to
        // 22 keep the library's own end button.
        Button menuButton5 = new Button(this);
        menuButton5.setBackgroundColor(0xc8);
        menuButton5.setEnabled(false);

        /*Help part (begin)*/
        new ShowcaseView.Builder(this)
                .setTarget(new ViewTarget(BackButton.findViewById(R.id.back)))
                .setContentTitle(getString(R.string.help_back))
                .setContentText(getString(R.string.help_back_expl))
                .hideOnTouchOutside()
                .withMaterialShowcase()
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    // Hide callback of step 1, the back button. It runs however that showcase was
                    // hidden, whether by a touch outside the highlight or by its end button.
                    // Building the next showcase here is the only thing that advances the tour.
                    // The showcaseView argument, which is the one that just hid, is not used; each
                    // step is a fresh ShowcaseView.
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                        // Step 2 of 22: the minimize button. help.this is used because inside the
                        // anonymous listener a bare this would refer to the listener, not to the
                        // Activity the Builder needs. View.findViewById returns the view itself
                        // when its own id matches, so the target is the button itself.
                        new ShowcaseView.Builder(help.this)
                                .setTarget(new ViewTarget(MinimizeButton.findViewById(R.id.minimize)))
                                .setContentTitle(getString(R.string.help_minimize))
                                .setContentText(getString(R.string.help_minimize_expl))
                                .hideOnTouchOutside()
                                .withMaterialShowcase()
                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                    // Fires when step 2 is hidden. The sequence is fixed by the
                                    // nesting, so reordering, adding or removing a step means
                                    // moving or unwrapping a whole nested block, along with its
                                    // closing braces and build() call.
                                    @Override
                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                        // Step 3: the ghost mode button. The text is
                                        // help_ghost_expl and help_ghost_expl2 joined by one line
                                        // break, so the two paragraphs appear on separate lines
                                        // under the help_ghost title.
                                        new ShowcaseView.Builder(help.this)
                                                .setTarget(new ViewTarget(GhostModeButton.findViewById(R.id.ghost_mode)))
                                                .setContentTitle(getString(R.string.help_ghost))
                                                .setContentText(getString(R.string.help_ghost_expl) + "\n" + getString(R.string.help_ghost_expl2))
                                                .hideOnTouchOutside()
                                                .withMaterialShowcase()
                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                    // Fires when step 3 is hidden and starts the close
                                                    // step. That step is the first one that cannot be
                                                    // dismissed with its end button.
                                                    @Override
                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                        // Step 4: the close button. replaceEndButton puts
                                                        // the disabled closeButton in place of the library's
                                                        // end button, so this step is left by touching
                                                        // outside the highlight. Its title and text are
                                                        // single string resources.
                                                        new ShowcaseView.Builder(help.this)
                                                                .setTarget(new ViewTarget(CloseButton.findViewById(R.id.close)))
                                                                .setContentTitle(getString(R.string.help_close))
                                                                .setContentText(getString(R.string.help_close_expl))
                                                                .hideOnTouchOutside()
                                                                .withMaterialShowcase()
                                                                .replaceEndButton(closeButton)
                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                    // Fires when step 4 is hidden and opens the first of
                                                                    // six steps that all point at MenuButton.
                                                                    @Override
                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                        // Step 5: the first MenuButton step. Its text is
                                                                        // help_menu_expl, a line break, then help_menu_expl2
                                                                        // with help_menu_expl3 appended straight after it.
                                                                        // The end button is the disabled menuButton.
                                                                        new ShowcaseView.Builder(help.this)
                                                                                .setTarget(new ViewTarget(MenuButton.findViewById(R.id.menu)))
                                                                                .setContentTitle(getString(R.string.help_menu))
                                                                                .setContentText(getString(R.string.help_menu_expl)
                                                                                        + "\n" + getString(R.string.help_menu_expl2)
                                                                                        + getString(R.string.help_menu_expl3))
                                                                                .hideOnTouchOutside()
                                                                                .withMaterialShowcase()
                                                                                .replaceEndButton(menuButton)
                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                    // Fires when step 5 is hidden. The next five steps
                                                                                    // keep the same target and title, so to the user the
                                                                                    // highlight seems to stay on the menu while only the
                                                                                    // text changes.
                                                                                    @Override
                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                        // Step 6: the same target and title as step 5. The
                                                                                        // text keeps help_menu_expl as a heading, adds a
                                                                                        // blank line, then appends help_whatsnew and
                                                                                        // help_whatsnew_expl. The end button is menuButton1.
                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                .setTarget(new ViewTarget(MenuButton.findViewById(R.id.menu)))
                                                                                                .setContentTitle(getString(R.string.help_menu))
                                                                                                .setContentText(getString(R.string.help_menu_expl) + "\n\n"
                                                                                                        + getString(R.string.help_whatsnew) + getString(R.string.help_whatsnew_expl))
                                                                                                .hideOnTouchOutside()
                                                                                                .withMaterialShowcase()
                                                                                                .replaceEndButton(menuButton1)
                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                    // Fires when step 6 is hidden and moves on to the
                                                                                                    // themes entry of the same menu.
                                                                                                    @Override
                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                        // Step 7: MenuButton again, with help_themes and
                                                                                                        // help_themes_expl after the help_menu_expl heading
                                                                                                        // and a blank line. The end button is the disabled
                                                                                                        // menuButton2.
                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                .setTarget(new ViewTarget(MenuButton.findViewById(R.id.menu)))
                                                                                                                .setContentTitle(getString(R.string.help_menu))
                                                                                                                .setContentText(getString(R.string.help_menu_expl) + "\n\n"
                                                                                                                        + getString(R.string.help_themes) + getString(R.string.help_themes_expl))
                                                                                                                .hideOnTouchOutside()
                                                                                                                .withMaterialShowcase()
                                                                                                                .replaceEndButton(menuButton2)
                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                    // Fires when step 7 is hidden and moves on to the
                                                                                                                    // help entry.
                                                                                                                    @Override
                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                        // Step 8: MenuButton with help_HELP followed by
                                                                                                                        // help_expl after the same heading and blank line.
                                                                                                                        // The end button is menuButton3.
                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                .setTarget(new ViewTarget(MenuButton.findViewById(R.id.menu)))
                                                                                                                                .setContentTitle(getString(R.string.help_menu))
                                                                                                                                .setContentText(getString(R.string.help_menu_expl) + "\n\n"
                                                                                                                                        + getString(R.string.help_HELP) + getString(R.string.help_expl))
                                                                                                                                .hideOnTouchOutside()
                                                                                                                                .withMaterialShowcase()
                                                                                                                                .replaceEndButton(menuButton3)
                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                    // Fires when step 8 is hidden and moves on to the
                                                                                                                                    // support entry.
                                                                                                                                    @Override
                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                        // Step 9: MenuButton with help_menu_expl,
                                                                                                                                        // help_support and help_support_expl concatenated
                                                                                                                                        // directly, with no line break added between them.
                                                                                                                                        // The end button is menuButton4.
                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                .setTarget(new ViewTarget(MenuButton.findViewById(R.id.menu)))
                                                                                                                                                .setContentTitle(getString(R.string.help_menu))
                                                                                                                                                .setContentText(getString(R.string.help_menu_expl) + getString(R.string.help_support) + getString(R.string.help_support_expl))
                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                .replaceEndButton(menuButton4)
                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                    // Fires when step 9 is hidden and moves on to the
                                                                                                                                                    // last menu entry.
                                                                                                                                                    @Override
                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                        // Step 10, the last MenuButton step: help_cancel and
                                                                                                                                                        // help_cancel_expl after the heading and a blank
                                                                                                                                                        // line. Its end button menuButton5 is the last of
                                                                                                                                                        // the seven placeholders created above.
                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                .setTarget(new ViewTarget(MenuButton.findViewById(R.id.menu)))
                                                                                                                                                                .setContentTitle(getString(R.string.help_menu))
                                                                                                                                                                .setContentText(getString(R.string.help_menu_expl) + "\n\n"
                                                                                                                                                                        + getString(R.string.help_cancel) + getString(R.string.help_cancel_expl))
                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                .replaceEndButton(menuButton5)
                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                    // Fires when step 10 is hidden. The steps built from
                                                                                                                                                                    // here on keep the library's default end button, so
                                                                                                                                                                    // they can also be hidden by pressing it.
                                                                                                                                                                    @Override
                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                        // Step 11: the logo button, titled help_YTLogo, with
                                                                                                                                                                        // help_ytlogo_expl as its only text. There is no
                                                                                                                                                                        // replaceEndButton call, so the end button works
                                                                                                                                                                        // normally.
                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                .setTarget(new ViewTarget(HomeButton.findViewById(R.id.logo)))
                                                                                                                                                                                .setContentTitle(getString(R.string.help_YTLogo))
                                                                                                                                                                                .setContentText(getString(R.string.help_ytlogo_expl))
                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                    // Fires when step 11 is hidden and highlights the
                                                                                                                                                                                    // search button next.
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                        // Step 12: the search button, with a single title
                                                                                                                                                                                        // and explanation.
                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                .setTarget(new ViewTarget(SearchButton.findViewById(R.id.search)))
                                                                                                                                                                                                .setContentTitle(getString(R.string.help_search))
                                                                                                                                                                                                .setContentText(getString(R.string.help_search_expl))
                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                    // Fires when step 12 is hidden and opens the first
                                                                                                                                                                                                    // of seven steps that all point at YTmenuButton.
                                                                                                                                                                                                    @Override
                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                        // Step 13: the first YTmenuButton step. Each of the
                                                                                                                                                                                                        // seven steps is built the same way:
                                                                                                                                                                                                        // help_YTMenu_expl, a blank line, then one entry's
                                                                                                                                                                                                        // title and explanation, then a trailing line break.
                                                                                                                                                                                                        // Here the entry is help_signin and
                                                                                                                                                                                                        // help_signin_expl.
                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                .setTarget(new ViewTarget(YTmenuButton.findViewById(R.id.YTmenu)))
                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_YTMenu))
                                                                                                                                                                                                                .setContentText(getString(R.string.help_YTMenu_expl)
                                                                                                                                                                                                                        + "\n\n" + getString(R.string.help_signin)
                                                                                                                                                                                                                        + getString(R.string.help_signin_expl) + "\n")
                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                    // Fires when step 13 is hidden. Target and title
                                                                                                                                                                                                                    // stay the same for the next six steps.
                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                        // Step 14: YTmenuButton with the help_settings
                                                                                                                                                                                                                        // entry, built with the same heading, blank line and
                                                                                                                                                                                                                        // trailing line break as step 13.
                                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                                .setTarget(new ViewTarget(YTmenuButton.findViewById(R.id.YTmenu)))
                                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_YTMenu))
                                                                                                                                                                                                                                .setContentText(getString(R.string.help_YTMenu_expl)
                                                                                                                                                                                                                                        + "\n\n" + getString(R.string.help_settings)
                                                                                                                                                                                                                                        + getString(R.string.help_settings_expl) + "\n")
                                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                                    // Fires when step 14 is hidden and moves on to the
                                                                                                                                                                                                                                    // help_prvNterms entry.
                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                                        // Step 15: YTmenuButton with help_prvNterms and
                                                                                                                                                                                                                                        // help_prvNterms_expl after the help_YTMenu_expl
                                                                                                                                                                                                                                        // heading.
                                                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                                                .setTarget(new ViewTarget(YTmenuButton.findViewById(R.id.YTmenu)))
                                                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_YTMenu))
                                                                                                                                                                                                                                                .setContentText(getString(R.string.help_YTMenu_expl)
                                                                                                                                                                                                                                                        + "\n\n" + getString(R.string.help_prvNterms)
                                                                                                                                                                                                                                                        + getString(R.string.help_prvNterms_expl) + "\n")
                                                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                                                    // Fires when step 15 is hidden and moves on to the
                                                                                                                                                                                                                                                    // feedback entry.
                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                                                        // Step 16: YTmenuButton with help_feedback and
                                                                                                                                                                                                                                                        // help_feedback_expl after the heading and a blank
                                                                                                                                                                                                                                                        // line.
                                                                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                                                                .setTarget(new ViewTarget(YTmenuButton.findViewById(R.id.YTmenu)))
                                                                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_YTMenu))
                                                                                                                                                                                                                                                                .setContentText(getString(R.string.help_YTMenu_expl)
                                                                                                                                                                                                                                                                        + "\n\n" + getString(R.string.help_feedback)
                                                                                                                                                                                                                                                                        + getString(R.string.help_feedback_expl) + "\n")
                                                                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                                                                    // Fires when step 16 is hidden and moves on to the
                                                                                                                                                                                                                                                                    // help_YThelp entry.
                                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                                                                        // Step 17: YTmenuButton with help_YThelp and
                                                                                                                                                                                                                                                                        // help_YThelp_expl after the heading and a blank
                                                                                                                                                                                                                                                                        // line.
                                                                                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                                                                                .setTarget(new ViewTarget(YTmenuButton.findViewById(R.id.YTmenu)))
                                                                                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_YTMenu))
                                                                                                                                                                                                                                                                                .setContentText(getString(R.string.help_YTMenu_expl)
                                                                                                                                                                                                                                                                                        + "\n\n" + getString(R.string.help_YThelp)
                                                                                                                                                                                                                                                                                        + getString(R.string.help_YThelp_expl) + "\n")
                                                                                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                                                                                    // Fires when step 17 is hidden and moves on to the
                                                                                                                                                                                                                                                                                    // desktop entry.
                                                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                                                                                        // Step 18: YTmenuButton with the help_desktop entry.
                                                                                                                                                                                                                                                                                        // Unlike the other six YTmenu steps, the heading is
                                                                                                                                                                                                                                                                                        // followed by a single line break rather than a
                                                                                                                                                                                                                                                                                        // blank line.
                                                                                                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                                                                                                .setTarget(new ViewTarget(YTmenuButton.findViewById(R.id.YTmenu)))
                                                                                                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_YTMenu))
                                                                                                                                                                                                                                                                                                .setContentText(getString(R.string.help_YTMenu_expl)
                                                                                                                                                                                                                                                                                                        + "\n" + getString(R.string.help_desktop)
                                                                                                                                                                                                                                                                                                        + getString(R.string.help_desktop_expl) + "\n")
                                                                                                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                                                                                                    // Fires when step 18 is hidden and moves on to the
                                                                                                                                                                                                                                                                                                    // last YTmenu entry.
                                                                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                                                                                                        // Step 19, the last YTmenuButton step: help_YTcancel
                                                                                                                                                                                                                                                                                                        // and help_YTcancel_expl after the heading and a
                                                                                                                                                                                                                                                                                                        // blank line.
                                                                                                                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                                                                                                                .setTarget(new ViewTarget(YTmenuButton.findViewById(R.id.YTmenu)))
                                                                                                                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_YTMenu))
                                                                                                                                                                                                                                                                                                                .setContentText(getString(R.string.help_YTMenu_expl)
                                                                                                                                                                                                                                                                                                                        + "\n\n" + getString(R.string.help_YTcancel)
                                                                                                                                                                                                                                                                                                                        + getString(R.string.help_YTcancel_expl) + "\n")
                                                                                                                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                                                                                                                    // Fires when step 19 is hidden and moves on to the
                                                                                                                                                                                                                                                                                                                    // three remaining buttons, starting with the home
                                                                                                                                                                                                                                                                                                                    // tab.
                                                                                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                                                                                                                        // Step 20: the home tab button. The text is
                                                                                                                                                                                                                                                                                                                        // help_home_expl and help_home_expl2 joined by one
                                                                                                                                                                                                                                                                                                                        // line break.
                                                                                                                                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                                                                                                                                .setTarget(new ViewTarget(homeTABButton.findViewById(R.id.home)))
                                                                                                                                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_home))
                                                                                                                                                                                                                                                                                                                                .setContentText(getString(R.string.help_home_expl) + "\n"
                                                                                                                                                                                                                                                                                                                                        + getString(R.string.help_home_expl2))
                                                                                                                                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                                                                                                                                    // Fires when step 20 is hidden and highlights the
                                                                                                                                                                                                                                                                                                                                    // trending button next.
                                                                                                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                                                                                                                                        // Step 21: the trending button, with a single title
                                                                                                                                                                                                                                                                                                                                        // and explanation.
                                                                                                                                                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                                                                                                                                                .setTarget(new ViewTarget(TrendingButton.findViewById(R.id.trending)))
                                                                                                                                                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_trending))
                                                                                                                                                                                                                                                                                                                                                .setContentText(getString(R.string.help_trending_expl))
                                                                                                                                                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                                                                                                                                                    // Fires when step 21 is hidden and builds the last
                                                                                                                                                                                                                                                                                                                                                    // step.
                                                                                                                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                                                                                                                                                        // Step 22, the last one: the account button. Unlike
                                                                                                                                                                                                                                                                                                                                                        // every earlier step, its hide callback builds no
                                                                                                                                                                                                                                                                                                                                                        // further showcase and instead ends the activity.
                                                                                                                                                                                                                                                                                                                                                        new ShowcaseView.Builder(help.this)
                                                                                                                                                                                                                                                                                                                                                                .setTarget(new ViewTarget(AccountButton.findViewById(R.id.account)))
                                                                                                                                                                                                                                                                                                                                                                .setContentTitle(getString(R.string.help_account))
                                                                                                                                                                                                                                                                                                                                                                .setContentText(getString(R.string.help_account_expl))
                                                                                                                                                                                                                                                                                                                                                                .hideOnTouchOutside()
                                                                                                                                                                                                                                                                                                                                                                .withMaterialShowcase()
                                                                                                                                                                                                                                                                                                                                                                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                                                                                                                                                                                                                    // Hide callback of the last step, the only place the
                                                                                                                                                                                                                                                                                                                                                                    // tour ends normally. Whatever hid step 22, a touch
                                                                                                                                                                                                                                                                                                                                                                    // outside or the end button, leads here.
                                                                                                                                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                                                                                                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                                                                                                                                                                                                                                                                                                                                                        // Announces completion with a broadcast of the
                                                                                                                                                                                                                                                                                                                                                                        // "HelpBroadcaster" action, which any receiver
                                                                                                                                                                                                                                                                                                                                                                        // registered for that action gets. It is sent only
                                                                                                                                                                                                                                                                                                                                                                        // here, never when the tour is ended by closeHelp,
                                                                                                                                                                                                                                                                                                                                                                        // and it goes out before finish() so it leaves while
                                                                                                                                                                                                                                                                                                                                                                        // the activity is still running.
                                                                                                                                                                                                                                                                                                                                                                        sendBroadcast(new Intent("HelpBroadcaster"));
                                                                                                                                                                                                                                                                                                                                                                        // Closes the help screen. On this path closeHelp is
                                                                                                                                                                                                                                                                                                                                                                        // still registered, so onDestroy unregisters it
                                                                                                                                                                                                                                                                                                                                                                        // without hitting the exception it catches.
                                                                                                                                                                                                                                                                                                                                                                        finish();

                                                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                                                }).build();
                                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                                }).build();
                                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                                }).build();
                                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                                }).build();
                                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                                }).build();
                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                }).build();
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }).build();
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }).build();
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }).build();
                                                                                                                                                                                                    }
                                                                                                                                                                                                }).build();
                                                                                                                                                                            }
                                                                                                                                                                        }).build();
                                                                                                                                                            }
                                                                                                                                                        }).build();
                                                                                                                                    }
                                                                                                                                }).build();
                                                                                                                    }
                                                                                                                }).build();
                                                                                                    }
                                                                                                }).build();
                                                                                    }
                                                                                }).build();
                                                                    }
                                                                }).build();
                                                    }
                                                }).build();
                                    }
                                }).build();
                    }
                }).build();
                    }
                }).build();
                    }
                }).build();
        /*Help part (end)*/
    }


    /**
     * Ends the tour early when a "CloseHelp" broadcast arrives. It is registered in onCreate and
     * released either in onReceive or in onDestroy, whichever runs first.
     */
    private final BroadcastReceiver closeHelp = new BroadcastReceiver() {
        // Delivered on the main thread, because it was registered without a Handler. It finishes
        // the activity at whatever step is showing, and no "HelpBroadcaster" broadcast goes out on
        // this path.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Because this runs first, a later "CloseHelp" broadcast is not delivered here, and
            // finish() is not reached twice through this path.
            unregisterReceiver(closeHelp);
            // Leads to onDestroy, whose unregister call then throws IllegalArgumentException
            // because the line above has already released the receiver. That exception is caught
            // there.
            finish();
        }
    };

    /** Releases closeHelp when the tour ends any other way (last step, back, recreation). */
    @Override
    protected void onDestroy() {
        // Runs the superclass teardown first, then releases the receiver below, whichever way the
        // activity was closed.
        super.onDestroy();
        try {
            // On every path except closeHelp, the receiver is still registered at this point.
            // Releasing it here keeps the destroyed activity from staying registered for
            // "CloseHelp".
            unregisterReceiver(closeHelp);
        } catch (IllegalArgumentException unregisteredByBroadcast) {
            // onReceive above has released it already.
        }
    }
}
