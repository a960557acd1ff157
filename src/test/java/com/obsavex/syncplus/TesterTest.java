/*
 * Exercises MainActivity's Bluetooth LE side through Robolectric shadows: Tester objects advertise
 * and accept connections, and the tests drive Home's scan list, manual and automatic connection,
 * About, the drawer and back navigation, and the Logger's file rotation. The @Before step grants
 * the scan, connect and location permissions and opens BatteryTestDB, whose tables record saved
 * and used testers. Auto-connect tests seed used testers before startApp, so the scan begun at
 * login has addresses to look for. A Tester must advertise before the scan that should see it, and
 * acceptConnection comes only after the app has opened its GATT connection.
 */
package com.obsavex.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Testers over Bluetooth LE on Home, auto-connect, About, the drawer, and the log.
 */
public class TesterTest extends AppTestBase {
    /**
     * The database instance the app itself uses; tests seed used testers in it and count its rows.
     */
    private BatteryTestDB db;

    @Before
    public void grantBluetooth() {
        // Granted before every test; the permission test then denies BLUETOOTH_SCAN again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        db = BatteryTestDB.getInstance(context());
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    private ListView testerList() {
        return (ListView) activity.findViewById(R.id.device_listview);
    }

    /**
     * Counts rows straight from the app's database, so the numbers are exactly what the app wrote.
     */
    private long rows(String table) {
        return android.database.DatabaseUtils.queryNumEntries(db.getWritableDatabase(), table);
    }

    @Test
    public void homeScansListsAndConnectsATester() {
        Tester tester = new Tester("00:11:22:33:44:55", "BT-TESTER-1").advertise();
        startApp();
        loginOnline();
        // Nothing is listed before the user starts a scan, even though the tester already
        // advertises.
        assertEquals(0, testerList().getAdapter().getCount());

        activity.tv_ScanText.performClick();
        idle();
        assertEquals(1, testerList().getAdapter().getCount());
        // The ListView's rows are not built on their own in the test; populateItems creates them
        // so getChildAt(0) returns a row.
        shadowOf(testerList()).populateItems();
        View row = testerList().getChildAt(0);
        assertEquals("BT-TESTER-1", ((TextView) row.findViewById(R.id.tv_tester_name)).getText().toString());

        // Clicking the row makes the app open a GATT connection; only then can acceptConnection
        // find a BluetoothGatt to answer on.
        row.performClick();
        tester.acceptConnection("FW 2.1", "SN-0042");
        idle();
        assertTrue(activity.getConnectStatus());
        shadowOf(testerList()).populateItems();
        assertEquals(activity.getString(R.string.tester_connected),
                ((TextView) testerList().getChildAt(0).findViewById(R.id.tv_tester_status)).getText().toString());
        // The Device Information reads that acceptConnection answers fill fwVer and SerialNumber.
        assertEquals("FW 2.1", activity.fwVer);
        assertEquals("SN-0042", activity.SerialNumber);

        // A second connection to the same tester is logged as used again but saved only once.
        activity.ibtn_AddTester.performClick();
        idle();
        // The list is populated again after the new scan so row 0 exists to be clicked.
        shadowOf(testerList()).populateItems();
        testerList().getChildAt(0).performClick();
        tester.acceptConnection("FW 2.1", "SN-0042");
        idle();
        assertEquals(1, rows(db.getSaveDeviceNameTABLE()));
        assertEquals(2, rows(db.getUsedBleDeviceTABLE()));
    }

    @Test
    public void websiteButtonOpensTheLink() {
        startApp();
        loginOnline();
        activity.findViewById(R.id.ibtn_visit_website_link).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.website.example/"), intent.getData());
    }

    @Test
    public void autoConnectReconnectsTheLastUsedTester() {
        // Both addresses are recorded as used, the first with 1000 and the second with 2000; the
        // tester saved with 2000 is the one expected to connect.
        db.saveUsedBleDeviceName(db.getWritableDatabase(), "00:11:22:33:44:01", "1000");
        db.saveUsedBleDeviceName(db.getWritableDatabase(), "00:11:22:33:44:02", "2000");
        new Tester("00:11:22:33:44:01", "OLD").advertise();
        Tester last = new Tester("00:11:22:33:44:02", "LAST").advertise();
        startApp();
        loginOnline();

        // No click is needed: login starts the auto-connect scan, which finds both advertised
        // testers and connects to one by itself.
        last.acceptConnection("FW", "SN");
        idle();
        assertTrue(activity.getConnectStatus());
        assertEquals("00:11:22:33:44:02", activity.GetConnectedAddress());
        // Once a tester is connected, the auto-connect scan is over.
        assertFalse(activity.IsAutoScanning);
    }

    @Test
    public void autoConnectTakesTheFirstFoundUsedTester() {
        db.saveUsedBleDeviceName(db.getWritableDatabase(), "00:11:22:33:44:01", "1000");
        db.saveUsedBleDeviceName(db.getWritableDatabase(), "00:11:22:33:44:02", "2000");
        Tester found = new Tester("00:11:22:33:44:01", "FOUND").advertise();
        startApp();
        // Set after startApp but before login, so the scan started at login uses this mode; only
        // the tester saved with 1000 advertises here, and it must be chosen.
        activity.AutoConnectType = 2;
        loginOnline();

        found.acceptConnection("FW", "SN");
        idle();
        assertEquals("00:11:22:33:44:01", activity.GetConnectedAddress());
    }

    @Test
    public void autoConnectWithNoUsedTesterDoesNotScan() {
        startApp();
        loginOnline();
        // With no used tester saved, login starts no scan at all.
        assertTrue(scanner().getActiveScans().isEmpty());
        assertFalse(activity.IsAutoScanning);
    }

    @Test
    public void autoConnectStartsWhenTheScanPermissionIsGiven() {
        // Denied before login, so auto-connect cannot start at login.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        db.saveUsedBleDeviceName(db.getWritableDatabase(), "00:11:22:33:44:09", "1000");
        startApp();
        loginOnline();
        assertFalse(activity.IsAutoScanning);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        // Request code 2 with a granted result is the callback that starts the postponed scan.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.BLUETOOTH_SCAN},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.IsAutoScanning);
    }

    @Test
    public void leavingHomeStopsTheAutoConnectScan() {
        db.saveUsedBleDeviceName(db.getWritableDatabase(), "00:11:22:33:44:09", "1000");
        startApp();
        loginOnline();
        assertTrue(activity.IsAutoScanning);
        // Exactly one scan runs while Home shows.
        assertEquals(1, scanner().getActiveScans().size());

        // Drawer position 1 opens About; leaving Home must stop the scan.
        openDrawerItem(1);
        assertTrue(shownFragment() instanceof AboutFragment);
        assertFalse(activity.IsAutoScanning);
        assertTrue(scanner().getActiveScans().isEmpty());
    }

    @Test
    public void aboutShowsVersionsAndPolicy() {
        // connectTester connects with firmware "FW 2.1" and serial "SN-0042", which About joins
        // into one line.
        connectTester();
        openDrawerItem(1);
        assertEquals(Protocol.Version, ((TextView) activity.findViewById(R.id.tv_about_screen_app_version_value)).getText());
        TextView firmware = (TextView) activity.findViewById(R.id.tv_about_screen_fw_version_value);
        assertEquals(View.VISIBLE, firmware.getVisibility());
        assertEquals("FW 2.1, SN-0042", firmware.getText().toString());
        WebView policy = (WebView) activity.findViewById(R.id.webv_privacy_policy);
        // The policy goes through loadDataWithBaseURL, so its text is read from the WebView
        // shadow, not from a URL.
        assertTrue(shadowOf(policy).getLastLoadDataWithBaseURL().data.contains("Privacy Policy"));
    }

    @Test
    public void aboutShowsTheFirmwareWhenItArrives() {
        Tester tester = new Tester("00:11:22:33:44:55", "BT-TESTER-1").advertise();
        startApp();
        loginOnline();
        activity.tv_ScanText.performClick();
        idle();
        // The connection is opened but not yet accepted, so About has no firmware yet and keeps
        // the value INVISIBLE, still taking its space.
        activity.ConnectTester(tester.device);

        openDrawerItem(1);
        TextView firmware = (TextView) activity.findViewById(R.id.tv_about_screen_fw_version_value);
        assertEquals(View.INVISIBLE, firmware.getVisibility());
        tester.acceptConnection("FW 3.0", "SN-7");
        idle();
        // The same view updates in place when the reads arrive while About is already shown.
        assertEquals(View.VISIBLE, firmware.getVisibility());
        assertEquals("FW 3.0, SN-7", firmware.getText().toString());
    }

    @Test
    public void aboutTitleLongPressOnAFreshInstallMailsNoLog() {
        // The stored account lets an offline login succeed; the positive button of the dialog
        // shown afterwards leads on to Home.
        db.saveUserAccount(db.getWritableDatabase(), "tech@example.com", "2", "C100", "S200");
        startApp();
        setOffline();
        login("tech@example.com", "whatever", false, true);
        dialogMessage();
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownFragment() instanceof Home_Fragment);
        assertEquals(0, mailedLogs().size());
    }

