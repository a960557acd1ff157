/*
 * Shows a login screen that checks the typed credentials and then signs in against a remote
 * service when the device has a network. Without a network it looks the email up in a local SQLite
 * table and offers offline mode. An online sign-in runs as a CheckAccount thread that enqueues a
 * Retrofit request. Its callback writes account fields into the shared MainActivity, upserts the
 * local user row, saves the remember-me row and posts numbered messages to a main-looper Handler,
 * which shows progress and result dialogs or replaces this fragment with Home. onResume and
 * onConfigurationChanged both rebind views, rescale them from freshly inflated design layouts and
 * reattach listeners, in that order, and onResume then fills in remembered credentials. On a first
 * launch a three-step overlay guide walks through the screen and ends by pressing the login button
 * itself.
 */
package com.obsavex.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavex.syncplus.network.RetrofitInt;
import com.obsavex.syncplus.network.RetrofitManager;
import com.obsavex.syncplus.network.Signin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import me.toptas.fancyshowcase.AnimationListener;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.OnViewInflateListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs a host Activity that implements CallbackInterface, as onAttach checks, and that returns a
 * MainActivity. This fragment reads and writes that activity's public fields directly: dialogs,
 * account ids, token and the online flag.
 */
public class Login extends Fragment {

    /**
     * The database helper and its writable handle are fetched again on every onResume. The login
     * click handler, CheckAccount and the remember-account helpers all use these two fields, so
     * none of them may run before the first onResume.
     */
    private BatteryTestDB btDB;
    private static final String TAG = "LOGIN";

    /**
     * These flags mirror the two checkboxes through their change listeners. They outlive view
     * rebinding, so each rescale pass puts them back onto the boxes, and setRememberAccount reads
     * them to decide what to persist.
     */
    private boolean bl_IsRmbPWChecked = false;
    /**
     * True while any of the three guide steps is in use. onPause and onConfigurationChanged only
     * touch the overlays when it is set, and the last step's exit clears it.
     */
    private boolean bl_IsUserGuide = false;
    private boolean bl_IsTermsChecked = false;
    /**
     * Set to true when an offline login finds no local row for the typed email. It is public and
     * static, so it stays set for the life of the process and other classes can read it.
     */
    public static boolean bIsNeverLogin;
    /**
     * Bottom stable inset in pixels, used as the bottom margin of the guide's Next buttons. It is
     * only refreshed on API 28 and later, so on older devices it keeps its starting value of 0.
     */
    int insetButtom = 0;
    JSONParser jsonParser = new JSONParser();
    /**
     * Outcome of a sign-in response. SUCCESS is the starting value and means no further message is
     * shown; the other values choose which message code CheckAccount posts to its Handler.
     */
    enum LoginBackResultType {
        SUCCESS, NOT_VERIFIED_YET, NOT_EXIST, URL_UNAVAILABLE, PASSWORD_MODIFY, FIRST_TIME
    }

    private LinearLayout LL_MainLayout;
    private LinearLayout LL_EditText;
    private LinearLayout LL_LoginButtonArea;
    private LinearLayout LL_BottomSpaceArea;

    private ImageView iv_Logo;

    private EditText edtx_Account;
    private EditText edtx_Password;

    private CheckBox ckbx_RememberAccount;
    private ImageButton ibtn_Login;
    private Button btn_ForgetPassword;

    private CheckBox ckbx_TermsAndCondition;
    private ImageButton ibtn_OpenTerms;

    private CallbackInterface mCallback;
    private MainActivity mMainActivity;

    /**
     * One overlay per guide step, in order. Each step method removes its own instance if it is
     * still showing before building a new one.
     */
    private FancyShowCaseView fancyShowCaseView, fancyShowCaseView1, fancyShowCaseView2;

    private SQLiteDatabase btSqliteDB;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host that does not implement CallbackInterface fail as soon as
            // the fragment attaches, instead of later on the first use of mCallback.
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "implement StartTest_frg.CallbackInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own params are ignored. The child views
        // still carry their XML params, and the rescale methods read the same layout again for
        // those values.
        View rootView = inflater.inflate(R.layout.log_in, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(this.getClass().getSimpleName(), "onResume");
        // The helper comes from BatteryTestDB.getInstance and the handle from it. Both must be set
        // before presetRememberAccount, further down, reads the remember-user row.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();
        // mMainActivity has to be set before the rescale methods run, because they pass it to
        // MainActivity.pxToDp and read its screen height.
        mMainActivity = mCallback.getMainActivity();
        mCallback.HideActionBar_DrawerList();

        // The two branches differ only in the rescale pass. Each calls GetEveryElement first,
        // because the rescale and SetView calls dereference the view fields it fills.
        Configuration configuration = mMainActivity.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        } else {
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }
        // Runs after SetView, so its setChecked calls go through the listeners just attached and
        // update bl_IsRmbPWChecked and bl_IsTermsChecked.
        presetRememberAccount();
        // Each visit to this screen starts in offline mode; only a successful online sign-in sets
        // the flag back to true.
        MainActivity.bl_onlineMode = false;

