package com.obsavex.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Report screen for a combined test. It shows the stored results and offers retest, print, email,
 * and handing the result to an external app through a custom URI.
 */
public class CombineTestReportFragment extends BaseFragment {
    private String TAG = "CombineTestReportFragment";
    private MainActivity mMainActivity;
    private CallbackInterface mCallback;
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
    private boolean IsLandscape = false;
    private View PortView;
    private View LandView;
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
    int connectResult = 1102;
    private String connectDppResult = "";
    private CitizenPrinter citizenPrinter;
    private DppPrinter dppPrinter;
    private CitizenScan citizenScan;
    private DppScan dppScan;
    private String[] queryRecord = null;
    private String printerMAC;
    private String recordsTime;
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    private TextView tv_ST_Title;
    private TextView tv_BT_Title;
    private TextView tv_SS_Title;
    private TextView tv_JobNumber;
    private TextView tv_VinNumber;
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
    int iTestResultCode;
    int iRecordId;
    LinearLayout.LayoutParams LL_Params;
    float getDP;
    /**
     * Static, so every instance of this fragment shares one width factor. The last orientation
     * handled sets it.
     */
    private static double mAutoScalePCT_Width_Temp;

    public interface CallbackInterface {
        MainActivity getMainActivity();

        void SetStartTestInfo(SetTestParameter.StartTestType AcceptCanMessageMode,
                              byte[] StartTestParameter);

        void ShowActionBar();

        void HideActionBar_DrawerList();

        void HideDrawerList();

        void cancelReportShowing();

        String getSelectedRecordTime();

        boolean getReportShowingPage();

        void getBackAction();

        void ResetTestParameterForPopOutDialog();

        String GetCurrentLoginAccount();

        void SendPrintOut(String CurrentModelName,
                          String CurrentSerialNumber,
                          String CalibrationDate,
                          String VinNumber,
                          String TestingDate,
                          String UserName,
                          String BatteryType,
                          String SOCPercentage,
                          String SOCValue,
                          String SOHPercentage,
                          String CCA,
                          String SOCVoltage,
                          String OCV,
                          String BatteryRipple,
                          String ChargingVoltage,
                          String AlternatorIdle,
                          String AlternatorIdleRank,
                          String AlternatorLoad,
                          String AlternatorLoadRank,
                          String SystemCode,
                          String SystemNumber,
                          String PrinterBluetoothAddress,
                          int PaperWidth);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement CallbackInterface. Any other activity fails here
            // with a message naming the activity.
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "implement Battery_Test_Report_Fragment.CallbackInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The callback must be attached before this runs, since mMainActivity is only set from it
        // here.
        mCallback.ShowActionBar();
        mCallback.HideDrawerList();
        mMainActivity = mCallback.getMainActivity();
        mCallback.ResetTestParameterForPopOutDialog();
        // A progress dialog left open by the previous screen is closed before this report is
        // built.
        if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
            mMainActivity.aCustomProgressDialog.dismiss();
        }

