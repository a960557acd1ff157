package com.obsavex.syncplus;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;

import com.obsavex.syncplus.network.RetrofitInt;
import com.obsavex.syncplus.network.RetrofitManager;
import com.obsavex.syncplus.network.TestResult;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Report screen for a combined test. The s* fields hold one record's values as display strings.
 * They feed both the emailed report (SendEmail) and the server upload (UploadTestResult).
 * iRecordId names the local row that a successful upload flags.
 */
public class CombineTestReportFragment extends BaseFragment {

    private String TAG = "CombineTestReportFragment";

    private MainActivity mMainActivity;

    private boolean IsLandscape = false;

    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;

    private CharSequence searchResultList[];
    private CitizenScan citizenScan;
    private CitizenPrinter citizenPrinter;
    private String printerMAC;

    String sTestType;
    String sTestResult;
    String sRatingValue;
    String sMeasure;
    String sSetCapacity;
    String sBatteryType;
    String sCrankingVolt;
    String sCrankingHighLow;
    String sAltIdleVolt;
    String sAltIdleHighLow;
    String sAltLoadVolt;
    String sAltLoadHighLow;
    String sRippleVolt;
    String sRippleHighLow;
    String sChargeResult;
    String sFaultCode;
    String sHybrid;
    String sSOH;
    String sSOC;
    String sSocVoltage;
    String sJobNumber;
    String sVinNumber;
    String sTimeCloud;
    String sOCV;
    String sUUID;
    String sClubId;
    String sStationId;
    int iRecordId;

    public interface CallbackInterface {
        boolean getReportShowingPage();
        void getBackAction();
        void cancelReportShowing();
        void ShowActionBar();
        void HideActionBar_DrawerList();
        void HideDrawerList();
        MainActivity getMainActivity();
        /**
         * Every argument is a String except the last, so the order is positional. Swapping two
         * neighbours still compiles but puts values in the wrong printout fields.
         */
        void SendPrintOut( String xmlTest_type,
                           String xmlTest_result,
                           String xmlTest_time,
                           String xmlBattery_SN,
                           String xmlBattery_type,
                           String xmlAll_cranking_voltage_result,
                           String xmlAll_cranking_voltage_judge,
                           String xmlAll_cranking_amps_result,
                           String xmlAll_cranking_amps_judge,
                           String xmlAll_ores_cold_cranking_result,
                           String xmlAll_ores_cold_cranking_judge,
                           String xmlAll_ores_health_result,
                           String xmlAll_ores_health_judge,
                           String xmlAll_ores_capacity_result,
                           String xmlAll_ores_lab_result,
                           String xmlAll_ores_charging_result,
                           String xmlAll_ores_recondition_result,
                           String xmlSmoke_result,
                           String xmlSmoke_fault_codes,
                           String xmlAll_volt_result,
                           String xmlAll_volt_judge,
                           String xmlShop_name,
                           int xmlCopy_count
        );
        void ResetTestParameterForPopOutDialog();
        void SetStartTestInfo(SetTestParameter.StartTestType setTestType, byte[] broadcastData);
        String GetCurrentLoginAccount();
        String getSelectedRecordTime();
    }

    /**
     * Searches for printers on a worker thread and reports progress through btSearchingHandler.
     * Message 1 means searching, 2 means devices found and 3 means none found.
     */
    private class CitizenScan extends Thread {
        private boolean isCitizenScan = true;
        @Override
        public void run() {

            // The progress dialog is requested before the blocking Search call, so it is visible
            // while the search runs.
            btSearchingHandler.sendEmptyMessage(1);

            // The result is kept in a field because the selection dialog built later reads it by
            // index.
            searchResultList = citizenPrinter.Search();
            // After cancel() clears the flag, a search that returns late posts no result message,
            // so no dialog appears.
            if (isCitizenScan) {
                if (searchResultList.length > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(3);
                }
            }
        }

