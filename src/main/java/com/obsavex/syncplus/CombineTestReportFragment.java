/*
 * Shows one stored combined battery test as a report, and can print it over Bluetooth, email it or
 * hand it to another app. onResume and onConfigurationChanged run the same chain: GetEveryElement
 * picks the live views for the current orientation, ScreenAutoScale_Port or ScreenAutoScale_Land
 * copies sizes onto them from a freshly inflated template scaled by MainActivity's width factor,
 * and setView loads the record and calls ShowCombineTestReport. ShowCombineTestReport turns the
 * stored codes into display strings kept in the s* fields, and those fields are what the printer
 * threads, sendEmail, SendEmail and UploadTestResult send. Printing has two steps: a scan thread
 * lists devices, then a connect thread prints, and each reports back to the main thread through
 * its own Handler message codes.
 */
package com.obsavex.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.obsavex.syncplus.network.RetrofitInt;
import com.obsavex.syncplus.network.RetrofitManager;
import com.obsavex.syncplus.network.TestResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Report screen for a combined test. It shows the stored results and offers retest, print, email,
 * and handing the result to an external app through a custom URI.
 *
 * Report screen for a combined test. Fields hold view references filled by GetEveryElement, so
 * they are null until it runs and must be looked up again whenever the layout is inflated anew.
 *
 * This is the report fragment, and its live views are held in the fields below.
 * ScreenAutoScale_Port resizes them from a freshly inflated copy of combine_test_report, using
 * MainActivity.mAutoScalePCT_Width_Port as the single scale factor.
 *
 * Report screen for a combined test. It holds both the portrait and landscape view groups of its
 * layout. In landscape it resizes the landscape views by the width scale factor kept in
 * MainActivity.
 *
 * Shows one combined test report, filled either from a test just run or from a saved record picked
 * from the records list.
 *
 * Fragment that prints a test report on a Citizen or a DPP printer found by MAC address. The
 * s-prefixed fields are passed to both printers' printTestRecord in the same order.
 *
 * Report screen for a combined test. The s* fields hold one record's values as display strings.
 * They feed both the emailed report (SendEmail) and the server upload (UploadTestResult).
 * iRecordId names the local row that a successful upload flags.
 */
public class CombineTestReportFragment extends BaseFragment {
    /**
     * Tag for the fragment's own log lines; the packet dumps, the configuration-change messages
     * and a few other calls pass a literal tag instead.
     */
    private String TAG = "CombineTestReportFragment";
    /**
     * This is passed to pxToDp for every text size conversion, so it must be set before
     * ScreenAutoScale_Port runs.
     *
     * Passed to MainActivity.pxToDp for every text size, so it must be set before
     * ScreenAutoScale_Land runs.
     */
    private MainActivity mMainActivity;
    /**
     * Set once in onAttach from the host activity. onCreateView, setView and ShowCombineTestReport
     * all call through it, so nothing in the fragment works before attachment.
     */
    private CallbackInterface mCallback;
    /**
     * Re-pointed by GetEveryElement at the portrait or landscape retest button each time the
     * layout is set up. Its click pops the back stack, and ShowCombineTestReport hides it when a
     * saved record is shown.
     */
    protected Button ibtn_RetestBattery;
    private ImageButton btn_PrintResult;
    private TextView tvVinNumber;
    private TextView tvJobNumber;
    private TextView tvTestResult;
    private TextView tvTestTime;
    private TextView tvSOH_Percentage;
    private TextView tvSOH_Percentage_Title;
    private TextView tvSOC_Percentage;
    private TextView tvSOC_PercentageTitle;
    private TextView tvSOC_Value;
    private TextView tvSOC_Value_Title;
    private TextView tvSetCapacity;
    private TextView tvSetCapacityTitle;
    private TextView tvBatteryType;
    private TextView tvBatteryTypeTitle;
    private TextView tvMeasure;
    private TextView tvMeasureTittle;
    private TextView crankingVoltTextview;
    private TextView altIdleVoltTextview;
    private TextView altLoadVoltTextview;
    private TextView setCranlingVoltHighLow;
    /**
     * Chooses which view ids GetEveryElement reads. onResume and onConfigurationChanged set it
     * just before calling GetEveryElement, so the lookup matches the scaling method that runs
     * right after.
     */
    private boolean IsLandscape = false;
    /**
     * Detached template hierarchies inflated by the scaling methods. They are never attached to
     * the window and only serve as the source of unscaled text sizes and layout params.
     */
    private View PortView;
    private View LandView;
    /**
     * ScreenAutoScale_Port makes the portrait member of each of these port and landscape pairs
     * visible and sets the landscape one to GONE.
     *
     * Portrait and landscape report areas. After ScreenAutoScale_Land the landscape one is VISIBLE
     * and the portrait one is GONE.
     */
    private LinearLayout LL_Combine_Report_Screen_Area_Port, LL_Combine_Report_Title_Screen_area;
    private LinearLayout LL_Combine_Report_Screen_Area_Land, LL_Combine_Report_Title_Screen_area_Land;
    private TextView RippleVoltTitle;
    private TextView CrankingVoltTitle;
    private TextView AltIdleVoltTitle;
    private TextView AltLoadVoltTitle;
    private TextView rippleVoltTextview;
    private TextView rippleVoltHighLow;
    private TextView altIdlePassOrFail;
    private TextView altLoadPassOrFail;
    private Handler mHandler = new Handler();
    /**
     * Holds the value returned by citizenPrinter.Connect. CitizenConnectThread treats zero as
     * connected; any other value is handed to citizenPrinter.showMessage for the failure notice.
     */
    int connectResult = 1102;
    /**
     * Written by DppConnectThread from dppPrinter.connect. An empty result counts as connected,
     * and any other text becomes the body of the failure notice.
     */
    private String connectDppResult = "";
    /**
     * Created anew in the brand dialog each time a brand is picked, replacing any earlier
     * instance. The scan and connect threads read these fields rather than holding their own
     * references.
     */
    private CitizenPrinter citizenPrinter;
    private DppPrinter dppPrinter;
    /**
     * The most recently started scan threads. onDestroy cancels whichever is non-null, so a
     * running search does not report into a destroyed screen.
     */
    private CitizenScan citizenScan;
    private DppScan dppScan;
    /**
     * Raw record row in column order. setView fills it and ShowCombineTestReport reads it by
     * index.
     */
    private String[] queryRecord = null;
    /**
     * Device entry chosen in the CitizenScan list. It must be set before CitizenConnectMsg starts
     * CitizenConnectThread, which reads it; the DppScan path passes its address as an argument
     * instead.
     */
    private String printerMAC;
    /**
     * Selection key from mCallback.getSelectedRecordTime, passed to btDB.queryTestRecordAll when
     * the row comes from the database.
     */
    private String recordsTime;
    /**
     * Opened in onResume before setView runs. The writable handle is also used by the long-press
     * printer-history delete and by the upload status update.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    private TextView tv_ST_Title;
    private TextView tv_BT_Title;
    private TextView tv_SS_Title;
    private TextView tv_JobTitle;
    private TextView tv_VinTitle;
    private TextView tv_ss_charge;
    private TextView tv_ss_result;
    private TextView tv_ss_code;
    private LinearLayout ll_cmbt_bt_title, ll_cmbt_bt_title_land;
    private TextView tv_cmbt_bt_uuid;
    private LinearLayout ll_cmbt_bt_uuid;
    private ImageView ivClockIcon;
    private ImageView ivBlueToothIcon;
    private ImageView ivCloudUnupload;
    private ImageView ivCloudNoupload;
    private ImageView ivCloudDone;
    private ImageView ivCloudUnupload_land;
    private ImageView ivCloudNoupload_land;
    private ImageView ivCloudDone_land;
    String sHybrid,
            sJobNumber,
            sVinNumber,
            sFaultCode,
            sTestType,
            sTestResult,
            sChargeResult,
            sRatingValue,
            sTime,
            sSOC,
            sSOH,
            sSocVoltage,
            sOCV,
            sTimeCloud,
            sBatteryType,
            sSetCapacity,
            sRippleVolt,
            sRippleHighLow,
            sMeasure,
            sCrankingVolt,
            sCrankingHighLow,
            sAltIdleVolt,
            sAltIdleHighLow,
            sAltLoadVolt,
            sAltLoadHighLow,
            sClubId,
            sStationId,
            sUUID;
    /**
     * Copy of the stored result code for the OpenToolbox_OCL URI, which sends the number rather
     * than the display text.
     */
    int iTestResultCode;
    /**
     * Parsed with Integer.parseInt from column 0, so a non-numeric id throws before any view is
     * filled.
     */
    int iRecordId;
    LinearLayout.LayoutParams LL_Params;
    float getDP;
    /**
     * Written on each resume and rotation with one of MainActivity's width factors; the scaling
     * methods themselves read MainActivity.mAutoScalePCT_Width_Port directly.
     */
    private static double mAutoScalePCT_Width_Temp;

    /**
     * Contract the host activity must implement; onAttach casts to it. The report takes its mode
     * from getReportShowingPage, its record key from getSelectedRecordTime and the activity
     * instance from getMainActivity.
     */
    public interface CallbackInterface {
        /**
         * True when the report is opened from the saved records list. setView, PrintResult_OCL and
         * ShowCombineTestReport branch on it to choose the mode string and which buttons stay
         * visible.
         */
        boolean getReportShowingPage();
        void getBackAction();
        void cancelReportShowing();
        void ShowActionBar();
        void HideActionBar_DrawerList();
        void HideDrawerList();
        MainActivity getMainActivity();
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
        /**
         * Called from onCreateView each time the report view is created.
         */
        void ResetTestParameterForPopOutDialog();
        void SetStartTestInfo(SetTestParameter.StartTestType setTestType, byte[] broadcastData);
        String GetCurrentLoginAccount();
        /**
         * Returns the key of the chosen record, which setView passes straight to
         * queryTestRecordAll.
         */
        String getSelectedRecordTime();
    }

