/*
 * Feeds system-test result lines from a connected Tester into the app and checks the System report
 * fragment that appears. systemResult fixes the voltages and call data and lets each test choose
 * the four judgement codes. assertJudged checks a judgement's label and its text colour together.
 * The tests cover the values shown, the mail the server receives, the toolbox notice and retest,
 * and how each code turns into a label and colour.
 */
package com.obsavex.syncplus;

import static com.obsavex.syncplus.BatteryReportTest.UUID;
import static com.obsavex.syncplus.BatteryReportTest.VIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

/**
 * System results reach the System report: its values and judgements, email, retest and the
 * toolbox notice; and its judgement rules.
 */
public class SystemReportTest extends AppTestBase {
    /**
     * Columns 11, 13, 15 and 17 carry the cranking, idle, ripple and load voltages, each followed
     * by its judgement code in 12, 14, 16 and 18; column 1 is 1, the type code that UploadTest's
     * uploads send as SYSTEM TEST.
     */
    static String systemResult(int crank, int idle, int ripple, int load) {
        return Tester.result(1, 1, 11, 10.2, 12, crank, 13, 14.1, 14, idle, 15, 0.1, 16, ripple, 17, 13.9, 18, load,
                20, "CALL-9", 21, VIN, 38, UUID);
    }

    private void assertJudged(int id, String label, int colour) {
        TextView view = (TextView) activity.findViewById(id);
        assertEquals(label, view.getText().toString());
        // The colour resource is resolved through the activity, so it is compared as the same
        // packed ARGB int the TextView reports.
        assertEquals(activity.getColor(colour), view.getCurrentTextColor());
    }

    @Test
    public void systemResultShowsItsValuesAndJudgements() {
        Tester tester = connectTester();
        // sendResult returns the fragment the result brought up.
        assertTrue(sendResult(tester, systemResult(2, 1, 3, 3)) instanceof System_Test_Report_Fragment);

        assertEquals("10.2 V", text(R.id.cranking_volt_textview));
        assertJudged(R.id.crankling_high_low, "NORMAL", R.color.color_green);
        assertEquals("14.1 V", text(R.id.alt_idle_volt_textview));
        assertJudged(R.id.alt_idle_highlow_textview, "LOW", R.color.color_red);
        assertEquals("13.9 V", text(R.id.alt_load_volt_textview));
        assertJudged(R.id.alt_load_highlow_textview, "HIGH", R.color.color_red);
        assertEquals("0.1 V", text(R.id.tv_ripple_volt_value_load));
        assertJudged(R.id.tv_ripple_highlow_value_load, "HIGH", R.color.color_orange);
        assertEquals("CALL-9", text(R.id.ct_tv_job_number));
        assertEquals(VIN, text(R.id.ct_tv_vin_number));
        // A four-digit year, month and day, a bar, then a 12-hour time with seconds and AM or PM.
        assertTrue(text(R.id.tv_sys_test_time).matches("\\d{4}-\\d\\d-\\d\\d \\| \\d\\d:\\d\\d:\\d\\d [AP]M"));
        assertEquals("UUID:" + UUID, text(R.id.tv_st_uuid));
    }

    @Test
    public void emailRetestAndTheToolboxNotice() {
        Tester tester = connectTester();
        sendResult(tester, systemResult(2, 1, 3, 3));

        assertEquals(activity.getString(R.string.finish_send_email), emailReport(R.id.btn_sys_email_result, "a@example.com"));
        // server.emails keeps each mail request's fields in arrival order; index 0 is the first
        // send.
        Map<String, String> mail = server.emails.get(0);
        assertEquals("SYSTEM TEST", mail.get("tstTyp"));
        assertEquals("NORMAL", mail.get("crnkVolJdg"));
        assertEquals("LOW", mail.get("altIdleVolJdg"));
        // A second send, to "nobody", is answered with the retest_for_db message instead of the
        // finish message.
        assertEquals(activity.getString(R.string.retest_for_db), emailReport(R.id.btn_sys_email_result, "nobody"));

        activity.findViewById(R.id.btn_sys_open_toolbox).performClick();
        assertEquals(activity.getString(R.string.plz_perform_full_test), noticeMessage());

        activity.findViewById(R.id.btn_sys_retest_battery).performClick();
        idle();
        assertTrue(shownFragment() instanceof Home_Fragment);
    }

    @Test
    public void judgementCodesTurnIntoLabels() {
        Tester tester = connectTester();
        sendResult(tester, systemResult(1, 2, 2, 1));
        // Codes map per judgement, not globally: 1 is LOW in orange for cranking but LOW in red
        // for load, and 2 is NORMAL in green for idle, ripple and load alike.
        assertJudged(R.id.crankling_high_low, "LOW", R.color.color_orange);
        assertJudged(R.id.alt_idle_highlow_textview, "NORMAL", R.color.color_green);
        assertJudged(R.id.tv_ripple_highlow_value_load, "NORMAL", R.color.color_green);
        assertJudged(R.id.alt_load_highlow_textview, "LOW", R.color.color_red);

        sendResult(tester, systemResult(4, 3, 4, 2));
        // 4 is NO DETECTED in red for both cranking and ripple.
        assertJudged(R.id.crankling_high_low, "NO DETECTED", R.color.color_red);
        assertJudged(R.id.alt_idle_highlow_textview, "HIGH", R.color.color_red);
        assertJudged(R.id.tv_ripple_highlow_value_load, "NO DETECTED", R.color.color_red);
        assertJudged(R.id.alt_load_highlow_textview, "NORMAL", R.color.color_green);
    }
}
