/*
 * Draws the picture as a normal image view and keeps a list of tap areas in image pixel
 * coordinates, mapping between view and image space through the image matrix. setImageResource
 * rebuilds the areas each time. onTouchEvent turns an up event into an image point and notifies
 * the handlers of the first area hit. onDraw paints the label chosen by showBubble, and a tap on
 * that label goes to onBubbleClicked instead.
 */
package com.tormevel.flexsummary.flexir.utils.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupBodypart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupVehicleImpact;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupBodyPart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupVehicleImpact;

import java.util.ArrayList;

/**
 * Picture with clickable areas. The areas are the active setup parts with their x1/y1/x2/y2
 * rectangles in image pixels: vehicle impact parts on the car picture, body parts on any other.
 * A tap inside an area reports the part id; showBubble labels that area with the part name.
 */
public class ImageMap extends AppCompatImageView {

    public interface OnImageMapClickedHandler {
        void onImageMapClicked(int id, ImageMap imageMap);

        void onBubbleClicked(int id);
    }

    private static class Area {
        final int id;
        final String name;
        final RectF rect;

        Area(int id, String name, int x1, int y1, int x2, int y2) {
            this.id = id;
            this.name = name;
            // Taking min and max keeps the rectangle valid whichever corner comes first; for
            // x1=120 and x2=40 it spans 40 to 120, so contains still works.
            rect = new RectF(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        }
    }

    private final ArrayList<Area> areas = new ArrayList<>();
    private final ArrayList<OnImageMapClickedHandler> handlers = new ArrayList<>();
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Area bubble;
    private final RectF bubbleRect = new RectF();

    public ImageMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubblePaint.setColor(Color.parseColor("#DD333333"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Clearing the areas and the bubble stops the previous picture's areas or label from
        // reacting on the new one.
        areas.clear();
        bubble = null;
        // Only this drawable selects the vehicle list and any other resource id gets body parts;
        // setting an image any other way leaves the area list untouched.
        if (resId == R.drawable.car) {
            ArrayList<IR_SetupVehicleImpact> parts = Helper_IR_SetupVehicleImpact.getAllActive(getContext());
            if (parts != null)
                for (IR_SetupVehicleImpact p : parts)
                    areas.add(new Area(p.getReportvehicleimpactId(), p.getName(), p.getX1(), p.getY1(), p.getX2(), p.getY2()));
        } else {
            ArrayList<IR_SetupBodyPart> parts = Helper_IR_SetupBodypart.getAllActive(getContext());
            if (parts != null)
                for (IR_SetupBodyPart p : parts)
                    areas.add(new Area(p.getReportbodypartId(), p.getName(), p.getX1(), p.getY1(), p.getX2(), p.getY2()));
        }
    }

    public void addOnImageMapClickedHandler(OnImageMapClickedHandler handler) {
        handlers.add(handler);
    }

    public void showBubble(int id) {
        bubble = null;
        // The loop keeps the last match. An id with no area leaves bubble null, which hides the
        // label.
        for (Area a : areas) if (a.id == id) bubble = a;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubble == null || bubble.name == null) return;
        // the label sits centred on the area, in view coordinates
        float[] c = {bubble.rect.centerX(), bubble.rect.centerY()};
        // The image matrix maps image pixels into the space inside the padding, which is why the
        // padding offset is added afterwards.
        getImageMatrix().mapPoints(c);
        float w = textPaint.measureText(bubble.name), h = textPaint.getTextSize(), pad = h / 2;
        // Centres a box on the point with the text above it: for text 60 wide and 20 high, pad is
        // 10 and the box is 80 wide and 40 tall.
        bubbleRect.set(c[0] - w / 2 - pad, c[1] - h - pad, c[0] + w / 2 + pad, c[1] + pad);
        bubbleRect.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRoundRect(bubbleRect, pad, pad, bubblePaint);
        canvas.drawText(bubble.name, bubbleRect.left + pad, bubbleRect.bottom - pad - textPaint.descent(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is what makes the view receive the later UP event of the same
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        // bubbleRect holds the label's position from the last draw, so the label is tested before
        // the areas it covers.
        if (bubble != null && bubbleRect.contains(event.getX(), event.getY())) {
            for (OnImageMapClickedHandler h : handlers) h.onBubbleClicked(bubble.id);
            return true;
        }
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted gives no image point, so the tap is consumed with no
        // hit.
        if (!getImageMatrix().invert(inverse)) return true;
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(p);
        for (Area a : areas) {
            if (a.rect.contains(p[0], p[1])) {
                // Looping over a copy lets a handler register handlers during the call without
                // ConcurrentModificationException; only the first area hit is reported.
                for (OnImageMapClickedHandler h : new ArrayList<>(handlers)) h.onImageMapClicked(a.id, this);
                break;
            }
        }
        return true;
    }
}
