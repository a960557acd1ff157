/*
 * Sends battery results from a simulated tester through the running app and checks the Battery
 * report, the stored records and the mail the server receives. Most tests start with
 * connectTester, which logs in and connects a tester, then send result lines built by
 * batteryResult and wait for the report fragment. Records are read through
 * BatteryTestDB.getInstance; the base class clears that singleton before each test, so each test
 * builds its own helper. Several tests change the SQLite file directly before the app acts on it:
 * they cap its size, seed thousands of rows, or rebuild older schemas to test the upgrades.
 */
package com.obsavex.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.Map;

/**
 * Results from the tester reach the Battery report: its fields, needle, email, retest, toolbox and
 * the long press on print; and the rules they rest on.
 */
public class BatteryReportTest extends AppTestBase {
    /**
     * Sent as field 38. The report shows it after "UUID:", and the mail and the toolbox link carry
     * it back.
     */
    static final String UUID = "123e4567-e89b-12d3-a456-426614174000";
    static final String VIN = "1HGCM82633A004352";

    /** A battery test: good and pass, flooded, 600 SAE set, 580 measured, SOH 85, SOC 90. */
    static String batteryResult(int type, int result, int batteryType, int rating) {
        // Values are read in pairs, field number then value. The tests rely on field 1 for test
        // type, 2 for result code, 3 for battery type, 5 and 6 for set and measured capacity, 7
        // for rating code, 8 for SOH, 9 for SOC and 10 for the voltage.
        return Tester.result(1, type, 2, result, 3, batteryType, 5, 600, 6, 580, 7, rating, 8, 85, 9, 90, 10, 12.6,
                20, "CALL-1", 21, VIN, 38, UUID, 40, 12.5);
    }

    /**
     * Goes through getInstance, whose mInstance field the base class resets before each test.
     */
    private BatteryTestDB db() {
        return BatteryTestDB.getInstance(context());
    }

    /**
     * Moves the app's clock two seconds. The tests take this as long enough for the needle and the
     * SOH count to finish, so the report's buttons can be tapped.
     */
    private void waitForNeedle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void batteryResultIsSavedAndShownInTheBatteryReport() {
        Tester tester = connectTester();
        // The arguments are test type 0, result code 1, battery type 1 (flooded) and rating code 2
        // (SAE).
        assertTrue(sendResult(tester, batteryResult(0, 1, 1, 2)) instanceof Battery_Test_Report_Fragment);

        assertEquals("GOOD & PASS", text(R.id.tv_test_result));
        assertEquals(activity.getString(R.string.good_and_pass_comment), text(R.id.tv_battery_test_result_comment));
        assertEquals(activity.getString(R.string.good_and_pass_talking_point), text(R.id.tv_battery_test_result_talking_point));
        assertEquals("90%", text(R.id.tv_soc_percentage));
        // Field 10 is shown beside the SOC with one decimal and a volt unit.
        assertEquals("12.6 V", text(R.id.tv_soc_value));
        assertEquals("FLOODED", text(R.id.tv_battery_type_value));
        assertEquals("600 SAE", text(R.id.tv_set_capacity_value));
        // Set and measured capacity both take their unit from the rating code, here SAE.
        assertEquals("580 SAE", text(R.id.tv_measure));
        assertEquals("CALL-1", text(R.id.ct_tv_job_number));
        assertEquals(VIN, text(R.id.ct_tv_vin_number));
        // The time depends on the clock, so only its shape is checked: date, a bar, then a 12-hour
        // time with AM or PM.
        assertTrue(text(R.id.ct_tv_test_time).matches("\\d{4}-\\d\\d-\\d\\d \\| \\d\\d:\\d\\d:\\d\\d [AP]M"));
        assertEquals("UUID:" + UUID, text(R.id.tv_test_result_uuid));

        // The record is found by the time key the activity holds for the report on screen, and the
        // array is indexed by column.
        String[] record = db().queryTestRecordAll(db().getWritableDatabase(), activity.getSelectedRecordTime());
        // These two columns come from the session, the connected tester's name and the logged-in
        // email, not from the result line.
        assertEquals("BT-TESTER-1", record[23]);
        assertEquals("tech@example.com", record[24]);
        assertEquals("0", record[28]);
        assertEquals("C100", record[29]);
        // The serial and firmware come from the Device Information reads made at connect, and
        // column 36 stores Protocol.Version.
        assertEquals("SN-0042", record[35]);
        assertEquals(Protocol.Version, record[36]);
        assertEquals("FW 2.1", record[37]);

        // A start-stop result opens the same report.
        assertTrue(sendResult(tester, batteryResult(3, 2, 4, 0)) instanceof Battery_Test_Report_Fragment);
        // Battery type 4 and rating code 0 give START-STOP AGM and EN.
        assertEquals("START-STOP AGM", text(R.id.tv_battery_type_value));
        assertEquals("600 EN", text(R.id.tv_set_capacity_value));
    }

