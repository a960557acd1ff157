package com.obsavex.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * Runs the app in Robolectric with the stand-in server on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.PORT);
        // Each test is a fresh install: the database helper is made again for its files.
        Field instance = BatteryTestDB.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity.token = null;
        MainActivity.bl_onlineMode = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A server on localhost (port 0: any free one) answering each request with its next "status body" reply. */
    protected static HttpServer replyingServer(int port, String... replies) throws IOException {
        Iterator<String> next = Arrays.asList(replies).iterator();
        HttpServer replying = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        replying.createContext("/", exchange -> {
            String[] reply = next.next().split(" ", 2);
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        replying.start();
        return replying;
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as a returning user, past the first-launch guide. */
    protected MainActivity startApp() {
        new PrefManager(context()).setFirstTimeLaunch(false);
        return startAppAsIs();
    }

    protected MainActivity startAppAsIs() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; replies arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The app's clock moves too, so that frames are drawn and animations run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    protected Fragment shownFragment() {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected void openDrawerItem(int position) {
        activity.tv_OpenDrawer.performClick();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        shadowOf(drawer).populateItems();
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        idle();
    }

    /** Opens About, long-presses its title and returns the logs the mail that opens attaches. */
    protected List<Uri> mailedLogs() {
        openDrawerItem(1);
        activity.findViewById(R.id.tv_about_screen_title).performLongClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        return mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    protected void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Fills the Login screen and taps LOGIN. */
    protected void login(String email, String password, boolean remember, boolean agree) {
        ((EditText) activity.findViewById(R.id.edtx_login_account)).setText(email);
        ((EditText) activity.findViewById(R.id.edtx_login_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cbx_remember_account)).setChecked(remember);
        ((CheckBox) activity.findViewById(R.id.ckbx_agree)).setChecked(agree);
        activity.findViewById(R.id.ibtn_login).performClick();
        idle();
    }

    /** Logs in online with the seed's verified account and waits for Home. */
    protected void loginOnline() {
        login("tech@example.com", "Secret123", false, true);
        waitFor(() -> shownFragment() instanceof Home_Fragment);
    }

    /** Logs in online and connects a tester, which reads firmware FW 2.1 and serial SN-0042. */
    protected Tester connectTester() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        Tester tester = new Tester("00:11:22:33:44:55", "BT-TESTER-1").advertise();
        startApp();
        loginOnline();
        activity.tv_ScanText.performClick();
        idle();
        activity.ConnectTester(tester.device);
        tester.acceptConnection("FW 2.1", "SN-0042");
        idle();
        return tester;
    }

    /** Sends a result from the tester and waits for a report to open on top of Home. */
    protected Fragment sendResult(Tester tester, String result) {
        Fragment before = shownFragment();
        tester.sendResult(result);
        waitFor(() -> shownFragment() != before && shownFragment() != null && shownFragment().isResumed());
        // A record is known by the millisecond it came in; a tester's next result comes in a later one.
        long last = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > last);
        return shownFragment();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a report's Email, sends it to the recipients and returns the notice that follows. */
    protected String emailReport(int emailButton, String recipients) {
        activity.findViewById(emailButton).performClick();
        ((EditText) activity.CustomAlertDialogView.findViewById(R.id.et_dialog_input)).setText(recipients);
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String message = dialogMessage();
        shownDialog().dismiss();
        return message;
    }

    /** The message of the shown DialogHelper notice, which is then closed. */
    protected static String noticeMessage() {
        String message = ((TextView) DialogHelper.noticeAlertDialog.findViewById(R.id.tv_notice_dialog_msg1)).getText().toString();
        DialogHelper.noticeAlertDialog.dismiss();
        return message;
    }

    protected static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Waits for a shown dialog of MainActivity's kit and returns its message. */
    protected String dialogMessage() {
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(R.id.tv_custom_dialog_content) != null);
        return ((TextView) shownDialog().findViewById(R.id.tv_custom_dialog_content)).getText().toString();
    }
}
