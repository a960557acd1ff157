/*
 * Shows the about screen: the app version from Protocol.Version, the firmware version and serial
 * number when MainActivity reports a connection, and an HTML privacy policy read from assets into
 * a WebView. The host activity must implement CallbackInterface, and onCreateView takes
 * MainActivity from it. Each onResume or orientation change looks up the views, copies layout
 * params and scaled text sizes from a freshly inflated portrait or landscape template, and then
 * fills in content through SetView. A long press on the title opens a send chooser with the
 * numbered log files attached, and SetFirmwareVersion lets other code reveal and set the firmware
 * line later.
 */
package com.obsavex.syncplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AboutFragment extends BaseFragment
{	
	/**
	 * Scratch holder reused for each area. Every value comes from a newly inflated template view,
	 * so a live view never shares a params object with one from an earlier scaling pass.
	 */
	LinearLayout.LayoutParams LL_Params;

	private LinearLayout ll_WholeArea;

	private LinearLayout ll_TitleArea,ll_VersionArea,ll_PrivacyPolicyArea,ll_BottomArea;
	private TextView tv_AboutTitle,tv_AppVersionTitle,tv_AppVersionValue,tv_FW_VersionTitle,tv_FW_VersionValue;
	private WebView wv_PravityPolicy;

	/**
	 * Scratch value holding one template text size after pxToDp, before it is multiplied by the
	 * width factor.
	 */
	float getDP;

	/**
	 * Template views inflated on every scaling pass only to read their layout params and text
	 * sizes. They are never attached to the window.
	 */
	private View PortView,LandView;

	private MainActivity mMainActivity;
	private CallbackInterface mCallback;

	/**
	 * Contract the host activity must meet. This fragment calls every method except
	 * SetStartTestInfo.
	 */
	public interface CallbackInterface
	{
		public MainActivity getMainActivity();
		public void ShowActionBar();
		public void HideDrawerList();
		public void SetDrawerListBG(MainActivity.DrawerListItem mSelectedItem);
		public void SetStartTestInfo(SetTestParameter.StartTestType mStartTestType, byte[] BarcodeContent);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// If the cast fails, it is rethrown with the activity's toString in the message, so
		// attaching to a non-implementing activity fails at once rather than later on a null
		// mCallback.
		try
		{
			mCallback = (CallbackInterface) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()+"implement ScanDevice.CallbackInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();

		// mMainActivity is first set here, and onResume, SetView and onDestroy all dereference it.
		mMainActivity = mCallback.getMainActivity();

		View rootView = inflater.inflate(R.layout.about, null);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Views are looked up again on every resume because the scaling and SetView steps below
		// write to these fields and need the current view tree.
		GetEveryElement();
		
		// The orientation picks the template layout: about for portrait, about_land for landscape.
		// SetView runs after scaling in both branches.
		if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		    ScreenAutoScale_Land();
		    SetView();
		}
		else
		{
		    ScreenAutoScale_Port();
		    SetView();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{	        
			GetEveryElement();
			
			ScreenAutoScale_Land();
		    SetView();

		    Log.e("On Config Change", "LANDSCAPE");
		}
		else
		{
			GetEveryElement();

		    ScreenAutoScale_Port();
		    SetView();

		    Log.e("On Config Change", "PORTRAIT");
		}
	}

	private void GetEveryElement()
	{
	    // getView() is only non-null after onCreateView has returned, which is why this runs from
	    // onResume and not earlier.
	    ll_WholeArea = (LinearLayout)getView().findViewById(R.id.ll_whole_area);

	    ll_TitleArea = (LinearLayout)getView().findViewById(R.id.ll_about_screen_title_area);
	    ll_VersionArea = (LinearLayout)getView().findViewById(R.id.ll_about_screen_version_area);
	    ll_PrivacyPolicyArea = (LinearLayout)getView().findViewById(R.id.ll_about_screen_policy_area);
	    ll_BottomArea = (LinearLayout)getView().findViewById(R.id.ll_about_screen_down_area);

	    tv_AboutTitle = (TextView)getView().findViewById(R.id.tv_about_screen_title);
	    tv_AppVersionTitle = (TextView)getView().findViewById(R.id.tv_about_screen_app_version_title);
	    tv_AppVersionValue = (TextView)getView().findViewById(R.id.tv_about_screen_app_version_value);
	    tv_FW_VersionTitle = (TextView)getView().findViewById(R.id.tv_about_screen_fw_version_title);
	    tv_FW_VersionValue = (TextView)getView().findViewById(R.id.tv_about_screen_fw_version_value);

	    wv_PravityPolicy = (WebView)getView().findViewById(R.id.webv_privacy_policy);
	}

	private void ScreenAutoScale_Port()
	{
		// The params are read from this fresh copy rather than from the live views, so scaling
		// starts from the layout file's values each time. Repeated resumes therefore do not
		// compound the factor.
		PortView = getActivity().getLayoutInflater().inflate(R.layout.about, null);
		
		ll_WholeArea.setBackgroundResource(R.drawable.app_simple_bg_color);	
		
		LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_about_screen_title_area)).getLayoutParams();
		
	    ll_TitleArea.setLayoutParams(LL_Params);

	    LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_about_screen_version_area)).getLayoutParams();

	    ll_VersionArea.setLayoutParams(LL_Params);

	    LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_about_screen_policy_area)).getLayoutParams();

	    // Margins are multiplied by the width factor and truncated by the int cast, e.g. a 15 px
	    // margin with factor 1.5 gives 22.5, stored as 22.
	    LL_Params.leftMargin = (int)(LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
	    LL_Params.rightMargin = (int)(LL_Params.rightMargin*MainActivity.mAutoScalePCT_Width_Port);

	    ll_PrivacyPolicyArea.setLayoutParams(LL_Params);

	    LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_about_screen_down_area)).getLayoutParams();

	    ll_BottomArea.setLayoutParams(LL_Params);

	    // getTextSize returns pixels, so the template size goes through pxToDp and is then set in
	    // dip units. For example, a 20 dp template size with factor 1.5 becomes 30 dip.
	    getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.tv_about_screen_title)).getTextSize(), mMainActivity);
	    tv_AboutTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.tv_about_screen_app_version_title)).getTextSize(), mMainActivity);
	    tv_AppVersionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.tv_about_screen_app_version_value)).getTextSize(), mMainActivity);
	    tv_AppVersionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    LL_Params = (LinearLayout.LayoutParams)((TextView)PortView.findViewById(R.id.tv_about_screen_app_version_value)).getLayoutParams();

	    LL_Params.leftMargin = (int)(LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);

	    tv_AppVersionValue.setLayoutParams(LL_Params);

	    getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.tv_about_screen_fw_version_title)).getTextSize(), mMainActivity);
	    tv_FW_VersionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.tv_about_screen_fw_version_value)).getTextSize(), mMainActivity);
	    tv_FW_VersionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    LL_Params = (LinearLayout.LayoutParams)((TextView)PortView.findViewById(R.id.tv_about_screen_fw_version_value)).getLayoutParams();

	    LL_Params.leftMargin = (int)(LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);

	    tv_FW_VersionValue.setLayoutParams(LL_Params);
	}
	
	private void ScreenAutoScale_Land()
	{
		// Same steps as the portrait pass, with area params from the _land ids of about_land. The
		// text views are still found by their shared ids, and the portrait width factor is applied
		// here too.
		LandView = getActivity().getLayoutInflater().inflate(R.layout.about_land, null);
		
		ll_WholeArea.setBackgroundResource(R.drawable.app_simple_bg_color);	
		
		LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_about_screen_title_area_land)).getLayoutParams();
		
	    ll_TitleArea.setLayoutParams(LL_Params);
		
	    LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_about_screen_version_area_land)).getLayoutParams();

	    ll_VersionArea.setLayoutParams(LL_Params);

	    LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_about_screen_policy_area_land)).getLayoutParams();

	    LL_Params.leftMargin = (int)(LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
	    LL_Params.rightMargin = (int)(LL_Params.rightMargin*MainActivity.mAutoScalePCT_Width_Port);

	    ll_PrivacyPolicyArea.setLayoutParams(LL_Params);

	    LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_about_screen_down_area_land)).getLayoutParams();

	    ll_BottomArea.setLayoutParams(LL_Params);

	    getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_about_screen_title)).getTextSize(), mMainActivity);
	    tv_AboutTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_about_screen_app_version_title)).getTextSize(), mMainActivity);
	    tv_AppVersionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_about_screen_app_version_value)).getTextSize(), mMainActivity);
	    tv_AppVersionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    LL_Params = (LinearLayout.LayoutParams)((TextView)LandView.findViewById(R.id.tv_about_screen_app_version_value)).getLayoutParams();

	    LL_Params.leftMargin = (int)(LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);

	    tv_AppVersionValue.setLayoutParams(LL_Params);

	    getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_about_screen_fw_version_title)).getTextSize(), mMainActivity);
	    tv_FW_VersionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_about_screen_fw_version_value)).getTextSize(), mMainActivity);
	    tv_FW_VersionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP*MainActivity.mAutoScalePCT_Width_Port));

	    
	    LL_Params = (LinearLayout.LayoutParams)((TextView)LandView.findViewById(R.id.tv_about_screen_fw_version_value)).getLayoutParams();

	    LL_Params.leftMargin = (int)(LL_Params.leftMargin*MainActivity.mAutoScalePCT_Width_Port);
	    
	    tv_FW_VersionValue.setLayoutParams(LL_Params);
	}

	private void SetView()
	{
		// Marks the about entry in the drawer list and hides the three activity toolbar controls,
		// because this screen offers none of those actions.
		mCallback.SetDrawerListBG(MainActivity.DrawerListItem.ABOUT);

		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		mMainActivity.ibtn_AddTester.setVisibility(View.GONE);
		mMainActivity.tv_ScanText.setVisibility(View.GONE);

		tv_AboutTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		tv_AppVersionTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
		tv_AppVersionValue.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
		tv_FW_VersionTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
		tv_FW_VersionValue.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));

		// The firmware line starts hidden and is only shown below when a device is connected, or
		// later through SetFirmwareVersion.
		tv_FW_VersionTitle.setVisibility(View.INVISIBLE);
		tv_FW_VersionValue.setVisibility(View.INVISIBLE);

		tv_AppVersionValue.setText(Protocol.Version);

		wv_PravityPolicy.setBackgroundColor(Color.TRANSPARENT);
        wv_PravityPolicy.setBackgroundResource(R.drawable.terms_box);

        try
        {
            InputStream inputStream = getActivity().getAssets().open("DHC POL_BluetoothBatteryTester-PrivacyPolicy_180910.htm");

            BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder out=new StringBuilder();
            String line;

            // readLine strips line terminators, so the HTML is joined into one string with no
            // newlines between the source lines.
            while ((line=reader.readLine())!=null)
            {
                out.append(line);
            }
            reader.close();

            String mimeType="text/html";
            String encoding="UTF-8";
            String htmlContent=out.toString();

            // The null base URL means relative links in the page have no origin to resolve
            // against. On IOException the WebView keeps its drawable background and shows no
            // policy.
            wv_PravityPolicy.loadDataWithBaseURL(null,htmlContent,mimeType,encoding,null);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

		// fwVer and SerialNumber are joined with a comma, e.g. "1.2, 0001".
		if(mMainActivity.getConnectStatus())
		{
			tv_FW_VersionTitle.setVisibility(View.VISIBLE);
			tv_FW_VersionValue.setVisibility(View.VISIBLE);

			tv_FW_VersionValue.setText(mMainActivity.fwVer+", "+mMainActivity.SerialNumber);
		}
		
		// Long press on the title sends the log files by mail
		tv_AboutTitle.setOnLongClickListener(new View.OnLongClickListener()
		{	
			@Override
			public boolean onLongClick(View view)
			{
				// Without the permission flag, the press is still consumed (true), so no other
				// long-click handling runs and no mail is built.
				if(MainActivity.getPermission == false)
					return true;
				
				Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
				email.setType("text/plain");
				// The pattern uses 12-hour "hh" with an "a" AM/PM marker, so the subject reads
				// like "2:05:09 PM" rather than a 24-hour time.
				email.putExtra(Intent.EXTRA_SUBJECT,"Report a Problem-"+new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(new Date()));//the mail subject
				email.putExtra(Intent.EXTRA_TEXT,"Please describe the problem.");
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{"service@vendor.example"});

				Uri fileUri = null;
				ArrayList<Uri> uriList = new ArrayList<Uri>();

				// Log files are assumed to be named ca_log1.txt up to ca_logN.txt, with N taken
				// from Logger.getCountFiles(). If the count is zero, the intent goes out with an
				// empty attachment list.
				for(int i=1;i<=Logger.getCountFiles();i++)
				{
					File log = new File(Logger.getLogFolder(), "ca_log"+i+".txt");
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					{
						email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						fileUri = FileProvider.getUriForFile(mMainActivity,mMainActivity.getApplicationContext().getPackageName() + ".provider", log);
					}
					else
					{
						fileUri = Uri.parse("file://" + log.getPath());
					}
	
					uriList.add(fileUri);
				}

				email.putExtra(Intent.EXTRA_STREAM, uriList);
				mMainActivity.startActivity(Intent.createChooser(email, "Send mail by:"));
				
				return true;
			}
		});
	}

	/**
	 * Public so other code can show the firmware line after connecting. It relies on onResume
	 * having already looked up the text views, since these fields are null until then.
	 */
	public void SetFirmwareVersion(String FW_Version)
	{
		tv_FW_VersionTitle.setVisibility(View.VISIBLE);
		tv_FW_VersionValue.setVisibility(View.VISIBLE);

		tv_FW_VersionValue.setText(FW_Version);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Runs on destroy, so MainActivity's IsRequiringFirmwareVersion flag stays false once this
		// screen is gone. It assumes onCreateView has already set mMainActivity.
		mMainActivity.IsRequiringFirmwareVersion = false;
	}
}
