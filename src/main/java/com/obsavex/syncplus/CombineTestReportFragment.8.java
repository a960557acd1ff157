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
 * Fragment that prints a test report on a Citizen or a DPP printer found by MAC address. The
 * s-prefixed fields are passed to both printers' printTestRecord in the same order.
 */
public class CombineTestReportFragment extends BaseFragment {

    private String TAG = "CombineTestReportFragment";
    private MainActivity mMainActivity;
    String sTestType, sBatteryType, sTime, sMeasure, sRatingValue, sSetCapacity,
            sSOC, sSOH, sSocVoltage, sTestResult, sChargeResult, sAltLoadHighLow, sAltLoadVolt,
            sAltIdleHighLow, sAltIdleVolt,
            sCrankingHighLow, sCrankingVolt, sRippleHighLow, sRippleVolt,
            sJobNumber, sVinNumber, sFaultCode, sUUID;


    /*Citizen專用start*/
    int connectResult = 1102;
    private String printerMAC;
    private CitizenPrinter citizenPrinter;
    private CitizenScan citizenScan;
    /*Citizen專用 end*/

    /*DPP專用 start*/
    private DppPrinter dppPrinter;
    private DppScan dppScan;
    private String connectDppResult = "";
    /*DPP專用 end*/

    /*Citizen專用*/
    void CitizenConnectMsg() {
        // The progress dialog is shown before the thread starts, so the worker's first message can
        // change its text.
        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        Thread connect = new CitizenConnectThread();
        connect.start();
    }

    /*DPP專用*/
    void DppConnectMsg(final String printerMAC) {
        // If a progress dialog is already showing, its text is changed instead of opening a second
        // dialog.
        if (mMainActivity.aCustomProgressDialog.isShowing()) {
            mMainActivity.tv_CustomProgressDialogContent.setText(getString(R.string.printer_connecting));
        } else {
            mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        }
        Thread connect = new DppConnectThread(printerMAC);
        connect.start();
    }

    /**
     * Rebuilds the view through setView.
     */
    public void reSetUI() {
        setView();
    }


    /*Citizen專用start*/
    private class CitizenConnectThread extends Thread {
        public void run() {
            // A result of 0 means connected. Any other code is turned into text by showMessage in
            // case 3.
            connectResult = citizenPrinter.Connect(printerMAC);
            if (connectResult == 0) {
                // The text changes to "printing" only if the progress dialog is still up, so a
                // dismissed dialog is not reused.
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btSearchingHandler.sendEmptyMessage(1);
                }
                boolean printFlag = citizenPrinter.printTestRecord(sTestType, sTestResult, sBatteryType, sSetCapacity,
                        sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage, sCrankingVolt, sCrankingHighLow, sAltIdleVolt,
                        sAltIdleHighLow, sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow, sJobNumber, sVinNumber,
                        sTime, sChargeResult, sFaultCode, 1, sUUID);
                // A true result dismisses the progress dialog silently. A false one shows the
                // printer status notice.
                if (printFlag) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(4);
                }
            } else {
                btSearchingHandler.sendEmptyMessage(3);
            }
        }

        /**
         * Created in a field initializer, so this Handler binds to the Looper of the thread that
         * constructs CitizenConnectThread, not to the worker thread. That constructing thread must
         * have a Looper (CitizenConnectMsg also shows a dialog there), so the dialog work in
         * handleMessage stays off the worker thread.
         */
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
                        mMainActivity.tv_CustomDialogContent.setText(citizenPrinter.showMessage(connectResult));
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        // DeviceNotFoundDialog is a single shared field, so each notice replaces
                        // the dialog it held before.
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {
                                Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                // The positive button exists only once the dialog is shown, so the
                                // font and size are set in onShow.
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
        ArrayList<String> dppScanResultList, dppScanResultAddress;

        @Override
        public void run() {
            // Message 1 opens the searching progress dialog on the handler's thread before
            // discovery starts.
            btSearchingHandler.sendEmptyMessage(1);
            dppPrinter.startDiscovery();
            try {
                // Discovery runs for a fixed delay before the results are read. Results that
                // arrive after cancelDiscovery are not part of this scan.
                sleep(Protocol.Delay_10_Second);
                dppPrinter.cancelDiscovery();
                dppScanResultList = dppPrinter.getSearchResultName();
                dppScanResultAddress = dppPrinter.getSearchResultAddress();
                // An empty result list releases the printer and receiver before the scan-fail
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
                e.printStackTrace();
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
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mMainActivity)
                                .setTitle(R.string.printer_select)
                                .setItems(dppScanResultList.toArray(new CharSequence[dppScanResultList.size()]), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Names and addresses are read as two parallel lists, so
                                        // the chosen row index must point at the same printer in
                                        // both.
                                        String printerMAC = dppScanResultAddress.get(which);
                                        Log.e(TAG, "printerMAC:" + printerMAC);
                                        DppConnectMsg(printerMAC);
                                    }
                                })
                                .setPositiveButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The printer is closed only while this fragment is
                                            // still the visible one in content_frame. Any
                                            // exception is discarded so that pressing Cancel
                                            // cannot throw.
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
                        // Not cancelable, so the user must pick a printer or press Cancel.
                        // Dismissing by the back key would skip the close in the Cancel listener.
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
         * isInterrupted is checked on the calling thread, while interrupt() targets this scan
         * thread. An interrupt during the sleep ends in the InterruptedException branch.
         */
        private void cancel() {
            if (!Thread.currentThread().isInterrupted()) {
                interrupt();
            }
        }
    }

    private class DppConnectThread extends Thread {
        String address;

        public DppConnectThread(String address) {
            this.address = address;
        }

        public void run() {
            Log.d(TAG, "Connecting to " + address + "...");
            connectDppResult = dppPrinter.connect(address);
            // An empty string from connect means success. Any other text is the error message that
            // case 3 shows, so it must be set before message 3 is sent.
            if (connectDppResult.isEmpty()) {
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btSearchingHandler.sendEmptyMessage(1);
                }
                printResult = dppPrinter.printTestRecord(sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage,
                        sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow, sJobNumber, sVinNumber,
                        sTime, sChargeResult, sFaultCode, 1, sUUID);
                // The DPP print call reports success with an empty string. Non-empty text is shown
                // as is in case 4.
                if (printResult.equals("")) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(4);
                }
            } else {
                // On a failed connect the printer is closed and its receiver unregistered before
                // the notice appears. On a successful print neither happens here.
                dppPrinter.close();
                dppPrinter.unregisterReceiver();
                btSearchingHandler.sendEmptyMessage(3);
            }
        }

        String printResult = "";
        /**
         * Same binding as the Citizen handler. DppConnectThread is built from a dialog click, so
         * the messages are handled on that click's thread.
         */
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
                        // connectDppResult is assigned on the worker thread before message 3 is
                        // sent, so this shows the error from that attempt.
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
                        // printResult holds the printer's error text because case 4 is only sent
                        // when it is non-empty.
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
        super.onDestroy();
        // Clears the activity flag when this fragment goes away, so it does not carry over to the
        // next screen.
        mMainActivity.IsJustShowWhenRecordFull = false;

        // Stops any running scan so that it does not go on to show dialogs on the activity after
        // this fragment is destroyed.
        if (dppScan != null) {
            Log.i(TAG, "D_dppScan");
            dppScan.cancel();
        }
        if (citizenScan != null) {
            Log.i(TAG, "D_citizenScan");
            citizenScan.cancel();
        }
    }
}
