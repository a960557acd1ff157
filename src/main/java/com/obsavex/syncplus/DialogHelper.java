/*
 * Builds and shows a styled notice dialog from the notice_dialog layout, keeping the current one
 * in a shared static field so that only one is on screen at a time. The full overload dismisses
 * any dialog still showing, fills in the title and message with asset fonts, and scales the layout
 * with MainActivity factors and AutoSizing. It then shows the dialog and styles the buttons
 * afterwards. The shorter overloads pass null for the negative button and its listener, and the
 * shortest also forces left alignment.
 */
package com.obsavex.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

//생성자 선언이 없으므로 컴파일러가 자동으로 기본 생성자를 추가한다.
public class DialogHelper
{
	//현재 표시되고 있는 노티스 알럿창 객체를 저장하는 멤버 변수 선언.
	public static AlertDialog noticeAlertDialog = null;

	//클라스 멤버 메쏘드(Static), 호출시 객체 생성이 불필요하다.
	//OK, OK_Cancel 버튼의 노티스 알럿창을 보여준다.
	//positiveButton, negativeButton 문자열이 null이면 해당 버튼을 보여주지 않는다.
	//메쏘드 오버로딩 표시: 동일한 메쏘드 명을 사용하되 입력 매개변수를 달리하여 다른 메쏘드를 정의함.
	public static void ShowNoticeDialog(Activity callerActivity, String title, String msg1, boolean bGravityCenter, boolean cancelable, String positiveButton, String negativeButton, DialogInterface.OnClickListener positiveButtonClick, DialogInterface.OnClickListener negativeButtonClick)
	{
		// Closes the previous notice so it is not left stacked under the new one; the field keeps
		// pointing at the dismissed dialog until it is reassigned after show.
		if (noticeAlertDialog != null && noticeAlertDialog.isShowing()) {
			noticeAlertDialog.dismiss();
		}

		AlertDialog.Builder noticeAlertBuilder = new AlertDialog.Builder(callerActivity);
		LayoutInflater inflater = callerActivity.getLayoutInflater();
		View noticeAlertDialogView = inflater.inflate(R.layout.notice_dialog, null);
		noticeAlertBuilder.setView(noticeAlertDialogView);
		LinearLayout linearLayoutNoticeDlg = (LinearLayout)noticeAlertDialogView.findViewById(R.id.ll_notice_dialog);
		// Scales the layout's declared minimum height by the landscape width factor; for example,
		// 200 with a factor of 1.5 gives 300, and the int cast truncates any fraction.
		linearLayoutNoticeDlg.setMinimumHeight((int)((double)linearLayoutNoticeDlg.getMinimumHeight() * MainActivity.mAutoScalePCT_Width_Land));
		//타이틀 설정
		TextView tvNoticeDialogTitle = (TextView)noticeAlertDialogView.findViewById(R.id.tv_notice_dialog_title);
		tvNoticeDialogTitle.setText(title);
		// Each call loads a new Typeface from the assets.
		Typeface ttfHelvet = Typeface.createFromAsset(callerActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
		tvNoticeDialogTitle.setTypeface(ttfHelvet);
		//메세지 설정: bGravityCenter이면 가운데 정렬, 아니면 세로 가운데 왼쪽 정렬
		TextView tvNoticeDialogMsg1 = (TextView)noticeAlertDialogView.findViewById(R.id.tv_notice_dialog_msg1);
		tvNoticeDialogMsg1.setText(msg1);
		tvNoticeDialogMsg1.setTypeface(Typeface.createFromAsset(callerActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
		// Centered alignment applies on both axes; otherwise the text sits at the left edge,
		// centered only vertically.
		if (bGravityCenter == true) tvNoticeDialogMsg1.setGravity(Gravity.CENTER); else tvNoticeDialogMsg1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		AutoSizing.fullAutoSizing(noticeAlertDialogView);
		// A null label leaves that button hidden by the AlertDialog framework, which is how
		// omitted buttons disappear.
		noticeAlertBuilder.setPositiveButton(positiveButton, positiveButtonClick);
		noticeAlertBuilder.setNegativeButton(negativeButton, negativeButtonClick);
		// The buttons exist only once the dialog is created, so getButton and the styling below
		// must come after show.
		noticeAlertDialog = noticeAlertBuilder.show();//보여주면서 만들어진 AlertDialog 객체를 멤버 변수에 할당.
		//다이얼로그 윈도 배경을 투명하게 설정
		Window noticeAlertDialogWindow = noticeAlertDialog.getWindow();
		// A transparent window background lets the inflated layout's own background form the
		// visible frame.
		noticeAlertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//취소 가능 여부 설정
		noticeAlertDialog.setCancelable(cancelable);
		// The null check keeps a button with no label from being forced visible.
		if (positiveButton != null) {
			Button positiveButtonObj = noticeAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// Text size is given in dip from a shared MainActivity value, so it is the same on
			// every notice dialog.
			positiveButtonObj.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
			positiveButtonObj.setBackgroundColor(Color.parseColor("#ffffff"));
			positiveButtonObj.setTypeface(Typeface.createFromAsset(callerActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
			positiveButtonObj.setText(positiveButton);
			positiveButtonObj.setVisibility(View.VISIBLE);
		}
		if (negativeButton != null) {
			Button negativeButtonObj = noticeAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			negativeButtonObj.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
			negativeButtonObj.setBackgroundColor(Color.parseColor("#ffffff"));
			negativeButtonObj.setTypeface(Typeface.createFromAsset(callerActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
			negativeButtonObj.setText(negativeButton);
			negativeButtonObj.setVisibility(View.VISIBLE);
			com.obsavex.syncplus.AutoSizing.textAutoSize(negativeButtonObj);
		}
	}

	//확인 버튼만 있는 노티스 알럿창, 메세지 정렬을 지정한다.
	public static void ShowNoticeDialog(Activity callerActivity, String title, String msg1, boolean bGravityCenter, boolean cancelable, String positiveButton, DialogInterface.OnClickListener positiveButtonClick)
	{
		// Forwards with no negative button, so only the positive button appears.
		ShowNoticeDialog(callerActivity, title, msg1, bGravityCenter, cancelable, positiveButton, null, positiveButtonClick, null);
	}

	public static void ShowNoticeDialog(Activity callerActivity, String title, String msg1, boolean cancelable, String positiveButton, DialogInterface.OnClickListener positiveButtonClick)
	{
		// Passes false for alignment, so the message is always left-aligned and vertically
		// centered.
		ShowNoticeDialog(callerActivity, title, msg1, false, cancelable, positiveButton, null, positiveButtonClick, null);
	}
}
