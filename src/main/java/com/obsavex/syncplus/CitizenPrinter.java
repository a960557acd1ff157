/*
 * Wraps a Citizen ESCPOSPrinter from the Citizen SDK to find a printer, connect to it, turn SDK
 * result codes into localized text and print a battery test receipt. The constructor creates the
 * single printer object that every other method uses. connectType is shared by search and connect,
 * so both use the same link kind. Callers search for addresses, pass one to Connect, then call
 * printTestRecord; that method disconnects when it ends, on success or failure, so each further
 * receipt needs a fresh Connect first.
 */
package com.obsavex.syncplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;

import com.citizen.sdk.CitizenPrinterInfo;
import com.citizen.sdk.ESCPOSPrinter;

import java.util.Arrays;

public class CitizenPrinter {

    private static final String TAG = "CitizenPrinter";

    /**
     * Created once by SetPrinter in the constructor and reused for search, connect, printing and
     * disconnect.
     */
    ESCPOSPrinter printer;
    /**
     * Supplies the SDK context, the string resources for showMessage, the drawables for the
     * receipt bitmaps and the font asset.
     */
    Context mContext;

    /**
     * Passed unchanged to both searchCitizenPrinter and connect, so an address is connected over
     * the same link kind it was found on.
     */
    int connectType = 1;
    private MainActivity mMainActivity;


    /**
     * Builds the printer straight away, so Search and Connect can be called right after
     * construction.
     */
    CitizenPrinter(Context context) {
        mContext = context;
        SetPrinter();
    }


    /**
     * The setContext result is only written to the log; no method reads it.
     */
    private void SetPrinter() {
        printer = new ESCPOSPrinter();
        int result = printer.setContext(mContext);
        String msg = String.format("printerContext:%d", result);
        Log.e(TAG, "SetPrinter: " + msg);

    }

    /**
     * Returns the bdAddress of each printer the SDK reports, in the SDK's order, or an empty array
     * when it reports none, so a caller can list them and pass one entry to Connect.
     */
    CharSequence[] Search() {
        // One-element array the SDK fills with its error code; here it is only logged.
        int[] errorCode = new int[1];
        CharSequence[] items = new CharSequence[0];
        CitizenPrinterInfo[] citizenPrinterInfo = printer.searchCitizenPrinter(connectType, 10, errorCode);
        Log.e(TAG, "Search_errorCode:" + Arrays.toString(errorCode));
        if (citizenPrinterInfo.length > 0) {

            items = new CharSequence[citizenPrinterInfo.length];
            for (int i = 0; i < citizenPrinterInfo.length; i++) {
                items[i] = citizenPrinterInfo[i].bdAddress;
            }
        }
        return items;
    }

    /**
     * Returns the SDK's connect result, where 0 maps to printer_msg1 in showMessage; an empty
     * address skips the SDK and returns 1102, which showMessage turns into printer_msg7.
     */
    int Connect(String connectMAC) {
        int result;

        if (!"".equals(connectMAC)) {
            result = printer.connect(connectType, connectMAC);
            Log.e(TAG, "connectResult:" + result);
        } else {
            Log.e(TAG, "connectMAC = null");
            result = 1102;
        }

        return result;
    }

    /**
     * Turns a result code from Connect or the SDK into a user-facing string from resources; for
     * example 1003 gives printer_connect_fail, and any code without a case, such as 9999, falls to
     * printer_msg16.
     */
    protected String showMessage(int result) {
        String message;
        switch (result) {
            case 0:
                message = mContext.getString(R.string.printer_msg1);
                break;
            case 1001:
                message = mContext.getString(R.string.printer_msg2);
                break;
            case 1002:
                message = mContext.getString(R.string.printer_msg3);
                break;
            case 1003:
                message = mContext.getString(R.string.printer_connect_fail);
                break;
            case 1004:
                message = mContext.getString(R.string.printer_msg4);
                break;
            case 1005:
                message = mContext.getString(R.string.printer_msg5);
                break;
            case 1101:
                message = mContext.getString(R.string.printer_msg6);
                break;
            case 1102:
                message = mContext.getString(R.string.printer_msg7);
                break;
            case 1103:
                message = mContext.getString(R.string.printer_msg8);
                break;
            case 1104:
                message = mContext.getString(R.string.printer_msg9);
                break;
            case 1105:
                message = mContext.getString(R.string.printer_msg10);
                break;
            case 1106:
                message = mContext.getString(R.string.printer_msg11);
                break;
            case 1201:
                message = mContext.getString(R.string.printer_msg12);
                break;
            case 1202:
                message = mContext.getString(R.string.printer_msg13);
                break;
            case 1203:
                message = mContext.getString(R.string.printer_msg14);
                break;
            case 1204:
                message = mContext.getString(R.string.printer_msg15);
                break;
            default:
                message = mContext.getString(R.string.printer_msg16);
                break;
        }
        return message;
    }