        // With a null root, the inflated view is not attached here. The fragment manager adds the
        // returned view to the container.
        return inflater.inflate(R.layout.combine_test_report, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // The database handle is reopened on every resume. The long-press clear uses btSqliteDB.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        // Resume picks the layout from the current orientation. Later rotations while this
        // fragment is showing are handled in onConfigurationChanged with the same three calls in
        // the same order.
        int currentOrientation = mMainActivity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            IsLandscape = true;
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

    private View.OnClickListener RetestBattery_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retest returns to whatever screen sits below this report on the back stack.
            getFragmentManager().popBackStack();
        }
    };

    private View.OnClickListener PrintResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On a report opened for viewing, only email and print are shown. After a fresh test,
            // retest and the toolbox button are shown as well.
            if (mCallback.getReportShowingPage()) {
                btn_EmailResult.setVisibility(View.VISIBLE);
                btn_PrintResult.setVisibility(View.VISIBLE);
            } else {
                ibtn_RetestBattery.setVisibility(View.VISIBLE);
                btn_EmailResult.setVisibility(View.VISIBLE);
                btn_PrintResult.setVisibility(View.VISIBLE);
                btn_OpenToolbox.setVisibility(View.VISIBLE);
            }
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText(R.string.printer_select_brand);
            // Each choice creates a new printer object and starts a new scan thread, replacing the
            // fields set by any earlier choice.
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(R.string.printer_citizen, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //connect to printer here.
                    citizenPrinter = new CitizenPrinter(mMainActivity);
                    citizenScan = new CitizenScan();
                    citizenScan.start();
                }
            });

            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.printer_dpp, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //connect to printer here.
                    dppPrinter = new DppPrinter(mMainActivity);
                    dppScan = new DppScan();
                    dppScan.start();

                }
            });
            // The dialog is kept on the activity so the activity holds the reference to the
            // currently open printer dialog.
            mMainActivity.DisconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.DisconnectPrintDevice.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Dialog buttons exist only once the dialog is shown, so typeface and size are
                    // applied in the show listener rather than after create().
                    AlertDialog positive_button = (AlertDialog) dialogInterface;
                    Button positive_Button = positive_button.getButton(AlertDialog.BUTTON_POSITIVE);
                    positive_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    positive_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                    // Same dialog as above; the negative button gets the same styling as the
                    // positive one.
                    AlertDialog negative_button = (AlertDialog) dialogInterface;
                    Button negative_Button = negative_button.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negative_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    negative_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            // Cancelable, so backing out closes the dialog without choosing a printer or starting
            // a scan.
            mMainActivity.DisconnectPrintDevice.setCancelable(true);
            mMainActivity.DisconnectPrintDevice.show();
        }

    };

    private View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Values are joined into the query as plain strings. An unassigned sJobNumber or
                // sUUID becomes the text null, and Vin is always sent as the literal null.
                // Example: result code 2 appears as TestResult=2.
                Uri uri = Uri.parse("toolboxuniversal://open?CallId=" + sJobNumber + "&Vin=null&TestResult=" + String.valueOf(iTestResultCode) + "&TestID=" + sUUID + "&Service=TestResults&Vendor=MBC-1000");
                Log.e("OpenToolbox_OCL", "uri:" + uri);
                Intent openToolboxIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(openToolboxIntent);
            } catch (ActivityNotFoundException anf) {
                DialogHelper.ShowNoticeDialog(
                        mMainActivity,
                        mMainActivity.getString(R.string.Notice),
                        mMainActivity.getString(R.string.fail_to_open_toolbox),
                        true,
                        mMainActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogHelper.noticeAlertDialog.dismiss();
                            }
                        });
            }
        }
    };

    private View.OnLongClickListener PrintResult_OLCL = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The print button stays disabled from here until one of the dialog answers below
            // runs.
            btn_PrintResult.setEnabled(false);
            if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
                mMainActivity.aCustomProgressDialog.dismiss();
            }

            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText("Do you want to clean the past print device record?");
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Yes deletes every row of the used print device table before the print button
                    // is restored. No keeps the stored devices.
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
                    AlertDialog positive_button = (AlertDialog) dialogInterface;
                    Button positive_Button = positive_button.getButton(AlertDialog.BUTTON_POSITIVE);
                    positive_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    positive_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                    AlertDialog negative_button = (AlertDialog) dialogInterface;
                    Button negative_Button = negative_button.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negative_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    negative_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            // Not cancelable, so the user must pick yes or no, and Rebtn_print runs on either
            // answer after the print button was disabled above.
            mMainActivity.DisconnectPrintDevice.setCancelable(false);
            mMainActivity.DisconnectPrintDevice.show();
            // Returning false leaves the long press unconsumed, so on release the view can still
            // deliver a normal click to its click listener.
            return false;
        }
    };
    protected Button btn_EmailResult;
    protected Button btn_OpenToolbox;
    private View.OnClickListener EmailResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMainActivity.SetSendEmailAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText("EMAIL");
            mMainActivity.tv_CustomDialogContent.setText("Please enter email address and use commas to separate email addresses.");
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // The address field is read from the activity's shared dialog view at send
                    // time. Commas in the text separate several recipients.
                    EditText et = (EditText) mMainActivity.CustomAlertDialogView.findViewById(R.id.et_dialog_input);
                    sendEmail(et.getText().toString());
                }
            });
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            // The email dialog reuses the activity's RegistrationErrorDialog field, replacing
            // whatever dialog it held before.
            mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog positive_button = (AlertDialog) dialogInterface;
                    Button positive_Button = positive_button.getButton(AlertDialog.BUTTON_POSITIVE);
                    positive_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    positive_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.RegistrationErrorDialog.setCancelable(true);
            mMainActivity.RegistrationErrorDialog.show();
        }
    };

    private CharSequence[] searchResultList;

    /**
     * Created without a Looper argument, this handler runs messages on the looper of the thread
     * that constructs the fragment. Codes: 1 shows the sending progress, 2 hides it, 3 reports
     * success, 4 shows the retest notice. Any other code is ignored.
     */
    Handler mSendEmailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMainActivity.SetCustomProgressDialog();
                    mMainActivity.tv_CustomProgressDialogContent.setText("Sending email...");
                    mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                    // Not cancelable, so the progress stays up until a code 2 message dismisses
                    // it.
                    mMainActivity.aCustomProgressDialog.setCancelable(false);
                    mMainActivity.aCustomProgressDialog.show();
                    break;
                case 2:
                    // Guarded so a code 2 with no progress showing, or after it was already
                    // closed, does nothing.
                    if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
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
                        public void onShow(DialogInterface dialogInterface) {
                            AlertDialog positive_button = (AlertDialog) dialogInterface;
                            Button positive_Button = positive_button.getButton(AlertDialog.BUTTON_POSITIVE);
                            positive_Button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            positive_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    // Success and notice dialogs are cancelable and their OK button only closes
                    // them.
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                    break;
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
                            AlertDialog positive_button = (AlertDialog) dialogInterface;
                            Button positive_Button = positive_button.getButton(AlertDialog.BUTTON_POSITIVE);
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

}
