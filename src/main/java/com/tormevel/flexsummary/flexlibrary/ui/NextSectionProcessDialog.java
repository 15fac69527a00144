/*
 * A themed dialog that shows an app name and a current task, with an image revealed step by step.
 * The image in the layout must be a ClipDrawable. Either constructor starts its level at 0 and
 * posts a Runnable that raises the level by 1000 every 100 ms until the level passes 10000. The
 * two constructors differ only in which layout they inflate.
 */
package com.tormevel.flexsummary.flexlibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;

public class NextSectionProcessDialog extends Dialog {

    Context mContext;
    private OnButtonPushListener listener;

    ClipDrawable mImageDrawable;
    private TextView title;
    private TextView intro;


    /**
     * Interface definition for a callback to be invoked
     * when a button is pushed.
     */
    public interface OnButtonPushListener {
        public void onButtonClicked();
    }

    /**
     * The layout's imageInfo view must hold a ClipDrawable, or the cast below throws while the
     * dialog is being constructed. The no-argument Handler is bound to the constructing thread's
     * Looper, so that thread needs one.
     */
    public NextSectionProcessDialog(Context context, String appName, String currentTask) {
        super(context, R.style.Theme_CustomDialogSync);

        mContext = context;

        // inflate the layout.
        setContentView(R.layout.next_section_dialog);

        title = findViewById(R.id.text_title);
        intro = findViewById(R.id.text_intro);


        title.setText("" + appName);
        intro.setText("" + currentTask);

        ImageView imageview = findViewById(R.id.imageInfo);

        mImageDrawable = (ClipDrawable) imageview.getDrawable();
        mImageDrawable.setLevel(0);
        mHandler = new Handler();
        mHandler.post(animateImage);

    }
    /**
     * The int argument is never read. Passing any value only selects the alternate layout.
     */
    public NextSectionProcessDialog(Context context, String appName, String currentTask, int RenewToken) {
        super(context, R.style.Theme_CustomDialogSync);

        mContext = context;

        // inflate the layout.
        setContentView(R.layout.next_section_dialog_two);

        title = findViewById(R.id.text_title);
        intro = findViewById(R.id.text_intro);

        title.setText("" + appName);
        intro.setText("" + currentTask);

        ImageView imageview = findViewById(R.id.imageInfo);

        mImageDrawable = (ClipDrawable) imageview.getDrawable();
        mImageDrawable.setLevel(0);
        mHandler = new Handler();
        mHandler.post(animateImage);


    }

    // ----------------------------------------------------------------------
    // PRIVATE RUNTIME METHODS
    // ----------------------------------------------------------------------

    private Handler mHandler;
    /**
     * The Handler is assigned in the constructors, but the Runnable below is set by a field
     * initializer. That initializer runs before the constructor body, so it already exists when it
     * is posted.
     */
    private int mLevel = 0;

    private Runnable animateImage = new Runnable() {

        @Override
        public void run() {
            doTheAnimation();
        }

    };

    /**
     * The first run happens right away and sets the level to 1000. A repost follows while the
     * level is at most 10000, so the tenth run, about 900 ms later, reaches 10000 and reposts once
     * more. The eleventh run sets 11000 and stops. If the drawable is null, no further run is
     * scheduled.
     */
    private void doTheAnimation() {
        try {
            mLevel += 1000;
            if (mImageDrawable != null) {
                mImageDrawable.setLevel(mLevel);
                if (mLevel <= 10000) {
                    mHandler.postDelayed(animateImage, 100);
                } else {
                    mHandler.removeCallbacks(animateImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
