package com.obsavex.syncplus;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a battery test report. Portrait and landscape areas sit in the same live layout. Scaling
 * picks which ones are visible and resizes text, margins, paddings and icons from a reference
 * inflation of R.layout.bt_sst_report.
 */
public class Battery_Test_Report_Fragment extends BaseFragment {

    private MainActivity mMainActivity;
    private LinearLayout ll_MeasureRow;
    /**
     * Reference copy of the portrait layout, inflated again on every scaling pass and not attached
     * to the screen here. Only its sizes, margins and paddings are read. Its layout params objects
     * are handed straight to the live views and then changed, so a reused copy would scale
     * already-scaled values a second time. It must stay freshly inflated per pass.
     */
    private View PortView;

    private LinearLayout LL_SOC_Area;
    private LinearLayout LL_Voltage_Area;
    private LinearLayout LL_BatteryTypeArea;
    private LinearLayout LL_SetCapacityArea;

    private TextView tv_JobNumber;
    private TextView tv_VinNumber;
    private TextView tvJobNumber;
    private TextView tvVinNumber;
    private TextView tvTestTime;
    private TextView tvTestResultComment;
    private TextView tvTalkingPoint;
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
    private TextView tvUUID;
    private TextView tvTestResult;

    protected Button ibtn_RetestBattery;
    protected Button btn_EmailResult;
    protected Button btn_OpenToolbox;
    /**
     * Static, so one reference is shared by all instances of this fragment; each scaling pass sets
     * the size and icon of whatever button it currently points to.
     */
    public static ImageButton btn_PrintResult;
    private ImageView ivClockIcon;
    private ImageView ivBlueToothIcon;

    private LinearLayout LL_RetestButtonArea_Port;
    private LinearLayout LL_RetestButtonArea_Land;

    private LinearLayout LL_RotateArea_Port;
    private LinearLayout LL_RotateArea_Land;

    private LinearLayout LL_Combine_Report_Title_Screen_area_Land;
    private LinearLayout LL_Combine_Report_Title_Screen_area;

    // Scales the report views by the portrait width factor, using the portrait layout's sizes as reference
    private void ScreenAutoScale_Port() {
        //AutoScale 直立
        PortView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report, null);
        // PortView has just been inflated with no parent, so every value read from it is the
        // unscaled one from the layout file, whatever earlier passes did. getActivity() must not
        // return null here, so the fragment has to be attached when this runs.
        LL_RotateArea_Port.setVisibility(View.VISIBLE);
        LL_RotateArea_Land.setVisibility(View.GONE);

        //----Auto scale Layout
        LinearLayout.LayoutParams curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_bt_report_screen_soc_area).getLayoutParams();
        // The area rows take the portrait layout's params unchanged; their sizes are not
        // multiplied by the scale factor. Each reference view's parent must be a LinearLayout, or
        // the cast throws ClassCastException.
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
        // getTextSize() returns pixels, while setTextSize here is given COMPLEX_UNIT_DIP, so
        // pxToDp has to turn the one into the other. For example, 32 px on a density-2 screen is
        // 16 dip, and a factor of 0.9 then gives the live view 14.4 dip. mAutoScalePCT_Width_Port
        // is applied as a plain multiplier, so 1.0 leaves every size as the layout file gives it.
        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_job_title)).getTextSize(),mMainActivity);
        tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_title).getLayoutParams();
        // After setLayoutParams the live view and the reference view share this same params
        // object; no values are copied. Margins are cast to int, which truncates, so a 15 px
        // margin times 0.9 gives 13.5 and becomes 13.
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobNumber.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_job_number)).getTextSize(),mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_number).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_vin_title)).getTextSize(),mMainActivity);
        tv_VinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_title).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinNumber.setLayoutParams(curr_LL_LayoutParams);

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_vin_number)).getTextSize(),mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_number).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(curr_LL_LayoutParams);

        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_clock_icon).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        // Width and height are multiplied as stored. This only resizes fixed pixel sizes from the
        // layout; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative constants and would be
        // multiplied too, e.g. -2 times 0.4 truncates to 0.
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
        // Value views only get a new text size; their margins and params stay as they are in the
        // live layout.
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
        // Padding is read from the reference view, not the live one, so repeated passes start from
        // the layout values and do not compound. Each side is truncated to int like the margins.
        tvTestResultComment.setPadding((int) (PortView.findViewById(R.id.tv_battery_test_result_comment).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment).getPaddingRight() * MainActivity.mAutoScalePCT_Width_Port),
                (int) (PortView.findViewById(R.id.tv_battery_test_result_comment).getPaddingBottom() * MainActivity.mAutoScalePCT_Width_Port));

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_test_result_talking_point)).getTextSize(),mMainActivity);
        tvTalkingPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_battery_test_result_talking_point).getLayoutParams();
        curr_LL_LayoutParams.leftMargin = (int) (curr_LL_LayoutParams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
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

        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_retest_battery)).getTextSize(),mMainActivity);
        ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_retest_battery).getLayoutParams();
        // Buttons get width and height scaled but no margin. The fixed-size rule for the icons
        // applies here as well.
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_RetestBattery.setLayoutParams(curr_LL_LayoutParams);


        curr_textSize = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_email_result)).getTextSize(),mMainActivity);
        btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_email_result).getLayoutParams();
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_EmailResult.setLayoutParams(curr_LL_LayoutParams);

        // Button extends TextView, so this cast reads the same text size the TextView casts above
        // would.
        curr_textSize = MainActivity.pxToDp(((Button) PortView.findViewById(R.id.btn_open_toolbox)).getTextSize(),mMainActivity);
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (curr_textSize * MainActivity.mAutoScalePCT_Width_Port));
        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_open_toolbox).getLayoutParams();
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(curr_LL_LayoutParams);

        curr_LL_LayoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_print_result).getLayoutParams();
        curr_LL_LayoutParams.width = (int) (curr_LL_LayoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        curr_LL_LayoutParams.height = (int) (curr_LL_LayoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_PrintResult.setLayoutParams(curr_LL_LayoutParams);
        // The print icon is set again on every portrait pass, not only once when the view is
        // created.
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));


        // Portrait and landscape title areas both exist in the live layout and only one is shown
        // at a time. Here the portrait one is shown, matching the retest-button and rotate areas
        // above.
        LL_Combine_Report_Title_Screen_area.setVisibility(View.VISIBLE);
        LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.GONE);
    }
}
