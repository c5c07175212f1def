package telmelix.net.talkjapanese.activity;

import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Common activity: every screen's text is drawn in the app font.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so the inflated views exist under android.R.id.content.
        setGlobalFont((ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Sets the app font on every TextView (buttons and edit texts included) under the group.
     */
    public static void setGlobalFont(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.SANS_SERIF);
            } else if (child instanceof ViewGroup) {
                // Nested groups are walked depth first; views that are neither TextView nor
                // ViewGroup are left alone.
                setGlobalFont((ViewGroup) child);
            }
        }
    }
}
