/*
 * Checks the upload path from end to end: records saved in BatteryTestDB, by hand or from a
 * tester's result, are sent by UploadService to the local BackendServer, and the tests read the
 * captured records back by call id. runUpload drives one pass of the service MainActivity started
 * and watches the broadcasts that change the upload indicator or end the session. The service
 * controller is kept between calls only when a test asks not to destroy it. Later tests pin down
 * which fields each test type and app version code sends, how the start-stop columns become s2s
 * values, and which replies mark a row uploaded.
 */
package com.obsavex.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.BackendServer;

/**
 * UploadService sends saved results in the background, MainActivity shows it on the upload
 * indicator, and a refused token ends the session; then the rules of what is sent.
 */
public class UploadTest extends AppTestBase {
    private static final String VIN = BatteryReportTest.VIN;
    /**
     * Column and value pairs every saved record starts from; column 24 is the account and 20 the
     * call id, which tests override to tell records apart.
     */
    private static final Object[] ROW = {1, 0, 2, 1, 3, 1, 5, 600, 6, 580, 7, 2, 8, 85, 9, 90, 10, 12.6, 11, 9.8, 12, 2,
            13, 14.1, 14, 2, 15, 0.2, 16, 2, 17, 13.8, 18, 2, 20, "CALL", 21, VIN, 22, 1700000000000L,
            24, "tech@example.com", 28, 0, 29, "C100", 30, "S200", 35, "SN-0042", 36, Protocol.Version, 37, "FW 2.1",
            38, BatteryReportTest.UUID, 39, 1, 40, 12.5, 41, 1700000000000L};
    /**
     * A battery result line as the tester sends it, with call id CALL-1, for tests that go through
     * the tester instead of the database.
     */
    private static final String RESULT = Tester.result(1, 0, 2, 1, 3, 1, 5, 600, 6, 580, 7, 2, 8, 85, 9, 90, 10, 12.6,
            20, "CALL-1", 21, VIN, 38, BatteryReportTest.UUID, 39, 1, 40, 12.5);

    private BatteryTestDB db() {
        return BatteryTestDB.getInstance(context());
    }

