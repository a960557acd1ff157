package com.obsavex.syncplus;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that holds the state and view references for a battery test report screen. Several
 * fields are static and so are shared by every instance.
 */
public class Battery_Test_Report_Fragment extends BaseFragment {

	private String						TAG = "Battery_Test_Report_Fragment";
	/**
	 * Static, so this view reference is shared by all instances and points at whatever was last
	 * assigned to it.
	 */
	public	static	ImageButton btn_PrintResult;

	/**
	 * Static and not final, so a change made by any instance applies to all of them.
	 */
	private static int		animationDisplayTime = 1500;

	/**
	 * Static and shared across instances like animationDisplayTime.
	 */
	private	static double mAutoScalePCT_Width_Temp;
	// var for Callback
	private	CallbackInterface	mCallback;

	private 	View	PortView;
	private 	View	LandView;

	private		CharSequence[]	searchResultList;
	/**
	 * Operations the fragment calls on its host through mCallback.
	 */
	public interface CallbackInterface 
	{
		public 	MainActivity getMainActivity();

		public  void getBackAction();

		public  String GetCurrentLoginAccount();
		public  String getSelectedRecordTime();

		public	void HideActionBar_DrawerList();
		public	void ShowActionBar();
		public	void HideDrawerList();

		public	boolean getReportShowingPage();
		
		public	void changeToTab2();

		/**
		 * The test type and a raw UUID byte array are passed together, and no length is enforced
		 * here.
		 */
		public	void	SetStartTestInfo(SetTestParameter.StartTestType TestType, byte[] UUID);

		public	void	ResetTestParameterForPopOutDialog();

		public	void	cancelReportShowing();
	}
	
	private		SQLiteDatabase		btSqliteDB;


	private		MainActivity		mMainActivity;
	private		BatteryTestDB	btDB;

	protected		Button 		btn_EmailResult;
	protected		Button 		btn_OpenToolbox;
	protected   Button  	ibtn_RetestBattery;

	private		ImageView	ivBlueToothIcon;
	private		ImageView	ivRotate;
	private		ImageView	ivNeedelView;
	private		ImageView	ivCloudDone;
	private		ImageView	ivCloudUnupload;
	private		ImageView	ivCloudNoupload;
	private		ImageView	ivClockIcon;

	private		LinearLayout	LL_RotateArea_Port;
	private		LinearLayout	LL_RotateArea_Land;

	private		LinearLayout	LL_Combine_Report_Title_Screen_area;
	private		LinearLayout	LL_Combine_Report_Title_Screen_area_Land;

	private		LinearLayout	LL_TestTimeArea;
	private		LinearLayout	LL_TestNameAndTimeArea;
	private		LinearLayout	LL_BatteryTypeArea;
	private		LinearLayout	LL_SetCapacityArea;
	private		LinearLayout	LL_JobNumberArea;
	private		LinearLayout	LL_SOC_Area;
	private		LinearLayout	LL_Voltage_Area;

	private		LinearLayout	ll_MeasureRow;
	private		LinearLayout	LL_RetestButtonArea_Port;
	private		LinearLayout	LL_RetestButtonArea_Land;

	private		TextView				tv_JobNumber;
	private		TextView				tv_VinNumber;

	private		TextView				tvBatteryType;
	private		TextView				tvBatteryTypeTitle;
	private		TextView				tvJobNumber;
	private		TextView				tvMeasure;
	private		TextView				tvMeasureTittle;
	private		TextView				tvSOC_Percentage;
	private		TextView				tvSOC_PercentageTitle;
	private		TextView				tvSOC_Value;
	private		TextView				tvSOC_Value_Title;
	private		TextView				tvSOH_Percentage;
	private		TextView				tvSOH_Percentage_Title;
	private		TextView				tvSetCapacity;
	private		TextView				tvSetCapacityTitle;
	private		TextView				tvTalkingPoint;
	private		TextView				tvTestResult;
	private		TextView				tvTestResultComment;
	private		TextView				tvTestTime;
	private		TextView				tvUUID;
	private		TextView				tvVinNumber;

	private 	RotateAnimation animation;

	private		String	recordsResult;
	private		String  recordsTime;

	private Timer		mTimer;
	private TimerTask	mTimerTask;

	private	int     connectResult;
	private	String	connectDppResult;

	private String	printerMAC;

	private		CitizenPrinter	citizenPrinter;
	private		CitizenScan		citizenScan;
	private		DppPrinter		dppPrinter;
	private		DppScan			dppScan;

	float	fIncreaseValue;
	float	fThisTimeUpperBound;
	int		iRecordId;
	int		iTestResultCode;

	String	sBatteryType;
	String	sClubId;
	String	sHybrid;
	String	sJobNumber;
	String	sMeasure;
	String	sOCV;
	String	sRatingValue;
	String	sSOC;
	String	sSOH;
	String	sSetCapacity;
	String	sSocVoltage;
	String	sStationId;
	String	sTestResult;
	String	sTestType;
	String	sTime;
	String	sTimeCloud;
	String	sUUID;
	String	sVinNumber;

	// needle rotation range of the gauge
	float			fRotateFullGraduation = 83.0F;
	/**
	 * These final fields have no initializer, so every constructor must assign each of them
	 * exactly once or the class will not compile.
	 */
	final int		iRotateLowerBound;
	final int		iRotateUpperBound;
	float			fStartValue;
	final Handler	mUIHandler;

	private float maxDegree;
	private float degree;
	private boolean flag;
	private boolean IsLandscape;

	private View.OnClickListener		RetestBattery_OCL;
	private View.OnClickListener		EmailResult_OCL;
	Handler								mSendEmailHandler;
	private View.OnClickListener		PrintResult_OCL;
	private View.OnClickListener		OpenToolbox_OCL;
	private View.OnLongClickListener	PrintResult_OLCL;

	private Handler	thandler;
	private Handler	mHandler;
	private Handler	mHandler2;
}
