/*
 * Each test drives the Login screen through AppTestBase against the local test server and checks
 * where the app lands. The outcomes are Home online with a token and the account's ids, Home
 * offline from a stored account, or a refusal dialog on Login. Other tests cover the remembered
 * account, the terms and forgot-password screens, the first-launch guide, and a login reply that
 * arrives while the activity is stopped.
 */
package com.obsavex.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.toptas.fancyshowcase.FancyShowCaseView;

public class LoginTest extends AppTestBase {
    /**
     * The database helper is a singleton that AppTestBase clears before each test, so this reaches
     * the current test's files. Tests use it to seed or read rows directly.
     */
    private BatteryTestDB db() {
        return BatteryTestDB.getInstance(context());
    }

    @Test
    public void onlineLoginOpensHomeOnline() {
        startApp();
        loginOnline();

        // An online login sets the static online flag and token. The server's tokens map resolves
        // that token back to the account, which shows the app holds the token the server issued.
        assertTrue(MainActivity.bl_onlineMode);
        assertEquals("tech@example.com", server.tokens.get(MainActivity.token));
        assertEquals("tech@example.com", activity.GetCurrentLoginAccount());
        // The club, station, tech id, account level and call-id switch are the seeded account's
        // values as copied into the activity.
        assertEquals("C100", activity.ClubId);
        assertEquals("S200", activity.StationId);
        assertEquals("T300", activity.sTechId);
        assertEquals("2", activity.sAccountLevel);
        assertTrue(activity.bEnableCallId);
        // The account is also stored locally, and offline logins check that row. Index 1 of the
        // row holds the club id.
        String[] account = db().queryUserAccountAll(db().getWritableDatabase(), "tech@example.com");
        assertEquals("C100", account[1]);
        assertTrue(activity.getActionBar().isShowing());
    }

    @Test
    public void loginAnsweredWhileTheAppIsAwayShowsHomeOnReturn() {
        startApp();
        // The server's reply waits for this lock, until the app has gone to the background.
        synchronized (server.tokens) {
            login("tech@example.com", "Secret123", false, true);
            // Pausing, stopping and saving state while the lock is held means the login reply
            // reaches the app only after onSaveInstanceState, when an ordinary fragment commit
            // would throw.
            controller.pause().stop().saveInstanceState(new Bundle());
        }
        // Home must still appear while the activity is stopped. After restart and resume, the
        // shown fragment is expected to be resumed, not left stopped.
        waitFor(() -> shownFragment() instanceof Home_Fragment);
        controller.restart().resume();
        idle();
        assertTrue(shownFragment().isResumed());
    }

    @Test
    public void emptyFieldsAndUntickedTermsAreRefused() {
        startApp();
        // Each case fills every field but one and expects its own message, and none of them
        // obtains a token.
        login("", "Secret123", false, true);
        assertEquals(activity.getString(R.string.enter_email_address), dialogMessage());
        login("tech@example.com", "", false, true);
        assertEquals(activity.getString(R.string.please_enter_password), dialogMessage());
        login("tech@example.com", "Secret123", false, false);
        assertEquals(activity.getString(R.string.please_agree_to_terms_and_contiditions), dialogMessage());
        assertTrue(shownFragment() instanceof Login);
        assertNull(MainActivity.token);
    }

    @Test
    public void unknownAccountOrWrongPasswordIsRefused() {
        startApp();
        login("nobody@example.com", "Secret123", false, true);
        assertEquals(activity.getString(R.string.this_accoount_not_exit), dialogMessage());
        // Both refusals show the same message, so the first dialog is closed to make sure
        // dialogMessage reads the one shown for the second login rather than the old one.
        shownDialog().dismiss();
        login("tech@example.com", "Wrong", false, true);
        assertEquals(activity.getString(R.string.this_accoount_not_exit), dialogMessage());
        assertTrue(shownFragment() instanceof Login);
    }