    /**
     * Binds mCallback before onCreateView runs. A host that does not implement CallbackInterface
     * fails here with a ClassCastException whose message starts with the activity's toString.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "implement Battery_Test_Report_Fragment.CallbackInterface");
        }
    }

    /**
     * Prepares the host chrome, caches MainActivity and resets the pop-out test parameters before
     * inflating. No view lookups happen here: GetEveryElement searches partly through getActivity,
     * which needs the fragment's view attached, so the lookups wait until onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCallback.ShowActionBar();
        mCallback.HideDrawerList();
        // Every later step reads mMainActivity, so this assignment must come before anything else
        // touches it.
        mMainActivity = mCallback.getMainActivity();
        mCallback.ResetTestParameterForPopOutDialog();
        // A progress dialog left open by the previous screen would stay over the report, so it is
        // closed as the report appears. The null check covers the case where no progress dialog
        // was ever created.
        if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
            mMainActivity.aCustomProgressDialog.dismiss();
        }

        // Inflated without a parent, so the root's own XML layout params are ignored. This single
        // hierarchy holds the live views for both orientations, and the scaling methods toggle
        // which areas are visible.
        return inflater.inflate(R.layout.combine_test_report, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the whole report every time the fragment resumes, so coming back from another
     * screen reloads the record from its source.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // The database helper and handle are fetched on each resume; setView needs them for
        // queryTestRecordAll, and the later handlers reuse the same handle.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        // The orientation is read from MainActivity's resources, so the branch follows the
        // activity's configuration at resume time.
        int currentOrientation = mMainActivity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
            // Order matters: GetEveryElement fills the view fields, the scaling method writes
            // sizes into them and hides the other orientation's areas, and setView fills the text
            // last. Swapping the first two would scale stale or null references.
            GetEveryElement();
            ScreenAutoScale_Land();
            setView();

        } else {
            //SCREEN_ORIENTATION_PORTRAIT
            IsLandscape = false;
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
            GetEveryElement();
            ScreenAutoScale_Port();
            setView();
        }
    }

    /**
     * Runs when the configuration changes while the fragment stays alive. It repeats onResume's
     * three steps, so the views are looked up again for the new orientation before they are scaled
     * and refilled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            IsLandscape = true;
            // In landscape the temporary factor takes MainActivity's landscape value here, whereas
            // onResume stores the portrait value in both of its branches.
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Land;
            GetEveryElement();
            ScreenAutoScale_Land();
            setView();

            Log.e("On Config Change", "LANDSCAPE");

        } else {

            IsLandscape = false;
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
            GetEveryElement();
            ScreenAutoScale_Port();
            setView();

            Log.e("On Config Change", "PORTRAIT");

        }
    }

    /**
     * Retest returns to the previous entry of the fragment back stack rather than starting
     * anything itself.
     */
    private View.OnClickListener RetestBattery_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStack();
        }
    };

    /**
     * Asks which printer brand to use. The positive button starts a CitizenScan with a new
     * CitizenPrinter, the negative one a DppScan with a new DppPrinter. Each scan later shows its
     * own device list, and after a pick a connect thread prints the s* fields.
     */
    private View.OnClickListener PrintResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restores the action buttons before the dialog opens. A saved record shows only email
            // and print; a new test also shows retest and toolbox, matching what
            // ShowCombineTestReport leaves visible.
            if (mCallback.getReportShowingPage()) {
                btn_EmailResult.setVisibility(View.VISIBLE);
                btn_PrintResult.setVisibility(View.VISIBLE);
            } else {
                ibtn_RetestBattery.setVisibility(View.VISIBLE);
                btn_EmailResult.setVisibility(View.VISIBLE);
                btn_PrintResult.setVisibility(View.VISIBLE);
                btn_OpenToolbox.setVisibility(View.VISIBLE);
            }
            // Every custom alert in this file calls SetCustomAlertDialog first and only then fills
            // tv_CustomDialogTitle, tv_CustomDialogContent and the buttons of
            // CustomAlertDialogBuilder.
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText(R.string.printer_select_brand);
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(R.string.printer_citizen, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //connect to printer here.
                    citizenPrinter = new CitizenPrinter(mMainActivity);
                    // The scan thread is constructed here on the main thread, so the Handler field
                    // it creates with itself is bound to the main Looper.
                    citizenScan = new CitizenScan();
                    citizenScan.start();
                }
            });

            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.printer_dpp, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //connect to printer here.
                    dppPrinter = new DppPrinter(mMainActivity);
                    // As with the other brand, the DppScan object and its Handler are created here
                    // on the main thread before the thread starts.
                    dppScan = new DppScan();
                    dppScan.start();

                }
            });
            // The dialog goes into MainActivity.DisconnectPrintDevice, the same field the
            // long-press dialog uses, so opening one replaces the other's reference.
            mMainActivity.DisconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
            // Button styling waits for onShow because AlertDialog.getButton returns null until the
            // dialog has been created by showing it.
            mMainActivity.DisconnectPrintDevice.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    Button positive_Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positive_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    positive_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                    Button negative_Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negative_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    negative_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.DisconnectPrintDevice.setCancelable(true);
            mMainActivity.DisconnectPrintDevice.show();
        }

    };

    /**
     * Opens another app through a custom URI scheme, carrying the job number, the numeric result
     * code and the record UUID; the Vin parameter is always the literal text null. If no installed
     * app handles the scheme, startActivity throws ActivityNotFoundException and a notice is shown
     * instead.
     */
    private View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // For job 123, result code 4 and UUID ab12 the query starts
                // CallId=123&Vin=null&TestResult=4&TestID=ab12, followed by the fixed Service and
                // Vendor parameters.
                Uri uri = Uri.parse("toolboxuniversal://open?CallId=" + sJobNumber + "&Vin=null&TestResult=" + String.valueOf(iTestResultCode) + "&TestID=" + sUUID + "&Service=TestResults&Vendor=MBC-1000");
                Log.e("OpenToolbox_OCL", "uri:" + uri);
                Intent openToolboxIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(openToolboxIntent);
            } catch (ActivityNotFoundException anf) {
                // The notice is cancelable, so Back also closes it without reaching the OK
                // handler.
                DialogHelper.ShowNoticeDialog(
                        mMainActivity,
                        mMainActivity.getString(R.string.Notice),
                        mMainActivity.getString(R.string.fail_to_open_toolbox),
                        true,
                        mMainActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The OK button closes the notice through the static
                                // DialogHelper.noticeAlertDialog field.
                                DialogHelper.noticeAlertDialog.dismiss();
                            }
                        });
            }
        }
    };

    /**
     * Long press offers to clear the stored printer history. The print button is disabled first
     * and re-enabled by Rebtn_print from either answer; Yes also calls btDB.deldetALLRecord on the
     * used-print-device table before re-enabling.
     */
    private View.OnLongClickListener PrintResult_OLCL = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A disabled button ignores taps, so a normal print cannot start while the question is
            // open.
            btn_PrintResult.setEnabled(false);
            // Any progress dialog still open is closed so it does not sit over the question.
            if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
                mMainActivity.aCustomProgressDialog.dismiss();
            }

            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText("Do you want to clean the past print device record?");
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    btDB.deldetALLRecord(btSqliteDB, btDB.getUsedPrintDeviceTABLE());
                    Rebtn_print();
                }
            });

            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Rebtn_print();
                }

            });
            mMainActivity.DisconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.DisconnectPrintDevice.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    Button positive_Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positive_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    positive_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                    Button negative_Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negative_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    negative_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            // Not cancelable because only the two buttons call Rebtn_print; closing the dialog
            // with Back would leave the print button disabled.
            mMainActivity.DisconnectPrintDevice.setCancelable(false);
            mMainActivity.DisconnectPrintDevice.show();
            return false;
        }
    };
    /**
     * Email and toolbox buttons, re-pointed by GetEveryElement at the orientation's ids like the
     * other action buttons.
     */
    protected Button btn_EmailResult;
    protected Button btn_OpenToolbox;
    /**
     * Collects recipients in MainActivity's input dialog and passes the typed text unchanged to
     * sendEmail. The comma-separated list is not split here, so it goes into the TestResult as one
     * string.
     */
    private View.OnClickListener EmailResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // SetSendEmailAlertDialog prepares the variant with a text field, which the SEND
            // handler later finds in CustomAlertDialogView.
            mMainActivity.SetSendEmailAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText("EMAIL");
            mMainActivity.tv_CustomDialogContent.setText("Please enter email address and use commas to separate email addresses.");
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // The field is looked up at click time, so the handler reads what was typed
                    // into this dialog instance.
                    EditText et = (EditText) mMainActivity.CustomAlertDialogView.findViewById(R.id.et_dialog_input);
                    sendEmail(et.getText().toString());
                }
            });
            // CANCEL has an empty handler; the AlertDialog closes itself after any button press.
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            // Only the positive button is restyled in onShow; CANCEL keeps the default look.
            mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    Button positive_Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positive_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    positive_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.RegistrationErrorDialog.setCancelable(true);
            mMainActivity.RegistrationErrorDialog.show();
        }
    };

    /**
     * Entries returned by citizenPrinter.Search. CitizenScan shows them as the device list, and
     * the picked entry's text becomes printerMAC.
     */
    private CharSequence[] searchResultList;

    /**
     * Main-thread relay for sendEmail. A no-argument Handler binds to the Looper of the thread
     * that creates it, here the one constructing the fragment. Codes: 1 shows the sending
     * progress, 2 dismisses it, 3 shows the success notice, 4 the failure notice. sendEmail always
     * posts 2 before 3 or 4, so the progress is gone before the result appears.
     */
    Handler mSendEmailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // Builds a new non-cancelable progress dialog and stores it in
                // aCustomProgressDialog, which code 2 later dismisses.
                case 1:
                    mMainActivity.SetCustomProgressDialog();
                    mMainActivity.tv_CustomProgressDialogContent.setText("Sending email...");
                    mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                    mMainActivity.aCustomProgressDialog.setCancelable(false);
                    mMainActivity.aCustomProgressDialog.show();
                    break;
                case 2:
                    // The null check covers a code 2 arriving when no progress dialog was ever
                    // created.
                    if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    break;
                case 3:
                    // The success notice is stored in MainActivity.RegistrationErrorDialog, the
                    // shared slot the failure case also uses.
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
                        public void onShow(DialogInterface dialogInterface) {
                            AlertDialog alertDialog = (AlertDialog) dialogInterface;
                            Button positive_Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positive_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            positive_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                    break;
                // The failure case shows the fixed retest_for_db text; the server's error text is
                // only logged by sendEmail.
                case 4:
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(R.string.retest_for_db);
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });

                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            AlertDialog alertDialog = (AlertDialog) dialogInterface;
                            Button positive_Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positive_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            positive_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                    break;
            }
        }
    };

    // Looks up the report views, taking the landscape variants where IsLandscape is set.
    private void GetEveryElement() {

        // Some views are searched through getActivity and others through getView; both reach the
        // fragment's hierarchy once it is attached, which is why this runs from onResume and
        // onConfigurationChanged. The seven container layouts are fetched whatever the
        // orientation, because both scaling methods toggle all of them.
        ll_cmbt_bt_uuid = (LinearLayout) getActivity().findViewById(R.id.ll_cmbt_bt_uuid);
        ll_cmbt_bt_title = (LinearLayout) getActivity().findViewById(R.id.ll_cmbt_bt_title);
        ll_cmbt_bt_title_land = (LinearLayout) getActivity().findViewById(R.id.ll_cmbt_bt_title_land);
        // Both retest areas are looked up on every call; the scaling method that follows shows one
        // and sets the other to GONE.
        LL_Combine_Report_Screen_Area_Port = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_screen_retest_area);
        LL_Combine_Report_Screen_Area_Land = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_screen_retest_area_land);
        LL_Combine_Report_Title_Screen_area = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area);
        LL_Combine_Report_Title_Screen_area_Land = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area_land);

        // The header texts, the clock and bluetooth icons, the bluetooth title and the four action
        // buttons have separate portrait and landscape ids and are chosen by IsLandscape.
        if (IsLandscape) {
            tv_JobTitle = (TextView) getView().findViewById(R.id.ct_tv_job_title_land);
            tv_cmbt_bt_uuid = (TextView) getActivity().findViewById(R.id.tv_cmbt_bt_uuid_land);
        } else {
            tv_JobTitle = (TextView) getView().findViewById(R.id.ct_tv_job_title);
            tv_cmbt_bt_uuid = (TextView) getActivity().findViewById(R.id.tv_cmbt_bt_uuid);
        }

        if (IsLandscape) {
            tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number_land);
        } else {
            tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number);
        }

        if (IsLandscape) {
            tv_VinTitle = (TextView) getView().findViewById(R.id.ct_tv_vin_title_land);
        } else {
            tv_VinTitle = (TextView) getView().findViewById(R.id.ct_tv_vin_title);
        }

        if (IsLandscape) {
            tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number_land);
        } else {
            tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number);
        }

        if (IsLandscape) {
            ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon_land);
        } else {
            ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon);
        }

        // Test time is searched from the activity like the metric views; only its id changes with
        // orientation.
        if (IsLandscape) {
            tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time_land);
        } else {
            tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time);
        }

        if (IsLandscape) {
            ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon_land);
            tv_BT_Title = (TextView) getActivity().findViewById(R.id.tv_cmbt_bt_title_land);
        } else {
            ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon);
            tv_BT_Title = (TextView) getActivity().findViewById(R.id.tv_cmbt_bt_title);
        }

        // From here on the result and metric views have one id each, so both orientations write
        // into the same views and only their sizes differ.
        tvTestResult = (TextView) getActivity().findViewById(R.id.ct_tv_test_result);

        tvSOC_PercentageTitle = (TextView) getActivity().findViewById(R.id.ct_tv_soc_title);
        tvSOC_Percentage = (TextView) getActivity().findViewById(R.id.ct_tv_soc_percentage);
        tvSOH_Percentage_Title = (TextView) getActivity().findViewById(R.id.ct_tv_soh_title);
        tvSOH_Percentage = (TextView) getActivity().findViewById(R.id.ct_tv_soh_percentage);

        tvSOC_Value_Title = (TextView) getActivity().findViewById(R.id.ct_tv_soc);
        tvSOC_Value = (TextView) getActivity().findViewById(R.id.ct_tv_soc_value);
        tvBatteryTypeTitle = (TextView) getActivity().findViewById(R.id.ct_tv_battery_type_title);
        tvBatteryType = (TextView) getActivity().findViewById(R.id.ct_tv_battery_type_value);
        tvSetCapacityTitle = (TextView) getActivity().findViewById(R.id.ct_tv_set_capacity_title);
        tvSetCapacity = (TextView) getActivity().findViewById(R.id.ct_tv_set_capacity_value);
        tvMeasureTittle = (TextView) getActivity().findViewById(R.id.ct_tv_measure_title);
        tvMeasure = (TextView) getActivity().findViewById(R.id.ct_tv_measure);
        tv_ST_Title = (TextView) getActivity().findViewById(R.id.tv_cmbt_st_title);
        // The volt rows are searched in the fragment's own view; getView is non-null at this point
        // because onCreateView has already returned it.
        crankingVoltTextview = (TextView) getView().findViewById(R.id.ct_cranking_volt_textview);
        CrankingVoltTitle = (TextView) getView().findViewById(R.id.ct_cranking_volt_title);
        setCranlingVoltHighLow = (TextView) getView().findViewById(R.id.ct_crankling_high_low);
        altIdleVoltTextview = (TextView) getView().findViewById(R.id.ct_alt_idle_volt_textview);
        AltIdleVoltTitle = (TextView) getView().findViewById(R.id.ct_idle_volt_title);
        altIdlePassOrFail = (TextView) getView().findViewById(R.id.ct_alt_idle_pass_or_fail);
        altLoadVoltTextview = (TextView) getView().findViewById(R.id.ct_alt_load_volt_textview);
        AltLoadVoltTitle = (TextView) getView().findViewById(R.id.ct_alt_load_title);
        altLoadPassOrFail = (TextView) getView().findViewById(R.id.ct_alt_load_pass_or_fail);
        rippleVoltTextview = (TextView) getView().findViewById(R.id.ct_ripple_volt_textview);
        RippleVoltTitle = (TextView) getView().findViewById(R.id.ct_ripple_volt_title);
        rippleVoltHighLow = (TextView) getView().findViewById(R.id.ct_ripple_highlow_textview);

        // Buttons are picked per orientation so that setView attaches listeners to the set that
        // will be visible.
        if (IsLandscape) {
            ibtn_RetestBattery = (Button) getView().findViewById(R.id.ct_btn_retest_battery_land);
        } else {
            ibtn_RetestBattery = (Button) getView().findViewById(R.id.ct_btn_retest_battery);
        }

        if (IsLandscape) {
            btn_EmailResult = (Button) getView().findViewById(R.id.ct_btn_email_result_land);
        } else {
            btn_EmailResult = (Button) getView().findViewById(R.id.ct_btn_email_result);
        }

        if (IsLandscape) {
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_cmbt_report_print_land);
        } else {
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_cmbt_report_print);
        }


        if (IsLandscape) {
            btn_OpenToolbox = (Button) getView().findViewById(R.id.ct_btn_open_toolbox_land);

        } else {
            btn_OpenToolbox = (Button) getView().findViewById(R.id.ct_btn_open_toolbox);
        }


        // The start-stop charge views, like the metric views, use one id for both orientations.
        tv_SS_Title = (TextView) getView().findViewById(R.id.tv_cmbt_ss_title);
        tv_ss_charge = (TextView) getView().findViewById(R.id.ct_ss_charge);
        tv_ss_result = (TextView) getView().findViewById(R.id.ct_ss_result);
        tv_ss_code = (TextView) getView().findViewById(R.id.ct_ss_code);

    }

    // Shows the portrait areas and scales text sizes, margins and sizes of the report views
    // from the portrait layout by the portrait width scale factor.
    private void ScreenAutoScale_Port ()
    {
        // A fresh template is inflated on every call so each size starts from the XML value.
        // Scaling the live views' own params instead would multiply again on every rotation.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        PortView = inflater.inflate(R.layout.combine_test_report, null);
        // Portrait areas become visible and the landscape areas GONE, so the landscape views no
        // longer take space.
        LL_Combine_Report_Screen_Area_Port.setVisibility(View.VISIBLE);
        LL_Combine_Report_Screen_Area_Land.setVisibility(View.GONE);

        LL_Combine_Report_Title_Screen_area.setVisibility(View.VISIBLE);
        LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.GONE);

        {// Bluetooth Uuid
            // Portrait keeps the separate UUID row and the portrait title row and hides the
            // landscape title row.
            ll_cmbt_bt_uuid.setVisibility(View.VISIBLE);
            ll_cmbt_bt_title.setVisibility(View.VISIBLE);

            ll_cmbt_bt_title_land.setVisibility(View.GONE);
        }

        {//Polrt JOb Title
            View ct_tv_job_title = PortView.findViewById(R.id.ct_tv_job_title);
            TextView template = (TextView)ct_tv_job_title;
            // Each block converts the template's pixel text size with MainActivity.pxToDp and
            // multiplies by the portrait factor; if pxToDp returns 14 and the factor is 1.2, the
            // live view is set to 16.8 dip.
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tv_JobTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));


            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_title).getLayoutParams();
            // The margin is scaled and truncated by the int cast: a 25 px margin at factor 1.2
            // becomes 30, while 13 px at 1.15 gives 14.95 and becomes 14.
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            // The live view takes the template's params object, so its own XML margins are
            // replaced rather than scaled a second time.
            tv_JobTitle.setLayoutParams(layout);
        }

        {//Polrt JOb Number
            View ct_tv_job_number = PortView.findViewById(R.id.ct_tv_job_number);
            TextView template = (TextView)ct_tv_job_number;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_number).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvJobNumber.setLayoutParams(layout);
        }

        {//Polrt Vin Title
            View ct_tv_vin_title = PortView.findViewById(R.id.ct_tv_vin_title);
            TextView template = (TextView)ct_tv_vin_title;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tv_VinTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));


            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tv_VinTitle.setLayoutParams(layout);
        }

        {//Polrt Vin Number
            View ct_tv_vin_number = PortView.findViewById(R.id.ct_tv_vin_number);
            TextView template = (TextView)ct_tv_vin_number;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_number).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvVinNumber.setLayoutParams(layout);
        }

        //Port view Bluetooth Uuid
        {
            // The local variable has the same name as the field, hence the this. prefix on the
            // live view in this block.
            View tv_cmbt_bt_uuid = PortView.findViewById(R.id.tv_cmbt_bt_uuid);
            TextView template = (TextView) tv_cmbt_bt_uuid;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            this.tv_cmbt_bt_uuid.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_bt_uuid).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            this.tv_cmbt_bt_uuid.setLayoutParams(layout);

        }

        {//Clock Icon

            // Icons scale width and height as well as the margin, so the XML must give them fixed
            // sizes: WRAP_CONTENT is -2, and at factor 0.6 it would become -1.2, truncated to -1,
            // which is MATCH_PARENT.
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_clock_icon).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.width = (int) (layout.width * MainActivity.mAutoScalePCT_Width_Port);
            layout.height = (int) (layout.height * MainActivity.mAutoScalePCT_Width_Port);
            ivClockIcon.setLayoutParams(layout);
        }

        //Port view Test Time
        {
            View ct_tv_test_time = PortView.findViewById(R.id.ct_tv_test_time);
            TextView template = (TextView) ct_tv_test_time;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_test_time).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvTestTime.setLayoutParams(layout);

        }

        {//Bluetooth Icon
            // The portrait bluetooth icon is fetched again from the activity here, so the field
            // holds it regardless of what GetEveryElement chose.
            ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_bluetooth_icon).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.width = (int) (layout.width * MainActivity.mAutoScalePCT_Width_Port);
            layout.height = (int) (layout.height * MainActivity.mAutoScalePCT_Width_Port);
            ivBlueToothIcon.setLayoutParams(layout);
        }

        {//Port Bluetooth Title
            View  tv_cmbt_bt_title = PortView.findViewById(R.id.tv_cmbt_bt_title);
            TextView template = (TextView) tv_cmbt_bt_title;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tv_BT_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_bt_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tv_BT_Title.setLayoutParams(layout);
        }

        //Port view Test Result
        {
            View ct_tv_test_result = PortView.findViewById(R.id.ct_tv_test_result);
            TextView template = (TextView) ct_tv_test_result;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_test_result).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvTestResult.setLayoutParams(layout);

        }

        //Port view SOC Title
        {
            View ct_tv_soc_title = PortView.findViewById(R.id.ct_tv_soc_title);
            TextView template = (TextView) ct_tv_soc_title;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvSOC_PercentageTitle.setLayoutParams(layout);
        }

        //Port view SOC Percent
        {
            View ct_tv_soc_percentage = PortView.findViewById(R.id.ct_tv_soc_percentage);
            TextView template = (TextView) ct_tv_soc_percentage;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc_percentage).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvSOC_Percentage.setLayoutParams(layout);
        }

        //Port view SOH Title
        {
            View ct_tv_soh_title = PortView.findViewById(R.id.ct_tv_soh_title);
            TextView template = (TextView) ct_tv_soh_title;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soh_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvSOH_Percentage_Title.setLayoutParams(layout);
        }

        //Port view SOH Percent
        {
            View ct_tv_soh_percentage = PortView.findViewById(R.id.ct_tv_soh_percentage);
            TextView template = (TextView) ct_tv_soh_percentage;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soh_percentage).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvSOH_Percentage.setLayoutParams(layout);
        }

        {//Port view SOC Value Title
            View ct_tv_soc = PortView.findViewById(R.id.ct_tv_soc);
            TextView template = (TextView) ct_tv_soc;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvSOC_Value_Title.setLayoutParams(layout);


        }
        {//Port view SOC Value
            View  ct_tv_soc_value = PortView.findViewById(R.id.ct_tv_soc_value);
            TextView template = (TextView) ct_tv_soc_value;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc_value).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvSOC_Value.setLayoutParams(layout);
        }

        //Port view Battery Type Title
        {
            View ct_tv_battery_type_title = PortView.findViewById(R.id.ct_tv_battery_type_title);
            TextView template = (TextView) ct_tv_battery_type_title;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_battery_type_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvBatteryTypeTitle.setLayoutParams(layout);

        }

        //Port view Battery Type
        {
            View ct_tv_battery_type_value = PortView.findViewById(R.id.ct_tv_battery_type_value);
            TextView template = (TextView) ct_tv_battery_type_value;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_battery_type_value).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvBatteryType.setLayoutParams(layout);
        }

        //Port view Set Capacity Title
        {
            View ct_tv_set_capacity_title = PortView.findViewById(R.id.ct_tv_set_capacity_title);
            TextView template = (TextView) ct_tv_set_capacity_title;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_set_capacity_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvSetCapacityTitle.setLayoutParams(layout);
        }

        //Port view Set Capacity
        {
            View ct_tv_set_capacity_value = PortView.findViewById(R.id.ct_tv_set_capacity_value);
            TextView template = (TextView) ct_tv_set_capacity_value;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_set_capacity_value).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvSetCapacity.setLayoutParams(layout);
        }

        //Port view Measure Title
        {
            View ct_tv_measure_title = PortView.findViewById(R.id.ct_tv_measure_title);
            TextView template = (TextView) ct_tv_measure_title;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_measure_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvMeasureTittle.setLayoutParams(layout);
        }

        //Port view Measure
        {
            View ct_tv_measure = PortView.findViewById(R.id.ct_tv_measure);
            TextView template = (TextView) ct_tv_measure;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_measure).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tvMeasure.setLayoutParams(layout);
        }

        //Port view ST Title
        {
            View  tv_cmbt_st_title = PortView.findViewById(R.id.tv_cmbt_st_title);
            TextView template = (TextView) tv_cmbt_st_title;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tv_ST_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_st_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tv_ST_Title.setLayoutParams(layout);

        }

        //Port view Cranking Volt
        {
            View ct_cranking_volt_textview = PortView.findViewById(R.id.ct_cranking_volt_textview);
            TextView template = (TextView) ct_cranking_volt_textview;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_cranking_volt_textview).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            crankingVoltTextview.setLayoutParams(layout);
        }

        //Port view Cranking Volt Title
        {
            View ct_cranking_volt_title = PortView.findViewById(R.id.ct_cranking_volt_title);
            TextView template = (TextView) ct_cranking_volt_title;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_cranking_volt_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            CrankingVoltTitle.setLayoutParams(layout);
        }

        //Port view Cranking High LOW
        {
            View ct_crankling_high_low = PortView.findViewById(R.id.ct_crankling_high_low);
            TextView template = (TextView) ct_crankling_high_low;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_crankling_high_low).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            setCranlingVoltHighLow.setLayoutParams(layout);
        }

        //Port view Alt Idle Volts
        {
            View ct_alt_idle_volt_textview = PortView.findViewById(R.id.ct_alt_idle_volt_textview);
            TextView template = (TextView) ct_alt_idle_volt_textview;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_idle_volt_textview).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            altIdleVoltTextview.setLayoutParams(layout);
        }

        //Port view Alt Idle Volts Title
        {
            View ct_idle_volt_title = PortView.findViewById(R.id.ct_idle_volt_title);
            TextView template = (TextView) ct_idle_volt_title;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_idle_volt_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            AltIdleVoltTitle.setLayoutParams(layout);
        }

        //Port view Alt Idle Volts Pass or FAIL
        {
            View ct_alt_idle_pass_or_fail = PortView.findViewById(R.id.ct_alt_idle_pass_or_fail);
            TextView template = (TextView) ct_alt_idle_pass_or_fail;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            altIdlePassOrFail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_idle_pass_or_fail).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            altIdlePassOrFail.setLayoutParams(layout);
        }

        //Port view Alt LOAD Volt
        {
            View ct_alt_load_volt_textview = PortView.findViewById(R.id.ct_alt_load_volt_textview);
            TextView template = (TextView) ct_alt_load_volt_textview;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_load_volt_textview).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            altLoadVoltTextview.setLayoutParams(layout);
        }

        //Port view Alt LOAD Volt Title
        {
            View ct_alt_load_title = PortView.findViewById(R.id.ct_alt_load_title);
            TextView template = (TextView) ct_alt_load_title;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_load_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            AltLoadVoltTitle.setLayoutParams(layout);
        }

        //Port view Alt LOAD Volt Pass Or FAIL
        {
            View ct_alt_load_pass_or_fail = PortView.findViewById(R.id.ct_alt_load_pass_or_fail);
            TextView template = (TextView) ct_alt_load_pass_or_fail;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            altLoadPassOrFail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_load_pass_or_fail).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            altLoadPassOrFail.setLayoutParams(layout);
        }

        //Port view Ripple Volt
        {
            View ct_ripple_volt_textview = PortView.findViewById(R.id.ct_ripple_volt_textview);
            TextView template = (TextView) ct_ripple_volt_textview;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            rippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ripple_volt_textview).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            rippleVoltTextview.setLayoutParams(layout);
        }

        //Port view Ripple Volt Title
        {
            View ct_ripple_volt_title = PortView.findViewById(R.id.ct_ripple_volt_title);
            TextView template = (TextView) ct_ripple_volt_title;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ripple_volt_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            RippleVoltTitle.setLayoutParams(layout);
        }

        //Port view Ripple High Low
        {
            View ct_ripple_highlow_textview = PortView.findViewById(R.id.ct_ripple_highlow_textview);
            TextView template = (TextView) ct_ripple_highlow_textview;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            rippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ripple_highlow_textview).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            rippleVoltHighLow.setLayoutParams(layout);
        }

        {//Button Retest

            // Buttons scale height and width but keep their margins; their text size follows the
            // same pxToDp rule as the labels.
            View ct_btn_retest_battery = PortView.findViewById(R.id.ct_btn_retest_battery);
            Button template = (Button)ct_btn_retest_battery;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_btn_retest_battery).getLayoutParams();
            layout.height =  (int)(layout.height * MainActivity.mAutoScalePCT_Width_Port);
            layout.width =   (int)(layout.width * MainActivity.mAutoScalePCT_Width_Port);
            ibtn_RetestBattery.setLayoutParams(layout);
        }

        {//Button Email

            View ct_btn_email_result = PortView.findViewById(R.id.ct_btn_email_result);
            Button template = (Button)ct_btn_email_result;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_btn_email_result).getLayoutParams();
            layout.height =  (int)(layout.height * MainActivity.mAutoScalePCT_Width_Port);
            layout.width =   (int)(layout.width * MainActivity.mAutoScalePCT_Width_Port);
            btn_EmailResult.setLayoutParams(layout);
        }

        {//Button Print

            // The print control has no text, so only its box is scaled and its print image set
            // again from resources.
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_cmbt_report_print).getLayoutParams();
            layout.height = (int) (layout.height * MainActivity.mAutoScalePCT_Width_Port);
            layout.width = (int) (layout.width * MainActivity.mAutoScalePCT_Width_Port);
            btn_PrintResult.setLayoutParams(layout);
            Drawable buttonImg = this.getResources().getDrawable(R.drawable.image_print);
            btn_PrintResult.setImageDrawable(buttonImg);
        }

        {//Button Toolbox

            View ct_btn_open_toolbox = PortView.findViewById(R.id.ct_btn_open_toolbox);
            Button template = (Button)ct_btn_open_toolbox;
            float PortFontSize  = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_btn_open_toolbox).getLayoutParams();
            layout.height =  (int)(layout.height * MainActivity.mAutoScalePCT_Width_Port);
            layout.width =   (int)(layout.width * MainActivity.mAutoScalePCT_Width_Port);
            btn_OpenToolbox.setLayoutParams(layout);
        }

        //Port view SS Title
        {
            // The start-stop section title and its three values use the same text and margin rule
            // as the other labels.
            View tv_cmbt_ss_title = PortView.findViewById(R.id.tv_cmbt_ss_title);
            TextView template = (TextView) tv_cmbt_ss_title;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tv_SS_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_ss_title).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tv_SS_Title.setLayoutParams(layout);
        }

        //Port view SS Charge
        {
            View ct_ss_charge = PortView.findViewById(R.id.ct_ss_charge);
            TextView template = (TextView) ct_ss_charge;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tv_ss_charge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ss_charge).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tv_ss_charge.setLayoutParams(layout);
        }

        //Port view SS Result
        {
            View ct_ss_result = PortView.findViewById(R.id.ct_ss_result);
            TextView template = (TextView) ct_ss_result;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tv_ss_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ss_result).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tv_ss_result.setLayoutParams(layout);
        }

        //Port view SS Code
        {
            View ct_ss_code = PortView.findViewById(R.id.ct_ss_code);
            TextView template = (TextView) ct_ss_code;
            float PortFontSize = MainActivity.pxToDp(template.getTextSize(), mMainActivity);
            tv_ss_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ss_code).getLayoutParams();
            layout.leftMargin = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            tv_ss_code.setLayoutParams(layout);
        }
    }

	/**
	 * Landscape counterpart of ScreenAutoScale_Port. Templates come from a detached copy of
	 * combine_test_report_land, including the views that keep one id in both orientations, and
	 * every size is multiplied by MainActivity's portrait factor through the local copy. It writes
	 * into whatever views the fields hold, so GetEveryElement must have run with IsLandscape true.
	 */
	private void ScreenAutoScale_Land()
	{
		// The factor is read once into this local, which hides the static field of the same name,
		// and every block below multiplies by it.
		final double mAutoScalePCT_Width_Port = MainActivity.mAutoScalePCT_Width_Port;

		PortView = getActivity().getLayoutInflater().inflate(R.layout.combine_test_report, null);

        // The landscape template supplies every text size and params object used below.
        LandView = getActivity().getLayoutInflater().inflate(R.layout.combine_test_report_land, null);

        // Landscape areas become visible and the portrait ones GONE, the reverse of the portrait
        // method.
        LL_Combine_Report_Screen_Area_Port.setVisibility(View.GONE);
        LL_Combine_Report_Screen_Area_Land.setVisibility(View.VISIBLE);

        LL_Combine_Report_Title_Screen_area.setVisibility(View.GONE);
        LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.VISIBLE);
       
        // The separate UUID row and the portrait title row are hidden, and the landscape title row
        // is shown instead.
        ll_cmbt_bt_uuid.setVisibility(View.GONE);
        ll_cmbt_bt_title.setVisibility(View.GONE);
        ll_cmbt_bt_title_land.setVisibility(View.VISIBLE);
        
        
        // Every text block below repeats one pattern. Take the template view, convert its text
        // size with MainActivity.pxToDp, multiply by the factor and apply it to the live view in
        // dip units. Then scale the template's left margin and hand those params to the live view.
        final TextView tv_Job_Title_Land = (TextView)LandView.findViewById(R.id.ct_tv_job_title_land);
        // cmbt_job_title_size is reused as the scratch dip value by every later block, so each
        // block assigns it before applying it.
        float cmbt_job_title_size = MainActivity.pxToDp(tv_Job_Title_Land.getTextSize(), mMainActivity);
        tv_JobTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_Job_Title_Land_LayoutParams = (LinearLayout.LayoutParams) tv_Job_Title_Land.getLayoutParams();
        tv_Job_Title_Land_LayoutParams.leftMargin = (int)(tv_Job_Title_Land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tv_JobTitle.setLayoutParams(tv_Job_Title_Land_LayoutParams);
        
        final TextView tv_Job_Number_Land = (TextView)LandView.findViewById(R.id.ct_tv_job_number_land);
        cmbt_job_title_size = MainActivity.pxToDp(tv_Job_Number_Land.getTextSize(), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_Job_Number_Land_LayoutParams = (LinearLayout.LayoutParams) tv_Job_Number_Land.getLayoutParams();
        tv_Job_Number_Land_LayoutParams.leftMargin = (int)(tv_Job_Number_Land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(tv_Job_Number_Land_LayoutParams);
        
        final TextView tv_Vin_Title_Land = (TextView)LandView.findViewById(R.id.ct_tv_vin_title_land);
        cmbt_job_title_size = MainActivity.pxToDp(tv_Vin_Title_Land.getTextSize(), mMainActivity);
        tv_VinTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_Vin_Title_Land_LayoutParams = (LinearLayout.LayoutParams) tv_Vin_Title_Land.getLayoutParams();
        tv_Vin_Title_Land_LayoutParams.leftMargin = (int)(tv_Vin_Title_Land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tv_VinTitle.setLayoutParams(tv_Vin_Title_Land_LayoutParams);
       
        final TextView tv_Vin_Number_Land = (TextView)LandView.findViewById(R.id.ct_tv_vin_number_land);
        cmbt_job_title_size = MainActivity.pxToDp(tv_Vin_Number_Land.getTextSize(), mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_Vin_Number_Land_LayoutParams = (LinearLayout.LayoutParams) tv_Vin_Number_Land.getLayoutParams();
        tv_Vin_Number_Land_LayoutParams.leftMargin = (int)(tv_Vin_Number_Land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(tv_Vin_Number_Land_LayoutParams);
        
        final TextView tv_cmbt_bt_uuid_land = (TextView)LandView.findViewById(R.id.tv_cmbt_bt_uuid_land);
        // tv_cmbt_bt_uuid holds the landscape UUID view here, because GetEveryElement chose the
        // _land id.
        cmbt_job_title_size = MainActivity.pxToDp(tv_cmbt_bt_uuid_land.getTextSize(), mMainActivity);
        tv_cmbt_bt_uuid.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_cmbt_bt_uuid_land_LayoutParams = (LinearLayout.LayoutParams) tv_cmbt_bt_uuid_land.getLayoutParams();
        tv_cmbt_bt_uuid_land_LayoutParams.leftMargin = (int)(tv_cmbt_bt_uuid_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tv_cmbt_bt_uuid.setLayoutParams(tv_cmbt_bt_uuid_land_LayoutParams);

	    // The clock icon scales width and height too, under the same fixed-size requirement as in
	    // portrait.
	    LinearLayout.LayoutParams ivClockIcon_LayoutParams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_iv_clock_icon_land).getLayoutParams();
	    ivClockIcon_LayoutParams.leftMargin = (int)(ivClockIcon_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        ivClockIcon_LayoutParams.width = (int)(ivClockIcon_LayoutParams.width * mAutoScalePCT_Width_Port);
        ivClockIcon_LayoutParams.height = (int)(ivClockIcon_LayoutParams.height * mAutoScalePCT_Width_Port);
        ivClockIcon.setLayoutParams(ivClockIcon_LayoutParams);

        final TextView tv_test_time_land = (TextView)LandView.findViewById(R.id.ct_tv_test_time_land);
        cmbt_job_title_size = MainActivity.pxToDp(tv_test_time_land.getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_test_time_land_LayoutParams = (LinearLayout.LayoutParams) tv_test_time_land.getLayoutParams();
        tv_test_time_land_LayoutParams.leftMargin = (int)(tv_test_time_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(tv_test_time_land_LayoutParams);
        //BT
        ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon_land);
	    // The landscape bluetooth icon is fetched again from the activity before it receives the
	    // scaled params.
	    LinearLayout.LayoutParams ivBlueToothIcon_LayoutParams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_iv_bluetooth_icon_land).getLayoutParams();
	    ivBlueToothIcon_LayoutParams.leftMargin = (int)(ivBlueToothIcon_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        ivBlueToothIcon_LayoutParams.width = (int)(ivBlueToothIcon_LayoutParams.width * mAutoScalePCT_Width_Port);
        ivBlueToothIcon_LayoutParams.height = (int)(ivBlueToothIcon_LayoutParams.height * mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(ivBlueToothIcon_LayoutParams);

        final TextView tv_bluetooth_title_land = (TextView)LandView.findViewById(R.id.tv_cmbt_bt_title_land);
        cmbt_job_title_size = MainActivity.pxToDp(tv_bluetooth_title_land.getTextSize(), mMainActivity);
        tv_BT_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_bluetooth_title_land_LayoutParams = (LinearLayout.LayoutParams) tv_bluetooth_title_land.getLayoutParams();
        tv_bluetooth_title_land_LayoutParams.leftMargin = (int)(tv_bluetooth_title_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tv_BT_Title.setLayoutParams(tv_bluetooth_title_land_LayoutParams);
        
        // Result and metric templates are found by their shared ids inside the landscape template,
        // so the landscape XML supplies their sizes.
        final TextView tv_test_result_land = (TextView)LandView.findViewById(R.id.ct_tv_test_result);
        cmbt_job_title_size = MainActivity.pxToDp(tv_test_result_land.getTextSize(), mMainActivity);
        tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_test_result_land_LayoutParams = (LinearLayout.LayoutParams) tv_test_result_land.getLayoutParams();
        tv_test_result_land_LayoutParams.leftMargin = (int)(tv_test_result_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvTestResult.setLayoutParams(tv_test_result_land_LayoutParams);
 
        final TextView tv_soc_title_land = (TextView)LandView.findViewById(R.id.ct_tv_soc_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_soc_title_land.getTextSize(), mMainActivity);
        tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_soc_title_land_LayoutParams = (LinearLayout.LayoutParams) tv_soc_title_land.getLayoutParams();
        tv_soc_title_land_LayoutParams.leftMargin = (int)(tv_soc_title_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvSOC_PercentageTitle.setLayoutParams(tv_soc_title_land_LayoutParams);
        
        final TextView tv_soc_percentage_land = (TextView)LandView.findViewById(R.id.ct_tv_soc_percentage);
        cmbt_job_title_size = MainActivity.pxToDp(tv_soc_percentage_land.getTextSize(), mMainActivity);
        tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_soc_percentage_land_LayoutParams = (LinearLayout.LayoutParams) tv_soc_percentage_land.getLayoutParams();
        tv_soc_percentage_land_LayoutParams.leftMargin = (int)(tv_soc_percentage_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvSOC_Percentage.setLayoutParams(tv_soc_percentage_land_LayoutParams);
        
        final TextView tv_soh_title_land = (TextView)LandView.findViewById(R.id.ct_tv_soh_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_soh_title_land.getTextSize(), mMainActivity);
        tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_soh_title_land_LayoutParams = (LinearLayout.LayoutParams) tv_soh_title_land.getLayoutParams();
        tv_soh_title_land_LayoutParams.leftMargin = (int)(tv_soh_title_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvSOH_Percentage_Title.setLayoutParams(tv_soh_title_land_LayoutParams);

        final TextView tv_soh_percentage_land = (TextView)LandView.findViewById(R.id.ct_tv_soh_percentage);
        cmbt_job_title_size = MainActivity.pxToDp(tv_soh_percentage_land.getTextSize(), mMainActivity);
        tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_soh_percentage_land_LayoutParams = (LinearLayout.LayoutParams) tv_soh_percentage_land.getLayoutParams();
        tv_soh_percentage_land_LayoutParams.leftMargin = (int)(tv_soh_percentage_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvSOH_Percentage.setLayoutParams(tv_soh_percentage_land_LayoutParams);
        
        final TextView tv_soc_value_title_land = (TextView)LandView.findViewById(R.id.ct_tv_soc);
        cmbt_job_title_size = MainActivity.pxToDp(tv_soc_value_title_land.getTextSize(), mMainActivity);
        tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_soc_value_title_land_LayoutParams = (LinearLayout.LayoutParams) tv_soc_value_title_land.getLayoutParams();
        tv_soc_value_title_land_LayoutParams.leftMargin = (int)(tv_soc_value_title_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvSOC_Value_Title.setLayoutParams(tv_soc_value_title_land_LayoutParams);
        
        final TextView tv_soc_value_land = (TextView)LandView.findViewById(R.id.ct_tv_soc_value);
        cmbt_job_title_size = MainActivity.pxToDp(tv_soc_value_land.getTextSize(), mMainActivity);
        tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_soc_value_land_LayoutParams = (LinearLayout.LayoutParams) tv_soc_value_land.getLayoutParams();
        tv_soc_value_land_LayoutParams.leftMargin = (int)(tv_soc_value_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvSOC_Value.setLayoutParams(tv_soc_value_land_LayoutParams);
        
        final TextView tv_battery_type_title_land = (TextView)LandView.findViewById(R.id.ct_tv_battery_type_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_battery_type_title_land.getTextSize(), mMainActivity);
        tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_battery_type_title_land_LayoutParams = (LinearLayout.LayoutParams) tv_battery_type_title_land.getLayoutParams();
        tv_battery_type_title_land_LayoutParams.leftMargin = (int)(tv_battery_type_title_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvBatteryTypeTitle.setLayoutParams(tv_battery_type_title_land_LayoutParams);
        
        final TextView tv_battery_type_value_land = (TextView)LandView.findViewById(R.id.ct_tv_battery_type_value);
        cmbt_job_title_size = MainActivity.pxToDp(tv_battery_type_value_land.getTextSize(), mMainActivity);
        tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_battery_type_value_land_LayoutParams = (LinearLayout.LayoutParams) tv_battery_type_value_land.getLayoutParams();
        tv_battery_type_value_land_LayoutParams.leftMargin = (int)(tv_battery_type_value_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvBatteryType.setLayoutParams(tv_battery_type_value_land_LayoutParams);
        
        final TextView tv_set_capacity_title_land = (TextView)LandView.findViewById(R.id.ct_tv_set_capacity_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_set_capacity_title_land.getTextSize(), mMainActivity);
        tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_set_capacity_title_land_LayoutParams = (LinearLayout.LayoutParams) tv_set_capacity_title_land.getLayoutParams();
        tv_set_capacity_title_land_LayoutParams.leftMargin = (int)(tv_set_capacity_title_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvSetCapacityTitle.setLayoutParams(tv_set_capacity_title_land_LayoutParams);
        
        final TextView tv_set_capacity_value_land = (TextView)LandView.findViewById(R.id.ct_tv_set_capacity_value);
        cmbt_job_title_size = MainActivity.pxToDp(tv_set_capacity_value_land.getTextSize(), mMainActivity);
        tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_set_capacity_value_land_LayoutParams = (LinearLayout.LayoutParams) tv_set_capacity_value_land.getLayoutParams();
        tv_set_capacity_value_land_LayoutParams.leftMargin = (int)(tv_set_capacity_value_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvSetCapacity.setLayoutParams(tv_set_capacity_value_land_LayoutParams);
        
        final TextView tv_measure_title = (TextView)LandView.findViewById(R.id.ct_tv_measure_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_measure_title.getTextSize(), mMainActivity);
        tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_measure_title_LayoutParams = (LinearLayout.LayoutParams) tv_measure_title.getLayoutParams();
        tv_measure_title_LayoutParams.leftMargin = (int)(tv_measure_title_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvMeasureTittle.setLayoutParams(tv_measure_title_LayoutParams);
        
        final TextView tv_measure_land = (TextView)LandView.findViewById(R.id.ct_tv_measure);
        cmbt_job_title_size = MainActivity.pxToDp(tv_measure_land.getTextSize(), mMainActivity);
        tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_measure_land_LayoutParams = (LinearLayout.LayoutParams) tv_measure_land.getLayoutParams();
        tv_measure_land_LayoutParams.leftMargin = (int)(tv_measure_land_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tvMeasure.setLayoutParams(tv_measure_land_LayoutParams);
        
        final TextView tv_ct_st_title = (TextView)LandView.findViewById(R.id.tv_cmbt_st_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_st_title.getTextSize(), mMainActivity);
        tv_ST_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_st_title_LayoutParams = (LinearLayout.LayoutParams) tv_ct_st_title.getLayoutParams();
        tv_ct_st_title_LayoutParams.leftMargin = (int)(tv_ct_st_title_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        tv_ST_Title.setLayoutParams(tv_ct_st_title_LayoutParams);
        
        final TextView tv_ct_cranking_volt = (TextView)LandView.findViewById(R.id.ct_cranking_volt_textview);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_cranking_volt.getTextSize(), mMainActivity);
        crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_cranking_volt_LayoutParams = (LinearLayout.LayoutParams) tv_ct_cranking_volt.getLayoutParams();
        tv_ct_cranking_volt_LayoutParams.leftMargin = (int)(tv_ct_cranking_volt_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        crankingVoltTextview.setLayoutParams(tv_ct_cranking_volt_LayoutParams);

        final TextView tv_ct_cranking_volt_title = (TextView)LandView.findViewById(R.id.ct_cranking_volt_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_cranking_volt_title.getTextSize(), mMainActivity);
        CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_cranking_volt_title_LayoutParams = (LinearLayout.LayoutParams) tv_ct_cranking_volt_title.getLayoutParams();
        tv_ct_cranking_volt_title_LayoutParams.leftMargin = (int)(tv_ct_cranking_volt_title_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        CrankingVoltTitle.setLayoutParams(tv_ct_cranking_volt_title_LayoutParams);
        
        final TextView tv_ct_cranking_volt_highlow = (TextView)LandView.findViewById(R.id.ct_crankling_high_low);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_cranking_volt_highlow.getTextSize(), mMainActivity);
        setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_cranking_volt_highlow_LayoutParams = (LinearLayout.LayoutParams) tv_ct_cranking_volt_highlow.getLayoutParams();
        tv_ct_cranking_volt_highlow_LayoutParams.leftMargin = (int)(tv_ct_cranking_volt_highlow_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        setCranlingVoltHighLow.setLayoutParams(tv_ct_cranking_volt_highlow_LayoutParams);
        
        final TextView tv_ct_alt_idle_volt = (TextView)LandView.findViewById(R.id.ct_alt_idle_volt_textview);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_alt_idle_volt.getTextSize(), mMainActivity);
        altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_alt_idle_volt_LayoutParams = (LinearLayout.LayoutParams) tv_ct_alt_idle_volt.getLayoutParams();
        tv_ct_alt_idle_volt_LayoutParams.leftMargin = (int)(tv_ct_alt_idle_volt_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        altIdleVoltTextview.setLayoutParams(tv_ct_alt_idle_volt_LayoutParams);

        final TextView tv_ct_idle_volt_title = (TextView)LandView.findViewById(R.id.ct_idle_volt_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_idle_volt_title.getTextSize(), mMainActivity);
        AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_idle_volt_title_LayoutParams = (LinearLayout.LayoutParams) tv_ct_idle_volt_title.getLayoutParams();
        tv_ct_idle_volt_title_LayoutParams.leftMargin = (int)(tv_ct_idle_volt_title_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        AltIdleVoltTitle.setLayoutParams(tv_ct_idle_volt_title_LayoutParams);
        
        final TextView tv_ct_alt_idle_pass_or_fail = (TextView)LandView.findViewById(R.id.ct_alt_idle_pass_or_fail);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_alt_idle_pass_or_fail.getTextSize(), mMainActivity);
        altIdlePassOrFail.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_alt_idle_pass_or_fail_LayoutParams = (LinearLayout.LayoutParams) tv_ct_alt_idle_pass_or_fail.getLayoutParams();
        tv_ct_alt_idle_pass_or_fail_LayoutParams.leftMargin = (int)(tv_ct_alt_idle_pass_or_fail_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        altIdlePassOrFail.setLayoutParams(tv_ct_alt_idle_pass_or_fail_LayoutParams);
        
        final TextView tv_ct_alt_load_volt = (TextView)LandView.findViewById(R.id.ct_alt_load_volt_textview);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_alt_load_volt.getTextSize(), mMainActivity);
        altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_alt_load_volt_LayoutParams = (LinearLayout.LayoutParams) tv_ct_alt_load_volt.getLayoutParams();
        tv_ct_alt_load_volt_LayoutParams.leftMargin = (int)(tv_ct_alt_load_volt_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        altLoadVoltTextview.setLayoutParams(tv_ct_alt_load_volt_LayoutParams);
        
        final TextView tv_ct_alt_load_volt_title = (TextView)LandView.findViewById(R.id.ct_alt_load_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_alt_load_volt_title.getTextSize(), mMainActivity);
        AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_alt_load_volt_title_LayoutParams = (LinearLayout.LayoutParams) tv_ct_alt_load_volt_title.getLayoutParams();
        tv_ct_alt_load_volt_title_LayoutParams.leftMargin = (int)(tv_ct_alt_load_volt_title_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        AltLoadVoltTitle.setLayoutParams(tv_ct_alt_load_volt_title_LayoutParams);
        
        final TextView tv_ct_alt_load_pass_or_fail = (TextView)LandView.findViewById(R.id.ct_alt_load_pass_or_fail);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_alt_load_pass_or_fail.getTextSize(), mMainActivity);
        altLoadPassOrFail.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_alt_load_pass_or_fail_LayoutParams = (LinearLayout.LayoutParams) tv_ct_alt_load_pass_or_fail.getLayoutParams();
        tv_ct_alt_load_pass_or_fail_LayoutParams.leftMargin = (int)(tv_ct_alt_load_pass_or_fail_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        altLoadPassOrFail.setLayoutParams(tv_ct_alt_load_pass_or_fail_LayoutParams);
        
        final TextView tv_ct_ripple_volt = (TextView)LandView.findViewById(R.id.ct_ripple_volt_textview);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_ripple_volt.getTextSize(), mMainActivity);
        rippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_ripple_volt_LayoutParams = (LinearLayout.LayoutParams) tv_ct_ripple_volt.getLayoutParams();
        tv_ct_ripple_volt_LayoutParams.leftMargin = (int)(tv_ct_ripple_volt_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        rippleVoltTextview.setLayoutParams(tv_ct_ripple_volt_LayoutParams);
        
        final TextView tv_ct_ripple_volt_title = (TextView)LandView.findViewById(R.id.ct_ripple_volt_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_ripple_volt_title.getTextSize(), mMainActivity);
        RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_ripple_volt_title_LayoutParams = (LinearLayout.LayoutParams) tv_ct_ripple_volt_title.getLayoutParams();
        tv_ct_ripple_volt_title_LayoutParams.leftMargin = (int)(tv_ct_ripple_volt_title_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        RippleVoltTitle.setLayoutParams(tv_ct_ripple_volt_title_LayoutParams);

        final TextView tv_ct_ripple_volt_highlow = (TextView)LandView.findViewById(R.id.ct_ripple_highlow_textview);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_ripple_volt_highlow.getTextSize(), mMainActivity);
        rippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_ripple_volt_highlow_LayoutParams = (LinearLayout.LayoutParams) tv_ct_ripple_volt_highlow.getLayoutParams();
        tv_ct_ripple_volt_highlow_LayoutParams.leftMargin = (int)(tv_ct_ripple_volt_highlow_LayoutParams.leftMargin * mAutoScalePCT_Width_Port);
        rippleVoltHighLow.setLayoutParams(tv_ct_ripple_volt_highlow_LayoutParams);
        
        // Landscape buttons scale height and width and keep their margins, as in portrait.
        final Button tv_ct_btn_retest_battery = (Button)LandView.findViewById(R.id.ct_btn_retest_battery_land);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_btn_retest_battery.getTextSize(), mMainActivity);
        ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_btn_retest_battery_LayoutParams = (LinearLayout.LayoutParams) tv_ct_btn_retest_battery.getLayoutParams();
        tv_ct_btn_retest_battery_LayoutParams.height = (int)(tv_ct_btn_retest_battery_LayoutParams.height * mAutoScalePCT_Width_Port);
        tv_ct_btn_retest_battery_LayoutParams.width = (int)(tv_ct_btn_retest_battery_LayoutParams.width * mAutoScalePCT_Width_Port);
        ibtn_RetestBattery.setLayoutParams(tv_ct_btn_retest_battery_LayoutParams);
        
        final Button tv_ct_btn_email_land = (Button)LandView.findViewById(R.id.ct_btn_email_result_land);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_btn_email_land.getTextSize(), mMainActivity);
        btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_btn_email_land_LayoutParams = (LinearLayout.LayoutParams) tv_ct_btn_email_land.getLayoutParams();
        tv_ct_btn_email_land_LayoutParams.height = (int)(tv_ct_btn_email_land_LayoutParams.height * mAutoScalePCT_Width_Port);
        tv_ct_btn_email_land_LayoutParams.width = (int)(tv_ct_btn_email_land_LayoutParams.width * mAutoScalePCT_Width_Port);
        btn_EmailResult.setLayoutParams(tv_ct_btn_email_land_LayoutParams);
              
        // Only the print button's box is scaled; its image is set again afterwards.
        LinearLayout.LayoutParams btn_PrintResult_LayoutParams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_cmbt_report_print_land).getLayoutParams();
        btn_PrintResult_LayoutParams.height = (int)(btn_PrintResult_LayoutParams.height * mAutoScalePCT_Width_Port);
        btn_PrintResult_LayoutParams.width = (int)(btn_PrintResult_LayoutParams.width * mAutoScalePCT_Width_Port);
        btn_PrintResult.setLayoutParams(btn_PrintResult_LayoutParams);
        Drawable image_print = getResources().getDrawable(R.drawable.image_print);
        btn_PrintResult.setImageDrawable(image_print);

        
        final Button tv_ct_btn_openToolbox = (Button)LandView.findViewById(R.id.ct_btn_open_toolbox_land);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ct_btn_openToolbox.getTextSize(), mMainActivity);
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ct_btn_openToolbox_LayoutParams = (LinearLayout.LayoutParams) tv_ct_btn_openToolbox.getLayoutParams();
        tv_ct_btn_openToolbox_LayoutParams.height = (int)(tv_ct_btn_openToolbox_LayoutParams.height * mAutoScalePCT_Width_Port);
        tv_ct_btn_openToolbox_LayoutParams.width = (int)(tv_ct_btn_openToolbox_LayoutParams.width * mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(tv_ct_btn_openToolbox_LayoutParams);
        
        // The four start-stop text views get the landscape template's params without a scaled left
        // margin; only their text size is scaled.
        final TextView tv_ss_title_land = (TextView)LandView.findViewById(R.id.tv_cmbt_ss_title);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ss_title_land.getTextSize(), mMainActivity);
        tv_SS_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ss_title_land_LayoutParams = (LinearLayout.LayoutParams) tv_ss_title_land.getLayoutParams();
        tv_SS_Title.setLayoutParams(tv_ss_title_land_LayoutParams);
        
        final TextView tv_ss_charge_land = (TextView)LandView.findViewById(R.id.ct_ss_charge);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ss_charge_land.getTextSize(), mMainActivity);
        tv_ss_charge.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ss_charge_land_LayoutParams = (LinearLayout.LayoutParams) tv_ss_charge_land.getLayoutParams();
        tv_ss_charge.setLayoutParams(tv_ss_charge_land_LayoutParams);
        
        final TextView tv_ss_result_land = (TextView)LandView.findViewById(R.id.ct_ss_result);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ss_result_land.getTextSize(), mMainActivity);
        tv_ss_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ss_result_land_LayoutParams = (LinearLayout.LayoutParams) tv_ss_result_land.getLayoutParams();
        tv_ss_result.setLayoutParams(tv_ss_result_land_LayoutParams);

        final TextView tv_ss_code_land = (TextView)LandView.findViewById(R.id.ct_ss_code);
        cmbt_job_title_size = MainActivity.pxToDp(tv_ss_code_land.getTextSize(), mMainActivity);
        tv_ss_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) (cmbt_job_title_size * mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_ss_code_land_LayoutParams = (LinearLayout.LayoutParams) tv_ss_code_land.getLayoutParams();
        tv_ss_code.setLayoutParams(tv_ss_code_land_LayoutParams);
	}

		/**
		 * Finishes the screen after scaling: sets the host bar items, applies fonts, attaches the
		 * button listeners, loads the record and fills it in. reSetUI calls it alone, which works
		 * as long as the view fields from the last GetEveryElement call are still valid.
		 */
		private void setView(){
		// Only back and home stay visible in the host bar; the drawer opener, add-tester, scan
		// text and delete-all controls are hidden or made invisible.
		mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
		mMainActivity.tv_ScanText.setVisibility(View.GONE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		
		//set font
		tv_JobTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		// Each text view gets one of two font assets, black weight or medium weight, chosen per
		// view; every call loads the asset again.
		tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_VinTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_cmbt_bt_uuid.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tv_BT_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvTestResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOC_PercentageTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOC_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOH_Percentage_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOH_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOC_Value_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOC_Value.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvBatteryTypeTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvBatteryType.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSetCapacityTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSetCapacity.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvMeasureTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvMeasure.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_ST_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		crankingVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		CrankingVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		setCranlingVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altIdleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		AltIdleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altIdlePassOrFail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altLoadVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		AltLoadVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altLoadPassOrFail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		rippleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		RippleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		rippleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_SS_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_ss_charge.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_ss_result.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tv_ss_code.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		
		ibtn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		// Listeners go on the views that GetEveryElement picked for the current orientation.
		ibtn_RetestBattery.setOnClickListener(RetestBattery_OCL);
		
		btn_EmailResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_EmailResult.setOnClickListener(EmailResult_OCL);
		
		// The print control is an ImageButton, so it has no text to style and only gets its
		// listeners.
		btn_PrintResult.setOnClickListener(PrintResult_OCL);
		btn_PrintResult.setOnLongClickListener(PrintResult_OLCL);
		
		btn_OpenToolbox.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);
		// The key is read fresh each time, so a different record chosen in the list is picked up
		// on the next resume.
		recordsTime=mCallback.getSelectedRecordTime();		
		queryRecord = null;
		// When MainActivity.IsJustShowWhenRecordFull is set, the row comes from the in-memory
		// ParameterListForNonsaveData list instead of the database; onDestroy clears the flag, so
		// the next report goes back to the database.
		if(mMainActivity.IsJustShowWhenRecordFull){
			queryRecord = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
		}else{ 
			// queryTestRecordAll returns the row as strings in the column order that
			// ShowCombineTestReport indexes.
			queryRecord = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
		}
		
		// getReportShowingPage false means the report follows a test just run; true means a record
		// picked from the list.
		if(!mCallback.getReportShowingPage()){
			// In case of new test
			ShowCombineTestReport(queryRecord,"START_TEST");
		} else{
			ShowCombineTestReport(queryRecord,"BATTERY_RECORDS");
		}
	}

    /**
     * Turns one stored row into display text and colours. Columns read: 0 row id, 1 test type, 2
     * result code, 3 battery type code, 5 set capacity, 6 measured value, 7 rating code, 8 SOH, 9
     * SOC, 10 SOC voltage, 11 to 18 the cranking, idle, ripple and load volts each followed by its
     * judge code, 20 job number, 21 VIN, 22 test time in milliseconds, 33 charge code, 34 fault
     * code, 38 UUID. Columns 0, 1, 2, 7, 12, 14, 16, 18 and 22 must hold integers, or parsing
     * throws midway.
     */
    public void ShowCombineTestReport(String[] mQueryRecord, final String showReportMode){
        String packetRawData = null;
        // The UUID is shown with a UUID: prefix and kept in sUUID for printing, email and the
        // toolbox link.
        sUUID = mQueryRecord[38];
        tv_cmbt_bt_uuid.setText("UUID:" + sUUID);
        iRecordId = Integer.parseInt(mQueryRecord[0]);
        int testType = Integer.valueOf(mQueryRecord[1]);
        int testResultCode = Integer.valueOf(mQueryRecord[2]);
        iTestResultCode = testResultCode;
        int batteryTypeCode;
        // A missing battery type becomes 999, which no case below matches, so the type shows empty
        // on a red background.
        if( mQueryRecord[3] != null ) {
            batteryTypeCode = Integer.valueOf(mQueryRecord[3]);
        } else {
            batteryTypeCode = 999;
        }
        sSetCapacity = mQueryRecord[5];
        sMeasure = mQueryRecord[6];
        String ratingCode = mQueryRecord[7];
        sSOH = mQueryRecord[8];
        sSOC = mQueryRecord[9];
        sSocVoltage = mQueryRecord[10];
        sCrankingVolt = mQueryRecord[11];
        String crankingCode = mQueryRecord[12];
        sAltIdleVolt = mQueryRecord[13];
        String altIdleCode = mQueryRecord[14];
        sRippleVolt = mQueryRecord[15];
        String rippleCode = mQueryRecord[16];
        sAltLoadVolt = mQueryRecord[17];
        String altLoadCode = mQueryRecord[18];
        packetRawData = mQueryRecord[19];
        sJobNumber = mQueryRecord[20];
        sVinNumber = mQueryRecord[21];
        String testTime = mQueryRecord[22];
        // Charge and fault codes may be null or empty; the checks further down leave things
        // unchanged for null and show N/A for empty.
        String chargeResultCode = mQueryRecord[33];
        String faultCodeValue = mQueryRecord[34];
        // Club, station and OCV are taken from the stored record field
        sClubId = queryRecord[29];
        sStationId = queryRecord[30];
        // Fixed value sent by UploadTestResult as the hybrid field.
        sHybrid = "NO";
        sOCV = queryRecord[40];

        // Type 5 is labelled as a battery test; every other value gets the start-stop label.
        if( testType == 5 ) {
            sTestType = getString(R.string.battery_test);
        } else {
            sTestType = getString(R.string.start_stop_test);
        }

        // The bluetooth title row shows the test type label.
        tv_BT_Title.setText(sTestType);

        int colorID;
        // Codes 1 and 2 show green, 3 orange, and 4, 5 and 7 red. Any other code, such as 6, still
        // turns the text red but leaves sTestResult as it was, which is null on the first report.
        switch (testResultCode) {
            case 1:
                sTestResult = getString(R.string.good_and_pass);
                colorID = R.color.color_green;
                break;
            case 2:
                sTestResult = getString(R.string.good_and_recharge);
                colorID = R.color.color_green;
                break;
            case 3:
                sTestResult = getString(R.string.recharge_and_retest);
                colorID = R.color.color_orange;
                break;
            case 4:
                sTestResult = getString(R.string.bad_and_replace);
                colorID = R.color.color_red;
                break;
            case 5:
                sTestResult = getString(R.string.bad_cell_replace);
                colorID = R.color.color_red;
                break;
            case 7:
                sTestResult = getString(R.string.caution);
                colorID = R.color.color_red;
                break;

            default:
                colorID = R.color.color_red;
                break;
        }
        tvTestResult.setText(sTestResult);
        tvTestResult.setTextColor(getResources().getColor(colorID));

        sBatteryType = null;
        // Battery-test records accept type codes 0 to 5, other test types only 4 and 5; a
        // start-stop record with type code 1 therefore shows an empty type on red.
        if( testType == 5 ) {
            switch (batteryTypeCode) {
                case 0:
                    sBatteryType = getString(R.string.battery_type_agm_spiral);
                    break;

                case 1:
                    sBatteryType = getString(R.string.battery_type_flooded);
                    break;

                case 2:
                    sBatteryType = getString(R.string.battery_type_agm_flat_plate);
                    break;

                case 3:
                    sBatteryType = getString(R.string.battery_type_vrla_gel);
                    break;

                case 4:
                    sBatteryType = getString(R.string.battery_type_ss_agm);
                    break;

                case 5:
                    sBatteryType = getString(R.string.battery_type_ss_efb);
                    break;
                default:
                    sBatteryType = "";
                    tvBatteryType.setBackgroundColor(getResources().getColor(R.color.color_red));
                    break;
            }
        } else {
            switch ( batteryTypeCode ) {
                case 4:
                    sBatteryType = getString(R.string.battery_type_ss_agm);
                    break;
                case 5:
                    sBatteryType = getString(R.string.battery_type_ss_efb);
                    break;
                default:
                    sBatteryType = "";
                    tvBatteryType.setBackgroundColor(getResources().getColor(R.color.color_red));
                    break;
            }
        }
        tvBatteryType.setText(sBatteryType);

        sRatingValue = null;
        // Rating codes 0 to 3 pick the four rating strings; any other code leaves sRatingValue
        // null.
        switch ( Integer.valueOf(ratingCode) ){
            case 0:
                sRatingValue = getString(R.string.rating_en);
                break;

            case 1:
                sRatingValue =getString(R.string.rating_din);
                break;

            case 2:
                sRatingValue =getString(R.string.rating_sae);
                break;

            case 3:
                sRatingValue =getString(R.string.rating_iec);
                break;
        }

        // The capacity title is always taken from the set_capacity string, whatever the layout
        // held.
        tvSetCapacityTitle.setText(getString(R.string.set_capacity));
        // Capacity and measure share the rating suffix: capacity 600 with rating code 2 shows 600
        // followed by the rating_sae string.
        tvSetCapacity.setText(sSetCapacity + " " + sRatingValue);
        tvMeasure.setText(sMeasure + " " + sRatingValue);
        // Percent and volt units are appended to the raw stored text, so 85 shows as 85% and 12.6
        // as 12.6 V.
        tvSOH_Percentage.setText(sSOH + "%");
        tvSOC_Percentage.setText(sSOC + "%");
        tvSOC_Value.setText(sSocVoltage + " V");
        tvJobNumber.setText(sJobNumber);
        tvVinNumber.setText(sVinNumber);

        // A null reading is passed to setText as null, which TextView shows as empty, instead of
        // appending a unit to a missing value.
        if( sCrankingVolt != null) {
            crankingVoltTextview.setText(sCrankingVolt + " V");
        } else {
            crankingVoltTextview.setText(sCrankingVolt);
        }

        // Cranking judge: 1 low in orange, 2 NORMAL in green, 4 NO DETECTED in red. Code 3 and
        // other values change neither the label nor sCrankingHighLow, so both keep what an earlier
        // report left.
        switch (Integer.valueOf(crankingCode)){
            case 1:
                sCrankingHighLow = getString(R.string.low);
                setCranlingVoltHighLow.setText(getString(R.string.low));
                setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
                break;

            case 2:
                sCrankingHighLow = "NORMAL";
                setCranlingVoltHighLow.setText("NORMAL");
                setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 4:
                sCrankingHighLow = "NO DETECTED";
                setCranlingVoltHighLow.setText("NO DETECTED");
                setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default: break;
        }

        if( sAltIdleVolt != null){
            altIdleVoltTextview.setText(sAltIdleVolt + " V");
        } else {
            altIdleVoltTextview.setText(sAltIdleVolt);
        }

        // Idle judge: 1 low and 3 high are both red, 2 NORMAL green; other codes leave label and
        // field unchanged.
        switch (Integer.valueOf(altIdleCode)){
            case 1:
                sAltIdleHighLow = getString(R.string.low);
                altIdlePassOrFail.setText(getString(R.string.low));
                altIdlePassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            case 2:
                sAltIdleHighLow = "NORMAL";
                altIdlePassOrFail.setText("NORMAL");
                altIdlePassOrFail.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 3:
                sAltIdleHighLow = getString(R.string.high);
                altIdlePassOrFail.setText(getString(R.string.high));
                altIdlePassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default:break;
        }

        if( sRippleVolt != null) {
            rippleVoltTextview.setText(sRippleVolt + " V");
        } else {
            rippleVoltTextview.setText(sRippleVolt);
        }

        // Ripple judge uses 2, 3 and 4, with high shown in orange; code 1 and other values change
        // nothing, as there is no default.
        switch (Integer.valueOf(rippleCode)) {
            case 2 : {
                sRippleHighLow = "NORMAL";
                rippleVoltHighLow.setText("NORMAL");
                rippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
                break;
            }
            case 3 : {
                sRippleHighLow = getString(R.string.high);
                rippleVoltHighLow.setText(getString(R.string.high));
                rippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
                break;
            }
            case 4 : {
                sRippleHighLow = "NO DETECTED";
                rippleVoltHighLow.setText("NO DETECTED");
                rippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
                break;
            }
        }

        if( sAltLoadVolt != null ) {
            altLoadVoltTextview.setText(sAltLoadVolt + " V");
        } else {
            altLoadVoltTextview.setText(sAltLoadVolt);
        }

        // Load judge follows the same mapping and colours as the idle judge.
        switch (Integer.valueOf(altLoadCode)){
            case 1:
                sAltLoadHighLow = getString(R.string.low);
                altLoadPassOrFail.setText(getString(R.string.low));
                altLoadPassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            case 2:
                sAltLoadHighLow = "NORMAL";
                altLoadPassOrFail.setText("NORMAL");
                altLoadPassOrFail.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 3:
                sAltLoadHighLow = getString(R.string.high);
                altLoadPassOrFail.setText(getString(R.string.high));
                altLoadPassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default:break;
        }

        Log.i(TAG, "sChargeResult:" + sChargeResult);
        // A null charge code leaves both sChargeResult and its view untouched; an empty one gives
        // N/A; 0, 1 and 2 map to REJECT, ACCEPT and N/A. Other numbers keep the previous value but
        // still write it to the view.
        if( chargeResultCode != null ){
            if( chargeResultCode.isEmpty() ) {
                sChargeResult = "N/A";
            } else {
                switch(Integer.valueOf(chargeResultCode)){
                    case 0:
                        sChargeResult = "REJECT";
                        break;
                    case 1:
                        sChargeResult = "ACCEPT";
                        break;
                    case 2:
                        sChargeResult = "N/A";
                        break;
                    default:break;
                }
            }
            tv_ss_result.setText(sChargeResult);
        }

        Log.i(TAG, "sFaultCode:" + sFaultCode);
        // Fault indexes 0 to 5 map onto the labels in the cases below, with 4 giving OTHER and 5
        // giving N/A; null and empty are handled as for the charge code.
        if( faultCodeValue != null ) {
            if( faultCodeValue.isEmpty() ) {
                sFaultCode = "N/A";
            } else {
                switch (Integer.valueOf(faultCodeValue)) {
                    case 0:
                        sFaultCode = "F16";
                        break;
                    case 1:
                        sFaultCode = "F11";
                        break;
                    case 2:
                        sFaultCode = "F9";
                        break;
                    case 3:
                        sFaultCode = "F4";
                        break;
                    case 4:
                        sFaultCode = "OTHER";
                        break;
                    case 5:
                        sFaultCode = "N/A";
                        break;
                    default:break;
                }
            }
            tv_ss_code.setText(sFaultCode);
        }

        // Locale.US fixes the AM/PM marker and the digits; hours use the 12-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        Calendar c = Calendar.getInstance();
        // The stored time is epoch milliseconds; non-numeric text makes parseLong throw.
        c.setTimeInMillis(Long.parseLong(testTime));

        // Splitting on spaces yields date, time and marker, and the join puts a bar after the
        // date, giving the shape yyyy-MM-dd | hh:mm:ss aa. The loop appends any further pieces
        // with single spaces.
        String[] arrStr = format.format(c.getTime()).split(" ");

        String sDateAndTime = arrStr[0] + " | " + arrStr[1];
        for(int i = 2; i < arrStr.length; i++) {
            sDateAndTime = sDateAndTime + " " + arrStr[i];
        }
        sTime = sDateAndTime;
        tvTestTime.setText(sDateAndTime);
        // sTimeCloud keeps MainActivity's UTC rendering of the same instant for the email and
        // upload payloads, while sTime keeps the local display form used for printing.
        sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(testTime));

        // Saved records hide retest, toolbox and the bluetooth icon; a new test only re-shows the
        // icon and leaves the buttons as the layout and PrintResult_OCL set them.
        if(mCallback.getReportShowingPage()) {
            ivBlueToothIcon.setVisibility(View.GONE);
            ibtn_RetestBattery.setVisibility(View.GONE);
            btn_OpenToolbox.setVisibility(View.GONE);
        } else {
            ivBlueToothIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Packs one combined result into three 20-byte arrays in MainActivity.SendPacket1 to
     * SendPacket3 and records them in LastSendPrinterData. Each starts with byte 34 and has a kind
     * byte at index 1; two-byte readings come from parDecoStr as two decimal halves. Each packet
     * is logged as hex. Inputs are strings, and the parse calls throw NumberFormatException on
     * non-numeric text.
     */
    public void transCombPrintDataSequence( String PfCode, String PfSocVoltage, String PfSoc, String PfMeasure, String PfSoh,
                                            String PfTestResult, String PfBatteryType, String PfCCAorAH, String PCapacity, String PfTimeStamp,
                                            String PfCranVolt, String PfCranGood, String PfRemIdleVolt, String PfRemIdleGood, String PfRemLoadVolt, String PfRemLoadGood,
                                            String PfRippleVolt, String PfRippleGood, String PfCallID, String PfVINNumber) {
        //-----------------------------------------------------Packet 1
        MainActivity.SendPacket1 = new byte[20];
        // Packet 1 layout: 1 kind, 2-3 SOC voltage, 4 SOC, 5-6 measured value, 7 SOH, 8 result, 9
        // lookup byte, 10-11 capacity, 12-17 year, month, day, hour, minute and second, 18-19
        // 0xFF. For the kind, PfCode 5 gives 1, 6 gives 2, and any other code leaves the 0 from
        // array creation.
        MainActivity.SendPacket1[0] = 34;
        switch (Integer.parseInt(PfCode)) {
            case 5: {
                MainActivity.SendPacket1[1] = 1;    //Combine ID: 1
                break;
            }

            case 6: {
                MainActivity.SendPacket1[1] = 2;	//Combine cranking ID: 2
                break;
            }
        }

        // parDecoStr returns at least four digits, which are split into two two-digit numbers:
        // 12.5 becomes 1250 and is stored as bytes 12 and 50.
        String SocVolt = parDecoStr(PfSocVoltage);
        String SocVoltHigh = SocVolt.substring(0,2);
        String SocVoltLow = SocVolt.substring(2,4);
        MainActivity.SendPacket1[2] =  Byte.parseByte(SocVoltHigh);
        MainActivity.SendPacket1[3] =  Byte.parseByte(SocVoltLow);

        // SOC, SOH and result go in as single signed bytes, so each must be an integer from -128
        // to 127; a decimal such as 85.5 throws.
        MainActivity.SendPacket1[4] = Byte.parseByte(PfSoc);

        String StartingMeansure = parDecoStr(PfMeasure);
        String SMeansureHigh = StartingMeansure.substring(0,2);
        String SMeansureLow = StartingMeansure.substring(2,4);
        MainActivity.SendPacket1[5] =  Byte.parseByte(SMeansureHigh);
        MainActivity.SendPacket1[6] =  Byte.parseByte(SMeansureLow);

        MainActivity.SendPacket1[7] = Byte.parseByte(PfSoh);
        MainActivity.SendPacket1[8] = Byte.parseByte(PfTestResult);

        // Battery type and rating are parsed as doubles and truncated, so 1.0 and 1 select the
        // same case.
        int mBatteryType = (int) Double.parseDouble(PfBatteryType);
        int mCCA_RATING = (int) Double.parseDouble(PfCCAorAH);

        // Byte 9 comes from a lookup on code, battery type and rating; combinations not listed,
        // such as code 6 with battery type 2, leave it 0.
        switch (Integer.parseInt(PfCode)) {
            case 5: {
                switch (mBatteryType){
                    case 0:{
                        switch (mCCA_RATING){
                            case 0:{	MainActivity.SendPacket1[9] = 22;	break;}
                            case 1:{	MainActivity.SendPacket1[9] = 23;	break;}
                            case 2:{	MainActivity.SendPacket1[9] = 21;	break;}
                            case 3:{	MainActivity.SendPacket1[9] = 24;	break;}
                        }
                        break;
                    }
                    case 1:{
                        switch (mCCA_RATING){
                            case 0:{	MainActivity.SendPacket1[9] = 2;	break;}
                            case 1:{	MainActivity.SendPacket1[9] = 3;	break;}
                            case 2:{	MainActivity.SendPacket1[9] = 1;	break;}
                            case 3:{	MainActivity.SendPacket1[9] = 4;	break;}
                        }
                        break;
                    }
                    case 2:{
                        switch (mCCA_RATING){
                            case 0:{	MainActivity.SendPacket1[9] = 17;	break;}
                            case 1:{	MainActivity.SendPacket1[9] = 18;	break;}
                            case 2:{	MainActivity.SendPacket1[9] = 16;	break;}
                            case 3:{	MainActivity.SendPacket1[9] = 19;	break;}
                        }
                        break;
                    }
                    case 3:{
                        switch (mCCA_RATING){
                            case 0:{	MainActivity.SendPacket1[9] = 12;	break;}
                            case 1:{	MainActivity.SendPacket1[9] = 13;	break;}
                            case 2:{	MainActivity.SendPacket1[9] = 11;	break;}
                            case 3:{	MainActivity.SendPacket1[9] = 14;	break;}
                        }
                        break;
                    }
                    case 4:{
                        switch (mCCA_RATING){
                            case 0:{	MainActivity.SendPacket1[9] = 17;	break;}
                            case 1:{	MainActivity.SendPacket1[9] = 18;	break;}
                            case 2:{	MainActivity.SendPacket1[9] = 16;	break;}
                            case 3:{	MainActivity.SendPacket1[9] = 19;	break;}
                        }
                        break;
                    }
                    case 5:{
                        switch (mCCA_RATING){
                            case 0:{	MainActivity.SendPacket1[9] = 2;	break;}
                            case 1:{	MainActivity.SendPacket1[9] = 3;	break;}
                            case 2:{	MainActivity.SendPacket1[9] = 1;	break;}
                            case 3:{	MainActivity.SendPacket1[9] = 4;	break;}
                        }
                        break;
                    }
                }
                break;
            }

            case 6: {
                switch (mBatteryType){
                    case 0:{
                        switch (mCCA_RATING){
                            case 0:{	MainActivity.SendPacket1[9] = 17;	break;}
                            case 1:{	MainActivity.SendPacket1[9] = 18;	break;}
                            case 2:{	MainActivity.SendPacket1[9] = 16;	break;}
                            case 3:{	MainActivity.SendPacket1[9] = 19;	break;}
                        }
                        break;
                    }
                    case 1:{
                        switch (mCCA_RATING){
                            case 0:{	MainActivity.SendPacket1[9] = 7;	break;}
                            case 1:{	MainActivity.SendPacket1[9] = 8;	break;}
                            case 2:{	MainActivity.SendPacket1[9] = 6;	break;}
                            case 3:{	MainActivity.SendPacket1[9] = 9;	break;}
                        }
                        break;
                    }

                }
                break;
            }
        }

        // Capacity 600 has no decimal point, so it becomes 0600 and is stored as bytes 6 and 0.
        // Digits past the fourth are dropped by the substrings, so 12345 keeps only 12 and 34.
        String tBattySpec = parDecoStr(PCapacity);
        String sBattySpecHigh = tBattySpec.substring(0,2);
        String sBattySpecLow = tBattySpec.substring(2,4);
        MainActivity.SendPacket1[10] =  Byte.parseByte(sBattySpecHigh);
        MainActivity.SendPacket1[11] =  Byte.parseByte(sBattySpecLow);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.US);
        Calendar calendar = Calendar.getInstance();
        long milleSeconds = Long.parseLong(PfTimeStamp);
        calendar.setTimeInMillis(milleSeconds);

        // Each field is written as a decimal string, read as hex, turned back into hex text and
        // parsed as decimal, which returns the original number: minute 37 reads as 0x37 = 55,
        // whose hex text is 37, so the byte holds 37. The year is stored as years after 2000.
        String tTimeYear = String.valueOf((calendar.get(Calendar.YEAR) - 2000));
        int mTimeYear = (Integer.parseInt(tTimeYear,16));
        String sTimeYear = Integer.toHexString(mTimeYear);
        MainActivity.SendPacket1[12] = (byte) Integer.parseInt(sTimeYear);

        // Calendar months start at 0, so one is added to store 1 to 12.
        String tTimeMonth = String.valueOf((calendar.get(Calendar.MONTH) + 1));
        int mTimeMonth = (Integer.parseInt(tTimeMonth,16));
        String sTimeMonth = Integer.toHexString(mTimeMonth);
        MainActivity.SendPacket1[13] = (byte) Integer.parseInt(sTimeMonth);

        String tTimeDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        int mTimeDay = (Integer.parseInt(tTimeDay,16));
        String sTimeDay = Integer.toHexString(mTimeDay);
        MainActivity.SendPacket1[14] = (byte) Integer.parseInt(sTimeDay);

        String tTimeHour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));      //HOUR_OF_DAY -> 24      HOUR -> 12
        int mTimeHour = (Integer.parseInt(tTimeHour,16));
        String sTimeHour = Integer.toHexString(mTimeHour);
        MainActivity.SendPacket1[15] = (byte) Integer.parseInt(sTimeHour);

        String tTimeMinute = String.valueOf(calendar.get(Calendar.MINUTE));
        int mTimeMinute = (Integer.parseInt(tTimeMinute,16));
        String sTimeMinute = Integer.toHexString(mTimeMinute);
        MainActivity.SendPacket1[16] = (byte) Integer.parseInt(sTimeMinute);

        String tTimeSecond = String.valueOf(calendar.get(Calendar.SECOND));
        int mTimeSecond = (Integer.parseInt(tTimeSecond,16));
        String sTimeSecond = Integer.toHexString(mTimeSecond);
        MainActivity.SendPacket1[17] = (byte) Integer.parseInt(sTimeSecond);

        // Bytes 18 and 19 close the packet with 0xFF.
        MainActivity.SendPacket1[18] = (byte) 0xFF;
        MainActivity.SendPacket1[19] = (byte) 0xFF;

        // For the log, b & 0xFF turns the signed byte into 0 to 255, and values below 16 get a
        // leading zero, so -1 prints as ff and 5 as 05.
        StringBuffer stringBuffer = new StringBuffer();
        for(byte b : MainActivity.SendPacket1){
            if ((b & 0xFF) < 0x10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(b & 0xFF));
            stringBuffer.append(" ");
        }

        Log.e("Packet", "PrintDataSequence => Size: " + MainActivity.SendPacket1.length+ " Content: "+stringBuffer.toString());

        //-----------------------------------------------------Packet 2
        MainActivity.SendPacket2 = new byte[20];
        // Packet 2 layout: kind 3 at 1, cranking volts 2-3 and judge 4, idle volts 5-6 and judge
        // 7, load volts 8-9 and judge 10, ripple volts 11-12 and judge 13, call ID 14-18, then
        // 0xFF at 19.
        MainActivity.SendPacket2[0] = 34;
        MainActivity.SendPacket2[1] = (byte) 3;

        String StarVolt = parDecoStr(PfCranVolt);
        String StarVoltHigh = StarVolt.substring(0,2);
        String StarVoltLow = StarVolt.substring(2,4);
        MainActivity.SendPacket2[2] =  Byte.parseByte(StarVoltHigh);
        MainActivity.SendPacket2[3] =  Byte.parseByte(StarVoltLow);

        // Judge code 4 is sent as 0 for cranking and ripple, while idle and load codes are sent
        // unchanged.
        if (Integer.parseInt(PfCranGood) == 4) {
            MainActivity.SendPacket2[4] =  0;
        }else {
            MainActivity.SendPacket2[4] = (byte) Integer.parseInt(PfCranGood);
        }

        String IdleVolt = parDecoStr(PfRemIdleVolt);
        String IdleVoltHigh = IdleVolt.substring(0,2);
        String IdleVoltLow = IdleVolt.substring(2,4);
        MainActivity.SendPacket2[5] =  Byte.parseByte(IdleVoltHigh);
        MainActivity.SendPacket2[6] =  Byte.parseByte(IdleVoltLow);
        MainActivity.SendPacket2[7] = (byte) Integer.parseInt(PfRemIdleGood);

        String LoadVolt = parDecoStr(PfRemLoadVolt);
        String LoadVoltHigh = LoadVolt.substring(0,2);
        String LoadVoltLow = LoadVolt.substring(2,4);
        MainActivity.SendPacket2[8] =  Byte.parseByte(LoadVoltHigh);
        MainActivity.SendPacket2[9] =  Byte.parseByte(LoadVoltLow);

        MainActivity.SendPacket2[10] = (byte) Integer.parseInt(PfRemLoadGood);

        String RippleVolt = parDecoStr(PfRippleVolt);
        String RippleVoltHigh = RippleVolt.substring(0,2);
        String RippleVoltLow = RippleVolt.substring(2,4);
        MainActivity.SendPacket2[11] =  Byte.parseByte(RippleVoltHigh);
        MainActivity.SendPacket2[12] =  Byte.parseByte(RippleVoltLow);

        if (Integer.parseInt(PfRippleGood) == 4) {
            MainActivity.SendPacket2[13] = 0;
        }else {
            MainActivity.SendPacket2[13] = (byte) Integer.parseInt(PfRippleGood);
        }

        // Call ID as 4 bytes (8 hex digits) in bytes 14..17, its digit count in byte 18
        if(!"".equals(PfCallID)){
            // Example: 123456 is 1e240 in hex, padded to 0001e240, so bytes 14 to 17 hold 00, 01,
            // e2 and 40 and byte 18 holds 6. The index 14 + ii * 0.5 maps ii 0, 2, 4, 6 to 14
            // through 17. A value above ffffffff keeps only its first eight hex digits;
            // non-numeric text throws.
            String mPfCallID = Long.toHexString(Long.valueOf(PfCallID));
            if (mPfCallID.length() < 8) {
                for (int ii = mPfCallID.length(); ii < 8; ii++) {
                    mPfCallID = "0" + mPfCallID;
                }
            }
            for (int ii = 0; ii < 8; ii = ii + 2) {
                String sPfCallID = mPfCallID.substring(ii, ii + 2);
                int iPfCallID = Integer.parseInt(sPfCallID, 16);
                MainActivity.SendPacket2[(int) (14 + ii * 0.5)] = (byte) iPfCallID;
            }
            MainActivity.SendPacket2[18] = (byte) PfCallID.length();
        }else {
            // An empty call ID zeroes bytes 14 to 18.
            for (int ii = 14; ii < 19; ii = ii + 1) {
                MainActivity.SendPacket2[ii] = (byte) 0;
            }
        }

        MainActivity.SendPacket2[19] = (byte) 0xFF;

        StringBuffer stringBuffer2 = new StringBuffer();
        for(byte b2 : MainActivity.SendPacket2){
            if ((b2 & 0xFF) < 0x10) {
                stringBuffer2.append("0");
            }
            stringBuffer2.append(Integer.toHexString(b2 & 0xFF));
            stringBuffer2.append(" ");
        }
        Log.e("Packet", "PrintSystemDataSequence => Size: " + MainActivity.SendPacket2.length + " Content: "+stringBuffer2.toString());

        //-----------------------------------------------------Packet 3
        MainActivity.SendPacket3 = new byte[20];
        // Packet 3, kind 15, carries the VIN as ASCII from index 2, so seventeen characters fill 2
        // to 18. An eighteenth lands in 19 and is overwritten by the closing 0xFF; a nineteenth
        // runs past the array and throws.
        MainActivity.SendPacket3[0] = 34;
        MainActivity.SendPacket3[1] = (byte) 15;
        try {
            byte[] vinBytes = PfVINNumber.getBytes("US-ASCII");
            for (int i = 0; i < vinBytes.length; i = i + 1) {
                MainActivity.SendPacket3[i + 2] = vinBytes[i];
            }
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is one of the charsets every Java platform must support, so getBytes does
            // not reach this catch for that name.
            e.printStackTrace();
        }
        MainActivity.SendPacket3[19] = (byte) 0xFF;
        StringBuffer stringBuffer3 = new StringBuffer();
        for(byte b3 : MainActivity.SendPacket3){
            if ((b3 & 0xFF) < 0x10) {
                stringBuffer3.append("0");
            }
            stringBuffer3.append(Integer.toHexString(b3 & 0xFF));
            stringBuffer3.append(" ");
        }
        Log.e("Packet", "PrintVinDataSequence => Size: " + MainActivity.SendPacket3.length + " Content: "+stringBuffer3.toString());

        // LastSendPrinterData needs at least three slots; it receives the same array references
        // just stored in SendPacket1 to SendPacket3.
        MainActivity.LastSendPrinterData[0] = MainActivity.SendPacket1;
        MainActivity.LastSendPrinterData[1] = MainActivity.SendPacket2;
        MainActivity.LastSendPrinterData[2] = MainActivity.SendPacket3;
    }

    /**
     * Turns a reading into at least four decimal digits for the packets. A value with a decimal
     * point is multiplied by 100, one without is taken as is; the result is truncated to an int
     * and left-padded with zeros. So 12.5 gives 1250 and 12.0 gives 1200, but 12 gives 0012:
     * callers must keep the decimal point to get hundredths.
     */
    public String parDecoStr(String PParameter) {

        double mParameter;
        if(PParameter.contains(".")){	mParameter = Double.parseDouble(PParameter)*100;
        }else {	mParameter = Double.parseDouble(PParameter);}

        int iParameter = (int) mParameter;
        String sParameter = Integer.toString(iParameter);
        int length = sParameter.length();
        if (length < 4){
            for(int i=length;i < 4;i++){
                sParameter = "0"+sParameter;
            }
        }
        return sParameter;
    }
    /**
     * True when NetworkUtil reports any connection type other than TYPE_NOT_CONNECTED; it does not
     * check that the server answers.
     */
    private boolean checkNetwork() {
        if (NetworkUtil.getConnectivityStatus(mMainActivity) != NetworkUtil.TYPE_NOT_CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Re-enables the print button that the long-press dialog disabled; both of that dialog's
     * buttons call it.
     */
    public void Rebtn_print() {
        btn_PrintResult.setEnabled( true );
    }

    /**
     * Emails the report through the server. The body is a TestResult built from the current s*
     * fields and the typed recipients, posted with MainActivity's bearer token. The call runs
     * asynchronously and answers through mSendEmailHandler: result 1 gives codes 2 then 3; any
     * other result, an HTTP error or a transport failure gives 2 then 4. The s* fields must
     * already be filled by ShowCombineTestReport.
     */
    void sendEmail(String email) {
        // Progress is shown before the request is queued, so it covers the whole call.
        mSendEmailHandler.sendEmptyMessage(1);
        RetrofitInt retrofit = RetrofitManager.getInstance().getAPI();

        TestResult result = new TestResult(email, sUUID, sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure,
                sRatingValue, sSOH, sSOC, sSocVoltage, sJobNumber, sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt,
                sAltLoadHighLow, sRippleVolt, sRippleHighLow, sChargeResult, sFaultCode, sOCV);

        Call<TestResult> call = retrofit.postEmail("Bearer "+MainActivity.token,result);
        // enqueue returns at once; the outcome arrives in the callback below, which only posts
        // handler codes.
        call.enqueue(new Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                if(response.isSuccessful()){
                    Log.e(TAG, "response.isSuccessful()");

                    // Success is the text 1 in the body's result field, compared as a string.
                    if(response.body().getResult().equals("1")){
                        Log.e(TAG,"onResponse: resent ok!");
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(3);
                    }
                    else{
                        Log.d(TAG,"send fail");
                        Log.e(TAG,"error:"+response.body().getError());
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(4);
                    }

                }else{
                    // An HTTP error status gets the same notice as a server-side rejection.
                    Log.e(TAG, "!response.isSuccessful()");
                    mSendEmailHandler.sendEmptyMessage(2);
                    mSendEmailHandler.sendEmptyMessage(4);
                }

            }

            // onFailure covers transport errors such as no connection and shows the same failure
            // notice.
            @Override
            public void onFailure(Call call, Throwable t) {
                mSendEmailHandler.sendEmptyMessage(2);
                mSendEmailHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Captures the whole window from the decor view's drawing cache. It then crops off everything
     * above the content area, using the content view's top as the status bar height, and switches
     * the decor view's drawing cache off again. The view argument is not used.
     */
    public Bitmap screenShot(View view){
        View mView = getActivity().getWindow().getDecorView().getRootView();
        mView.setDrawingCacheEnabled(true);
        Bitmap bitmap = mView.getDrawingCache();
        //获取状态栏高度
        int statusBarHeight = getActivity().getWindow().findViewById(android.R.id.content).getTop();

        //去掉标题栏
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight, null, true);
        mView.setDrawingCacheEnabled(false);
        return croppedBitmap;
    }

    /**
     * Writes the bitmap as PNG to Pictures/Test Record.png under the external storage root, then
     * passes the file to sendMail. The quality argument 100 is ignored for PNG, which is lossless.
     * Write errors are only logged, and sendMail is not reached in that case.
     */
    public void saveBitmap(Bitmap mBitmap) {
        String testRecord =  Environment.getExternalStorageDirectory() + File.separator + "Pictures/Test Record.png";
        File testRecordFile = new File(testRecord);
        try (FileOutputStream fos = new FileOutputStream(testRecordFile)) {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            sendMail(testRecordFile, testRecord);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    /**
     * Offers the saved image through the system share chooser, with a subject built from the
     * test_record string and the current time, and a body carrying the call ID and VIN as
     * currently displayed.
     */
    public void sendMail(File file, String testRecord) {
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        String reportTitle = getString(R.string.test_record) + "-" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US).format(new Date());
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, reportTitle);
        mailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content) + "\nCall ID: " + tvJobNumber.getText() + "\n" + getString(R.string.vin) + tvVinNumber.getText());

        Uri uri;
        mailIntent.setType("image/png");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mMainActivity, mMainActivity.getApplicationContext().getPackageName() + ".provider", file);
        }else
            uri = Uri.parse("file://" + testRecord);

        mailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick any app that accepts an image/png send intent.
        startActivity(Intent.createChooser(mailIntent, "Send mail by:"));

        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/Test Record.png");
        if (f.isDirectory()) {
            String[] children = f.list();
            for (int i = 0; i < children.length; i++) {
                new File(f, children[i]).delete();
            }
        }
    }

    /**
     * Shares the report as plain text built from what the views currently show, so it must run
     * after ShowCombineTestReport has filled them. The text has three sections: header and battery
     * figures, the four volt rows with their judgements, and the start-stop charge result with its
     * code.
     */
    public void sendText() {
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        String reportTitle = getString(R.string.test_record) + "-" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US).format(new Date());
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, reportTitle);

        String mbtInfo = tv_cmbt_bt_uuid.getText() + "\n" +
                tv_BT_Title.getText() + "\n" +
                tvTestResult.getText() + "\n" +
                tvSOH_Percentage_Title.getText() + " " + tvSOH_Percentage.getText() + "\n" +
                tvSOC_PercentageTitle.getText() + " " + tvSOC_Percentage.getText() + "\n" +
                tvSOC_Value_Title.getText() + " " + tvSOC_Value.getText() + "\n" +
                tvBatteryTypeTitle.getText() + " " + tvBatteryType.getText() + "\n" +
                tvSetCapacityTitle.getText() + " " + tvSetCapacity.getText() + "\n" +
                tvMeasureTittle.getText() + " " + tvMeasure.getText() + "\n";

        String STinfo = "\n" + tv_ST_Title.getText() + "\n" +
                CrankingVoltTitle.getText() + " " + crankingVoltTextview.getText() + " " + setCranlingVoltHighLow.getText() + "\n" +
                AltIdleVoltTitle.getText() + " " + altIdleVoltTextview.getText() + " " + altIdlePassOrFail.getText() + "\n" +
                AltLoadVoltTitle.getText() + " " + altLoadVoltTextview.getText() + " " + altLoadPassOrFail.getText() + "\n" +
                RippleVoltTitle.getText() + " " + rippleVoltTextview.getText() + " " + rippleVoltHighLow.getText() + "\n";

        String SSinfo = "\n" + tv_SS_Title.getText() + "\n" +
                tv_ss_charge.getText() + ": " + tv_ss_result.getText() + " " + tv_ss_code.getText() + "\n";

        mailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content) + "\nCall ID: " + tvJobNumber.getText() + "\n" + getString(R.string.vin) + tvVinNumber.getText()+"\n"+ mbtInfo + "\n" + STinfo + "\n" + SSinfo);

        // text/plain makes the chooser list apps that accept plain text rather than only mail
        // clients.
        mailIntent.setType("text/plain");
        startActivity(Intent.createChooser(mailIntent, "Send mail by:"));
    }

    /*Citizen專用*/
    void CitizenConnectMsg() {
        // Shows the connecting progress and starts CitizenConnectThread, which reads printerMAC,
        // so the list click sets that field before calling this.
        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        Thread connect = new CitizenConnectThread();
        connect.start();
    }

    /*DPP專用*/
    void DppConnectMsg(final String printerMAC) {
        // aCustomProgressDialog is read without a null check, so it must already exist; if it is
        // open, only its text changes.
        if (mMainActivity.aCustomProgressDialog.isShowing()) {
            mMainActivity.tv_CustomProgressDialogContent.setText(getString(R.string.printer_connecting));
        } else {
            mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        }
        // The thread object is built here on the main thread, so the Handler it creates with
        // itself binds to the main Looper.
        Thread connect = new DppConnectThread(printerMAC);
        connect.start();
    }

    /**
     * Refills the report without looking views up or scaling again, relying on the view fields
     * from the last GetEveryElement call.
     */
    public void reSetUI() {
        setView();
    }


    /*Citizen專用start*/
    private class CitizenConnectThread extends Thread {
        /**
         * Runs off the main thread because Connect and printTestRecord block. It posts 1 to switch
         * the progress text to printing, then 2 after a successful print, 4 when printing fails,
         * or 3 when the connection fails. The Handler below is created with the thread object in
         * CitizenConnectMsg, on the main thread, so its messages are handled there.
         */
        public void run() {
            // connectResult is a fragment field so that the handler's code 3 can pass it to
            // showMessage.
            connectResult = citizenPrinter.Connect(printerMAC);
            if (connectResult == 0) {
                // The printing text is set only if the progress dialog is still open.
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btConnectHandler.sendEmptyMessage(1);
                }
                boolean printFlag = citizenPrinter.printTestRecord(sTestType, sTestResult, sBatteryType, sSetCapacity,
                        sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage, sCrankingVolt, sCrankingHighLow, sAltIdleVolt,
                        sAltIdleHighLow, sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow, sJobNumber, sVinNumber,
                        sTime, sChargeResult, sFaultCode, 1, sUUID);
                if (printFlag) {
                    btConnectHandler.sendEmptyMessage(2);
                } else {
                    btConnectHandler.sendEmptyMessage(4);
                }
            } else {
                btConnectHandler.sendEmptyMessage(3);
            }
        }

        /**
         * Codes: 1 changes the progress text to printing, 2 closes the progress, 3 closes it and
         * shows citizenPrinter's message for connectResult, 4 closes it and shows the
         * printer_status notice.
         */
        Handler btConnectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mMainActivity.tv_CustomProgressDialogContent.setText(R.string.printing);
                        break;

                    case 2:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        break;

                    case 3:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        // Failure notices go into MainActivity.DeviceNotFoundDialog, the slot the
                        // scan dialogs also use.
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(citizenPrinter.showMessage(connectResult));
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {
                                Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                    case 4:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(R.string.printer_status);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {
                                Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };

    }
    /*Citizen專用*/

    /*DPP專用 start*/
    private class DppScan extends Thread {
        /**
         * Parallel lists from dppPrinter: entry i of the name list and entry i of the address list
         * describe the same device, which the selection dialog relies on.
         */
        ArrayList<String> dppScanResultList, dppScanResultAddress;

        @Override
        public void run() {
            // Posts 1 for the searching progress, starts discovery, sleeps
            // Protocol.Delay_10_Second, then stops discovery and reads the results. A non-empty
            // list posts 2; an empty one releases the printer and posts 3.
            btSearchingHandler.sendEmptyMessage(1);
            dppPrinter.startDiscovery();
            try {
                sleep(Protocol.Delay_10_Second);
                dppPrinter.cancelDiscovery();
                dppScanResultList = dppPrinter.getSearchResultName();
                dppScanResultAddress = dppPrinter.getSearchResultAddress();
                if (dppScanResultList.size() > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    // After close and unregisterReceiver this dppPrinter is finished with; the
                    // next attempt gets a new one from the brand dialog.
                    dppPrinter.close();
                    dppPrinter.unregisterReceiver();
                    btSearchingHandler.sendEmptyMessage(3);
                }
            } catch (InterruptedException e) {
                // An interrupt from cancel ends the sleep early; discovery is stopped and the
                // printer released without posting any message, so no dialog appears.
                dppPrinter.cancelDiscovery();
                dppPrinter.close();
                dppPrinter.unregisterReceiver();
                e.printStackTrace();
            }
        }

        /**
         * Created with the thread object in the brand dialog's click handler, on the main thread.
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
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        // The list shows device names; the picked index selects the address from
                        // the parallel list, and that address goes to DppConnectMsg.
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mMainActivity)
                                .setTitle(R.string.printer_select)
                                .setItems(dppScanResultList.toArray(new CharSequence[dppScanResultList.size()]), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This local hides the printerMAC field, which the DppScan
                                        // path leaves untouched.
                                        String printerMAC = dppScanResultAddress.get(which);
                                        Log.e(TAG, "printerMAC:" + printerMAC);
                                        DppConnectMsg(printerMAC);
                                    }
                                })
                                .setPositiveButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Cancel releases the printer only if the fragment in
                                            // content_frame is this report and still visible; any
                                            // exception from the lookup or cast is swallowed.
                                            CombineTestReportFragment f = (CombineTestReportFragment) // 取得現在正在使用的Fragment
                                                    getFragmentManager().findFragmentById(R.id.content_frame);
                                            if (f != null && f.isVisible()) { // 確認此Fragment還在使用中
                                                dppPrinter.close();
                                                dppPrinter.unregisterReceiver();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                        mMainActivity.DeviceNotFoundDialog = builder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {
                                android.widget.Button b = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // Not cancelable, so the list closes only through a pick or the Cancel
                        // button.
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
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                    }
                                });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {
                                android.widget.Button b = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };

        /**
         * Called by onDestroy; interrupt wakes run from its sleep into the InterruptedException
         * branch.
         */
        private void cancel() {
            if (!Thread.currentThread().isInterrupted()) {
                interrupt();
            }
        }
    }

    /**
     * Connects to the chosen address and prints. dppPrinter.connect and printTestRecord return
     * strings, empty meaning success; any other text is shown as the notice. When the connection
     * fails the printer is closed and its receiver unregistered before the notice.
     */
    private class DppConnectThread extends Thread {
        String address;

        public DppConnectThread(String address) {
            this.address = address;
        }

        public void run() {
            Log.d(TAG, "Connecting to " + address + "...");
            connectDppResult = dppPrinter.connect(address);
            if (connectDppResult.isEmpty()) {
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btConnectHandler.sendEmptyMessage(1);
                }
                printResult = dppPrinter.printTestRecord(sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage,
                        sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow, sJobNumber, sVinNumber,
                        sTime, sChargeResult, sFaultCode, 1, sUUID);
                // A non-empty printResult is the error text that code 4 shows.
                if (printResult.equals("")) {
                    btConnectHandler.sendEmptyMessage(2);
                } else {
                    btConnectHandler.sendEmptyMessage(4);
                }
            } else {
                dppPrinter.close();
                dppPrinter.unregisterReceiver();
                btConnectHandler.sendEmptyMessage(3);
            }
        }

        /**
         * Starts empty and is overwritten by printTestRecord's result before code 2 or 4 is
         * posted.
         */
        String printResult = "";
        /**
         * Created with the thread object in DppConnectMsg, on the main thread. Codes match
         * CitizenConnectThread's handler, except that 3 shows connectDppResult and 4 shows
         * printResult.
         */
        Handler btConnectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mMainActivity.tv_CustomProgressDialogContent.setText(R.string.printing);
                        break;

                    case 2:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        break;

                    case 3:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(connectDppResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {
                                Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                    case 4:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(printResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {
                                Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };
    }
    /*DPP專用 end*/

    @Override
    public void onDestroy() {
        // The record-source flag is cleared so the next report reads the database, and running
        // scans are cancelled so they do not post into this screen after it is gone.
        super.onDestroy();
        mMainActivity.IsJustShowWhenRecordFull = false;

        if (dppScan != null) {
            Log.i(TAG, "D_dppScan");
            dppScan.cancel();
        }
        if (citizenScan != null) {
            Log.i(TAG, "D_citizenScan");
            citizenScan.cancel();
        }
    }

    /**
     * Runs citizenPrinter.Search off the main thread and reports through its Handler: 1 for the
     * searching progress, then 2 with a device list or 3 when nothing was found.
     */
    private class CitizenScan extends Thread {
        /**
         * Cleared by cancel. Search is one blocking call, so the flag lets a scan cancelled during
         * the search skip posting its result.
         */
        private boolean isCitizenScan = true;
        @Override
        public void run() {

            btSearchingHandler.sendEmptyMessage(1);

            // Results go into the fragment's searchResultList so the dialog's item click can read
            // the chosen entry.
            searchResultList = citizenPrinter.Search();
            if (isCitizenScan) {
                if (searchResultList.length > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(3);
                }
            }
        }

        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 1:

                        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching));
                        break;
                    case 2:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        // The builder takes the CharSequence array directly as the list items.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity).setTitle(R.string.printer_select).setItems(searchResultList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The displayed entry text itself is taken as the printer address.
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
                                Button btnPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface font = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btnPositive.setTypeface(font);
                                btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // Not cancelable; its Cancel button only closes the list.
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
                                Button btnPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                btnPositive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };

        /**
         * The flag is cleared before interrupting, so a search that finishes late drops its
         * result.
         */
        private void cancel() {
            if (!currentThread().isInterrupted()) {
                isCitizenScan = false;
                interrupt();
            }
        }
    }


    /**
     * Blocking variant of sendEmail that runs on its own thread. It posts the same TestResult with
     * the bearer token through execute and reads result and error by turning the body back into
     * JSON with Gson. On failure it shows sMessage: the server error appended to retest_for_db,
     * plain retest_for_db on an HTTP error, or please_check_net on an IOException.
     */
    class SendEmail extends Thread {
        String recipients;// Print To Email Address


        public SendEmail(String recipients) {
            this.recipients = recipients;
        }

        @Override
        public void run() {
            super.run();
            // mHandler here is the thread's own Handler field, which hides the fragment field of
            // the same name.
            mHandler.sendEmptyMessage(1);
            RetrofitInt API = RetrofitManager.getInstance().getAPI();
            TestResult testResult = new TestResult(recipients, sUUID, sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOH, sSOC, sSocVoltage, sJobNumber, sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow, sRippleVolt, sRippleHighLow, sChargeResult, sFaultCode, sOCV);

            Call<TestResult> TestResultCall = API.postEmail("Bearer " + MainActivity.token, testResult);

            Response response;
            try {
                // execute blocks until the reply arrives, which is why this runs on a separate
                // thread.
                response = TestResultCall.execute();
                if (response.isSuccessful()) {
                    Log.e(TAG, "response.isSuccessful()");
                    JSONObject responseBodyJson = null;

                    int success = 0;
                    try {
                        // Gson serialises the body back to JSON so org.json can read it; getInt on
                        // result accepts a number or a numeric string.
                        responseBodyJson = new JSONObject(new Gson().toJson(response.body()));

                        success = responseBodyJson.getInt("result");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (success == 1) {
                        mHandler.sendEmptyMessage(2);
                        mHandler.sendEmptyMessage(3);
                    } else {
                        String error = null;
                        Log.d(TAG, "send fail");
                        try {

                            error = responseBodyJson.getString("error");
                            Log.e(TAG, "error:" + error);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        if (error != null) {

                            // sMessage is set before code 4 is posted, so the handler shows it; if
                            // no error text was found, sMessage keeps its earlier value, null at
                            // first.
                            sMessage = getString(R.string.retest_for_db) + "(error message:" + error + ")";

                        }

                        mHandler.sendEmptyMessage(2);
                        mHandler.sendEmptyMessage(4);
                    }


                } else {
                    sMessage = getString(R.string.retest_for_db);
                    mHandler.sendEmptyMessage(2);
                    mHandler.sendEmptyMessage(4);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException, including a timeout, is reported as a network problem.
                sMessage = getString(R.string.please_check_net);
                mHandler.sendEmptyMessage(2);
                mHandler.sendEmptyMessage(4);
            }
        }

        String sMessage;
        /**
         * Built with the thread object, on the thread that constructs SendEmail. It handles codes
         * 1 to 4 like mSendEmailHandler, except that 4 shows sMessage.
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
                                Button btnPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                btnPositive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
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
                                Button btnPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                btnPositive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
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
     * Uploads the current record to the server as form fields and marks the local row uploaded on
     * success. onPreExecute reuses an open progress dialog or creates one, doInBackground posts
     * and updates the database, and onPostExecute closes the progress and shows any error.
     */
    class UploadTestResult extends AsyncTask<String, String, String> {

        String sMessage = null;
        int success = 0;

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An open progress dialog only gets its text changed; aCustomProgressDialog is read
            // without a null check, so it must already exist.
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
            // Keys are the server's form field names; the values are display strings from
            // ShowCombineTestReport, so labels rather than codes are uploaded.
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

            // The charge result and fault code are sent only for a recharge-and-retest result
            // whose charge text is one of the three labels.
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
            params.add(new BasicNameValuePair("account", mMainActivity.sCurrentLoginAccount));

            // getting JSON string from URL
            JSONParser jsonParser = new JSONParser();
            // Blocking POST to Protocol.Create_test_record_URL with MainActivity's token, run here
            // on the AsyncTask's background thread.
            JSONObject jObject = jsonParser.makeHttpRequest(Protocol.Create_test_record_URL, "POST", params, MainActivity.token);

            Log.d("Create Response", jObject.toString());
            try {

                // A reply whose result is missing or not 1 leaves success at 0.
                success = jObject.getInt("result");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // success is a task field so that onPostExecute can branch on it after this method
            // returns.
            if (success == 1) {

                ContentValues CV = new ContentValues();
                CV.put(btDB.getUpload_status(), "1");
                // The row is matched by _ID, built from iRecordId, which ShowCombineTestReport
                // took from column 0.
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
                // verify error maps to token_overdue, token missing to token_missing and any other
                // text to retest_for_db; a reply without error text leaves sMessage null, and then
                // no dialog is shown.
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
            // The return value is not used; onPostExecute reads success and sMessage instead.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog *
         */
        protected void onPostExecute(String file_url) {
            // The progress dialog is closed whatever the outcome.
            mMainActivity.aCustomProgressDialog.dismiss();


            if (success == 1) {
                if (IsLandscape) {
                }

            } else {

                // The notice's OK button logs out and returns to the login view, whichever of the
                // three messages is shown.
                if (sMessage != null) {
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(sMessage);
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mMainActivity.SetLogoutProcess(null);
                            mMainActivity.CancelAllDialogDisplay();
                            mMainActivity.setLoginView();

                        }
                    });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button btnPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                            btnPositive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                }
            }

        }

    }
}
