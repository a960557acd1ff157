/*
 * Finds nearby Bluetooth devices whose name contains "DPP", opens an RFCOMM socket to a chosen
 * address, and wraps its streams in the Datecs ProtocolAdapter and Printer to print a test report
 * of tagged text and bitmap images. The constructor registers a broadcast receiver that fills two
 * parallel result lists while startDiscovery runs. connect must succeed before printTestRecord,
 * because printing goes through mPrinter, which initPrinter creates. printResult is shared between
 * the printer event listener and the print path, and printTestRecord returns it. printTestRecord
 * closes the socket and unregisters the receiver at its end, so discovery results stop arriving
 * after a print.
 */
package com.obsavex.syncplus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class DppPrinter {
    private String TAG = DppPrinter.class.getSimpleName();

    /**
     * Set by initPrinter during connect; mPrinter stays null until a connect in protocol mode
     * succeeds.
     */
    private ProtocolAdapter mProtocolAdapter;
    private Printer mPrinter;
    private ProtocolAdapter.Channel mPrinterChannel;
    private BluetoothSocket mBtSocket;
    private BluetoothAdapter mBtAdapter;

    Context mContext;

    /**
     * Parallel lists: entry i of the names list is the label for address i of the addresses list,
     * because the receiver always appends to both together; nothing clears them, so results of
     * repeated scans accumulate.
     */
    private ArrayList<String> searchResultName = new ArrayList<String>();
    private ArrayList<String> searchResultAddress = new ArrayList<String>();

    /**
     * Empty unless a printer event or a print IOException stores a message; it keeps the last
     * message set.
     */
    private String printResult = "";

    public DppPrinter (Context context) {
        mContext = context;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // One receiver is registered under two filters, so both device-found and
        // discovery-finished broadcasts reach the same onReceive.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver (mReceiver, filter);
        filter = new IntentFilter (BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter);

    }

    protected void startDiscovery() {
        // A discovery already running is cancelled first so the call always starts a fresh scan.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
    }

    protected void cancelDiscovery() {
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
    }

    protected void unregisterReceiver() {
        Log.d (TAG, "unregisterReceiver()");
        mContext.unregisterReceiver (mReceiver);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver () {
        @Override
        public void onReceive (Context context, Intent intent) {
            final String action = intent.getAction();
            // Each found broadcast is filtered by name: a null name becomes empty and is rejected.
            // A device named "DPP-350" at address 00:11:22:33:44:55 is stored as "DPP-350
            // 00:11:22:33:44:55" and "00:11:22:33:44:55". A device reported more than once is
            // added each time.
            if(BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String statusName = "";
                String statusAddress = "";
                String name = device.getName();
                if (name==null) name = "";
                if (name.contains("DPP")) {
                    statusAddress = device.getAddress();
                    statusName = name + " " + statusAddress;
                    Log.i(TAG, statusName);
                    searchResultName.add(statusName);
                    searchResultAddress.add(statusAddress);
                }

            }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
            }
        }
    };

    /**
     * Returns the live list rather than a copy, so later discoveries show up in a list already
     * handed out.
     */
    public ArrayList<String> getSearchResultName() { return searchResultName; }

    public ArrayList<String> getSearchResultAddress() {
        return searchResultAddress;
    }

    /**
     * Returns an empty string on success, or a localized failure message: connect_fail when the
     * socket cannot connect, msg5 when it connects but the printer setup fails. Any failure closes
     * the socket before returning.
     */
    public String connect (final String address) {
        InputStream is = null;
        OutputStream os = null;
        BluetoothSocket clientSocket = null;
        String strMsg = "";
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        try {
            // Opens an RFCOMM socket to the service record identified by the fixed UUID above.
            clientSocket = device.createRfcommSocketToServiceRecord(uuid);
            // The field is assigned before connect(), so close() also reaches a socket whose
            // connect fails.
            mBtSocket = clientSocket;
            clientSocket.connect();
            is = clientSocket.getInputStream();
            // Both streams come from the same socket, because mBtSocket and clientSocket refer to
            // the same object at this point.
            os = mBtSocket.getOutputStream();

            strMsg = "";
        } catch (IOException e) {
            e.printStackTrace();
            this.close();
            strMsg=mContext.getString(R.string.printer_connect_fail);
        }

        // The streams are null only when the try block failed, so this else re-sets the
        // connect_fail message already chosen in the catch.
        if (is != null && os != null) {
            try {
                if (!initPrinter(is, os)) {
                    this.close();
                    strMsg=mContext.getString(R.string.printer_msg5);

                }
            } catch (Exception e) {
                e.printStackTrace();
                this.close();
                strMsg= mContext.getString(R.string.printer_msg5);
            }
        } else {
            strMsg= mContext.getString(R.string.printer_connect_fail);
        }
        return strMsg;
    }

    /**
     * Only the socket is closed; the adapter and printer objects stay set, and a failure while
     * closing is logged rather than thrown.
     */
    protected void close() {
        try {
            if (mBtSocket != null) mBtSocket.close();
        } catch (Exception e) {
            Log.e(TAG, "Could not close the client socket:", e);
        }
    }

    /**
     * Returns true only when the device answers in protocol mode and a Printer could be built on
     * channel 1. Protocol mode off, or a NullPointerException while building the Printer, gives
     * false, and connect then reports msg5.
     */
    private boolean initPrinter(InputStream is, OutputStream os) throws IOException {
        mProtocolAdapter = new ProtocolAdapter(is, os);

        if (mProtocolAdapter.isProtocolEnabled()) {
            Log.i(TAG, "Protocol mode is enabled");

            mProtocolAdapter.setPrinterListener(new ProtocolAdapter.PrinterListener() {
                @Override
                public void onPaperStateChanged(boolean noPaper) {
                    // Each listener writes printResult only when a condition turns on; a later
                    // "cleared" event leaves the earlier message in place.
                    if (noPaper) {
                        Log.d(TAG, "Event: Out of paper");
                        printResult = mContext.getString(R.string.printer_msg13);
                    }
                }

                @Override
                public void onThermalHeadStateChanged(boolean overheated) {
                    if (overheated) {
                        Log.d(TAG, "Event: Printer overheated");
                        printResult = mContext.getString(R.string.printer_msg18);
                    }
                }

                @Override
                public void onBatteryStateChanged(boolean batteryLow) {
                    if (batteryLow) {
                        Log.d(TAG, "Event: Printer battery low");
                        printResult = mContext.getString(R.string.printer_msg17);
                    }
                }
            });

            // channel 1 is the printer channel
            mPrinterChannel = mProtocolAdapter.getChannel(1);
            try {
                mPrinter = new Printer(
                        mPrinterChannel.getInputStream(),
                        mPrinterChannel.getOutputStream());
                mPrinter.setConnectionListener(new Printer.ConnectionListener() {

                    @Override
                    public void onDisconnect() {
                        Log.i(TAG, "Printer is disconnected");
                    }
                });
                return true;

            } catch (NullPointerException impossible) {
            }

        } else {
            Log.d(TAG, "Protocol mode is disabled");
        }

        return false;
    }

    /**
     * The mode selects the sections. Below 2 prints the battery result, voltage, rated and
     * measured values and the SOC/SOH bars; above 0 prints the starter, charging, load and ripple
     * tests; exactly 1 also prints the charge result and fault code. So 0 is battery only, 1 is
     * everything, and 2 is the system tests only.
     */
    String printTestRecord(
            String TestType, String TestResult,
            String BatteryType, String Capacity, String Measured, String Rated, String SOC, String SOH,
            String socVoltage,
            String crankingVolt, String sCrankingHighLow, String altIdleVolt, String sAltIdleHighLow,
            String rippleVolt, String sRippleHighLow, String altLoadVolt, String sAltLoadHighLow,
            String sJobNumber, String sVinNumber, String TestDate, String sChargeResult, String sFaultCode,
            int mode, String sUUID) {

        String uuid1 = null, uuid2 = null;
        int soc = 0, soh = 0;
        // A non-empty sUUID must be at least 36 characters, or substring throws. A 36-character
        // UUID "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee" splits into "aaaaaaaa-bbbb-cccc" and
        // "-dddd-eeeeeeeeeeee", printed on two lines below.
        if (sUUID != null && !sUUID.isEmpty()) {
            uuid1 = sUUID.substring (0,18);
            uuid2 = sUUID.substring(18, 36);
        }
        // The header is built in braces-tag form for printTaggedText and sent only after the logo
        // image has been printed.
        StringBuffer buffer = new StringBuffer();
        buffer.append("{br}");
        buffer.append("{reset}{center}TEST REPORT{br}");
        buffer.append("{reset}{center}" + TestType + "{br}");
        if (mode < 2) {
            // The bar images are chosen before the try, so a non-numeric SOC or SOH throws
            // NumberFormatException out of this method without closing the socket.
            soc = BitmapId(SOC);
            soh = BitmapId(SOH);
            buffer.append("{reset}{center}{h}{b}" + TestResult + "{/b}{/h}{br}");
            buffer.append("{reset}{center}{h}" + BatteryType + "{/h}{br}");
        }
        try {
            Log.i(TAG, "DPP is Printing");

            printImage(R.drawable.ca_print_logo);
            mPrinter.reset();
            mPrinter.printTaggedText(buffer.toString());


            if (mode < 2) {
                mPrinter.printTaggedText("{reset}VOLTAGE" + "{br}{right}" + socVoltage + "V" + "{br}");
            }

            if (mode < 2) {
                printImage(R.drawable.prt_line);
                mPrinter.printTaggedText("{reset}RATED{br}{br}" + "{right}" + Capacity + " " + Rated + "{br}");
                printImage(R.drawable.prt_line);
                mPrinter.printTaggedText("{reset}MEASURED{br}{br}" + "{right}" + Measured + " " + Rated + "{br}");
                printImage(R.drawable.prt_line);
                mPrinter.printTaggedText("{reset}{center}STATE OF CHARGE{br}" + "{center}" + SOC + " %{br}");
                // Each percentage bar is followed by the shared 0-to-100 scale image.
                printImage(soc);
                printImage(R.drawable.prt_0pa_100pa);
                mPrinter.printTaggedText("{reset}{center}STATE OF HEALTH{br}" + "{center}" + SOH + " %{br}");
                printImage(soh);
                printImage(R.drawable.prt_0pa_100pa);

                mPrinter.printTaggedText("{br}");
            }

            if (mode > 0) {

                mPrinter.printTaggedText ("{reset}{center}STARTER TEST{br}" + "{center}" + crankingVolt + "V{br}" + "{center}" + sCrankingHighLow + "{br}");
                printImage(R.drawable.prt_line);
                mPrinter.printTaggedText ("{reset}{center}CHARGING TEST{br}" + "{center}" + altIdleVolt + "V{br}" + "{center}" + sAltIdleHighLow + "{br}");
                printImage(R.drawable.prt_line);
                mPrinter.printTaggedText ("{reset}{center}LOAD ON{br}" + "{center}" + altLoadVolt + "V{br}" + "{center}" + sAltLoadHighLow + "{br}");
                printImage(R.drawable.prt_line);
                mPrinter.printTaggedText ("{reset}{center}DIODE RIPPLE{br}" + "{center}" + rippleVolt + "V{br}" + "{center}" + sRippleHighLow + "{br}");
                printImage(R.drawable.prt_line);
            }

            if (mode == 1) {
                mPrinter.printTaggedText ("{reset}{center}SAFE2START RESULT{br}" + "{center}" + sChargeResult + "{br}");
                printImage(R.drawable.prt_line);
                mPrinter.printTaggedText ("{reset}{center}SAFE2START FAULT CODE{br}" + "{center}" + sFaultCode + "{br}");
                printImage(R.drawable.prt_line);
            }


            mPrinter.printTaggedText ("{reset}{br}CALL ID{br}" + "{right}" +sJobNumber + "{br}");
            printImage(R.drawable.prt_line);
            mPrinter.printTaggedText ("{reset}VIN NUMBER{br}" + "{right}" + sVinNumber + "{br}");
            printImage(R.drawable.prt_line);

            if (sUUID != null && !sUUID.isEmpty()) {
                mPrinter.printTaggedText ("{reset}" + uuid1 + "{br}" + "{right}" + uuid2 + "{br}");
            }
            printImage(R.drawable.prt_line);

            mPrinter.printTaggedText ("{reset}TEST DATE{br}" + "{right}" + TestDate + "{br}");

            // Feeding paper and flushing are the last printer calls before the socket is closed
            // below.
            mPrinter.feedPaper(110);
            mPrinter.flush();

            Log.i(TAG, "DPP: finish printing");

        } catch (IOException e) {
            Log.i(TAG, "DPP: fail to print");
            printResult = "Please check the printer.";
            e.printStackTrace();

        }

        // These run after success and after an IOException alike, so the connection and the
        // discovery receiver end with the print.
        close();
        unregisterReceiver();
        return printResult;
    }


    /**
     * Decodes the drawable at its native pixel size, because inScaled is false, then copies it
     * into a row-major ARGB array whose stride equals the width. It recycles the bitmap and prints
     * the array as a compressed image. Returns false on an IOException, which printTestRecord
     * ignores.
     */
    boolean printImage(int id) {
        Bitmap bitmap;
        int width;
        int height;
        int[] pixels;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;

        mContext.getAssets();
        bitmap = BitmapFactory.decodeResource(mContext.getResources(), id, opts);
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        bitmap.recycle();
        try {
            // Resetting first clears any formatting left by earlier tagged text before the image
            // is sent.
            mPrinter.reset();
            // alignment 1
            mPrinter.printCompressedImage(pixels, width, height, 1, true);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps a percentage string to a bar image in steps of ten, rounding down: "85" gives the 80
     * image, "100" the 100 image. Values above 100 or below 10, including negatives, fall through
     * to the 0 image.
     */
    private int BitmapId(String value){
        int BitmapId;
        int percent = Integer.parseInt(value);
        if (percent == 100) {
            BitmapId = R.drawable.prt_percent_100;
        } else if (percent >= 90 && percent < 100) {
            BitmapId = R.drawable.prt_percent_90;
        } else if (percent >= 80 && percent < 90) {
            BitmapId = R.drawable.prt_percent_80;
        } else if (percent >= 70 && percent < 80) {
            BitmapId = R.drawable.prt_percent_70;
        } else if (percent >= 60 && percent < 70) {
            BitmapId = R.drawable.prt_percent_60;
        } else if (percent >= 50 && percent < 60) {
            BitmapId = R.drawable.prt_percent_50;
        } else if (percent >= 40 && percent < 50) {
            BitmapId = R.drawable.prt_percent_40;
        } else if (percent >= 30 && percent < 40) {
            BitmapId = R.drawable.prt_percent_30;
        } else if (percent >= 20 && percent < 30) {
            BitmapId = R.drawable.prt_percent_20;
        } else if (percent >= 10 && percent < 20) {
            BitmapId = R.drawable.prt_percent_10;
        } else {
            BitmapId = R.drawable.prt_percent_0;
        }
        return BitmapId;
    }
    /**
     * Turns a numeric result code into English text; 0 means success, and any code not listed
     * gives the generic "other error" message.
     */
    protected String showMessage(int result){
        String str;
        switch(result){
            case 0:{str = "The operation is success.";}break;

            case 1001:{str = "The printer is already connected.";}break;
            case 1002:{str = "The printer is not connected.";}break;
            case 1003:{str = "Failed connection to the printer.";}break;
            case 1004:{str = "Failed to check the support model after connecting to the device.";}break;
            case 1005:{str ="Failed to check the printer status after connecting to the device.";}break;

            case 1101:{str = "Unsupported operation with the Device, or an invalid parameter value was used.";}break;
            case 1102:{str = "The printer is off-line.";}break;
            case 1103:{str = "The file name does not exist.";}break;
            case 1104:{str = "The Service cannot perform the requested procedure.";}break;
            case 1105:{str = "The Service timed out waiting for a response from the printer.";}break;
            case 1106:{str = "The printer cannot be found in the printer searchCitizen.";}break;

            case 1201:{str = "The cover of the printer opens.";}break;
            case 1202:{str = "The printer is out of paper.";}break;
            case 1203:{str = "The specified file is in an unsupported format.";}break;
            case 1204:{str = "The specified bitmap is either too big.";}break;
            default:{str = "The other error.";}break;
        }
        return str;
    }
}
