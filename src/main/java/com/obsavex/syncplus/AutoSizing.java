/*
 * Walks a view tree depth first and rescales the text of every TextView in it by MainActivity's
 * portrait width factor; views that are neither TextViews nor groups are left alone.
 */
package com.obsavex.syncplus;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales the text of freshly inflated views by MainActivity's width factor.
 */
public class AutoSizing {
    public static void fullAutoSizing(View view) {
        if (view instanceof TextView) {
            textAutoSize((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                fullAutoSizing(group.getChildAt(i));
            }
        }
    }

    public static void textAutoSize(TextView textView) {
        float dp = MainActivity.pxToDp(textView.getTextSize(), textView.getContext());
        // Example: 32 px at density 2 is 16 dp, and a factor of 1.2 makes it 19.2 dp; running this
        // twice on one view scales it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (dp * MainActivity.mAutoScalePCT_Width_Port));
    }
}
