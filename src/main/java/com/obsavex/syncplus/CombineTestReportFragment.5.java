package com.obsavex.syncplus;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Shows one combined test report, filled either from a test just run or from a saved record picked
 * from the records list.
 */
public class CombineTestReportFragment extends BaseFragment{
	
	private TextView AltIdleVoltTitle;
	private TextView AltLoadVoltTitle;
	private TextView CrankingVoltTitle;
	private TextView RippleVoltTitle;
	private TextView altIdlePassOrFail,altIdleVoltTextview;
	private TextView altLoadPassOrFail;
	private TextView altLoadVoltTextview;
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	protected Button btn_EmailResult;
	protected Button btn_OpenToolbox;
	private ImageButton btn_PrintResult;
	private TextView crankingVoltTextview;
	protected Button ibtn_RetestBattery;
	
	/**
	 * Supplies the selected record's time and whether the report was opened from the records page;
	 * must be set before setView runs.
	 */
	private CallbackInterface mCallback;	 
	private MainActivity mMainActivity;
	
	private String recordsTime;
	
	private TextView rippleVoltHighLow;
	private TextView rippleVoltTextview;
	private TextView setCranlingVoltHighLow;
	private TextView tvBatteryType;
	private TextView tvBatteryTypeTitle;
	private TextView tvJobNumber;
	private TextView tvMeasure;
	private TextView tvMeasureTittle;
	private TextView tvSOC_Percentage;
	private TextView tvSOC_PercentageTitle;
	private TextView tvSOC_Value;
	private TextView tvSOC_Value_Title;
	private TextView tvSOH_Percentage;
	private TextView tvSOH_Percentage_Title;
	private TextView tvSetCapacity;
	private TextView tvSetCapacityTitle;
	private TextView tvTestResult;
	private TextView tvTestTime;
	private TextView tvVinNumber;
	private TextView tv_BT_Title;
	private TextView tv_JobNumber;
	private TextView tv_SS_Title;
	private TextView tv_ST_Title;
	private TextView tv_VinNumber;
	private TextView tv_cmbt_bt_uuid;
	private TextView tv_ss_charge;
	private TextView tv_ss_code;
	private TextView tv_ss_result;
	/**
	 * Rebuilt on every setView call, from either the in-memory parameter list or the database.
	 */
	private String[] queryRecord=null; 	
	
	 private View.OnClickListener RetestBattery_OCL = new View.OnClickListener(){
		 		 
		 @Override
		 public void onClick(View v) {
			 	// Retest only pops this fragment off the back stack, returning to the previous
			 	// screen; no test data is cleared here.
			 	getFragmentManager().popBackStack();
		   }
	 	};
	 	 	


		/**
		 * Needs mMainActivity, mCallback, btDB, btSqliteDB and every view field already bound,
		 * since each is dereferenced without a null check.
		 */
		private void setView(){
		// INVISIBLE keeps the drawer opener's space in the shared header, while the controls below
		// use GONE and collapse.
		mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
		mMainActivity.tv_ScanText.setVisibility(View.GONE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		
		//set font
		tv_JobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		// Black Condensed is used for titles and values, Medium Condensed for secondary labels.
		tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_VinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_cmbt_bt_uuid.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tv_BT_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvTestResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOC_PercentageTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOC_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOH_Percentage_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOH_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOC_Value_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOC_Value.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvBatteryTypeTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvBatteryType.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSetCapacityTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSetCapacity.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvMeasureTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvMeasure.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_ST_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		crankingVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		CrankingVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		setCranlingVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altIdleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		AltIdleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altIdlePassOrFail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altLoadVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		AltLoadVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		altLoadPassOrFail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		rippleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		RippleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		rippleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_SS_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_ss_charge.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_ss_result.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tv_ss_code.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		
		ibtn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		ibtn_RetestBattery.setOnClickListener(RetestBattery_OCL);
		
		btn_EmailResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_EmailResult.setOnClickListener(EmailResult_OCL);
		
		// The print control is an ImageButton, so it has no text to style and only gets its
		// listener.
		btn_PrintResult.setOnClickListener(PrintResult_OCL);
		
		btn_OpenToolbox.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);
		// The record time is the key for the database lookup below.
		recordsTime=mCallback.getSelectedRecordTime();		
		queryRecord = null;
		// When the record store is full, the values come from the activity's in-memory list
		// instead of the database, so the report can still be shown.
		if(mMainActivity.IsJustShowWhenRecordFull){
			// Copies the list into a String[] of the same length, so ShowCombineTestReport reads
			// both sources the same way.
			queryRecord = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
		}else{ 
			queryRecord = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
		}
		
		// The mode string tells ShowCombineTestReport whether the data belongs to a test just
		// finished or to a stored record.
		if(!mCallback.getReportShowingPage()){
			// In case of new test
			ShowCombineTestReport(queryRecord,"START_TEST");
		} else{
			ShowCombineTestReport(queryRecord,"BATTERY_RECORDS");
		}
	}
	
		
	
}
