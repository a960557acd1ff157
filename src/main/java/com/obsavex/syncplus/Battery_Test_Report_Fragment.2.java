package com.obsavex.syncplus;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a finished battery test: animates the gauge needle and offers retest, email, print and
 * toolbox actions.
 */
public class Battery_Test_Report_Fragment extends BaseFragment {
    // Title bar buttons
    protected Button ibtn_RetestBattery;

    // Bottom toolbar buttons
    private MainActivity mMainActivity;
    protected Button btn_EmailResult;
    public static ImageButton btn_PrintResult;
    protected Button btn_OpenToolbox;
    private CallbackInterface mCallback;
    // Printer Object
    private CitizenPrinter citizenPrinter;
    private DppPrinter dppPrinter;
    // Threads
    private CitizenScan citizenScan;
    private DppScan dppScan;
    // Database
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    /**
     * Sent to the toolbox app as TestResult together with the job number and UUID.
     */
    int iTestResultCode;

    String sJobNumber;
    String sUUID;
    private Timer mTimer;
    private ImageView ivNeedelView;
    /**
     * Needle target is three times this value in degrees.
     */
    private float maxDegree = 0;


    private float degree = 0;
    private RotateAnimation animation;
    /**
     * Decides whether NeedleTask may call mHandler2; mHandler clears it and mHandler2 sets it.
     */
    private boolean flag = true;
    /* needle start and end */
    final int iRotateLowerBound = -32;
    final int iRotateUpperBound = 214;
    float fStartValue = 0;

    // Handler bound to the main thread
    final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private boolean IsLandscape = false;

    private View.OnClickListener RetestBattery_OCL = new View.OnClickListener() {
        public void onClick(View v) {
            // Pop current fragment
            getFragmentManager().popBackStack();
        }
    };

    private int connectResult = 1102;
    private String connectDppResult = "";

    private View.OnClickListener EmailResult_OCL = new View.OnClickListener() {
        public void onClick(View v) {
            // Show dialog to enter email
            mMainActivity.SetSendEmailAlertDialog();

            mMainActivity.tv_CustomDialogTitle.setText("EMAIL");
            mMainActivity.tv_CustomDialogContent.setText("Please enter email address and use commas to separate email addresses.");

            mMainActivity.CustomAlertDialogBuilder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    EditText etRecipients = (EditText) mMainActivity.CustomAlertDialogView.findViewById(R.id.et_dialog_input);
                    // The text is passed on as entered; the dialog asks for commas between
                    // addresses.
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
            mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Dialog buttons exist only once the dialog is shown, so their font and size
                    // are set in onShow.
                    Button mPositiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    mPositiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.RegistrationErrorDialog.setCancelable(true);
            mMainActivity.RegistrationErrorDialog.show();
        }
    };

    /**
     * Steps of the email flow arrive here as message codes 1 to 4 so dialogs are shown on this
     * handler's thread.
     */
    Handler mSendEmailHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 1 creates the progress dialog that message 2 dismisses; the null and
            // isShowing checks let 2 arrive without 1.
            switch (msg.what) {
                case 1: // Popup dialog that Sending email...
                    mMainActivity.SetCustomProgressDialog();
                    mMainActivity.tv_CustomProgressDialogContent.setText("Sending email...");

                    mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                    // Not cancelable, so it stays up until message 2 dismisses it.
                    mMainActivity.aCustomProgressDialog.setCancelable(false);
                    mMainActivity.aCustomProgressDialog.show();
                    break;
                case 2: // Sending mail finished
                    if (mMainActivity.aCustomProgressDialog != null) {
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                    }
                    break;
                case 3: // Show email Sending Result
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
                // Same notice dialog as case 3 but with the retest_for_db text.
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

    private View.OnClickListener PrintResult_OCL = new View.OnClickListener() {
        public void onClick(View v) {
            // On the report page only the email and print buttons are shown again; retest and
            // toolbox visibility is left as is.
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

            // Positive means Citizen and negative means DPP; each choice builds a new printer
            // object and starts a new scan thread.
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

            // Stored in DisconnectPrintDevice, replacing the dialog the long press may have left
            // there.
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

            // Cancelling this dialog starts no printer thread.
            mMainActivity.DisconnectPrintDevice.setCancelable(true);
            mMainActivity.DisconnectPrintDevice.show();
        }
    };

    private View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Values are joined into the URI unencoded; a null job number or UUID becomes the
                // text "null", and Vin is always the literal null.
                Uri uri = Uri.parse("toolboxuniversal://open?CallId=" + sJobNumber + "&Vin=null&TestResult=" + String.valueOf(iTestResultCode) +
                        "&TestID=" + sUUID + "&Service=TestResults&Vendor=MBC-1000");
                Log.e("OpenToolbox_OCL", "uri:" + uri);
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

    private View.OnLongClickListener PrintResult_OLCL = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Disable accidental print operation
            btn_PrintResult.setEnabled(false);

            // Cancel possible current running ProgressDialog
            if(mMainActivity.aCustomProgressDialog!=null){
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
                    // Yes passes the used print device table to deldetALLRecord before the button
                    // is restored.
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
            // Not cancelable, so the user must pick yes or no and Rebtn_print always runs after
            // the print button was disabled.
            mMainActivity.DisconnectPrintDevice.setCancelable(false);
            mMainActivity.DisconnectPrintDevice.show();

            // Returning false leaves the long press unconsumed; the button is already disabled, so
            // the release does not also run PrintResult_OCL.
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

        @Override
        public void run() {

            // Runs on the Timer thread, so it only posts messages; the handlers then touch the
            // view on the thread they were built on.
            if (degree <= maxDegree * 3) {
                mHandler.sendEmptyMessage(0);
            }

            // At exactly 240 both branches fire; mHandler2 then sees degree <= 240 and also
            // cancels the timer.
            if (degree >= maxDegree * 3 && flag == true) {
                mHandler2.sendEmptyMessage(0);
            }

        }
    }

    /**
     * Assign the rotated angle to the needle
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Once at the target the timer stops, but the previous animation is started again so
            // the needle stays drawn at 240.
            if (degree >= maxDegree * 3) {
                mTimer.cancel();
            } else {
                degree += 5;
                // Each 5 ms animation runs from the new step angle to the target and keeps its end
                // state through setFillAfter.
                animation = new RotateAnimation(degree, maxDegree * 3,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            animation.setDuration(5);
            animation.setFillAfter(true);

            ivNeedelView.startAnimation(animation);
            // Clearing flag stops NeedleTask from calling mHandler2 until a forward step has been
            // handled.
            flag = false;
        }
    };

    /**
     * Assign the rotated angle to the needle
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only steps back when degree has gone past the target; at or below it the timer is
            // cancelled.
            if (degree <= maxDegree * 3) {
                mTimer.cancel();
            } else {
                degree += -5;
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
        // Posts to thandler instead of scheduling directly, so the Timer for the needle is created
        // on thandler's thread.
        public void run() {
            Message message = new Message();
            message.what = 1;
            thandler.sendMessage(message);

        }
    };
    private Handler thandler = new Handler() {
        public void handleMessage(Message msg1) {

            // Fixes maxDegree at 80, so every needle handler aims at 80 * 3 = 240 degrees;
            // msg1.what is not checked.
            maxDegree = Float.parseFloat(String.valueOf(80));
            mTimer = new Timer();
            // Timer thread ticks every 10 ms; with a 240 degree target and 5 degree steps the
            // needle needs 48 ticks, about 480 ms from zero.
            mTimer.schedule(new NeedleTask(), 0, 10);
            flag = true;

        }
    };
}