    @Test
    public void needleTurnsToTheSohWhileTheCountRuns() {
        Tester tester = connectTester();
        // Frames come every 16 ms of the app's clock, so the animation can be watched as it runs.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        sendResult(tester, batteryResult(0, 1, 1, 2));
        // Email is disabled while the count runs, so this shows the animation has started.
        waitFor(() -> !activity.findViewById(R.id.btn_email_result).isEnabled());
        // 200 ms of 16 ms frames falls inside the animation, so the SOH count is strictly between
        // 0 and 85.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        int counted = Integer.parseInt(text(R.id.tv_soh_percentage).replace("%", ""));
        assertTrue(counted > 0 && counted < 85);
        assertFalse(activity.findViewById(R.id.btn_email_result).isEnabled());

        // Email is enabled again once the count has reached its end.
        waitFor(() -> activity.findViewById(R.id.btn_email_result).isEnabled());
        assertEquals("85%", text(R.id.tv_soh_percentage));
        Animation needle = activity.findViewById(R.id.iv_bt_report_needle).getAnimation();
        assertTrue(needle.hasEnded());
        Transformation end = new Transformation();
        // Reads the rotation at the animation's end time; atan2 of the sine entry (index 3) and
        // the cosine entry (index 0) gives the angle. Worked through: the sweep is 214 - (-32) =
        // 246 degrees, 0.85 × 246 = 209.1, and -32 + 209.1 = 177.1, which rounds to 177.
        needle.getTransformation(needle.getStartTime() + needle.getDuration(), end);
        float[] matrix = new float[9];
        end.getMatrix().getValues(matrix);
        // 85 % of the gauge from -32 to 214 degrees.
        assertEquals(177, Math.round(Math.toDegrees(Math.atan2(matrix[3], matrix[0]))));
    }

    @Test
    public void emailSendsTheReportOrSaysItFailed() {
        Tester tester = connectTester();
        sendResult(tester, batteryResult(0, 1, 1, 2));
        waitForNeedle();

        // Two addresses joined by a comma and a space are accepted and passed on as one string.
        assertEquals(activity.getString(R.string.finish_send_email), emailReport(R.id.btn_email_result, "a@example.com, b@example.com"));
        // The first mail the server received, as its field names mapped to values.
        Map<String, String> mail = server.emails.get(0);
        assertEquals("a@example.com, b@example.com", mail.get("recipients"));
        assertEquals("BATTERY TEST", mail.get("tstTyp"));
        assertEquals("GOOD & PASS", mail.get("result"));
        assertEquals("85", mail.get("soh"));
        assertEquals(UUID, mail.get("uuid"));

        // An invalid address shows the retest_for_db notice instead.
        assertEquals(activity.getString(R.string.retest_for_db), emailReport(R.id.btn_email_result, "not an address"));
        // The rejected address sent nothing, so the server still holds one mail.
        assertEquals(1, server.emails.size());
    }

    @Test
    public void retestGoesBackAndToolboxGetsTheResult() {
        Tester tester = connectTester();
        // Result code 4 is BAD & REPLACE; the toolbox link below carries that code.
        sendResult(tester, batteryResult(0, 4, 1, 2));

        // Toolbox starts an activity for a toolboxuniversal URI whose query holds the call id, the
        // result code and the test id.
        activity.findViewById(R.id.btn_open_toolbox).performClick();
        Intent toolbox = shadowOf(activity).getNextStartedActivity();
        assertEquals("toolboxuniversal://open?CallId=CALL-1&Vin=null&TestResult=4&TestID=" + UUID
                + "&Service=TestResults&Vendor=MBC-1000", toolbox.getDataString());

        // With activity checking on, Robolectric throws when no activity resolves the intent, and
        // the app answers with the fail_to_open_toolbox notice.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_open_toolbox).performClick();
        assertEquals(activity.getString(R.string.fail_to_open_toolbox), noticeMessage());

        activity.findViewById(R.id.btn_retest_battery).performClick();
        idle();
        // Retest leaves the report and goes back to Home.
        assertTrue(shownFragment() instanceof Home_Fragment);
    }

