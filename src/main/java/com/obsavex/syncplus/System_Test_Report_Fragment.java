/*
 * Shows one saved system-test record (cranking, alternator idle and load, and ripple voltages,
 * each with a judgement) and lets the user retest, email, print or share it. On each resume or
 * rotation, the widgets for the current orientation are looked up, resized from a freshly inflated
 * template, styled and cleared. readyToShowReport then fills them from either MainActivity's
 * unsaved parameter list or the BatteryTestDB row for the selected time. showSystemReport copies
 * the values into the s* fields, and the email request, the printer threads and the form upload
 * build their payloads from those fields, while the share intents read the views' text. Printing
 * runs on worker threads that discover a printer, connect and print, reporting back through
 * Handlers built on the main thread that drive MainActivity's shared progress and alert dialogs.
 */
package com.obsavex.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import retrofit2.Response;

/**
 * The host activity must implement CallbackInterface; onAttach enforces this, and onCreateView
 * uses it to reach MainActivity. Most methods below write to MainActivity's shared dialog
 * builders, dialog fields and static packet buffers. Because those dialogs are shared, each flow
 * calls SetCustomAlertDialog or SetCustomProgressDialog before setting its own title, text and
 * buttons on the shared builder, then stores the created dialog in one of MainActivity's dialog
 * fields.
 */
public class System_Test_Report_Fragment extends BaseFragment {

