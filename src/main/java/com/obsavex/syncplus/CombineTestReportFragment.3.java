package com.obsavex.syncplus;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This is the report fragment, and its live views are held in the fields below.
 * ScreenAutoScale_Port resizes them from a freshly inflated copy of combine_test_report, using
 * MainActivity.mAutoScalePCT_Width_Port as the single scale factor.
 */
public class CombineTestReportFragment extends BaseFragment {

    /**
     * This holds the template inflated by ScreenAutoScale_Port, and each call replaces it. Its
     * views hold the layout's unscaled text sizes. Its layout params are the layout's unscaled
     * values until that call scales them and hands them to the live views.
     */
    private View PortView;

    /**
     * This is passed to pxToDp for every text size conversion, so it must be set before
     * ScreenAutoScale_Port runs.
     */
    private MainActivity mMainActivity;

    private TextView tvJobNumber;
    private TextView tvVinNumber;
    private TextView tvTestTime;
    private TextView tvTestResult;
    private TextView tvSOC_PercentageTitle;
    private TextView tvSOC_Percentage;
    private TextView tvSOH_Percentage_Title;
    private TextView tvSOH_Percentage;
    private TextView tvBatteryTypeTitle;
    private TextView tvBatteryType;
    private TextView tvSetCapacityTitle;
    private TextView tvSetCapacity;
    private TextView tvMeasureTittle;
    private TextView tvMeasure;

    private TextView tvSOC_Value;

    private TextView tvSOC_Value_Title;

    private TextView crankingVoltTextview;
    private TextView CrankingVoltTitle;
    private TextView setCranlingVoltHighLow;
    private TextView altIdleVoltTextview;
    private TextView AltIdleVoltTitle;
    private TextView altIdlePassOrFail;
    private TextView altLoadVoltTextview;
    private TextView AltLoadVoltTitle;
    private TextView altLoadPassOrFail;
    private TextView rippleVoltTextview;
    private TextView RippleVoltTitle;
    private TextView rippleVoltHighLow;

    /**
     * ivClockIcon is resized through the reference already held. ivBlueToothIcon is looked up
     * again from the activity inside ScreenAutoScale_Port.
     */
    private ImageView ivClockIcon;
    private ImageView ivBlueToothIcon;

    /**
     * During portrait scaling this button's width, height and image change; it has no text size to
     * scale.
     */
    private ImageButton btn_PrintResult;

    /**
     * ScreenAutoScale_Port makes the portrait member of each of these port and landscape pairs
     * visible and sets the landscape one to GONE.
     */
    private LinearLayout LL_Combine_Report_Screen_Area_Port;
    private LinearLayout LL_Combine_Report_Screen_Area_Land;

    private LinearLayout LL_Combine_Report_Title_Screen_area;
    /**
     * In portrait both of these rows are shown; ll_cmbt_bt_title_land below is the one hidden.
     */
    private LinearLayout ll_cmbt_bt_uuid,  ll_cmbt_bt_title;

    private LinearLayout LL_Combine_Report_Title_Screen_area_Land;
    private LinearLayout ll_cmbt_bt_title_land;


    /**
     * Going by the code, these two are sized from the job and VIN title templates, not the number
     * templates.
     */
    private TextView tv_JobNumber;
    private TextView tv_VinNumber;

    /**
     * The portrait method scales this view through the field, because a local View with the same
     * name shadows it there.
     */
    private TextView tv_cmbt_bt_uuid;
    private TextView tv_BT_Title;

    private TextView tv_SS_Title;
    private TextView tv_ss_charge;
    private TextView tv_ss_result;
    private TextView tv_ss_code;
    private TextView tv_ST_Title;

    /**
     * Each of these buttons has its text size, width and height scaled from its template
     * counterpart, and keeps the template's margins.
     */
    protected Button ibtn_RetestBattery;
    protected Button btn_EmailResult;
    protected Button btn_OpenToolbox;

