package com.obsavex.syncplus;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import java.util.ArrayList;

/**
 * Prints a battery test report on either a DPP printer, found by a timed Bluetooth scan and picked
 * from a list, or a Citizen printer at a known address. The s fields hold the report values passed
 * to printTestRecord. Each worker thread reports back through its own Handler, and the handler
 * drives the activity's shared progress and alert dialogs.
 */
public class Battery_Test_Report_Fragment extends BaseFragment {
    private String TAG = "Battery_Test_Report_Fragment";
    String sUUID,
            sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue,
            sSOC, sSOH, sSocVoltage, sJobNumber, sVinNumber, sTime;
    private CitizenPrinter citizenPrinter;
    private DppPrinter dppPrinter;
    private MainActivity mMainActivity;
    private String printerMAC;
    private int connectResult;
    private String connectDppResult;

    /**
     * Scans for DPP printers for a fixed delay, then offers the found names for selection.
     */
    private class DppScan extends Thread {
        ArrayList<String> dppScanResultList;
        ArrayList<String> dppScanResultAddress;

        @Override
        public void run() {
            btSearchingHandler.sendEmptyMessage(1);
            dppPrinter.startDiscovery();
            try {
                // Discovery runs for a fixed window. An interrupt during this wait skips the
                // result lists and only cancels discovery. No message is posted, so the searching
                // dialog shown by code 1 is not dismissed from here.
                sleep(Protocol.Delay_10_Second);
                dppPrinter.cancelDiscovery();
                // Both lists are read only after discovery is cancelled, and they are assigned
                // before message 2 is posted, so the handler sees the finished results.
                dppScanResultList = dppPrinter.getSearchResultName();
                dppScanResultAddress = dppPrinter.getSearchResultAddress();
                if (dppScanResultList.size() > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    // With no printer found, the receiver is released here, before code 3 is
                    // posted. The dialog then has nothing left to clean up.
                    dppPrinter.close();
                    dppPrinter.unregisterReceiver();
                    btSearchingHandler.sendEmptyMessage(3);
                }
            } catch (InterruptedException e) {
                dppPrinter.cancelDiscovery();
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
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        AlertDialog.Builder scanDialogBuilder = new AlertDialog.Builder(mMainActivity)
                                .setTitle(R.string.printer_select)
                                .setItems(dppScanResultList.toArray(new CharSequence[dppScanResultList.size()]), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int num) {
                                        // The name list and the address list are used as parallel
                                        // lists: the row index picked in the dialog must address
                                        // the same printer in dppScanResultAddress.
                                        String selectedMAC = dppScanResultAddress.get(num);
                                        Log.e(TAG, "printerMAC:" + selectedMAC);
                                        DppConnectMsg(selectedMAC);

                                    }
                                }).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The printer is released only while this fragment is
                                            // the visible one in content_frame. If another
                                            // fragment type occupies the frame, the cast throws,
                                            // the exception is swallowed, and nothing is closed.
                                            Battery_Test_Report_Fragment currentFragment = (Battery_Test_Report_Fragment) getFragmentManager().findFragmentById(R.id.content_frame);
                                            if (currentFragment != null && currentFragment.isVisible()) {
                                                dppPrinter.close();
                                                dppPrinter.unregisterReceiver();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                        // The activity field keeps only the most recently created dialog. Each
                        // case overwrites it.
                        mMainActivity.DeviceNotFoundDialog = scanDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                // The cancel action is placed in the positive-button slot, so the
                                // styling targets BUTTON_POSITIVE.
                                Button btNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                // The typeface is loaded from assets again each time a dialog is
                                // shown.
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btNegative.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // The list dialog cannot be dismissed by back or outside touch. It ends
                        // through a row tap, which starts a connection, or through the cancel
                        // button, which releases the printer.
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
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btNegative.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                }
            }
        };

        /**
         * Interrupting wakes the sleep in run(), so discovery is cancelled early through the catch
         * block.
         */
        private void cancel() {
            if (!currentThread().isInterrupted())
                interrupt();
        }
    }

    /**
     * Connects to one DPP printer by address and prints the report on this worker thread.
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

            // An empty string means connected. Any other value is an error text, kept in the
            // fragment field so that case 3 can display it.
            connectDppResult = dppPrinter.connect(address);

            if (connectDppResult.isEmpty()) {
                // The text switches to "printing" only when the progress dialog is still up.
                // Otherwise the print goes ahead without that update.
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btSearchingHandler.sendEmptyMessage(1);
                }
                // The blank strings and the 0 fill positional slots that this report does not
                // supply. Argument order must match the printer method exactly.
                printResult = dppPrinter.printTestRecord(sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage, "", "", "", "", "", "", "", "", sJobNumber, sVinNumber, sTime, "", "", 0, sUUID);
                // An empty result means printed. Otherwise the text is the error shown by case 4.
                if (printResult.equals("")) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(4);
                }
            } else {
                // The receiver is released only when the connection fails. After a print attempt
                // it is left as is.
                dppPrinter.close();
                dppPrinter.unregisterReceiver();
                btSearchingHandler.sendEmptyMessage(3);
            }
        }

        // 1: printing, 2: printed, 3: connection failed, 4: printing failed
        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mMainActivity.tv_CustomProgressDialogContent.setText(R.string.printing);
                        break;

                    case 2:
                        // Success shows no dialog. Only the progress dialog is dismissed.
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
                        // connectDppResult is written by the worker before code 3 is posted, so it
                        // holds the failure text here.
                        mMainActivity.tv_CustomDialogContent.setText(connectDppResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btNegative.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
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
                        // printResult is set before code 4 is posted, so it holds the print error
                        // text.
                        mMainActivity.tv_CustomDialogContent.setText(printResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btNegative.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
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
     * Connects to the Citizen printer and prints the report. Unlike the DPP path, the printer is
     * not closed on failure here.
     */
    private class CitizenConnectThread extends Thread {

        @Override
        public void run() {
            // Uses the fragment's printerMAC as it stands when the thread runs. A result of 0
            // means connected, and any other value is an error code.
            connectResult = citizenPrinter.Connect(printerMAC);

            if (connectResult == 0) {
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btSearchingHandler.sendEmptyMessage(1);
                }
                // Returns true when the record printed. False leads to code 4.
                if (citizenPrinter.printTestRecord(sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage, "", "", "", "", "", "", "", "", sJobNumber, sVinNumber, sTime, "", "", 0, sUUID)) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(4);
                }
            } else {
                btSearchingHandler.sendEmptyMessage(3);
            }
        }

        // 1: printing, 2: printed, 3: connection failed, 4: printing failed
        Handler btSearchingHandler = new Handler() {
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
                        // The numeric connect code is turned into readable text by the printer
                        // class.
                        mMainActivity.tv_CustomDialogContent.setText(citizenPrinter.showMessage(connectResult));
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button btNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btNegative.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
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
                                Button btNegative = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Typeface NeueHelvetica97BlackCondensedFont = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                btNegative.setTypeface(NeueHelvetica97BlackCondensedFont);
                                btNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                }
            }
        };
    }
}