        // The flag is cleared first so the automatic login click happens only once.
        // presetRememberAccount has already filled in the toolbox email and password and ticked
        // both boxes, so the click passes the terms check.
        if (mMainActivity.bOpenByToolbox){
            mMainActivity.bOpenByToolbox=false;
            ibtn_Login.performClick();
        }else {
            // The guide is shown only on a first launch with MainActivity.gps set. The
            // first-launch preference is cleared at the end of the third guide step.
            if (mMainActivity.prefManager.isFirstTimeLaunch()) {
                Log.d(this.getClass().getSimpleName(),"進入FirstTimeLaunch()");
                if (mMainActivity.gps) {
                    user_guide1();
                }
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }
        // Only the first step is rebuilt to fit the new layout; a second or third step still on
        // screen is hidden instead. The else-if chain handles at most one overlay, the first one
        // found showing.
        if (bl_IsUserGuide) {
            if (fancyShowCaseView != null && fancyShowCaseView.isShown()) {
                fancyShowCaseView.removeView(); // 切換橫豎時，手動取消導引
                user_guide1(); // 再重製該導引
            } else if (fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
                fancyShowCaseView1.hide();
            } else if (fancyShowCaseView2 != null && fancyShowCaseView2.isShown()) {
                fancyShowCaseView2.hide();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Overlays are removed when the fragment pauses so they do not stay on top of whatever
        // screen comes next. bl_IsUserGuide is left as it is.
        if (bl_IsUserGuide) {
            if (fancyShowCaseView != null && fancyShowCaseView.isShown()) {
                fancyShowCaseView.removeView();
            } else if (fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
                fancyShowCaseView1.removeView();
            } else if (fancyShowCaseView2 != null && fancyShowCaseView2.isShown()) {
                fancyShowCaseView2.removeView();
            }
        }
    }

    /**
     * Re-reads every view from the current root view and must run before the rescale and SetView
     * methods. getView() returns null until onCreateView has returned, so this cannot be called
     * earlier in the lifecycle.
     */
    private void GetEveryElement() {
        LL_MainLayout = (LinearLayout) getView().findViewById(R.id.registration_screen);
        LL_EditText = (LinearLayout) getView().findViewById(R.id.ll_login_edtx);
        LL_LoginButtonArea = (LinearLayout) getView().findViewById(R.id.ll_login_screen_button_area);
        LL_BottomSpaceArea = (LinearLayout) getView().findViewById(R.id.ll_login_screen_bottom_space);
        iv_Logo = (ImageView) getView().findViewById(R.id.iv_login_logo);
        edtx_Account = (EditText) getView().findViewById(R.id.edtx_login_account);
        edtx_Password = (EditText) getView().findViewById(R.id.edtx_login_password);
        ckbx_RememberAccount = (CheckBox) getView().findViewById(R.id.cbx_remember_account);
        ibtn_Login = (ImageButton) getView().findViewById(R.id.ibtn_login);
        btn_ForgetPassword = (Button) getView().findViewById(R.id.btn_forget_password);
        ckbx_TermsAndCondition = (CheckBox) getView().findViewById(R.id.ckbx_agree);
        ibtn_OpenTerms = (ImageButton) getView().findViewById(R.id.ibtn_open_terms);
    }

    private void ScreenAutoScale_Port() {
        // Inflates a throwaway copy of the portrait layout only to read the design-time layout
        // params and text sizes, so each pass scales from the XML values. Scaling the live views'
        // params instead would compound on every rotation or resume.
        View inflateView = getActivity().getLayoutInflater().inflate(R.layout.log_in, null);

        // The three container areas take the design params unchanged; only their children are
        // scaled.
        LinearLayout.LayoutParams EditTextLayoutParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ll_login_edtx).getLayoutParams();
        LL_EditText.setLayoutParams(EditTextLayoutParam);

        LinearLayout.LayoutParams AreaLayoutParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ll_login_screen_button_area).getLayoutParams();
        LL_LoginButtonArea.setLayoutParams(AreaLayoutParam);

        LinearLayout.LayoutParams BottomSpaceParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ll_login_screen_bottom_space).getLayoutParams();
        LL_BottomSpaceArea.setLayoutParams(BottomSpaceParam);

