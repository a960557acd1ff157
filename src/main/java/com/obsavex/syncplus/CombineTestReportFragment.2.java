package com.obsavex.syncplus;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Report screen for a combined test. Fields hold view references filled by GetEveryElement, so
 * they are null until it runs and must be looked up again whenever the layout is inflated anew.
 */
public class CombineTestReportFragment extends BaseFragment {

    private TextView tvBatteryTypeTitle;
    private TextView tvBatteryType;
    private TextView tvSetCapacityTitle;
    private TextView tvSetCapacity;
    private TextView setCranlingVoltHighLow;
    private TextView altIdlePassOrFail;
    private TextView altLoadPassOrFail;
    private TextView rippleVoltHighLow;
    private TextView tvSOC_Value_Title;
    private TextView tvSOC_Value;
    protected Button ibtn_RetestBattery;
    protected Button btn_OpenToolbox;
    private ImageButton btn_PrintResult;

    protected Button btn_EmailResult;

    private LinearLayout ll_cmbt_bt_title;
    private LinearLayout ll_cmbt_bt_title_land;
    private LinearLayout LL_Combine_Report_Screen_Area_Port;
    private LinearLayout LL_Combine_Report_Screen_Area_Land;
    private LinearLayout LL_Combine_Report_Title_Screen_area;
    private LinearLayout LL_Combine_Report_Title_Screen_area_Land;


    private ImageView ivClockIcon;
    private ImageView ivBlueToothIcon;

    private TextView tv_JobNumber;
    private TextView tv_VinNumber;
    private TextView tvJobNumber;
    private TextView tvVinNumber;
    private TextView tvTestTime;
    private TextView tvTestResult;
    private TextView tvSOC_PercentageTitle;
    private TextView tvSOC_Percentage;
    private TextView tvSOH_Percentage_Title;
    private TextView tvSOH_Percentage;
    private TextView tvMeasureTittle;
    private TextView tvMeasure;
    private TextView tv_ST_Title;
    private TextView crankingVoltTextview;
    private TextView CrankingVoltTitle;
    private TextView altIdleVoltTextview;
    private TextView AltIdleVoltTitle;
    private TextView altLoadVoltTextview;
    private TextView AltLoadVoltTitle;
    private TextView rippleVoltTextview;
    private TextView RippleVoltTitle;
    private TextView tv_BT_Title;
    private LinearLayout ll_cmbt_bt_uuid;
    private TextView tv_cmbt_bt_uuid;
    private TextView tv_SS_Title;
    private TextView tv_ss_result;
    private TextView tv_ss_code;
    private TextView tv_ss_charge;

    /**
     * Read only inside GetEveryElement. Set it before that call, because the default false always
     * selects the portrait ids.
     */
    private boolean IsLandscape = false;