    @Test
    public void drawerBackArrowAndHomeButton() {
        startApp();
        loginOnline();
        openDrawerItem(1);
        assertTrue(shownFragment() instanceof AboutFragment);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Choosing an item checks it in the drawer list and closes the drawer.
        assertEquals(1, drawer.getCheckedItemPosition());
        assertEquals(View.GONE, drawer.getVisibility());
        openDrawerItem(0);
        assertTrue(shownFragment() instanceof Home_Fragment);
        assertEquals(0, drawer.getCheckedItemPosition());

        // Put on the back stack so the back arrow has an entry to pop.
        activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, new TermsAndConditions())
                .addToBackStack(null).commit();
        idle();
        activity.ibtn_BackArrow.performClick();
        idle();
        assertTrue(shownFragment() instanceof Home_Fragment);
        activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, new AboutFragment())
                .addToBackStack(null).commit();
        idle();
        activity.ibtn_GoToHome.performClick();
        idle();
        assertTrue(shownFragment() instanceof Home_Fragment);
        // The home button returns to Home and also empties the back stack, rather than popping one
        // entry.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void loggerWritesOnlyWithPermissionAndKeepsTwoFiles() throws Exception {
        // Without permission, append drops the line without creating the log folder.
        MainActivity.getPermission = false;
        Logger.append(Logger.eLogType.info, "T", "dropped");
        assertFalse(Logger.getLogFolder().exists());

        MainActivity.getPermission = true;
        Logger.append(Logger.eLogType.info, "T", "first line");
        File first = new File(Logger.getLogFolder(), "ca_log1.txt");
        assertTrue(first.length() > 0);

        // A second rotation replaces ca_log2 instead of adding ca_log3, so at most two files
        // exist.
        for (int round = 1; round <= 2; round++) {
            try (RandomAccessFile file = new RandomAccessFile(first, "rw")) {
                // Four bytes short of 5 MiB, 5,242,876 bytes, so the next append rotates: ca_log2
                // then holds exactly the padded file, so the new line was not written into it, and
                // ca_log1 restarts holding only that line.
                file.setLength(5 * 1024 * 1024 - 4);
            }
            Logger.append(Logger.eLogType.info, "T", "rotated " + round);
            assertEquals(2, Logger.getCountFiles());
            assertEquals(5 * 1024 * 1024 - 4, new File(Logger.getLogFolder(), "ca_log2.txt").length());
            assertTrue(first.length() < 100);
        }
        assertFalse(new File(Logger.getLogFolder(), "ca_log3.txt").exists());
        // getPermission is static, so it is reset for the tests that follow.
        MainActivity.getPermission = false;
    }
}