    /**
     * Prints one receipt on an already connected printer and returns true only if every SDK call
     * finished without throwing. mode picks the sections: below 2 adds the battery block, above 0
     * adds the starter and charging block, and exactly 1 adds the result and fault code block. So
     * 0 gives the battery block only, 1 gives all three, and 2 gives only the starter and charging
     * block; the Call ID, VIN, UUID and date footer prints in every mode.
     */
    boolean printTestRecord(String TestType, String TestResult, String BatteryType, String Capacity, String Measured, String Rated, String SOC, String SOH, String socVoltage, String crankingVolt, String sCrankingHighLow, String altIdleVolt, String sAltIdleHighLow, String rippleVolt, String sRippleHighLow, String altLoadVolt, String sAltLoadHighLow, String sJobNumber, String sVinNumber, String TestDate, String sChargeResult, String sFaultCode, int mode,String sUUID) {
        boolean result;
        Bitmap soc = null, soh = null;
        String sUUID1 = null, sUUID2 = null;

        // The UUID is printed split over two lines
        if (sUUID != null && !sUUID.isEmpty())
        {
            // A non-empty sUUID must be at least 36 characters long. A 36-character UUID gives
            // characters 0 to 17 and 18 to 35, and anything past 36 is dropped. A shorter one
            // throws here, before the try block, so the exception reaches the caller.
            sUUID1 = sUUID.substring(0,18);
            sUUID2 = sUUID.substring(18,36);
        }

        // SOC and SOH are parsed as integers only in the modes that print the battery block, so
        // other modes accept any text there; non-numeric text here throws before the try block.
        if(mode < 2)
        {
            int socid = BitmapId(SOC);
            int sohid = BitmapId(SOH);
            soc = BitmapFactory.decodeResource(mContext.getResources(), socid);
            soh = BitmapFactory.decodeResource(mContext.getResources(), sohid);
        }

        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_a);
        Bitmap socScale = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.prt_0pa_100pa);
        Bitmap sohScale = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.prt_0pa_100pa);

        // Each separator on the receipt uses its own decoded entry, indexed by its place, though
        // every entry comes from the same drawable.
        Bitmap[] line = new Bitmap[13];
        for(int i =0; i < 13; i++)
            line[i] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.prt_line);

        // A single space replaces an empty value, so the footer's value call always has text to
        // print.
        if (sVinNumber.equals(""))
            sVinNumber = " ";

        if (sJobNumber.equals(""))
            sJobNumber = " ";

        // The receipt body sits between transactionPrint(11) and transactionPrint(12), followed by
        // cutPaper and disconnect.
        try {
            // The encoding is set before any text is sent.
            printer.setEncoding("IBM850");
            printer.transactionPrint(11);

            printer.printBitmap(logo, -11, 1, 33);
            // Every text line uses a Typeface created from the same font asset, and a new one is
            // created on each call.
            printer.printTextLocalFont("TEST REPORT" + '\n' + TestType, 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);

            if(mode<2) {
                printer.printTextLocalFont(TestResult, 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 16, 8, 100, 100);
                printer.printTextLocalFont(BatteryType, 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 16, 0, 100, 100);
                // Each label and its value are printed by two calls with different alignment
                // arguments, the label first, and a separator bitmap follows each pair.
                printer.printTextLocalFont("VOLTAGE", 0, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printTextLocalFont(socVoltage + " V", 2, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[0], -11, 1, 33);
                printer.printTextLocalFont("RATED", 0, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printTextLocalFont(Capacity + " " + Rated, 2, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[1], -11, 1, 33);
                printer.printTextLocalFont("MEASURED", 0, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printTextLocalFont(Measured + " " + Rated, 2, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[2], -11, 1, 33);
                // The percentage text is followed by its bar bitmap from BitmapId and by the
                // shared 0 to 100 scale image.
                printer.printTextLocalFont("STATE OF CHARGE", 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printTextLocalFont(SOC + " %", 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(soc, -11, 1, 33);
                printer.printBitmap(socScale, -11, 1, 33);
                printer.printTextLocalFont("STATE OF HEALTH", 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printTextLocalFont(SOH + " %", 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(soh, -11, 1, 33);
                printer.printBitmap(sohScale, -11, 1, 33);
                printer.printNormal("\n");
            }

            if(mode > 0)
            {
                // Each of the four readings prints as one three-line text block: a title, the
                // voltage with a V suffix, and its high or low text.
                printer.printTextLocalFont("STARTER TEST" + '\n' + crankingVolt + " V" + '\n' + sCrankingHighLow, 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[5], -11, 1, 33);
                printer.printTextLocalFont("CHARGING TEST" + '\n' + altIdleVolt + " V" + '\n' + sAltIdleHighLow, 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[6], -11, 1, 33);
                printer.printTextLocalFont("LOAD ON" + '\n' + altLoadVolt + " V" + '\n' + sAltLoadHighLow, 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[7], -11, 1, 33);
                printer.printTextLocalFont("DIODE RIPPLE" + '\n' + rippleVolt + " V" + '\n' + sRippleHighLow, 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[8], -11, 1, 33);

            }

            if(mode == 1)
            {
                // The result and the fault code each end with an extra newline before their
                // separator.
                printer.printTextLocalFont("SAFE2START RESULT" + '\n' + sChargeResult + '\n', 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[9], -11, 1, 33);
                printer.printTextLocalFont("SAFE2START FAULT CODE" + '\n' + sFaultCode + '\n', 1, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[10], -11, 1, 33);
            }

            // Footer section, printed in every mode.
            printer.printTextLocalFont("Call ID", 0, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
            printer.printTextLocalFont(sJobNumber, 2, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);

            printer.printBitmap(line[3], -11, 1, 33);
            printer.printTextLocalFont("VIN NUMBER", 0, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
            printer.printTextLocalFont(sVinNumber, 2, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
            printer.printBitmap(line[4], -11, 1, 33);


            // Same check as the split above, so sUUID1 and sUUID2 are always set when this branch
            // runs.
            if (sUUID != null && !sUUID.isEmpty())
            {
                printer.printTextLocalFont(sUUID1, 0, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printTextLocalFont(sUUID2, 2, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
                printer.printBitmap(line[11], -11, 1, 33);
            }

            printer.printTextLocalFont("TEST DATE", 0, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);
            printer.printTextLocalFont(TestDate, 2, Typeface.createFromAsset(mContext.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"), 9, 0, 100, 100);

            printer.printNormal("\n");
            // The paper is cut before the transaction is closed and the connection is dropped.
            printer.cutPaper(-4);
            printer.transactionPrint(12);
            printer.disconnect();

            result = true;
        } catch (Exception e) {
            printer.disconnect();
            result = false;
            e.printStackTrace();
        }

        return result;
    }


    // Maps a percentage to its bar graphic in steps of ten
    private int BitmapId (String soc_soh)
    {
        int percent;
        int id;
        // Integer.parseInt throws NumberFormatException on non-numeric or decimal text such as
        // "73.5". For the ranges below, 73 maps to prt_percent_70 and 100 to prt_percent_100.
        // Anything below 10, negatives included, or above 100, such as 105, falls through to
        // prt_percent_0.
        percent = Integer.parseInt(soc_soh);
        if(percent == 100)
            id = R.drawable.prt_percent_100;
        else if(percent >= 90 && percent < 100)
            id = R.drawable.prt_percent_90;
        else if(percent >= 80 && percent < 90)
            id = R.drawable.prt_percent_80;
        else if(percent >= 70 && percent < 80)
            id = R.drawable.prt_percent_70;
        else if(percent >= 60 && percent < 70)
            id = R.drawable.prt_percent_60;
        else if(percent >= 50 && percent < 60)
            id = R.drawable.prt_percent_50;
        else if(percent >= 40 && percent < 50)
            id = R.drawable.prt_percent_40;
        else if(percent >= 30 && percent < 40)
            id = R.drawable.prt_percent_30;
        else if(percent >= 20 && percent < 30)
            id = R.drawable.prt_percent_20;
        else if(percent >= 10 && percent < 20)
            id = R.drawable.prt_percent_10;
        else
            id = R.drawable.prt_percent_0;

        return id;
    }




}
