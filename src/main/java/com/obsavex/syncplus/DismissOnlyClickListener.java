/*
 * A dialog button listener whose click does nothing itself, so pressing the button only lets the
 * dialog close, as AlertDialog buttons do.
 */
package com.obsavex.syncplus;

import android.content.DialogInterface;

class DismissOnlyClickListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    DismissOnlyClickListener(final MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * The button only closes the dialog.
     */
    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {
        // 點擊時不做任何動作
    }
}