    private static final String TAG = "System_Test_Report";
    /**
     * Set in onAttach from the host activity. Every later use assumes attach succeeded, because a
     * host without the interface fails right there with a ClassCastException.
     */
    private CallbackInterface mCallback;
    /**
     * Detached copies of the portrait and landscape layouts. The scaling methods inflate them anew
     * only to read designed sizes, margins and text sizes; they are never added to the screen.
     */
    private View PortView, LandView;
    /**
     * Fetched from the callback in onCreateView, so it is null until the view is created.
     * Listeners, handlers, worker threads and the upload task all go through it to reach dialogs,
     * fonts and shared flags.
     */
    private MainActivity mMainActivity;
    /**
     * Singleton helper and its writable database, opened in onResume. readyToShowReport, the
     * long-press cleanup and UploadTestResult all use this same handle.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    /**
     * Row id parsed from position 0 of the record in showSystemReport; UploadTestResult puts it in
     * the where clause that marks that row uploaded.
     */
    int iRecordId;
    /**
     * Where a portrait and a landscape copy of a widget exist, the field points at the copy for
     * the current orientation. GetEveryElement reassigns all of them on every resume and rotation,
     * so a reference kept from before a rotation may point at the hidden copy.
     */
    private TextView tv_st_uuid, tvTestTime, tvJobNumber, tvVinNumber, tv_JobTitle, tv_VinTitle, tv_RecordTitle, crankingVoltTextview, LoadRippleVoltTextview, altIdleVoltTextview, altLoadVoltTextview,
                        setCranlingVoltHighLow, LoadRippleVoltHighLow, altIdleVoltHighLow, altLoadVoltHighLow, CrankingVoltTitle, RippleVoltTitle, AltIdleVoltTitle, AltLoadVoltTitle;
    /**
     * Must be set before GetEveryElement runs, because that method chooses between the _land and
     * portrait ids from this flag.
     */
    private boolean IsLandscape = false;
    /**
     * Containers whose layout parameters and visibility the two scaling methods swap to switch the
     * screen between its portrait and landscape arrangements.
     */
    private LinearLayout LL_Sys_Report_Title_Screen_Area, LL_Sys_Report_Title_Screen_Area_Land, LL_ResultInfo, LL_RetestButtonArea_Port, LL_RetestButtonArea_Land, LL_TestTimeArea, LL_TestTimeAndNameArea, LL_CrankingVoltArea, LL_IdleVoltArea, LL_LoadVoltArea, LL_RippleArea; 
    /**
     * Scratch holders reused by the scaling methods for each widget in turn; each value is taken
     * from a template view and handed straight to a live widget.
     */
    LinearLayout.LayoutParams LL_Params;
    RelativeLayout.LayoutParams RL_Params;
    protected Button btn_RetestBattery, btn_SendEmail, btn_OpenToolbox;
    private ImageButton btn_PrintResult;  
    private ImageView ivBatteryIcon, ivClockIcon, ivCloudDone, ivCloudNoupload, ivCloudUnupload;
    /**
     * Written by the CitizenScan worker from citizenPrinter.Search() and read on the main thread
     * when the device list is built. The index the user picks in that list indexes this same
     * array.
     */
    private CharSequence[] searchResultList;
    /**
     * Text of the entry picked from the CitizenScan list; CitizenConnectThread connects to
     * whatever value this holds when its run starts.
     */
    private String printerMAC;
    /**
     * Both are replaced with new objects each time the positive button of the printer-brand dialog
     * is pressed; onDestroy cancels citizenScan only if one was ever created.
     */
    private CitizenPrinter citizenPrinter;
    private CitizenScan citizenScan;
    private LinearLayout LL_JobNumberArea;
    /**
     * Holds the result of the latest citizenPrinter.Connect call. CitizenConnectThread treats 0 as
     * connected and passes any other value to citizenPrinter.showMessage for the error dialog.
     */
    private int connectResult = 1102;
    /**
     * Both are replaced each time the negative button of the printer-brand dialog is pressed; the
     * DppScan worker and DppConnectThread use whichever dppPrinter was set most recently.
     */
    private DppScan dppScan;
    private DppPrinter dppPrinter;
    /**
     * Text returned by dppPrinter.connect. DppConnectThread prints only when it is empty;
     * otherwise the handler shows this text as the error dialog's content.
     */
    private String connectDppResult = "";
    /**
     * Scratch value: a template text size in pixels passed through MainActivity.pxToDp, then
     * multiplied by the scale factor before being set in dip.
     */
    float getDP;
    /**
     * Key from the host callback that readyToShowReport uses to query the record.
     */
    private String recordsTime;
    /**
     * Report values stored as strings by showSystemReport. The email request, both printer threads
     * and the upload build their payloads from these, so a record must be shown before any of
     * those run. The judgement fields hold display words (NORMAL, the low or high string, NO
     * DETECTED), not the numeric codes from the record.
     */
    String sUUID, sTestType, sJobNumber, sVinNumber, sTime, sTimeCloud, sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow, sRippleVolt, sRippleHighLow;
    /**
     * Club and station ids from record positions 29 and 30; only UploadTestResult sends them.
     */
    String sClubId, sStationId;
    /**
     * Clears the report-showing state through the host callback and then navigates back with
     * getBackAction.
     */
    private View.OnClickListener closeBtn = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            mCallback.cancelReportShowing();
            if(!mCallback.getReportShowingPage()){
                mCallback.getBackAction();
            }else{
                mCallback.getBackAction();
            }
        }
    }; 
    
    /**
     * Pops the back stack to return to the fragment shown before this report. SetView hides this
     * button when the host reports the showing-page mode.
     */
    private View.OnClickListener RetestBattery_OCL = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStack();
        }
    };
    
    /**
     * Opens the shared email input dialog. SEND reads et_dialog_input from MainActivity's
     * CustomAlertDialogView and passes the raw text, commas included, to sendEmail without any
     * check, so an empty entry is still sent. CANCEL only closes the dialog.
     */
    private View.OnClickListener EmailResult_OCL = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            mMainActivity.SetSendEmailAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText("EMAIL");
            mMainActivity.tv_CustomDialogContent.setText("Please enter email address and use commas to separate email addresses.");
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    EditText aET = (EditText) mMainActivity.CustomAlertDialogView.findViewById(R.id.et_dialog_input);
                    String email = aET.getText().toString();
                    sendEmail(email);
                }
            });

            mMainActivity.CustomAlertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // The dialog is created after both buttons are set on the builder, since builder
            // changes made after create() do not reach the dialog already created.
            mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            // AlertDialog buttons exist only once the dialog is shown, so the button font and size
            // are applied in onShow rather than right after create().
            mMainActivity.RegistrationErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                    Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.RegistrationErrorDialog.setCancelable(true);
            mMainActivity.RegistrationErrorDialog.show();
        }
    };
    /**
     * Opens nothing itself: it shows a notice asking for a full test, and OK dismisses
     * DialogHelper.noticeAlertDialog.
     */
    private View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            DialogHelper.ShowNoticeDialog(mMainActivity, mMainActivity.getString(R.string.Notice), mMainActivity.getString(R.string.plz_perform_full_test), true, mMainActivity.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DialogHelper.noticeAlertDialog.dismiss();
                        }
                    });
        }
    };
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment and runs its cases there. sendEmail posts to it from its Retrofit callbacks. Codes:
     * 1 shows the "Sending email..." progress dialog, 2 dismisses it, 3 shows the
     * finish_send_email notice and 4 shows retest_for_db. sendEmail sends 2 before 3 or 4 on each
     * path, so the progress dialog is gone before the notice appears.
     */
    Handler mSendEmailHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            
            switch (msg.what) 
            {
                case 1:
					mMainActivity.SetCustomProgressDialog();
                    mMainActivity.tv_CustomProgressDialogContent.setText("Sending email...");
                    mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                    mMainActivity.aCustomProgressDialog.setCancelable(false);
                    mMainActivity.aCustomProgressDialog.show();
                    break;
                case 2:
                    // The null test covers a 2 arriving before any progress dialog was ever
                    // created; isShowing avoids dismissing a dialog that is already closed.
                    if (mMainActivity.aCustomProgressDialog!= null && mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    break;
                case 3:
                    // Success notice whose OK button only closes it; the dialog is stored in
                    // RegistrationErrorDialog, replacing whatever that field held.
                    mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(getString(R.string.finish_send_email));
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                            Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                    break;
                case 4:
                    // Failure notice used for every unsuccessful email outcome; the server's error
                    // text is not shown here, only logged by sendEmail.
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(R.string.retest_for_db);
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                            Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                    break;
            }
        }
    };
    /**
     * Asks which printer family to use. The positive button builds a CitizenPrinter and starts a
     * CitizenScan thread, the negative button a DppPrinter and a DppScan thread. Each press
     * replaces the previous printer and scan objects, so onDestroy can only cancel the latest scan
     * of each kind. The scan threads are constructed here on the main thread, which is where their
     * Handlers bind.
     */
    private View.OnClickListener PrintResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                            mMainActivity.SetCustomAlertDialog();
                            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                            mMainActivity.tv_CustomDialogContent.setText(R.string.printer_select_brand);

                            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(R.string.printer_citizen, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    citizenPrinter = new CitizenPrinter(mMainActivity);
                                    citizenScan = new CitizenScan();
                                    citizenScan.start();
                                }
                            });

                            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.printer_dpp, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dppPrinter = new DppPrinter(mMainActivity);
                                    dppScan = new DppScan();
                                    dppScan.start();
                                }
                            });

                            // Both buttons carry a choice, so onShow styles both; the dialog is
                            // cancelable, in which case no scan starts.
                            mMainActivity.DisconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
                            mMainActivity.DisconnectPrintDevice.setOnShowListener( new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface arg0) {
                                    AlertDialog dialog = (AlertDialog) arg0;
                                    Button Positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                    Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                                    Button Negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                    Negative.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                    Negative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                                }
                            });

                            mMainActivity.DisconnectPrintDevice.setCancelable(true);
                            mMainActivity.DisconnectPrintDevice.show();
        }
        };
    /**
     * Offers to clear the stored list of past print devices before printing again.
     */
    private View.OnLongClickListener PrintResult_OLCL = new View.OnLongClickListener() {
        
        @Override
        public boolean onLongClick(View v) {
            // The print button stays disabled until one of the two buttons below calls
            // Rebtn_print; the dialog is made non-cancelable further down, so the user must press
            // one of them.
            btn_PrintResult.setEnabled(false);
            if (mMainActivity.aCustomProgressDialog!= null && mMainActivity.aCustomProgressDialog.isShowing()){
                mMainActivity.aCustomProgressDialog.dismiss();
            }

            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText("Do you want to clean the past print device record?");

            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes every row of the used-print-device table, then re-enables the print
                    // button; the negative button only re-enables it.
                    btDB.deldetALLRecord(btSqliteDB ,btDB.getUsedPrintDeviceTABLE());
                    Rebtn_print();
                }
            });

            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Rebtn_print();
                }
            });

            mMainActivity.DisconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.DisconnectPrintDevice.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    AlertDialog dialog = (AlertDialog) arg0;
                    Button Positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                    Button Negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    Negative.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    Negative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });

            mMainActivity.DisconnectPrintDevice.setCancelable(false);
            mMainActivity.DisconnectPrintDevice.show();
            
            // Returns false, so the long press is not reported as consumed to the view.
            return false;
        }
    };
    
    /**
     * Casts the activity to CallbackInterface once, here, so every later mCallback call can rely
     * on it.
     */
    @Override
    public void onAttach(Activity aActivity) {
        super.onAttach(aActivity);
        try {
            mCallback = (CallbackInterface) aActivity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's name so a host missing the interface is easy to
            // identify in the crash.
            throw new ClassCastException(aActivity.toString() + "implement System_Test_Report_Fragment.CallbackInterface");
        }
    }
    
    /**
     * Shows the action bar and hides the drawer list through the host, and caches MainActivity
     * before inflating. Widget lookups wait until onResume because they use getView(), which only
     * returns this layout after onCreateView has returned it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCallback.ShowActionBar();
        mCallback.HideDrawerList();
        mMainActivity = mCallback.getMainActivity();
        return inflater.inflate(R.layout.system_test_report, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    /**
     * Rebuilds the whole screen on each resume: open the database, look up the widgets for the
     * orientation, scale them from the template, style them, clear the values and then load and
     * show the record. Clearing must come before loading because showSystemReport leaves a
     * judgement label untouched for any code it does not recognise.
     */
    @Override
    public void onResume() {
        super.onResume();
        btDB  = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();
        
        int currentOrientation = mMainActivity.getResources().getConfiguration().orientation;
        
        // IsLandscape is set before GetEveryElement so the lookups pick the matching variant ids.
        if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        }else{
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }
        
        formatAllTextView();
        
        readyToShowReport();
    }

    /**
     * Reached only when the host handles the rotation itself instead of being recreated. Runs the
     * same build sequence as onResume but keeps the database handle opened there.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
            Log.e("On Config Change", "LANDSCAPE");
        }else{
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }
        
        formatAllTextView();
        
        readyToShowReport(); 
    }
    
    /**
     * Binds each field to a widget already in the inflated layout; portrait and _land ids are both
     * looked up in the same view, and IsLandscape picks which variant each field references so
     * later code need not branch on orientation. Some lookups search the whole activity window and
     * others only this fragment's view; both find the same widgets as long as the ids are not
     * reused elsewhere in the window.
     */
    private void GetEveryElement(){
        
        tv_st_uuid      = (TextView) getActivity().findViewById(R.id.tv_st_uuid);
        
        LL_Sys_Report_Title_Screen_Area = (LinearLayout) getActivity().findViewById(R.id.ll_sys_report_title_screen_area);
        LL_Sys_Report_Title_Screen_Area_Land = (LinearLayout) getActivity().findViewById(R.id.ll_sys_report_title_screen_area_land);
        LL_TestTimeAndNameArea  = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_name_and_time_area);
        LL_TestTimeArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_time_area);
        LL_ResultInfo = (LinearLayout) getActivity().findViewById(R.id.ll_sys_result_info_area);
        LL_CrankingVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_cranking_volt_area);
        LL_IdleVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_idle_volt_area);
        LL_LoadVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_load_volt_area);
        LL_RippleArea   = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_ripple_area);
        LL_RetestButtonArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_sys_report_screen_retest_area);
        LL_RetestButtonArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_sys_report_screen_retest_area_land);
        // The record title has one widget for both orientations, found through the fragment's own
        // view.
        tv_RecordTitle = (TextView) getView().findViewById(R.id.tv_sys_record_title);
        
        if (IsLandscape){
            tv_JobTitle =  (TextView) getView().findViewById(R.id.ct_tv_job_title_land);
        }else{
            tv_JobTitle =  (TextView) getView().findViewById(R.id.ct_tv_job_title);
        }

        if (IsLandscape){
            tvJobNumber =  (TextView) getView().findViewById(R.id.ct_tv_job_number_land);
        }else{
            tvJobNumber =  (TextView) getView().findViewById(R.id.ct_tv_job_number);
        }
        
        if (IsLandscape){
            tv_VinTitle =  (TextView) getView().findViewById(R.id.ct_tv_vin_title_land);
        }else{
            tv_VinTitle =  (TextView) getView().findViewById(R.id.ct_tv_vin_title);
        }
        
        if (IsLandscape){
            tvVinNumber =  (TextView) getView().findViewById(R.id.ct_tv_vin_number_land);
        }else{
            tvVinNumber =  (TextView) getView().findViewById(R.id.ct_tv_vin_number);
        }
        
        if (IsLandscape){
            ivBatteryIcon =  (ImageView) getView().findViewById(R.id.iv_sys_small_battery_icon_land);
        }else{
            ivBatteryIcon =  (ImageView) getView().findViewById(R.id.iv_sys_small_battery_icon);
        }
        
        if (IsLandscape){
            tvTestTime =  (TextView) getActivity().findViewById(R.id.tv_sys_test_time_land);
        }else{
            tvTestTime =  (TextView) getActivity().findViewById(R.id.tv_sys_test_time);
        }
        
        if (IsLandscape){
            ivClockIcon =  (ImageView) getActivity().findViewById(R.id.iv_sys_clock_icon_land);
        }else{
            ivClockIcon =  (ImageView) getActivity().findViewById(R.id.iv_sys_clock_icon);
        }
        
        // The voltage titles, values and judgement labels have a single copy shared by both
        // orientations, so they need no branch.
        CrankingVoltTitle       =  (TextView) getView().findViewById(R.id.cranking_volt_title);
        crankingVoltTextview    =  (TextView) getView().findViewById(R.id.cranking_volt_textview);
        setCranlingVoltHighLow  =  (TextView) getView().findViewById(R.id.crankling_high_low);
        AltIdleVoltTitle        =  (TextView) getView().findViewById(R.id.idle_volt_title);
        altIdleVoltTextview     =  (TextView) getView().findViewById(R.id.alt_idle_volt_textview);
        altIdleVoltHighLow      =  (TextView) getView().findViewById(R.id.alt_idle_highlow_textview);
        AltLoadVoltTitle        = (TextView) getView().findViewById(R.id.alt_load_title);
        altLoadVoltTextview     =  (TextView) getView().findViewById(R.id.alt_load_volt_textview);
        altLoadVoltHighLow      =  (TextView) getView().findViewById(R.id.alt_load_highlow_textview);
        RippleVoltTitle         = (TextView) getView().findViewById(R.id.ripple_volt_title);
        LoadRippleVoltTextview  =  (TextView) getView().findViewById(R.id.tv_ripple_volt_value_load);
        LoadRippleVoltHighLow   =  (TextView) getView().findViewById(R.id.tv_ripple_highlow_value_load);
        
        if(IsLandscape){
            btn_RetestBattery = (Button) getView().findViewById(R.id.btn_sys_retest_battery_land);
        }else{
            btn_RetestBattery = (Button) getView().findViewById(R.id.btn_sys_retest_battery);
        }
        
        if(IsLandscape){
            btn_SendEmail =  (Button) getView().findViewById(R.id.btn_sys_email_result_land);
        }else{
            btn_SendEmail =  (Button) getView().findViewById(R.id.btn_sys_email_result);
        }
        
        if(IsLandscape){
            btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_sys_open_toolbox_land);
        }else{
            btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_sys_open_toolbox);
        }
        
        if(IsLandscape){
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_sys_print_result_land);  
        }else{
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_sys_print_result);
        }
    }
    
    /**
     * Reads every size from a fresh, detached copy of system_test_report rather than from the live
     * widgets, so repeated resumes and rotations always start from the designed values instead of
     * compounding earlier scaling. Each width, height, margin and text size is multiplied by
     * MainActivity.mAutoScalePCT_Width_Port and cast to int, which truncates: a 25 px width at
     * factor 0.9 becomes (int) 22.5 = 22. The LayoutParams objects taken from the template are
     * handed directly to the live widgets.
     */
    private void ScreenAutoScale_Port (){

        PortView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report, null);
        // Shows the portrait title area and hides the landscape one; the landscape method does the
        // reverse.
        LL_Sys_Report_Title_Screen_Area.setVisibility(View.VISIBLE);
        LL_Sys_Report_Title_Screen_Area_Land.setVisibility(View.GONE);
        
        // Container parameters are copied without scaling, restoring the portrait arrangement
        // after a landscape pass; the name and time area is also set back to vertical stacking.
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_test_name_and_time_area)).getLayoutParams();
        LL_TestTimeAndNameArea.setLayoutParams(LL_Params);
        LL_TestTimeAndNameArea.setOrientation(LinearLayout.VERTICAL);
        
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_test_time_area)).getLayoutParams();
        LL_TestTimeArea.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_sys_result_info_area)).getLayoutParams();
        LL_ResultInfo.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_cranking_volt_area)).getLayoutParams();
        LL_CrankingVoltArea.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_idle_volt_area)).getLayoutParams();
        LL_IdleVoltArea.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_load_volt_area)).getLayoutParams();
        LL_LoadVoltArea.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_st_report_screen_ripple_area)).getLayoutParams();
        LL_RippleArea.setLayoutParams(LL_Params);
        
        // Swaps which button row is visible; the button fields already point at the row for this
        // orientation.
        LL_RetestButtonArea_Port.setVisibility(View.VISIBLE);
        LL_RetestButtonArea_Land.setVisibility(View.GONE);
        
        
        // Width and height use the same factor, so the icon keeps its aspect ratio.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_sys_small_battery_icon).getLayoutParams();

        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        
        ivBatteryIcon.setLayoutParams(LL_Params);
        
        //Test Record Title______________________________
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_sys_record_title)).getTextSize(), mMainActivity);
        // getTextSize reports pixels while setTextSize is called with COMPLEX_UNIT_DIP, so each
        // template size goes through pxToDp first. For example, a size that converts to 20 at
        // factor 0.8 is set as 16 dip.
        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_sys_record_title).getLayoutParams();
        // Only the margins that this layout sets are scaled for each widget: the right margin for
        // the record title and time, the left margin for the job and VIN texts.
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_RecordTitle.setLayoutParams(LL_Params);
        
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_job_title)).getTextSize(), mMainActivity);
        tv_JobTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_title).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobTitle.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_job_number)).getTextSize(), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_number).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_vin_title)).getTextSize(), mMainActivity);
        tv_VinTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_title).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinTitle.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_vin_number)).getTextSize(), mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_number).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(LL_Params);
        
        //Time__________________________________
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_sys_test_time)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_sys_test_time).getLayoutParams();
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(LL_Params);
        
        //Clock Icon_____________________
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_sys_clock_icon).getLayoutParams();

        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        
        ivClockIcon.setLayoutParams(LL_Params);

        //UUID_________________________________
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_st_uuid)).getTextSize(), mMainActivity);
        tv_st_uuid.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        // Only the left padding is scaled from the template; top, right and bottom padding are set
        // to 0.
        tv_st_uuid.setPadding(((int)(PortView.findViewById(R.id.tv_st_uuid).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port)), 0, 0, 0);
        
        //Cranking Voltage_____________________
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.cranking_volt_title)).getTextSize(), mMainActivity);
        CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.cranking_volt_textview)).getTextSize(), mMainActivity);
        crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.crankling_high_low)).getTextSize(), mMainActivity);
        setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
         
        //Idle_____________________
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.idle_volt_title)).getTextSize(), mMainActivity);
        AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_idle_volt_textview)).getTextSize(), mMainActivity);
        altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_idle_highlow_textview)).getTextSize(), mMainActivity);
        altIdleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        //Load_____________________
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_title)).getTextSize(), mMainActivity);
        AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_volt_textview)).getTextSize(), mMainActivity);
        altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_highlow_textview)).getTextSize(), mMainActivity);
        altLoadVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        //Ripple_____________________
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ripple_volt_title)).getTextSize(), mMainActivity);
        RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_ripple_volt_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_ripple_highlow_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        //BTN Retest Battery_____________________
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_retest_battery)).getTextSize(), mMainActivity);
        // Buttons get a scaled text size plus scaled width, height and margins, so the button row
        // keeps its proportions at any factor.
        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_retest_battery).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_RetestBattery.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_email_result)).getTextSize(), mMainActivity);
        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_email_result).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_SendEmail.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_open_toolbox)).getTextSize(), mMainActivity);
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_open_toolbox).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(LL_Params);
        
        // The print button has no text, so only its size is scaled; its image is set again after
        // the new parameters.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_print_result).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        
        btn_PrintResult.setLayoutParams(LL_Params);
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));
    }
    
    /**
     * Uses the same template scheme as the portrait method, reading the result rows and most text
     * sizes from a detached system_test_report_land copy. It shows the landscape title and button
     * areas and hides the portrait ones. The name-and-time and result-info containers are not
     * touched here, so they keep whatever parameters they already had.
     */
    private void ScreenAutoScale_Land (){

        PortView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report, null);
        LandView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report_land, null);
        
        
        LL_Sys_Report_Title_Screen_Area.setVisibility(View.GONE);
        LL_Sys_Report_Title_Screen_Area_Land.setVisibility(View.VISIBLE);
        
        // The four result rows take their landscape parameters from the template without scaling,
        // just as the portrait method does for its own rows.
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_cranking_volt_area)).getLayoutParams();
        LL_CrankingVoltArea.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_idle_volt_area)).getLayoutParams();
        LL_IdleVoltArea.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_load_volt_area)).getLayoutParams();
        LL_LoadVoltArea.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_st_report_screen_ripple_area)).getLayoutParams();
        LL_RippleArea.setLayoutParams(LL_Params);
        
        LL_RetestButtonArea_Port.setVisibility(View.GONE);
        LL_RetestButtonArea_Land.setVisibility(View.VISIBLE);
        
        
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_sys_small_battery_icon_land).getLayoutParams();
        
        // The icons and texts here use the same width factor as in portrait, so both orientations
        // scale by one value.
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        
        ivBatteryIcon.setLayoutParams(LL_Params);
         
        //Job Title_____________________
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ct_tv_job_title_land)).getTextSize(), mMainActivity);
        tv_JobTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_job_title_land).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobTitle.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ct_tv_job_number_land)).getTextSize(), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_job_number_land).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ct_tv_vin_title_land)).getTextSize(), mMainActivity);
        tv_VinTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_vin_title_land).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinTitle.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ct_tv_vin_number_land)).getTextSize(), mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_vin_number_land).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(LL_Params);
        
        //Time__________________________________
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_sys_test_time_land)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_sys_test_time_land).getLayoutParams();
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(LL_Params);
        
        //Clock Icon_____________________
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_sys_clock_icon_land).getLayoutParams();

        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        
        ivClockIcon.setLayoutParams(LL_Params);
        
        //UUID_______________________
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_st_uuid)).getTextSize(), mMainActivity);
        tv_st_uuid.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        tv_st_uuid.setPadding(((int)(PortView.findViewById(R.id.tv_st_uuid).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port)), 0, 0, 0);
        
        //Cranking Voltage_____________________
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cranking_volt_title)).getTextSize(), mMainActivity);
        CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cranking_volt_textview)).getTextSize(), mMainActivity);
        crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.crankling_high_low)).getTextSize(), mMainActivity);
        setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
         
        //Idle_____________________
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.idle_volt_title)).getTextSize(), mMainActivity);
        AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_idle_volt_textview)).getTextSize(), mMainActivity);
        altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_idle_highlow_textview)).getTextSize(), mMainActivity);
        altIdleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        //Load_____________________
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_title)).getTextSize(), mMainActivity);
        AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_volt_textview)).getTextSize(), mMainActivity);
        altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_highlow_textview)).getTextSize(), mMainActivity);
        altLoadVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        //Ripple_____________________
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ripple_volt_title)).getTextSize(), mMainActivity);
        RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_ripple_volt_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_ripple_highlow_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        //BTN Retest Battery_____________________
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_retest_battery_land)).getTextSize(), mMainActivity);
        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_retest_battery_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_RetestBattery.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_email_result_land)).getTextSize(), mMainActivity);
        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_email_result_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_SendEmail.setLayoutParams(LL_Params);
        
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_open_toolbox_land)).getTextSize(), mMainActivity);
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_open_toolbox_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_print_result_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        
        btn_PrintResult.setLayoutParams(LL_Params);
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));
    }
    
    /**
     * Sets MainActivity's title-bar controls for a report screen: back and home shown, the drawer
     * toggle made invisible, and the add-tester, scan and delete-all controls removed. It then
     * applies font assets and attaches the three button listeners. It reads only the fields, so
     * GetEveryElement must have run first, as both lifecycle paths ensure.
     */
    private void SetView(){
        
        mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
        
        // Each call loads the typeface from the assets again. The black condensed face is used for
        // titles, labels and buttons, the medium condensed face for the four voltage values.
        tv_RecordTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_JobTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_VinTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        
        tv_st_uuid.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        
        CrankingVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        crankingVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        setCranlingVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        AltIdleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        altIdleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        altIdleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        AltLoadVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        altLoadVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        altLoadVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        RippleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        LoadRippleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        LoadRippleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_SendEmail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_OpenToolbox.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        
        btn_RetestBattery.setOnClickListener(RetestBattery_OCL);
        btn_SendEmail.setOnClickListener(EmailResult_OCL);
        btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);
        
        // In the showing-page mode, the clock icon is made invisible and the retest and toolbox
        // buttons are removed. The else branch restores only the clock icon; it does not make the
        // buttons visible again.
        if(mCallback.getReportShowingPage()){
            ivClockIcon.setVisibility(View.INVISIBLE);
            btn_RetestBattery.setVisibility(View.GONE);
            btn_OpenToolbox.setVisibility(View.GONE);
        }else{
            ivClockIcon.setVisibility(View.VISIBLE);
        }

    }
    
    /**
     * Gets the time key from the host and loads the record, then passes fixed positions of it to
     * showSystemReport. The array must have at least 39 entries, since position 38 is read.
     * Positions: 0 record id, 1 test type, 11 to 18 the cranking, idle, ripple and load values
     * each followed by its code, 19 a category, 20 job number, 21 VIN, 22 time in milliseconds, 28
     * upload status, 29 club, 30 station, 38 UUID.
     */
    private void readyToShowReport(){
        
        String[] strTestRecord;
        
        recordsTime = mCallback.getSelectedRecordTime();
        
        // When MainActivity sets this flag, the record comes from its in-memory parameter list
        // instead of the database; onDestroy clears the flag so the next report reads the database
        // again.
        if(mMainActivity.IsJustShowWhenRecordFull){
            strTestRecord = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
        }else{
            strTestRecord = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
        }
        
        // The two calls differ only in the no-load ripple pair: positions 24 and 25 here, and 25
        // and 26 in the showing-page branch.
        if(!mCallback.getReportShowingPage()){
            showSystemReport(strTestRecord[1], strTestRecord[11], strTestRecord[12], strTestRecord[13], strTestRecord[14], strTestRecord[15], strTestRecord[16]
                            , strTestRecord[17], strTestRecord[18], strTestRecord[19], strTestRecord[20], strTestRecord[21],strTestRecord[22],strTestRecord[24],strTestRecord[25]
                            , strTestRecord[28], strTestRecord[29], strTestRecord[30],strTestRecord[0],strTestRecord[38]);
        }else{
            showSystemReport(strTestRecord[1], strTestRecord[11], strTestRecord[12], strTestRecord[13], strTestRecord[14], strTestRecord[15], strTestRecord[16]
                    , strTestRecord[17], strTestRecord[18], strTestRecord[19], strTestRecord[20], strTestRecord[21],strTestRecord[22],strTestRecord[25],strTestRecord[26]
                    ,strTestRecord[28],strTestRecord[29],strTestRecord[30] ,strTestRecord[0],strTestRecord[38]);
        }
    }
    
    /**
     * Fills the views and the s* fields from one record. Ids, type, codes and time are parsed as
     * numbers, so a null or non-numeric one throws NumberFormatException partway through. Codes
     * map as follows: cranking 2 NORMAL green, 1 low orange, 4 NO DETECTED red; idle and load 2
     * NORMAL green, 1 low red, 3 high red; ripple 2 NORMAL green, 3 high orange, 4 NO DETECTED
     * red. Any other code leaves the label blank and the matching s* judgement field holding its
     * previous value.
     */
    public void showSystemReport(String testType, String crankingVolt, String crankingHighLow, String altIdleVolt
            , String altIdleHighLow, String LoadRippleVolt, String LoadRippleHighLow, String altLoadVolt
            , String altLoadHighLow, String V_category, String JobNumber, String VinNumber, String time
            , String NoLoadRippleVolt, String NoLoadRippleHighLow, String uploadstatus, String clubID, String stationID
            , String recordId, String uuid){

        sUUID = uuid;
        // The UUID is shown with a "UUID:" prefix; sendText later copies this label text as it
        // stands.
        tv_st_uuid.setText("UUID:"+sUUID);
        
        iRecordId = Integer.parseInt(recordId);
        
        // Only type 1 gets a name; for any other type sTestType keeps its previous value, which is
        // null the first time a report is shown.
        if (Integer.valueOf(testType) == 1){
            sTestType = getString(R.string.system_test);
        }

        sJobNumber = JobNumber;
        tvJobNumber.setText(JobNumber);
        
        sVinNumber = VinNumber;
        tvVinNumber.setText(VinNumber);
        
        sClubId = clubID;
        
        sStationId = stationID;
        
        sCrankingVolt = crankingVolt;
        // A null value is passed through without the " V" suffix, while the s* field keeps the raw
        // value without a unit in either case.
        if(crankingVolt != null){
            crankingVoltTextview.setText(crankingVolt + " V");
        }else{
            crankingVoltTextview.setText(crankingVolt);
        }
        
        // The label text and the s* field are set together, so what is printed, emailed or
        // uploaded matches what is on screen.
        if(Integer.valueOf(crankingHighLow) == 2){
            sCrankingHighLow = "NORMAL";
            setCranlingVoltHighLow.setText("NORMAL");
            setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        }else if(Integer.valueOf(crankingHighLow) == 1){
            sCrankingHighLow = getString(R.string.low);
            setCranlingVoltHighLow.setText(getString(R.string.low));
            setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        }else if(Integer.valueOf(crankingHighLow) == 4){
            sCrankingHighLow = "NO DETECTED";
            setCranlingVoltHighLow.setText("NO DETECTED");
            setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }
        
        sAltIdleVolt = altIdleVolt;
        if(altIdleVolt != null){
            altIdleVoltTextview.setText(altIdleVolt + " V");
        }else{
            altIdleVoltTextview.setText(altIdleVolt);
        }
        if(Integer.valueOf(altIdleHighLow) == 2){
            sAltIdleHighLow = "NORMAL";
            altIdleVoltHighLow.setText("NORMAL");
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        }else if(Integer.valueOf(altIdleHighLow) == 1){
            sAltIdleHighLow = getString(R.string.low);
            altIdleVoltHighLow.setText(getString(R.string.low));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }else if(Integer.valueOf(altIdleHighLow) == 3){
            sAltIdleHighLow = getString(R.string.high);
            altIdleVoltHighLow.setText(getString(R.string.high));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }
        
        sAltLoadVolt = altLoadVolt;
        if(altLoadVolt != null){
            altLoadVoltTextview.setText(altLoadVolt + " V");
        }else{
            altLoadVoltTextview.setText(altLoadVolt);
        }
        if(Integer.valueOf(altLoadHighLow) == 2){
            sAltLoadHighLow = "NORMAL";
            altLoadVoltHighLow.setText("NORMAL");
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        }else if(Integer.valueOf(altLoadHighLow) == 1){
            sAltLoadHighLow = getString(R.string.low);
            altLoadVoltHighLow.setText(getString(R.string.low));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }else if(Integer.valueOf(altLoadHighLow) == 3){
            sAltLoadHighLow = getString(R.string.high);
            altLoadVoltHighLow.setText(getString(R.string.high));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }
        
        sRippleVolt = LoadRippleVolt;
        if(LoadRippleVolt != null){
            LoadRippleVoltTextview.setText(LoadRippleVolt + " V");
        }else{
            LoadRippleVoltTextview.setText(LoadRippleVolt);
        }
        
        if(Integer.valueOf(LoadRippleHighLow) == 2){

            sRippleHighLow = "NORMAL";
            LoadRippleVoltHighLow.setText("NORMAL");
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        }else if(Integer.valueOf(LoadRippleHighLow) == 3){
            sRippleHighLow = getString(R.string.high);
            LoadRippleVoltHighLow.setText(getString(R.string.high));
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        }else if(Integer.valueOf(LoadRippleHighLow) == 4){
            sRippleHighLow = "NO DETECTED";
            LoadRippleVoltHighLow.setText("NO DETECTED");
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }
        
        // The time uses its own condensed face, set here rather than in SetView.
        tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));

        // Formats the millisecond time in the device's default time zone with a 12-hour clock and
        // US-English AM/PM markers. It then splits the result on spaces into date, clock and
        // marker tokens and rebuilds them as "date | clock marker". For example, tokens [D, T, PM]
        // become "D | T PM". The loop appends every token after the second, so the marker is kept.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(time));
        String[] strDateTime =  sdf.format(calendar.getTime()).split(" ");
        String displayTime = strDateTime[0] + " | " + strDateTime[1];
        for(int i = 2; i < strDateTime.length;i++){
            displayTime = displayTime + " " + strDateTime[i];  
        }
        
        sTime = displayTime;
        
        tvTestTime.setText(displayTime);
        
        // sTimeCloud is the UTC form that the email request and the upload send, while sTime, the
        // local display text, goes to the printers.
        sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(time));
        
        // The print listeners are attached only after a record has been shown, so the print button
        // does nothing before the fields it prints are filled.
        btn_PrintResult.setOnClickListener(PrintResult_OCL);
        btn_PrintResult.setOnLongClickListener(PrintResult_OLCL);
        
    }
    
    /**
     * Posts the report fields to the email endpoint asynchronously, with the bearer token from
     * MainActivity.token and the recipient text as entered. A send counts as a success only if the
     * HTTP status is successful and the body's result equals "1". Any other outcome, including a
     * network failure, dismisses the progress dialog and shows retest_for_db; the server's error
     * text is only logged.
     */
    void sendEmail(String recipients) {

        // The progress dialog is requested before the call is built, so it is up while the request
        // is in flight.
        mSendEmailHandler.sendEmptyMessage(1);

        RetrofitInt retrofit = RetrofitManager.getInstance().getAPI();

        TestResult test = new TestResult(recipients, sUUID, sTestType, sJobNumber, sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow,
                sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow, sRippleVolt, sRippleHighLow);
        Call<TestResult> call = retrofit.postEmail("Bearer "+ MainActivity.token, test);
        // enqueue returns at once; both callbacks post their UI work through mSendEmailHandler
        // rather than touching the dialogs directly.
        call.enqueue(new retrofit2.Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {

                if (response.isSuccessful()) {
                    Log.e(TAG, "response.isSuccessful()");

                    // The body is read without a null check, so a successful status is expected to
                    // come with a parsed body.
                    if(response.body().getResult().equals("1")){
                        Log.e(TAG, "onResponse: " + "resent ok!");

                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(3);
                    }else{
                        Log.d(TAG, "send fail");
                        String errorMessage = response.body().getError();
                        Log.e(TAG, "error:" + errorMessage);

                        mSendEmailHandler.sendEmptyMessage(2);

                        mSendEmailHandler.sendEmptyMessage(4);
                    }
                } else {
                    Log.e(TAG, "!response.isSuccessful()");
                    mSendEmailHandler.sendEmptyMessage(2);

                    mSendEmailHandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailure(Call call, Throwable tr) {
                mSendEmailHandler.sendEmptyMessage(2);

                mSendEmailHandler.sendEmptyMessage(4);
            }
        });

    }
    
    /**
     * Captures the whole window through the decor view's drawing cache and crops off everything
     * above the content view. For example, a 1080x1920 window whose content starts at y = 63
     * yields a 1080x1857 bitmap. The crop is made before the cache is switched off again.
     */
    public Bitmap screenShot(View view) {
        
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap windowBitmap = rootView.getDrawingCache();
        int stateBarHeight = getActivity().getWindow().findViewById(android.R.id.content).getTop();
        Bitmap bitmap = Bitmap.createBitmap(windowBitmap, 0, stateBarHeight, windowBitmap.getWidth(), windowBitmap.getHeight() - stateBarHeight, null, true);
        rootView.setDrawingCacheEnabled(false);
        return bitmap;

    }
    
    /**
     * Writes the bitmap as a PNG to Pictures/Test Record.png under external storage, replacing any
     * earlier file, then hands the file to sendMail. PNG is lossless, so the quality argument 100
     * has no effect. Stream errors are logged, and the mail step is then skipped.
     */
    public void saveBitmap(Bitmap bitmap) {
        
        String path = Environment.getExternalStorageDirectory() + File.separator + "Pictures/Test Record.png";
        File file = new File(path);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            // Flushed and closed before sendMail so the receiving app reads a complete file; the
            // try-with-resources close that follows is then a no-op.
            fOut.close();
            sendMail(file, path);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
        
    }
    
    /**
     * Shares the saved image through the system chooser, with a subject of the test_record string
     * plus the current local time and a body carrying the job number and VIN read from the
     * on-screen text.
     */
    public void sendMail(File Email_file, String filePath) {

        Intent i = new Intent(Intent.ACTION_SEND);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa",Locale.US);
        String date = df.format(new Date());
        String subject = getString(R.string.test_record) + "-" + date;
        String body = getString(R.string.mail_content) + "\nCall ID: " + tvJobNumber.getText() + "\n" + getString(R.string.vin) + tvVinNumber.getText();

        i.putExtra(Intent.EXTRA_SUBJECT, subject);  
        i.putExtra(Intent.EXTRA_TEXT ,body);
        i.setType("image/png");
                
                Uri mImgUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mImgUri = FileProvider.getUriForFile(mMainActivity,
                            mMainActivity.getApplicationContext().getPackageName() + ".provider",
                            Email_file);
                } else {
                    mImgUri = Uri.parse("file://" + filePath);
                }
                i.putExtra(Intent.EXTRA_STREAM, mImgUri);
        
        // startActivity returns as soon as the chooser opens, so the lines after it run before the
        // user has picked an app.
        startActivity(Intent.createChooser(i, "Send mail by:"));
        
        File Test_Record = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/Test Record.png" );
        if(Test_Record.isDirectory()){
            //获取目录所有文件  
            String[] children = Test_Record.list();  
            //遍历并删除  
            for(int j = 0; j < children.length; j++){  
                new File(Test_Record, children[j]).delete();  
            }  
        }  
    }
    
    /**
     * Shares the report as plain text built from the current view texts, so empty labels are
     * copied as empty. The body holds the job number, VIN, the UUID label and one line per voltage
     * with title, value and judgement.
     */
    public void sendText() {

        Intent i = new Intent(Intent.ACTION_SEND);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa",Locale.US);
        String date = df.format(new Date());
        String subject = getString(R.string.test_record) + "-" + date;
        
        String Info_content = "\n" + tv_RecordTitle.getText() 
                            + "\n" + CrankingVoltTitle.getText() + " " + crankingVoltTextview.getText() + " " + setCranlingVoltHighLow.getText()//Cranking Voltage
                            + "\n" + AltIdleVoltTitle.getText() +" " + altIdleVoltTextview.getText() + " " + altIdleVoltHighLow.getText()//Idle Volt
                            + "\n" + AltLoadVoltTitle.getText() + " " + altLoadVoltTextview.getText() + " " + altLoadVoltHighLow.getText()//Load Volt
                            + "\n" + RippleVoltTitle.getText() + " " + LoadRippleVoltTextview.getText() + " " + LoadRippleVoltHighLow.getText() + "\n";//Ripple Volt
        String body = getString(R.string.mail_content) + "\nCall ID: " + tvJobNumber.getText() + "\nVin number: " + tvVinNumber.getText() + "\n" + tv_st_uuid.getText() + "\n" + Info_content ;
        i.putExtra(Intent.EXTRA_SUBJECT, subject);  
        i.putExtra(Intent.EXTRA_TEXT ,body);
        
        i.setType("text/plain"); 
        startActivity(Intent.createChooser(i, "Send mail by:"));
        
    }
    
    /**
     * Re-enables the print button disabled by the long-press handler.
     */
    public void Rebtn_print() {
        btn_PrintResult.setEnabled(true);
    }
    
    /**
     * Called from the device list on the main thread, so the CitizenConnectThread created here
     * builds its Handler on the main looper. The thread connects to whatever printerMAC holds.
     */
    void CitizenConnectMsg(){
        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        new CitizenConnectThread().start();
    }
    
    /**
     * Reuses the progress dialog if it is still showing, otherwise opens a new one. isShowing is
     * called without a null check, so a progress dialog must already have been created. The
     * DppConnectThread is constructed here, on the caller's thread, which is where its Handler
     * binds.
     */
    void DppConnectMsg(final String printerMAC){
        if (mMainActivity.aCustomProgressDialog.isShowing()){
            mMainActivity.tv_CustomProgressDialogContent.setText(getString(R.string.printer_connecting));
        }else{
            mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        }
        new DppConnectThread(printerMAC).start();
    }
    
    /**
     * Encodes the report into three 20-byte packets, stores them in MainActivity.SendPacket1 to 3
     * and in LastSendPrinterData[0..2], and logs each one as hex. Each packet starts with byte 34
     * and ends with -1 (0xFF); packets 2 and 3 carry 3 and 15 in their second byte. Encoded
     * fields: the record time, the four system voltages with their codes, the job number and the
     * VIN. timeStr must be milliseconds, and codes and voltages must be numeric strings.
     */
    public void transSysPrintDataSequence(String testTypeStr, String socVoltageStr, String socStr, String measureCCA,
            String sohStr, String resultStr, String batteryTypeStr, String rattingStr, String setCapacityStr,
            String timeStr, String crankingVoltStr, String crankingHighLowStr, String altIdleVoltStr,
            String altIdleHighLowStr, String altLoadVoltStr, String altLoadHighLowStr, String rippleVoltStr,
            String rippleHighLowStr, String jobNumberStr, String vinNumberStr) {
        
        //Packet 1: header and test time
        MainActivity.SendPacket1 = new byte[20];
        MainActivity.SendPacket1[0] = 34;
        // Bytes 1 to 11 of the first packet stay zero; only the time fields are filled.
        for (int i = 1; i < 12; i++) {
            MainActivity.SendPacket1[i] = 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(timeStr));
        // Each Calendar field goes through a hex parse, a hex print and a decimal parse, which
        // cancel out. For example, minute 59 gives parseInt("59", 16) = 89, then toHexString(89) =
        // "59", then 59. So each byte holds the plain decimal value, and the year is stored as
        // years since 2000.
        int year = Integer.parseInt(String.valueOf(calendar.get(Calendar.YEAR) - 2000), 16);
        MainActivity.SendPacket1[12] = (byte) Integer.parseInt(Integer.toHexString(year));
        int month = Integer.parseInt(String.valueOf(calendar.get(Calendar.MONTH) + 1), 16);
        MainActivity.SendPacket1[13] = (byte) Integer.parseInt(Integer.toHexString(month));
        int day = Integer.parseInt(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), 16);
        MainActivity.SendPacket1[14] = (byte) Integer.parseInt(Integer.toHexString(day));
        // The packet has no AM/PM marker, so the hour is the 24-hour field, 0 to 23.
        int hour = Integer.parseInt(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), 16);
        MainActivity.SendPacket1[15] = (byte) Integer.parseInt(Integer.toHexString(hour));
        int minute = Integer.parseInt(String.valueOf(calendar.get(Calendar.MINUTE)), 16);
        MainActivity.SendPacket1[16] = (byte) Integer.parseInt(Integer.toHexString(minute));
        int second = Integer.parseInt(String.valueOf(calendar.get(Calendar.SECOND)), 16);
        MainActivity.SendPacket1[17] = (byte) Integer.parseInt(Integer.toHexString(second));
        // Bytes 18 and 19 are both -1, which is 0xFF on the wire.
        MainActivity.SendPacket1[18] = -1;
        MainActivity.SendPacket1[19] = -1;
        
        // b & 0xff turns each signed byte into 0 to 255 for the dump, so -1 logs as "ff"; values
        // below 16 get a leading zero, so 5 logs as "05".
        StringBuffer packet1Hex = new StringBuffer();
        for (byte b : MainActivity.SendPacket1) {
            int value = b & 0xff;
            if (value < 16) {
                packet1Hex.append("0");
            }
            packet1Hex.append(Integer.toHexString(value));
            packet1Hex.append(" ");
        }
        Log.e("Packet", "PrintDataSequence => Size: " + MainActivity.SendPacket1.length + " Content: " + packet1Hex.toString());
        
        //Packet 2: system test values and job number
        MainActivity.SendPacket2 = new byte[20];
        MainActivity.SendPacket2[0] = 34;
        MainActivity.SendPacket2[1] = 3;
        
        // Each voltage becomes a four-digit string split into two decimal bytes. For example,
        // "12.5" becomes "1250", giving bytes 12 and 50, and "8" becomes "0008", giving bytes 0
        // and 8. Values must stay below 100.00 for the four-digit split to hold the whole number.
        String crankingVolt = parDecoStr(crankingVoltStr);
        MainActivity.SendPacket2[2] = Byte.parseByte(crankingVolt.substring(0, 2));
        MainActivity.SendPacket2[3] = Byte.parseByte(crankingVolt.substring(2, 4));
        // Code 4 is sent as 0 for cranking and ripple; other codes there, and every idle and load
        // code, pass through unchanged.
        if (Integer.parseInt(crankingHighLowStr) == 4) {
            MainActivity.SendPacket2[4] = 0;
        } else {
            MainActivity.SendPacket2[4] = (byte) Integer.parseInt(crankingHighLowStr);
        }
        
        String altIdleVolt = parDecoStr(altIdleVoltStr);
        MainActivity.SendPacket2[5] = Byte.parseByte(altIdleVolt.substring(0, 2));
        MainActivity.SendPacket2[6] = Byte.parseByte(altIdleVolt.substring(2, 4));
        MainActivity.SendPacket2[7] = (byte) Integer.parseInt(altIdleHighLowStr);
        
        String altLoadVolt = parDecoStr(altLoadVoltStr);
        MainActivity.SendPacket2[8] = Byte.parseByte(altLoadVolt.substring(0, 2));
        MainActivity.SendPacket2[9] = Byte.parseByte(altLoadVolt.substring(2, 4));
        MainActivity.SendPacket2[10] = (byte) Integer.parseInt(altLoadHighLowStr);
        
        String rippleVolt = parDecoStr(rippleVoltStr);
        MainActivity.SendPacket2[11] = Byte.parseByte(rippleVolt.substring(0, 2));
        MainActivity.SendPacket2[12] = Byte.parseByte(rippleVolt.substring(2, 4));
        if (Integer.parseInt(rippleHighLowStr) == 4) {
            MainActivity.SendPacket2[13] = 0;
        } else {
            MainActivity.SendPacket2[13] = (byte) Integer.parseInt(rippleHighLowStr);
        }
        
        if (!"".equals(jobNumberStr)) {
            //job number as 8 hex digits, two per byte in [14..17], its length in [18]
            String jobHex = Long.toHexString(Long.valueOf(jobNumberStr));
            // Worked example: "12345" becomes hex "3039", which is padded to "00003039" and stored
            // as bytes 0x00, 0x00, 0x30, 0x39. Numbers above 0xFFFFFFFF give more than eight hex
            // digits, and only the first eight are stored. Text that is not a number throws
            // NumberFormatException.
            for (int length = jobHex.length(); length < 8; length++) {
                jobHex = "0".concat(jobHex);
            }
            for (int i = 0; i < 8; i += 2) {
                int value = Integer.parseInt(jobHex.substring(i, i + 2), 16);
                // (int) (i * 0.5 + 14.0) maps i = 0, 2, 4, 6 to indexes 14, 15, 16, 17.
                MainActivity.SendPacket2[(int) (i * 0.5 + 14.0)] = (byte) value;
            }
            // The length counts characters of the original decimal text, so leading zeros count:
            // "0042" stores 0x2A with length 4.
            MainActivity.SendPacket2[18] = (byte) jobNumberStr.length();
        } else {
            // An empty job number zeroes bytes 14 to 18, so the length byte reads 0.
            for (int i = 14; i < 19; i++) {
                MainActivity.SendPacket2[i] = 0;
            }
        }
        MainActivity.SendPacket2[19] = -1;
        
        StringBuffer packet2Hex = new StringBuffer();
        for (byte b : MainActivity.SendPacket2) {
            int value = b & 0xff;
            if (value < 16) {
                packet2Hex.append("0");
            }
            packet2Hex.append(Integer.toHexString(value));
            packet2Hex.append(" ");
        }
        Log.e("Packet", "PrintSystemDataSequence => Size: " + MainActivity.SendPacket2.length + " Content: " + packet2Hex.toString());
        
        //Packet 3: VIN
        MainActivity.SendPacket3 = new byte[20];
        MainActivity.SendPacket3[0] = 34;
        MainActivity.SendPacket3[1] = 15;
        try {
            // The VIN is copied as ASCII from index 2. Up to 17 characters fit in indexes 2 to 18.
            // An 18th character lands in index 19 and is then overwritten by the trailer, and a
            // 19th raises ArrayIndexOutOfBoundsException. Unused bytes stay zero.
            byte[] vinBytes = vinNumberStr.getBytes("US-ASCII");
            for (int i = 0; i < vinBytes.length; i++) {
                MainActivity.SendPacket3[i + 2] = vinBytes[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MainActivity.SendPacket3[19] = -1;
        
        StringBuffer packet3Hex = new StringBuffer();
        for (byte b : MainActivity.SendPacket3) {
            int value = b & 0xff;
            if (value < 16) {
                packet3Hex.append("0");
            }
            packet3Hex.append(Integer.toHexString(value));
            packet3Hex.append(" ");
        }
        Log.e("Packet", "PrintVinDataSequence => Size: " + MainActivity.SendPacket3.length + " Content: " + packet3Hex.toString());
        
        // These entries refer to the same arrays just built, not copies.
        MainActivity.LastSendPrinterData[0] = MainActivity.SendPacket1;
        MainActivity.LastSendPrinterData[1] = MainActivity.SendPacket2;
        MainActivity.LastSendPrinterData[2] = MainActivity.SendPacket3;
    }
    
    /**
     * Turns a decimal string into whole hundredths when it contains a point, or takes an integer
     * string as it is, then left-pads the result to four digits. For example, "7.25" becomes 725,
     * then "0725"; "100" stays 100 and becomes "0100". The cast truncates any fraction left after
     * scaling. str must be a non-null number, or parseDouble throws.
     */
    public String parDecoStr(String str) {
        //values with a decimal point are scaled by 100, result padded to 4 digits
        String result = Integer.toString((int) (str.contains(".") ? Double.parseDouble(str) * 100.0 : Double.parseDouble(str)));
        for (int length = result.length(); length < 4; length++) {
            result = "0".concat(result);
        }
        return result;
    }
    
    /**
     * Connects to the chosen CitizenPrinter device and prints the stored report, all off the main
     * thread; its Handler is built when the object is constructed in CitizenConnectMsg.
     */
    private class CitizenConnectThread extends Thread {
        
        /**
         * Codes: 1 switches the progress text to printing, 2 closes the progress dialog after a
         * successful print, 3 reports a failed connect with
         * citizenPrinter.showMessage(connectResult), and 4 shows the printer_status notice after a
         * failed print.
         */
        Handler btConnectHandler = new Handler() {
            
            public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                case 1:
                    mMainActivity.tv_CustomProgressDialogContent.setText(R.string.printing);
                    break;
                case 2:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    break;
                case 3:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(citizenPrinter.showMessage(connectResult));

                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    
                    mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.DeviceNotFoundDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                          @Override
                          public void onShow(DialogInterface arg0) {
                              Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                              Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                              Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                          }
                          });
                    mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                    mMainActivity.DeviceNotFoundDialog.show();
                    break;
                case 4:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }

                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(R.string.printer_status);

                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.DeviceNotFoundDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                            Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                    mMainActivity.DeviceNotFoundDialog.show();
                    break;
                }
            }
        };
        
        @Override
        public void run() {
            // Connect blocks, which is why it runs on this thread; connectResult is written here
            // and read by the handler in case 3.
            connectResult = citizenPrinter.Connect(printerMAC);
            if(connectResult == 0){
                // The text switches to printing only if the connecting dialog is still up.
                if (mMainActivity.aCustomProgressDialog.isShowing()){
                    btConnectHandler.sendEmptyMessage(1);
                }
                // Sends the stored system-test fields; the empty strings fill positions this
                // report has no value for, and sTime is the local display time.
                boolean printResult = citizenPrinter.printTestRecord(sTestType, "", "", "", "", "", "", "", "", sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow, sJobNumber, sVinNumber, sTime,"", "",  2, sUUID);
                if (printResult == true){
                    btConnectHandler.sendEmptyMessage(2);
                }else{
                    btConnectHandler.sendEmptyMessage(4);
                }
            }else{
                btConnectHandler.sendEmptyMessage(3);
            }
        }
    }
    
    /**
     * Searches for CitizenPrinter devices on a worker thread and shows the results as a pick list
     * on the main thread.
     */
    private class CitizenScan extends Thread {
        
        /**
         * Cleared by cancel so that a search which returns afterwards posts no dialog.
         */
        private boolean isCitizenScan = true;
        /**
         * Codes: 1 shows the searching progress dialog, 2 closes it and lists the found devices,
         * and 3 closes it and shows printer_scan_fail.
         */
        Handler btSearchingHandler = new Handler() {
            
            public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                case 1:
                    mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching));
                    break;
                case 2:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    // The list is not cancelable, so the user must pick a device or press the
                    // cancel button, which only closes it. Picking an entry stores its text in
                    // printerMAC and starts the connect.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity)
                    .setTitle(R.string.printer_select)
                    .setItems(searchResultList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            printerMAC = String.format("%s", searchResultList[which]);
                            Log.e(TAG, "printerMAC:"+printerMAC);
                            CitizenConnectMsg();
                        }
                    })
                    .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    
                    mMainActivity.DeviceNotFoundDialog = builder.create();
                    mMainActivity.DeviceNotFoundDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                            Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.DeviceNotFoundDialog.setCancelable(false);
                    mMainActivity.DeviceNotFoundDialog.show();
                    break;
                case 3:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(R.string.printer_scan_fail);
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.DeviceNotFoundDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                      @Override
                      public void onShow(DialogInterface arg0) {
                          Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                          Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                          Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                      }
                      });
                    mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                    mMainActivity.DeviceNotFoundDialog.show();
                    break;
                }
            }
        };
        
        @Override
        public void run() {
            btSearchingHandler.sendEmptyMessage(1);
            // Search blocks on this thread; its result is shared with the main thread through
            // searchResultList.
            searchResultList = citizenPrinter.Search();
            // An empty result shows the scan-fail notice instead of an empty list.
            if (isCitizenScan) {
                if (searchResultList.length > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(3);
                }
            }
        }
        
        /**
         * Called from onDestroy on the main thread. It clears isCitizenScan and interrupts the
         * scan thread. currentThread() here returns the caller's thread, so the check reads the
         * caller's interrupt flag, not the scan thread's.
         */
        private void cancel() {
            if(currentThread().isInterrupted()){
            }else{
                isCitizenScan = false;
                this.interrupt();
            }
        }
    }
    
    /**
     * Discovers DppPrinter devices for a fixed period, then lists them by name and connects to the
     * chosen address.
     */
    private class DppScan extends Thread {
        /**
         * Parallel lists filled after discovery: the name at index i belongs to the address at
         * index i, which the pick handler relies on.
         */
        ArrayList<String> dppScanResultList, dppScanResultAddress ;
        
        /**
         * Codes: 1 shows the searching progress dialog, 2 closes it and lists device names, and 3
         * closes it and shows printer_scan_fail.
         */
        Handler btSearchingHandler = new Handler() {
            
            public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
                switch (msg.what) {
                case 1:
                    mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching));
                    break;
                case 2:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity)
                    .setTitle(R.string.printer_select)
                    .setItems(dppScanResultList.toArray(new CharSequence[dppScanResultList.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String printerMAC = dppScanResultAddress.get(which);
                            Log.e(TAG, "printerMAC:"+printerMAC);
                            DppConnectMsg(printerMAC);
                        }
                    })
                    .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the printer and unregisters its receiver only when this
                            // fragment is the visible one in content_frame. Any exception is
                            // swallowed, so cancelling never crashes.
                            try {
                                System_Test_Report_Fragment system_test_report_fragment = (System_Test_Report_Fragment) getFragmentManager().findFragmentById(R.id.content_frame);
                                if (system_test_report_fragment != null && system_test_report_fragment.isVisible()) {
                                    dppPrinter.close();
                                    dppPrinter.unregisterReceiver();
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                    
                    mMainActivity.DeviceNotFoundDialog = builder.create();
                    mMainActivity.DeviceNotFoundDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                            Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.DeviceNotFoundDialog.setCancelable(false);
                    mMainActivity.DeviceNotFoundDialog.show();
                    break;
                case 3:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(R.string.printer_scan_fail);
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.DeviceNotFoundDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                      @Override
                      public void onShow(DialogInterface arg0) {
                          Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                          Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                          Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                      }
                      });
                    mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                    mMainActivity.DeviceNotFoundDialog.show();
                    break;
                }
            }
        };
        
        @Override
        public void run() {
            btSearchingHandler.sendEmptyMessage(1);
            // Discovery runs asynchronously in the printer object while this thread sleeps.
            dppPrinter.startDiscovery();
            try {
                // Discovery runs for the fixed delay and is cancelled before the results are read.
                // An interrupt from cancel() stops discovery, releases the printer and its
                // receiver, and shows no dialog.
                sleep(Protocol.Delay_10_Second); //Set up 10 sec find device

                dppPrinter.cancelDiscovery();
                dppScanResultList = dppPrinter.getSearchResultName();
                dppScanResultAddress = dppPrinter.getSearchResultAddress();
                
                // With no devices, the printer and receiver are released here before the failure
                // notice, since no connect will follow.
                if (dppScanResultList.size() > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    dppPrinter.close();
                    dppPrinter.unregisterReceiver();
                    btSearchingHandler.sendEmptyMessage(3);
                }
            } catch (InterruptedException e) {
                dppPrinter.cancelDiscovery();
                dppPrinter.close();
                dppPrinter.unregisterReceiver();
                e.printStackTrace();
            }
            
        }
        
        /**
         * Called from onDestroy. Interrupting a sleeping scan makes sleep throw, and the catch
         * releases the printer without any dialog. An interrupt after the sleep has ended does not
         * stop the remaining steps.
         */
        private void cancel() {
            if(currentThread().isInterrupted()){
            }else{
                this.interrupt();
            }
        }
    }
    
    /**
     * Connects to one DppPrinter address and prints the stored report off the main thread.
     */
    private class DppConnectThread extends Thread {
        
        /**
         * printResult is written by run and read by the handler in case 4 on the main thread.
         */
        String address, printResult = "";
        
        public DppConnectThread(String printerMAC) {
            this.address = printerMAC;
        }
        
        /**
         * Codes: 1 switches the progress text to printing, 2 closes the progress dialog after a
         * print that returned empty text, 3 shows connectDppResult after a failed connect, and 4
         * shows the print error text.
         */
        Handler btConnectHandler = new Handler() {
                
                public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                switch (msg.what) {
                case 1:
                    mMainActivity.tv_CustomProgressDialogContent.setText(R.string.printing);
                    break;
                case 2:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    break;
                case 3:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(connectDppResult);

                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    
                    mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.DeviceNotFoundDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                          @Override
                          public void onShow(DialogInterface arg0) {
                              Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                              Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                              Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                          }
                          });
                    mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                    mMainActivity.DeviceNotFoundDialog.show();
                    break;
                case 4:
                    if (mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }

                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(printResult);

                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.DeviceNotFoundDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                            Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                    mMainActivity.DeviceNotFoundDialog.show();
                    break;
                }
            }
        };
        
        @Override
        public void run() { 
            Log.d(TAG, "Connecting to " + address + "...");  
            // Connect blocks; an empty returned string means connected, and anything else is kept
            // as the error message.
            connectDppResult = dppPrinter.connect(address);
            if (connectDppResult.isEmpty()) {
                if (mMainActivity.aCustomProgressDialog.isShowing()){
                    btConnectHandler.sendEmptyMessage(1);
                }
                // Prints the same fields as the CitizenPrinter path, including the local display
                // time in sTime.
                printResult = dppPrinter.printTestRecord(sTestType, "", "", "", "", "", "", "", "", sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow, sJobNumber, sVinNumber, sTime,"", "",  2, sUUID);
                if (printResult.equals("")){
                    btConnectHandler.sendEmptyMessage(2);
                }else{
                    btConnectHandler.sendEmptyMessage(4);
                }
            } else {
                // On a failed connect, the printer and its receiver are released before the error
                // dialog is requested.
                dppPrinter.close();
                dppPrinter.unregisterReceiver();
                btConnectHandler.sendEmptyMessage(3);
            }
        }
    }
    
    /**
     * Blanks the time, value and judgement texts before each load. An unknown code, a null value
     * or a failed load then shows nothing rather than the previous record's text. Titles, job and
     * VIN texts are left as they are; showSystemReport writes job and VIN directly.
     */
    private void formatAllTextView() {
        tvTestTime.setText("");
        crankingVoltTextview.setText("");
        setCranlingVoltHighLow.setText("");
        altIdleVoltTextview.setText("");
        altIdleVoltHighLow.setText("");
        altLoadVoltTextview.setText("");
        altLoadVoltHighLow.setText("");
        LoadRippleVoltTextview.setText("");
        LoadRippleVoltHighLow.setText("");
    }
    
    /**
     * Starts from metrics.widthPixels, which can leave out system decorations. On API 14 to 16 it
     * reads getRawWidth by reflection, and on 17 and later getRealSize. A failed reflective call
     * keeps the previous value. Returns pixels.
     */
    private int GetCurrentScreenDisplayWidth(){
        
        Display display = mMainActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        int realWidth = metrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                } catch (Exception ex) {
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                try {
                    Point realSize = new Point();
                    Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                    realWidth = realSize.x;
                } catch (Exception ex) {
                }
            
            
        }

        return realWidth;
        
        
    }
    
    /**
     * Re-applies only SetView: it does not look up the widgets again or reload the record, so it
     * assumes the fields still point at the live view.
     */
    public void reSetUI(){
        SetView();
    }
    
    /**
     * Must be implemented by the host activity. getReportShowingPage selects between the two
     * report modes in SetView and readyToShowReport, and getSelectedRecordTime supplies the key
     * for the database query.
     */
    public interface CallbackInterface {
        
        public String GetCurrentLoginAccount();
        
        public void ShowActionBar();
        
        public MainActivity getMainActivity();
        
        public void HideDrawerList();
        
        public void getBackAction();
        
        public String getTestSystemStatus();
        
        public boolean getReportShowingPage();
        
        public void cancelReportShowing();
        
        public String getSelectedRecordTime();
    }
    
    /**
     * Posts the stored report as form fields with the bearer token. On success it marks the
     * record's row as uploaded; on failure it shows a notice whose OK logs the user out.
     * doInBackground runs on a worker thread, and onPreExecute and onPostExecute run on the main
     * thread.
     */
    class UploadTestResult extends AsyncTask<String, String, String> {
        
        /**
         * Stays 0 unless the reply holds an integer "result", so a missing or malformed reply
         * follows the failure path.
         */
        int success = 0;
        String sMessage = null;
        

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            // Reuses a showing progress dialog by changing its text; otherwise it builds a
            // non-cancelable one. aCustomProgressDialog must already exist, since isShowing is
            // called on it without a null check.
            if (mMainActivity.aCustomProgressDialog.isShowing()){
                mMainActivity.tv_CustomProgressDialogContent.setText("Uploading...");
            }else{
                mMainActivity.SetCustomProgressDialog();
                mMainActivity.tv_CustomProgressDialogContent.setText("Uploading...");
                mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                mMainActivity.aCustomProgressDialog.setCancelable(false);
                mMainActivity.aCustomProgressDialog.show();
            }
        }

        /**
         * Uploading the test record
         * */
        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> aNVPair = new ArrayList<NameValuePair>();
            // The s* report values plus club, station and the logged-in account are sent under
            // these field names; a null s* value is added as it stands.
            aNVPair.add(new BasicNameValuePair("tstTyp", sTestType));
            aNVPair.add(new BasicNameValuePair("crnkVol", sCrankingVolt));
            aNVPair.add(new BasicNameValuePair("crnkVolJdg", sCrankingHighLow));
            aNVPair.add(new BasicNameValuePair("altIdleVol", sAltIdleVolt));
            aNVPair.add(new BasicNameValuePair("altIdleVolJdg", sAltIdleHighLow));
            aNVPair.add(new BasicNameValuePair("altLoadVol", sAltLoadVolt));
            aNVPair.add(new BasicNameValuePair("altLoadVolJdg", sAltLoadHighLow));
            aNVPair.add(new BasicNameValuePair("ripVol", sRippleVolt));
            aNVPair.add(new BasicNameValuePair("ripVolJdg", sRippleHighLow));
            aNVPair.add(new BasicNameValuePair("callId", sJobNumber));
            aNVPair.add(new BasicNameValuePair("vin", sVinNumber));
            aNVPair.add(new BasicNameValuePair("time", sTimeCloud));
            aNVPair.add(new BasicNameValuePair("clubId", sClubId));
            aNVPair.add(new BasicNameValuePair("stationId", sStationId));
            aNVPair.add(new BasicNameValuePair("account", mMainActivity.sCurrentLoginAccount));

            String TOKEN = MainActivity.token;

            JSONParser aJSONParser = new JSONParser();
            // makeHttpRequest blocks this worker thread; its returned object is used without a
            // null check on the next line.
            JSONObject aJSONObject = aJSONParser.makeHttpRequest(Protocol.Create_test_record_URL, "POST", aNVPair, TOKEN);

            Log.d("Create Response", aJSONObject.toString());

            // json success or failure
            try {
                success = aJSONObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Writes upload status "1" for the row with _ID equal to iRecordId, directly from this
            // background thread.
            if (success == 1) {
            	ContentValues cv = new ContentValues();
		        cv.put(btDB.getUpload_status(), "1");
		        btSqliteDB.update(btDB.getTestRecordTABLE(), cv , "_ID=" + iRecordId, null);
				
                Log.e(TAG, "Complete uploading event and modifying database");
            } else {
                Log.d(TAG, "upload fail");
                
                String errorMessage = null;
                try {
                    errorMessage = aJSONObject.getString("error");
                    Log.e(TAG, "error:" + errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (errorMessage != null) {
                    // "verify error" maps to token_overdue, "token missing" to token_missing, and
                    // any other error text to retest_for_db; with no error text, sMessage stays
                    // null.
                    if(errorMessage.equals("verify error")){
                        sMessage = getString(R.string.token_overdue);
                        Log.e(TAG, "TOKEN_OVERDUE");
                    }else if(errorMessage.equals("token missing")){
                        sMessage = getString(R.string.token_missing);
                        Log.e(TAG, "TOKEN_MISSING");
                    }else{
                        sMessage = getString(R.string.retest_for_db);
                    }


                }
            }

            return null;
        }
        
        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once done
            mMainActivity.aCustomProgressDialog.dismiss();
            
            // A failure with a message shows a notice whose OK logs out and returns to login, for
            // all three messages. A failure without a message shows nothing after the progress
            // dialog closes.
            if (success != 1) {
                if(sMessage != null){
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(sMessage);

                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout runs first, then every open dialog is cancelled before the
                            // login view is shown.
                            mMainActivity.SetLogoutProcess(null);
                            mMainActivity.CancelAllDialogDisplay();
                            mMainActivity.setLoginView();
                        }
                    });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                            Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                }
            }
        }
    }
    
    /**
     * Resets the record-source flag and stops any scan still running so a scan that finishes later
     * does not open dialogs for a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the next report opened reads from the database instead of MainActivity's
        // parameter list.
        mMainActivity.IsJustShowWhenRecordFull = false;
        if (dppScan != null){
            Log.i(TAG, "D_dppScan");
            dppScan.cancel();
        }
        if (citizenScan != null){
            Log.i(TAG, "D_citizenScan");
            citizenScan.cancel();
        }
        
    }
    
    /**
     * Blocking variant of sendEmail built on execute(). It must be constructed on the main thread
     * so that mHandler binds to that looper, and started rather than run so that execute() stays
     * off the main thread. Case 4 shows sMessage, which stays null when a reply other than "1"
     * carries no error text.
     */
    class SendEmail extends Thread {
        String recipients;
        String sMessage;

        /**
         * Only stores the recipients; the Handler field is built in this constructor, on the
         * thread that calls new.
         */
        public SendEmail(String recipients){
            this.recipients = recipients;
        }

        Handler mHandler = new Handler() {

            @Override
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
                        if (mMainActivity.aCustomProgressDialog!= null && mMainActivity.aCustomProgressDialog.isShowing()){
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        break;
                    case 3:
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(getString(R.string.finish_send_email));
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.RegistrationErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);

                                Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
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
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.RegistrationErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button Positive = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                                Positive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                Positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.RegistrationErrorDialog.setCancelable(true);
                        mMainActivity.RegistrationErrorDialog.show();
                        break;
                }
            }
        };

        @Override
        public void run() {
            // Thread.run does nothing when no Runnable was given, so this call has no effect.
            super.run();

            // Requests the progress dialog through mHandler, since this runs on the worker thread.
            mHandler.sendEmptyMessage(1);

            RetrofitInt retrofit = RetrofitManager.getInstance().getAPI();

            TestResult test = new TestResult(recipients, sUUID, sTestType, sJobNumber, sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow,
                    sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow, sRippleVolt, sRippleHighLow);
            Call<TestResult> call = retrofit.postEmail("Bearer "+ MainActivity.token, test);

            try {
                // execute blocks this worker thread until the reply or an IOException arrives.
                Response response = call.execute();

                if (response.isSuccessful()) {
                    Log.e(TAG, "response.isSuccessful()");
                    JSONObject json = null;
                    int result = 0;
                    try {
                        // The reply is read back as JSON. Without an integer "result", result stays
                        // 0 and the failure branch runs.
                        json = new JSONObject(new Gson().toJson(response.body()));
                        result = json.getInt("result");
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success posts 2 then 3, so the progress dialog closes before the success
                    // notice opens.
                    if(result == 1){
                        mHandler.sendEmptyMessage(2);
                        mHandler.sendEmptyMessage(3);
                    }else{
                        Log.d(TAG, "send fail");
                         String errorMessage = null;
                        try {
                            errorMessage = json.getString("error");
                            Log.e(TAG, "error:" + errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (errorMessage != null) {
                            // The server's text is appended to retest_for_db: an error "x" gives
                            // the retest text followed by "(error message:x)".
                            sMessage = getString(R.string.retest_for_db) + "(error message:" + errorMessage + ")";
                        }
                        mHandler.sendEmptyMessage(2);
                        mHandler.sendEmptyMessage(4);
                    }
                } else {
                    // A failing HTTP status shows plain retest_for_db, with no server text.
                    sMessage = getString(R.string.retest_for_db);
                    mHandler.sendEmptyMessage(2);
                    mHandler.sendEmptyMessage(4);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException, such as a network failure, shows please_check_net instead of the
                // retest message.
                sMessage = getString(R.string.please_check_net);
                mHandler.sendEmptyMessage(2);
                mHandler.sendEmptyMessage(4);
            }
        }
    }
}
