/*
 * A notification dialog with a title, body text and up to two buttons, laid over a dimmed window.
 * The constructors only store text and listeners. onCreate inflates the layout, applies them, and
 * picks the button layout from which listeners are non-null.
 */
package telmelix.net.talkjapanese.activity.uicomponent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import telmelix.net.talkjapanese.R;

/**
 * 확인/취소 버튼을 가진 알림 다이얼로그
 */

public class CustomDialog extends Dialog {
    private Button mLeftButton, mRightButton;
    private TextView mTitleView, mContentView;
    /**
     * Kept until onCreate, which runs when the dialog is first shown, and copied into the views
     * only then.
     */
    private String mTitle, mContent;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND together with dimAmount 0.8 darkens what lies behind the dialog by 80
        // percent.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_notify);
        mTitleView = findViewById(R.id.notifyTitle);
        mContentView = findViewById(R.id.notifyContents);
        mLeftButton = findViewById(R.id.leftButton);
        mRightButton = findViewById(R.id.rightButton);

        mTitleView.setText(mTitle);
        mContentView.setText(mContent);
        // With both listeners present, left is the cancel button and right is the confirm button.
        if (this.mLeftClickListener != null && this.mRightClickListener != null) {
            mLeftButton.setText("취소");
            mRightButton.setText("확인");
            mLeftButton.setOnClickListener(this.mLeftClickListener);
            mRightButton.setOnClickListener(this.mRightClickListener);
        } else if (this.mLeftClickListener != null && this.mRightClickListener == null) {
            mLeftButton.setText("확인");
            mRightButton.setVisibility(View.GONE);
            mLeftButton.setOnClickListener(this.mLeftClickListener);
        } else {
            mLeftButton.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);
        }

    }

    public CustomDialog(Context context, String title, String content,
                        View.OnClickListener singleListener) {
        // Theme_Translucent_NoTitleBar gives a see-through background with no title bar, so only
        // the inflated layout is drawn.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mContent = content;
        this.mLeftClickListener = singleListener;
    }

    public CustomDialog(Context context, String title, String content,
                        View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mContent = content;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }
}
