// Stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase), which no registry here
// serves: the members the app calls, written from its calls.
package me.toptas.fancyshowcase;

import android.view.View;

/**
 * Hands over the custom view once it is inflated into the showcase.
 */
public interface OnViewInflateListener {
    void onViewInflated(View view);
}
