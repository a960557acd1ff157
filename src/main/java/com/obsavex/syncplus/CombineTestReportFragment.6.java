package com.obsavex.syncplus;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CombineTestReportFragment extends BaseFragment {
    private String TAG = "CombineTestReportFragment";
    private MainActivity mMainActivity;
    private CombineTestReportFragment.CallbackInterface mCallback;

    private TextView tvTestResult, tvBatteryType, tvSetCapacityTitle, tvSetCapacity, tvJobNumber, tvVinNumber, tvTestTime, tvMeasure;
    private TextView tvSOH_Percentage, tvSOC_Percentage, tvSOC_Value;
    private TextView crankingVoltTextview, setCranlingVoltHighLow, altIdleVoltTextview, altIdlePassOrFail;
    private TextView rippleVoltTextview, rippleVoltHighLow, altLoadVoltTextview, altLoadPassOrFail;
    private TextView tv_BT_Title, tv_cmbt_bt_uuid, tv_ss_result, tv_ss_code;

    private ImageView  ivBlueToothIcon;

    protected Button btn_OpenToolbox, ibtn_RetestBattery;

    String sAltLoadVolt, sAltLoadHighLow, sCrankingVolt, sCrankingHighLow, sChargeResult;
    String sAltIdleVolt, sAltIdleHighLow, sRippleVolt, sRippleHighLow, sFaultCode;
    String sBatteryType, sTestType, sTestResult, sJobNumber, sVinNumber, sMeasure;
    String sSetCapacity,sRatingValue, sSOH, sSOC, sOCV, sSocVoltage, sTime, sTimeCloud;
    String sUUID, sClubId, sStationId, sHybrid;

    int iRecordId, iTestResultCode;

    private String[] queryRecord = null;



    /**
     * Fills the combined test report from one stored record row. Entries 0, 1, 2, 7, 12, 14, 16,
     * 18 and 22 are parsed as numbers, so a null or non-numeric value there throws
     * NumberFormatException.
     */
    public void ShowCombineTestReport(String[] mQueryRecord, final String showReportMode){
        String packetRawData = null;
        sUUID = mQueryRecord[38];
        tv_cmbt_bt_uuid.setText("UUID:" + sUUID);
        iRecordId = Integer.parseInt(mQueryRecord[0]);
        int testType = Integer.valueOf(mQueryRecord[1]);
        int testResultCode = Integer.valueOf(mQueryRecord[2]);
        iTestResultCode = testResultCode;
        int batteryTypeCode;
        if( mQueryRecord[3] != null ) {
            batteryTypeCode = Integer.valueOf(mQueryRecord[3]);
        } else {
            // 999 matches no battery type case, so a missing type shows as empty text on a red
            // background.
            batteryTypeCode = 999;
        }
        sSetCapacity = mQueryRecord[5];
        sMeasure = mQueryRecord[6];
        String ratingCode = mQueryRecord[7];
        sSOH = mQueryRecord[8];
        sSOC = mQueryRecord[9];
        sSocVoltage = mQueryRecord[10];
        sCrankingVolt = mQueryRecord[11];
        String crankingCode = mQueryRecord[12];
        sAltIdleVolt = mQueryRecord[13];
        String altIdleCode = mQueryRecord[14];
        sRippleVolt = mQueryRecord[15];
        String rippleCode = mQueryRecord[16];
        sAltLoadVolt = mQueryRecord[17];
        String altLoadCode = mQueryRecord[18];
        packetRawData = mQueryRecord[19];
        sJobNumber = mQueryRecord[20];
        sVinNumber = mQueryRecord[21];
        String testTime = mQueryRecord[22];
        String chargeResultCode = mQueryRecord[33];
        String faultCodeValue = mQueryRecord[34];
        // Club, station and OCV are taken from the stored record field
        sClubId = queryRecord[29];
        sStationId = queryRecord[30];
        // Always "NO" for this report type.
        sHybrid = "NO";
        sOCV = queryRecord[40];

        // 5 means battery test. Every other value is treated as start-stop, which accepts only
        // battery codes 4 and 5.
        if( testType == 5 ) {
            sTestType = getString(R.string.battery_test);
        } else {
            sTestType = getString(R.string.start_stop_test);
        }

        tv_BT_Title.setText(sTestType);

        int colorID;
        // Codes not listed, 6 included, leave sTestResult as it was from the previous call and
        // only turn the colour red, because the field is not reset first.
        switch (testResultCode) {
            case 1:
                sTestResult = getString(R.string.good_and_pass);
                colorID = R.color.color_green;
                break;
            case 2:
                sTestResult = getString(R.string.good_and_recharge);
                colorID = R.color.color_green;
                break;
            case 3:
                sTestResult = getString(R.string.recharge_and_retest);
                colorID = R.color.color_orange;
                break;
            case 4:
                sTestResult = getString(R.string.bad_and_replace);
                colorID = R.color.color_red;
                break;
            case 5:
                sTestResult = getString(R.string.bad_cell_replace);
                colorID = R.color.color_red;
                break;
            case 7:
                sTestResult = getString(R.string.caution);
                colorID = R.color.color_red;
                break;

            default:
                colorID = R.color.color_red;
                break;
        }
        tvTestResult.setText(sTestResult);
        tvTestResult.setTextColor(getResources().getColor(colorID));

        sBatteryType = null;
        if( testType == 5 ) {
            switch (batteryTypeCode) {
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
                default:
                    sBatteryType = "";
                    tvBatteryType.setBackgroundColor(getResources().getColor(R.color.color_red));
                    break;
            }
        } else {
            switch ( batteryTypeCode ) {
                case 4:
                    sBatteryType = getString(R.string.battery_type_ss_agm);
                    break;
                case 5:
                    sBatteryType = getString(R.string.battery_type_ss_efb);
                    break;
                default:
                    sBatteryType = "";
                    tvBatteryType.setBackgroundColor(getResources().getColor(R.color.color_red));
                    break;
            }
        }
        tvBatteryType.setText(sBatteryType);

        sRatingValue = null;
        // Codes outside 0 to 3 leave sRatingValue null, and the concatenations below then show the
        // text "null" after the capacity and measure values.
        switch ( Integer.valueOf(ratingCode) ){
            case 0:
                sRatingValue = getString(R.string.rating_en);
                break;

            case 1:
                sRatingValue =getString(R.string.rating_din);
                break;

            case 2:
                sRatingValue =getString(R.string.rating_sae);
                break;

            case 3:
                sRatingValue =getString(R.string.rating_iec);
                break;
        }

        tvSetCapacityTitle.setText(getString(R.string.set_capacity));
        tvSetCapacity.setText(sSetCapacity + " " + sRatingValue);
        tvMeasure.setText(sMeasure + " " + sRatingValue);
        tvSOH_Percentage.setText(sSOH + "%");
        tvSOC_Percentage.setText(sSOC + "%");
        tvSOC_Value.setText(sSocVoltage + " V");
        tvJobNumber.setText(sJobNumber);
        tvVinNumber.setText(sVinNumber);

        // The " V" unit is added only when a reading exists, so a missing value gets no unit.
        if( sCrankingVolt != null) {
            crankingVoltTextview.setText(sCrankingVolt + " V");
        } else {
            crankingVoltTextview.setText(sCrankingVolt);
        }

        // Codes 3 and above 4 match no case, so the label and sCrankingHighLow keep whatever they
        // held before.
        switch (Integer.valueOf(crankingCode)){
            case 1:
                sCrankingHighLow = getString(R.string.low);
                setCranlingVoltHighLow.setText(getString(R.string.low));
                setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
                break;

            case 2:
                sCrankingHighLow = "NORMAL";
                setCranlingVoltHighLow.setText("NORMAL");
                setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 4:
                sCrankingHighLow = "NO DETECTED";
                setCranlingVoltHighLow.setText("NO DETECTED");
                setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default: break;
        }

        if( sAltIdleVolt != null){
            altIdleVoltTextview.setText(sAltIdleVolt + " V");
        } else {
            altIdleVoltTextview.setText(sAltIdleVolt);
        }

        switch (Integer.valueOf(altIdleCode)){
            case 1:
                sAltIdleHighLow = getString(R.string.low);
                altIdlePassOrFail.setText(getString(R.string.low));
                altIdlePassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            case 2:
                sAltIdleHighLow = "NORMAL";
                altIdlePassOrFail.setText("NORMAL");
                altIdlePassOrFail.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 3:
                sAltIdleHighLow = getString(R.string.high);
                altIdlePassOrFail.setText(getString(R.string.high));
                altIdlePassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default:break;
        }

        if( sRippleVolt != null) {
            rippleVoltTextview.setText(sRippleVolt + " V");
        } else {
            rippleVoltTextview.setText(sRippleVolt);
        }

        // There is no default case here, so code 1 and unknown codes keep the previous ripple
        // label.
        switch (Integer.valueOf(rippleCode)) {
            case 2 : {
                sRippleHighLow = "NORMAL";
                rippleVoltHighLow.setText("NORMAL");
                rippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
                break;
            }
            case 3 : {
                sRippleHighLow = getString(R.string.high);
                rippleVoltHighLow.setText(getString(R.string.high));
                rippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
                break;
            }
            case 4 : {
                sRippleHighLow = "NO DETECTED";
                rippleVoltHighLow.setText("NO DETECTED");
                rippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
                break;
            }
        }

        if( sAltLoadVolt != null ) {
            altLoadVoltTextview.setText(sAltLoadVolt + " V");
        } else {
            altLoadVoltTextview.setText(sAltLoadVolt);
        }

        switch (Integer.valueOf(altLoadCode)){
            case 1:
                sAltLoadHighLow = getString(R.string.low);
                altLoadPassOrFail.setText(getString(R.string.low));
                altLoadPassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            case 2:
                sAltLoadHighLow = "NORMAL";
                altLoadPassOrFail.setText("NORMAL");
                altLoadPassOrFail.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 3:
                sAltLoadHighLow = getString(R.string.high);
                altLoadPassOrFail.setText(getString(R.string.high));
                altLoadPassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default:break;
        }

        // This logs the value left from the previous call, before it is recomputed below.
        Log.i(TAG, "sChargeResult:" + sChargeResult);
        // A null code leaves tv_ss_result untouched. An empty code shows "N/A", and an unknown
        // number reuses the previous sChargeResult.
        if( chargeResultCode != null ){
            if( chargeResultCode.isEmpty() ) {
                sChargeResult = "N/A";
            } else {
                switch(Integer.valueOf(Integer.valueOf(chargeResultCode))){
                    case 0:
                        sChargeResult = "REJECT";
                        break;
                    case 1:
                        sChargeResult = "ACCEPT";
                        break;
                    case 2:
                        sChargeResult = "N/A";
                        break;
                    default:break;
                }
            }
            tv_ss_result.setText(sChargeResult);
        }

        Log.i(TAG, "sFaultCode:" + sFaultCode);
        if( faultCodeValue != null ) {
            if( faultCodeValue.isEmpty() ) {
                sFaultCode = "N/A";
            } else {
                // Indexes 0 to 5 map to fault labels. Any other number keeps the previous
                // sFaultCode.
                switch (Integer.valueOf(Integer.valueOf(faultCodeValue))) {
                    case 0:
                        sFaultCode = "F16";
                        break;
                    case 1:
                        sFaultCode = "F11";
                        break;
                    case 2:
                        sFaultCode = "F9";
                        break;
                    case 3:
                        sFaultCode = "F4";
                        break;
                    case 4:
                        sFaultCode = "OTHER";
                        break;
                    case 5:
                        sFaultCode = "N/A";
                        break;
                    default:break;
                }
            }
            tv_ss_code.setText(sFaultCode);
        }

        // hh and aa give a 12-hour clock with an AM/PM marker. Locale.US keeps the marker in
        // English whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        Calendar c = Calendar.getInstance();
        // testTime holds epoch milliseconds as text. A null or non-numeric value throws here.
        c.setTimeInMillis(Long.parseLong(testTime));

        String temp = format.format(c.getTime());
        // The formatted text splits on spaces into date, time and marker. For example "…-dd
        // 03:15:42 PM" becomes "…-dd | 03:15:42 PM".
        String[] arrStr = temp.split(" ");

        String sDateAndTime = arrStr[0] + " | " + arrStr[1];
        // This appends every token after the time, normally just the AM/PM marker.
        for(int i = 2; i < arrStr.length; i++) {
            sDateAndTime = sDateAndTime + " " + arrStr[i];
        }
        sTime = sDateAndTime;
        tvTestTime.setText(sDateAndTime);
        // The cloud time is formatted separately from the same milliseconds, so it does not depend
        // on the display format above.
        sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(testTime));

        // On the report page the icon and both buttons are hidden. Otherwise only the icon is made
        // visible, and the buttons keep their current visibility.
        if(mCallback.getReportShowingPage()) {
            ivBlueToothIcon.setVisibility(View.GONE);
            ibtn_RetestBattery.setVisibility(View.GONE);
            btn_OpenToolbox.setVisibility(View.GONE);
        } else {
            ivBlueToothIcon.setVisibility(View.VISIBLE);
        }
    }

}