    // Shows the portrait areas and scales text sizes, margins and sizes of the report views
    // from the portrait layout by the portrait width scale factor.
    private void ScreenAutoScale_Port ()
    {
        // getActivity() must not be null, so the fragment has to be attached when this runs.
        // mMainActivity and every live view field used below must already be bound, since each
        // block dereferences them.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A fresh copy of the layout is inflated on every call, and it is never attached to a
        // window. The base sizes read below therefore come from the layout's own values. They
        // never come from live views that an earlier call already scaled, so repeated calls do not
        // compound the scale. Passing a null parent leaves the copy's root without layout params,
        // but every child keeps the params its parent in the copy gave it, and those are what the
        // blocks below read.
        PortView = inflater.inflate(R.layout.combine_test_report, null);
        // Portrait containers are shown and the landscape ones hidden before any sizing. Apart
        // from hiding them, this method never touches a landscape view.
        LL_Combine_Report_Screen_Area_Port.setVisibility(View.VISIBLE);
        LL_Combine_Report_Screen_Area_Land.setVisibility(View.GONE);

        LL_Combine_Report_Title_Screen_area.setVisibility(View.VISIBLE);
        LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.GONE);

        {// Bluetooth Uuid
            // Both the uuid row and the portrait title row are shown; only the landscape title row
            // is hidden.
            ll_cmbt_bt_uuid.setVisibility(View.VISIBLE);
            ll_cmbt_bt_title.setVisibility(View.VISIBLE);

            ll_cmbt_bt_title_land.setVisibility(View.GONE);
        }

