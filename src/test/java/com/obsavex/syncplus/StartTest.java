/*
 * Launching MainActivity with no other setup lands on the Login fragment with its account,
 * password, login and agree controls on screen, while the action bar and the left drawer stay
 * hidden.
 */
package com.obsavex.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsOnTheLoginScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof Login);
        // isShown is true only when the view and every ancestor are visible and it is attached to
        // the window.
        for (int id : new int[]{R.id.edtx_login_account, R.id.edtx_login_password, R.id.ibtn_login, R.id.ckbx_agree}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertFalse(activity.getActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.left_drawer).getVisibility());
    }
}
