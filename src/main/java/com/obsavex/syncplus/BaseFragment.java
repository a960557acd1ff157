package com.obsavex.syncplus;

import android.app.Fragment;

public class BaseFragment extends Fragment {
    /**
     * Refreshes what the screen shows. MainActivity calls it on the shown screen when UploadService
     * broadcasts RESET_UI.
     */
    public void reSetUI() {
    }
}
