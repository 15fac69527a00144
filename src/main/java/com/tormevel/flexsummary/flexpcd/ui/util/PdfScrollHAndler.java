package com.tormevel.flexsummary.flexpcd.ui.util;

import android.content.Context;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

/**
 * Page scroll handle of the procedure PDF viewer, on the right edge.
 */
public class PdfScrollHAndler extends DefaultScrollHandle {

    public PdfScrollHAndler(Context context) {
        super(context);
    }
}
