/*
 * Uploads locally stored battery test records that are not yet sent to a cloud endpoint as form
 * posts, from a background service. Each start command starts a worker thread that loops while
 * this app's package is on top: with online mode set and a connection present it runs upload(),
 * then pauses and repeats. upload() queries rows whose upload status is 0. For each row it first
 * calls DecodeBatteryTestResult(), which turns the row under mCursor into the sCloud_* fields, and
 * then builds the form from those fields, so decoding must always come first. An accepted row is
 * marked 1 and a row without a login account is marked 2, while token errors stop the service.
 * State changes reach the rest of the app only as broadcast intents whose actions are the public
 * constants.
 */
package com.obsavex.syncplus;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {

    /**
     * Both database references are set in each onStartCommand, not in onCreate, so upload()
     * depends on a start command having run before the worker thread reaches it.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    /**
     * Obtained in onCreate and read by checkActivity on every loop pass.
     */
    private ActivityManager am;
    /**
     * Shared by upload() and DecodeBatteryTestResult(): the decoder reads whatever row the cursor
     * points at, so the cursor must be positioned before each decode. It is closed at the end of
     * every upload() pass.
     */
    private Cursor mCursor = null;
    private Thread uploadThread;
    /**
     * Loop flag for both the outer worker loop and the per-row loop in upload(). onStartCommand
     * sets it. The offline branch, the top-activity check, the token errors and onDestroy clear
     * it.
     */
    boolean startUpload = true;

    /**
     * Broadcast actions for the status image: hide it, show no-network, or show uploading.
     * broadcastUpdate sends them with no extras.
     */
    public static final String IMG_HIDE = "com.obsavex.syncplus.IMG_HIDE";
    public static final String IMG_NO_NETWORK = "com.obsavex.syncplus.IMG_NO_NETWORK";
    public static final String IMG_UPLOADING = "com.obsavex.syncplus.IMG_UPLOADING";

    /**
     * Sent after a 401 reply whose error field equals "verify error", just before the service
     * stops itself.
     */
    public static final String TOKEN_OVERDUE = "com.obsavex.syncplus.OVERDUE";

    /**
     * Sent after a 403 reply whose error field equals "token missing", just before the service
     * stops itself.
     */
    public static final String TOKEN_MISSING = "com.obsavex.syncplus.MISSING";

    /**
     * Sent after each row the server accepts and the local table marks as uploaded.
     */
    public static final String RESET_UI = "com.obsavex.syncplus.RESETUI";

    private String TAG = this.getClass().getName();

    /**
     * The sCloud_* fields hold the decoded values of the row being uploaded.
     * DecodeBatteryTestResult writes them and upload() reads them when it builds the form.
     */
    private String sCloud_testType;
    private String sCloud_TestResult;
    private String sCloud_BatteryTestVoltage;
    private String sCloud_LoginAccount;

    private String sCloud_StationId;
    private String sCloud_ClubId;
    private String sCloud_CallId;
    private String sCloud_Time;
    private String sCloud_VinNumber;
    private String sCloud_BatteryType;
    private String sCloud_Hybrid;
    private String sCloud_inputCapacityValue;

    private String sCloud_testedCCA;
    private String sCloud_testedSOH;
    private String sCloud_testedSOC;
    private String sCloud_CapacityRating;

    private String sCloudCrankingVolt;
    private String sCloudCrankingVoltJudgment;
    private String sCloudAltIdleVolt;
    private String sCloudAltIdleVoltJudgment;
    private String sCloudRippleVolt;
    private String sCloudRippleVoltJudgment;
    private String sCloudAltLoadVolt;
    private String sCloudAltLoadVOltJudgment;
    private String sCloud_AppVersion;
    private String sCloud_FwVersion;
    private String sCloud_SN;

    private String sCloud_S2SCharge;
    private String sCloud_S2SFault;

    /**
     * Version gate for the optional columns and form fields. It is parsed from the row's app
     * version. When that version is null or empty it keeps the value from the previous row, or 0
     * before any row has set it.
     */
    private int iCloud_VersionCode =0;

    /**
     * Like sCloud_IsBatteryCharged and sCloud_OCV, this field is not among those reset at the
     * start of decoding. It is written only when the version gate passes.
     */
    private String sCloud_UUID;

    private String sCloud_IsBatteryCharged;

    /**
     * Read from column 40 when the version code is above 21.
     */
    private String sCloud_OCV;

    /**
     * Column 41 as epoch milliseconds, formatted by getLocalUTCFormat.
     */
    private String sCloud_CtBtTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The ActivityManager is fetched here, so it exists before any start command spawns the
        // worker.
        Log.i(TAG, "onCreate");
        am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " onStartCommand");
        // The shared database helper and a writable handle are fetched again on every start
        // command and replace the previous references.
        btDB = BatteryTestDB.getInstance(this);
        btSqliteDB = btDB.getWritableDatabase();
        // Every start command creates a new thread, and sets startUpload again, so a start after a
        // loop has ended (an offline pass) runs a new loop.
        startUpload = true;
        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {

                Log.e(TAG, "upload:" + startUpload);
                Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " loop is " + startUpload);
                while (startUpload) {
                    Log.e(TAG, "START upload:" + startUpload);
                    // This check runs on every pass. If another package's activity is on top, the
                    // service clears its flags and stops itself, which also ends the loop.
                    if (checkActivity()) {

                        // The image is hidden before the mode and network checks pick what to show
                        // next.
                        broadcastUpdate(IMG_HIDE);
                        Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " online mode is " + MainActivity.bl_onlineMode);
                        // The online flag is read from MainActivity on each pass. When it is off,
                        // the loop still sleeps once and then exits because startUpload is now
                        // false.
                        if (MainActivity.bl_onlineMode) {
                            if (checkNetwork()) {
                                upload();
                            } else {
                                broadcastUpdate(IMG_NO_NETWORK);
                            }
                        } else {
                            broadcastUpdate(IMG_NO_NETWORK);
                            startUpload = false;
                        }
                        // bl_isUploading is false only during the pause between passes and is set
                        // again before the next top-activity check.
                        MainActivity.bl_isUploading = false;
                        try {
                            // The pause length comes from Protocol.Delay_20_Second. An interrupt,
                            // which the token-error branches raise, is caught here, and the loop
                            // then re-tests startUpload.
                            Thread.sleep(Protocol.Delay_20_Second);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        MainActivity.bl_isUploading = true;

                    } else {
                        Log.d(TAG, "activity is destroyed, close upload-services");
                        startUpload = false;
                        MainActivity.bl_isUploading = false;
                        // stopSelf leads to onDestroy, which clears both flags again.
                        stopSelf();
                    }
                }
            }
        });
        uploadThread.start();
        // The return value, and so the restart behaviour, is whatever the base Service class
        // chooses.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only TYPE_NOT_CONNECTED counts as offline. Any other status NetworkUtil returns is treated
     * as usable.
     */
    private boolean checkNetwork() {
        NetworkUtil ntUtil = new NetworkUtil();
        int Connectstate = ntUtil.getConnectivityStatus(this);
        if (Connectstate == NetworkUtil.TYPE_NOT_CONNECTED) {
            Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " network is not available");
            return false;
        } else {
            Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " network is ok");
            return true;
        }
    }

    private boolean checkActivity() {
        // Looks at the single top running task and compares its top activity's package with this
        // app's package literal. get(0) assumes the list holds at least one task.
        String topPackageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
        if (topPackageName.equals("com.obsavex.syncplus")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs one pass over every row still at upload status 0. For each row it decodes, builds a
     * form body, posts it synchronously and updates the status from the reply. Rows that fail over
     * the network stay at 0 and are retried on the next pass.
     */
    private void upload() {
        ArrayList<ContentValues> datalist = new ArrayList<>();
        // A distinct query with all columns. Both the decoder and the id lookup address columns by
        // index, so the table's column order must match those indexes.
        mCursor = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null, btDB.getUpload_status() + " = 0", null, null, null, null, null, null);
        Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " the qty of upload data is " + mCursor.getCount());
        // With zero pending rows the method only logs, then closes the cursor and hides the image.
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            do {
                broadcastUpdate(IMG_UPLOADING);
                Log.e(TAG, "進入Decode程序");
                DecodeBatteryTestResult();
                int Result;
                String error = null;
                // A new OkHttpClient is built for every row. The call runs synchronously on the
                // worker thread.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .build();
                FormBody.Builder builder = new FormBody.Builder();
                // A row with a null or empty login account is never posted. The else branch marks
                // it 2, so the status-0 query skips it from then on.
                if (sCloud_LoginAccount != null && sCloud_LoginAccount.length() > 0) {
                    Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " upload test data from " + sCloud_LoginAccount);
                    Log.e("sCloud_LoginAccount", sCloud_LoginAccount);
                    // The test type is always sent. It is a localized resource string, so each
                    // comparison with getString values below works only because both sides come
                    // from the same resources.
                    builder.add("tstTyp", sCloud_testType);

                    // Battery fields are added for every test type except the system test,
                    // including combine tests and "ERROR".
                    if (!sCloud_testType.equals(getString(R.string.system_test))) {

                        builder.add("result", sCloud_TestResult)
                                .add("batTyp", sCloud_BatteryType);

                        // The decoder sets hybrid to column 4 or to the error string, so it is
                        // omitted only when column 4 holds an empty string.
                        if (!sCloud_Hybrid.isEmpty()) builder.add("hybrid", sCloud_Hybrid);
                        builder.add("setCca", sCloud_inputCapacityValue)
                                .add("meaCca", sCloud_testedCCA)
                                .add("rating", sCloud_CapacityRating)
                                .add("soh", sCloud_testedSOH)
                                .add("soc", sCloud_testedSOC)
                                .add("meaVol", sCloud_BatteryTestVoltage);

                        // The start-stop fields are sent only for a recharge-and-retest result
                        // with a decoded charge value. For example, column 33 = "1" gives
                        // "ACCEPT", which is sent. A null column 33 leaves the value "", which is
                        // not sent.
                        if (sCloud_TestResult.equals(getString(R.string.recharge_and_retest)) &&
                                (sCloud_S2SCharge.equals("N/A") ||
                                        sCloud_S2SCharge.equals("REJECT") ||
                                        sCloud_S2SCharge.equals("ACCEPT"))) {
                            builder.add("s2s", sCloud_S2SCharge)
                                    .add("s2sCode", sCloud_S2SFault);
                        }

                        // For integer codes, >21 and >=22 are the same bound. Version 22 sends
                        // both ocv and ctBtTime, and version 21 sends neither.
                        if (iCloud_VersionCode>21){
                            builder.add("ocv", sCloud_OCV);
                        }

                        if (iCloud_VersionCode>=22){
                            builder.add("ctBtTime", sCloud_CtBtTime);
                        }

                    }

                    // Identity, time and version fields are sent for every test type.
                    builder.add("callId", sCloud_CallId)
                            .add("vin", sCloud_VinNumber)
                            .add("time", sCloud_Time)
                            .add("clubId", sCloud_ClubId)
                            .add("stationId", sCloud_StationId)
                            .add("account", sCloud_LoginAccount)
                            .add("sn", sCloud_SN)
                            .add("appVer", sCloud_AppVersion)
                            .add("fwVer", sCloud_FwVersion);

                    // The same >13 gate as in the decoder, which is where these two fields are
                    // read.
                    if (iCloud_VersionCode > 13) {
                        builder.add("uuid", sCloud_UUID)
                                .add("isBatCharged", sCloud_IsBatteryCharged);
                    }

                    // System and combine tests, and an undecoded "ERROR" type, get the eight
                    // voltage fields. Battery and start-stop tests skip them.
                    if (!sCloud_testType.equals(getString(R.string.battery_test)) && !sCloud_testType.equals(getString(R.string.start_stop_test))){
                        builder.add("crnkVol", sCloudCrankingVolt);
                        builder.add("crnkVolJdg", sCloudCrankingVoltJudgment);
                        builder.add("altIdleVol", sCloudAltIdleVolt);
                        builder.add("altIdleVolJdg", sCloudAltIdleVoltJudgment);
                        builder.add("altLoadVol", sCloudAltLoadVolt);
                        builder.add("altLoadVolJdg", sCloudAltLoadVOltJudgment);
                        builder.add("ripVol", sCloudRippleVolt);
                        builder.add("ripVolJdg", sCloudRippleVoltJudgment);
                    }

                    FormBody body = builder.build();
                    // The bearer token is read from MainActivity.token when each request is built,
                    // so a changed token takes effect on the next row.
                    Request request = new Request.Builder()
                            .url(Protocol.Create_test_record_URL)
                            .addHeader("Authorization", "Bearer " + MainActivity.token)
                            .post(body)
                            .build();
                    try {
                        Response response = client.newCall(request).execute();
                        Log.e(TAG, "upload: " + response.code());
                        Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " the response code of uploading data: " + response.code());
                        // HTTP 200 alone is not success. The row is marked only when the JSON
                        // "result" equals 1. A reply that fails to parse counts as 0 and leaves
                        // the row pending.
                        if (response.code() == 200) {
                            String responseData = response.body().string();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseData);
                                Result = jsonObject.getInt("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Result = 0;
                            }
                            if (Result == 1) {
                                // Column 0 is taken as the row id and matched against _ID in the
                                // update.
                                int Database_ID = mCursor.getInt(0);
                                ContentValues values = new ContentValues();
                                values.put(btDB.getUpload_status(), "1");
                                btSqliteDB.update(btDB.getTestRecordTABLE(), values, "_ID=" + Database_ID, null);
                                broadcastUpdate(RESET_UI);
                                Log.e(TAG, "uploading event and modify database have finish");
                                Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " upload success");
                            } else {
                                // Hiding comes first, so the last broadcast the receivers see is
                                // the no-network image.
                                broadcastUpdate(IMG_HIDE);
                                broadcastUpdate(IMG_NO_NETWORK);
                                Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " upload fail " + Result);
                            }
                        } else {
                            Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " upload fail");
                            Log.d(TAG, "upload fail");
                            // Any failure reading or parsing the error body leaves error null, and
                            // the code then falls into the generic network-error branch below.
                            String responseData = null;
                            try {
                                responseData = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseData);
                                error = jsonObject.getString("error");
                                Log.e(TAG, "error:" + error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (error != null) {
                                // A 401 or 403 acts only on its exact error text. Any other text
                                // under those codes produces no broadcast, and the loop moves to
                                // the next row.
                                if (response.code() == 401) {
                                    if (error.equals("verify error")) {
                                        Log.e(TAG, "TOKEN_OVERDUE");
                                        Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " TOKEN OVERDUE");
                                        try {
                                            // Clearing startUpload ends both this row loop and
                                            // the outer upload loop. The interrupt below sets this
                                            // thread's flag, so the next Thread.sleep throws
                                            // InterruptedException at once instead of waiting.
                                            startUpload = false;
                                            stopSelf();
                                            Log.d(TAG, "TOKEN_OVERDUE_stopSelf()");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The overdue broadcast goes out before the hide
                                        // broadcast, after stopSelf has been requested.
                                        broadcastUpdate(TOKEN_OVERDUE);
                                        broadcastUpdate(IMG_HIDE);
                                        Thread.currentThread().interrupt();
                                    }
                                } else if (response.code() == 403) {
                                    if (error.equals("token missing")) {
                                        Log.e(TAG, "TOKEN_MISSING");
                                        Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " TOKEN_MISSING");
                                        try {
                                            // Same stop sequence as the 401 case: the flag ends
                                            // both loops and the interrupt cuts short the coming
                                            // sleep.
                                            startUpload = false;
                                            stopSelf();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        broadcastUpdate(TOKEN_MISSING);
                                        broadcastUpdate(IMG_HIDE);
                                        Thread.currentThread().interrupt();
                                    }
                                } else {
                                    Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " OTHER NETWORK ERROR");
                                    broadcastUpdate(IMG_HIDE);
                                    broadcastUpdate(IMG_NO_NETWORK);
                                }
                            } else {
                                Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " OTHER NETWORK ERROR");
                                broadcastUpdate(IMG_HIDE);
                                broadcastUpdate(IMG_NO_NETWORK);
                            }
                        }
                    } catch (IOException e) {
                        Logger.append(Logger.eLogType.info, getClass().getSimpleName(), "ioException:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Logger.append(Logger.eLogType.info, getClass().getSimpleName(), "sCloud_LoginAccount == null");
                    // Status 2 keeps this row out of later status-0 queries without posting it.
                    int Database_ID = mCursor.getInt(0);
                    ContentValues values = new ContentValues();
                    values.put(btDB.getUpload_status(), "2");
                    btSqliteDB.update(btDB.getTestRecordTABLE(), values, "_ID=" + Database_ID, null);
                }
                Log.e(TAG, "上傳程序結束");
                Logger.append(Logger.eLogType.info, getClass().getSimpleName(), "finish uploading process of one data");
            } while (mCursor.moveToNext() && startUpload);
            Logger.append(Logger.eLogType.info, getClass().getSimpleName(), "finish uploading process of all data");
        } else {
            Log.e(TAG, "the data which ready to update = 0");
            Logger.append(Logger.eLogType.info, getClass().getSimpleName(), "no need to upload data");
        }
        // The cursor is closed on both paths before the worker sleeps, and the next pass opens a
        // fresh query.
        mCursor.close();
        broadcastUpdate(IMG_HIDE);
        Log.d(TAG, "upload方法結束");
        Logger.append(Logger.eLogType.info, getClass().getSimpleName(), "close upload(), the app will wait until next time");
    }

    /**
     * Converts the current cursor row into the string fields upload() posts, using fixed column
     * indexes. Column 1 picks the test type: 0 battery, 1 system, 3 start-stop, 5 or 6 combine,
     * anything else "ERROR". Integer.valueOf throws NumberFormatException if a switched column is
     * null or not numeric.
     */
    private void DecodeBatteryTestResult() {
        Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " Decode Test Result ");
        // The fields are reset to "" first, so values from the previous row cannot leak into
        // branches this row does not take.
        sCloud_testType = "";
        sCloud_TestResult = "";
        sCloud_BatteryType = "";
        sCloud_Hybrid = "";
        sCloud_inputCapacityValue = "";
        sCloud_testedCCA = "";
        sCloud_CapacityRating = "";
        sCloud_testedSOH = "";
        sCloud_testedSOC = "";
        sCloud_BatteryTestVoltage = "";
        sCloud_CallId = "";
        sCloud_VinNumber = "";
        sCloud_Time = "";
        sCloud_LoginAccount = "";
        sCloud_ClubId = "";
        sCloud_StationId = "";
        sCloudCrankingVolt = "";
        sCloudCrankingVoltJudgment = "";
        sCloudAltIdleVolt = "";
        sCloudAltIdleVoltJudgment = "";
        sCloudAltLoadVolt = "";
        sCloudAltLoadVOltJudgment = "";
        sCloudRippleVolt = "";
        sCloudRippleVoltJudgment = "";
        sCloud_S2SCharge = "";
        sCloud_S2SFault = "";

        sCloud_CtBtTime = "";

        switch (Integer.valueOf(mCursor.getString(1))) {
            case 1:
                sCloud_testType = getString(R.string.system_test);
                break;
            case 0:
                sCloud_testType = getString(R.string.battery_test);
                break;
            case 3:
                sCloud_testType = getString(R.string.start_stop_test);
                break;
            case 5:
            case 6:
                sCloud_testType = getString(R.string.combine_test);
                break;
            default:
                sCloud_testType = "ERROR";
                break;
        }
        // Result, battery type, rating, measurements and start-stop data are decoded only for
        // non-system tests, matching the fields upload() sends.
        if (!sCloud_testType.equals(getString(R.string.system_test))) {

            // Column 2 holds the result code. Codes with no case, such as 6, become "ERROR".
            switch (Integer.valueOf(mCursor.getString(2))) {
                case 2:
                    sCloud_TestResult = getString(R.string.good_and_recharge);
                    break;
                case 1:
                    sCloud_TestResult = getString(R.string.good_and_pass);
                    break;
                case 3:
                    sCloud_TestResult = getString(R.string.recharge_and_retest);
                    break;
                case 4:
                    sCloud_TestResult = getString(R.string.bad_and_replace);
                    break;
                case 5:
                    sCloud_TestResult = getString(R.string.bad_cell_replace);
                    break;
                case 7:
                    sCloud_TestResult = getString(R.string.caution);
                    break;
                default:
                    sCloud_TestResult = "ERROR";
                    break;
            }

            // Column 1 is switched again to choose the battery type table: 0, 2 and 5 use the
            // six-entry table, 3 and 6 use the EFB/AGM pair, and any other value gets the error
            // string.
            switch (Integer.valueOf(mCursor.getString(1))) {
                case 0:
                case 2:
                case 5:
                    if (mCursor.getString(3) != null) {
                        switch (Integer.valueOf(mCursor.getString(3))) {
                            case 2:
                                sCloud_BatteryType = getString(R.string.battery_type_agm_flat_plate);
                                break;
                            case 0:
                                sCloud_BatteryType = getString(R.string.battery_type_agm_spiral);
                                break;
                            case 4:
                                sCloud_BatteryType = getString(R.string.battery_type_powersports_agm);
                                break;
                            case 1:
                                sCloud_BatteryType = getString(R.string.battery_type_flooded);
                                break;
                            case 5:
                                sCloud_BatteryType = getString(R.string.battery_type_powersports_flooded);
                                break;
                            case 3:
                                sCloud_BatteryType = getString(R.string.battery_type_vrla_gel);
                                break;
                            default:
                                sCloud_BatteryType = "ERROR ";
                                break;
                        }
                    } else {
                        sCloud_BatteryType = getString(R.string.error);
                    }
                    break;
                case 3:
                case 6:
                    if (mCursor.getString(3) != null) {
                        switch (Integer.valueOf(mCursor.getString(3))) {
                            case 1:
                                sCloud_BatteryType = getString(R.string.battery_type_efb);
                                break;
                            case 0:
                                sCloud_BatteryType = getString(R.string.battery_type_agm);
                                break;
                            default:
                                sCloud_BatteryType = getString(R.string.error);
                                break;
                        }
                    } else {
                        sCloud_BatteryType = getString(R.string.error);
                    }
                    break;
                default:
                    sCloud_BatteryType = getString(R.string.error);
                    break;
            }
            // A null hybrid flag or null capacity becomes the error string instead of null.
            if (mCursor.getString(4) != null) {
                sCloud_Hybrid = mCursor.getString(4);
            } else {
                sCloud_Hybrid = getString(R.string.error);
            }
            if (mCursor.getString(5) != null) {
                sCloud_inputCapacityValue = mCursor.getString(5);
            } else {
                sCloud_inputCapacityValue = getString(R.string.error);
            }
            // CCA, SOH, SOC and voltage are copied as stored, so they may be null.
            sCloud_testedCCA = mCursor.getString(6);

            // Column 7 selects the rating standard: 0 EN, 1 DIN, 2 SAE, 3 IEC, and anything else
            // the error string.
            if (mCursor.getString(7) != null) {
                switch (Integer.valueOf(mCursor.getString(7))) {
                    case 0:
                        sCloud_CapacityRating = getString(R.string.rating_en);
                        break;
                    case 1:
                        sCloud_CapacityRating = getString(R.string.rating_din);
                        break;
                    case 2:
                        sCloud_CapacityRating = getString(R.string.rating_sae);
                        break;
                    case 3:
                        sCloud_CapacityRating = getString(R.string.rating_iec);
                        break;
                    default:
                        sCloud_CapacityRating = getString(R.string.error);
                        break;
                }
            } else {
                sCloud_CapacityRating = getString(R.string.error);
            }
            sCloud_testedSOH = mCursor.getString(8);
            sCloud_testedSOC = mCursor.getString(9);
            sCloud_BatteryTestVoltage = mCursor.getString(10);


            // Column 33 holds the start-stop charge decision. Null leaves "", an empty string or 2
            // gives "N/A", 0 gives REJECT, 1 gives ACCEPT, and other values give the error string.
            if (mCursor.getString(33) != null) {
                if (mCursor.getString(33).isEmpty()) {
                    sCloud_S2SCharge = "N/A";
                } else {
                    switch (Integer.valueOf(mCursor.getString(33))) {
                        case 0:
                            sCloud_S2SCharge = "REJECT";
                            break;
                        case 1:
                            sCloud_S2SCharge = "ACCEPT";
                            break;
                        case 2:
                            sCloud_S2SCharge = "N/A";
                            break;
                        default:
                            sCloud_S2SCharge = getString(R.string.error);
                            break;
                    }
                }
            }

            // Column 34 holds the start-stop fault. Null leaves "", codes 0 to 4 map to the four
            // fault labels or OTHER, 5 gives "N/A", and other values give the error string.
            if (mCursor.getString(34) != null) {
                // An empty fault code at column 34 becomes "N/A".
                if (mCursor.getString(34).isEmpty()) {
                    sCloud_S2SFault = "N/A";
                } else {
                    switch (Integer.valueOf(mCursor.getString(34))) {
                        case 0:
                            sCloud_S2SFault = "F16";
                            break;
                        case 1:
                            sCloud_S2SFault = "F11";
                            break;
                        case 2:
                            sCloud_S2SFault = "F9";
                            break;
                        case 3:
                            sCloud_S2SFault = "F4";
                            break;
                        case 4:
                            sCloud_S2SFault = "OTHER";
                            break;
                        case 5:
                            sCloud_S2SFault = "N/A";
                            break;
                        default:
                            sCloud_S2SFault = getString(R.string.error);
                            break;
                    }
                }
            }
        }
        // Voltage data is decoded for the types that upload() sends it for: every type except
        // battery and start-stop.
        if (!sCloud_testType.equals(getString(R.string.battery_test)) && !sCloud_testType.equals(getString(R.string.start_stop_test))) {

            if (mCursor.getString(11) != null) {
                sCloudCrankingVolt = mCursor.getString(11);
            } else {
                sCloudCrankingVolt = mCursor.getString(11);
            }
            // Column 12 holds the cranking judgment. Codes without a case leave the value "".
            if (mCursor.getString(12) != null) {
                switch (Integer.valueOf(mCursor.getString(12))) {
                    case 1:
                        sCloudCrankingVoltJudgment = getString(R.string.low);
                        break;
                    case 2:
                        sCloudCrankingVoltJudgment = "NORMAL";
                        break;
                    case 4:
                        sCloudCrankingVoltJudgment = "NO DETECTED";
                        break;
                }
            }
            if (mCursor.getString(13) != null) {
                sCloudAltIdleVolt = mCursor.getString(13);
            } else {
                sCloudAltIdleVolt = mCursor.getString(13);
            }
            // Column 14 holds the idle judgment: 1 low, 2 NORMAL, 3 high. Other codes leave "".
            if (mCursor.getString(14) != null) {
                switch (Integer.valueOf(mCursor.getString(14))) {
                    case 1:
                        sCloudAltIdleVoltJudgment = getString(R.string.low);
                        break;
                    case 2:
                        sCloudAltIdleVoltJudgment = "NORMAL";
                        break;
                    case 3:
                        sCloudAltIdleVoltJudgment = getString(R.string.high);
                        break;
                }
            }
            // Load voltage comes from column 17 and its judgment from column 18.
            if (mCursor.getString(17) != null) {
                sCloudAltLoadVolt = mCursor.getString(17);
            } else {
                sCloudAltLoadVolt = mCursor.getString(17);
            }
            if (mCursor.getString(17) != null) {
                switch (Integer.valueOf(mCursor.getString(18))) {
                    case 1:
                        sCloudAltLoadVOltJudgment = getString(R.string.low);
                        break;
                    case 2:
                        sCloudAltLoadVOltJudgment = "NORMAL";
                        break;
                    case 3:
                        sCloudAltLoadVOltJudgment = getString(R.string.high);
                        break;
                }
            }
            // Ripple voltage comes from column 15 and its judgment from column 16.
            if (mCursor.getString(15) != null) {
                sCloudRippleVolt = mCursor.getString(15);
            } else {
                sCloudRippleVolt = mCursor.getString(15);
            }
            if (mCursor.getString(15) != null) {
                switch (Integer.valueOf(mCursor.getString(16))) {
                    case 2:
                        sCloudRippleVoltJudgment = "NORMAL";
                        break;
                    case 3:
                        sCloudRippleVoltJudgment = getString(R.string.high);
                        break;
                    case 4:
                        sCloudRippleVoltJudgment = "NO DETECTED";
                        break;
                }
            }
        }
        // These fields are read for every test type. Column 22 is epoch milliseconds, formatted
        // the same way as column 41.
        sCloud_CallId = mCursor.getString(20);
        sCloud_VinNumber = mCursor.getString(21);
        sCloud_Time = getLocalUTCFormat(mCursor.getLong(22));
        sCloud_LoginAccount = mCursor.getString(24);
        sCloud_ClubId = mCursor.getString(29);
        sCloud_StationId = mCursor.getString(30);
        sCloud_SN = mCursor.getString(35);
        sCloud_AppVersion = mCursor.getString(36);
        sCloud_FwVersion = mCursor.getString(37);

        // The version code is the two characters at indexes 18 and 19 of the app version, parsed
        // as an integer. A non-empty version shorter than 20 characters throws
        // StringIndexOutOfBoundsException, and non-digits there throw NumberFormatException.
        if (sCloud_AppVersion!=null && !sCloud_AppVersion.isEmpty()) {
            iCloud_VersionCode = Integer.parseInt(sCloud_AppVersion.substring(18, 20));
        }

        Log.e("iCloud_VersionCode", String.valueOf(iCloud_VersionCode));

        // UUID and charged state come from columns 38 and 39 only when the version code is above
        // 13, which is the same gate upload() uses to send them.
        if (iCloud_VersionCode>13){
            sCloud_UUID = mCursor.getString(38);
            sCloud_IsBatteryCharged = mCursor.getString(39);
        }

        if (iCloud_VersionCode>21){
            sCloud_OCV = mCursor.getString(40);
            Log.e("sCloud_OCV",sCloud_OCV);
        }

        // Column 41 is read from version code 22 upward, the same gate the request uses for
        // ctBtTime.
        if (iCloud_VersionCode>21){
            sCloud_CtBtTime = getLocalUTCFormat(mCursor.getLong(41));
        }
    }
    /**
     * Formats epoch milliseconds as local time in the device's default zone, with the zone offset
     * appended. For example, 0 ms in a UTC+08:00 zone gives 1970-01-01T08:00:00 followed by that
     * offset.
     */
    public String getLocalUTCFormat(long Time) {
        Log.d(TAG,String.valueOf(Time));
        Date date = new Date(Time);
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        dateFormatLocal.setTimeZone(TimeZone.getDefault());
        String utcTime = dateFormatLocal.format(date);
        Log.d(TAG,utcTime);
        return utcTime;
    }

    /**
     * The intent carries only the action, so every receiver registered for that action gets it,
     * with no extras.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Clearing the flag ends the worker's loops at their next check. The thread is not interrupted
     * here, so a pause that is already running completes first.
     */
    @Override
    public void onDestroy() {
        startUpload = false;
        MainActivity.bl_isUploading = false;
        super.onDestroy();
    }
}