        {//Polrt JOb Title
            // tv_JobNumber is sized from the job title template, while tvJobNumber, whose name
            // differs only by the underscore, is sized from the job number template in the next
            // block.
            View ct_tv_job_title = PortView.findViewById(R.id.ct_tv_job_title);
            TextView Temp2 = (TextView)ct_tv_job_title;
            // getTextSize returns the size in pixels. The value from pxToDp is then passed to
            // setTextSize as dp, multiplied by the portrait width scale. For example, if pxToDp
            // gives 15 and mAutoScalePCT_Width_Port is 1.2, the live view is set to 18 dp.
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));


            // This cast requires the template child to sit directly inside a LinearLayout in
            // combine_test_report; any other parent type makes it throw ClassCastException.
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_title).getLayoutParams();
            // Only the left margin is scaled; the top, right and bottom margins from the template
            // are handed over unchanged. The int cast truncates toward zero, so a 15 px margin at
            // a scale of 1.5 becomes 22, not 23.
            int WidthSize = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin =WidthSize;
            // After this call the template child and the live view share the same params object,
            // so the template child is not a clean source any more within this call. The live view
            // receives LinearLayout params, so its own parent is expected to be a LinearLayout
            // too.
            tv_JobNumber.setLayoutParams(layout);
        }

        {//Polrt JOb Number
            View ct_tv_job_number = PortView.findViewById(R.id.ct_tv_job_number);
            TextView Temp2 = (TextView)ct_tv_job_number;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_number).getLayoutParams();
            int WidthSize = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin =WidthSize;
            tvJobNumber.setLayoutParams(layout);
        }

        {//Polrt Vin Title
            View ct_tv_vin_title = PortView.findViewById(R.id.ct_tv_vin_title);
            TextView Temp2 = (TextView)ct_tv_vin_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            // tv_VinNumber takes the VIN title template's size and margin; tvVinNumber takes the
            // VIN number template's in the next block.
            tv_VinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));


            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_title).getLayoutParams();
            int WidthSize = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin =WidthSize;
            tv_VinNumber.setLayoutParams(layout);
        }

        {//Polrt Vin Number
            View ct_tv_vin_number = PortView.findViewById(R.id.ct_tv_vin_number);
            TextView Temp2 = (TextView)ct_tv_vin_number;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_number).getLayoutParams();
            int WidthSize = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin =WidthSize;
            tvVinNumber.setLayoutParams(layout);
        }

        //Port view Bluetooth Uuid
        {
            View tv_cmbt_bt_uuid = PortView.findViewById(R.id.tv_cmbt_bt_uuid);
            TextView Temp2 = (TextView) tv_cmbt_bt_uuid;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            // The local View declared above has the same name as the field and shadows it, so
            // "this." is needed to reach the live view. Without it the template copy would be
            // resized and the live view left as it was.
            this.tv_cmbt_bt_uuid.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_bt_uuid).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            this.tv_cmbt_bt_uuid.setLayoutParams(layout);

        }

        {//Clock Icon

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_clock_icon).getLayoutParams();
            int WidthSize = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin =WidthSize;
            // Width and height are multiplied as pixel counts, so the template must give this icon
            // fixed sizes. MATCH_PARENT and WRAP_CONTENT are negative constants and would be
            // multiplied too. For example, a 40 px icon at a scale of 1.25 becomes 50 px wide and
            // 50 px high.
            layout.width = (int) (layout.width * MainActivity.mAutoScalePCT_Width_Port);
            layout.height = (int) (layout.height * MainActivity.mAutoScalePCT_Width_Port);
            ivClockIcon.setLayoutParams(layout);
        }

        //Port view Test Time
        {
            View ct_tv_test_time = PortView.findViewById(R.id.ct_tv_test_time);
            TextView Temp2 = (TextView) ct_tv_test_time;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_test_time).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            tvTestTime.setLayoutParams(layout);

        }

        {//Bluetooth Icon
            // The activity's findViewById searches the activity's window, not PortView. So the
            // live layout holding ct_iv_bluetooth_icon must already be in that window when this
            // runs. If it is not, the field becomes null and the setLayoutParams call below
            // throws. The lookup also overwrites whatever ivBlueToothIcon held before, on every
            // call.
            ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_bluetooth_icon).getLayoutParams();
            int WidthSize = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin =WidthSize;
            // The same fixed-size rule applies as for the clock icon: width, height and left
            // margin are all scaled by the same factor, keeping the icon's aspect ratio apart from
            // truncation.
            layout.width = (int) (layout.width * MainActivity.mAutoScalePCT_Width_Port);
            layout.height = (int) (layout.height * MainActivity.mAutoScalePCT_Width_Port);
            ivBlueToothIcon.setLayoutParams(layout);
        }

        {//Port Bluetooth Title
            View  TitleOfNumber = PortView.findViewById(R.id.tv_cmbt_bt_title);
            TextView Temp2 = (TextView) TitleOfNumber;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tv_BT_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_bt_title).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            tv_BT_Title.setLayoutParams(layout);
        }

        //Port view Test Result
        {
            View ct_tv_test_result = PortView.findViewById(R.id.ct_tv_test_result);
            TextView Temp2 = (TextView) ct_tv_test_result;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_test_result).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tvTestResult.setLayoutParams(layout);

        }

        //Port view SOC Title
        {
            View ct_tv_soc_title = PortView.findViewById(R.id.ct_tv_soc_title);
            TextView Temp2 = (TextView) ct_tv_soc_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc_title).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            tvSOC_PercentageTitle.setLayoutParams(layout);
        }

        //Port view SOC Percent
        {
            View ct_tv_soc_percentage = PortView.findViewById(R.id.ct_tv_soc_percentage);
            TextView Temp2 = (TextView) ct_tv_soc_percentage;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc_percentage).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tvSOC_Percentage.setLayoutParams(layout);
        }

        //Port view SOH Title
        {
            View ct_tv_soh_title = PortView.findViewById(R.id.ct_tv_soh_title);
            TextView Temp2 = (TextView) ct_tv_soh_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soh_title).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tvSOH_Percentage_Title.setLayoutParams(layout);
        }

        //Port view SOH Percent
        {
            View ct_tv_soh_percentage = PortView.findViewById(R.id.ct_tv_soh_percentage);
            TextView Temp2 = (TextView) ct_tv_soh_percentage;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soh_percentage).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tvSOH_Percentage.setLayoutParams(layout);
        }

        {//Port view SOC Value Title
            // ct_tv_soc supplies the size and margin of the SOC value title, and ct_tv_soc_value
            // in the next block supplies those of the value itself.
            View sub_realtive_layout = PortView.findViewById(R.id.ct_tv_soc);
            TextView Temp2 = (TextView) sub_realtive_layout;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc).getLayoutParams();
            int WidthSize = (int)(layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin =WidthSize;
            tvSOC_Value_Title.setLayoutParams(layout);


        }
        {//Port view SOC Value
            View  TitleOfNumber = PortView.findViewById(R.id.ct_tv_soc_value);
            TextView Temp2 = (TextView) TitleOfNumber;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc_value).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            tvSOC_Value.setLayoutParams(layout);
        }

        //Port view Battery Type Title
        {
            View ct_tv_battery_type_title = PortView.findViewById(R.id.ct_tv_battery_type_title);
            TextView Temp2 = (TextView) ct_tv_battery_type_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_battery_type_title).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tvBatteryTypeTitle.setLayoutParams(layout);

        }

        //Port view Battery Type
        {
            View ct_tv_battery_type_value = PortView.findViewById(R.id.ct_tv_battery_type_value);
            TextView Temp2 = (TextView) ct_tv_battery_type_value;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_battery_type_value).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tvBatteryType.setLayoutParams(layout);
        }

        //Port view Set Capacity Title
        {
            View ct_tv_set_capacity_title = PortView.findViewById(R.id.ct_tv_set_capacity_title);
            TextView Temp2 = (TextView) ct_tv_set_capacity_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_set_capacity_title).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            tvSetCapacityTitle.setLayoutParams(layout);
        }

        //Port view Set Capacity
        {
            View ct_tv_set_capacity_value = PortView.findViewById(R.id.ct_tv_set_capacity_value);
            TextView Temp2 = (TextView) ct_tv_set_capacity_value;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_set_capacity_value).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tvSetCapacity.setLayoutParams(layout);
        }

        //Port view Measure Title
        {
            View ct_tv_measure_title = PortView.findViewById(R.id.ct_tv_measure_title);
            TextView Temp2 = (TextView) ct_tv_measure_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_measure_title).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            tvMeasureTittle.setLayoutParams(layout);
        }

        //Port view Measure
        {
            View ct_tv_measure = PortView.findViewById(R.id.ct_tv_measure);
            TextView Temp2 = (TextView) ct_tv_measure;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_measure).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tvMeasure.setLayoutParams(layout);
        }

        //Port view ST Title
        {
            View  TitleOfNumber = PortView.findViewById(R.id.tv_cmbt_st_title);
            TextView Temp2 = (TextView) TitleOfNumber;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tv_ST_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_st_title).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            tv_ST_Title.setLayoutParams(layout);

        }

        //Port view Cranking Volt
        {
            // Here the value block comes before its title block. The order has no effect, because
            // each block reads one template child and writes one live view.
            View ct_cranking_volt_textview = PortView.findViewById(R.id.ct_cranking_volt_textview);
            TextView Temp2 = (TextView) ct_cranking_volt_textview;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_cranking_volt_textview).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            crankingVoltTextview.setLayoutParams(layout);
        }

        //Port view Cranking Volt Title
        {
            View ct_cranking_volt_title = PortView.findViewById(R.id.ct_cranking_volt_title);
            TextView Temp2 = (TextView) ct_cranking_volt_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_cranking_volt_title).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            CrankingVoltTitle.setLayoutParams(layout);
        }

        //Port view Cranking High LOW
        {
            View ct_crankling_high_low = PortView.findViewById(R.id.ct_crankling_high_low);
            TextView Temp2 = (TextView) ct_crankling_high_low;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_crankling_high_low).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            setCranlingVoltHighLow.setLayoutParams(layout);
        }

        //Port view Alt Idle Volts
        {
            View ct_alt_idle_volt_textview = PortView.findViewById(R.id.ct_alt_idle_volt_textview);
            TextView Temp2 = (TextView) ct_alt_idle_volt_textview;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_idle_volt_textview).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            altIdleVoltTextview.setLayoutParams(layout);
        }

        //Port view Alt Idle Volts Title
        {
            View ct_idle_volt_title = PortView.findViewById(R.id.ct_idle_volt_title);
            TextView Temp2 = (TextView) ct_idle_volt_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_idle_volt_title).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            AltIdleVoltTitle.setLayoutParams(layout);
        }

        //Port view Alt Idle Volts Pass or FAIL
        {
            View ct_alt_idle_pass_or_fail = PortView.findViewById(R.id.ct_alt_idle_pass_or_fail);
            TextView Temp2 = (TextView) ct_alt_idle_pass_or_fail;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            altIdlePassOrFail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_idle_pass_or_fail).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            altIdlePassOrFail.setLayoutParams(layout);
        }

        //Port view Alt LOAD Volt
        {
            View ct_alt_load_volt_textview = PortView.findViewById(R.id.ct_alt_load_volt_textview);
            TextView Temp2 = (TextView) ct_alt_load_volt_textview;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_load_volt_textview).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            altLoadVoltTextview.setLayoutParams(layout);
        }

        //Port view Alt LOAD Volt Title
        {
            View ct_alt_load_title = PortView.findViewById(R.id.ct_alt_load_title);
            TextView Temp2 = (TextView) ct_alt_load_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_load_title).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            AltLoadVoltTitle.setLayoutParams(layout);
        }

        //Port view Alt LOAD Volt Pass Or FAIL
        {
            View ct_alt_load_pass_or_fail = PortView.findViewById(R.id.ct_alt_load_pass_or_fail);
            TextView Temp2 = (TextView) ct_alt_load_pass_or_fail;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            altLoadPassOrFail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_load_pass_or_fail).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            altLoadPassOrFail.setLayoutParams(layout);
        }

        //Port view Ripple Volt
        {
            View ct_ripple_volt_textview = PortView.findViewById(R.id.ct_ripple_volt_textview);
            TextView Temp2 = (TextView) ct_ripple_volt_textview;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            rippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ripple_volt_textview).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            rippleVoltTextview.setLayoutParams(layout);
        }

        //Port view Ripple Volt Title
        {
            View ct_ripple_volt_title = PortView.findViewById(R.id.ct_ripple_volt_title);
            TextView Temp2 = (TextView) ct_ripple_volt_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ripple_volt_title).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            RippleVoltTitle.setLayoutParams(layout);
        }

        //Port view Ripple High Low
        {
            View ct_ripple_highlow_textview = PortView.findViewById(R.id.ct_ripple_highlow_textview);
            TextView Temp2 = (TextView) ct_ripple_highlow_textview;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            rippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ripple_highlow_textview).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            rippleVoltHighLow.setLayoutParams(layout);
        }

        {//Button Retest

            View ct_btn_retest_battery = PortView.findViewById(R.id.ct_btn_retest_battery);
            // The template's retest control must be a Button or a subclass of it, or this cast
            // throws; its text size is read in pixels like the TextViews above.
            Button ButtonFrame = (Button)ct_btn_retest_battery;
            float Temp3 = ButtonFrame.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_btn_retest_battery).getLayoutParams();
            // Buttons have their height and width scaled, but their margins are not touched, so
            // their spacing stays at the template's pixel values. For example, a 120 px tall
            // button at a scale of 0.9 becomes 108 px tall. Fixed template sizes are needed here
            // for the same reason as with the icons.
            layout.height =  (int)(layout.height * MainActivity.mAutoScalePCT_Width_Port);
            layout.width =   (int)(layout.width * MainActivity.mAutoScalePCT_Width_Port);
            ibtn_RetestBattery.setLayoutParams(layout);
        }

        {//Button Email

            View ct_btn_email_result = PortView.findViewById(R.id.ct_btn_email_result);
            Button ButtonFrame = (Button)ct_btn_email_result;
            float Temp3 = ButtonFrame.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_btn_email_result).getLayoutParams();
            layout.height =  (int)(layout.height * MainActivity.mAutoScalePCT_Width_Port);
            layout.width =   (int)(layout.width * MainActivity.mAutoScalePCT_Width_Port);
            btn_EmailResult.setLayoutParams(layout);
        }

        {//Button Print

            // The print control is an ImageButton with no text, so only its width and height are
            // scaled, and its margins keep the template's values.
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_cmbt_report_print).getLayoutParams();
            layout.height = (int) (layout.height * MainActivity.mAutoScalePCT_Width_Port);
            layout.width = (int) (layout.width * MainActivity.mAutoScalePCT_Width_Port);
            btn_PrintResult.setLayoutParams(layout);
            // The print image is set again on every call, after the scaled size has been applied
            // to the live button.
            Drawable buttonImg = this.getResources().getDrawable(R.drawable.image_print);
            btn_PrintResult.setImageDrawable(buttonImg);
        }

        {//Button Toolbox

            View ct_btn_open_toolbox = PortView.findViewById(R.id.ct_btn_open_toolbox);
            Button ButtonFrame = (Button)ct_btn_open_toolbox;
            float Temp3 = ButtonFrame.getTextSize();
            float PortFontSize  = MainActivity.pxToDp(Temp3, mMainActivity);
            btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_btn_open_toolbox).getLayoutParams();
            layout.height =  (int)(layout.height * MainActivity.mAutoScalePCT_Width_Port);
            layout.width =   (int)(layout.width * MainActivity.mAutoScalePCT_Width_Port);
            btn_OpenToolbox.setLayoutParams(layout);
        }

        //Port view SS Title
        {
            View tv_cmbt_ss_title = PortView.findViewById(R.id.tv_cmbt_ss_title);
            TextView Temp2 = (TextView) tv_cmbt_ss_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tv_SS_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_ss_title).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            tv_SS_Title.setLayoutParams(layout);
        }


        //Port view SS Title
        {
            View tv_cmbt_ss_title = PortView.findViewById(R.id.tv_cmbt_ss_title);
            TextView Temp2 = (TextView) tv_cmbt_ss_title;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tv_SS_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_ss_title).getLayoutParams();
            int WidthSize2 = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize2;
            tv_SS_Title.setLayoutParams(layout);
        }

        //Port view SS Charge
        {
            View ct_ss_charge = PortView.findViewById(R.id.ct_ss_charge);
            TextView Temp2 = (TextView) ct_ss_charge;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tv_ss_charge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ss_charge).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tv_ss_charge.setLayoutParams(layout);
        }

        //Port view SS Result
        {
            View ct_ss_result = PortView.findViewById(R.id.ct_ss_result);
            TextView Temp2 = (TextView) ct_ss_result;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tv_ss_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ss_result).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tv_ss_result.setLayoutParams(layout);
        }

        //Port view SS Code
        {
            View ct_ss_code = PortView.findViewById(R.id.ct_ss_code);
            TextView Temp2 = (TextView) ct_ss_code;
            float Temp3 = Temp2.getTextSize();
            float PortFontSize = MainActivity.pxToDp(Temp3, mMainActivity);
            tv_ss_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (PortFontSize * MainActivity.mAutoScalePCT_Width_Port));

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ss_code).getLayoutParams();
            int WidthSize = (int) (layout.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
            layout.leftMargin = WidthSize;
            tv_ss_code.setLayoutParams(layout);
        }
    }
}
