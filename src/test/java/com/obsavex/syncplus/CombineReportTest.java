/*
 * Each test connects a tester through AppTestBase, sends one or more result lines built by
 * combinedResult and reads the Combine report that opens for them. It checks labels and text
 * colours, the fields of the email the server records, the toolbox link, and the print and retest
 * buttons. A later result opens a fresh report, so one tester is reused to check several code
 * combinations in one test.
 */
package com.obsavex.syncplus;

import static com.obsavex.syncplus.BatteryReportTest.UUID;
import static com.obsavex.syncplus.BatteryReportTest.VIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Combined results reach the Combine report: its blocks, email, retest, toolbox and the long
 * press on print; and its judgement and Safe2Start rules.
 */
public class CombineReportTest extends AppTestBase {
    /** A combined test: recharge and retest, flooded, 600 SAE; cranking, idle, ripple and load judged. */
    static String combinedResult(int type, int battery, int crank, int idle, int ripple, int load, String charge, String fault) {
        // The eight parameters fill fixed places of one Tester.result call, and every other value
        // is the same in all tests, so 85%, 90%, 12.6 V, 600 and 580 SAE, 10.2 V cranking and 14.1
        // V idle read alike in every report. For example, combinedResult(5, 1, 2, 1, 3, 3, "1",
        // "3") is expected to give a BATTERY TEST on a FLOODED battery: NORMAL cranking, LOW idle,
        // HIGH ripple and load, ACCEPT and F4.
        return Tester.result(1, type, 2, 3, 3, battery, 5, 600, 6, 580, 7, 2, 8, 85, 9, 90, 10, 12.6,
                11, 10.2, 12, crank, 13, 14.1, 14, idle, 15, 0.1, 16, ripple, 17, 13.9, 18, load,
                20, "CALL-5", 21, VIN, 33, charge, 34, fault, 38, UUID, 40, 12.5);
    }

    /**
     * Checks both the label text and that its current text colour equals the resolved colour
     * resource, so the right word in the wrong colour still fails.
     */
    private void assertJudged(int id, String label, int colour) {
        TextView view = (TextView) activity.findViewById(id);
        assertEquals(label, view.getText().toString());
        assertEquals(activity.getColor(colour), view.getCurrentTextColor());
    }

    @Test
    public void combinedResultShowsEveryBlock() {
        Tester tester = connectTester();
        // Type 5 with battery 1 is expected to open a CombineTestReportFragment. sendResult
        // returns only once that new report is resumed, so the views below belong to it.
        assertTrue(sendResult(tester, combinedResult(5, 1, 2, 1, 3, 3, "1", "3")) instanceof CombineTestReportFragment);

        assertEquals("BATTERY TEST", text(R.id.tv_cmbt_bt_title));
        assertJudged(R.id.ct_tv_test_result, "RECHARGE & RETEST", R.color.color_orange);
        assertEquals("85%", text(R.id.ct_tv_soh_percentage));
        assertEquals("90%", text(R.id.ct_tv_soc_percentage));
        assertEquals("12.6 V", text(R.id.ct_tv_soc_value));
        assertEquals("FLOODED", text(R.id.ct_tv_battery_type_value));
        assertEquals("600 SAE", text(R.id.ct_tv_set_capacity_value));
        assertEquals("580 SAE", text(R.id.ct_tv_measure));
        assertEquals("10.2 V", text(R.id.ct_cranking_volt_textview));
        assertJudged(R.id.ct_crankling_high_low, "NORMAL", R.color.color_green);
        assertEquals("14.1 V", text(R.id.ct_alt_idle_volt_textview));
        // Idle code 1 reads LOW in red, while ripple code 3 and load code 3 both read HIGH, the
        // first in orange and the second in red.
        assertJudged(R.id.ct_alt_idle_pass_or_fail, "LOW", R.color.color_red);
        assertJudged(R.id.ct_ripple_highlow_textview, "HIGH", R.color.color_orange);
        assertJudged(R.id.ct_alt_load_pass_or_fail, "HIGH", R.color.color_red);
        // Charge "1" gives ACCEPT and fault "3" gives F4 in the Safe2Start block.
        assertEquals("ACCEPT", text(R.id.ct_ss_result));
        assertEquals("F4", text(R.id.ct_ss_code));
        assertEquals("CALL-5", text(R.id.ct_tv_job_number));
        assertEquals(VIN, text(R.id.ct_tv_vin_number));
        // The test time is checked by shape only because it is taken when the result arrives: a
        // four-digit year, month and day, a bar, then a 12-hour clock with AM or PM.
        assertTrue(text(R.id.ct_tv_test_time).matches("\\d{4}-\\d\\d-\\d\\d \\| \\d\\d:\\d\\d:\\d\\d [AP]M"));
        assertEquals("UUID:" + UUID, text(R.id.tv_cmbt_bt_uuid));

        // A second result from the same tester opens a new report. Type 6 with battery 4 changes
        // both the title and the battery type, so both come from the latest line.
        sendResult(tester, combinedResult(6, 4, 2, 2, 2, 2, "0", "0"));
        assertEquals("START-STOP TEST", text(R.id.tv_cmbt_bt_title));
        assertEquals("START-STOP AGM", text(R.id.ct_tv_battery_type_value));
    }

