package com.obsavex.syncplus;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obsavex.syncplus.network.RetrofitInt;
import com.obsavex.syncplus.network.RetrofitManager;
import com.obsavex.syncplus.network.TestResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CombineTestReportFragment extends BaseFragment {
    private String TAG = "CombineTestReportFragment";
    private MainActivity mMainActivity;

    private TextView tvTestResult;

    private TextView tvSOH_Percentage_Title;
    private TextView tvSOH_Percentage;
    private TextView tvSOC_PercentageTitle;
    private TextView tvSOC_Percentage;
    private TextView tvSOC_Value_Title;
    private TextView tvSOC_Value;

    private TextView tvBatteryTypeTitle;
    private TextView tvBatteryType;
    private TextView tvSetCapacityTitle;
    private TextView tvSetCapacity;
    private TextView tvMeasureTittle;
    private TextView tvMeasure;

    private TextView CrankingVoltTitle;
    private TextView crankingVoltTextview;
    private TextView setCranlingVoltHighLow;
    private TextView AltIdleVoltTitle;
    private TextView altIdlePassOrFail;
    private TextView altIdleVoltTextview;
    private TextView AltLoadVoltTitle;
    private TextView altLoadPassOrFail;
    private TextView altLoadVoltTextview;
    private TextView RippleVoltTitle;
    private TextView rippleVoltHighLow;
    private TextView rippleVoltTextview;

    private TextView tvJobNumber;
    private TextView tvVinNumber;
    private TextView tv_cmbt_bt_uuid, tv_BT_Title, tv_ST_Title, tv_SS_Title, tv_ss_charge, tv_ss_result, tv_ss_code;
    private ImageButton btn_PrintResult;

    String sTestResult, sUUID, sTestType, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOH, sSOC, sTimeCloud,
            sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow, sRippleVolt, sRippleHighLow, sChargeResult, sFaultCode, sOCV, sSocVoltage;
    String sJobNumber, sVinNumber;

    /**
     * Builds the three 20-byte printer packets for a combined test and stores them in
     * MainActivity.SendPacket1..3 and LastSendPrinterData. Each packet has 34 in byte 0, its kind
     * in byte 1 and 0xFF in byte 19. All arguments are strings. A malformed number throws
     * NumberFormatException partway through, after SendPacket1 has already been replaced.
     */
    public void transCombPrintDataSequence( String PfCode, String PfSocVoltage, String PfSoc, String PfMeasure, String PfSoh,
                                            String PfTestResult, String PfBatteryType, String PfCCAorAH, String PCapacity, String PfTimeStamp,
                                            String PfCranVolt, String PfCranGood, String PfRemIdleVolt, String PfRemIdleGood, String PfRemLoadVolt, String PfRemLoadGood,
                                            String PfRippleVolt, String PfRippleGood, String PfCallID, String PfVINNumber) {
        //-----------------------------------------------------Packet 1
        MainActivity.SendPacket1 = new byte[20];
        MainActivity.SendPacket1[0] = 34;
        // Any PfCode other than 5 or 6 leaves byte 1 at 0.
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

        String Slip = parDecoStr(PfSocVoltage);
        String SSlipHigh = Slip.substring(0,2);
        String SSlipLow = Slip.substring(2,4);
        // Byte.parseByte is enough here because each two-digit pair is at most 99.
        MainActivity.SendPacket1[2] =  Byte.parseByte(SSlipHigh);
        MainActivity.SendPacket1[3] =  Byte.parseByte(SSlipLow);

        // PfSoc, PfSoh and PfTestResult go straight into Byte.parseByte. They must be whole
        // numbers in -128..127 with no decimal point.
        MainActivity.SendPacket1[4] = Byte.parseByte(PfSoc);

        String StartingMeansure = parDecoStr(PfMeasure);
        String SMeansureHigh = StartingMeansure.substring(0,2);
        String SMeansureLow = StartingMeansure.substring(2,4);
        MainActivity.SendPacket1[5] =  Byte.parseByte(SMeansureHigh);
        MainActivity.SendPacket1[6] =  Byte.parseByte(SMeansureLow);

        MainActivity.SendPacket1[7] = Byte.parseByte(PfSoh);
        MainActivity.SendPacket1[8] = Byte.parseByte(PfTestResult);

        int mBatteryType = (int) Double.parseDouble(PfBatteryType);
        int mCCA_RATING = (int) Double.parseDouble(PfCCAorAH);

        // Byte 9 combines battery type and rating type. Both are parsed as doubles and truncated,
        // so "1.0" counts as 1. Any code, type or rating not listed leaves byte 9 at 0. Under code
        // 5, types 1 and 5 share values, and so do types 2 and 4.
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

        String tBattySpec = parDecoStr(PCapacity);
        String sBattySpecHigh = tBattySpec.substring(0,2);
        String sBattySpecLow = tBattySpec.substring(2,4);
        MainActivity.SendPacket1[10] =  Byte.parseByte(sBattySpecHigh);
        MainActivity.SendPacket1[11] =  Byte.parseByte(sBattySpecLow);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // PfTimeStamp is epoch milliseconds. The fields come out in the device's default time
        // zone.
        long milleSeconds = Long.parseLong(PfTimeStamp);
        calendar.setTimeInMillis(milleSeconds);

        // Each time field is parsed as hex, turned back into a hex string and then parsed as
        // decimal. This returns the plain number, so the byte holds the value itself, not BCD.
        // Year 2024 gives "24", then 0x24, then "24", then 24 (0x18).
        String tTimeYear = String.valueOf((calendar.get(Calendar.YEAR) - 2000));
        int mTimeYear = (Integer.parseInt(tTimeYear,16));
        String sTimeYear = Integer.toHexString(mTimeYear);
        MainActivity.SendPacket1[12] = (byte) Integer.parseInt(sTimeYear);

        int tTimeMonth = (calendar.get(Calendar.MONTH) )+1;
        String tTimeMonth2 = String.valueOf(tTimeMonth);
        int tTimeMonth3 = (Integer.parseInt(tTimeMonth2,16));
        String sTimeMonth = Integer.toHexString(tTimeMonth3);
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

        MainActivity.SendPacket1[18] = (byte) 0xFF;
        MainActivity.SendPacket1[19] = (byte) 0xFF;

        StringBuffer stringBuffer = new StringBuffer();
        for(byte b : MainActivity.SendPacket1){
            // Pads values below 0x10 so every byte logs as two hex digits, e.g. 0x0A as "0a".
            if ((b & 0xFF) < 0x10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(b & 0xFF));
            stringBuffer.append(" ");
        }

        Log.e("Packet", "PrintDataSequence => Size: " + MainActivity.SendPacket1.length+ " Content: "+stringBuffer.toString());

        //-----------------------------------------------------Packet 2
        MainActivity.SendPacket2 = new byte[20];
        MainActivity.SendPacket2[0] = 34;
        // This packet is kind 3. The first packet uses 1 or 2, and the VIN packet uses 15.
        MainActivity.SendPacket2[1] = (byte) 3;

        String StarVolt = parDecoStr(PfCranVolt);
        String StarVoltHigh = StarVolt.substring(0,2);
        String StarVoltLow = StarVolt.substring(2,4);
        MainActivity.SendPacket2[2] =  Byte.parseByte(StarVoltHigh);
        MainActivity.SendPacket2[3] =  Byte.parseByte(StarVoltLow);

        // A cranking result of 4 is sent as 0, and other values pass through unchanged. The idle
        // and load results below get no such mapping.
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

        // Same 4-to-0 mapping as the cranking result.
        if (Integer.parseInt(PfRippleGood) == 4) {
            MainActivity.SendPacket2[13] = 0;
        }else {
            MainActivity.SendPacket2[13] = (byte) Integer.parseInt(PfRippleGood);
        }

        // Call ID as 4 bytes (8 hex digits) in bytes 14..17, its digit count in byte 18
        if(!"".equals(PfCallID)){
            // The decimal ID is written as lowercase hex and left-padded to 8 digits. It is then
            // split big-endian into bytes 14..17, since 14 + ii*0.5 maps ii = 0,2,4,6 to 14..17.
            // Example: "123456" is 0x1E240, giving "0001e240", bytes 00 01 E2 40, and 6 in byte
            // 18. IDs above 4294967295 need more than 8 hex digits, and only the leading 8 are
            // sent.
            String mPfCallID = Long.toHexString(Long.valueOf(PfCallID));
            if (mPfCallID.length() < 8) {
                for (int ii = mPfCallID.length(); ii < 8; ii++) {
                    mPfCallID = "0" + mPfCallID;
                }
            }
            for (int ii = 0; ii < 8; ii = ii + 2) {
                String sPfCallID = mPfCallID.substring(ii, ii + 2);
                int iPfCallID = Integer.parseInt(sPfCallID, 16);
                // Values above 0x7F wrap to negative Java bytes, but the bit pattern sent is the
                // same.
                MainActivity.SendPacket2[(int) (14 + ii * 0.5)] = (byte) Integer.parseInt(String.valueOf(iPfCallID));
            }
            MainActivity.SendPacket2[18] = (byte) PfCallID.length();
        }else {
            // An empty call ID leaves bytes 14..18 at zero. Byte 19 still gets 0xFF below.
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
        MainActivity.SendPacket3[0] = 34;
        MainActivity.SendPacket3[1] = (byte) 15;
        try {
            // The VIN is copied as ASCII from byte 2 onward. Seventeen characters fill bytes
            // 2..18, and shorter VINs leave trailing zeros. At most 18 characters fit in the
            // array.
            byte[] bytes2 = PfVINNumber.getBytes("US-ASCII");
            for (int i2 = 0; i2 < bytes2.length; i2 = i2 + 1) {
                MainActivity.SendPacket3[i2 + 2] = bytes2[i2];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This is written after the copy, so byte 19 ends as 0xFF whatever the VIN loop put there.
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

        // These are the same array objects as SendPacket1..3, not copies.
        MainActivity.LastSendPrinterData[0] = MainActivity.SendPacket1;
        MainActivity.LastSendPrinterData[1] = MainActivity.SendPacket2;
        MainActivity.LastSendPrinterData[2] = MainActivity.SendPacket3;
    }

    /**
     * Turns a reading into at least four decimal digits, which callers split into two byte-sized
     * pairs. A value containing "." is scaled by 100 and truncated, so "12.5" gives "1250" and
     * bytes 12 and 50. A value without "." is not scaled, so "5" gives "0005" and bytes 0 and 5.
     * Callers read only the first four characters, so the result should stay within 0..9999.
     */
    public String parDecoStr(String PParameter) {

        double mParameter;
        if(PParameter.contains(".")){	mParameter = Double.parseDouble(PParameter)*100;
        }else {	mParameter = Double.parseDouble(PParameter);}

        int iParameter = (int) mParameter;
        String sParameter = Integer.toString(iParameter);
        int length = sParameter.length();
        // Left-pads with zeros so substring(0,2) and substring(2,4) never run past the end for
        // small values.
        if (length < 4){
            for(int i=length;i < 4;i++){
                sParameter = "0"+sParameter;
            }
        }
        return sParameter;
    }
    /**
     * True for any connection type NetworkUtil reports other than TYPE_NOT_CONNECTED.
     */
    private boolean checkNetwork() {
        if (NetworkUtil.getConnectivityStatus(mMainActivity) != NetworkUtil.TYPE_NOT_CONNECTED) {
            return true;
        }
        return false;
    }

    public void Rebtn_print() {
        btn_PrintResult.setEnabled( true );
    }

    /**
     * Posts the stored test fields with the given address, sending MainActivity.token as a bearer
     * token. Handler message 1 goes out before the request. Every outcome then sends 2, followed
     * by 3 when the result is "1". Otherwise it sends 4, which covers a result other than "1", an
     * HTTP error and a network failure.
     */
    void sendEmail(String email) {
        mSendEmailHandler.sendEmptyMessage(1);
        RetrofitInt retrofit = RetrofitManager.getInstance().getAPI();

        TestResult result = new TestResult(email, sUUID, sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure,
                sRatingValue, sSOH, sSOC, sSocVoltage, sJobNumber, sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt,
                sAltLoadHighLow, sRippleVolt, sRippleHighLow, sChargeResult, sFaultCode, sOCV);

        Call<TestResult> call = retrofit.postEmail("Bearer "+MainActivity.token,result);
        call.enqueue(new Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                if(response.isSuccessful()){
                    Log.e(TAG, "response.isSuccessful()");

                    if(response.body().getResult().equals("1")){
                        Log.e(TAG,"onResponse: resent ok!");
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(3);
                    }
                    else{
                        Log.d(TAG,"send fail");
                        String mString = response.body().getError();
                        Log.e(TAG,"error:"+mString);
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(4);
                    }

                }else{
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
     * Captures the whole window from the decor view's drawing cache. It then crops off everything
     * above the content area, using the content view's top as the status bar height. The view
     * argument is used only to switch its drawing cache off afterwards.
     */
    public Bitmap screenShot(View view){
        View mView = getActivity().getWindow().getDecorView().getRootView();
        mView.setDrawingCacheEnabled(true);
        Bitmap bitmap = mView.getDrawingCache();
        //获取状态栏高度
        int statusBarHeight = getActivity().getWindow().findViewById(android.R.id.content).getTop();

        //去掉标题栏
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight, null, true);
        view.setDrawingCacheEnabled(false);
        return bitmap2;
    }

    /**
     * Writes the bitmap as a PNG to a fixed file under Pictures on external storage, overwriting
     * any earlier one. The stream is closed before sendMail so the shared file is complete. On an
     * I/O error the error is only logged and no mail is started.
     */
    public void saveBitmap(Bitmap mBitmap) {
        String testRecord =  Environment.getExternalStorageDirectory() + File.separator + "Pictures/Test Record.png";
        File testRecordFile = new File(testRecord);
        try {
            FileOutputStream fos = new FileOutputStream(testRecordFile);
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
     * Opens a chooser to send the saved PNG. The subject carries a 12-hour timestamp, and the body
     * carries the call ID and VIN shown on screen.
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
     * Shares the on-screen results as plain text instead of an image. They are grouped under
     * tv_BT_Title, tv_ST_Title and tv_SS_Title, and each line pairs a title label with its value.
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

        mailIntent.setType("text/plain");
        startActivity(Intent.createChooser(mailIntent, "Send mail by:"));
    }



}
