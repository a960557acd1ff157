/*
 * Shows a test record and the actions on it. Values come from BatteryTestDB or, when
 * MainActivity.IsJustShowWhenRecordFull is set, from an in-memory list. They fill text views while
 * a gauge needle sweeps to the SOH angle and a counter runs up to the SOH percent. onResume and
 * onConfigurationChanged run GetEveryElement, then a ScreenAutoScale method, then SetView, because
 * each step uses the views or fields the step before set. showBatteryReport stores the record in
 * fields that the email, upload and print paths read later. Printer scans and connects run on
 * threads that post codes to handlers driving MainActivity's shared dialogs.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obsavex.syncplus.network.RetrofitInt;
import com.obsavex.syncplus.network.RetrofitManager;
import com.obsavex.syncplus.network.TestResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Battery_Test_Report_Fragment extends BaseFragment {

	/**
	 * Log tag for most log calls here; a few calls use their own tags, such as "GREC",
	 * "PrintDataSequence" and "Create Response".
	 */
	private String						TAG = "Battery_Test_Report_Fragment";
	/**
	 * Static, so every GetEveryElement call on any instance overwrites it with the print button of
	 * the layout variant for the current orientation. showBatteryReport attaches the tap and
	 * long-press listeners to whichever button it holds at that moment.
	 */
	public	static	ImageButton btn_PrintResult;

	/**
	 * Duration in milliseconds of the needle sweep built in SetView. A record with SOH 0 uses 1 ms
	 * instead, so the needle stays at the lower bound with no visible sweep.
	 */
	private static int		animationDisplayTime = 1500;

	private	static double mAutoScalePCT_Width_Temp;
	// var for Callback
	private	CallbackInterface	mCallback;

	/**
	 * Detached copy of bt_sst_report, inflated again on each scaling call. Only its layout params,
	 * text sizes and paddings are read, as unscaled reference values for the live views.
	 */
	private 	View	PortView;
	/**
	 * Detached copy of bt_sst_report_land, inflated only by ScreenAutoScale_Land as a second
	 * source of reference sizes.
	 */
	private 	View	LandView;

	/**
	 * Filled by CitizenScan with the array returned by citizenPrinter.Search(). The text of the
	 * entry the user picks becomes printerMAC.
	 */
	private		CharSequence[]	searchResultList;

	// Container Activity must implement Battery_Test_Report_Fragment.CallbackInterface
	public interface CallbackInterface { 
		// 要求MainActivity切換到Tab2
		public void changeToTab2();		
		//顯示ActionBar
		public void ShowActionBar();	
		//關閉DrawerList
		public void HideDrawerList();	
		//從MainActivity取得螢幕正在顯示的Report頁面，若正在顯示Report 頁面為true 反之為false
		public boolean getReportShowingPage();
		//取消MainActivity螢幕正在顯示Report頁面的狀態
		public void cancelReportShowing();
		// 隱藏 ActionBar 與 drawerlist
		public void HideActionBar_DrawerList();
		//重設SetTestParameter 內的參數
		public void ResetTestParameterForPopOutDialog();
		//從MainActivity 取得目前使用者登入的帳號
		public String GetCurrentLoginAccount();
		//回上一頁
		public void getBackAction();
		//取得 mainactivity 
		public MainActivity getMainActivity();		
		// set test parameter of bluetooth prober
		public void SetStartTestInfo(SetTestParameter.StartTestType TestType, byte[] MacAddr);
		/**
		 * Returns the key that SetView passes to queryTestRecordAll to load the record shown on
		 * this page.
		 */
		public String getSelectedRecordTime();
	}
	
	/**
	 * Stores the host as the callback. A host that does not implement CallbackInterface makes
	 * attaching fail with a ClassCastException whose message names the host.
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
	 * Writable handle fetched again from the BatteryTestDB singleton on every onResume. SetView
	 * loads the record through it, the long-press handler clears the used print device table with
	 * it, and UploadTestResult marks the row uploaded with it.
	 */
	private		SQLiteDatabase		btSqliteDB;


	/**
	 * Host activity taken from mCallback in onCreateView. Most dialogs here are built through its
	 * shared builders and fields, so each new dialog replaces whatever dialog that MainActivity
	 * field held before.
	 */
	private		MainActivity		mMainActivity;
	private		BatteryTestDB	btDB;

	/**
	 * The three buttons below point at the portrait or the landscape instance, depending on
	 * IsLandscape when GetEveryElement last ran.
	 */
	protected		Button 		btn_EmailResult;
	protected		Button 		btn_OpenToolbox;
	protected   Button  	ibtn_RetestBattery;

	private		ImageView	ivBlueToothIcon;
	private		ImageView	ivRotate;
	/**
	 * Needle image rotated by the animation that SetView builds. GetEveryElement picks the needle
	 * inside the rotate area that is visible.
	 */
	private		ImageView	ivNeedelView;
	private		ImageView	ivCloudDone;
	private		ImageView	ivCloudUnupload;
	private		ImageView	ivCloudNoupload;
	private		ImageView	ivClockIcon;

	/**
	 * Both rotate areas live in the same layout; each scaling method makes exactly one of them
	 * visible.
	 */
	private		LinearLayout	LL_RotateArea_Port;
	private		LinearLayout	LL_RotateArea_Land;

	/**
	 * Title rows, toggled the same way at the end of each scaling method.
	 */
	private		LinearLayout	LL_Combine_Report_Title_Screen_area;
	private		LinearLayout	LL_Combine_Report_Title_Screen_area_Land;

	private		LinearLayout	LL_TestTimeArea;
	private		LinearLayout	LL_TestNameAndTimeArea;
	private		LinearLayout	LL_BatteryTypeArea;
	private		LinearLayout	LL_SetCapacityArea;
	private		LinearLayout	LL_JobNumberArea;
	private		LinearLayout	LL_SOC_Area;
	private		LinearLayout	LL_Voltage_Area;

	/**
	 * Row that holds the measured value. showBatteryReport hides it for the golf car type with
	 * INVISIBLE, so its space is kept.
	 */
	private		LinearLayout	ll_MeasureRow;
	/**
	 * Button areas for each orientation; the scaling methods show one and set the other to GONE.
	 */
	private		LinearLayout	LL_RetestButtonArea_Port;
	private		LinearLayout	LL_RetestButtonArea_Land;

	private		TextView				tv_JobTitle;
	private		TextView				tv_VinTitle;

	private		TextView				tvBatteryType;
	private		TextView				tvBatteryTypeTitle;
	private		TextView				tvJobNumber;
	private		TextView				tvMeasure;
	private		TextView				tvMeasureTittle;
	private		TextView				tvSOC_Percentage;
	private		TextView				tvSOC_PercentageTitle;
	private		TextView				tvSOC_Value;
	private		TextView				tvSOC_Value_Title;
	private		TextView				tvSOH_Percentage;
	private		TextView				tvSOH_Percentage_Title;
	private		TextView				tvSetCapacity;
	private		TextView				tvSetCapacityTitle;
	private		TextView				tvTalkingPoint;
	private		TextView				tvTestResult;
	private		TextView				tvTestResultComment;
	private		TextView				tvTestTime;
	private		TextView				tvUUID;
	private		TextView				tvVinNumber;

	/**
	 * Shared by SetView, which builds the needle sweep, SetSohAnimationThread, which starts it,
	 * and the NeedleTask handlers, which replace it with their own short rotations.
	 */
	private 	RotateAnimation animation;

	private		String	recordsResult;
	/**
	 * Key of the record being shown, read again from the callback on every SetView.
	 */
	private		String  recordsTime;

	/**
	 * Created by thandler. mHandler or mHandler2 cancels it once degree reaches the target.
	 */
	private Timer		mTimer;


	/**
	 * Entry text picked from the Citizen scan list; CitizenConnectThread connects to it.
	 */
	private String	printerMAC;

	/**
	 * Created anew each time the Citizen button of the brand dialog is pressed, together with a
	 * new CitizenScan.
	 */
	private		CitizenPrinter	citizenPrinter;
	private		CitizenScan		citizenScan;
	/**
	 * Created anew for each DPP choice. DppScan and DppConnectThread close it and unregister its
	 * receiver on their failure paths.
	 */
	private		DppPrinter		dppPrinter;
	private		DppScan			dppScan;

	/**
	 * Step added to the percentage counter on each tick: SOH divided by 83. SOH 83 counts by 1 and
	 * SOH 50 by about 0.602, so roughly 83 ticks reach the final value whatever the SOH is.
	 */
	float	fIncreaseValue;
	/**
	 * End angle of the needle for this record, computed in SetView from SOH.
	 */
	float	fThisTimeUpperBound;
	/**
	 * Row id parsed from record column 0. UploadTestResult updates the row whose _ID equals it.
	 */
	int		iRecordId;
	/**
	 * Raw result code of the record, sent as TestResult in the toolbox URI.
	 */
	int		iTestResultCode;

	/**
	 * These report values are stored by showBatteryReport and read later by the email, upload,
	 * print and share paths. A field that a switch in showBatteryReport does not match keeps the
	 * value it held before.
	 */
	String	sBatteryType;
	String	sClubId;
	String	sHybrid;
	String	sJobNumber;
	String	sMeasure;
	String	sOCV;
	String	sRatingValue;
	String	sSOC;
	/**
	 * Set in SetView from record column 8 rather than in showBatteryReport.
	 */
	String	sSOH;
	String	sSetCapacity;
	String	sSocVoltage;
	String	sStationId;
	String	sTestResult;
	String	sTestType;
	/**
	 * Local display form with a " | " between date and time; the print calls send this one.
	 */
	String	sTime;
	/**
	 * UTC form of the same time from MainActivity.getLocalUTCFormat, sent by the email and upload
	 * requests.
	 */
	String	sTimeCloud;
	String	sUUID;
	String	sVinNumber;

	// needle rotation range of the gauge
	float			fRotateFullGraduation = 83.0F;

    /**
     * Target used by the NeedleTask handlers, which stop at three times this value. thandler sets
     * it to 80, which gives 240 degrees.
     */
    private float maxDegree = 0;


    /**
     * Current angle of the NeedleTask animation, moved 5 degrees per step, up in mHandler and down
     * in mHandler2.
     */
    private float degree = 0;
    /**
     * Set false after each up step and true after each down step. NeedleTask requests a down step
     * only while it is true.
     */
    private boolean flag = true;
    /* needle start and end */
    final int iRotateLowerBound = -32;
    /**
     * Together with the lower bound of -32, the sweep spans 32 + 214 = 246 degrees. SOH 100 maps
     * to 214 and SOH 0 maps to -32.
     */
    final int iRotateUpperBound = 214;
    /**
     * Value of the percentage counter shown during the needle sweep. SetView resets it to 0, and
     * each tick adds fIncreaseValue.
     */
    float fStartValue = 0;

    // Handler bound to the main thread
    final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * True when the orientation last handled was landscape. GetEveryElement uses it to choose the
     * _land views.
     */
    private boolean IsLandscape = false;

    /**
     * Retest returns to whatever fragment sits below this one on the back stack. showBatteryReport
     * attaches this listener only when the page is not a history view.
     */
    private View.OnClickListener RetestBattery_OCL = new View.OnClickListener() {
        public void onClick(View v) {
            // Pop current fragment
            getFragmentManager().popBackStack();
        }
    };

    /**
     * Last code from citizenPrinter.Connect. CitizenConnectThread treats only 0 as connected; for
     * any other code it shows citizenPrinter.showMessage of it.
     */
    private int connectResult = 1102;
    /**
     * Result of dppPrinter.connect. Empty text means connected; any other text is shown to the
     * user as the failure message.
     */
    private String connectDppResult = "";

    /**
     * Email button. It asks for recipients in MainActivity's input dialog and passes the whole
     * typed text, commas included, as one string to sendEmail.
     */
    private View.OnClickListener EmailResult_OCL = new View.OnClickListener() {
        public void onClick(View v) {
            // Show dialog to enter email
            mMainActivity.SetSendEmailAlertDialog();

            mMainActivity.tv_CustomDialogTitle.setText("EMAIL");
            mMainActivity.tv_CustomDialogContent.setText("Please enter email address and use commas to separate email addresses.");

            // SEND reads the shared input field when it is clicked. An empty field still calls
            // sendEmail, with an empty string.
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    EditText etRecipients = (EditText) mMainActivity.CustomAlertDialogView.findViewById(R.id.et_dialog_input);
                    String sRecipients = etRecipients.getText().toString();

                    // Send email
                    sendEmail(sRecipients);
                }
            });

            mMainActivity.CustomAlertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    // Nothing need to do
                }
            });

            // Show Custom Modified AlertDialog
            mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            // Buttons are styled in the show listener because AlertDialog.getButton returns the
            // button only once the dialog has been shown; the dialogs below repeat this pattern.
            mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button mPositiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    mPositiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.fCustomDialogButtonSize);
                }
            });
            // Cancelable, so Back closes the email dialog without sending.
            mMainActivity.RegistrationErrorDialog.setCancelable(true);
            mMainActivity.RegistrationErrorDialog.show();
        }
    };

    /**
     * Bound to the Looper of the thread that constructs the fragment, so sendEmail's callbacks and
     * the SendEmail thread can post to it. Code 1 opens a non-cancelable progress dialog and 2
     * dismisses it if present. Code 3 shows the finished notice, and 4 shows the retest_for_db
     * notice. Every sender posts 2 before 3 or 4, so the progress dialog is gone before the result
     * appears.
     */
    Handler mSendEmailHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: // Popup dialog that Sending email...
                    mMainActivity.SetCustomProgressDialog();
                    mMainActivity.tv_CustomProgressDialogContent.setText("Sending email...");

                    // Stored in MainActivity.aCustomProgressDialog so that code 2, and other
                    // screens, can dismiss it.
                    mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                    // Not cancelable, so it stays up until code 2 arrives.
                    mMainActivity.aCustomProgressDialog.setCancelable(false);
                    mMainActivity.aCustomProgressDialog.show();
                    break;
                case 2: // Sending mail finished
                    // The null check covers the case where MainActivity never created a progress
                    // dialog.
                    if (mMainActivity.aCustomProgressDialog != null) {
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                    }
                    break;
                case 3: // Show email Sending Result
                    // Code 3 is posted only after the server replied with result "1".
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(getString(R.string.finish_send_email));

                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                }
                            });

                    // Show Custom Modified AlertDialog
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button mPositiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                            mPositiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                    break;
                // Code 4 is the notice for a rejected reply, an HTTP error or a network failure
                // alike; its text does not say which of these happened.
                case 4:
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(R.string.retest_for_db);

                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                }
                            });

                    // Show Custom Modified AlertDialog
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button mPositiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                            mPositiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                    break;
            }
        }
    };

    /**
     * Print button. It first shows the action buttons again, then a two-button dialog asks for the
     * printer brand: positive starts a Citizen scan and negative starts a DPP scan. Each choice
     * creates a new printer object and a new scan thread and stores them in the fragment fields.
     */
    private View.OnClickListener PrintResult_OCL = new View.OnClickListener() {
        public void onClick(View v) {
            // In a history view only email and print are made visible; otherwise retest and
            // toolbox are made visible as well.
            if (mCallback.getReportShowingPage()) {
                btn_EmailResult.setVisibility(View.VISIBLE);
                btn_PrintResult.setVisibility(View.VISIBLE);
            } else {
                ibtn_RetestBattery.setVisibility(View.VISIBLE);
                btn_EmailResult.setVisibility(View.VISIBLE);
                btn_PrintResult.setVisibility(View.VISIBLE);
                btn_OpenToolbox.setVisibility(View.VISIBLE);
            }

            // Ask which printer brand to use
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText(R.string.printer_select_brand);

            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(R.string.printer_citizen, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    // Create a object of CitizenPrinter
                    citizenPrinter = new CitizenPrinter(mMainActivity);

                    // Instantiate Inner Class Thread Class
                    citizenScan = new CitizenScan();

                    //Start a new thread for processing sockets with printers
                    citizenScan.start();
                }
            });
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.printer_dpp, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {

                    // Create a object of DppPrinter
                    dppPrinter = new DppPrinter(mMainActivity);

                    // Instantiate Inner Class Thread Class
                    dppScan = new DppScan();

                    //Start a new thread to handle print operation
                    dppScan.start();
                }
            });

            // The brand dialog goes into MainActivity.DisconnectPrintDevice, the same field the
            // long-press dialog uses.
            mMainActivity.DisconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.DisconnectPrintDevice.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AlertDialog mAlertDialog = ((AlertDialog) dialog);

                    Button ButtonOne = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    ButtonOne.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    ButtonOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.fCustomDialogButtonSize);

                    Button ButtonTwo = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    ButtonTwo.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    ButtonTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.fCustomDialogButtonSize);
                }
            });

            // Cancelable, so Back closes the brand dialog without scanning.
            mMainActivity.DisconnectPrintDevice.setCancelable(true);
            mMainActivity.DisconnectPrintDevice.show();
        }
    };

    /**
     * Opens another app through a custom URI scheme. The URI carries the job number as CallId, the
     * numeric result code as TestResult and the UUID as TestID; Vin is sent as the literal text
     * null. The values are joined into the URI as they stand.
     */
    private View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Uri uri = Uri.parse("toolboxuniversal://open?CallId=" + sJobNumber + "&Vin=null&TestResult=" + String.valueOf(iTestResultCode) +
                        "&TestID=" + sUUID + "&Service=TestResults&Vendor=MBC-1000");
                Log.e("OpenToolbox_OCL", "uri:" + uri);
                // ACTION_VIEW resolves to whichever installed app registered the scheme. If none
                // did, startActivity throws ActivityNotFoundException and the catch shows a notice
                // instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                DialogHelper.ShowNoticeDialog(mMainActivity, mMainActivity.getString(R.string.Notice),
                        mMainActivity.getString(R.string.fail_to_open_toolbox), true, mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                DialogHelper.noticeAlertDialog.dismiss();
                            }
                        });
            }
        }
    };

    /**
     * Long press. It disables the print button, closes any progress dialog, and asks whether to
     * delete every stored print device record. Both answers call Rebtn_print to enable the button
     * again.
     */
    private View.OnLongClickListener PrintResult_OLCL = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Disable accidental print operation
            btn_PrintResult.setEnabled(false);

            // Cancel possible current running ProgressDialog
            if(mMainActivity.aCustomProgressDialog!=null){
                // A progress dialog left showing would otherwise sit over the question.
                if(mMainActivity.aCustomProgressDialog.isShowing()){
                    mMainActivity.aCustomProgressDialog.dismiss();
                }
            }

            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText("Do you want to clean the past print device record?");

            // Set Button Function for the pop up Dialog
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    // Deletes all rows of the used print device table through the database opened
                    // in onResume.
                    btDB.deldetALLRecord(btSqliteDB, btDB.getUsedPrintDeviceTABLE());

                    Rebtn_print();
                }
            });
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    Rebtn_print();
                }
            });

            // Show Custom Modified AlertDialog
            mMainActivity.DisconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.DisconnectPrintDevice.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AlertDialog mAlertDialog = ((AlertDialog) dialog);
                    Button ButtonOne = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    ButtonOne.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    ButtonOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.fCustomDialogButtonSize);

                    Button ButtonTwo = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    ButtonTwo.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    ButtonTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.fCustomDialogButtonSize);
                }
            });
            // Not cancelable, so Back cannot close it without one of the two buttons; either
            // button enables the print button again.
            mMainActivity.DisconnectPrintDevice.setCancelable(false);
            mMainActivity.DisconnectPrintDevice.show();

            // Returning false leaves the long press unconsumed by this listener.
            return false;
        }
    };

    // Start point for the fragment
    public Battery_Test_Report_Fragment() {
    }

    /**
     * Timer task which rotates the needle when the test is finished
     */
    private class NeedleTask extends TimerTask {

        /**
         * Runs on the Timer thread every 10 ms, so it only posts to handlers. It asks mHandler for
         * an up step while degree is at or below the target, and asks mHandler2 for a down step
         * once degree has reached it and flag is true.
         */
        @Override
        public void run() {

            if (degree <= maxDegree * 3) {
                mHandler.sendEmptyMessage(0);
            }

            if (degree >= maxDegree * 3 && flag == true) {
                mHandler2.sendEmptyMessage(0);
            }

        }
    }

    /**
     * Assign the rotated angle to the needle
     */
    private Handler mHandler = new Handler() {
        // Bound to the Looper of the thread that constructs the fragment. At or past the target it
        // cancels the timer and restarts the last animation. Otherwise it raises degree by 5 and
        // builds a 5 ms rotation from degree to the target, pivoting on the view's centre; with a
        // target of 240 this takes 48 steps from 0.
        @Override
        public void handleMessage(Message msg) {

            if (degree >= maxDegree * 3) {
                mTimer.cancel();
            } else {
                degree += 5;
                animation = new RotateAnimation(degree, maxDegree * 3,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            animation.setDuration(5);
            animation.setFillAfter(true);

            ivNeedelView.startAnimation(animation);
            flag = false;
        }
    };

    /**
     * Assign the rotated angle to the needle
     */
    private Handler mHandler2 = new Handler() {
        // Down-step counterpart of mHandler. At or below the target it cancels the timer;
        // otherwise it lowers degree by 5 and rotates from there to the target.
        @Override
        public void handleMessage(Message msg) {

            if (degree <= maxDegree * 3) {
                mTimer.cancel();
            } else {
                degree -= 5;
                animation = new RotateAnimation(degree, maxDegree * 3,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            animation.setDuration(5);
            animation.setFillAfter(true);

            ivNeedelView.startAnimation(animation);
            flag = true;
        }
    };


    /**
     * Timer task that asks thandler to start the needle animation
     */
    private TimerTask mTimerTask = new TimerTask() {
        // Sends message 1 from the timer thread to thandler, which ignores the message code.
        public void run() {
            Message message = new Message();
            message.what = 1;
            thandler.sendMessage(message);

        }
    };
    private Handler thandler = new Handler() {
        // Sets the target to 80, so the NeedleTask handlers aim for 240 degrees. It then starts a
        // new Timer that runs NeedleTask at once and every 10 ms after that.
        public void handleMessage(Message msg1) {

            maxDegree = 80;
            mTimer = new Timer();
            mTimer.schedule(new NeedleTask(), 0, 10);
            flag = true;

        }
    };

	/**
	 * Prepares the host's action bar and drawer and resets the test parameters before inflating.
	 * Views are looked up later, in onResume, where getActivity().findViewById can reach this
	 * fragment's views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	

		mCallback.ShowActionBar();

		mCallback.HideDrawerList();
		
		// Set here, before any other method of the fragment uses mMainActivity.
		mMainActivity = mCallback.getMainActivity();
		// 重設暫存的測試參數
		mCallback.ResetTestParameterForPopOutDialog();
		
		// A progress dialog left from the previous screen would otherwise stay over the report.
		if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing())
		{
			mMainActivity.aCustomProgressDialog.dismiss();
		}
		
		// Inflate the layout for this fragment	
		return inflater.inflate(R.layout.bt_sst_report, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	/**
	 * Reopens the database and rebuilds the whole report every time the fragment resumes.
	 * Returning from the share chooser or the toolbox app therefore refills every view and
	 * restarts the needle sweep.
	 */
	@Override
	public void onResume() {
		super.onResume();

		btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();
		// Order matters here. GetEveryElement fills the view fields that the scaling method
		// resizes, and SetView then writes the record into those views and animates the needle
		// GetEveryElement picked.
		if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			IsLandscape = true;
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();

			ScreenAutoScale_Land();	

			SetView();
		} else {
			IsLandscape = false;	
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();
			
			ScreenAutoScale_Port();
			
			SetView();
		}
	}
		
	/**
	 * Rebuilds the page for the new orientation with the same three steps as onResume, without
	 * recreating the fragment.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Removes the self-reposting percentage counter from the previous SetView. Without this,
		// the old counter and the new one would both keep writing to the SOH text.
		mUIHandler.removeCallbacksAndMessages(null);

    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		IsLandscape = true;
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Land;
    		
    		GetEveryElement();

			ScreenAutoScale_Land();
			SetView();
			Log.e(TAG,"LANDSCAPE");
		} else {
			IsLandscape = false;
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();		
			
			ScreenAutoScale_Port();
			SetView();
			Log.e(TAG,"PORTRAIT");
		}
		
	}
		
	/************* Basic elements *****************************************/
	private void GetEveryElement() {
		// The layout holds portrait and landscape copies of many views. The rotate areas, metric
		// rows and both button areas are looked up whatever the orientation; the views that exist
		// once per orientation are chosen below with IsLandscape.
		LL_RotateArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area);
		LL_RotateArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area_land);
		
		LL_SOC_Area  = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_soc_area);	
		LL_Voltage_Area  = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_voltage_area);		
		LL_BatteryTypeArea  = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_battery_type_area);
		LL_SetCapacityArea  = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_set_capacity_area);
		ll_MeasureRow  = (LinearLayout) getActivity().findViewById(R.id.ll_measure_row);		
		LL_RetestButtonArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_retest_area);
		LL_RetestButtonArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_retest_area_land);
		

		if(IsLandscape==true){
			// Some views are found through the fragment's own view and others through the
			// activity. Both lookups search a tree that contains this fragment's layout.
			ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon_land);
			ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon_land);
			tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time_land);
			tvUUID =  (TextView) getActivity().findViewById(R.id.tv_test_result_uuid_land);	
		}
		else{
			ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon);
			ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon);
			tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time);
			tvUUID =  (TextView) getActivity().findViewById(R.id.tv_test_result_uuid);	
		}
		// Each rotate area has its own needle; the one in the shown area is animated.
		ivNeedelView = (ImageView) getView().findViewById(IsLandscape ? R.id.iv_bt_report_needle_land : R.id.iv_bt_report_needle);
		
		tvSOH_Percentage = (TextView) getActivity().findViewById(R.id.tv_soh_percentage);
		tvSOH_Percentage_Title = (TextView) getActivity().findViewById(R.id.tv_soh_title);	
		// Result, comment and talking point each have a landscape twin in the same layout.
		if(IsLandscape==true)
			tvTestResult = (TextView) getActivity().findViewById(R.id.tv_test_result_land);
		else
			tvTestResult = (TextView) getActivity().findViewById(R.id.tv_test_result);
		
		if(IsLandscape==true)
		{
			tvTestResultComment = (TextView) getActivity().findViewById(R.id.tv_battery_test_result_comment_land);		
			tvTalkingPoint = (TextView) getActivity().findViewById(R.id.tv_battery_test_result_talking_point_land);	
		}
		else
		{
			tvTestResultComment = (TextView) getActivity().findViewById(R.id.tv_battery_test_result_comment);		
			tvTalkingPoint = (TextView) getActivity().findViewById(R.id.tv_battery_test_result_talking_point);
		}
		
		tvSOH_Percentage = (TextView) getActivity().findViewById(R.id.tv_soh_percentage);
		tvSOC_PercentageTitle = (TextView) getActivity().findViewById(R.id.tv_soc_title);
		tvSOC_Percentage = (TextView) getActivity().findViewById(R.id.tv_soc_percentage);
		tvSOC_Value_Title = (TextView) getActivity().findViewById(R.id.tv_soc);
		tvSOC_Value = (TextView) getActivity().findViewById(R.id.tv_soc_value);
		tvBatteryTypeTitle = (TextView) getActivity().findViewById(R.id.tv_battery_type_title);
		tvBatteryType = (TextView) getActivity().findViewById(R.id.tv_battery_type_value);		
		tvSetCapacityTitle = (TextView) getActivity().findViewById(R.id.tv_set_capacity_title);
		tvSetCapacity = (TextView) getActivity().findViewById(R.id.tv_set_capacity_value);
		tvMeasureTittle = (TextView) getActivity().findViewById(R.id.tv_measure_title);
		tvMeasure = (TextView) getActivity().findViewById(R.id.tv_measure);		
		
		// Each button field is reassigned on every call, so listeners must be attached again
		// afterwards; showBatteryReport does this.
		if(IsLandscape==true)
			ibtn_RetestBattery = (Button) getView().findViewById(R.id.btn_retest_battery_land);
		else
			ibtn_RetestBattery = (Button) getView().findViewById(R.id.btn_retest_battery);
		
		if(IsLandscape==true)
			btn_EmailResult = (Button) getView().findViewById(R.id.btn_email_result_land);
		else
			btn_EmailResult = (Button) getView().findViewById(R.id.btn_email_result);
		
		if(IsLandscape==true)
			btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_open_toolbox_land);
		else
			btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_open_toolbox);
		
		if(IsLandscape==true)
			btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_print_result_land);
		else
			btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_print_result);
		
		// Both title areas are kept, because the scaling methods toggle their visibility.
		LL_Combine_Report_Title_Screen_area  = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area);
		LL_Combine_Report_Title_Screen_area_Land  = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area_land);
		
		if (IsLandscape == true)
			tv_JobTitle = (TextView) getView().findViewById(R.id.ct_tv_job_title_land);	
		else
			tv_JobTitle = (TextView) getView().findViewById(R.id.ct_tv_job_title);	
		
		if (IsLandscape == true)
			tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number_land);	
		else
			tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number);	
		
		if (IsLandscape == true)
			tv_VinTitle = (TextView) getView().findViewById(R.id.ct_tv_vin_title_land);	
		else
			tv_VinTitle = (TextView) getView().findViewById(R.id.ct_tv_vin_title);	
		
		if (IsLandscape == true)
			tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number_land);	
		else
			tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number);			
		
	}

    // Scales the report views by the portrait width factor, using the portrait layout's sizes as reference
    private void ScreenAutoScale_Port() {
        //AutoScale 直立
        PortView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report, null);
        // Only the portrait rotate area, with its own needle, stays visible.
        LL_RotateArea_Port.setVisibility(View.VISIBLE);
        LL_RotateArea_Land.setVisibility(View.GONE);

        //----Auto scale Layout
        LinearLayout.LayoutParams curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_bt_report_screen_soc_area).getLayoutParams();
        // The live row receives the params object of the detached copy itself, so it carries the
        // copy's unscaled sizes.
        LL_SOC_Area.setLayoutParams(curr_LL_LayoutParams);

        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_bt_report_screen_voltage_area).getLayoutParams();
        LL_Voltage_Area.setLayoutParams(curr_LL_LayoutParams);

        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_bt_report_screen_battery_type_area).getLayoutParams();
        LL_BatteryTypeArea.setLayoutParams(curr_LL_LayoutParams);

        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_bt_report_screen_set_capacity_area).getLayoutParams();
        LL_SetCapacityArea.setLayoutParams(curr_LL_LayoutParams);

        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_measure_row).getLayoutParams();
        ll_MeasureRow.setLayoutParams(curr_LL_LayoutParams);

        //AutoScale 直立
        LL_RetestButtonArea_Port.setVisibility(View.VISIBLE);
        LL_RetestButtonArea_Land.setVisibility(View.GONE);

        float curr_textSize;
        // Text sizes follow one pattern. The reference view's size in pixels goes through
        // MainActivity.pxToDp, is multiplied by the width factor, and is applied in DIP units.
        // Because the reference is a fresh copy, calling this again does not compound the scaling:
        // a converted size of 16 at factor 1.25 gives 20 each time.
        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_job_title)).getTextSize(),mMainActivity);
        tv_JobTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_title).getLayoutParams();
        // Scaled margins and sizes are cast to int, so fractions are dropped: a left margin of 10
        // at factor 1.25 becomes 12.
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobTitle.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_job_number)).getTextSize(),mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_number).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_vin_title)).getTextSize(),mMainActivity);
        tv_VinTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_title).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinTitle.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_vin_number)).getTextSize(),mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_number).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(curr_LL_LayoutParams);

        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_clock_icon).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        // Width and height are multiplied as plain numbers, which presumes fixed sizes in the
        // layout. The special values -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) would be multiplied
        // too; for example, -1 at factor 0.8 truncates to 0.
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        ivClockIcon.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_test_time)).getTextSize(),mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_test_time).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(curr_LL_LayoutParams);

        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_bluetooth_icon).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soh_title)).getTextSize(),mMainActivity);
        tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_soh_title).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSOH_Percentage_Title.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soh_percentage)).getTextSize(),mMainActivity);
        // Only the text size of the SOH percentage is scaled; its layout params are left as the
        // live layout has them.
        tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_result_uuid)).getTextSize(),mMainActivity);
        tvUUID.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_result)).getTextSize(),mMainActivity);
        tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_test_result_comment)).getTextSize(),mMainActivity);
        tvTestResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_battery_test_result_comment).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestResultComment.setLayoutParams(curr_LL_LayoutParams);
        // All four paddings are scaled from the reference view and truncated like the margins.
        tvTestResultComment.setPadding((int) (PortView.findViewById(R.id.tv_battery_test_result_comment).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment).getPaddingBottom() * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_test_result_talking_point)).getTextSize(),mMainActivity);
        tvTalkingPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_battery_test_result_talking_point).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        // The talking point scales its top margin as well, unlike the other text rows.
        curr_LL_LayoutParams.topMargin = (int) (curr_LL_LayoutParams.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTalkingPoint.setLayoutParams(curr_LL_LayoutParams);
        tvTalkingPoint.setPadding((int) (PortView.findViewById(R.id.tv_battery_test_result_talking_point).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_talking_point).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_talking_point).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_talking_point).getPaddingBottom() * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc_title)).getTextSize(),mMainActivity);
        tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_soc_title).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSOC_PercentageTitle.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc_percentage)).getTextSize(),mMainActivity);
        tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc)).getTextSize(),mMainActivity);
        tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_soc).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSOC_Value_Title.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc_value)).getTextSize(),mMainActivity);
        tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_type_title)).getTextSize(),mMainActivity);
        tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_battery_type_title).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvBatteryTypeTitle.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_type_value)).getTextSize(),mMainActivity);
        tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_set_capacity_title)).getTextSize(),mMainActivity);
        tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_set_capacity_title).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSetCapacityTitle.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_set_capacity_value)).getTextSize(),mMainActivity);
        tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_measure_title)).getTextSize(),mMainActivity);
        tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_measure_title).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvMeasureTittle.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_measure)).getTextSize(),mMainActivity);
        tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));

        // The button's text size is read through a TextView cast, which works because Button
        // extends TextView.
        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_retest_battery)).getTextSize(),mMainActivity);
        ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_retest_battery).getLayoutParams();
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_RetestBattery.setLayoutParams(curr_LL_LayoutParams);


        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_email_result)).getTextSize(),mMainActivity);
        btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_email_result).getLayoutParams();
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_EmailResult.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((Button) PortView.findViewById(R.id.btn_open_toolbox)).getTextSize(),mMainActivity);
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_open_toolbox).getLayoutParams();
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(curr_LL_LayoutParams);

        // The print button is an image button, so only its box is scaled, and its print drawable
        // is set again.
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_print_result).getLayoutParams();
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_PrintResult.setLayoutParams(curr_LL_LayoutParams);
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));


        // The portrait title area is shown and the landscape one hidden, the reverse of
        // ScreenAutoScale_Land.
        LL_Combine_Report_Title_Screen_area.setVisibility(View.VISIBLE);
        LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.GONE);
    }

    /**
     * Landscape counterpart of ScreenAutoScale_Port. It hides the portrait rotate and button
     * areas, shows the landscape ones, and resizes the live views. The title row, clock, Bluetooth
     * icon, SOC, battery type, capacity, measure and toolbox references come from a fresh
     * landscape layout. The SOH, UUID, result, comment, talking point, retest, email and print
     * references come from a fresh portrait layout, found by their _land ids where the code uses
     * one. Every value is scaled by MainActivity.mAutoScalePCT_Width_Port.
     */
    private void ScreenAutoScale_Land() {

        PortView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report, null);
        LandView  = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report_land, null);
        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for the rotate areas
        LL_RotateArea_Port.setVisibility(View.GONE);

        // Only the landscape rotate area, with its own needle, stays visible.
        LL_RotateArea_Land.setVisibility(View.VISIBLE);



        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ll_bt_report_screen_soc_area
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_bt_report_screen_soc_area).getLayoutParams();
        // As in portrait, the live row receives the params object of the detached landscape copy.
        LL_SOC_Area.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ll_bt_report_screen_voltage_area
        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_bt_report_screen_voltage_area).getLayoutParams();
        LL_Voltage_Area.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ll_bt_report_screen_battery_type_area
        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_bt_report_screen_battery_type_area).getLayoutParams();
        LL_BatteryTypeArea.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ll_bt_report_screen_set_capacity_area
        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_bt_report_screen_set_capacity_area).getLayoutParams();
        LL_SetCapacityArea.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ll_measure_row
        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_measure_row).getLayoutParams();
        ll_MeasureRow.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ll_bt_report_screen_retest_buttons
        LL_RetestButtonArea_Port.setVisibility(View.GONE);

        // Only the landscape button area stays visible.
        LL_RetestButtonArea_Land.setVisibility(View.VISIBLE);



        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ct_tv_job_title
        ///////////////////////////////////////////////////////////////////////////////////////////
        float f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.ct_tv_job_title_land)).getTextSize(), mMainActivity);
        // Same text-size pattern as in portrait, with the landscape copy's _land title views as
        // reference.
        tv_JobTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_job_title_land).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobTitle.setLayoutParams(llp);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ct_tv_job_number
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.ct_tv_job_number_land)).getTextSize(), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_job_number_land).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(llp);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ct_tv_vin_title
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.ct_tv_vin_title_land)).getTextSize(), mMainActivity);
        tv_VinTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_vin_title_land).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinTitle.setLayoutParams(llp);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ct_tv_vin_number
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.ct_tv_vin_number_land)).getTextSize(), mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_vin_number_land).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(llp);



        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ct_iv_clock_icon
        ///////////////////////////////////////////////////////////////////////////////////////////

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_iv_clock_icon_land).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
        // The clock icon scales its margin, width and height, so the width and height must be
        // fixed sizes here as in portrait.
        ivClockIcon.setLayoutParams(llp);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ct_tv_test_time
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.ct_tv_test_time_land)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_test_time_land).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ct_iv_bluetooth_icon
        ///////////////////////////////////////////////////////////////////////////////////////////


        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_iv_bluetooth_icon_land).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(llp);






        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_soh_title
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.tv_soh_title)).getTextSize(), mMainActivity);
        // The SOH title and percentage have no landscape ids, so their references come from the
        // portrait copy.
        tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_soh_title).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSOH_Percentage_Title.setLayoutParams(llp);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_soh_percentage
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.tv_soh_percentage)).getTextSize(), mMainActivity);
        tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_test_result_uuid_land
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.tv_test_result_uuid_land)).getTextSize(), mMainActivity);
        // The UUID and result references are the _land views looked up in the portrait copy.
        tvUUID.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_test_result_land
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.tv_test_result_land)).getTextSize(), mMainActivity);
        tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_battery_test_result_comment
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.tv_battery_test_result_comment_land)).getTextSize(), mMainActivity);
        tvTestResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_battery_test_result_comment_land).getLayoutParams();
        // The landscape comment scales its right and bottom margins, not its left margin.
        llp.rightMargin = (int)(llp.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        llp.bottomMargin = (int)(llp.bottomMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestResultComment.setLayoutParams(llp);
        tvTestResultComment.setPadding((int) (PortView.findViewById(R.id.tv_battery_test_result_comment_land).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment_land).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment_land).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment_land).getPaddingBottom() * MainActivity.mAutoScalePCT_Width_Port));



        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_battery_test_result_talking_point
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.tv_battery_test_result_talking_point)).getTextSize(), mMainActivity);
        tvTalkingPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_battery_test_result_talking_point).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        // Only the left margin of the talking point is scaled here.
        tvTalkingPoint.setLayoutParams(llp);

        // The talking point takes its padding from the comment view
        tvTalkingPoint.setPadding((int) (PortView.findViewById(R.id.tv_battery_test_result_comment_land).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment_land).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment_land).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment_land).getPaddingBottom() * MainActivity.mAutoScalePCT_Width_Port));


        /////////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_soc_title
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_soc_title)).getTextSize(), mMainActivity);
        tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_soc_title).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSOC_PercentageTitle.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_soc_percentage
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_soc_percentage)).getTextSize(), mMainActivity);
        tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_soc
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_soc)).getTextSize(), mMainActivity);
        tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_soc).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSOC_Value_Title.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_soc_value
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_soc_value)).getTextSize(), mMainActivity);
        tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_battery_type_title
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_battery_type_title)).getTextSize(), mMainActivity);
        tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_battery_type_title).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvBatteryTypeTitle.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_battery_type_value
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_battery_type_value)).getTextSize(), mMainActivity);
        tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_set_capacity_title
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_set_capacity_title)).getTextSize(), mMainActivity);
        tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_set_capacity_title).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSetCapacityTitle.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_set_capacity_value
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_set_capacity_value)).getTextSize(), mMainActivity);
        tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_measure_title
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_measure_title)).getTextSize(), mMainActivity);
        tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_measure_title).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvMeasureTittle.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_measure
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.tv_measure)).getTextSize(), mMainActivity);
        tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));



        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for btn_retest_battery_land
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.btn_retest_battery_land)).getTextSize(), mMainActivity);
        ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_retest_battery_land).getLayoutParams();
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
        // The retest button scales its right margin and the email button its left margin, so the
        // gap between them scales too.
        llp.rightMargin = (int)(llp.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_RetestBattery.setLayoutParams(llp);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for btn_email_result_land
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.btn_email_result_land)).getTextSize(), mMainActivity);
        btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_email_result_land).getLayoutParams();
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_EmailResult.setLayoutParams(llp);






        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for btn_open_toolbox_land
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((Button)LandView.findViewById(R.id.btn_open_toolbox_land)).getTextSize(), mMainActivity);
        // The toolbox button takes its reference from the landscape copy, unlike the other
        // landscape buttons.
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_open_toolbox_land).getLayoutParams();
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(llp);



        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for btn_print_result_land
        ///////////////////////////////////////////////////////////////////////////////////////////


        llp = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_print_result_land).getLayoutParams();
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_PrintResult.setLayoutParams(llp);
        // As in portrait, only the print button's box is scaled and its drawable is set again.
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));




        // The landscape title area is shown and the portrait one hidden.
        LL_Combine_Report_Title_Screen_area.setVisibility(View.GONE);
        LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.VISIBLE);


    }

	/**
	 * Waits 15 ms off the main thread, then posts to a handler bound explicitly to the main
	 * Looper, because views may only be animated from the main thread. It starts whatever
	 * animation the animation field holds when the message runs.
	 */
	private class SetSohAnimationThread extends Thread {
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					ivNeedelView.startAnimation(animation);
					break;
				default:
					break;
				}
			}
		};

		public void run() {
			try {
				// An interrupt only cuts the wait short; the message is still sent.
				Thread.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Loads the record, primes the SOH counter and the needle animation, fills the views through
	 * showBatteryReport, and starts the needle. The record is a string array of at least 41
	 * entries. This method reads SOH at index 8 and passes indices 1 to 10, 20 to 22, 28 to 30, 0,
	 * 38 and 40 to showBatteryReport in its parameter order.
	 */
	private void SetView() {
		// Toolbar state for this page: the drawer opener is hidden, the add-tester, scan and
		// delete-all controls are gone, and the back and home arrows are visible.
		mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
		mMainActivity.tv_ScanText.setVisibility(View.GONE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);

		recordsTime = mCallback.getSelectedRecordTime();
		// When MainActivity.IsJustShowWhenRecordFull is set, the values come from
		// MainActivity.ParameterListForNonsaveData instead of the database and are read with the
		// same indices. onDestroy clears the flag.
		String[] valuesArray = mMainActivity.IsJustShowWhenRecordFull ? mMainActivity.ParameterListForNonsaveData
				.toArray(new String[mMainActivity.ParameterListForNonsaveData
						.size()]) : btDB.queryTestRecordAll(btSqliteDB,
				recordsTime);

		tvSOH_Percentage_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOH_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

		fStartValue = 0;
		// Shows 0% briefly; the real value is written a few lines below, and the counter restarts
		// from 0 when the sweep begins.
		tvSOH_Percentage.setText(Math.round(fStartValue) + "%");

		// Also stores the SOH text in sSOH. A value that is not a number makes Float.valueOf
		// throw, and the rest of the report is not filled.
		final float fSOH = Float.valueOf(sSOH = valuesArray[8]);
		//计算针旋转角度范围
		float fRotateRange = Math.abs(iRotateLowerBound) + Math.abs(iRotateUpperBound);
		// Maps SOH linearly onto the 246-degree sweep and rounds it to a whole angle. SOH 50 gives
		// 50/100 x 246 - 32 = 91, SOH 75 gives 152.5, rounded to 153, and SOH 0 gives -32.
		fThisTimeUpperBound = Math.round(fSOH / 100 * fRotateRange - Math.abs(iRotateLowerBound));
		fIncreaseValue = fSOH / fRotateFullGraduation;

		// Rotates from -32 to the SOH angle, pivoting on the centre of the needle image.
		animation = new RotateAnimation(iRotateLowerBound, fThisTimeUpperBound, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		if (fSOH == 0)
			animation.setDuration(1);
		else
			animation.setDuration(animationDisplayTime);

		// Fill-after keeps the needle at the SOH angle when the sweep ends, instead of letting it
		// snap back.
		animation.setFillAfter(true);

		// Until the sweep starts, the text shows the exact SOH value.
		tvSOH_Percentage.setText(sSOH + "%");

		// Ties the counter to the sweep. The start callback disables email and starts a
		// self-reposting runnable on mUIHandler. The end callback writes the exact SOH text,
		// removes the runnable and enables email again.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				btn_EmailResult.setEnabled(false);// 动画执行期间锁定email按钮

				mUIHandler.post(new Runnable() {
					public void run() {
						// Each tick shows the rounded counter and adds the step while the rounded
						// counter is below SOH. With SOH 50 the step is about 0.602, so after
						// about 83 additions the rounded counter reaches 50 and the exact text
						// takes over. Ticks are posted 1 ms apart but run only when the main
						// thread is free.
						if (Math.round(fStartValue) < fSOH) {
							tvSOH_Percentage.setText(Math.round(fStartValue) + "%");
							fStartValue += fIncreaseValue;
						} else {
							tvSOH_Percentage.setText(sSOH + "%"); // 由于计算误差会使这里不大符合预期，需要在结束时补齐
						}
						// Reposts itself every time. Only removeCallbacksAndMessages, in
						// onAnimationEnd or onConfigurationChanged, stops it.
						mUIHandler.postDelayed(this, 1);
					}
				});
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				tvSOH_Percentage.setText(sSOH + "%"); // 由于计算误差会使这里不大符合预期，需要在结束时补齐
				mUIHandler.removeCallbacksAndMessages(null);// stops the pending percentage updates
				btn_EmailResult.setEnabled(true);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
		});

		// Column 22 holds the test time in epoch milliseconds and column 0 the row id;
		// showBatteryReport parses both as numbers.
		showBatteryReport(valuesArray[1], valuesArray[2], valuesArray[3],
				valuesArray[4], valuesArray[5], valuesArray[6],
				valuesArray[7], valuesArray[8], valuesArray[9],
				valuesArray[10], valuesArray[20], valuesArray[21],
				valuesArray[22], valuesArray[28], valuesArray[29],
				valuesArray[30], valuesArray[0], valuesArray[38],
				valuesArray[40]);
		// The needle of the shown rotate area turns from -32 to the SOH angle while the count runs.
		StartRotateAnimationForNeedle();
	}

	/**
	 * Writes the record into the views and into the fields that other paths read. Record id, time,
	 * result, rating and type are parsed as numbers, and so is the battery type when present, so a
	 * value that is not a number throws before the remaining views are filled. A code that a
	 * switch does not match leaves that field with its earlier value. The button listeners are
	 * attached at the end.
	 */
	public void showBatteryReport(String sTypeInTb, String sTestResultInTb,
								  String sBatteryTypeInTb, String sHybridInTb, String setCapacity,
								  String measure, String sRatingInTb, String sSOH, String sSOCInTb, String sSOCVoltage,
								  String sJobNumberInTb, String sVinNumberInTb, String sTimeInTb,
								  String sUploadStatusInTb, String sClubNumber, String sStationIdInTb, String sRecordId, String sUuidInTb,
								  String sOCVInTb) {

		sUUID = sUuidInTb;
		// The UUID is also sent as TestID in the toolbox URI and in the email and print requests.
		tvUUID.setText("UUID:" + sUUID);
		// Integer.parseInt throws NumberFormatException for an id that is not a whole number.
		iRecordId = Integer.parseInt(sRecordId);

		sJobNumber = sJobNumberInTb;
		tv_JobTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvJobNumber.setText(sJobNumber);

		sVinNumber = sVinNumberInTb;
		tv_VinTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvVinNumber.setText(sVinNumber);
		// The club and station ids are read only by UploadTestResult.
		sClubId = sClubNumber;
		sStationId = sStationIdInTb;

		// A missing hybrid value is replaced with the error string; only UploadTestResult sends
		// sHybrid.
		if (sHybridInTb != null) {
			sHybrid = sHybridInTb;
		} else {
			sHybrid = getString(R.string.error);
		}

		tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));

		// hh is the 12-hour clock and aa the AM/PM marker in US form, so the formatted text splits
		// on spaces into three parts: date, time and marker.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa",Locale.US);
		Calendar calendar = Calendar.getInstance();
		// The stored time is epoch milliseconds; Long.parseLong throws if it is not a number.
		calendar.setTimeInMillis(Long.parseLong(sTimeInTb));

		String[] timeAndTestPage = dateFormat.format(calendar.getTime()).split(" ");

		String sTimeFormedLocal;

		// The date and time are joined with " | ", and any further parts are added with spaces.
		// For a test at 03:15:42 PM the text is the date, then " | 03:15:42 PM".
		sTimeFormedLocal = timeAndTestPage[0] + " | " + timeAndTestPage[1];

		for (int k = 2; k < timeAndTestPage.length; k++) {
			sTimeFormedLocal += " " + timeAndTestPage[k];
		}

		sTime = sTimeFormedLocal;

		tvTestTime.setText(sTime);
		// The upload and email copy is MainActivity's UTC form of the same milliseconds, not this
		// display text.
		sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(sTimeInTb));
		tvUUID.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

		tvTestResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvTestResultComment.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		int iTestResult = Integer.valueOf(sTestResultInTb);
		// Kept for the toolbox URI, which sends the number rather than the text.
		iTestResultCode = iTestResult;
		String sTestResultComment = "";
		String sTalkingPoint = null;

		// Only codes 1-5 and 7 set the comment; any other code leaves it empty.
		switch (iTestResult) {
			// Each case sets the stored result text, the shown result and its colour, the comment
			// and the talking point together. Codes 1 and 2 are green, 3 is orange, and 4, 5 and 7
			// are red.
			case 1:
				sTestResult = getString(R.string.good_and_pass);
				tvTestResult.setText(R.string.good_and_pass);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_green));
				sTestResultComment = getString(R.string.good_and_pass_comment);
				sTalkingPoint = getString(R.string.good_and_pass_talking_point);
				break;
			case 2:
				sTestResult = getString(R.string.good_and_recharge);
				tvTestResult.setText(R.string.good_and_recharge);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_green));
				sTestResultComment = getString(R.string.good_and_recharge_comment);
				sTalkingPoint = getString(R.string.good_and_recharge_talking_point);
				break;
			case 3:
				sTestResult = getString(R.string.recharge_and_retest);
				tvTestResult.setText(R.string.recharge_and_retest);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_orange));
				sTestResultComment = getString(R.string.recharge_and_retest_comment);
				sTalkingPoint = getString(R.string.recharge_and_retest_talking_point);
				break;
			case 4:
				sTestResult = getString(R.string.bad_and_replace);
				tvTestResult.setText(R.string.bad_and_replace);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_red));
				sTestResultComment = getString(R.string.bad_and_replace_comment);
				sTalkingPoint = getString(R.string.bad_and_replace_talking_point);
				break;
			case 5:
				sTestResult = getString(R.string.bad_cell_replace);
				tvTestResult.setText(R.string.bad_cell_replace);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_red));
				sTestResultComment = getString(R.string.bad_cell_replace_comment);
				sTalkingPoint = getString(R.string.bad_cell_replace_talking_point);
				break;
			case 7:
				sTestResult = getString(R.string.caution);
				tvTestResult.setText(R.string.caution);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_red));
				sTestResultComment = getString(R.string.caution_comment);
				sTalkingPoint = getString(R.string.caution_talking_point);
				break;
		}

		// 带下划线的Spannable
		Spannable spannableString = Spannable.Factory.getInstance().newSpannable(sTestResultComment);
		// The underline covers the whole comment, from index 0 to its length.
		spannableString.setSpan(new UnderlineSpan(), 0, sTestResultComment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTestResultComment.setText(spannableString);

		// For a code the switch does not match, the talking point stays null, which a TextView
		// shows as empty text.
		tvTalkingPoint.setText(sTalkingPoint);
		tvSOC_PercentageTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		sSOC = sSOCInTb;
		tvSOC_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOC_Percentage.setText(sSOC + "%");
		tvSOC_Value_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		sSocVoltage = sSOCVoltage;
		tvSOC_Value.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOC_Value.setText(sSocVoltage + " V");
		tvBatteryTypeTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvBatteryType.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSetCapacityTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSetCapacity.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));

		// Rating codes 0 to 3 pick the EN, DIN, SAE or IEC label. The label is appended to both
		// the set capacity and the measured value, and any other code keeps the previous label.
		int iRating = Integer.valueOf(sRatingInTb);
		switch (iRating) {
			case 0:
				sRatingValue = getString(R.string.rating_en);
				break;
			case 1:
				sRatingValue = getString(R.string.rating_din);
				break;
			case 2:
				sRatingValue = getString(R.string.rating_sae);
				break;
			case 3:
				sRatingValue = getString(R.string.rating_iec);
				break;
		}

		// Only test types 0 and 3 write sTestType and the set capacity row, and both format it the
		// same way. A missing capacity shows as an empty box with a red background.
		int iTestTypeFormed = Integer.valueOf(sTypeInTb);
		sSetCapacity = setCapacity;
		switch (iTestTypeFormed) {
			case 0:
				sTestType = getString(R.string.battery_test);
				tvSetCapacityTitle.setText(getString(R.string.set_capacity));
				if (setCapacity != null) {
					tvSetCapacity.setText(setCapacity + " " + sRatingValue);
				} else {
					tvSetCapacity.setText("");
					tvSetCapacity.setBackgroundColor(getResources().getColor(R.color.color_red));
				}
				break;
			case 3:
				sTestType = getString(R.string.start_stop_test);
				tvSetCapacityTitle.setText(getString(R.string.set_capacity));
				if (setCapacity != null) {
					tvSetCapacity.setText(setCapacity + " " + sRatingValue);
				} else {
					tvSetCapacity.setText("");
					tvSetCapacity.setBackgroundColor(getResources().getColor(R.color.color_red));
				}
				break;
		}

		// For test type 0, the battery type names cover codes 0 to 5; any other test type names
		// only 4 and 5. A missing value leaves the text empty on a red background.
		if (sBatteryTypeInTb != null) {
			int iBatteryType = Integer.valueOf(sBatteryTypeInTb);
			if (iTestTypeFormed == 0) {
				switch (iBatteryType) {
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
				}
			} else {
				switch (iBatteryType) {
					case 4:
						sBatteryType = getString(R.string.battery_type_ss_agm);
						break;
					case 5:
						sBatteryType = getString(R.string.battery_type_ss_efb);
						break;
				}
			}
			// A code without a case shows whatever sBatteryType held before.
			tvBatteryType.setText(sBatteryType);
		} else {
			tvBatteryType.setText("");
			tvBatteryType.setBackgroundColor(getResources().getColor(R.color.color_red));
		}

		tvMeasureTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		sMeasure = measure;
		tvMeasure.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		// The measured value carries the same rating label as the set capacity.
		tvMeasure.setText(sMeasure + " " + sRatingValue);

		// Compares the raw type text with a string resource; only an exact match hides the
		// measured row.
		if (sTypeInTb.equals(getString(R.string.golf_car_battery_test))) {
			ll_MeasureRow.setVisibility(View.INVISIBLE);
		} else {
			ll_MeasureRow.setVisibility(View.VISIBLE);
		}

		// sOCV is read only by the email requests.
		sOCV = sOCVInTb;

		ibtn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

		// In a history view, the Bluetooth icon is hidden and retest and toolbox are removed;
		// otherwise retest gets its listener. The email, toolbox and print listeners are attached
		// in both cases.
		if (mCallback.getReportShowingPage()) {
			ivBlueToothIcon.setVisibility(View.INVISIBLE);
			ibtn_RetestBattery.setVisibility(View.GONE);
			btn_OpenToolbox.setVisibility(View.GONE);
		} else {
			ivBlueToothIcon.setVisibility(View.VISIBLE);
			btn_OpenToolbox.setVisibility(View.VISIBLE);
			ibtn_RetestBattery.setOnClickListener(RetestBattery_OCL);
		}

		btn_EmailResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_EmailResult.setOnClickListener(EmailResult_OCL);
		btn_OpenToolbox.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));

		btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);

		// Both listeners go on the same button: a tap opens the brand dialog, and a long press
		// offers to clear stored print devices.
		btn_PrintResult.setOnClickListener(PrintResult_OCL);
		btn_PrintResult.setOnLongClickListener(PrintResult_OLCL);
	}

	/**
	 * Starts the needle sweep on a short-lived thread that hands it back to the main thread.
	 */
	private void StartRotateAnimationForNeedle() {
		SetSohAnimationThread tAnimationThread = new SetSohAnimationThread();
		tAnimationThread.start();
	}

	/**
	 * Returns false only for NetworkUtil.TYPE_NOT_CONNECTED; any other status counts as connected.
	 */
	private boolean checkNetwork() {
		int conn = NetworkUtil.getConnectivityStatus(mMainActivity);
		if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * Posts the email request asynchronously through Retrofit, with the bearer token and the
     * report fields, so it relies on SetView having filled them. Message 1 is posted first. A
     * successful reply whose result is "1" leads to 2 then 3; any other reply, an HTTP error or a
     * failure leads to 2 then 4.
     */
    void sendEmail(String mailTo) {
        mSendEmailHandler.sendEmptyMessage(1);
        RetrofitInt service = RetrofitManager.getInstance().getAPI();
        TestResult res = new TestResult(mailTo, sUUID, sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure,
                sRatingValue, sSOH, sSOC, sSocVoltage, sJobNumber, sVinNumber, sTimeCloud, sOCV);

        // On Android, Retrofit delivers enqueue callbacks on the main thread, where the handler
        // runs as well.
        service.postEmail("Bearer " + MainActivity.token, res)
                .enqueue(new Callback<TestResult>() {
                    @Override
                    public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                        if (response.isSuccessful()) {
                            Log.e(TAG, "response.isSuccessful()");
                            Log.e(TAG, response.body().getResult());
                            // The result is compared as text, so only the exact string "1" counts
                            // as sent.
                            if (response.body().getResult().equals("1")) {
                                Log.e(TAG, "onResponse: resent ok!");
                                mSendEmailHandler.sendEmptyMessage(2);
                                mSendEmailHandler.sendEmptyMessage(3);
                            } else {
                                Log.d(TAG, "send fail");
                                String error = response.body().getError();
                                Log.e(TAG, "error:" + error);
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
                    public void onFailure(Call call, Throwable t) {
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(4);
                    }
                });
    }

    /**
     * Captures the whole decor view, not the view passed in, and turns the decor view's drawing
     * cache off again. The top of the content view gives the height to crop. For example, a
     * 1080x1920 window with the content starting at 63 yields a 1080x1857 bitmap.
     */
    public Bitmap screenShot(View view) {
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootView.getDrawingCache();
        // 获取状态栏高度
        int statusBarHeight = getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // 去掉标题栏
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight, null, true);
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG at quality 100 to a fixed file under Pictures in external
     * storage, replacing any earlier capture, then passes it to sendMail. A failure to open or
     * write the file is only logged, and no mail is started.
     */
    public void saveBitmap(Bitmap bitmap) {
        String fileName;
        fileName = Environment.getExternalStorageDirectory() + File.separator + "Pictures/" + "Test Record" + ".png";
        File mfile = new File(fileName);
        try (FileOutputStream mfileOutputStream = new FileOutputStream(mfile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, mfileOutputStream);
            mfileOutputStream.flush();
            mfileOutputStream.close();
            sendMail(mfile, fileName);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    /**
     * Shares the image through the system chooser. The subject is the record label plus the
     * current local time, and the body names the call ID and VIN currently on screen.
     */
    public void sendMail(File imageFile, String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.test_record) + "-" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US).format(new Date()));
        intent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.mail_content) + "\nCall ID: " + tvJobNumber.getText() + "\n" + getString(R.string.vin) + tvVinNumber.getText());// 正文
        intent.setType("image/png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以后使用FileProvider
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mMainActivity,
                    mMainActivity.getApplicationContext().getPackageName() + ".provider", imageFile);//按照清单文件中的权限名称和要使用本类的包名
        } else {
            uri = Uri.parse("file://" + fileName);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Send mail by:"));

        // The fixed capture path is checked again; if it is a directory, each entry in it is
        // deleted.
        File recordImage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/" + "Test Record" + ".png");
        if (recordImage.isDirectory()) {//判断是否是目录
            String[] files = recordImage.list();//声明目录下所有的文件 files[];
            for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                File childFile = new File(recordImage, files[i]);//把每个文件用这个方法进行声明
                childFile.delete();
            }
        }
    }

    /**
     * Shares the report as plain text built from the views' current text and sTestType, so the
     * message matches what is on screen.
     */
    public void sendText() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.test_record) + "-" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US).format(new Date()));
        String imageText = "Call ID: " + tvJobNumber.getText() + "\n" +
                getString(R.string.vin) + tvVinNumber.getText() + "\n" +
                tvUUID.getText() + "\n\n" +
                sTestType + "\n" +
                tvTestResult.getText() + "\n" +
                tvTestResultComment.getText() + "\n" +
                tvSOH_Percentage_Title.getText() + " " + tvSOH_Percentage.getText() + "\n" +
                tvSOC_PercentageTitle.getText() + " " + tvSOC_Percentage.getText() + "\n" +
                tvSOC_Value_Title.getText() + " " + tvSOC_Value.getText() + "\n" +
                tvBatteryTypeTitle.getText() + " " + tvBatteryType.getText() + "\n" +
                tvSetCapacityTitle.getText() + " " + tvSetCapacity.getText() + "\n" +
                tvMeasureTittle.getText() + " " + tvMeasure.getText() + "\n";
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content) + "\n" + imageText);// 正文
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Send mail by:"));
    }

    /**
     * Enables the print button again after the long-press handler disabled it.
     */
    public void Rebtn_print() {
        btn_PrintResult.setEnabled(true);
    }

    /**
     * Encodes a report into a new 19-byte MainActivity.SendPacket1 and logs it in hex. Every index
     * not written stays 0, index 0 included. Index 1 holds the test type, 2 to 5 the voltage
     * digits, 6 SOC, 7 to 10 the CCA digits, 11 SOH and 12 the result code. Index 13 is the
     * battery type byte, 14 to 17 the rated digits, and 18 is 0xff. Numeric text that does not
     * parse throws.
     */
    private void transPrintDataSequence(String TestType,
                                        String SOC_voltage, String SOC_percentage, String CCA,
                                        String SOH_percentage, String TestResult,
                                        String vBatteryType, String vBatteryPerformance, String vUserSettingRated) {
        MainActivity.SendPacket1 = new byte[19];
        // Test type 0 writes 1 and type 3 writes 2 at index 1; any other type leaves 0 there.
        int iTestType = Integer.parseInt(TestType);
        switch (iTestType) {
            case 0:
                MainActivity.SendPacket1[1] = 1;
                break;
            case 3:
                MainActivity.SendPacket1[1] = 2;
                break;
        }
        int j;
        //進行解析並merge到  後面封包 拿去打印
        //TestType Battery Voltage
        // The voltage is scaled by 100 and split into four ASCII digits (48 is '0'). For example,
        // 12.63 gives 1263, so m=1, n=2, k=6 and the last digit is 3, sent as '1','2','6','3'. The
        // cast truncates, and the field holds values up to 9999 only, which means voltages below
        // 100.00.
        j = (int) (Double.parseDouble(SOC_voltage) * 100);
        int m = j / 1000;
        int n = (j - m * 1000) / 100;
        int k = (j - 1000 * m - 100 * n) / 10;
        MainActivity.SendPacket1[2] = (byte) (m + 48);               //Battery Voltage 1st
        MainActivity.SendPacket1[3] = (byte) (n + 48);             //Battery Voltage 2nd
        MainActivity.SendPacket1[4] = (byte) (k + 48);             //Battery Voltage 3rd
        MainActivity.SendPacket1[5] = (byte) (j - 1000 * m - 100 * n - 10 * k + 48);             //Battery Voltage 4th
        // Byte.parseByte accepts only whole numbers from -128 to 127, so SOC text such as "85.5"
        // or "200" throws NumberFormatException.
        MainActivity.SendPacket1[6] = Byte.parseByte(SOC_percentage);   //SOC/LOAD%
        //TestType CCA
        // CCA is split the same way but without scaling. For example, 650 gives m=0, n=6, k=5 and
        // last digit 0, sent as '0','6','5','0'. Any fraction is dropped by the cast.
        j = (int) Double.parseDouble(CCA);
        m = j / 1000;
        n = (j - m * 1000) / 100;
        k = (j - 1000 * m - 100 * n) / 10;
        MainActivity.SendPacket1[7] = (byte) (m + 48);               //CCA 1st
        MainActivity.SendPacket1[8] = (byte) (n + 48);               //CCA 2nd
        MainActivity.SendPacket1[9] = (byte) (k + 48);               //CCA 3rd
        MainActivity.SendPacket1[10] = (byte) (j - 1000 * m - 100 * n - 10 * k + 48);  //CCA 4th
        // SOH and the result code follow the same Byte.parseByte range rule.
        byte soh = Byte.parseByte(SOH_percentage);
        MainActivity.SendPacket1[11] = soh;
        byte testResult = Byte.parseByte(TestResult);
        MainActivity.SendPacket1[12] = testResult;
        //封裝TestType結果 Index 13 封包裡
        int type = (int) Double.parseDouble(vBatteryType);//Battery Type
        int brand = (int) Double.parseDouble(vBatteryPerformance);
        // Index 13 depends on the test type, the battery type and the performance value. Test
        // types 0 and 2 share one table; every other test type, 3 included, uses the default
        // table, which covers battery types 0 and 1 only. A combination without a case leaves 0.
        switch (iTestType) {
            case 0:
            case 2:
                switch (type) {
                    case 0:
                        switch (brand) {
                            // Example: test type 0, battery type 0 and performance 2 write 0x15,
                            // while performance 4 writes nothing.
                            case 0:
                                MainActivity.SendPacket1[13] = 0x16;
                                break;
                            case 1:
                                MainActivity.SendPacket1[13] = 0x17;
                                break;
                            case 2:
                                MainActivity.SendPacket1[13] = 0x15;
                                break;
                            case 3:
                                MainActivity.SendPacket1[13] = 0x18;
                                break;
                        }
                        break;
                    // Battery types 1 and 5 share this row, as types 2 and 4 share the next one.
                    case 1:
                    case 5:
                        switch (brand) {
                            case 0:
                                MainActivity.SendPacket1[13] = 0x02;
                                break;
                            case 1:
                                MainActivity.SendPacket1[13] = 0x03;
                                break;
                            case 2:
                                MainActivity.SendPacket1[13] = 0x01;
                                break;
                            case 3:
                                MainActivity.SendPacket1[13] = 0x04;
                                break;
                        }
                        break;
                    case 2:
                    case 4:
                        switch (brand) {
                            case 0:
                                MainActivity.SendPacket1[13] = 0x11;
                                break;
                            case 1:
                                MainActivity.SendPacket1[13] = 0x12;
                                break;
                            case 2:
                                MainActivity.SendPacket1[13] = 0x10;
                                break;
                            case 3:
                                MainActivity.SendPacket1[13] = 0x13;
                                break;
                        }
                        break;
                    case 3:
                        switch (brand) {
                            case 0:
                                MainActivity.SendPacket1[13] = 0x0c;
                                break;
                            case 1:
                                MainActivity.SendPacket1[13] = 0x0d;
                                break;
                            case 2:
                                MainActivity.SendPacket1[13] = 0x0b;
                                break;
                            case 3:
                                MainActivity.SendPacket1[13] = 0x0e;
                                break;
                        }
                        break;
                }
                break;
            default:
                switch (type) {
                    case 0:
                        switch (brand) {
                            case 0:
                                MainActivity.SendPacket1[13] = 0x11;
                                break;
                            case 1:
                                MainActivity.SendPacket1[13] = 0x12;
                                break;
                            case 2:
                                MainActivity.SendPacket1[13] = 0x10;
                                break;
                            case 3:
                                MainActivity.SendPacket1[13] = 0x13;
                                break;
                        }
                        break;
                    case 1:
                        switch (brand) {
                            case 0:
                                MainActivity.SendPacket1[13] = 0x07;
                                break;
                            case 1:
                                MainActivity.SendPacket1[13] = 0x08;
                                break;
                            case 2:
                                MainActivity.SendPacket1[13] = 0x06;
                                break;
                            case 3:
                                MainActivity.SendPacket1[13] = 0x09;
                                break;
                        }
                        break;
                }
                break;
        }
        //封裝UserSetting值 Index 14~17 封包裡
        // The rated value uses the same four ASCII digit layout as CCA and fills indices 14 to 17.
        j = (int) Double.parseDouble(vUserSettingRated);
        m = j / 1000;
        n = (j - m * 1000) / 100;
        k = (j - 1000 * m - 100 * n) / 10;
        MainActivity.SendPacket1[14] = (byte) (m + 48);               //Rated 1st
        MainActivity.SendPacket1[15] = (byte) (n + 48);               //Rated 2nd
        MainActivity.SendPacket1[16] = (byte) (k + 48);               //Rated 3rd
        MainActivity.SendPacket1[17] = (byte) (j - 1000 * m - 100 * n - 10 * k + 48);  //Rated 4th

        // Closing byte at the last index.
        MainActivity.SendPacket1[18] = (byte) 0xff;

        StringBuffer sBuffer = new StringBuffer();
        for (byte b : MainActivity.SendPacket1) {
            // Masking with 0xff turns the signed byte into 0 to 255, so 0xff logs as "ff" rather
            // than as a negative number. Values below 16 get a leading 0: 0x0c logs as "0c", and
            // '1' (0x31) logs as "31".
            int value = b & 0xff;
            if (value < 16) {
                // 在前面补0
                sBuffer.append("0");
            }
            sBuffer.append(Integer.toHexString(value));
            sBuffer.append(" ");
        }

        Log.e("PrintDataSequence", "Size: " + MainActivity.SendPacket1.length + " Content: " + sBuffer.toString());
    }

    /**
     * Maps one digit, 0 to 9, to its ASCII code, 0x30 to 0x39; any other value returns 0x00. For
     * example, 7 gives 0x37.
     */
    public byte intToCBytes(int number) {
        byte b;
        switch (number) {
            case 0:
                b = 0x30;
                break;
            case 1:
                b = 0x31;
                break;
            case 2:
                b = 0x32;
                break;
            case 3:
                b = 0x33;
                break;
            case 4:
                b = 0x34;
                break;
            case 5:
                b = 0x35;
                break;
            case 6:
                b = 0x36;
                break;
            case 7:
                b = 0x37;
                break;
            case 8:
                b = 0x38;
                break;
            case 9:
                b = 0x39;
                break;
            default:
                b = 0x00;
        }
        return b;
    }

    /**
     * Shows the connecting dialog before the thread starts, so the thread finds it showing and can
     * switch its text to printing.
     */
    void CitizenConnectMsg() {
        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        new CitizenConnectThread().start();
    }

    /**
     * A progress dialog that is already showing is reused with new text; otherwise a new one
     * opens. The connect thread then works on the chosen address.
     */
    void DppConnectMsg(final String macAddress) {
        if (mMainActivity.aCustomProgressDialog.isShowing()) {//已有弹框
            mMainActivity.tv_CustomProgressDialogContent.setText(getString(R.string.printer_connecting));
        } else {
            mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        }
        new DppConnectThread(macAddress).start();
    }

    /**
     * Refills the report and restarts the needle sweep without looking up or rescaling the views
     * again.
     */
    public void reSetUI() {
        SetView();
    }

    /**
     * Clears the unsaved-record flag so the next report reads the database, and cancels any
     * printer scan that is still running.
     */
    @Override
    public void onDestroy() {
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
     * Bluetooth discovery for DPP printers. It shows a searching dialog, waits a fixed time while
     * discovery runs, and then lists the names found. btSearchingHandler is a field created with
     * the thread object on the main thread, so its messages run there while run() stays on the
     * worker.
     */
    private class DppScan extends Thread {
        /**
         * Parallel lists read from dppPrinter after discovery: entry i of the names is shown to
         * the user, and entry i of the addresses is used when it is picked.
         */
        ArrayList<String> dppScanResultList;
        ArrayList<String> dppScanResultAddress;

        @Override
        public void run() {
            // The searching dialog opens on the main thread while discovery starts on this one.
            btSearchingHandler.sendEmptyMessage(1);
            dppPrinter.startDiscovery();
            try {
                // Discovery runs for a fixed window. An interrupt during this wait skips the
                // result lists, cancels discovery and releases the printer and its receiver. No
                // message is posted, so the searching dialog shown by code 1 is not dismissed from
                // here.
                sleep(Protocol.Delay_10_Second);
                dppPrinter.cancelDiscovery();
                dppScanResultList = dppPrinter.getSearchResultName();
                dppScanResultAddress = dppPrinter.getSearchResultAddress();
                if (dppScanResultList.size() > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    // With nothing found, the printer is closed and its receiver unregistered
                    // before the notice, because no connect step follows.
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

        // 1: searching, 2: list the printers found, 3: no printer found
        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching));
                        break;

                    case 2:
                        // The searching dialog is closed before the list dialog replaces it.
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        // Not cancelable. Picking an entry starts the connect with its address,
                        // and the cancel button releases the printer.
                        AlertDialog.Builder scanDialogBuilder = new AlertDialog.Builder(mMainActivity)
                                .setTitle(R.string.printer_select)
                                .setItems(dppScanResultList.toArray(new CharSequence[dppScanResultList.size()]), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int num) {
                                        // num is the position in the shown name list and selects
                                        // the matching address.
                                        String selectedMAC = dppScanResultAddress.get(num);
                                        Log.e(TAG, "printerMAC:" + selectedMAC);
                                        DppConnectMsg(selectedMAC);

                                    }
                                }).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The printer is released only when a visible fragment
                                            // of this type sits in content_frame. Any exception
                                            // here, such as a failed cast when another fragment is
                                            // there, is ignored.
                                            Battery_Test_Report_Fragment currentFragment = (Battery_Test_Report_Fragment) getFragmentManager().findFragmentById(R.id.content_frame);
                                            if (currentFragment != null && currentFragment.isVisible()) {
                                                dppPrinter.close();
                                                dppPrinter.unregisterReceiver();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                        mMainActivity.DeviceNotFoundDialog = scanDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btPositive.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(false);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                    // Code 3 is the failure notice for a scan that found no printers.
                    case 3:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(R.string.printer_scan_fail);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btPositive.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                }
            }
        };

        /**
         * Interrupts the scan thread, which ends its discovery wait through the
         * InterruptedException branch. The check reads the interrupt flag of the calling thread.
         */
        private void cancel() {
            if (!currentThread().isInterrupted())
                interrupt();
        }
    }

    /**
     * Connects to one DPP printer by address and prints the report; the blocking calls run on this
     * thread. btConnectHandler is created with the thread object on the main thread and updates
     * the dialogs from there.
     */
    private class DppConnectThread extends Thread {
        String address;
        String printResult = "";

        public DppConnectThread(final String printerMAC) {
            address = printerMAC;
        }

        @Override
        public void run() {
            Log.d(TAG, "Connecting to " + address + "...");

            // Stored in the fragment field so the handler can show it as the failure text.
            connectDppResult = dppPrinter.connect(address);

            if (connectDppResult.isEmpty()) {
                // The printing text is set only while the connecting dialog is still showing.
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btConnectHandler.sendEmptyMessage(1);
                }
                // Sends the report fields, with empty strings and 0 in the remaining slots, and
                // sTime in its display form. An empty return means printed; any other text is
                // shown as the failure.
                printResult = dppPrinter.printTestRecord(sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage, "", "", "", "", "", "", "", "", sJobNumber, sVinNumber, sTime, "", "", 0, sUUID);
                if (printResult.equals("")) {
                    btConnectHandler.sendEmptyMessage(2);
                } else {
                    btConnectHandler.sendEmptyMessage(4);
                }
            } else {
                // After a failed connect, the printer is closed and its receiver unregistered
                // before the notice.
                dppPrinter.close();
                dppPrinter.unregisterReceiver();
                btConnectHandler.sendEmptyMessage(3);
            }
        }

        // 1: printing, 2: printed, 3: connection failed, 4: printing failed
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
                        // Shows the text returned by connect, not a fixed string.
                        mMainActivity.tv_CustomDialogContent.setText(connectDppResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btPositive.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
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
                        // Shows the text returned by printTestRecord.
                        mMainActivity.tv_CustomDialogContent.setText(printResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btPositive.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                }
            }
        };
    }

    /**
     * Citizen counterpart of DppConnectThread. It connects to printerMAC, prints the report, and
     * reports through its own handler, created on the main thread with the object; a connect code
     * of 0 means connected.
     */
    private class CitizenConnectThread extends Thread {

        @Override
        public void run() {
            // Connect blocks this thread, and its code is kept in the fragment field for the
            // failure text.
            connectResult = citizenPrinter.Connect(printerMAC);

            if (connectResult == 0) {
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btConnectHandler.sendEmptyMessage(1);
                }
                // printTestRecord returns true when printed; false leads to the printer_status
                // notice.
                if (citizenPrinter.printTestRecord(sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage, "", "", "", "", "", "", "", "", sJobNumber, sVinNumber, sTime, "", "", 0, sUUID)) {
                    btConnectHandler.sendEmptyMessage(2);
                } else {
                    btConnectHandler.sendEmptyMessage(4);
                }
            } else {
                btConnectHandler.sendEmptyMessage(3);
            }
        }

        // 1: printing, 2: printed, 3: connection failed, 4: printing failed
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
                        // Turns the numeric connect code into the text shown.
                        mMainActivity.tv_CustomDialogContent.setText(citizenPrinter.showMessage(connectResult));
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btPositive.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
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
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btPositive = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btPositive.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                }
            }
        };
    }