        LinearLayout.LayoutParams LogoLayoutParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.iv_login_logo).getLayoutParams();
        // Logo height and width are scaled by the same factor. For example, a 200 px logo with
        // mAutoScalePCT_Width_Port 1.25 becomes 250 px, and the int cast drops any fraction.
        LogoLayoutParam.height = (int) (LogoLayoutParam.height * MainActivity.mAutoScalePCT_Width_Port);
        LogoLayoutParam.width = (int) (LogoLayoutParam.width * MainActivity.mAutoScalePCT_Width_Port);
        iv_Logo.setLayoutParams(LogoLayoutParam);

        LinearLayout.LayoutParams EditTextAccountLayputParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.edtx_login_account).getLayoutParams();
        EditTextAccountLayputParam.height = (int) (EditTextAccountLayputParam.height * MainActivity.mAutoScalePCT_Width_Port);
        // Width ignores the XML and is set to 80% of the screen width, so 1080 px gives 864 px.
        // Only the height is scaled by the factor.
        EditTextAccountLayputParam.width = (int) (MainActivity.mWidthPixels * 0.8);
        edtx_Account.setLayoutParams(EditTextAccountLayputParam);
        // Text size is read in pixels from the design copy, turned into a dip value by
        // MainActivity.pxToDp, scaled, and set back in dip units. If pxToDp returns 16, a factor
        // of 1.25 gives 20 dip.
        float fSensorMetricsTxtSize_EditTextAccount = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.edtx_login_account)).getTextSize(), mMainActivity);
        edtx_Account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_EditTextAccount * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams EditTextPasswordLayputParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.edtx_login_password).getLayoutParams();
        EditTextPasswordLayputParam.height = (int) (EditTextPasswordLayputParam.height * MainActivity.mAutoScalePCT_Width_Port);
        EditTextPasswordLayputParam.width = (int) (MainActivity.mWidthPixels * 0.8);
        // The password box also scales its top margin, so the gap to the account box stays in
        // proportion.
        EditTextPasswordLayputParam.topMargin = (int) (EditTextPasswordLayputParam.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        edtx_Password.setLayoutParams(EditTextPasswordLayputParam);
        float fSensorMetricsTxtSize_EditTextPassword = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.edtx_login_password)).getTextSize(), mMainActivity);
        edtx_Password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_EditTextPassword * MainActivity.mAutoScalePCT_Width_Port));

        // Puts the remembered checkbox state back, because the rebound box is set from the flag.
        ckbx_RememberAccount.setChecked(bl_IsRmbPWChecked);
        float fSensorMetricsTxtSize_CheckBoxRemember = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.cbx_remember_account)).getTextSize(), mMainActivity);
        ckbx_RememberAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_CheckBoxRemember * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams ButtonLoginLayputParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ibtn_login).getLayoutParams();
        ButtonLoginLayputParam.height = (int) (ButtonLoginLayputParam.height * MainActivity.mAutoScalePCT_Width_Port);
        ButtonLoginLayputParam.width = (int) (ButtonLoginLayputParam.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_Login.setLayoutParams(ButtonLoginLayputParam);

        // The forget-password button keeps its XML size; only its text is scaled.
        float fSensorMetricsTxtSize_ButtonForgetPassword = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.btn_forget_password)).getTextSize(), mMainActivity);
        btn_ForgetPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_ButtonForgetPassword * MainActivity.mAutoScalePCT_Width_Port));

        ckbx_TermsAndCondition.setChecked(bl_IsTermsChecked);
        float fSensorMetricsTxtSize_CheckBoxTerms = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.ckbx_agree)).getTextSize(), mMainActivity);
        ckbx_TermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_CheckBoxTerms * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams ButtonOpenTermsLayputParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ibtn_open_terms).getLayoutParams();
        ButtonOpenTermsLayputParam.height = (int) (ButtonOpenTermsLayputParam.height * MainActivity.mAutoScalePCT_Width_Port);
        ButtonOpenTermsLayputParam.width = (int) (ButtonOpenTermsLayputParam.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_OpenTerms.setLayoutParams(ButtonOpenTermsLayputParam);
    }

    private void ScreenAutoScale_Land() {
        // Same pass as the portrait one, but with the landscape layout and the landscape factor.
        // The logo is not resized here, and the edit boxes take 70% of mMainActivity.mHeightPixels
        // instead of 80% of the width, so 1080 px gives 756 px.
        View inflateView = getActivity().getLayoutInflater().inflate(R.layout.log_in_land, null);

        LinearLayout.LayoutParams EditTextLayoutParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ll_login_edtx).getLayoutParams();
        LL_EditText.setLayoutParams(EditTextLayoutParam);

        LinearLayout.LayoutParams AreaLayoutParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ll_login_screen_button_area).getLayoutParams();
        LL_LoginButtonArea.setLayoutParams(AreaLayoutParam);

        LinearLayout.LayoutParams BottomSpaceParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ll_login_screen_bottom_space).getLayoutParams();
        LL_BottomSpaceArea.setLayoutParams(BottomSpaceParam);

        LinearLayout.LayoutParams EditTextAccountLayputParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.edtx_login_account).getLayoutParams();
        EditTextAccountLayputParam.height = (int) (EditTextAccountLayputParam.height * MainActivity.mAutoScalePCT_Width_Land);
        EditTextAccountLayputParam.width = (int) (mMainActivity.mHeightPixels * 0.7);
        edtx_Account.setLayoutParams(EditTextAccountLayputParam);
        float fSensorMetricsTxtSize_EditTextAccount = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.edtx_login_account)).getTextSize(), mMainActivity);
        edtx_Account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_EditTextAccount * MainActivity.mAutoScalePCT_Width_Land));

        LinearLayout.LayoutParams EditTextPasswordLayputParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.edtx_login_password).getLayoutParams();
        EditTextPasswordLayputParam.height = (int) (EditTextPasswordLayputParam.height * MainActivity.mAutoScalePCT_Width_Land);
        EditTextPasswordLayputParam.width = (int) (mMainActivity.mHeightPixels * 0.7);
        EditTextPasswordLayputParam.topMargin = (int) (EditTextPasswordLayputParam.topMargin * MainActivity.mAutoScalePCT_Width_Land);
        edtx_Password.setLayoutParams(EditTextPasswordLayputParam);
        float fSensorMetricsTxtSize_EditTextPassword = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.edtx_login_password)).getTextSize(), mMainActivity);
        edtx_Password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_EditTextPassword * MainActivity.mAutoScalePCT_Width_Land));

        ckbx_RememberAccount.setChecked(bl_IsRmbPWChecked);
        float fSensorMetricsTxtSize_CheckBoxRemember = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.cbx_remember_account)).getTextSize(), mMainActivity);
        ckbx_RememberAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_CheckBoxRemember * MainActivity.mAutoScalePCT_Width_Land));

        LinearLayout.LayoutParams ButtonLoginLayputParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ibtn_login).getLayoutParams();
        ButtonLoginLayputParam.height = (int) (ButtonLoginLayputParam.height * MainActivity.mAutoScalePCT_Width_Land);
        ButtonLoginLayputParam.width = (int) (ButtonLoginLayputParam.width * MainActivity.mAutoScalePCT_Width_Land);
        ibtn_Login.setLayoutParams(ButtonLoginLayputParam);

        float fSensorMetricsTxtSize_ButtonForgetPassword = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.btn_forget_password)).getTextSize(), mMainActivity);
        btn_ForgetPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_ButtonForgetPassword * MainActivity.mAutoScalePCT_Width_Land));

        ckbx_TermsAndCondition.setChecked(bl_IsTermsChecked);
        float fSensorMetricsTxtSize_CheckBoxTerms = MainActivity.pxToDp(((TextView) inflateView.findViewById(R.id.ckbx_agree)).getTextSize(), mMainActivity);
        ckbx_TermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_CheckBoxTerms * MainActivity.mAutoScalePCT_Width_Land));

        LinearLayout.LayoutParams ButtonOpenTermsLayputParam = (LinearLayout.LayoutParams) inflateView.findViewById(R.id.ibtn_open_terms).getLayoutParams();
        ButtonOpenTermsLayputParam.height = (int) (ButtonOpenTermsLayputParam.height * MainActivity.mAutoScalePCT_Width_Land);
        ButtonOpenTermsLayputParam.width = (int) (ButtonOpenTermsLayputParam.width * MainActivity.mAutoScalePCT_Width_Land);
        ibtn_OpenTerms.setLayoutParams(ButtonOpenTermsLayputParam);
    }

    private void SetView() {
        // Runs after every rescale, so filters, typefaces and listeners are attached again each
        // time; setting a listener again replaces the earlier one. The length filters cap input at
        // the Protocol limits, and longer text is cut when typed or set.
        InputFilter[] InputEmailLenghtLimit = new InputFilter[]{new InputFilter.LengthFilter(Protocol.EmailAddressLimitLenght)};
        edtx_Account.setFilters(InputEmailLenghtLimit);
        // The typeface is loaded from assets on each call. The asset path must match a font file
        // packaged with the app, or createFromAsset throws.
        edtx_Account.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        InputFilter[] InputPasswordLenghtLimit = new InputFilter[]{new InputFilter.LengthFilter(Protocol.PasswordLimitLenght)};
        edtx_Password.setFilters(InputPasswordLenghtLimit);
        edtx_Password.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        ckbx_RememberAccount.setOnCheckedChangeListener(rmbPW_Check);
        ckbx_RememberAccount.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        ibtn_Login.setOnClickListener(login_OCL);

        btn_ForgetPassword.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_ForgetPassword.setOnClickListener(forget_password_OCL);

        ckbx_TermsAndCondition.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
        ckbx_TermsAndCondition.setOnCheckedChangeListener(terms_Check);

        ibtn_OpenTerms.setOnClickListener(OpenTerms_OCL);
    }

    /**
     * Login flow: the terms box is checked first, then the fields must be non-empty, then
     * connectivity decides between the online CheckAccount thread and the local offline lookup.
     */
    private View.OnClickListener login_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bl_IsTermsChecked == false) {
                checkTermMsg();
            } else {
                // Local status codes used only by the offline branch. The status stays NOT_EXIT
                // unless the cursor finds a row.
                final int GET_SUCCESS = 0, NOT_EXIT = 1;
                int getBackStatus = NOT_EXIT;

                Cursor UserAccountTABLE_Cursor = null;
                // Clears any previous session token before a new attempt, so an attempt that does
                // not succeed online leaves no token set.
                MainActivity.token = null;

                if (checkUserEntered()) {
                    if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {

                        // A new thread is created only when there is none or the previous one has
                        // finished, so taps while one is running start nothing. The typed text is
                        // captured into the thread's fields at this point.
                        if (checkAccount == null || !checkAccount.isAlive()) {
                            checkAccount = new CheckAccount(edtx_Account.getText().toString(), edtx_Password.getText().toString());
                            checkAccount.start();
                        }
                    } //is network connected

                    else {
                        try {
                            // Offline lookup: a distinct query on the user account table where the
                            // email column equals the typed account, passed as a bound argument.
                            UserAccountTABLE_Cursor = btSqliteDB.query(true, btDB.getUserAccountTABLE(), null,
                                    btDB.getUserEmailAddress() + " = ? ", new String[]{edtx_Account.getText().toString()}, null, null, null, null, null);

                            // On a match, columns 1, 2 and 4 of the first row are copied into
                            // MainActivity as club id, station id and account level, and the typed
                            // account becomes the login account.
                            if (UserAccountTABLE_Cursor.getCount() != 0) {
                                getBackStatus = GET_SUCCESS;
                                UserAccountTABLE_Cursor.moveToFirst();
                                mCallback.SetLoginAccount(edtx_Account.getText().toString());
                                mMainActivity.ClubId = UserAccountTABLE_Cursor.getString(1);
                                mMainActivity.StationId = UserAccountTABLE_Cursor.getString(2);
                                mMainActivity.sAccountLevel = UserAccountTABLE_Cursor.getString(4);
                            }

                        } catch (Exception e) {
                            Log.d("Login", "Get UserAccountTABLE Error,", e);
                        } finally {
                            UserAccountTABLE_Cursor.close();
                        }

                        // Both outcomes show a warning. A known email gets login_error1; an
                        // unknown one gets login_error3 and sets bIsNeverLogin. Either way the
                        // dialog offers offline mode.
                        String sErrMsg = "";
                        if (getBackStatus == GET_SUCCESS) {
                            sErrMsg = getString(R.string.login_error1);
                        } else {
                            bIsNeverLogin = true;
                            sErrMsg = getString(R.string.login_error3);
                        }

                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
                        mMainActivity.tv_CustomDialogContent.setText(sErrMsg);
                        // The positive button continues offline by replacing this fragment with
                        // Home without adding the change to the back stack. The negative button
                        // only closes the dialog.
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.offline),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        MainActivity.bl_onlineMode = false;
                                        Home_Fragment homeFragment = new Home_Fragment();
                                        FragmentManager frgManager = getFragmentManager();
                                        FragmentTransaction fragmentTransaction = frgManager
                                                .beginTransaction();
                                        fragmentTransaction.replace(
                                                R.id.content_frame, homeFragment);
                                        fragmentTransaction.commit();

                                    }
                                });
                        mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });

                        // The dialog is stored in MainActivity.LogInErrorDialog, the same field
                        // that CheckAccount's Handler and checkUserEntered overwrite.
                        mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        // Button typeface and size are set in onShow because AlertDialog.getButton
                        // returns a button only once the dialog has been shown.
                        mMainActivity.LogInErrorDialog.setOnShowListener(new OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button bt = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                Button bt_cancel = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_NEGATIVE);
                                bt.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                bt_cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                                bt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // Unlike the sign-in result dialogs from the Handler, this one can be
                        // dismissed with Back or an outside tap.
                        mMainActivity.LogInErrorDialog.setCancelable(true);
                        mMainActivity.LogInErrorDialog.show();
                    }
                }
            }
        }
    };


    /**
     * The last sign-in thread started; login_OCL checks it so a second one is not started while it
     * is still alive.
     */
    CheckAccount checkAccount = null;

    /**
     * Sign-in worker. run posts message 1 to show the progress dialog, enqueues the request and
     * returns. The outcome arrives in the Retrofit callback, which stores status and message text
     * in fields and posts codes 2 to 5 to mHandler for the UI work.
     */
    class CheckAccount extends Thread {
        String sUserAccount, sUserPassword, sMessage;
        LoginBackResultType eGetBackStatus = LoginBackResultType.SUCCESS;
        /**
         * Taken from the RetrofitManager singleton when the thread object is created; the
         * resend-email call in the Handler reuses it.
         */
        RetrofitInt retrofitInt = RetrofitManager.getInstance().getAPI();

        public CheckAccount(String sUserAccount, String sUserPassword) {
            this.sUserAccount = sUserAccount;
            this.sUserPassword = sUserPassword;
        }

        @Override
        public void run() {
            super.run();
            // Posted before the request so the non-cancellable progress dialog is up while the
            // request is pending.
            mHandler.sendEmptyMessage(1);
            // The request body carries the typed account and password, Protocol.Version and the
            // local time string from getLocalUTCFormat.
            Signin signin = new Signin(sUserAccount, sUserPassword, Protocol.Version, getLocalUTCFormat());
            retrofitInt.postSignIn(signin).enqueue(new Callback<Signin>() {
                @Override
                public void onResponse(Call<Signin> call, Response<Signin> response) {
                    Log.e("LOGIN", "response.isSuccessful: " + response.isSuccessful());
                    // An HTTP status outside 200–299 is treated as an unavailable service. The
                    // update-app message is shown through code 5, and because of the return
                    // nothing is stored and the remember row is left alone.
                    if (!response.isSuccessful()) {
                        eGetBackStatus = LoginBackResultType.URL_UNAVAILABLE;
                        sMessage = getString(R.string.please_update_app);
                        mHandler.sendEmptyMessage(5);
                        return;
                    }
                    // getAccountExist decides the case: 1 is a known account, 2 is an account that
                    // is not verified yet, and any other value is a missing account.
                    if (response.body().getAccountExist() == 1) {
                        mMainActivity.sAccountLevel = response.body().getAccountLevel();
                        mMainActivity.ClubId = response.body().getClubId();
                        mMainActivity.StationId = response.body().getStationId();
                        mMainActivity.sTechId = response.body().getTechId();
                        MainActivity.token = response.body().getToken();
                        mMainActivity.bEnableCallId = response.body().getEnableCallId();
                        // Upserts the local user row keyed by email, so the offline branch of
                        // login_OCL can find this account later. A new row is saved when the query
                        // returns null; otherwise the row whose id is element 0 of the result is
                        // updated.
                        String[] saryUserAccountInfo = btDB.queryUserAccountAll(btSqliteDB, sUserAccount);
                        if (saryUserAccountInfo == null) {
                            btDB.saveUserAccount(btSqliteDB, sUserAccount, mMainActivity.sAccountLevel,
                                    mMainActivity.ClubId, mMainActivity.StationId);

                        } else {
                            ContentValues cv = new ContentValues();
                            cv.put(btDB.getAccountLevel(), mMainActivity.sAccountLevel);
                            cv.put(btDB.getClubID(), mMainActivity.ClubId);
                            cv.put(btDB.getStationId(), mMainActivity.StationId);
                            cv.put(btDB.getUserEmailAddress(), sUserAccount);
                            btSqliteDB.update(btDB.getUserAccountTABLE(), cv, "_ID=" + saryUserAccountInfo[0], null);
                        }
                        mCallback.SetLoginAccount(sUserAccount);
                        // A password equal to this fixed literal marks a first-time password. The
                        // account is still recorded as logged in, but Home is not opened, and code
                        // 4 sends the user to the password change dialog.
                        if (sUserPassword.equals("000000")) {
                            eGetBackStatus = LoginBackResultType.PASSWORD_MODIFY;
                        } else {
                            // Success path: dismiss the progress dialog, set online mode, then
                            // open Home. eGetBackStatus stays SUCCESS, so the chain below posts
                            // nothing more.
                            mHandler.sendEmptyMessage(2);
                            MainActivity.bl_onlineMode = true;
                            Home_Fragment homeFragment = new Home_Fragment();
                            // The reply may come after the app has gone to the background, when
                            // this fragment's state is saved: Home still opens, and shows on return.
                            FragmentManager fragmentManager = mMainActivity.getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            fragmentTransaction.replace(
                                    R.id.content_frame, homeFragment);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    } else if (response.body().getAccountExist() == 2) {  // not verified yet
                        eGetBackStatus = LoginBackResultType.NOT_VERIFIED_YET;
                        String email = response.body().getEmail();
                        // For an unverified account, the login account becomes the email returned
                        // by the server. The resend button later reads it back through
                        // GetCurrentLoginAccount.
                        mCallback.SetLoginAccount(email);
                    } else {
                        eGetBackStatus = LoginBackResultType.NOT_EXIST;
                    }
                    Log.e("LOGIN", "eGetBackStatus: " + eGetBackStatus);
                    // Runs for every successful HTTP reply, whatever the account outcome, so the
                    // remember-me choice is saved even when login does not go through.
                    setRememberAccount();
                    // Maps the status to a message and a Handler code: 4 for a password change, 3
                    // for not verified, and 5 for any other non-success.
                    if (eGetBackStatus == LoginBackResultType.URL_UNAVAILABLE) {
                        sMessage = getString(R.string.please_update_app);
                        mHandler.sendEmptyMessage(5);
                    } else if (eGetBackStatus == LoginBackResultType.PASSWORD_MODIFY) {
                        sMessage = getString(R.string.password_change_on_first);
                        mHandler.sendEmptyMessage(4);
                    } else if (eGetBackStatus == LoginBackResultType.NOT_VERIFIED_YET) {
                        sMessage = getString(R.string.not_verified_yet);
                        mHandler.sendEmptyMessage(3);
                    } else if (eGetBackStatus != LoginBackResultType.SUCCESS) {
                        sMessage = getString(R.string.this_accoount_not_exit);
                        mHandler.sendEmptyMessage(5);
                    }
                }

                @Override
                public void onFailure(Call<Signin> call, Throwable t) {
                    // Network or conversion failures show the check-network message through code
                    // 5; no account state is stored.
                    sMessage = getString(R.string.please_check_net);
                    mHandler.sendEmptyMessage(5);
                }
            });
        }

        /**
         * Bound to the main looper, so every case runs on the UI thread whichever thread posts to
         * it. Codes: 1 shows progress, 2 dismisses it, 3 shows the not-verified dialog, 4 shows
         * the password change, 5 shows a warning with OK.
         */
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mMainActivity.SetCustomProgressDialog();
                        mMainActivity.tv_CustomProgressDialogContent.setText("Login...");
                        mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder
                                .create();
                        mMainActivity.aCustomProgressDialog.setCancelable(false);
                        // The progress dialog is only shown while the activity is not finishing.
                        if (!mMainActivity.isFinishing()) mMainActivity.aCustomProgressDialog.show();
                        break;

                    case 2:
                        mMainActivity.aCustomProgressDialog.dismiss();
                        break;

                    case 3: // 輸入密碼後，未驗證帳號，要求重發
                        // Codes 3, 4 and 5 first queue code 2. It runs after this case returns, so
                        // the progress dialog is dismissed while the result dialog is put up.
                        mHandler.sendEmptyMessage(2);
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(getString(R.string.Notice));
                        mMainActivity.tv_CustomDialogContent.setText(sMessage);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.resend_email),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The resend request is enqueued from a new thread and its
                                        // reply is only logged. The dialog closes on the click
                                        // without waiting for the reply.
                                        new Thread(new Runnable() {
                                            public void run() {
                                                Signin signin = new Signin(mMainActivity.GetCurrentLoginAccount());
                                                retrofitInt.postResendEmail(signin).enqueue(new retrofit2.Callback<Signin>() {
                                                    @Override
                                                    public void onResponse(Call<Signin> call, Response<Signin> response) {
                                                        if (!response.isSuccessful()) return;
                                                        if (response.body().getResult() == 1)
                                                            Log.e(TAG, "onResponse: resent ok!");
                                                        else Log.e(TAG, "onResponse: resent NOOOO!");
                                                    }

                                                    @Override
                                                    public void onFailure(Call<Signin> call, Throwable t) {
                                                    }
                                                });
                                            }
                                        }).start();
                                    }
                                });
                        mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no),
                                (di, i) -> {
                                });
                        mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.LogInErrorDialog.setOnShowListener(new OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button bt = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                bt.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                                Button bt_cancel = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_NEGATIVE);
                                bt_cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                bt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // Not cancellable, so the user has to choose either resend or no.
                        mMainActivity.LogInErrorDialog.setCancelable(false);
                        mMainActivity.LogInErrorDialog.show();

                        break;

                    case 4:
                        mHandler.sendEmptyMessage(2);
                        // Passes the account and the password-change message to
                        // MainActivity.ModifyPasswordMsg once the progress dialog is dismissed.
                        mMainActivity.ModifyPasswordMsg(sUserAccount, sMessage, true);
                        break;

                    case 5:
                        mHandler.sendEmptyMessage(2);
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
                        mMainActivity.tv_CustomDialogContent.setText(sMessage);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                        // The warning has only an OK button, which closes it, and it cannot be
                        // cancelled by Back or an outside tap.
                        mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.LogInErrorDialog.setOnShowListener(new OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                Button bt = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                                bt.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                                Button bt_cancel = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_NEGATIVE);
                                bt_cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                bt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.LogInErrorDialog.setCancelable(false);
                        mMainActivity.LogInErrorDialog.show();
                        break;
                }
            }
        };
    }

    private View.OnClickListener forget_password_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the forget-password page in WebViewActivity_AWS, passing the page index under
            // the Protocol.sPageIndex key.
            Intent intent_AWS = new Intent();
            intent_AWS.setClass(mMainActivity, WebViewActivity_AWS.class);
            Bundle bundleAWS = new Bundle();
            bundleAWS.putString(Protocol.sPageIndex, Protocol.sPageIndex_AWS_ForgetPassword);
            intent_AWS.putExtras(bundleAWS);
            startActivity(intent_AWS);
        }
    };

    private CompoundButton.OnCheckedChangeListener rmbPW_Check = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only copies the checked state into the flag; nothing is saved until a sign-in reply
            // calls setRememberAccount.
            bl_IsRmbPWChecked = isChecked;
        }
    };

    private CompoundButton.OnCheckedChangeListener terms_Check = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The login button refuses to go further while this flag is false.
            bl_IsTermsChecked = isChecked;
        }
    };

    private View.OnClickListener OpenTerms_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the terms screen in place of this fragment and adds the change to the back
            // stack, so Back returns to the login screen.
            TermsAndConditions frg = new TermsAndConditions();
            FragmentManager frgManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, frg);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    };

    public static Bitmap readBitMap(Context context, int resId, int reqWidth, int reqHeight) {
        // Decodes a drawable resource, scaled down to about the requested size, in two passes. The
        // first pass, with inJustDecodeBounds, only reads the image's outWidth and outHeight; the
        // second decodes pixels with the chosen inSampleSize. RGB_565 stores two bytes per pixel
        // instead of four.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        int x_s, y_s;
        /**
         * 最重要的地方，設置BitmapFactory.options中的inJustDecodeBounds為true
         * 當你使用BitmapFactory.decodeResource方法去載入資源時，
         * BitmapFactory.options的參數值會將outWidth 與 outHeight的值設為原資源圖片的寬、高。
         */
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opt);

        /**
         * 計算高、寬與要求尺寸的比例，取較大者
         */
        y_s = (int) Math.ceil((double) opt.outHeight / reqHeight);
        x_s = (int) Math.ceil((double) opt.outWidth / reqWidth);

        Log.i("readBitamp", "y=" + opt.outHeight + "x=" + opt.outWidth);

        // 若比例皆不大於1，則設置爲1
        if (y_s <= 1 && x_s <= 1) {
            opt.inSampleSize = 1;
        } else if (y_s > x_s) {
            opt.inSampleSize = y_s;
            Log.i("readBitamp", "y=" + y_s);
        } else {
            opt.inSampleSize = x_s;
            Log.i("readBitamp", "x=" + x_s);
        }

        // 將其中inJustDecodeBounds設置爲false
        opt.inJustDecodeBounds = false;
        // 生成Bitmap實例
        Bitmap bitmap = BitmapFactory.decodeStream(context.getResources()
                .openRawResource(resId), null, opt);
        // decodeStream returns null when the data cannot be decoded, and that null is passed
        // straight to the caller.
        return bitmap;
    }

    private void user_guide1() {
        // Step 1 of the guide: a full-screen custom view with no focus target. The guide advances
        // only through the Next button, because closeOnTouch(false) stops a touch from closing the
        // overlay.
        Log.d(this.getClass().getSimpleName(), "進入user_guide1");
        if (fancyShowCaseView != null && fancyShowCaseView.isShown()) {
            fancyShowCaseView.removeView();
        }
        fancyShowCaseView = null;
        fancyShowCaseView = new FancyShowCaseView.Builder(mMainActivity)
                .fitSystemWindows(true)
                .customView(R.layout.user_guide_01, new OnViewInflateListener() {

                    @Override
                    public void onViewInflated(View view) {
                        // A separate inflation of the same layout supplies fresh design params for
                        // the Next button, so its margins start from the XML values rather than
                        // from the overlay's own view.
                        final View inflateView = getActivity().getLayoutInflater().inflate(R.layout.user_guide_01, null);
                        final TextView tv_Two = (TextView) view.findViewById(R.id.btn_next1);
                        RelativeLayout.LayoutParams tv_Two_Param = (RelativeLayout.LayoutParams) inflateView.findViewById(R.id.btn_next1).getLayoutParams();
                        // On API 28 and later, the bottom margin is the root window's stable
                        // bottom inset after the display cutout is consumed, which lifts the Next
                        // button above the bottom system inset. Older versions reuse the last
                        // stored value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                            WindowInsets dc = getActivity().getWindow().getDecorView().getRootWindowInsets().consumeDisplayCutout();
                            insetButtom = dc.getStableInsetBottom();
                        }
                        Log.e("insetButtom", "insetButtom = " + insetButtom);

                        tv_Two_Param.setMargins(0, 0, 0, insetButtom);
                        tv_Two.setLayoutParams(tv_Two_Param);

                        view.findViewById(R.id.btn_next1).setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Log.d(this.getClass().getSimpleName(),"第一頁按下NEXT");
                                        // The button disables itself so a second tap cannot start
                                        // step 2 twice. Step 2 is also started from the
                                        // exit-animation callback, and user_guide2 removes a step
                                        // 2 that is still showing before building another.
                                        v.setClickable(false);
                                        if (fancyShowCaseView != null && fancyShowCaseView.isShown()) {
                                            fancyShowCaseView.hide();
                                            user_guide2();
                                        } else {
                                            Log.d(this.getClass().getSimpleName(),"false");
                                        }
                                    }
                                });
                    }
                })
                .animationListener(new AnimationListener() {

                    @Override
                    public void onExitAnimationEnd() {
                        user_guide2();
                    }

                    @Override
                    public void onEnterAnimationEnd() {
                    }


                })
                .closeOnTouch(false)
                .build();
        fancyShowCaseView.show();
        // Set after show, so onPause and onConfigurationChanged treat the guide as active.
        bl_IsUserGuide = true;
    }

    private void user_guide2() {
        // Step 2 highlights the account and password container with a rounded rectangle.
        if (fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
            fancyShowCaseView1.removeView();
        }
        fancyShowCaseView1 = null;
        fancyShowCaseView1 = new FancyShowCaseView.Builder(mMainActivity)
                .focusOn(LL_EditText)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitSystemWindows(true)
                .customView(R.layout.user_guide_02,
                        new OnViewInflateListener() {

                            @Override
                            public void onViewInflated(View view) {
                                final View inflateView = getActivity().getLayoutInflater().inflate(R.layout.user_guide_02, null);
                                TextView tv_Guide = (TextView) view.findViewById(R.id.tv_guide);
                                RelativeLayout.LayoutParams TextLayoutParam = (RelativeLayout.LayoutParams) inflateView.findViewById(R.id.tv_guide).getLayoutParams();

                                float fSensorMetricsTxtSize_TV_Guide = MainActivity.pxToDp(tv_Guide.getTextSize(), mMainActivity);
                                // The guide text's top margin is scaled in both orientations, but
                                // its text size only in landscape; in portrait it keeps the
                                // overlay's inflated size.
                                if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    TextLayoutParam.topMargin = (int) (TextLayoutParam.topMargin * MainActivity.mAutoScalePCT_Width_Land);
                                    tv_Guide.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSensorMetricsTxtSize_TV_Guide * MainActivity.mAutoScalePCT_Width_Land));
                                } else {
                                    TextLayoutParam.topMargin = (int) (TextLayoutParam.topMargin * MainActivity.mAutoScalePCT_Width_Port);
                                }
                                tv_Guide.setLayoutParams(TextLayoutParam);

                                final TextView tv_Two = (TextView) view.findViewById(R.id.btn_next2);
                                RelativeLayout.LayoutParams tv_Two_Param = (RelativeLayout.LayoutParams) inflateView.findViewById(R.id.btn_next2).getLayoutParams();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                                    WindowInsets dc = getActivity().getWindow().getDecorView().getRootWindowInsets().consumeDisplayCutout();
                                    insetButtom = dc.getStableInsetBottom();
                                }
                                Log.e("insetButtom", "insetButtom = " + insetButtom);

                                tv_Two_Param.setMargins(0, 0, 0, insetButtom);
                                tv_Two.setLayoutParams(tv_Two_Param);

                                view.findViewById(R.id.btn_next2).setOnClickListener(
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Log.e("第2頁", "按下NEXT");
                                                v.setClickable(false);
                                                if (fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
                                                    fancyShowCaseView1.hide();
                                                }
                                                // user_guide3 is called whether or not step 2 was
                                                // still showing, and it is called again from the
                                                // exit-animation callback below.
                                                user_guide3();
                                            }
                                        });

                            }

                        })
                .animationListener(new AnimationListener() {

                    @Override
                    public void onExitAnimationEnd() {
                        user_guide3();
                    }

                    @Override
                    public void onEnterAnimationEnd() {
                    }


                }).closeOnTouch(false).build();
        fancyShowCaseView1.show();
        bl_IsUserGuide = true;
    }

    private void user_guide3() {
        // Final step: highlights the login button with a title and has no Next button.
        if (fancyShowCaseView2 != null && fancyShowCaseView2.isShown()) {
            fancyShowCaseView2.removeView();
        }
        fancyShowCaseView2 = null;
        fancyShowCaseView2 = new FancyShowCaseView.Builder(
                mMainActivity).focusOn(ibtn_Login).focusShape(FocusShape.ROUNDED_RECTANGLE).fitSystemWindows(true)
                .title(getString(R.string.user_guide5)).animationListener(new AnimationListener() {

            @Override
            public void onExitAnimationEnd() {
                // When this overlay finishes exiting, the guide presses the login button itself,
                // marks the guide inactive and records that the first launch is over, so the guide
                // is not offered again.
                ibtn_Login.performClick();
                bl_IsUserGuide = false;
                mMainActivity.prefManager.setFirstTimeLaunch(false);
            }

            @Override
            public void onEnterAnimationEnd() {
            }

        }).build();
        fancyShowCaseView2.show();

        bl_IsUserGuide = true;


    }

    private void checkTermMsg() {
        // Shown instead of a login attempt while the terms box is unchecked. It uses
        // MainActivity.RegistrationErrorDialog rather than LogInErrorDialog.
        mMainActivity.SetCustomAlertDialog();
        mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
        mMainActivity.tv_CustomDialogContent.setText(getString(R.string.please_agree_to_terms_and_contiditions));
        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
        mMainActivity.RegistrationErrorDialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button b = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
            }
        });
        mMainActivity.RegistrationErrorDialog.setCancelable(true);
        mMainActivity.RegistrationErrorDialog.show();
    }

    private boolean checkUserEntered() {
        // Checks the account first and the password second, so at most one message is shown per
        // tap. Returns false after showing the warning and true when both fields have text; input
        // made only of spaces counts as entered.
        String errMsg = null;
        if (edtx_Account.getText().toString() == null || edtx_Account.getText().toString().isEmpty()) {
            errMsg = getString(R.string.enter_email_address);
        } else if (edtx_Password.getText().toString() == null || edtx_Password.getText().toString().isEmpty()) {
            errMsg = getString(R.string.please_enter_password);
        }

        if (errMsg != null) {
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
            mMainActivity.tv_CustomDialogContent.setText(errMsg);
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.LogInErrorDialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    Button b = ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.LogInErrorDialog.setCancelable(true);
            mMainActivity.LogInErrorDialog.show();
            return false;
        }
        return true;
    }

    private void setRememberAccount() {

        // Persists the remember-me row after a sign-in reply. With no row yet, a row is created
        // only when the terms are agreed: with the typed email if remember is ticked, otherwise
        // with an empty email. The typed password goes to prefManager.setTempPW only when remember
        // is ticked.
        String[] saryRmUserInfo = btDB.queryRememberUserAll(btSqliteDB);
        if (saryRmUserInfo == null) {
            if (bl_IsRmbPWChecked && bl_IsTermsChecked) {
                btDB.saveRememberuser(btSqliteDB, edtx_Account.getText().toString(), "true");
                mMainActivity.prefManager.setTempPW(edtx_Password.getText().toString());
            } else if (bl_IsTermsChecked) {
                btDB.saveRememberuser(btSqliteDB, "", "true");
            }
        } else {
            // When a row already exists, it is always updated: the email becomes the typed account
            // or an empty string, and the agree column follows the terms flag. For example,
            // remember unticked and terms ticked gives email "" and agree "true", and the stored
            // temp password is left as it was.
            String sRowId = saryRmUserInfo[0];
            String email = "", agree = "true";
            if (bl_IsRmbPWChecked) {
                email = edtx_Account.getText().toString();
                mMainActivity.prefManager.setTempPW(edtx_Password.getText().toString());
            }
            if (bl_IsTermsChecked) {
                agree = "true";
            } else {
                agree = "false";
            }

            ContentValues cv = new ContentValues();
            cv.put(btDB.getRmbUserEmailAddress(), email);
            cv.put(btDB.getRmbUserAgree(), agree);
            btSqliteDB.update(btDB.getRememberUserTABLE(), cv, "_ID=" + sRowId, null);
        }
    }

    private void presetRememberAccount() {
        // Fills the form from MainActivity's toolbox fields when the screen is opened that way.
        // Otherwise it uses the remember row, whose element 0 is the row id, element 1 the email
        // and element 2 the agree text.
        if (mMainActivity.bOpenByToolbox){
            edtx_Account.setText(mMainActivity.toolBoxEmail);
            edtx_Password.setText(mMainActivity.toolBoxPassword);
            ckbx_RememberAccount.setChecked(true);
            ckbx_TermsAndCondition.setChecked(true);
        }else {
            String[] saryRmUserInfo = btDB.queryRememberUserAll(btSqliteDB);

            if (saryRmUserInfo != null && !saryRmUserInfo[0].equals("")) {
                // An empty email means remember was off, so the account, password and remember box
                // stay untouched. The terms box is ticked only when the agree text is exactly
                // "true".
                if (saryRmUserInfo[1] != null && !saryRmUserInfo[1].equals("")) {
                    edtx_Account.setText(saryRmUserInfo[1]);
                    ckbx_RememberAccount.setChecked(true);
                    // The password comes from prefManager's temp value, which setRememberAccount
                    // writes only when remember is ticked.
                    String tempPW = mMainActivity.prefManager.getTempPW();
                    edtx_Password.setText(tempPW);
                }
                if ("true".equals(saryRmUserInfo[2])) {
                    ckbx_TermsAndCondition.setChecked(true);
                }
            }
        }
    }

    public String getLocalUTCFormat() {
        // Formats the current time in the device's default time zone as date, 'T', time and an
        // offset field; the result becomes the sign-in request's time string. A new formatter is
        // created on each call.
        Date nowDate = new Date();
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        sdFormatter.setTimeZone(TimeZone.getDefault());
        String retStr = sdFormatter.format(nowDate);
        Log.d(TAG, retStr);
        return retStr;
    }

    /**
     * Must be implemented by the host Activity, as onAttach enforces. This fragment calls
     * SetLoginAccount to record the signed-in email, HideActionBar_DrawerList on each resume, and
     * getMainActivity for the shared activity state.
     */
    public interface CallbackInterface {
        void SetLoginAccount(String LoginAccount);

        BatteryTestDB getBatteryTestDataBase();

        void HideActionBar_DrawerList();

        SQLiteDatabase getSQLiteDataBase();

        MainActivity getMainActivity();
    }
}
