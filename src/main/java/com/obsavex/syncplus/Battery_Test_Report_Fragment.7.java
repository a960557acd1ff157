package com.obsavex.syncplus;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Battery_Test_Report_Fragment extends BaseFragment {
    private TextView tvJobNumber, tvTestResult, tvSOH_Percentage, tvSOH_Percentage_Title, tvSOC_Value,
            tvSOC_Value_Title, tvBatteryType, tvSetCapacity, tvMeasure, tvTestResultComment, tvUUID,
            tvVinNumber, tvBatteryTypeTitle, tvSetCapacityTitle, tvMeasureTittle, tvSOC_Percentage, tvSOC_PercentageTitle;
    private DppScan dppScan;
    private CitizenScan citizenScan;
    String sRatingValue, sBatteryType, sSetCapacity, sMeasure, sSOH, sSOC, sUUID, sTestResult, sJobNumber,
            sVinNumber, sSocVoltage, sOCV, sTimeCloud, sTestType;
    public static ImageButton btn_PrintResult;
    private MainActivity mMainActivity;
    private String TAG = "Battery_Test_Report_Fragment";

    Handler mSendEmailHandler;

    /**
     * Handler message 1 is sent before the request. Message 2 then always follows, with 3 on
     * success or 4 on any failure.
     */
    void sendEmail(String mailTo) {
        mSendEmailHandler.sendEmptyMessage(1);
        RetrofitInt service = RetrofitManager.getInstance().getAPI();
        TestResult res = new TestResult(mailTo, sUUID, sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure,
                sRatingValue, sSOH, sSOC, sSocVoltage, sJobNumber, sVinNumber, sTimeCloud, sOCV);

        // The server call carries MainActivity.token as a Bearer credential.
        service.postEmail("Bearer " + MainActivity.token, res)
                .enqueue(new Callback<TestResult>() {
                    @Override
                    public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                        if (response.isSuccessful()) {
                            Log.e(TAG, "response.isSuccessful()");
                            Log.e(TAG, response.body().getResult());
                            // A 2xx response still counts as a failure unless the body's result is
                            // exactly "1".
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
     * Captures the whole decor view, not the view passed in; the argument is only used to turn its
     * drawing cache off. The top of the content view gives the height to crop. For example, a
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
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void saveBitmap(Bitmap bitmap) {
        String fileName;
        // The name is fixed, so each save overwrites the previous image.
        fileName = Environment.getExternalStorageDirectory() + File.separator + "Pictures/" + "Test Record" + ".png";
        File mfile = new File(fileName);
        try {
            FileOutputStream mfileOutputStream = new FileOutputStream(mfile);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, mfileOutputStream);
            mfileOutputStream.flush();
            mfileOutputStream.close();
            // The mail is started only after the stream is flushed and closed, so the attached
            // file is complete. If writing fails, no mail is sent.
            sendMail(mfile, fileName);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    public void sendMail(File imageFile, String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // hh is a 12-hour clock, so aa is needed to tell AM from PM. Locale.US keeps the AM/PM
        // text and the digits independent of the device language.
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.test_record) + "-" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US).format(new Date()));
        intent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.mail_content) + "\nCall ID: " + tvJobNumber.getText() + "\n" + getString(R.string.vin) + tvVinNumber.getText());// 正文
        intent.setType("image/png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {//7.0以后使用FileProvider
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mMainActivity,
                    mMainActivity.getApplicationContext().getPackageName() + ".provider", imageFile);//按照清单文件中的权限名称和要使用本类的包名
        } else {
            uri = Uri.parse("file://" + fileName);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Send mail by:"));

        // This runs right after the chooser is started. The entries are deleted only when this
        // path is a directory; a plain file at this path is left in place.
        File file2 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/" + "Test Record" + ".png");
        if (file2.isDirectory()) {//判断是否是目录
            String[] files = file2.list();//声明目录下所有的文件 files[];
            for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                File file3 = new File(file2, files[i]);//把每个文件用这个方法进行声明
                file3.delete();
            }
        }
    }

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

    public void Rebtn_print() {
        btn_PrintResult.setEnabled(true);
    }

    private void transPrintDataSequence(String TestType,
                                        String SOC_voltage, String SOC_percentage, String CCA,
                                        String SOH_percentage, String TestResult,
                                        String vBatteryType, String vBatteryPerformance, String vUserSettingRated) {
        // A new 19-byte packet replaces the shared one on each call. Index 0 is never written
        // here, so it stays 0.
        MainActivity.SendPacket1 = new byte[19];
        int iTestType = Integer.parseInt(TestType);
        // Only test types 0 and 3 set index 1; any other type leaves it at 0.
        switch (iTestType) {
            case 0:
                MainActivity.SendPacket1[1] = 1;
                break;
            case 3:
                MainActivity.SendPacket1[1] = 2;
                break;
        }
        int j;
        String tempBatteryVol;
        //進行解析並merge到  後面封包 拿去打印
        //TestType Battery Voltage
        tempBatteryVol = SOC_voltage;
        // The voltage is scaled by 100 and split into four ASCII digits (48 is '0'). For example,
        // 12.63 gives 1263, so m=1, n=2, k=6 and the last digit is 3, sent as '1','2','6','3'. The
        // cast truncates, and the field holds values up to 9999 only, which means voltages below
        // 100.00.
        j = (int) (Double.parseDouble(tempBatteryVol) * 100);
        int m = j / 1000;
        int n = (j - m * 1000) / 100;
        int k = (j - 1000 * m - 100 * n) / 10;
        MainActivity.SendPacket1[2] = (byte) (m + 48);               //Battery Voltage 1st
        MainActivity.SendPacket1[3] = (byte) (n + 48);             //Battery Voltage 2nd
        MainActivity.SendPacket1[4] = (byte) (k + 48);             //Battery Voltage 3rd
        MainActivity.SendPacket1[5] = (byte) (j - 1000 * m - 100 * n - 10 * k + 48);             //Battery Voltage 4th
        // Byte.parseByte accepts only whole numbers from -128 to 127. A decimal or out-of-range
        // string throws NumberFormatException, and the packet is then only partly filled.
        MainActivity.SendPacket1[6] = Byte.parseByte(SOC_percentage);   //SOC/LOAD%
        //TestType CCA
        tempBatteryVol = CCA;
        // CCA is split the same way but without scaling. For example, 650 gives m=0, n=6, k=5 and
        // last digit 0, sent as '0','6','5','0'. Any fraction is dropped by the cast.
        j = (int) Double.parseDouble(tempBatteryVol);
        m = j / 1000;
        n = (j - m * 1000) / 100;
        k = (j - 1000 * m - 100 * n) / 10;
        MainActivity.SendPacket1[7] = (byte) (m + 48);               //CCA 1st
        MainActivity.SendPacket1[8] = (byte) (n + 48);               //CCA 2nd
        MainActivity.SendPacket1[9] = (byte) (k + 48);               //CCA 3rd
        MainActivity.SendPacket1[10] = (byte) (j - 1000 * m - 100 * n - 10 * k + 48);  //CCA 4th
        // SOH and the test result are stored as raw byte values, not ASCII digits, and follow the
        // same parseByte limits.
        byte soh = Byte.parseByte(SOH_percentage);
        MainActivity.SendPacket1[11] = soh;
        byte testResult = Byte.parseByte(TestResult);
        MainActivity.SendPacket1[12] = testResult;
        //封裝TestType結果 Index 13 封包裡
        int type = (int) Double.parseDouble(vBatteryType);//Battery Type
        int brand = (int) Double.parseDouble(vBatteryPerformance);
        // Index 13 depends on test type, battery type and performance together. Test types 0 and 2
        // share one table, and every other test type uses the default table. Any combination not
        // listed leaves index 13 at 0.
        switch (iTestType) {
            case 0:
            case 2:
                switch (type) {
                    case 0:
                        switch (brand) {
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
        tempBatteryVol = vUserSettingRated;
        // The rated value uses the same four ASCII digit layout as CCA and fills indices 14 to 17.
        j = (int) Double.parseDouble(tempBatteryVol);
        m = j / 1000;
        n = (j - m * 1000) / 100;
        k = (j - 1000 * m - 100 * n) / 10;
        MainActivity.SendPacket1[14] = (byte) (m + 48);               //Rated 1st
        MainActivity.SendPacket1[15] = (byte) (n + 48);               //Rated 2nd
        MainActivity.SendPacket1[16] = (byte) (k + 48);               //Rated 3rd
        MainActivity.SendPacket1[17] = (byte) (j - 1000 * m - 100 * n - 10 * k + 48);  //Rated 4th

        // The last byte of the packet is always 0xff.
        MainActivity.SendPacket1[18] = (byte) 0xff;

        StringBuffer sBuffer = new StringBuffer();
        for (byte b : MainActivity.SendPacket1) {
            int value = b & 0xff;
            // Pads single-digit hex so each byte logs as two characters, for example 0x0c as "0c".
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
     * Maps 0 to 9 to their ASCII digit codes. Any other number, including negatives and 10 or
     * more, returns 0x00.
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

    void CitizenConnectMsg() {
        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        new CitizenConnectThread().start();
    }

    void DppConnectMsg(final String macAddress) {
        // Reuses the dialog that is already showing instead of stacking a second one.
        if (mMainActivity.aCustomProgressDialog.isShowing()) {//已有弹框
            mMainActivity.tv_CustomProgressDialogContent.setText(getString(R.string.printer_connecting));
        } else {
            mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        }
        new DppConnectThread(macAddress).start();
    }

    public void reSetUI() {
        SetView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the activity flag and stops any printer scan still running, so it does not
        // outlive this fragment.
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
}