    @Test
    public void unverifiedAccountCanResendTheVerificationMail() {
        startApp();
        login("pending@example.com", "Secret456", false, true);
        assertEquals(activity.getString(R.string.not_verified_yet), dialogMessage());

        // The positive button of the not-verified dialog asks the server to resend the mail. The
        // test waits on the server's record of it because the request's answer arrives on another
        // thread.
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.resentVerification.contains("pending@example.com"));
        assertTrue(shownFragment() instanceof Login);
    }

    @Test
    public void unreachableServerAsksToCheckTheNetwork() {
        startApp();
        // Stopping the server before the tap makes the connection fail. The app reports this as a
        // network problem, not as a refused account.
        server.stop();
        login("tech@example.com", "Secret123", false, true);
        assertEquals(activity.getString(R.string.please_check_net), dialogMessage());
    }

    @Test
    public void firstLoginChangesThePasswordThenOpensHome() {
        startApp();
        // This seeded account still has its first password, so the reply asks for a new one and
        // the app stays on Login until it is given.
        login("first@example.com", "000000", false, true);
        assertEquals(activity.getString(R.string.password_change_on_first), dialogMessage());
        assertTrue(shownFragment() instanceof Login);

        ((EditText) activity.CustomAlertDialogView.findViewById(R.id.et_dialog_input)).setText("Fresh789");
        // The password typed into the dialog's input is sent on confirm. Login then goes through
        // online, and the server's stored password becomes the new one.
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownFragment() instanceof Home_Fragment);

        assertTrue(MainActivity.bl_onlineMode);
        assertEquals("Fresh789", server.accounts.get("first@example.com").get("password").getAsString());
    }

    @Test
    public void offlineLoginUsesTheStoredAccount() {
        // The account row is written straight into the local database with level 2, club C100 and
        // station S200. The network is cut after start, so only this row can answer.
        db().saveUserAccount(db().getWritableDatabase(), "tech@example.com", "2", "C100", "S200");
        startApp();
        setOffline();

        login("stranger@example.com", "whatever", false, true);
        // An address with no stored row gets login_error3. The dialog is closed so that the next
        // check reads a fresh one.
        assertEquals(activity.getString(R.string.login_error3), dialogMessage());
        shownDialog().dismiss();

        login("tech@example.com", "whatever", false, true);
        // A stored address gets login_error1, and the club id is already loaded from the row
        // before the user confirms.
        assertEquals(activity.getString(R.string.login_error1), dialogMessage());
        assertEquals("C100", activity.ClubId);
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownFragment() instanceof Home_Fragment);
        // Confirming opens Home offline, with no token.
        assertFalse(MainActivity.bl_onlineMode);
        assertNull(MainActivity.token);
    }

    @Test
    public void rememberedAccountIsFilledInOnTheNextStart() {
        startApp();
        // Remember is ticked here. The second startApp builds a new activity that reads the
        // remembered row and fills in both fields and both boxes.
        login("tech@example.com", "Secret123", true, true);
        waitFor(() -> shownFragment() instanceof Home_Fragment);

        startApp();
        assertEquals("tech@example.com", ((EditText) activity.findViewById(R.id.edtx_login_account)).getText().toString());
        assertEquals("Secret123", ((EditText) activity.findViewById(R.id.edtx_login_password)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.cbx_remember_account)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.ckbx_agree)).isChecked());
    }

    @Test
    public void termsStoredAsNotAgreedStayUnticked() {
        db().saveRememberuser(db().getWritableDatabase(), "tech@example.com", "true");
        ContentValues cv = new ContentValues();
        // The remembered row is rewritten with its agree column set to false. An update with a
        // null where clause changes every row in the table.
        cv.put(db().getRmbUserAgree(), "false");
        db().getWritableDatabase().update(db().getRememberUserTABLE(), cv, null, null);

        startApp();
        assertTrue(((CheckBox) activity.findViewById(R.id.cbx_remember_account)).isChecked());
        // Remember and agree are restored separately, so a stored false leaves the terms box
        // unticked while remember stays ticked.
        assertFalse(((CheckBox) activity.findViewById(R.id.ckbx_agree)).isChecked());
    }

    @Test
    public void termsScreenAndForgotPasswordPage() throws Exception {
        startApp();
        activity.findViewById(R.id.btn_forget_password).performClick();
        // The forgot-password button starts WebViewActivity_AWS with an intent that carries the
        // page to show.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity_AWS.class.getName(), intent.getComponent().getClassName());
        WebViewActivity_AWS page = Robolectric.buildActivity(WebViewActivity_AWS.class, intent).setup().get();
        // The WebView was passed to setContentView, so it is the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Protocol.ForgetPassword_URL, shadowOf(webView).getLastLoadedUrl());
        // The page is also fetched over HTTP from the local server to check that it is a form with
        // an email field.
        try (InputStream in = new URL(Protocol.ForgetPassword_URL).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("name=\"email\""));
        }

        activity.findViewById(R.id.ibtn_open_terms).performClick();
        idle();
        assertTrue(shownFragment() instanceof TermsAndConditions);
        // The terms screen is shown with one back stack entry added.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void firstLaunchGuideTakesThreeStepsThenLogsIn() {
        // startAppAsIs keeps the first-launch flag as stored, so a fresh install shows the guide.
        // Its steps are attached to the window's decor view, not to the content frame.
        startAppAsIs();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.btn_next1));

        decor.findViewById(R.id.btn_next1).performClick();
        idle();
        assertNotNull(decor.findViewById(R.id.tv_guide));
        decor.findViewById(R.id.btn_next2).performClick();
        idle();
        FancyShowCaseView step3 = showcase(decor);
        // After step two the tv_guide view is gone, and step three is a FancyShowCaseView on the
        // decor.
        assertNull(decor.findViewById(R.id.tv_guide));

        // The last step closes on a touch and taps LOGIN; the terms box is not ticked yet.
        step3.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertNull(showcase(decor));
        assertEquals(activity.getString(R.string.please_agree_to_terms_and_contiditions), dialogMessage());
        // Finishing the guide clears the first-time flag, so the next start shows no showcase.
        assertFalse(activity.prefManager.isFirstTimeLaunch());

        startAppAsIs();
        assertNull(showcase((ViewGroup) activity.getWindow().getDecorView()));
    }

    /**
     * Looks only at the decor view's direct children and returns the first FancyShowCaseView, or
     * null when none is attached.
     */
    private static FancyShowCaseView showcase(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) {
                return (FancyShowCaseView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
