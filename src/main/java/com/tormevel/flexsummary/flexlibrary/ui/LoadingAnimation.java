/*
 * A loading indicator that cross-fades between twelve frame images using one ImageSwitcher with
 * two ImageViews. The view has no timer of its own: each call to changePage moves one frame
 * forward or back, wrapping at the ends. The frame is loaded into whichever ImageView is hidden,
 * and the switcher then fades to it.
 */
package com.tormevel.flexsummary.flexlibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormevel.flexsummary.R;

public class LoadingAnimation extends android.widget.RelativeLayout {
    /**
     * Used for both the fade-in and fade-out, so each page change cross-fades over 200 ms.
     */
    private final int ANIMATION_DURATION_MSEC = 200;
    /**
     * Index into _imageIds of the frame shown now, kept between 0 and length − 1 by changePage.
     */
    private int _currentImage = 0;
    /**
     * Array order is frame order. customInit reads index 1, so the array needs at least two
     * entries.
     */
    private final Integer[] _imageIds = {
            R.drawable.loading0000,
            R.drawable.loading0001,
            R.drawable.loading0002,
            R.drawable.loading0003,
            R.drawable.loading0004,
            R.drawable.loading0005,
            R.drawable.loading0006,
            R.drawable.loading0007,
            R.drawable.loading0008,
            R.drawable.loading0009,
            R.drawable.loading0010,
            R.drawable.loading0011
    };
    private ImageSwitcher _imageSwitcher;
    private ImageView _artView1;
    private ImageView _artView2;
    public LoadingAnimation(Context context) {
        super(context);
        customInit(context);
    }
    public LoadingAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        customInit(context);
    }
    public LoadingAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        customInit(context);
    }

    /**
     * All three constructors call this, so the view behaves the same whether it is created in code
     * or inflated from XML. The same LayoutParams object is reused for both children and for the
     * switcher itself.
     */
    private void customInit(Context context) {
        // Create new ImageSwitcher
        _imageSwitcher = new ImageSwitcher(context);

        // Setup ViewSwitcher to do fade animations
        Animation in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        in.setDuration(ANIMATION_DURATION_MSEC);
        Animation out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        out.setDuration(ANIMATION_DURATION_MSEC);
        _imageSwitcher.setInAnimation(in);
        _imageSwitcher.setOutAnimation(out);

        // Add first ImageView to ViewSwitcher
        _artView1 = new ImageView(context);
        _artView1.setImageResource(_imageIds[_currentImage]);

        // Add second ImageView to ViewSwitcher
        _artView2 = new ImageView(context);
        // The second view is preloaded with frame 1. The first changePage overwrites it with
        // whatever frame that call chooses.
        _artView2.setImageResource(_imageIds[_currentImage + 1]);

        android.widget.RelativeLayout.LayoutParams layout = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT );

        // Add views to ViewSwitcher
        _imageSwitcher.addView( _artView1, 0, layout );
        _imageSwitcher.addView( _artView2, 1, layout );

        // Set initial image
        _imageSwitcher.setDisplayedChild(0);

        // Add to view
        addView(_imageSwitcher, layout);
    }

    /**
     * The index wraps around. Forward from 11 gives 12, which becomes 0. Backward from 0 gives −1,
     * which becomes 11.
     */
    public void changePage(boolean forward) {
        if (forward) {
            _currentImage += 1;
        } else {
            _currentImage -= 1;
        }

        if (_currentImage < 0) {
            _currentImage = _imageIds.length - 1;
        } else if (_currentImage >= _imageIds.length ) {
            _currentImage = 0;
        }

        // Update view for selected page
        if ( _imageSwitcher.getCurrentView() == _artView1 ) {
            _artView2.setImageResource(_imageIds[_currentImage]);
            _imageSwitcher.showNext();
        } else {
            _artView1.setImageResource(_imageIds[_currentImage]);
            _imageSwitcher.showPrevious();
        }
    }

}
