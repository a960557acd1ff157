/*
 * Hosts every screen in content_frame: onCreate measures the screen, opens the test database,
 * registers for UploadService broadcasts and shows Login, and screens call back through the
 * CallbackInterface methods. A Bluetooth LE scan filtered on the tester service fills
 * mLeDeviceList, and a tap on a HomeAdapter row or an auto-connect match calls ConnectTester. Once
 * linked, the GATT callback reads firmware revision and serial number where present, then turns on
 * result notifications; each newline-ended result becomes a 47-column record, saved with session
 * values and opened in its report screen. Logout or a token broadcast clears the session, stops
 * UploadService if started and drops the link.
 */
package com.obsavex.syncplus;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavex.syncplus.network.RetrofitManager;
import com.obsavex.syncplus.network.Signin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start and the hub of the app: it hosts every screen in content_frame, owns the action bar,
 * the drawer list, the dialog kit, the login session and the Bluetooth LE link to the tester.
 */
public class MainActivity extends Activity implements Login.CallbackInterface, Home_Fragment.CallbackInterface,
        AboutFragment.CallbackInterface, Battery_Test_Report_Fragment.CallbackInterface,
        CombineTestReportFragment.CallbackInterface, System_Test_Report_Fragment.CallbackInterface {
    private static final String TAG = "MainActivity";
    // When this many records are kept, the 300 oldest uploaded ones make room.
    private static final int MAX_TEST_RECORD = 2000;

    /**
     * Set to this in onCreate, so it points at the most recently created instance.
     */
    public static MainActivity mMainActivity;

    // Screen metrics, whatever the orientation: the short side is the width.
    public static int mWidthPixels;
    public static int mHeightPixels;
    // Layout sizes are designed for a 360 dp wide portrait and a 640 dp wide landscape screen.
    public static double mAutoScalePCT_Width_Port = 1;
    /**
     * Both factors stay 1 until onCreate computes them; AutoSizing reads the portrait one.
     */
    public static double mAutoScalePCT_Width_Land = 1;
    /**
     * Rescaled in onCreate by the portrait factor, e.g. 18 × 1.2 = 21.6.
     */
    public static float fCustomDialogButtonSize = 18;

    /**
     * Set in onCreate: true from Android Q on, otherwise whether WRITE_EXTERNAL_STORAGE is already
     * granted.
     */
    public static boolean getPermission = false;
    /**
     * onAttachFragment starts UploadService only while this is true; a successful password change
     * with bGoToHome sets it and logout clears it.
     */
    public static boolean bl_onlineMode = false;
    public static volatile boolean bl_isUploading = false;
    /**
     * Sent as a Bearer header with the password change and set to null on logout.
     */
    public static String token;

    // Packets the report screens prepare for a printer that takes them over Bluetooth LE.
    public static byte[] SendPacket1, SendPacket2, SendPacket3;
    /**
     * Three slots, each starting as null.
     */
    public static byte[][] LastSendPrinterData = new byte[3][];

    /**
     * The ordinals must match the drawer adapter's order, 0 Home and 1 About, since both the click
     * handler and SetDrawerListBG go by ordinal.
     */
    public enum DrawerListItem {
        HOME, ABOUT
    }

    public PrefManager prefManager;
    /**
     * Read once in onCreate from the GPS provider's enabled state.
     */
    public boolean gps;
    /**
     * True only when onCreate found both the account and the password extras; toolBoxEmail and
     * toolBoxPassword then hold them.
     */
    public boolean bOpenByToolbox;
    public String toolBoxEmail, toolBoxPassword;

    // Session
    public String sCurrentLoginAccount;
    /**
     * ClubId and StationId are copied into every saved test record; SetLogoutProcess sets all four
     * to null.
     */
    public String ClubId, StationId, sAccountLevel, sTechId;
    public boolean bEnableCallId;
    /**
     * Keeps UploadService from being started twice: set when onAttachFragment starts it, cleared
     * when logout stops it.
     */
    private boolean bUploadServiceStarted = false;

    // Action bar and drawer
    public TextView tv_OpenDrawer, tv_ScanText, tv_DeleteAll;
    public ImageButton ibtn_AddTester, ibtn_BackArrow, ibtn_GoToHome;
    private ImageView iv_UploadStatus;
    /**
     * Opened and closed only by switching its visibility between VISIBLE and GONE.
     */
    private ListView mDrawerList;

    // Dialog kit
    public AlertDialog.Builder CustomAlertDialogBuilder, CustomProgressDialogBuilder;
    /**
     * Belongs to the latest alert built by SetCustomAlertDialog; each build replaces it and the
     * title and content views, so a caller fills them right after building.
     */
    public View CustomAlertDialogView;
    public TextView tv_CustomDialogTitle, tv_CustomDialogContent, tv_CustomProgressDialogContent;
    /**
     * CancelAllDialogDisplay dismisses whichever of these is showing.
     */
    public AlertDialog aCustomProgressDialog, LogInErrorDialog, RegistrationErrorDialog, DisconnectPrintDevice,
            DeviceNotFoundDialog, NoticeDialog;

    // Report state
    public boolean IsJustShowWhenRecordFull = false;
    /**
     * Filled only when a result could not be saved: "0" followed by its 47 column values, 48
     * entries, so the report can show it without the database.
     */
    public ArrayList<String> ParameterListForNonsaveData = new ArrayList<String>();
    /**
     * The millisecond time written as column 22 of the last received result.
     */
    private String sSelectedRecordTime;
    /**
     * Stored by SetStartTestInfo and cleared by ResetTestParameterForPopOutDialog; nothing else in
     * this file reads these two.
     */
    private SetTestParameter.StartTestType mStartTestType;
    private byte[] StartTestParameter;

    // Testers over Bluetooth LE
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Testers heard by scans, one entry per address, in the order first heard; HomeAdapter reads
     * this list directly and this file only adds to it.
     */
    public final ArrayList<BluetoothDevice> mLeDeviceList = new ArrayList<BluetoothDevice>();
    /**
     * True during the 10 s of a manual scan, so the end of an auto-connect window does not stop
     * that scan.
     */
    public boolean IsScanClick = false;
    /**
     * True while an auto-connect scan window is open.
     */
    public boolean IsAutoScanning = false;
    /**
     * Set when a scan result matched, so further results of the same window don't start a second
     * connection.
     */
    public boolean IsAutoConnecting = false;
    public boolean isAutoConnectionAvailable = true;
    // 1 reconnects the last used tester, 2 the first found tester of the used list.
    public int AutoConnectType = 1;
    /**
     * Set when About opens from the drawer; OnTesterInfoRead passes firmware and serial to About
     * only while it is true.
     */
    public boolean IsRequiringFirmwareVersion = false;
    /**
     * Read from the tester's device information service after connecting and written into every
     * saved record, as columns 37 and 35.
     */
    public String fwVer = "", SerialNumber = "";
    /**
     * Target of AutoConnectType 1; while it is null, SearchingLastUsedDeviceForAutoConnect starts
     * no scan.
     */
    private String sAutoConnectAddress;
    /**
     * Addresses that AutoConnectType 2 accepts.
     */
    private ArrayList<String> mAutoConnectList = new ArrayList<String>();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The one current GATT client; the disconnect callback compares against it, so events from a
     * replaced client are ignored.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set as soon as a connection is tried, before the link is up, so bConnected, not this field,
     * tells whether a tester is connected.
     */
    private BluetoothDevice mConnectedDevice;
    private boolean bConnected = false;
    /**
     * Holds notification text not yet ended by a newline; ConnectTester empties it, so a half line
     * from the previous tester is not joined to the next one.
     */
    private final StringBuilder mResultBuffer = new StringBuilder();

    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The short side is taken as width and the long side as height, so the values don't depend
        // on the orientation at start.
        mWidthPixels = Math.min(dm.widthPixels, dm.heightPixels);
        mHeightPixels = Math.max(dm.widthPixels, dm.heightPixels);
        // Example: a 1080 px short side at density 3 is 360 dp, factor 1.0; at density 2.625 it is
        // about 411 dp, factor about 1.14.
        mAutoScalePCT_Width_Port = mWidthPixels / dm.density / 360.0;
        // Example: a 1920 px long side at density 3 is 640 dp, factor 1.0.
        mAutoScalePCT_Width_Land = mHeightPixels / dm.density / 640.0;
        fCustomDialogButtonSize = (float) (18 * mAutoScalePCT_Width_Port);

        prefManager = new PrefManager(this);
        btDB = BatteryTestDB.getInstance(this);
        // This one writable handle is handed to the screens through getSQLiteDataBase.
        btSqliteDB = btDB.getWritableDatabase();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // From Q on, the app writes its own external folder without asking.
        getPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // The Toolbox app starts this app with the account to log in with.
        Intent intent = getIntent();
        // Both extras must be present; with only one, the start is treated as a normal launch.
        if (intent.getStringExtra("account") != null && intent.getStringExtra("password") != null) {
            bOpenByToolbox = true;
            toolBoxEmail = intent.getStringExtra("account");
            toolBoxPassword = intent.getStringExtra("password");
        }

        SetActionBar();
        setContentView(R.layout.activity_main);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // Position 0 is Home and 1 is About, matching the DrawerListItem ordinals.
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1,
                new String[]{getString(R.string.drawer_home), getString(R.string.drawer_about)}));
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            HideDrawerList();
            // Any position other than Home opens About and sets IsRequiringFirmwareVersion so the
            // version read reaches it.
            if (position == DrawerListItem.HOME.ordinal()) {
                ShowFragment(new Home_Fragment());
            } else {
                IsRequiringFirmwareVersion = true;
                ShowFragment(new AboutFragment());
            }
        });

        SetCustomProgressDialog();
        // Created but not shown, so the field is non-null from the start;
        // DiaplayCustomProgressDialog builds a fresh one each time.
        aCustomProgressDialog = CustomProgressDialogBuilder.create();

        IntentFilter filter = new IntentFilter();
        filter.addAction(UploadService.IMG_HIDE);
        filter.addAction(UploadService.IMG_NO_NETWORK);
        filter.addAction(UploadService.IMG_UPLOADING);
        filter.addAction(UploadService.RESET_UI);
        filter.addAction(UploadService.TOKEN_OVERDUE);
        filter.addAction(UploadService.TOKEN_MISSING);
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so it gets
        // broadcasts only from within this app; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUploadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUploadReceiver, filter);
        }

        // Each creation, a recreate included, starts at Login with an empty back stack.
        setLoginView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(mUploadReceiver);
        CloseAutoConnectionLeSCAN();
        // Removes pending scan stops and posted callbacks so none runs on the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        super.onDestroy();
    }

    private void SetActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_bar, null)));
        // Inflated with no parent; the LayoutParams given to setCustomView make it fill the bar.
        View bar = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.action_bar, null);
        actionBar.setCustomView(bar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));

        tv_OpenDrawer = (TextView) bar.findViewById(R.id.tv_open_drawer);
        ibtn_BackArrow = (ImageButton) bar.findViewById(R.id.ibtn_back_arrow);
        ibtn_GoToHome = (ImageButton) bar.findViewById(R.id.ibtn_go_to_home);
        iv_UploadStatus = (ImageView) bar.findViewById(R.id.iv_upload_status);
        tv_DeleteAll = (TextView) bar.findViewById(R.id.tv_delete_all);
        tv_ScanText = (TextView) bar.findViewById(R.id.tv_scan_text);
        ibtn_AddTester = (ImageButton) bar.findViewById(R.id.ibtn_add_tester);

        // The drawer icon toggles the list between shown and gone.
        tv_OpenDrawer.setOnClickListener(v ->
                mDrawerList.setVisibility(mDrawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        ibtn_BackArrow.setOnClickListener(v -> getBackAction());
        ibtn_GoToHome.setOnClickListener(v -> {
            // Every back-stacked screen is removed first, so Back from Home does not return to
            // them.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ShowFragment(new Home_Fragment());
        });
        tv_ScanText.setOnClickListener(v -> ScanTester());
        // The scan text and the add button both start the same manual scan.
        ibtn_AddTester.setOnClickListener(v -> ScanTester());
    }

    /**
     * Not added to the back stack, so Back does not return to the replaced screen.
     */
    private void ShowFragment(Fragment fragment) {
        // Also called from server replies, which may come while the app is in the background.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    private Fragment GetShownFragment() {
        return getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Example: 48 px at density 3 is 16 dp.
     */
    public static float pxToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Type 2 is the Bluetooth scan permissions. Returns whether they are already given; if not,
     * they are requested.
     */
    public boolean checkPermission(int iType) {
        String[] permissions;
        // From Android 12, scanning and connecting need BLUETOOTH_SCAN and BLUETOOTH_CONNECT
        // besides fine location; before that, fine location alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // Only the permissions not yet granted are requested.
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // iType becomes the request code, which onRequestPermissionsResult does not check.
        requestPermissions(missing.toArray(new String[0]), iType);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty answer means the request was not asked, as when another was still open.
        boolean bGranted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every entry must be granted; one denial makes the whole answer false.
            bGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Only Home resumes its auto connection after a grant; a manual scan that was stopped for
        // the request is not started again.
        if (bGranted && GetShownFragment() instanceof Home_Fragment) {
            ((Home_Fragment) GetShownFragment()).StartAutoConnection();
        }
    }

    // ===================== Dialog kit =====================

    public void SetCustomAlertDialog() {
        // Each call makes a new builder and view and replaces the shared fields, so buttons set on
        // an earlier builder don't carry over.
        CustomAlertDialogBuilder = new AlertDialog.Builder(this);
        CustomAlertDialogView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        tv_CustomDialogTitle = (TextView) CustomAlertDialogView.findViewById(R.id.tv_custom_dialog_title);
        tv_CustomDialogContent = (TextView) CustomAlertDialogView.findViewById(R.id.tv_custom_dialog_content);
        CustomAlertDialogBuilder.setView(CustomAlertDialogView);
    }

    /**
     * The alert dialog with an input field, et_dialog_input, under its message.
     */
    public void SetSendEmailAlertDialog() {
        SetCustomAlertDialog();
        // Shown only here; a plain alert keeps the layout's own visibility for the field.
        CustomAlertDialogView.findViewById(R.id.et_dialog_input).setVisibility(View.VISIBLE);
    }

    public void SetCustomProgressDialog() {
        CustomProgressDialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        tv_CustomProgressDialogContent = (TextView) view.findViewById(R.id.tv_custom_progress_dialog_content);
        CustomProgressDialogBuilder.setView(view);
    }

    /**
     * Each call builds and shows a new non-cancelable dialog and stores it in
     * aCustomProgressDialog, replacing the reference to any earlier one.
     */
    public void DiaplayCustomProgressDialog(String sMessage) {
        SetCustomProgressDialog();
        tv_CustomProgressDialogContent.setText(sMessage);
        aCustomProgressDialog = CustomProgressDialogBuilder.create();
        aCustomProgressDialog.setCancelable(false);
        aCustomProgressDialog.show();
    }

    /**
     * A one-button notice; its OK only closes it.
     */
    private void ShowNoticeMsg(int iMessage) {
        // Uses NoticeDialog, so a notice built later replaces the reference to one still open.
        SetCustomAlertDialog();
        tv_CustomDialogTitle.setText(R.string.Notice);
        tv_CustomDialogContent.setText(iMessage);
        CustomAlertDialogBuilder.setPositiveButton(R.string.ok, new DismissOnlyClickListener(this));
        NoticeDialog = CustomAlertDialogBuilder.create();
        NoticeDialog.setOnShowListener(new PositiveButtonStyler(this));
        NoticeDialog.show();
    }

    public void CancelAllDialogDisplay() {
        for (AlertDialog dialog : new AlertDialog[]{aCustomProgressDialog, LogInErrorDialog, RegistrationErrorDialog,
                DisconnectPrintDevice, DeviceNotFoundDialog, NoticeDialog, DialogHelper.noticeAlertDialog}) {
            // Null entries and dialogs not showing are skipped, so this can run at any time.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // ===================== Session =====================

    @Override
    public void SetLoginAccount(String LoginAccount) {
        sCurrentLoginAccount = LoginAccount;
    }

    public String GetCurrentLoginAccount() {
        return sCurrentLoginAccount;
    }

    /**
     * Asks for a new password and sends it; when the server takes it, Home opens online, as after
     * a normal login if bGoToHome.
     */
    public void ModifyPasswordMsg(final String sAccount, String sMessage, final boolean bGoToHome) {
        // The password dialog is the alert with its input field shown.
        SetSendEmailAlertDialog();
        tv_CustomDialogTitle.setText(R.string.Notice);
        tv_CustomDialogContent.setText(sMessage);
        final EditText etPassword = (EditText) CustomAlertDialogView.findViewById(R.id.et_dialog_input);
        // Masks the typed characters as a password.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setHint(R.string.new_password);
        CustomAlertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The account and the typed password go as a Signin body, with the current token as
            // Bearer.
            Signin signin = new Signin(sAccount, etPassword.getText().toString());
            RetrofitManager.getInstance().getAPI().postChangePw("Bearer " + token, signin).enqueue(new Callback<Signin>() {
                @Override
                public void onResponse(Call<Signin> call, Response<Signin> response) {
                    // Reply handling is posted to mHandler so the dialog and fragment work runs on
                    // the main thread.
                    mHandler.post(() -> {
                        // Success needs an HTTP success, a body, and a result of 1; any other
                        // reply shows the retest_for_db notice, and a success with bGoToHome false
                        // changes nothing.
                        if (response.isSuccessful() && response.body() != null && response.body().getResult() == 1) {
                            if (bGoToHome) {
                                bl_onlineMode = true;
                                ShowFragment(new Home_Fragment());
                            }
                        } else {
                            ShowNoticeMsg(R.string.retest_for_db);
                        }
                    });
                }

                @Override
                public void onFailure(Call<Signin> call, Throwable t) {
                    mHandler.post(() -> ShowNoticeMsg(R.string.please_check_net));
                }
            });
        });
        LogInErrorDialog = CustomAlertDialogBuilder.create();
        LogInErrorDialog.setOnShowListener(new PositiveButtonStyler(this));
        // Not cancelable, so the dialog closes only through its OK button.
        LogInErrorDialog.setCancelable(false);
        LogInErrorDialog.show();
    }

    /**
     * Ends the session: the token and account go, the upload stops and the tester is let go.
     */
    public void SetLogoutProcess(View view) {
        // The view argument is not read.
        token = null;
        sCurrentLoginAccount = null;
        ClubId = StationId = sAccountLevel = sTechId = null;
        bEnableCallId = false;
        bl_onlineMode = false;
        // Stops UploadService only if this activity started it, and clears the flag so the next
        // online Home starts it again.
        if (bUploadServiceStarted) {
            bUploadServiceStarted = false;
            stopService(new Intent(this, UploadService.class));
        }
        CloseAutoConnectionLeSCAN();
        if (mBluetoothGatt != null) {
            // Disconnected and closed, then set to null, so a late disconnect event for it fails
            // the gatt == mBluetoothGatt check and later calls skip it.
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        bConnected = false;
        mConnectedDevice = null;
    }

    public void setLoginView() {
        // The whole back stack is cleared so Back cannot return to screens of the old session.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ShowFragment(new Login());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Home opening online is the end of an online login: the background upload starts.
        if (fragment instanceof Home_Fragment && bl_onlineMode && !bUploadServiceStarted) {
            // The flag is set before starting, so a later Home attach in the same session does not
            // start the service again.
            bUploadServiceStarted = true;
            startService(new Intent(this, UploadService.class));
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    private final BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UploadService.IMG_UPLOADING.equals(action)) {
                iv_UploadStatus.setImageResource(R.drawable.ic_uploading);
                iv_UploadStatus.setVisibility(View.VISIBLE);
            } else if (UploadService.IMG_NO_NETWORK.equals(action)) {
                iv_UploadStatus.setImageResource(R.drawable.ic_no_network);
                iv_UploadStatus.setVisibility(View.VISIBLE);
            } else if (UploadService.IMG_HIDE.equals(action)) {
                iv_UploadStatus.setVisibility(View.GONE);
            } else if (UploadService.RESET_UI.equals(action)) {
                // The shown screen refreshes itself only if it extends BaseFragment.
                Fragment fragment = GetShownFragment();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).reSetUI();
                }
            } else {
                // The only actions left in the filter are TOKEN_OVERDUE and TOKEN_MISSING: both
                // log out and return to Login, and dialogs are dismissed before the notice is
                // shown so the notice stays up.
                SetLogoutProcess(null);
                CancelAllDialogDisplay();
                setLoginView();
                ShowNoticeMsg(UploadService.TOKEN_OVERDUE.equals(action) ? R.string.token_overdue : R.string.token_missing);
            }
        }
    };

    // ===================== Navigation =====================

    @Override
    public MainActivity getMainActivity() {
        return this;
    }

    @Override
    public BatteryTestDB getBatteryTestDataBase() {
        return btDB;
    }

    @Override
    public SQLiteDatabase getSQLiteDataBase() {
        return btSqliteDB;
    }

    @Override
    public void HideActionBar_DrawerList() {
        getActionBar().hide();
        HideDrawerList();
    }

    @Override
    public void ShowActionBar_DrawerList() {
        getActionBar().show();
        HideDrawerList();
    }

    public void ShowActionBar() {
        getActionBar().show();
    }

    public void HideDrawerList() {
        mDrawerList.setVisibility(View.GONE);
    }

    @Override
    public void SetDrawerListBG(DrawerListItem mSelectedItem) {
        // Marks the drawer row by ordinal, which relies on the adapter having Home first and About
        // second.
        mDrawerList.setItemChecked(mSelectedItem.ordinal(), true);
    }

    public void SetStartTestInfo(SetTestParameter.StartTestType mStartTestType, byte[] StartTestParameter) {
        this.mStartTestType = mStartTestType;
        this.StartTestParameter = StartTestParameter;
    }

    public void ResetTestParameterForPopOutDialog() {
        mStartTestType = null;
        StartTestParameter = null;
    }

    public String getTestSystemStatus() {
        // bConnected turns true only after the GATT reports connected, so a connection still in
        // progress reads as not connected.
        return getString(bConnected ? R.string.tester_connected : R.string.tester_not_connected);
    }

    public void changeToTab2() {
        // The app has no tabs.
    }

    public void SendPrintOut(String CurrentModelName, String CurrentSerialNumber, String CalibrationDate,
                             String VinNumber, String TestingDate, String UserName, String BatteryType,
                             String SOCPercentage, String SOCValue, String SOHPercentage, String CCA,
                             String SOCVoltage, String OCV, String BatteryRipple, String ChargingVoltage,
                             String AlternatorIdle, String AlternatorIdleRank, String AlternatorLoad,
                             String AlternatorLoadRank, String SystemCode, String SystemNumber,
                             String PrinterBluetoothAddress, int PaperWidth) {
        // Reports print through the Citizen and DPP printers themselves.
    }

    public void getBackAction() {
        // Pops one entry; in this file only the report transaction is added to the back stack, and
        // with an empty stack nothing happens.
        getFragmentManager().popBackStack();
    }

    public String getSelectedRecordTime() {
        return sSelectedRecordTime;
    }

    /**
     * Whether the report was opened from a records list; this app opens reports only after a test.
     */
    public boolean getReportShowingPage() {
        return false;
    }

    public void cancelReportShowing() {
    }

    public String getLocalUTCFormat(long lTime) {
        // ZZZZZ writes the zone offset with a colon, e.g. a zone eight hours ahead of UTC ends the
        // string with +08:00.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        sdFormatter.setTimeZone(TimeZone.getDefault());
        return sdFormatter.format(new Date(lTime));
    }

    // ===================== Testers over Bluetooth LE =====================

    public boolean getConnectStatus() {
        return bConnected;
    }

    /**
     * The address of the connected tester, or null.
     */
    public String GetConnectedAddress() {
        // Checks bConnected first, since mConnectedDevice is set as soon as a connection is tried
        // and may be null before that.
        return bConnected ? mConnectedDevice.getAddress() : null;
    }

    private void ScanTester() {
        // Without every permission the request is made and no scan starts.
        if (!checkPermission(2)) {
            return;
        }
        // IsScanClick stops CloseAutoConnectionLeSCAN from ending this scan early.
        IsScanClick = true;
        StartLeScan();
        // After Delay_10_Second the scan stops unless an auto-connect window is open, which then
        // owns the stop; the manual flag clears either way.
        mHandler.postDelayed(() -> {
            if (!IsAutoScanning) {
                StopLeScan();
            }
            IsScanClick = false;
        }, Protocol.Delay_10_Second);
    }

    private void StartLeScan() {
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        // getBluetoothLeScanner returns null while Bluetooth is off; then nothing is scanned.
        if (scanner == null) {
            return;
        }
        // Stopping first restarts a scan already running with this callback rather than trying to
        // register the same callback twice.
        scanner.stopScan(mScanCallback);
        // Only devices advertising the tester's service UUID are reported.
        List<ScanFilter> filters = Collections.singletonList(
                new ScanFilter.Builder().setServiceUuid(new ParcelUuid(Protocol.TESTER_SERVICE_UUID)).build());
        scanner.startScan(filters, new ScanSettings.Builder().build(), mScanCallback);
    }

    private void StopLeScan() {
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // A device counts as new only if no listed tester has the same address.
            boolean bNew = true;
            for (BluetoothDevice known : mLeDeviceList) {
                bNew &= !known.getAddress().equals(device.getAddress());
            }
            if (bNew) {
                mLeDeviceList.add(device);
                // Home's list is refreshed only when a tester is added.
                RefreshTesterList();
            }
            // Auto connection takes the first match of an open window: type 1 wants
            // sAutoConnectAddress, type 2 any address in mAutoConnectList. Example: type 2 with
            // list [A, B] connects to whichever of A or B is heard first.
            if (IsAutoScanning && !IsAutoConnecting
                    && ((AutoConnectType == 1 && device.getAddress().equals(sAutoConnectAddress))
                    || (AutoConnectType == 2 && mAutoConnectList.contains(device.getAddress())))) {
                IsAutoConnecting = true;
                ConnectTester(device);
            }
        }
    };

    private void RefreshTesterList() {
        Fragment fragment = GetShownFragment();
        // Home is refreshed only while its view exists.
        if (fragment instanceof Home_Fragment && fragment.getView() != null) {
            ((Home_Fragment) fragment).reSetUI();
        }
    }

    public void SetAutoConnectAddress(String sAddress) {
        sAutoConnectAddress = sAddress;
    }

    public void SearchingLastUsedDeviceForAutoConnect() {
        // Needs SetAutoConnectAddress to have been called first.
        if (sAutoConnectAddress == null) {
            return;
        }
        StartAutoScan();
    }

    public void SearchingFirstFindedDeviceForAutoConnect(ArrayList<String> listUsedDevices, boolean bStartScan) {
        // The list is kept even when bStartScan is false; the scan callback reads it whenever
        // AutoConnectType is 2.
        mAutoConnectList = listUsedDevices;
        if (bStartScan) {
            StartAutoScan();
        }
    }

    private void StartAutoScan() {
        // IsAutoConnecting is cleared so this window can connect once; the window closes after
        // Delay_10_Second.
        IsAutoScanning = true;
        IsAutoConnecting = false;
        StartLeScan();
        mHandler.postDelayed(this::CloseAutoConnectionLeSCAN, Protocol.Delay_10_Second);
    }

    public void CloseAutoConnectionLeSCAN() {
        IsAutoScanning = false;
        // A manual scan is left running while IsScanClick is set; mBluetoothAdapter can be null
        // because getAdapter returns null without Bluetooth hardware.
        if (!IsScanClick && mBluetoothAdapter != null) {
            StopLeScan();
        }
    }

    /**
     * Connects to a tester, letting go of the one connected before.
     */
    public void ConnectTester(BluetoothDevice device) {
        // Ends an auto-connect window before connecting.
        CloseAutoConnectionLeSCAN();
        IsScanClick = false;
        // Stops the scan directly too, because the call above skipped the stop while IsScanClick
        // was still true.
        StopLeScan();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // bConnected stays false until the new client reports connected.
        bConnected = false;
        mConnectedDevice = device;
        mResultBuffer.setLength(0);
        // autoConnect false asks for a direct connection; GATT callbacks come on a Binder thread,
        // hence the posts to mHandler.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
    }

    private void OnTesterConnected() {
        // Runs on the main thread through mHandler.
        bConnected = true;
        String sAddress = mConnectedDevice.getAddress();
        // The tester's name is stored only the first time its address is seen, while the
        // used-device entry gets the current time on each connection.
        if (DatabaseUtils.queryNumEntries(btSqliteDB, btDB.getSaveDeviceNameTABLE(),
                btDB.getSaveDeviceNameAddress() + " = ?", new String[]{sAddress}) == 0) {
            btDB.saveBleDeviceName(btSqliteDB, sAddress, mConnectedDevice.getName());
        }
        btDB.saveUsedBleDeviceName(btSqliteDB, sAddress, String.valueOf(System.currentTimeMillis()));
        RefreshTesterList();
    }

    private void OnTesterInfoRead() {
        Fragment fragment = GetShownFragment();
        // About gets the values only if it is the shown screen and was opened from the drawer.
        if (IsRequiringFirmwareVersion && fragment instanceof AboutFragment) {
            ((AboutFragment) fragment).SetFirmwareVersion(fwVer + ", " + SerialNumber);
        }
    }

    @SuppressWarnings("deprecation")
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // State changes go to the main thread, while service discovery is started at once from
            // the callback thread.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mHandler.post(MainActivity.this::OnTesterConnected);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only the current client's disconnect counts; one from a replaced client is
                // ignored.
                mHandler.post(() -> {
                    if (gatt == mBluetoothGatt) {
                        bConnected = false;
                        RefreshTesterList();
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The reads run one after another: firmware first, and if that read can't start,
            // straight to enabling notifications.
            if (!ReadInfo(gatt, Protocol.FIRMWARE_REVISION_UUID)) {
                EnableResultNotification(gatt);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A null value is taken as "", and surrounding whitespace is trimmed.
            String sValue = characteristic.getValue() == null ? ""
                    : new String(characteristic.getValue(), StandardCharsets.UTF_8).trim();
            if (Protocol.FIRMWARE_REVISION_UUID.equals(characteristic.getUuid())) {
                fwVer = sValue;
                // When the serial number read starts, this returns and the serial's own callback
                // finishes the chain; otherwise About is updated and notifications are enabled
                // from here.
                if (ReadInfo(gatt, Protocol.SERIAL_NUMBER_UUID)) {
                    return;
                }
            } else {
                SerialNumber = sValue;
            }
            mHandler.post(MainActivity.this::OnTesterInfoRead);
            EnableResultNotification(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only the test result characteristic feeds the result buffer.
            if (Protocol.TEST_RESULT_UUID.equals(characteristic.getUuid())) {
                ReceiveResultPacket(characteristic.getValue());
            }
        }
    };

    @SuppressWarnings("deprecation")
    private boolean ReadInfo(BluetoothGatt gatt, java.util.UUID uuid) {
        // False when the device information service or the characteristic is missing, or the read
        // could not start; callers then go to the next step.
        BluetoothGattService service = gatt.getService(Protocol.DEVICE_INFORMATION_UUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(uuid);
        return characteristic != null && gatt.readCharacteristic(characteristic);
    }

    @SuppressWarnings("deprecation")
    private void EnableResultNotification(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(Protocol.TESTER_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(Protocol.TEST_RESULT_UUID);
        if (characteristic == null) {
            return;
        }
        // Both steps are needed: setCharacteristicNotification enables delivery on the phone, and
        // writing ENABLE_NOTIFICATION_VALUE to the descriptor tells the tester to send.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Protocol.CLIENT_CONFIG_UUID);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Joins the notifications of one result up to its "\n".
     */
    private void ReceiveResultPacket(byte[] packet) {
        if (packet == null) {
            return;
        }
        // Runs on the GATT callback thread, appending each packet's text as it comes.
        mResultBuffer.append(new String(packet, StandardCharsets.UTF_8));
        int iEnd;
        // A packet may end mid-line or hold several lines: each complete line is posted to the
        // main thread in order and the rest waits. Example: a buffer of "a,b\nc," posts "a,b" and
        // keeps "c,".
        while ((iEnd = mResultBuffer.indexOf("\n")) >= 0) {
            final String sLine = mResultBuffer.substring(0, iEnd);
            mResultBuffer.delete(0, iEnd + 1);
            mHandler.post(() -> ReceiveTestResult(sLine));
        }
    }

    /**
     * One result is the values of TEST_RECORD_TEBLE's columns 1 to 47, comma-separated. The record
     * is saved with the columns the app owns, and the report for its test type opens; when it
     * can't be saved, the report shows it from memory.
     */
    private void ReceiveTestResult(String sLine) {
        // The limit of -1 keeps trailing empty fields, so a line ending in commas still counts
        // them: "x,," splits into 3 items, not 1.
        String[] saryValue = sLine.split(",", -1);
        // Anything but exactly 47 fields is logged and dropped.
        if (saryValue.length != 47) {
            Log.e(TAG, "not a test result: " + sLine);
            return;
        }
        String[] v = new String[47];
        for (int i = 0; i < 47; i++) {
            // An empty call id (column 20) or VIN (column 21) stays "": the printers and the upload take it as none.
            v[i] = saryValue[i].isEmpty() && i != 19 && i != 20 ? null : saryValue[i];
        }
        // v[i] holds column i + 1
        String sTime = String.valueOf(System.currentTimeMillis());
        // These columns are overwritten with what the app knows, whatever the tester sent: time
        // (22), tester name, account, "0" for column 28, club, station, serial, protocol version
        // and firmware.
        v[21] = sTime;
        v[22] = mConnectedDevice.getName();
        v[23] = sCurrentLoginAccount;
        v[27] = "0";
        v[28] = ClubId;
        v[29] = StationId;
        v[34] = SerialNumber;
        v[35] = Protocol.Version;
        v[36] = fwVer;

        // Checked before each save, so the table is trimmed only when it already holds the
        // maximum.
        if (btDB.getProfilesCount(btDB.getTestRecordTABLE()) >= MAX_TEST_RECORD) {
            btDB.delete300Record(btSqliteDB, btDB.getTestRecordTABLE(), btDB.getUpload_status(), "1");
        }
        boolean bSaved = btDB.saveTestRecord(btSqliteDB, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
                v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23],
                v[24], v[25], v[26], v[27], v[28], v[29], v[30], v[31], v[32], v[33], v[34], v[35], v[36], v[37],
                v[38], v[39], v[40], v[41], v[42], v[43], v[44], v[45], v[46]);
        // A failed save sets the record-full flag and leaves the values in
        // ParameterListForNonsaveData; a successful save leaves that list empty.
        IsJustShowWhenRecordFull = !bSaved;
        ParameterListForNonsaveData = new ArrayList<String>();
        if (!bSaved) {
            ParameterListForNonsaveData.add("0");
            Collections.addAll(ParameterListForNonsaveData, v);
        }
        // The same time string as column 22 of the record just handled.
        sSelectedRecordTime = sTime;

        // Column 1 holds the test type; an unknown type saves the record but opens no report.
        Fragment report = NewReportFragment(v[0]);
        if (report != null) {
            // A report already shown gives way first: the reports look up their views in the
            // whole window, so only one report may be on it.
            getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Added to the back stack, so Back or getBackAction removes the report and brings back
            // the screen it replaced.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, report).addToBackStack(null).commit();
        }
    }

    /**
     * The report screen for a record's test type.
     */
    private Fragment NewReportFragment(String sTestType) {
        // A null type is mapped to "", since a switch on a null String throws; "0", "2" and "3"
        // open the battery report, "1" the system report, "5" and "6" the combined one, and any
        // other type gets none.
        switch (sTestType == null ? "" : sTestType) {
            case "0":
            case "2":
            case "3":
                return new Battery_Test_Report_Fragment();
            case "1":
                return new System_Test_Report_Fragment();
            case "5":
            case "6":
                return new CombineTestReportFragment();
            default:
                return null;
        }
    }
}