//=============================================================================================================================================//
    private class CitizenScan extends Thread{
        /**
         * Runs citizenPrinter.Search() on its own thread and posts results through a handler
         * created with the object on the main thread. cancel clears this flag, which is checked
         * only after Search() returns, so a scan that ends after the fragment is destroyed posts
         * no dialog.
         */
        private Boolean isCitizenScan = true;

        /**
         * Same codes as DppScan: 1 searching, 2 list the printers found, 3 nothing found.
         */
        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching) );
                        break;

                    case 2:
                        if( mMainActivity.aCustomProgressDialog.isShowing())
                            mMainActivity.aCustomProgressDialog.dismiss();

                        // Lists searchResultList directly; the chosen entry's text becomes
                        // printerMAC and starts the connect. The cancel button closes the dialog
                        // and does nothing else.
                        AlertDialog.Builder builder = new AlertDialog.Builder( mMainActivity  )
                                .setTitle( R.string.printer_select  )
                                .setItems( searchResultList , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog , int which) {
                                        // String.format with %s turns the CharSequence entry into
                                        // a String.
                                        printerMAC = String.format("%s",searchResultList[which]);
                                        Log.e(TAG,"printerMAC:"+printerMAC);
                                        CitizenConnectMsg();
                                    }
                                } )
                                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });

                        mMainActivity.DeviceNotFoundDialog = builder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button b = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                Typeface tf = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                b.setTypeface(tf);
                                b.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // Not cancelable, so the user must pick a printer or press cancel.
                        mMainActivity.DeviceNotFoundDialog.setCancelable(false);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                    case 3:
                        if( mMainActivity.aCustomProgressDialog.isShowing())
                            mMainActivity.aCustomProgressDialog.dismiss();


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
                            public void onShow(DialogInterface dialog) {
                                Button b = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                Typeface tf = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                b.setTypeface(tf);
                                b.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };

        /**
         * Blocks in Search() on this thread, then posts 2 or 3 only if cancel has not cleared the
         * flag in the meantime.
         */
        public void run() {
            btSearchingHandler.sendEmptyMessage(1);

            searchResultList = citizenPrinter.Search();

            if(isCitizenScan == true){
                // An empty array from Search() leads to the scan failure notice.
                if( searchResultList.length > 0 )
                    btSearchingHandler.sendEmptyMessage(2);
                else
                    btSearchingHandler.sendEmptyMessage(3);
            }
        }

        /**
         * Clears the flag, then interrupts; both steps are skipped when the calling thread's
         * interrupt flag is already set.
         */
        private void cancel()
        {
            Thread curThread = currentThread();
            if(!curThread.isInterrupted()){
                isCitizenScan = false;
                interrupt();
            }
        }
    }

