/*
 * Shows a progress dialog whose whole content is one animated spinner drawable, sized to the
 * spinner, with a theme chosen by whether the background should dim.
 */
package telmelix.net.talkjapanese.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.WindowManager;
import android.widget.ProgressBar;

import telmelix.net.talkjapanese.R;

public class TransparentProgressDialog extends ProgressDialog {
    private Context mContext;

    public TransparentProgressDialog(Context context) {
       // The one-argument form passes true, so it uses the first of the two styles.
       this(context,true);
    }

    public TransparentProgressDialog(Context context,boolean backgroundDim) {
        // Passing true picks the plain progress style and passing false picks the
        // BackgroundDimDisabled style; the choice is fixed at construction.
        super(context, backgroundDim ? R.style.AppTheme_ProgressDialog : R.style.AppTheme_ProgressDialog_BackgroundDimDisabled);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProgressBar progressBar = new ProgressBar(mContext);
        // Loads the animated drawable with a null theme and sets it as the indeterminate image,
        // which replaces the default spinner graphic.
        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.animation_progress, null);
        progressBar.setIndeterminateDrawable(drawable);

        // The window is sized to the spinner.
        setContentView(progressBar, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
    }
}
