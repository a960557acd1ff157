package com.obsavex.syncplus;

import android.content.DialogInterface;

class MainActivity$97 implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    MainActivity$97(final MainActivity activity) {
        super();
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
