// Stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase), which no registry here
// serves: the members the app calls, written from its calls.
package me.toptas.fancyshowcase;

/**
 * Told when a showcase has appeared and when hide() has taken it away.
 */
public interface AnimationListener {
    void onEnterAnimationEnd();

    void onExitAnimationEnd();
}