    @Test
    public void emailSendsTheReportOrSaysItFailed() {
        Tester tester = connectTester();
        sendResult(tester, combinedResult(5, 1, 2, 1, 3, 3, "1", "3"));

        // The first send goes to one recipient. The server keeps each posted email as a map of
        // form fields, so the judged labels shown on screen can be compared with what was sent.
        assertEquals(activity.getString(R.string.finish_send_email), emailReport(R.id.ct_btn_email_result, "a@example.com"));
        Map<String, String> mail = server.emails.get(0);
        assertEquals("BATTERY TEST", mail.get("tstTyp"));
        assertEquals("RECHARGE & RETEST", mail.get("result"));
        assertEquals("LOW", mail.get("altIdleVolJdg"));
        assertEquals("ACCEPT", mail.get("s2s"));
        assertEquals("F4", mail.get("s2sCode"));
        // The same button with an empty recipient list is expected to end in the retest_for_db
        // notice instead of the success one.
        assertEquals(activity.getString(R.string.retest_for_db), emailReport(R.id.ct_btn_email_result, ""));
    }

    @Test
    public void toolboxRetestAndTheLongPressOnPrint() {
        Tester tester = connectTester();
        BatteryTestDB db = BatteryTestDB.getInstance(context());
        // A used print device is stored before the result arrives, so the report has a print
        // device for the long press to remove. The 1000 saved here is what the expected toolbox
        // link carries after MBC-.
        db.saveUsedPrintDeviceName(db.getWritableDatabase(), "00:AA:BB:CC:DD:EE", "1000");
        sendResult(tester, combinedResult(5, 1, 2, 1, 3, 3, "1", "3"));

        activity.findViewById(R.id.ct_btn_open_toolbox).performClick();
        // Without an activity check, Robolectric only records the started intent. Its data is the
        // toolbox link with the call id, the result's UUID and the vendor.
        assertEquals("toolboxuniversal://open?CallId=CALL-5&Vin=null&TestResult=3&TestID=" + UUID
                + "&Service=TestResults&Vendor=MBC-1000", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here Robolectric throws when no installed activity resolves an intent, so the same
        // tap fails and the app shows its fail_to_open_toolbox notice.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ct_btn_open_toolbox).performClick();
        assertEquals(activity.getString(R.string.fail_to_open_toolbox), noticeMessage());

        // Confirming the disconnect dialog empties the used print device table, and the print
        // button stays enabled afterwards.
        activity.findViewById(R.id.btn_cmbt_report_print).performLongClick();
        activity.DisconnectPrintDevice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getWritableDatabase(), db.getUsedPrintDeviceTABLE()));
        assertTrue(activity.findViewById(R.id.btn_cmbt_report_print).isEnabled());

        // Retest leaves the report and returns to Home.
        activity.findViewById(R.id.ct_btn_retest_battery).performClick();
        idle();
        assertTrue(shownFragment() instanceof Home_Fragment);
    }

    @Test
    public void judgementAndSafe2StartCodesTurnIntoLabels() {
        Tester tester = connectTester();
        // Code 1 for crank, idle and load reads LOW, crank in orange and the other two in red.
        // Ripple 2 reads NORMAL, charge "0" gives REJECT and fault "0" gives F16.
        sendResult(tester, combinedResult(5, 1, 1, 1, 2, 1, "0", "0"));
        assertJudged(R.id.ct_crankling_high_low, "LOW", R.color.color_orange);
        assertJudged(R.id.ct_alt_idle_pass_or_fail, "LOW", R.color.color_red);
        assertJudged(R.id.ct_ripple_highlow_textview, "NORMAL", R.color.color_green);
        assertJudged(R.id.ct_alt_load_pass_or_fail, "LOW", R.color.color_red);
        assertEquals("REJECT", text(R.id.ct_ss_result));
        assertEquals("F16", text(R.id.ct_ss_code));

        // Crank 4 and ripple 4 read NO DETECTED in red, idle 3 reads HIGH in red and load 2 reads
        // NORMAL. Charge "2" gives N/A and fault "1" gives F11.
        sendResult(tester, combinedResult(5, 1, 4, 3, 4, 2, "2", "1"));
        assertJudged(R.id.ct_crankling_high_low, "NO DETECTED", R.color.color_red);
        assertJudged(R.id.ct_alt_idle_pass_or_fail, "HIGH", R.color.color_red);
        assertJudged(R.id.ct_ripple_highlow_textview, "NO DETECTED", R.color.color_red);
        assertJudged(R.id.ct_alt_load_pass_or_fail, "NORMAL", R.color.color_green);
        assertEquals("N/A", text(R.id.ct_ss_result));
        assertEquals("F11", text(R.id.ct_ss_code));

        // Faults 2 to 5 map in order onto this array, so fault 2 reads F9 and fault 5 reads N/A.
        // Each loop step waits for its own new report before reading the code.
        String[] faults = {"F9", "F4", "OTHER", "N/A"};
        for (int fault = 2; fault <= 5; fault++) {
            sendResult(tester, combinedResult(5, 1, 2, 2, 2, 2, "1", String.valueOf(fault)));
            assertEquals(faults[fault - 2], text(R.id.ct_ss_code));
        }
    }
}
