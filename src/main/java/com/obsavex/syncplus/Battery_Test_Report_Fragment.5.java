package com.obsavex.syncplus;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
* Displays the battery SOH, SOC, test time, etc. Also displays the retest, email, print and      *
* toolbox buttons of the battery report screen.                                                  */
public class Battery_Test_Report_Fragment extends BaseFragment {

    protected Button btn_EmailResult;
    protected Button btn_OpenToolbox;
    protected Button ibtn_RetestBattery;

    /**
     * Static, so the one reference is shared by every instance of this fragment.
     */
    public static ImageButton btn_PrintResult;

    /**
     * Sized from the job title template view; tvJobNumber holds the number.
     */
    private TextView tv_JobNumber;
    private TextView tvJobNumber;
    /**
     * Sized from the VIN title template view; tvVinNumber holds the number.
     */
    private TextView tv_VinNumber;
    private TextView tvVinNumber;
    private TextView tvTestTime;
    private TextView tvSOC_Percentage;
    private TextView tvSOC_PercentageTitle;
    /**
     * Sized from the tv_soc template view.
     */
    private TextView tvSOC_Value_Title;
    private TextView tvSOC_Value;
    private TextView tvBatteryTypeTitle;
    private TextView tvBatteryType;
    private TextView tvSetCapacityTitle;
    private TextView tvSetCapacity;
    /**
     * Sized from the tv_measure_title template view; tvMeasure holds the value.
     */
    private TextView tvMeasureTittle;
    private TextView tvMeasure;

    private ImageView ivClockIcon;
    private ImageView ivBlueToothIcon;

    /**
     * Passed to pxToDp during scaling, so it must be set before ScreenAutoScale_Land runs.
     */
    private MainActivity mMainActivity;
    private LinearLayout ll_MeasureRow;

    /**
     * Takes the landscape template's layout params unscaled.
     */
    private LinearLayout LL_SOC_Area;
    private LinearLayout LL_Combine_Report_Title_Screen_area;

    private LinearLayout LL_Voltage_Area;

    private LinearLayout LL_BatteryTypeArea;
    private LinearLayout LL_SetCapacityArea;

    private LinearLayout LL_RotateArea_Port;

    private LinearLayout LL_RetestButtonArea_Port;


    /**
     * Shown only when the portrait rotate area is hidden.
     */
    private LinearLayout LL_RotateArea_Land;
    private LinearLayout LL_RetestButtonArea_Land;

    /**
     * Shown only when LL_Combine_Report_Title_Screen_area is hidden.
     */
    private LinearLayout LL_Combine_Report_Title_Screen_area_Land;

    private TextView tvSOH_Percentage_Title;
    private TextView tvSOH_Percentage;
    private TextView tvUUID;
    private TextView tvTestResult;
    private TextView tvTestResultComment;
    private TextView tvTalkingPoint;

    /**
     * Template views inflated by ScreenAutoScale_Land. They are replaced on each call and only
     * read.
     */
    private View PortView;
    private View LandView;

    /**
     * Switches the report to its landscape arrangement and scales text sizes, margins, padding and
     * view sizes by MainActivity.mAutoScalePCT_Width_Port. It must run while the fragment is
     * attached and after every field below is bound, because getActivity() and each field are used
     * with no null check.
     */
    private void ScreenAutoScale_Land() {

        // Both layouts are inflated fresh on each call and never attached. They serve only as
        // templates for sizes, margins and padding. Every scaled value starts from the template
        // rather than from the live view, so calling this again gives the same result instead of
        // compounding the factor.
        PortView = (View) getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report, null);
        LandView  = (View) getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report_land, null);
        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for the rotate areas
        LL_RotateArea_Port.setVisibility(View.GONE);

        LL_RotateArea_Land.setVisibility(View.VISIBLE);



        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ll_bt_report_screen_soc_area
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_bt_report_screen_soc_area).getLayoutParams();
        // The cast above requires the template view's parent to be a LinearLayout, or it throws
        // ClassCastException. The SOC area takes the landscape template's params as they are,
        // unscaled. The params object itself moves from the template view to the live view.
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

        // The retest areas are an exclusive pair like the rotate areas: the landscape buttons
        // replace the portrait ones.
        LL_RetestButtonArea_Land.setVisibility(View.VISIBLE);



        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for ct_tv_job_title
        ///////////////////////////////////////////////////////////////////////////////////////////
        float f = MainActivity.pxToDp( ((TextView)LandView.findViewById(R.id.ct_tv_job_title_land)).getTextSize(), mMainActivity);
        // getTextSize returns pixels, and the value from pxToDp is scaled and set back in dip
        // units. For example, f = 20 with a factor of 0.8 gives 16 dip. The same width factor is
        // used for every view in this method, text and layout alike.
        tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_job_title_land).getLayoutParams();
        // Margins are in pixels and the int cast truncates, so a 15 px margin at a factor of 0.9
        // becomes 13, not 14.
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobNumber.setLayoutParams(llp);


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
        tv_VinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_vin_title_land).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinNumber.setLayoutParams(llp);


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
        // Width and height are multiplied as stored, so the template must give this icon a fixed
        // size. The special negative size constants would not stay the same constants after
        // scaling.
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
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
        // This block reads from the portrait template. Every id looked up in PortView must exist
        // in bt_sst_report, or findViewById returns null and the call on it throws.
        tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_soh_title).getLayoutParams();
        llp.leftMargin = (int)(llp.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSOH_Percentage_Title.setLayoutParams(llp);


        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_soh_percentage
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.tv_soh_percentage)).getTextSize(), mMainActivity);
        // Only the text size is scaled here. The live view keeps whatever layout params it already
        // has.
        tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for tv_test_result_uuid_land
        ///////////////////////////////////////////////////////////////////////////////////////////
        f = MainActivity.pxToDp( ((TextView)PortView.findViewById(R.id.tv_test_result_uuid_land)).getTextSize(), mMainActivity);
        // Like the SOH percentage, the UUID text is scaled from the portrait template with no
        // margin change.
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
        // Only the right and bottom margins are scaled here. The left margin comes over from the
        // template unchanged.
        llp.rightMargin = (int)(llp.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        llp.bottomMargin = (int)(llp.bottomMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestResultComment.setLayoutParams(llp);
        // Each padding side is read from the template and scaled separately, so repeated calls
        // start from the same values.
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
        // Template views are read as TextView. Button derives from TextView, so getTextSize
        // applies.
        ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_retest_battery_land).getLayoutParams();
        // Button width and height must be fixed sizes in the template for the multiplication to
        // mean anything.
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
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
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (f * MainActivity.mAutoScalePCT_Width_Port));

        llp = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_open_toolbox_land).getLayoutParams();
        // Only height and width are scaled. The template's margins pass through unchanged.
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(llp);



        ///////////////////////////////////////////////////////////////////////////////////////////
        // Below is for btn_print_result_land
        ///////////////////////////////////////////////////////////////////////////////////////////


        llp = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_print_result_land).getLayoutParams();
        // The print button takes its size from the portrait template but is not given a scaled
        // text size, because it shows an image.
        llp.width = (int)(llp.width * MainActivity.mAutoScalePCT_Width_Port);
        llp.height = (int)(llp.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_PrintResult.setLayoutParams(llp);
        // The image is set again on every call, replacing any drawable the button held.
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));




        // Only one of the two combined title areas is visible at a time; this shows the landscape
        // one.
        LL_Combine_Report_Title_Screen_area.setVisibility(View.GONE);
        LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.VISIBLE);


    }
}
