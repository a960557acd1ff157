package com.obsavex.syncplus;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 此為電池測試的結果報表
 */

public class Battery_Test_Report_Fragment extends BaseFragment {

/********************* Constant Definition *********************/
	private String TAG = "Battery_Test_Report_Fragment";

    /**
     * This is static, so every instance of this fragment shares it. It holds the width percentage
     * chosen on the most recent resume or orientation change.
     */
    private static double mAutoScalePCT_Width_Temp;
	
/********************* Variable Definition *********************/	
	//橫向或是直向
	private boolean IsLandscape;	

	// activity
	private MainActivity mMainActivity;	
	
/********************* Interface Object Definition *********************/
	// Create an instance for CallbackInterface
	private CallbackInterface mCallback;
	
	// Container Activity must implement Battery_Test_Report_Fragment.CallbackInterface
	public interface CallbackInterface { 
		// 要求MainActivity切換到Tab2
		public void changeToTab2();		
		//顯示ActionBar
		public void ShowActionBar();	
		//關閉DrawerList
		public void HideDrawerList();	
		//從MainActivity取得螢幕正在顯示的Report頁面，若正在顯示Report 頁面為true 反之為false
		public boolean getReportShowingPage();
		//取消MainActivity螢幕正在顯示Report頁面的狀態
		public void cancelReportShowing();
		// 隱藏 ActionBar 與 drawerlist
		public void HideActionBar_DrawerList();
		//重設SetTestParameter 內的參數
		public void ResetTestParameterForPopOutDialog();
		//從MainActivity 取得目前使用者登入的帳號
		public String GetCurrentLoginAccount();
		//回上一頁
		public void getBackAction();
		//取得 mainactivity 
		public MainActivity getMainActivity();		
		// set test parameter of bluetooth prober
		public void SetStartTestInfo(SetTestParameter.StartTestType TestType, byte[] MacAddr);
		public String getSelectedRecordTime();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails for any activity that does not implement CallbackInterface, and it is
			// rethrown with a message naming the interface. mCallback is set only here, and
			// onCreateView uses it without a null check, so attach must come before view creation.
			mCallback = (CallbackInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "implement Battery_Test_Report_Fragment.CallbackInterface");
		}

	}
	/********************************* Data field declaration *****************************************/		
	private LinearLayout LL_RotateArea_Port;
	private LinearLayout LL_RotateArea_Land;
	private LinearLayout LL_SOC_Area;	
	private LinearLayout LL_Voltage_Area;	
	private LinearLayout LL_BatteryTypeArea;
	private LinearLayout LL_SetCapacityArea;
	private LinearLayout ll_MeasureRow;
	private LinearLayout LL_RetestButtonArea_Port;	
	private LinearLayout LL_RetestButtonArea_Land;	
	
	private ImageView ivBlueToothIcon;
	private ImageView ivClockIcon;
	
	private TextView tvTestTime;
	private TextView tvUUID;
	private TextView tvSOH_Percentage;
	private TextView tvSOH_Percentage_Title;	
	private TextView tvTestResult;
	private TextView tvTestResultComment;
	private TextView tvTalkingPoint;
	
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

	/**
	 * This is static, so it holds whichever print button the last GetEveryElement call found,
	 * whatever the instance.
	 */
	public static ImageButton btn_PrintResult; 
	protected Button btn_EmailResult;
	protected Button btn_OpenToolbox;
	protected Button ibtn_RetestBattery;
		
	private LinearLayout LL_Combine_Report_Title_Screen_area;
	private LinearLayout LL_Combine_Report_Title_Screen_area_Land;
	private TextView tv_JobNumber;
	private TextView tvJobNumber;
	private TextView tv_VinNumber;
	private TextView tvVinNumber;
	
	final Handler mUIHandler;
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	

		// This depends on onAttach having set mCallback. The parameters are reset before the view
		// is inflated, so each visit to the report starts from cleared test parameters.
		mCallback.ShowActionBar();

		mCallback.HideDrawerList();
		
		mMainActivity = mCallback.getMainActivity();
		// 重設暫存的測試參數
		mCallback.ResetTestParameterForPopOutDialog();
		
		// A progress dialog may still be showing from the previous screen. It is dismissed only if
		// it exists and is visible, so a missing dialog is skipped.
		if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing())
		{
			mMainActivity.aCustomProgressDialog.dismiss();
		}
		
		// Inflate the layout for this fragment	
		return inflater.inflate(R.layout.bt_sst_report, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The database handle is fetched again on every resume, not held from creation.
		btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();
		// IsLandscape and the width percentage are set before GetEveryElement, because
		// GetEveryElement reads IsLandscape to choose between the _land and portrait view ids.
		// Views are looked up again on every resume.
		if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			IsLandscape = true;
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();

			ScreenAutoScale_Land();	

			SetView();
		} else {
			IsLandscape = false;	
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();
			
			ScreenAutoScale_Port();
			
			SetView();
		}
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Pending messages and callbacks are removed before the views are looked up again, so work
		// queued against the old orientation's views does not run after the switch.
		mUIHandler.removeCallbacksAndMessages(null);

    	// The same order as onResume applies. The flag and width are set first, then the views are
    	// looked up, then scaling and SetView run on the fresh references.
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		IsLandscape = true;
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Land;
    		
    		GetEveryElement();

			ScreenAutoScale_Land();
			SetView();
			Log.e(TAG,"LANDSCAPE");
		} else {
			IsLandscape = false;
			mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();		
			
			ScreenAutoScale_Port();
			SetView();
			Log.e(TAG,"PORTRAIT");
		}
		
	}
		
	/************* Basic elements *****************************************/
	private void GetEveryElement() {
		// Shared ids are found through the activity. Some orientation-specific ids are found
		// through getView(), which is non-null only after onCreateView has returned, so this
		// method must not run before then. findViewById gives null for any id absent from the
		// current layout.
		LL_RotateArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area);
		LL_RotateArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area_land);
		
		LL_SOC_Area  = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_soc_area);	
		LL_Voltage_Area  = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_voltage_area);		
		LL_BatteryTypeArea  = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_battery_type_area);
		LL_SetCapacityArea  = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_set_capacity_area);
		ll_MeasureRow  = (LinearLayout) getActivity().findViewById(R.id.ll_measure_row);		
		LL_RetestButtonArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_retest_area);
		LL_RetestButtonArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_retest_area_land);
		

		// Each orientation has its own copy of these controls, with ids ending in _land. The
		// portrait id is used whenever IsLandscape is false.
		if(IsLandscape==true){
			ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon_land);
			ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon_land);
			tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time_land);
			tvUUID =  (TextView) getActivity().findViewById(R.id.tv_test_result_uuid_land);	
		}
		else{
			ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon);
			ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon);
			tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time);
			tvUUID =  (TextView) getActivity().findViewById(R.id.tv_test_result_uuid);	
		}
		
		tvSOH_Percentage = (TextView) getActivity().findViewById(R.id.tv_soh_percentage);
		tvSOH_Percentage_Title = (TextView) getActivity().findViewById(R.id.tv_soh_title);	
		if(IsLandscape==true)
			tvTestResult = (TextView) getActivity().findViewById(R.id.tv_test_result_land);
		else
			tvTestResult = (TextView) getActivity().findViewById(R.id.tv_test_result);
		
		if(IsLandscape==true)
		{
			tvTestResultComment = (TextView) getActivity().findViewById(R.id.tv_battery_test_result_comment_land);		
			tvTalkingPoint = (TextView) getActivity().findViewById(R.id.tv_battery_test_result_talking_point_land);	
		}
		else
		{
			tvTestResultComment = (TextView) getActivity().findViewById(R.id.tv_battery_test_result_comment);		
			tvTalkingPoint = (TextView) getActivity().findViewById(R.id.tv_battery_test_result_talking_point);
		}
		
		tvSOH_Percentage = (TextView) getActivity().findViewById(R.id.tv_soh_percentage);
		tvSOC_PercentageTitle = (TextView) getActivity().findViewById(R.id.tv_soc_title);
		tvSOC_Percentage = (TextView) getActivity().findViewById(R.id.tv_soc_percentage);
		tvSOC_Value_Title = (TextView) getActivity().findViewById(R.id.tv_soc);
		tvSOC_Value = (TextView) getActivity().findViewById(R.id.tv_soc_value);
		tvBatteryTypeTitle = (TextView) getActivity().findViewById(R.id.tv_battery_type_title);
		tvBatteryType = (TextView) getActivity().findViewById(R.id.tv_battery_type_value);		
		tvSetCapacityTitle = (TextView) getActivity().findViewById(R.id.tv_set_capacity_title);
		tvSetCapacity = (TextView) getActivity().findViewById(R.id.tv_set_capacity_value);
		tvMeasureTittle = (TextView) getActivity().findViewById(R.id.tv_measure_title);
		tvMeasure = (TextView) getActivity().findViewById(R.id.tv_measure);		
		
		if(IsLandscape==true)
			ibtn_RetestBattery = (Button) getView().findViewById(R.id.btn_retest_battery_land);
		else
			ibtn_RetestBattery = (Button) getView().findViewById(R.id.btn_retest_battery);
		
		if(IsLandscape==true)
			btn_EmailResult = (Button) getView().findViewById(R.id.btn_email_result_land);
		else
			btn_EmailResult = (Button) getView().findViewById(R.id.btn_email_result);
		
		if(IsLandscape==true)
			btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_open_toolbox_land);
		else
			btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_open_toolbox);
		
		if(IsLandscape==true)
			btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_print_result_land);
		else
			btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_print_result);
		
		// Both title areas are looked up whatever the orientation. The one not in the current
		// layout comes back null.
		LL_Combine_Report_Title_Screen_area  = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area);
		LL_Combine_Report_Title_Screen_area_Land  = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area_land);
		
		// The job and VIN labels follow the same _land or portrait id choice as the buttons above.
		if (IsLandscape == true)
			tv_JobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_title_land);	
		else
			tv_JobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_title);	
		
		if (IsLandscape == true)
			tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number_land);	
		else
			tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number);	
		
		if (IsLandscape == true)
			tv_VinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_title_land);	
		else
			tv_VinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_title);	
		
		if (IsLandscape == true)
			tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number_land);	
		else
			tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number);			
		
	}


}
