/*
 * Restyles a dialog's positive button with a bundled asset font and the size in
 * MainActivity.fCustomDialogButtonSize, applied in dip. It works as a show listener because
 * getButton returns the button only once the dialog has been built. The font is loaded from the
 * static MainActivity.mMainActivity rather than the stored activity, and the dialog must be an
 * AlertDialog.
 */
package com.obsavex.syncplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;

class PositiveButtonStyler implements DialogInterface.OnShowListener {
    final MainActivity mainActivity;

    PositiveButtonStyler(final MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        final Button btnPositive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTypeface(
                Typeface.createFromAsset(MainActivity.mMainActivity.getAssets(),
                        "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
    }
}
