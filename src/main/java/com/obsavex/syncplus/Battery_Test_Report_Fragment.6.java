package com.obsavex.syncplus;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Battery_Test_Report_Fragment extends BaseFragment {

	private MainActivity mMainActivity;
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	private RotateAnimation animation;
	private static int animationDisplayTime = 1500;
	private String recordsTime;

	private TextView tvJobNumber;
	private TextView tv_JobNumber;
	private TextView tvVinNumber;
	private TextView tv_VinNumber;
	private TextView tvTestTime;
	protected Button ibtn_RetestBattery;

	private TextView tvTestResult;
	private TextView tvTestResultComment;
	private TextView tvTalkingPoint;

	private TextView tvSOC_PercentageTitle;
	private TextView tvSOC_Percentage;
	private TextView tvSOC_Value_Title;
	private TextView tvSOC_Value;

	private TextView tvSOH_Percentage;
	private TextView tvBatteryTypeTitle;
	private TextView tvBatteryType;
	private TextView tvSetCapacityTitle;
	private TextView tvSetCapacity;

	private TextView tvMeasureTittle;
	private TextView tvMeasure;
	private LinearLayout ll_MeasureRow;
	private TextView tvSOH_Percentage_Title;

	float fThisTimeUpperBound;
	float fStartValue;
	float fRotateFullGraduation = 83f;
	float fIncreaseValue;

	private ImageView ivBlueToothIcon;
	protected Button btn_EmailResult;
	protected Button btn_OpenToolbox;
	public static ImageButton btn_PrintResult;
	private TextView tvUUID;
	private CallbackInterface mCallback;

	// Record InValues
	int iRecordId;
	String sUUID;
	String sJobNumber;
	String sVinNumber;
	String sClubId;
	String sStationId;
	String sTestType;
	String sTestResult;
	String sBatteryType;
	String sSetCapacity;
	String sMeasure;
	String sRatingValue;
	String sSOC;
	String sSocVoltage;
	String sSOH;
	String sOCV;
	String sHybrid;
	String sTime;
	String sTimeCloud;
	int iTestResultCode;

	final Handler mUIHandler;

	private View.OnClickListener RetestBattery_OCL;
	private View.OnClickListener EmailResult_OCL;
	private View.OnClickListener PrintResult_OCL;
	private View.OnClickListener OpenToolbox_OCL;

	/**
	 * Starts the needle animation from a background thread via a main-thread handler.
	 */
	private class SetSohAnimationThread extends Thread {
		/**
		 * Bound to the main looper because the view animation has to start on the UI thread.
		 */
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					ivNeedelView.startAnimation(animation);
					break;
				default:
					break;
				}
			}
		};

		/**
		 * This only waits 15 ms and then posts the start to the main thread. An interrupt is
		 * logged and the message is still sent.
		 */
		public void run() {
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Sets up the activity toolbar for the report screen, loads the selected record and prepares
	 * the SOH needle and counter.
	 */
	private void SetView() {
		mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
		mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
		mMainActivity.tv_ScanText.setVisibility(View.GONE);
		mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
		mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);

		recordsTime = mCallback.getSelectedRecordTime();
		// Both sources must yield the same column layout, because showBatteryReport below reads
		// fixed indices up to 40.
		String[] valuesArray = mMainActivity.IsJustShowWhenRecordFull ? mMainActivity.ParameterListForNonsaveData
				.toArray(new String[mMainActivity.ParameterListForNonsaveData
						.size()]) : btDB.queryTestRecordAll(btSqliteDB,
				recordsTime);

		tvSOH_Percentage_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSOH_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

		fStartValue = 0;
		// The counter starts from fStartValue, so it must be reset here for a record shown again.
		tvSOH_Percentage.setText(Math.round(fStartValue) + "%");

		// SOH is column 8. A non-numeric value makes Float.valueOf throw before any animation is
		// built.
		final float fSOH = Float.valueOf(sSOH = valuesArray[8]);
		//计算针旋转角度范围
		float n = Math.abs(-32) + Math.abs(214);
		// The end angle is linear in SOH. For example, SOH 50 gives round(0.5 * 246 - 32) = 91,
		// SOH 0 stays at -32, and SOH 100 reaches 214.
		fThisTimeUpperBound = Math.round(fSOH / 100 * n - Math.abs(-32));
		// This is the step added to the displayed percentage on each tick, so the count reaches
		// SOH in about 83 steps. For example, SOH 83 gives 1 per tick.
		fIncreaseValue = fSOH / fRotateFullGraduation;

		animation = new RotateAnimation(-32, fThisTimeUpperBound, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// With SOH 0 the needle does not move, so a 1 ms duration makes the end callback run
		// almost at once.
		if (fSOH == 0)
			animation.setDuration(1);
		else
			animation.setDuration(animationDisplayTime);

		animation.setFillAfter(true);

		tvSOH_Percentage.setText(sSOH + "%");

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// This is re-enabled only in onAnimationEnd.
				btn_EmailResult.setEnabled(false);// 动画执行期间锁定email按钮

				// This runnable reposts itself every 1 ms even after the count reaches SOH. Only
				// removeCallbacksAndMessages in onAnimationEnd stops it.
				mUIHandler.post(new Runnable() {
					public void run() {
						// The rounded count is compared with the exact SOH. Once it passes, the
						// stored text is shown so rounding drift never leaves a wrong final
						// figure.
						if (Math.round(fStartValue) < fSOH) {
							tvSOH_Percentage.setText(Math.round(fStartValue) + "%");
							fStartValue += fIncreaseValue;
						} else {
							tvSOH_Percentage.setText(sSOH + "%"); // 由于计算误差会使这里不大符合预期，需要在结束时补齐
						}
						mUIHandler.postDelayed(this, 1);
					}
				});
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				tvSOH_Percentage.setText(sSOH + "%"); // 由于计算误差会使这里不大符合预期，需要在结束时补齐
				// A null token clears every pending message and runnable on mUIHandler, not just
				// the counter.
				mUIHandler.removeCallbacksAndMessages(null);// stops the pending percentage updates
				btn_EmailResult.setEnabled(true);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
		});

		// Argument order must match the parameter list. Columns 1-10 hold type through SOC
		// voltage, 20-22 hold job, VIN and time, 28-30 hold upload status, club and station, 0 is
		// the record id, 38 the UUID and 40 the OCV.
		showBatteryReport(valuesArray[1], valuesArray[2], valuesArray[3],
				valuesArray[4], valuesArray[5], valuesArray[6],
				valuesArray[7], valuesArray[8], valuesArray[9],
				valuesArray[10], valuesArray[20], valuesArray[21],
				valuesArray[22], valuesArray[28], valuesArray[29],
				valuesArray[30], valuesArray[0], valuesArray[38],
				valuesArray[40]);
	}

	/**
	 * Fills every report field from the record's string columns and stores them in fields for the
	 * email, print and retest actions. Numeric columns must parse, or this throws.
	 */
	public void showBatteryReport(String sTypeInTb, String sTestResultInTb,
								  String sBatteryTypeInTb, String sHybridInTb, String setCapacity,
								  String measure, String sRatingInTb, String sSOH, String sSOCInTb, String sSOCVoltage,
								  String sJobNumberInTb, String sVinNumberInTb, String sTimeInTb,
								  String sUploadStatusInTb, String sClubNumber, String sStationIdInTb, String sRecordId, String sUuidInTb,
								  String sOCVInTb) {

		sUUID = sUuidInTb;
		tvUUID.setText("UUID:" + sUUID);
		iRecordId = Integer.parseInt(sRecordId);

		sJobNumber = sJobNumberInTb;
		tv_JobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvJobNumber.setText(sJobNumber);

		sVinNumber = sVinNumberInTb;
		tv_VinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvVinNumber.setText(sVinNumber);
		sClubId = sClubNumber;
		sStationId = sStationIdInTb;

		if (sHybridInTb != null) {
			sHybrid = sHybridInTb;
		} else {
			sHybrid = getString(R.string.error);
		}

		tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));

		// Locale.US keeps the AM/PM marker and digits in English form whatever the device locale
		// is.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa",Locale.US);
		Calendar calendar = Calendar.getInstance();
		// The stored time is epoch milliseconds as a string.
		calendar.setTimeInMillis(Long.parseLong(sTimeInTb));

		// Splitting on spaces gives date, time and marker. The result reads as "yyyy-MM-dd |
		// hh:mm:ss AM".
		String[] timeAndTestPage = f.format(calendar.getTime()).split(" ");

		String sTimeFormedLocal;

		sTimeFormedLocal = timeAndTestPage[0] + " | " + timeAndTestPage[1];

		for (int k = 2; k < timeAndTestPage.length; k++) {
			sTimeFormedLocal += " " + timeAndTestPage[k];
		}

		sTime = sTimeFormedLocal;

		tvTestTime.setText(sTime);
		sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(sTimeInTb));
		tvUUID.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

		tvTestResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvTestResultComment.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		int iTestResult = Integer.valueOf(sTestResultInTb);
		iTestResultCode = iTestResult;
		String sTestResultComment = null;
		String sTalkingPoint = null;

		// Only codes 1-5 and 7 set the comment, which the underline step below needs to be
		// non-null.
		switch (iTestResult) {
			case 1:
				sTestResult = getString(R.string.good_and_pass);
				tvTestResult.setText(R.string.good_and_pass);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_green));
				sTestResultComment = getString(R.string.good_and_pass_comment);
				sTalkingPoint = getString(R.string.good_and_pass_talking_point);
				break;
			case 2:
				sTestResult = getString(R.string.good_and_recharge);
				tvTestResult.setText(R.string.good_and_recharge);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_green));
				sTestResultComment = getString(R.string.good_and_recharge_comment);
				sTalkingPoint = getString(R.string.good_and_recharge_talking_point);
				break;
			case 3:
				sTestResult = getString(R.string.recharge_and_retest);
				tvTestResult.setText(R.string.recharge_and_retest);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_orange));
				sTestResultComment = getString(R.string.recharge_and_retest_comment);
				sTalkingPoint = getString(R.string.recharge_and_retest_talking_point);
				break;
			case 4:
				sTestResult = getString(R.string.bad_and_replace);
				tvTestResult.setText(R.string.bad_and_replace);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_red));
				sTestResultComment = getString(R.string.bad_and_replace_comment);
				sTalkingPoint = getString(R.string.bad_and_replace_talking_point);
				break;
			case 5:
				sTestResult = getString(R.string.bad_cell_replace);
				tvTestResult.setText(R.string.bad_cell_replace);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_red));
				sTestResultComment = getString(R.string.bad_cell_replace_comment);
				sTalkingPoint = getString(R.string.bad_cell_replace_talking_point);
				break;
			case 7:
				sTestResult = getString(R.string.caution);
				tvTestResult.setText(R.string.caution);
				tvTestResult.setTextColor(getResources().getColor(R.color.color_red));
				sTestResultComment = getString(R.string.caution_comment);
				sTalkingPoint = getString(R.string.caution_talking_point);
				break;
		}

		// 带下划线的Spannable
		Spannable spannableString = Spannable.Factory.getInstance().newSpannable(sTestResultComment);
		// The underline spans the whole comment.
		spannableString.setSpan(new UnderlineSpan(), 0, sTestResultComment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTestResultComment.setText(spannableString);

		tvTalkingPoint.setText(sTalkingPoint);
		tvSOC_PercentageTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		sSOC = sSOCInTb;
		tvSOC_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOC_Percentage.setText(sSOC + "%");
		tvSOC_Value_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		sSocVoltage = sSOCVoltage;
		tvSOC_Value.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSOC_Value.setText(sSocVoltage + " V");
		tvBatteryTypeTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvBatteryType.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvSetCapacityTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		tvSetCapacity.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));

		// Rating codes 0-3 select the EN, DIN, SAE or IEC label, which is appended to the capacity
		// and measure values.
		int iRating = Integer.valueOf(sRatingInTb);
		switch (iRating) {
			case 0:
				sRatingValue = getString(R.string.rating_en);
				break;
			case 1:
				sRatingValue = getString(R.string.rating_din);
				break;
			case 2:
				sRatingValue = getString(R.string.rating_sae);
				break;
			case 3:
				sRatingValue = getString(R.string.rating_iec);
				break;
		}

		int iTestTypeFormed = Integer.valueOf(sTypeInTb);
		sSetCapacity = setCapacity;
		// Only test types 0 and 3 fill the capacity row. A null capacity is shown blank on red to
		// flag the missing value.
		switch (iTestTypeFormed) {
			case 0:
				sTestType = getString(R.string.battery_test);
				tvSetCapacityTitle.setText(getString(R.string.set_capacity));
				if (setCapacity != null) {
					tvSetCapacity.setText(setCapacity + " " + sRatingValue);
				} else {
					tvSetCapacity.setText("");
					tvSetCapacity.setBackgroundColor(getResources().getColor(R.color.color_red));
				}
				break;
			case 3:
				sTestType = getString(R.string.start_stop_test);
				tvSetCapacityTitle.setText(getString(R.string.set_capacity));
				if (setCapacity != null) {
					tvSetCapacity.setText(setCapacity + " " + sRatingValue);
				} else {
					tvSetCapacity.setText("");
					tvSetCapacity.setBackgroundColor(getResources().getColor(R.color.color_red));
				}
				break;
		}

		if (sBatteryTypeInTb != null) {
			int iBatteryType = Integer.valueOf(sBatteryTypeInTb);
			// Type 0 accepts battery codes 0-5. Other test types accept only 4 and 5.
			if (iTestTypeFormed == 0) {
				switch (iBatteryType) {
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
				}
			} else {
				switch (iBatteryType) {
					case 4:
						sBatteryType = getString(R.string.battery_type_ss_agm);
						break;
					case 5:
						sBatteryType = getString(R.string.battery_type_ss_efb);
						break;
				}
			}
			tvBatteryType.setText(sBatteryType);
		} else {
			tvBatteryType.setText("");
			tvBatteryType.setBackgroundColor(getResources().getColor(R.color.color_red));
		}

		tvMeasureTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
		sMeasure = measure;
		tvMeasure.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tvMeasure.setText(sMeasure + " " + sRatingValue);

		// INVISIBLE keeps the row's space, so the layout does not shift.
		if (sTypeInTb.equals(getString(R.string.golf_car_battery_test))) {
			ll_MeasureRow.setVisibility(View.INVISIBLE);
		} else {
			ll_MeasureRow.setVisibility(View.VISIBLE);
		}

		sOCV = sOCVInTb;

		ibtn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

		// When the report is opened from saved records, retest and toolbox are hidden and retest
		// gets no listener.
		if (mCallback.getReportShowingPage()) {
			ivBlueToothIcon.setVisibility(View.INVISIBLE);
			ibtn_RetestBattery.setVisibility(View.GONE);
			btn_OpenToolbox.setVisibility(View.GONE);
		} else {
			ivBlueToothIcon.setVisibility(View.VISIBLE);
			btn_OpenToolbox.setVisibility(View.VISIBLE);
			ibtn_RetestBattery.setOnClickListener(RetestBattery_OCL);
		}

		btn_EmailResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_EmailResult.setOnClickListener(EmailResult_OCL);
		btn_OpenToolbox.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),
				"fonts/Neue Helvetica 97 Black Condensed.ttf"));

		btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);

		// btn_PrintResult is static, so the listener set here stays on that button across
		// instances.
		btn_PrintResult.setOnClickListener(PrintResult_OCL);
	}

	private void StartRotateAnimationForNeedle() {
		SetSohAnimationThread tAnimationThread = new SetSohAnimationThread();
		tAnimationThread.start();
	}

	/**
	 * Any status other than TYPE_NOT_CONNECTED counts as online.
	 */
	private boolean checkNetwork() {
		int conn = NetworkUtil.getConnectivityStatus(mMainActivity);
		if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
			return false;
		} else {
			return true;
		}
	}
}
