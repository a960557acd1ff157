/*
 * Drives MainActivity through orientation changes under Robolectric and checks each screen after
 * the turn. rotate swaps the orientation qualifier and passes the new configuration to the
 * activity controller, so screens rebuild from their land or port layouts. shownWhole proves that
 * a view can be brought fully into the window. One test logs in entirely in landscape on a
 * phone-sized screen. The other walks Login, Home, About and the three report screens, turning
 * each both ways and checking that typed text, the tester list, versions and result values
 * survive, and that the matching land or portrait area shows.
 */
package com.obsavex.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every screen lays itself out again when the device turns, keeping what it shows.
 */
public class RotationTest extends AppTestBase {
    /**
     * The "+" keeps the other current qualifiers and replaces only the orientation; idle then runs
     * the re-layout's posted work before any assertion.
     */
    private void rotate(String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange(activity.getResources().getConfiguration());
        idle();
    }

    /**
     * Hidden areas are expected to be GONE, not INVISIBLE, so a view that only turned invisible
     * fails this check.
     */
    private void assertShown(int id, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
    }

    /** Scrolls the view into the window if it must, and checks that all of it is seen there. */
    private View shownWhole(int id) {
        View view = activity.findViewById(id);
        // immediate=true asks scrolling ancestors to jump rather than animate, so the scroll is
        // finished when idle returns.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        Rect seen = new Rect();
        // getGlobalVisibleRect returns false when no part of the view lies in the window.
        assertTrue(view.getGlobalVisibleRect(seen));
        // Comparing "WxH" strings fails on clipping in either direction and prints both sizes,
        // e.g. "720x96" against "720x40".
        assertEquals(view.getWidth() + "x" + view.getHeight(), seen.width() + "x" + seen.height());
        return view;
    }

    /**
     * A 360 by 640 dp screen at xhdpi: in landscape the window is only 360 dp tall, so each
     * control is scrolled to if it needs to be.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void loginCanBeUsedTurnedOnAPhone() {
        startApp();
        rotate("land");
        ((EditText) shownWhole(R.id.edtx_login_account)).setText("tech@example.com");
        ((EditText) shownWhole(R.id.edtx_login_password)).setText("Secret123");
        shownWhole(R.id.ibtn_open_terms);
        shownWhole(R.id.ckbx_agree).performClick();
        shownWhole(R.id.ibtn_login).performClick();
        // Login completes asynchronously, so waitFor polls until Home replaces Login.
        waitFor(() -> shownFragment() instanceof Home_Fragment);
    }

    @Test
    public void everyScreenTurnsWithoutLosingWhatItShows() {
        startApp();
        ((EditText) activity.findViewById(R.id.edtx_login_account)).setText("tech@example.com");
        rotate("land");
        assertEquals("tech@example.com", text(R.id.edtx_login_account));
        shownWhole(R.id.ibtn_open_terms);
        // In landscape the account field is 70% of mHeightPixels wide, in portrait 80% of
        // mWidthPixels; e.g. with mHeightPixels at 1280 the landscape width must be 896, truncated
        // by the int cast.
        assertEquals((int) (MainActivity.mHeightPixels * 0.7), activity.findViewById(R.id.edtx_login_account).getLayoutParams().width);
        rotate("port");
        assertEquals((int) (MainActivity.mWidthPixels * 0.8), activity.findViewById(R.id.edtx_login_account).getLayoutParams().width);

        Tester tester = connectTester();
        rotate("land");
        assertTrue(shownFragment() instanceof Home_Fragment);
        // connectTester leaves exactly one tester in Home's list, and the rebuilt list must still
        // hold it.
        assertEquals(1, ((ListView) activity.findViewById(R.id.device_listview)).getAdapter().getCount());
        rotate("port");

        // About is swapped in without the back stack, so Home is not kept beneath it.
        activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, new AboutFragment()).commit();
        idle();
        rotate("land");
        assertEquals(Protocol.Version, text(R.id.tv_about_screen_app_version_value));
        // Firmware and serial come from the connected tester, joined by ", ".
        assertEquals("FW 2.1, SN-0042", text(R.id.tv_about_screen_fw_version_value));
        rotate("port");

        sendResult(tester, BatteryReportTest.batteryResult(0, 1, 1, 2));
        rotate("land");
        // Each report has a landscape area and a portrait area; the one not in use must be GONE.
        assertShown(R.id.ll_bt_report_screen_rotate_area_land, true);
        assertShown(R.id.ll_bt_report_screen_rotate_area, false);
        assertEquals("GOOD & PASS", text(R.id.tv_test_result_land));
        assertEquals("90%", text(R.id.tv_soc_percentage));
        rotate("port");
        assertShown(R.id.ll_bt_report_screen_rotate_area, true);
        assertEquals("GOOD & PASS", text(R.id.tv_test_result));

        sendResult(tester, SystemReportTest.systemResult(2, 1, 3, 3));
        rotate("land");
        assertShown(R.id.ll_sys_report_title_screen_area_land, true);
        assertShown(R.id.ll_sys_report_title_screen_area, false);
        // The system and combined reports share this landscape job-number view id.
        assertEquals("CALL-9", text(R.id.ct_tv_job_number_land));
        assertEquals("LOW", text(R.id.alt_idle_highlow_textview));
        rotate("port");
        assertShown(R.id.ll_sys_report_title_screen_area, true);

        sendResult(tester, CombineReportTest.combinedResult(5, 1, 2, 1, 3, 3, "1", "3"));
        rotate("land");
        assertShown(R.id.ll_combine_report_title_screen_area_land, true);
        assertShown(R.id.ll_combine_report_title_screen_area, false);
        assertEquals("CALL-5", text(R.id.ct_tv_job_number_land));
        assertEquals("F4", text(R.id.ct_ss_code));
        rotate("port");
        assertShown(R.id.ll_combine_report_title_screen_area, true);
    }
}
