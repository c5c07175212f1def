/*
 * Lets tab fragments reuse the activity's font walk. A view that is not a ViewGroup is left
 * unchanged, because only groups are walked.
 */
package telmelix.net.talkjapanese.activity.uicomponent;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import telmelix.net.talkjapanese.activity.BaseActivity;

/**
 * Common fragment of the main screen's tabs.
 */
public class BaseFragment extends Fragment {

    protected void setGlobalFont(View view) {
        if (view instanceof ViewGroup) {
            BaseActivity.setGlobalFont((ViewGroup) view);
        }
    }
}