    @Test
    public void reportIsShownFromMemoryWhenTheRecordCannotBeSaved() {
        Tester tester = connectTester();
        SQLiteDatabase sqlite = db().getWritableDatabase();
        // Storage full: the database may not grow any more.
        long pages = DatabaseUtils.longForQuery(sqlite, "PRAGMA page_count", null);
        // Capping max_page_count at the current page count stops the file from growing, so inserts
        // fail once the free space inside it is used.
        DatabaseUtils.longForQuery(sqlite, "PRAGMA max_page_count = " + pages, null);
        // Fillers of 3000, 300, 30 and then 3 characters are inserted until each size fails. This
        // packs the last pages down to a few spare bytes.
        for (int size = 3000; size > 0; size /= 10) {
            String filler = new String(new char[size]).replace('\0', 'x');
            // The loop stops on the first insert that saveTestRecord reports as failed.
            while (db().saveTestRecord(sqlite, "0", null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, filler, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)) {
                // fills the last pages
            }
        }
        // Row count before the result, to show the result adds none.
        long rows = DatabaseUtils.queryNumEntries(sqlite, db().getTestRecordTABLE());

        assertTrue(sendResult(tester, batteryResult(0, 5, 1, 2)) instanceof Battery_Test_Report_Fragment);
        // Set when the report is built from the parsed result in memory because saving failed.
        assertTrue(activity.IsJustShowWhenRecordFull);
        assertEquals(rows, DatabaseUtils.queryNumEntries(sqlite, db().getTestRecordTABLE()));
        // Result code 5 gives BAD CELL REPLACE.
        assertEquals("BAD CELL REPLACE", text(R.id.tv_test_result));
        assertEquals("CALL-1", text(R.id.ct_tv_job_number));
    }