//===================================================================================================//

    class UploadTestResult extends AsyncTask<String, String, String> {

        /**
         * Error message chosen in doInBackground and shown in onPostExecute. It stays null when
         * the reply has no error field, and then no dialog appears.
         */
        String sMessage = null;
        /**
         * Starts at 0, so only a reply whose integer "result" is 1 marks the record uploaded.
         */
        int    success = 0;

        /**
         * A progress dialog that is already showing gets the uploading text; otherwise a new
         * non-cancelable one is built.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            if( mMainActivity.aCustomProgressDialog.isShowing() ){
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
         * Posts the report as form fields, with the login account and the bearer token, to the
         * test record endpoint on the background thread. On result 1 the local row's upload status
         * becomes "1"; otherwise the error field selects the message.
         */
        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tstTyp", sTestType));
            params.add(new BasicNameValuePair("result", sTestResult));
            params.add(new BasicNameValuePair("batTyp", sBatteryType));
            params.add(new BasicNameValuePair("hybrid", sHybrid));
            params.add(new BasicNameValuePair("setCca", sSetCapacity));
            params.add(new BasicNameValuePair("meaCca", sMeasure));
            params.add(new BasicNameValuePair("rating", sRatingValue));
            params.add(new BasicNameValuePair("soh", sSOH));
            params.add(new BasicNameValuePair("soc", sSOC));
            params.add(new BasicNameValuePair("meaVol", sSocVoltage));
            params.add(new BasicNameValuePair("callId", sJobNumber ));
            params.add(new BasicNameValuePair("vin", sVinNumber));
            params.add(new BasicNameValuePair("time", sTimeCloud));
            params.add(new BasicNameValuePair("clubId", sClubId));
            params.add(new BasicNameValuePair("stationId", sStationId));
            // The account comes from MainActivity, so it is the login at the time of the upload.
            params.add(new BasicNameValuePair("account", mMainActivity.sCurrentLoginAccount));

            JSONParser jParser = new JSONParser();
            // The reply object is logged and read below.
            JSONObject jObject = jParser.makeHttpRequest(Protocol.Create_test_record_URL, "POST", params, MainActivity.token );
            // Check your log cat for JSON reponse
            Log.d("Create Response", jObject.toString());

            try {
                // A reply without an integer result leaves success at 0, so it counts as a
                // failure.
                success = jObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if( success == 1 ){
                ContentValues values = new ContentValues();
                values.put(btDB.getUpload_status(), "1");
                // Only the row whose _ID equals iRecordId changes. The id is an int parsed
                // earlier, so the where clause holds a plain number.
                btSqliteDB.update(btDB.getTestRecordTABLE(),values , "_ID" + "=" + iRecordId, null);

                Log.e(TAG,"Complete uploading event and modifying database");
            }else{
                Log.d(TAG, "upload fail");
                String sError = null;
                try {
                    sError = jObject.getString("error");
                    Log.e(TAG,"error:"+sError);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if( sError != null ){
                    // "verify error" and "token missing" get their own messages; any other error
                    // text gets the retest_for_db message.
                    if( sError.equals( "verify error" )){
                        sMessage = getString(R.string.token_overdue);
                        Log.e(TAG,"TOKEN_OVERDUE");
                    }else if( sError.equals( "token missing" ) ){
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
        protected void onPostExecute(String file_url) {
            // Dismiss the progress dialog
            mMainActivity.aCustomProgressDialog.dismiss();

            // Any failure that produced a message shows a notice whose OK button logs the user out
            // and returns to the login view, whatever the error was.
            if( success != 1 && sMessage!=null){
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
                    public void onShow(DialogInterface dialog) {
                        Button b = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                        Typeface tf = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                        b.setTypeface(tf);
                        b.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainActivity.fCustomDialogButtonSize);
                    }
                });
                mMainActivity.RegistrationErrorDialog.setCancelable(true);
                mMainActivity.RegistrationErrorDialog.show();
            }
        }
    }
//===================================================================================================//


    class SendEmail extends Thread {
        /**
         * The recipient text exactly as typed, passed unchanged into TestResult.
         */
        String recipients;
        String sMessage;

        public SendEmail(String recipients) {
            this.recipients = recipients;
        }

        /**
         * Runs the same request as sendEmail but synchronously, with call.execute(), so it must
         * run on a thread other than the main one.
         */
        @Override
        public void run() {
            super.run();
            // Message 1 is sent before the request. Message 2 then always follows, with 3 when
            // the reply's result is "1" and 4 on any other reply or an IOException.
            mSendEmailHandler.sendEmptyMessage(1);

            Call<TestResult> call;
            TestResult testResult = null;

            RetrofitInt retrofitInt = RetrofitManager.getInstance().getAPI();
            testResult = new TestResult(recipients,sUUID,sTestType,sTestResult,sBatteryType,sSetCapacity,
                    sMeasure,sRatingValue,sSOH,sSOC,sSocVoltage,sJobNumber,sVinNumber,sTimeCloud,sOCV);

            call = retrofitInt.postEmail("Bearer " + MainActivity.token,testResult);
            try {
                // execute() throws IOException on a network failure; the last catch handles it.
                Response response = call.execute();

                if (response.isSuccessful()) {
                    Log.e(TAG, "response.isSuccessful()");
                    try {
                        List testResultList = (List) response.body();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSendEmailHandler.sendEmptyMessage(2);
                    // A successful HTTP reply still counts as a failure unless the body's result
                    // is exactly "1".
                    mSendEmailHandler.sendEmptyMessage("1".equals(((TestResult) response.body()).getResult()) ? 3 : 4);
                } else {
                    Log.d(TAG, "send fail");
                    String sError = null;
                    // no error object is parsed from the response
                    JSONObject jObject = null;
                    try {
                        if (jObject != null) {
                            sError = jObject.getString("error");
                            Log.e(TAG, "error:" + sError);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (sError != null) {
                        // When an error text is found, it is appended to the retest_for_db
                        // message.
                        sMessage = getString(R.string.retest_for_db) + "(error message:" + sError + ")";
                    }

                    mSendEmailHandler.sendEmptyMessage(2);
                    mSendEmailHandler.sendEmptyMessage(4);
                }
            } catch (IOException e) {
                e.printStackTrace();
                mSendEmailHandler.sendEmptyMessage(2);
                mSendEmailHandler.sendEmptyMessage(4);
            }
        }
    }
}