        /**
         * This is a field initializer, so the Handler is created when the CitizenScan object is
         * constructed. It binds to the constructing thread's Looper, not the thread running run().
         * The dialog calls below therefore execute on that constructing thread.
         */
        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 1:

                        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching));
                        break;
                    case 2:
                        // The searching dialog is closed before the selection list replaces it.
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        // List entries come straight from searchResultList, so the index passed to
                        // onClick lines up with that array.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity).setTitle(R.string.printer_select).setItems(searchResultList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The chosen entry is copied into printerMAC before
                                // CitizenConnectMsg() runs.
                                printerMAC = String.format("%s", searchResultList[which]);
                                Log.e(TAG, "printerMAC:" + printerMAC);

                                CitizenConnectMsg();
                            }
                        }).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = builder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                // The cancel action was set as the positive button, so
                                // BUTTON_POSITIVE is the one restyled.
                                Button btnNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface font = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btnNegative.setTypeface(font);
                                btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // The list cannot be dismissed by back or an outside tap. The user must
                        // pick a printer or press cancel.
                        mMainActivity.DeviceNotFoundDialog.setCancelable(false);
                        mMainActivity.DeviceNotFoundDialog.show();


                        break;

                    case 3:

                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(R.string.printer_scan_fail);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btnNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                btnNegative.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // Unlike the selection list, the not-found notice can be dismissed freely.
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };

        /**
         * The flag is cleared before interrupt(), so a Search call that ignores the interrupt
         * still posts no result.
         */
        private void cancel() {
            if (!currentThread().isInterrupted()) {
                isCitizenScan = false;
                interrupt();
            }
        }
    }


    /**
     * Posts the current record to the email endpoint on a worker thread. mHandler runs the
     * dialogs: 1 shows progress, 2 dismisses it, 3 shows success and 4 shows sMessage.
     */
    class SendEmail extends Thread {
        String recipients;// Print To Email Address


        public SendEmail(String recipients) {
            this.recipients = recipients;
        }

        @Override
        public void run() {
            super.run();
            // The progress dialog is shown before the blocking execute() call.
            mHandler.sendEmptyMessage(1);
            RetrofitInt API = RetrofitManager.getInstance().getAPI();
            TestResult sampleData1 = null;
            // TestResult takes positional String arguments. The order here must match its
            // constructor, since a swap still compiles.
            sampleData1 = new TestResult(recipients, sUUID, sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOH, sSOC, sSocVoltage, sJobNumber, sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow, sRippleVolt, sRippleHighLow, sChargeResult, sFaultCode, sOCV);

            // The token is sent in the Authorization form "Bearer <token>".
            Call<TestResult> TestResultCall = API.postEmail("Bearer " + MainActivity.token, sampleData1);

            Response response;
            try {
                response = TestResultCall.execute();
                if (response.isSuccessful()) {
                    Log.e(TAG, "response.isSuccessful()");
                    JSONObject responseBodyJson = null;

                    int success = 0;
                    try {
                        responseBodyJson = new JSONObject(response.body()
                                .toString());

                        success = responseBodyJson.getInt("result");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Message 2 is sent before 3 or 4 on the same handler, so the progress dialog
                    // is gone before the result dialog appears.
                    if (success == 1) {
                        mHandler.sendEmptyMessage(2);
                        mHandler.sendEmptyMessage(3);
                    } else {
                        String error = null;
                        Log.d(TAG, "send fail");
                        try {

                            // If the body has no "error" key, error stays null and sMessage is
                            // left as it was.
                            error = responseBodyJson.getString("error");
                            Log.e(TAG, "error:" + error);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        if (error != null) {

                            sMessage = getString(R.string.retest_for_db) + "(error message:" + error + ")";

                        }

                        mHandler.sendEmptyMessage(2);
                        mHandler.sendEmptyMessage(4);
                    }


                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String sMessage;
        /**
         * Created at construction like btSearchingHandler, so it runs on the thread that built
         * this SendEmail object.
         */
        Handler mHandler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:

                        mMainActivity.SetCustomProgressDialog();
                        mMainActivity.tv_CustomProgressDialogContent.setText("Sending email...");

                        mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                        mMainActivity.aCustomProgressDialog.setCancelable(false);
                        mMainActivity.aCustomProgressDialog.show();
                        break;
                    case 2:

                        if (null != mMainActivity.aCustomProgressDialog && mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }

                        break;
                    case 3:
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(getString(R.string.finish_send_email));
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                        mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btnNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                btnNegative.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.RegistrationErrorDialog.setCancelable(true);
                        mMainActivity.RegistrationErrorDialog.show();

                        break;
                    case 4:
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(sMessage);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                        mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btnNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                btnNegative.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.RegistrationErrorDialog.setCancelable(true);
                        mMainActivity.RegistrationErrorDialog.show();
                        break;
                }
            }

        };
    }

    /**
     * Uploads the current record as form parameters. On result 1 it flags local row iRecordId as
     * uploaded; otherwise it maps the server error to a message. The return value is unused, and
     * onPostExecute reads success and sMessage instead.
     */
    class UploadTestResult extends AsyncTask<String, String, String> {

        String sMessage = null;
        int success = 1;

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Requires aCustomProgressDialog to exist already, because isShowing() is called
            // without a null check. A dialog that is already up is reused with new text rather
            // than stacked.
            if (mMainActivity.aCustomProgressDialog.isShowing()) {
                mMainActivity.tv_CustomProgressDialogContent.setText("Uploading...");
            } else {
                mMainActivity.SetCustomProgressDialog();
                mMainActivity.tv_CustomProgressDialogContent.setText("Uploading...");

                mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                mMainActivity.aCustomProgressDialog.setCancelable(false);
                mMainActivity.aCustomProgressDialog.show();
            }
        }

        /**
         * Uploads the test result and marks the local record as uploaded on success
         */
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("tstTyp", getString(R.string.combine_test)));
            params.add(new BasicNameValuePair("result", sTestResult));
            params.add(new BasicNameValuePair("batTyp", sBatteryType));
            params.add(new BasicNameValuePair("hybrid", sHybrid));

            params.add(new BasicNameValuePair("setCca", sSetCapacity));
            params.add(new BasicNameValuePair("meaCca", sMeasure));
            params.add(new BasicNameValuePair("rating", sRatingValue));

            params.add(new BasicNameValuePair("soh", sSOH));
            params.add(new BasicNameValuePair("soc", sSOC));
            params.add(new BasicNameValuePair("meaVol", sSocVoltage));

            // s2s and s2sCode are sent only when the result is the recharge-and-retest text and
            // the charge result is exactly "N/A", "REJECT" or "ACCEPT". In every other case both
            // keys are omitted. sTestResult and sChargeResult must be non-null here.
            if (sTestResult.equals(getString(R.string.recharge_and_retest))) {
                if (sChargeResult.equals("N/A") || sChargeResult.equals("REJECT") || sChargeResult.equals("ACCEPT")) {
                    params.add(new BasicNameValuePair("s2s", sChargeResult));
                    params.add(new BasicNameValuePair("s2sCode", sFaultCode));
                }

            }
            params.add(new BasicNameValuePair("crnkVol", sCrankingVolt));
            params.add(new BasicNameValuePair("crnkVolJdg", sCrankingHighLow));
            params.add(new BasicNameValuePair("altIdleVol", sAltIdleVolt));
            params.add(new BasicNameValuePair("altIdleVolJdg", sAltIdleHighLow));
            params.add(new BasicNameValuePair("altLoadVol", sAltLoadVolt));
            params.add(new BasicNameValuePair("altLoadVolJdg", sAltLoadHighLow));
            params.add(new BasicNameValuePair("ripVol", sRippleVolt));
            params.add(new BasicNameValuePair("ripVolJdg", sRippleHighLow));

            params.add(new BasicNameValuePair("callId", sJobNumber));
            params.add(new BasicNameValuePair("vin", sVinNumber));
            params.add(new BasicNameValuePair("time", sTimeCloud));
            params.add(new BasicNameValuePair("clubId", sClubId));
            params.add(new BasicNameValuePair("stationId", sStationId));
            // The account comes from MainActivity, not from this fragment's fields.
            params.add(new BasicNameValuePair("account", mMainActivity.sCurrentLoginAccount));

            // getting JSON string from URL
            JSONParser jsonParser = new JSONParser();
            // The response is dereferenced at once, so makeHttpRequest must return an object here.
            JSONObject jObject = jsonParser.makeHttpRequest(Protocol.Create_test_record_URL, "POST", params, MainActivity.token);

            Log.d("Create Response", jObject.toString());
            try {

                success = jObject.getInt("result");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (success == 1) {

                ContentValues CV = new ContentValues();
                CV.put(btDB.getUpload_status(), "1");
                // Only the matching row is touched. For example, iRecordId 42 gives the clause
                // _ID=42, and that row's upload status becomes "1".
                btSqliteDB.update(btDB.getTestRecordTABLE(), CV, "_ID" + "=" + iRecordId, null);
                Log.e(TAG, "Complete uploading event and modifying database");

            } else {
                Log.d(TAG, "upload fail");
                try {

                    sMessage = jObject.getString("error");
                    Log.e(TAG, "error:" + sMessage);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // "verify error" maps to the overdue-token text and "token missing" to the
                // missing-token text. Any other error maps to the retest text. With no "error"
                // key, sMessage stays null.
                if (sMessage != null) {
                    if (sMessage.equals("verify error")) {
                        sMessage = getString(R.string.token_overdue);
                        Log.e(TAG, "TOKEN_OVERDUE");
                    } else if (sMessage.equals("token missing")) {
                        sMessage = getString(R.string.token_missing);
                        Log.e(TAG, "TOKEN_MISSING");
                    } else {
                        sMessage = getString(R.string.retest_for_db);
                    }

                }
            }
            // The result travels through the success and sMessage fields, so the returned value is
            // always null.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog *
         */
        protected void onPostExecute(String file_url) {
            // The progress dialog is dismissed on both outcomes.
            mMainActivity.aCustomProgressDialog.dismiss();


            if (success == 1) {
                if (IsLandscape) {
                }

            } else {

                // A failure with no server error text shows no dialog at all.
                if (sMessage != null) {
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(sMessage);
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // OK logs out and returns to the login view for every failure message,
                            // including the retest one.
                            mMainActivity.SetLogoutProcess(null);
                            mMainActivity.CancelAllDialogDisplay();
                            mMainActivity.setLoginView();

                        }
                    });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button btnNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                            btnNegative.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                }
            }

        }

    }
}