    // Looks up the report views, taking the landscape variants where IsLandscape is set.
    private void GetEveryElement() {

        // Both orientation containers are looked up on every call. The one missing from the
        // current layout comes back null, so check for null before use. getActivity() is null
        // while the fragment is detached, and the lookup then throws.
        ll_cmbt_bt_uuid = (LinearLayout) getActivity().findViewById(R.id.ll_cmbt_bt_uuid);
        ll_cmbt_bt_title = (LinearLayout) getActivity().findViewById(R.id.ll_cmbt_bt_title);
        ll_cmbt_bt_title_land = (LinearLayout) getActivity().findViewById(R.id.ll_cmbt_bt_title_land);
        // A search through getActivity() covers the whole activity hierarchy. It can only find
        // this fragment's views once they are attached, and it returns the first view with a
        // matching id, even from another fragment.
        LL_Combine_Report_Screen_Area_Port = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_screen_retest_area);
        LL_Combine_Report_Screen_Area_Land = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_screen_retest_area_land);
        LL_Combine_Report_Title_Screen_area = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area);
        LL_Combine_Report_Title_Screen_area_Land = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area_land);

        if (IsLandscape) {
            // getView() is null before onCreateView returns and after onDestroyView. Call this
            // method only while the view exists.
            tv_JobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_title_land);
            tv_cmbt_bt_uuid = (TextView) getActivity().findViewById(R.id.tv_cmbt_bt_uuid_land);
        } else {
            tv_JobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_title);
            tv_cmbt_bt_uuid = (TextView) getActivity().findViewById(R.id.tv_cmbt_bt_uuid);
        }

        if (IsLandscape) {
            tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number_land);
        } else {
            tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number);
        }

        if (IsLandscape) {
            tv_VinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_title_land);
        } else {
            tv_VinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_title);
        }

        if (IsLandscape) {
            tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number_land);
        } else {
            tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number);
        }

        if (IsLandscape) {
            ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon_land);
        } else {
            ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon);
        }

        if (IsLandscape) {
            tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time_land);
        } else {
            tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time);
        }

        if (IsLandscape) {
            ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon_land);
            tv_BT_Title = (TextView) getActivity().findViewById(R.id.tv_cmbt_bt_title_land);
        } else {
            ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon);
            tv_BT_Title = (TextView) getActivity().findViewById(R.id.tv_cmbt_bt_title);
        }

        // There is no landscape id here, so both layouts must declare ct_tv_test_result. The same
        // holds for every unconditional lookup below.
        tvTestResult = (TextView) getActivity().findViewById(R.id.ct_tv_test_result);

        tvSOC_PercentageTitle = (TextView) getActivity().findViewById(R.id.ct_tv_soc_title);
        tvSOC_Percentage = (TextView) getActivity().findViewById(R.id.ct_tv_soc_percentage);
        tvSOH_Percentage_Title = (TextView) getActivity().findViewById(R.id.ct_tv_soh_title);
        tvSOH_Percentage = (TextView) getActivity().findViewById(R.id.ct_tv_soh_percentage);

        tvSOC_Value_Title = (TextView) getActivity().findViewById(R.id.ct_tv_soc);
        tvSOC_Value = (TextView) getActivity().findViewById(R.id.ct_tv_soc_value);
        tvBatteryTypeTitle = (TextView) getActivity().findViewById(R.id.ct_tv_battery_type_title);
        tvBatteryType = (TextView) getActivity().findViewById(R.id.ct_tv_battery_type_value);
        tvSetCapacityTitle = (TextView) getActivity().findViewById(R.id.ct_tv_set_capacity_title);
        tvSetCapacity = (TextView) getActivity().findViewById(R.id.ct_tv_set_capacity_value);
        tvMeasureTittle = (TextView) getActivity().findViewById(R.id.ct_tv_measure_title);
        tvMeasure = (TextView) getActivity().findViewById(R.id.ct_tv_measure);
        tv_ST_Title = (TextView) getActivity().findViewById(R.id.tv_cmbt_st_title);
        // From this point the lookups are limited to the fragment's own view. These ids must live
        // inside it, not elsewhere in the activity.
        crankingVoltTextview = (TextView) getView().findViewById(R.id.ct_cranking_volt_textview);
        CrankingVoltTitle = (TextView) getView().findViewById(R.id.ct_cranking_volt_title);
        setCranlingVoltHighLow = (TextView) getView().findViewById(R.id.ct_crankling_high_low);
        altIdleVoltTextview = (TextView) getView().findViewById(R.id.ct_alt_idle_volt_textview);
        AltIdleVoltTitle = (TextView) getView().findViewById(R.id.ct_idle_volt_title);
        altIdlePassOrFail = (TextView) getView().findViewById(R.id.ct_alt_idle_pass_or_fail);
        altLoadVoltTextview = (TextView) getView().findViewById(R.id.ct_alt_load_volt_textview);
        AltLoadVoltTitle = (TextView) getView().findViewById(R.id.ct_alt_load_title);
        altLoadPassOrFail = (TextView) getView().findViewById(R.id.ct_alt_load_pass_or_fail);
        rippleVoltTextview = (TextView) getView().findViewById(R.id.ct_ripple_volt_textview);
        RippleVoltTitle = (TextView) getView().findViewById(R.id.ct_ripple_volt_title);
        rippleVoltHighLow = (TextView) getView().findViewById(R.id.ct_ripple_highlow_textview);

        // The cast has to match the widget type declared in the layout; otherwise a
        // ClassCastException is thrown at lookup time.
        if (IsLandscape) {
            ibtn_RetestBattery = (Button) getView().findViewById(R.id.ct_btn_retest_battery_land);
        } else {
            ibtn_RetestBattery = (Button) getView().findViewById(R.id.ct_btn_retest_battery);
        }

        if (IsLandscape) {
            btn_EmailResult = (Button) getView().findViewById(R.id.ct_btn_email_result_land);
        } else {
            btn_EmailResult = (Button) getView().findViewById(R.id.ct_btn_email_result);
        }

        if (IsLandscape) {
            // ImageButton does not extend Button. Both layouts must declare this id as an
            // ImageButton, or the cast fails.
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_cmbt_report_print_land);
        } else {
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_cmbt_report_print);
        }


        if (IsLandscape) {
            btn_OpenToolbox = (Button) getView().findViewById(R.id.ct_btn_open_toolbox_land);

        } else {
            btn_OpenToolbox = (Button) getView().findViewById(R.id.ct_btn_open_toolbox);
        }


        // The same id is used in both orientations. If a layout lacks it, the field is null rather
        // than throwing.
        tv_SS_Title = (TextView) getView().findViewById(R.id.tv_cmbt_ss_title);
        tv_ss_charge = (TextView) getView().findViewById(R.id.ct_ss_charge);
        tv_ss_result = (TextView) getView().findViewById(R.id.ct_ss_result);
        tv_ss_code = (TextView) getView().findViewById(R.id.ct_ss_code);

    }

}
