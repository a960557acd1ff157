/*
 * Shows the home screen, which holds a device list backed by a fresh HomeAdapter and an image
 * button that opens a web page, and starts a BLE auto-connect through the hosting MainActivity
 * when resumed. The host must implement CallbackInterface, which onAttach checks. onResume then
 * gets the database, the MainActivity and the orientation layout in that order, because the layout
 * steps write through mMainActivity and the looked-up views. Orientation is applied by copying
 * layout params from a separate inflation of home or home_land onto the live views, so the view
 * tree itself is never swapped. Auto-connect reads used device addresses from the database and
 * hands them to MainActivity's scan methods, and onDestroyView stops an auto scan still running.
 */
package com.obsavex.syncplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Home_Fragment extends BaseFragment {
    private static final String TAG = "Home_Fragment";
    private boolean IsLandscape = false;
    /**
     * Helper fetched again on every resume; btSqliteDB is the writable handle that both
     * auto-connect queries use.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    private ListView deviceListView;
    private HomeAdapter mAdapter;
    private Home_Fragment.CallbackInterface mCallback;
    private MainActivity mMainActivity;

    /**
     * Inflated only as templates to read layout params from and never attached to the screen.
     */
    private View PortView;
    private View LandView;
    private LinearLayout LL_DeviceList, LL_WebsiteLink;
    private ImageButton ibtnVisitWebSite;
    float getDP;

    // 取螢幕解析度(寬,高) ＆ 導覽列高度
    private int mWidthPixels;
    private int mHeightPixels;
    private int mNavigationBarHeight;
    private int ScreenDisplayHeight;
    LinearLayout.LayoutParams LL_Params;
    RelativeLayout.LayoutParams RL_Params;
    /**
     * permission holds the result of the one permission check; askPermission makes that check run
     * once per fragment instance, so later resumes reuse the first answer.
     */
    boolean permission = false;
    boolean askPermission = false;

    /*
     * 連接 Interface 介面
     */
    public interface CallbackInterface {
        /**
         * The host answers all three calls: onResume uses the first two and SetView the third.
         */
        MainActivity getMainActivity();

        void ShowActionBar_DrawerList();

        void SetDrawerListBG(MainActivity.DrawerListItem mSelectedItem);
    }

    /*
     * 檢查父層Activity有無實現Interface
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (Home_Fragment.CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "implement Home_Fragment.CallbackInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Always inflates the portrait layout, with no parent; landscape is handled later by
        // replacing layout params rather than by inflating home_land here.
        return inflater.inflate(R.layout.home, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Refreshed before any auto-connect query below reads btSqliteDB.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        // Callback回去MainActivity顯示ActionBar & DrawerList
        mCallback.ShowActionBar_DrawerList();
        // mMainActivity must be set before SetView runs, since SetView writes the action bar
        // widgets through it; onConfigurationChanged reuses this value.
        mMainActivity = mCallback.getMainActivity();
        // Clears the activity's scan-click flag each time home comes back.
        mMainActivity.IsScanClick = false;
        // GetEveryElement has to run before either ScreenAutoScale method, because both write
        // layout params onto the views it looks up.
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        }
        else {
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }

        // 第一次執行程式詢問權限是否允許
        Log.i(TAG, "askPermission:" + String.valueOf(askPermission));
        // Only the first resume of this instance asks; if that check returns false, permission
        // stays false and auto-connect is skipped on every later resume of the same instance.
        if (!askPermission) {
            askPermission = true;
            permission = mMainActivity.checkPermission(2);
        }

        Log.i(TAG, "permission:" + permission);
        // 有權限時進行 Auto Connect
        if (permission)
            StartAutoConnection();
    }

    @Override   // 環境 Configuration ＆ 螢幕解析度(寬,高)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Repeats onResume's layout steps without fetching mMainActivity again, so it depends on
        // onResume having run; only params and the button image change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切換 IsLandscape 環境參數 → Landscape
            IsLandscape = true;

            // 取每個元件 xml
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            IsLandscape = false;

            // 取每個元件 xml
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Only the scan flagged by IsAutoScanning is stopped; removeCallbacksAndMessages(null)
            // clears every pending callback and message on the activity's handler, not just the
            // scan ones.
            if (mMainActivity.IsAutoScanning) {
                mMainActivity.IsAutoScanning = false;
                mMainActivity.CloseAutoConnectionLeSCAN();
                mMainActivity.mHandler.removeCallbacksAndMessages(null);
            }
        } catch (NullPointerException e) {
            // Reached when mMainActivity is still null because the view is destroyed before any
            // onResume.
            e.printStackTrace();
        }
        super.onDestroyView();
        Log.i("Home", "onDestroyView");
    }

    /************************************************************************
     * Method Name:GetEveryElement()
     * Parameter:
     * Return:
     * Purpose: View and Layout
     ************************************************************************/
    private void GetEveryElement() {
        // Looks up the views through getView(), so this can only run after onCreateView has
        // returned a view.
        LL_DeviceList = (LinearLayout) getView().findViewById(R.id.ll_device_listview);
        LL_WebsiteLink = (LinearLayout) getView().findViewById(R.id.ll_website_link);
        deviceListView = (ListView) getView().findViewById(R.id.device_listview);
        ibtnVisitWebSite = (ImageButton) getView().findViewById(R.id.ibtn_visit_website_link);
    }

    /**
     * Each cast below requires the matching view in home to sit inside a LinearLayout, or a
     * ClassCastException is thrown.
     */
    private void ScreenAutoScale_Port() {
        //計算Device ListView 高度
        PortView = getActivity().getLayoutInflater().inflate(R.layout.home, null);
        // A fresh copy of the portrait layout is inflated just to read the params its XML gives
        // these views.
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_device_listview)).getLayoutParams();
        LL_DeviceList.setLayoutParams(LL_Params);

        //計算website link 位置
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) PortView.findViewById(R.id.ll_website_link)).getLayoutParams();
        LL_WebsiteLink.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ibtn_visit_website_link).getLayoutParams();
        ibtnVisitWebSite.setLayoutParams(LL_Params);
        // The portrait drawable is set here; the landscape method sets its own drawable.
        ibtnVisitWebSite.setImageResource(R.drawable.schumacher_link);
    }

    /************************************************************************
     * Method Name:ScreenAutoScale_Land()
     * Parameter:
     * Return:
     * Purpose: View and Layout
     ************************************************************************/
    private void ScreenAutoScale_Land() {
        //計算Device ListView 高度
        LandView = getActivity().getLayoutInflater().inflate(R.layout.home_land, null);
        // Same steps as the portrait version, but the params come from home_land, so the three
        // views take the landscape params while staying in the tree inflated from home.
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_device_listview)).getLayoutParams();
        LL_DeviceList.setLayoutParams(LL_Params);

        //計算website link 位置
        LL_Params = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_website_link)).getLayoutParams();
        LL_WebsiteLink.setLayoutParams(LL_Params);


        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ibtn_visit_website_link).getLayoutParams();
        ibtnVisitWebSite.setLayoutParams(LL_Params);
        ibtnVisitWebSite.setImageResource(R.drawable.schumacher_link_land);
    }

    /************************************************************************
     * Method Name:SetView()
     * Parameter:
     * Return:
     * Purpose: View and Layout
     ************************************************************************/
    private void SetView() {
        // 設定 DrawerList
        mCallback.SetDrawerListBG(MainActivity.DrawerListItem.HOME);
        //設定ActionBar
        mMainActivity.tv_OpenDrawer.setVisibility(View.VISIBLE);
        // On home the add-tester button and scan text show, the back arrow keeps its space but is
        // hidden, and the go-home and delete-all controls are taken out of the layout.
        mMainActivity.ibtn_AddTester.setVisibility(View.VISIBLE);
        mMainActivity.tv_ScanText.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.GONE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
        //設定Listview
        ibtnVisitWebSite.setOnClickListener(VisitWebsite_OCL);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // A new adapter is built on every call with the current screen width in pixels, replacing
        // the list's adapter; a 1080 by 1920 screen passes 1080 upright and 1920 after rotation.
        mAdapter = new HomeAdapter(getActivity(), displaymetrics.widthPixels, mCallback.getMainActivity());
        deviceListView.setAdapter(mAdapter);
    }

    /************************************************************************
     * Method Name:VisitWebsite_OCL() VisitWebSite點擊監聽事件
     * Parameter:
     * Return:
     * Purpose: View and Layout
     ************************************************************************/
    private View.OnClickListener VisitWebsite_OCL = new View.OnClickListener() {

        // Opens the link with an ACTION_VIEW intent, leaving the choice of app to the system.
        @Override
        public void onClick(View v) {
            // 取得螢幕 & 應用程式工作區尺寸(status bar + action bar)
            Rect rectgle = new Rect();
            Window window = mMainActivity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            int StatusBarHeight = Math.abs(rectgle.top - window.findViewById(android.R.id.content).getTop());

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.website.example/"));
            startActivity(intent);
        }
    };

    /**
     * Does the same as the end of SetView; deviceListView must already be looked up, so call this
     * only after a resume has run GetEveryElement.
     */
    public void reSetUI() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        mAdapter = new HomeAdapter(getActivity(), displaymetrics.widthPixels, mCallback.getMainActivity());
        deviceListView.setAdapter(mAdapter);
    }

    /**
     * Does nothing unless the activity allows auto-connect; AutoConnectType 1 reconnects to the
     * most recently used device, 2 connects to the first used device a scan finds, and any other
     * value does nothing.
     */
    public void StartAutoConnection() {
        if (mMainActivity.isAutoConnectionAvailable) {
            switch (mMainActivity.AutoConnectType) {
                case 1:
                    AutoConnectLatestUsedDevice();
                    break;
                case 2:
                    AutoConnectToTheFirstFindedDevice();
                    break;
            }
        }
    }

    //取前一次使用的裝置，connect to it
    private void AutoConnectLatestUsedDevice() {
        // Skipped while the activity reports a connection.
        if (!mMainActivity.getConnectStatus()) {
            Cursor cu = null;
            String table = btDB.getUsedBleDeviceTABLE();
            // Sorting on the last-use-time column in descending order puts the newest device in
            // the first row, which is the only row read.
            String orderBy = btDB.getUsedBleDeviceLastUseTime() + " DESC";
            String Address = null;
            try {
                cu = btSqliteDB.query(true,
                        table,
                        null,
                        null,
                        null,
                        null,
                        null,
                        orderBy,
                        null,
                        null);
            } catch (Exception ee) {
                Log.d("Sqlite", "failure to query " + "getUsedBleDeviceTABLE()" + ",", ee);
            }
            if (cu.getCount() != 0) {
                cu.moveToFirst();
                // Column 1 is read as the device address, the same column
                // AutoConnectToTheFirstFindedDevice collects.
                Address = cu.getString(1);
            }
            cu.close();
            // With an empty table Address stays null, and the null is still passed to
            // SetAutoConnectAddress before the search starts.
            mMainActivity.SetAutoConnectAddress(Address);
            mMainActivity.SearchingLastUsedDeviceForAutoConnect();
        }
    }

    //取所有使用過的裝置，只要搜到就連線
    private void AutoConnectToTheFirstFindedDevice() {
        //該裝置未連線時，執行掃描跟連線
        if (!mMainActivity.getConnectStatus()) {
            // Gathers column 1 from every row; the query sets no order, so the list follows
            // whatever order SQLite returns.
            ArrayList<String> listUsedDevices = new ArrayList<String>();
            Cursor cu = btSqliteDB.query(true,
                    btDB.getUsedBleDeviceTABLE(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            //☆=====取得使用過的裝置列表=====☆
            if (cu.getCount() != 0) {
                cu.moveToFirst();
                do {
                    listUsedDevices.add(cu.getString(1));// (Address)
                } while (cu.moveToNext());
                cu.close();
                Log.d("UsedDevicesList", String.valueOf(listUsedDevices));
                // IsAutoScanning is set to true before the scan starts, so onDestroyView can stop
                // this scan if the view goes away first.
                mMainActivity.IsAutoConnecting = false;
                mMainActivity.IsAutoScanning = true;
                //掃描並連接清單中的 Address
                mMainActivity.SearchingFirstFindedDeviceForAutoConnect(listUsedDevices, true);
            } else {
                // An empty table only closes the cursor; no scan starts and the flags stay as they
                // were.
                cu.close();
            }
        }
    }
}