    /** Saves a record: ROW's columns, then the given ones (column, value, ...). */
    private void save(Object... columnsAndValues) {
        // 48 slots so a column number indexes directly: slot 0 stays unused, columns given nowhere
        // stay null, and the argument pairs overwrite ROW's.
        String[] v = new String[48];
        for (Object[] pairs : new Object[][]{ROW, columnsAndValues}) {
            for (int i = 0; i < pairs.length; i += 2) {
                // A null value stays null rather than becoming "null", so save(24, null) leaves
                // the record without an account.
                v[(Integer) pairs[i]] = pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]);
            }
        }
        assertTrue(db().saveTestRecord(db().getWritableDatabase(), v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
                v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24],
                v[25], v[26], v[27], v[28], v[29], v[30], v[31], v[32], v[33], v[34], v[35], v[36], v[37], v[38], v[39],
                v[40], v[41], v[42], v[43], v[44], v[45], v[46], v[47]));
    }

    private String status(String callId) {
        // upload_status as these tests read it: "0" when nothing was accepted, "1" after an
        // accepted upload, "2" for a record set aside without sending.
        return DatabaseUtils.stringForQuery(db().getWritableDatabase(),
                "SELECT upload_status FROM TEST_RECORD_TEBLE WHERE call_id = ?", new String[]{callId});
    }

    private Map<String, String> sent(String callId) {
        // Holds the server's record list while searching; findFirst().get() throws if no record
        // with this call id arrived, which fails the test.
        synchronized (server.records) {
            return server.records.stream().filter(r -> callId.equals(r.get("callId"))).findFirst().get();
        }
    }

    /** Which of the keys the record with this call id was sent with. */
    private String keys(String callId, String... keys) {
        // Keys come back in the order asked, joined by spaces, e.g. "result soh" when only those
        // two were in the record.
        return Arrays.stream(keys).filter(sent(callId)::containsKey).collect(Collectors.joining(" "));
    }

    private String indicator() {
        ImageView view = activity.findViewById(R.id.iv_upload_status);
        // "hidden" unless the indicator is VISIBLE, otherwise the resource entry name of its
        // drawable, such as ic_uploading.
        return view.getVisibility() != View.VISIBLE ? "hidden"
                : activity.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /**
     * Kept after runUpload(false) so the next call sends its command to the same live service
     * instead of creating one.
     */
    private ServiceController<UploadService> service;

    private List<String> runUpload() throws Exception {
        return runUpload(true);
    }

    /**
     * Runs the UploadService MainActivity started (the one still alive, if any) until its first
     * pass is over (or it stops itself), then ends its loop and, if asked, destroys it; returns
     * the upload indicator's states, and the logouts, as MainActivity took the service's
     * broadcasts.
     */
    private List<String> runUpload(boolean destroy) throws Exception {
        // Each call consumes one started-service intent, so MainActivity must have started the
        // service again before a second runUpload.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(activity, UploadService.class), started.getComponent());
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = activity.getComponentName();
        // Makes ActivityManager report MainActivity as the top task while the pass runs.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The first entry is the indicator as it stood before the pass.
        List<String> shown = new ArrayList<>(Collections.singletonList(indicator()));
        BroadcastReceiver watch = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Token broadcasts are recorded by action name; any other action records the
                // indicator only when it changed, so repeats collapse into one entry.
                if (intent.getAction().equals(UploadService.TOKEN_OVERDUE) || intent.getAction().equals(UploadService.TOKEN_MISSING)) {
                    shown.add(intent.getAction());
                } else if (!indicator().equals(shown.get(shown.size() - 1))) {
                    shown.add(indicator());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{UploadService.IMG_HIDE, UploadService.IMG_NO_NETWORK,
                UploadService.IMG_UPLOADING, UploadService.RESET_UI, UploadService.TOKEN_OVERDUE, UploadService.TOKEN_MISSING}) {
            filter.addAction(action);
        }
        context().registerReceiver(watch, filter, Context.RECEIVER_NOT_EXPORTED);
        // Set here and polled below: the pass counts as over once the flag is false again or the
        // service has stopped itself.
        MainActivity.bl_isUploading = true;
        if (service == null) {
            service = Robolectric.buildService(UploadService.class, started).create();
        }
        // Flags 0 and start id 1.
        service.startCommand(0, 1);
        // A ten-second limit on the pass, checked every 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (MainActivity.bl_isUploading && !shadowOf(service.get()).isStoppedBySelf()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // uploadThread is private, so reflection reaches the loop's thread to end it and wait for
        // it.
        Field field = UploadService.class.getDeclaredField("uploadThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(service.get());
        if (shadowOf(service.get()).isStoppedBySelf()) {
            // A refused token ends the loop by itself while MainActivity logs out.
            waitFor(() -> !thread.isAlive());
        } else {
            // The loop ends before MainActivity takes any broadcast, as onDestroy would end it.
            service.get().startUpload = false;
            thread.interrupt();
            thread.join(10000);
        }
        // Whichever branch ran, the loop thread must be gone before the broadcasts are handled.
        assertFalse(thread.isAlive());
        // Runs the main looper so the queued broadcasts reach MainActivity and the watch receiver.
        idle();
        if (destroy) {
            service.destroy();
            service = null;
        }
        // Unregistered only after idle, so no broadcast from this pass is missed.
        context().unregisterReceiver(watch);
        return shown;
    }

    private static List<String> logouts(List<String> shown) {
        // Token actions carry the service's package as a prefix, while indicator entries are
        // resource names or "hidden", so the prefix separates the two.
        return shown.stream().filter(s -> s.startsWith(UploadService.class.getPackage().getName())).collect(Collectors.toList());
    }

    @Test
    public void savedResultsAreUploadedWhileTheIndicatorShows() throws Exception {
        Tester tester = connectTester();
        sendResult(tester, RESULT);
        // The needle's animation before the upload, used to tell when the report is animated
        // again.
        Object needle = activity.findViewById(R.id.iv_bt_report_needle).getAnimation();

        // The indicator shows ic_uploading only during the pass and ends hidden.
        assertEquals("[hidden, ic_uploading, hidden]", runUpload().toString());
        Map<String, String> record = sent("CALL-1");
        assertEquals("BATTERY TEST / GOOD & PASS / 85 / " + VIN, record.get("tstTyp") + " / " + record.get("result")
                + " / " + record.get("soh") + " / " + record.get("vin"));
        assertEquals("tech@example.com C100 S200", record.get("account") + " " + record.get("clubId") + " " + record.get("stationId"));
        assertEquals(Protocol.Version, record.get("appVer"));
        assertEquals(BatteryReportTest.UUID, record.get("uuid"));
        assertEquals("1", status("CALL-1"));
        // After the pass the report's needle gets a new animation, and the VIN must still show.
        waitFor(() -> activity.findViewById(R.id.iv_bt_report_needle).getAnimation() != needle);
        assertEquals(VIN, text(R.id.ct_tv_vin_number));
    }

    @Test
    public void resultWithoutCallIdOrVinIsUploadedAndSoIsTheNext() throws Exception {
        Tester tester = connectTester();
        // The first result has empty call id and VIN columns, so sent("") and status("") find it
        // by the empty string.
        sendResult(tester, RESULT.replace("CALL-1", "").replace(VIN, ""));
        sendResult(tester, RESULT);
        runUpload();
        assertEquals(" / ", sent("").get("callId") + " / " + sent("").get("vin"));
        // Both rows are uploaded: the empty record does not stop the one after it.
        assertEquals("1 1", status("") + " " + status("CALL-1"));
    }

    @Test
    public void loginAndUploadAreLoggedAndAboutMailsTheLog() throws Exception {
        startApp();
        loginOnline();
        save();
        runUpload();
        List<Uri> logs = mailedLogs();
        assertEquals(1, logs.size());
        // The log is offered through the app's content provider authority, not as a plain file
        // path.
        assertEquals("com.obsavex.syncplus.provider", logs.get(0).getAuthority());
        assertTrue(logs.get(0).getPath().endsWith("ca_log1.txt"));
        String log = new String(Files.readAllBytes(new File(Logger.getLogFolder(), "ca_log1.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("onStartCommand") && log.contains("upload success"));
    }

    @Test
    public void recordWithoutAccountIsMarkedAndNotSent() throws Exception {
        startApp();
        loginOnline();
        // Without an account the record is marked "2" and the server receives nothing.
        save(24, null);
        runUpload();
        assertEquals("2", status("CALL"));
        assertTrue(server.records.isEmpty());
    }

    @Test
    public void refusedTokenLogsOut() throws Exception {
        startApp();
        loginOnline();
        save();
        // A token the server does not know is answered as overdue.
        MainActivity.token = "unknown";
        // One logout, and no pass after it sends "Bearer null", which the server answers with token missing.
        assertEquals(Collections.singletonList(UploadService.TOKEN_OVERDUE), logouts(runUpload()));
        assertTrue(shownFragment() instanceof Login);
        assertEquals(activity.getString(R.string.token_overdue), dialogMessage());
        shownDialog().dismiss();

        // A fresh login starts the service again, so runUpload has a new start to run.
        loginOnline();
        MainActivity.token = null;
        assertEquals(Collections.singletonList(UploadService.TOKEN_MISSING), logouts(runUpload()));
        assertTrue(shownFragment() instanceof Login);
        assertEquals(activity.getString(R.string.token_missing), dialogMessage());
        // Both refusals leave the row not uploaded.
        assertEquals("0", status("CALL"));
    }

    @Test
    public void uploadsResumeWhenTheLiveServiceIsStartedAgain() throws Exception {
        startApp();
        loginOnline();
        save();
        // The app is closed and opened again while its service lives on: Login shows, so the
        // service's pass runs offline.
        controller.pause().stop().destroy();
        startApp();
        // runUpload(false) keeps this service alive, so the call after login runs it again.
        assertEquals("[hidden, ic_no_network]", runUpload(false).toString());
        loginOnline();
        runUpload();
        // The pass after login uploads the row saved before the restart.
        assertEquals("1", status("CALL"));
    }

    @Test
    public void noNetworkShowsOnTheIndicator() throws Exception {
        startApp();
        loginOnline();
        save();
        setOffline();
        // Offline, the indicator goes straight to ic_no_network and the row stays "0".
        assertEquals("[hidden, ic_no_network]", runUpload().toString());
        assertEquals("0", status("CALL"));
    }

    @Test
    public void fieldsSentFollowTheTestType() throws Exception {
        startApp();
        loginOnline();
        // Column 1 selects the test type (ROW has 0, a battery test) and column 2 refines it;
        // columns 33 and 34 carry the start-stop values sent as s2s and s2sCode.
        save(1, 1, 20, "SYSTEM");
        save(20, "BATTERY");
        save(1, 3, 20, "START-STOP");
        save(1, 5, 2, 3, 20, "RETEST", 33, 1, 34, 2);
        save(1, 6, 20, "COMBINED", 33, 1, 34, 2);
        runUpload();
        String[] probe = {"result", "soh", "crnkVol", "ripVolJdg", "s2s", "s2sCode"};
        // Battery and start-stop send only result and soh, system only its voltages and
        // judgements, combined sends both sets, and the retest adds the s2s pair.
        assertEquals("crnkVol ripVolJdg", keys("SYSTEM", probe));
        assertEquals("result soh", keys("BATTERY", probe));
        assertEquals("result soh", keys("START-STOP", probe));
        assertEquals("result soh crnkVol ripVolJdg s2s s2sCode", keys("RETEST", probe));
        assertEquals("result soh crnkVol ripVolJdg", keys("COMBINED", probe));
        assertEquals("SYSTEM TEST", sent("SYSTEM").get("tstTyp"));
        assertEquals("START-STOP TEST", sent("START-STOP").get("tstTyp"));
        assertEquals("BATTERY AND SYSTEM TEST ACCEPT F9", sent("RETEST").get("tstTyp") + " " + sent("RETEST").get("s2s")
                + " " + sent("RETEST").get("s2sCode"));
    }

    @Test
    public void appVersionCodeGatesFields() throws Exception {
        startApp();
        loginOnline();
        for (String code : new String[]{"13", "14", "21", "22"}) {
            // Column 36 holds the app version string; the number after the last underscore is the
            // code that gates fields.
            save(20, code, 36, "BT_Companion_v1.0_" + code);
        }
        runUpload();
        String[] gated = {"uuid", "isBatCharged", "ocv", "ctBtTime"};
        // Among the codes tried, 13 sends none of the gated fields, 14 and 21 send the first two,
        // and 22 sends all four.
        assertEquals("", keys("13", gated));
        assertEquals("uuid isBatCharged", keys("14", gated));
        assertEquals("uuid isBatCharged", keys("21", gated));
        assertEquals("uuid isBatCharged ocv ctBtTime", keys("22", gated));
    }

    @Test
    public void safe2StartFaultIsReadFromItsOwnColumn() throws Exception {
        startApp();
        loginOnline();
        // An empty string is saved as given, unlike null.
        save(2, 3, 20, "FAULT", 33, "", 34, 1);
        save(2, 3, 20, "NO-FAULT", 33, 0, 34, "");
        runUpload();
        // With column 33 empty, s2s is N/A while the code comes from column 34; with 33 set and 34
        // empty, s2s has a value and the code is N/A.
        assertEquals("N/A F11", sent("FAULT").get("s2s") + " " + sent("FAULT").get("s2sCode"));
        assertEquals("REJECT N/A", sent("NO-FAULT").get("s2s") + " " + sent("NO-FAULT").get("s2sCode"));
    }

    @Test
    public void onlyAReplyOfResultOneMarksTheRowUploaded() throws Exception {
        startApp();
        loginOnline();
        save(20, "A");
        save(20, "B");
        // The usual server is stopped so another can bind the same port.
        server.stop();
        // Answers the uploads with a 200 whose result is 0, then a 500.
        HttpServer other = replyingServer(BackendServer.PORT, "200 {\"result\":0}", "500 {\"error\":\"busy\"}");
        try {
            // Each refused reply turns the indicator to ic_no_network before the next record is
            // tried.
            assertEquals("[hidden, ic_uploading, hidden, ic_no_network, ic_uploading, hidden, ic_no_network, hidden]",
                    runUpload().toString());
        } finally {
            other.stop(0);
            // Puts a running BackendServer back in the server field for what follows the test.
            server = new BackendServer(BackendServer.PORT);
        }
        // Neither reply marks its row; only a reply of result 1 does.
        assertEquals("0 0", status("A") + " " + status("B"));
    }
}
