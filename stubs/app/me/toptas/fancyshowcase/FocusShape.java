// Stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase), which no registry here
// serves: the members the app calls, written from its calls.
package me.toptas.fancyshowcase;

/**
 * The shape of the clear window around the focused view.
 */
public enum FocusShape {
    CIRCLE, ROUNDED_RECTANGLE
}