    @Test
    public void longPressOnPrintForgetsThePrinters() {
        Tester tester = connectTester();
        db().saveUsedPrintDeviceName(db().getWritableDatabase(), "00:AA:BB:CC:DD:EE", "1000");
        sendResult(tester, batteryResult(0, 1, 1, 2));

        // A long press disables Print and asks whether to forget the printers. Confirming empties
        // the printer table and enables Print again.
        activity.findViewById(R.id.btn_print_result).performLongClick();
        assertFalse(activity.findViewById(R.id.btn_print_result).isEnabled());
        activity.DisconnectPrintDevice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, DatabaseUtils.queryNumEntries(db().getWritableDatabase(), db().getUsedPrintDeviceTABLE()));
        assertTrue(activity.findViewById(R.id.btn_print_result).isEnabled());
    }

    @Test
    public void resultAndRatingCodesTurnIntoLabels() {
        Tester tester = connectTester();
        String[] results = {"GOOD & PASS", "GOOD & RECHARGE", "RECHARGE & RETEST", "BAD & REPLACE", "BAD CELL REPLACE", null, "CAUTION"};
        // Code 6 has no label, so its 0 colour is skipped by the continue below.
        int[] colours = {R.color.color_green, R.color.color_green, R.color.color_orange, R.color.color_red,
                R.color.color_red, 0, R.color.color_red};
        String[] ratings = {"EN", "DIN", "SAE", "IEC"};
        // Battery type and rating both take code % 4, so codes 1 to 7 cycle the rating through
        // DIN, SAE, IEC, EN, DIN, SAE, IEC.
        for (int code = 1; code <= 7; code++) {
            sendResult(tester, batteryResult(0, code, code % 4, code % 4));
            assertEquals("580 " + ratings[code % 4], text(R.id.tv_measure));
            if (results[code - 1] == null) {
                // A code with no label still opens the report, with no comment.
                assertEquals("", text(R.id.tv_battery_test_result_comment));
                continue;
            }
            TextView result = (TextView) activity.findViewById(R.id.tv_test_result);
            assertEquals(results[code - 1], result.getText().toString());
            assertEquals(activity.getColor(colours[code - 1]), result.getCurrentTextColor());
        }
    }

    @Test
    public void resultsAreJoinedAcrossNotifications() throws InterruptedException {
        Tester tester = connectTester();
        // Two results, with a line that is not a result between them.
        tester.sendResult(batteryResult(0, 1, 1, 2) + "\nnot,a,result");
        // Only the first line makes a record; the second line is dropped.
        waitFor(() -> DatabaseUtils.queryNumEntries(db().getWritableDatabase(), db().getTestRecordTABLE()) == 1);
        // A record is known by the millisecond it came in; a tester's next result comes later.
        Thread.sleep(2);
        tester.sendResult(batteryResult(0, 2, 1, 2));
        waitFor(() -> DatabaseUtils.queryNumEntries(db().getWritableDatabase(), db().getTestRecordTABLE()) == 2);
        idle();
        // After two reports, one back-stack entry remains.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("GOOD & RECHARGE", text(R.id.tv_test_result));
    }

    @Test
    public void fullStoreMakesRoomByDroppingUploadedRecords() {
        Tester tester = connectTester();
        SQLiteDatabase sqlite = db().getWritableDatabase();
        // One transaction commits the 2000 inserts once, instead of once for each row.
        sqlite.beginTransaction();
        for (int i = 0; i < 2000; i++) {
            // i is stored as test_time, so a record's age follows i. Rows 0 to 1899 have
            // upload_status "1" (uploaded) and rows 1900 to 1999 have "0".
            db().saveTestRecord(sqlite, "0", "1", null, null, null, null, "0", "80", null, null, null, null, null, null,
                    null, null, null, null, null, null, null, String.valueOf(i), null, null, null, null, null,
                    i < 1900 ? "1" : "0", null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null);
        }
        sqlite.setTransactionSuccessful();
        sqlite.endTransaction();
        assertEquals(2000, db().getProfilesCount(db().getTestRecordTABLE()));

        sendResult(tester, batteryResult(0, 1, 1, 2));
        // 2000 + 1 new record - 300 dropped = 1701. The dropped rows are test_time 0 to 299, all
        // of them uploaded.
        assertEquals(1701, db().getProfilesCount(db().getTestRecordTABLE()));
        // The oldest uploaded ones went; records not yet uploaded stay.
        assertEquals(0, DatabaseUtils.queryNumEntries(sqlite, db().getTestRecordTABLE(), "test_time = ?", new String[]{"299"}));
        assertEquals(1, DatabaseUtils.queryNumEntries(sqlite, db().getTestRecordTABLE(), "test_time = ?", new String[]{"300"}));
        // The 100 seeded rows that are not uploaded, plus the new record.
        assertEquals(101, DatabaseUtils.queryNumEntries(sqlite, db().getTestRecordTABLE(), "upload_status = 0", null));
    }

    @Test
    public void databaseUpgradesFromEveryVersionKeepingRecords() {
        // addedIn[v] lists the TEST_RECORD_TEBLE columns added by the step from version v to v+1;
        // index 0 is unused.
        String[][] addedIn = {{}, {}, {"sn", "appVer", "fwVer"}, {"uuid", "isBatteryCharge"}, {"ocv"}, {"ctBtTime"},
                {"vin_make", "vin_model_name", "vin_engine", "vin_year_id", "vin_fuel_type", "upc_code"}};
        for (int version = 1; version <= 6; version++) {
            File file = context().getDatabasePath("battery.obsavex.db");
            SQLiteDatabase.deleteDatabase(file);
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            // Builds the current schema, then drops every column added after version v to rebuild
            // that version's tables.
            new BatteryTestDB(context()).onCreate(old);
            for (int later = version; later < 7; later++) {
                for (String column : addedIn[later]) {
                    old.execSQL("ALTER TABLE TEST_RECORD_TEBLE DROP COLUMN " + column);
                }
            }
            if (version < 2) {
                // Version 1 also lacks rmb_agree, which the step to version 2 adds.
                old.execSQL("ALTER TABLE REMEMBER_USER_TABLE DROP COLUMN rmb_agree");
            }
            // One record and one remembered user, to check that both survive the upgrade.
            old.execSQL("INSERT INTO TEST_RECORD_TEBLE (test_type, result, test_time) VALUES ('0', '4', '42')");
            old.execSQL("INSERT INTO REMEMBER_USER_TABLE (rmb_email_address) VALUES ('tech@example.com')");
            // Opening a file marked with an older version makes the helper run onUpgrade.
            old.setVersion(version);
            old.close();

            BatteryTestDB upgraded = new BatteryTestDB(context());
            SQLiteDatabase opened = upgraded.getWritableDatabase();
            assertEquals(7, opened.getVersion());
            String[] record = upgraded.queryTestRecordAll(opened, "42");
            assertEquals("4", record[2]);
            // Columns added by the steps to versions 4 and 6 are filled with N/A in older rows. A
            // row inserted where the column already existed leaves it null.
            assertEquals(version < 4 ? "N/A" : null, record[38]);
            assertEquals(version < 6 ? "N/A" : null, record[41]);
            assertEquals("tech@example.com", upgraded.queryRememberUserAll(opened)[1]);
            upgraded.close();
        }
    }
}
