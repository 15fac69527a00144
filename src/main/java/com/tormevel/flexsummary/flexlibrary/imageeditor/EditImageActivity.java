/*
 * The activity loads one encoded image from the record chosen by the extras and decodes it into
 * original. The inner DrawView draws on a mutable copy, work. Clear replaces work with a fresh
 * copy of original. Save encodes work and a 250 thumbnail, then writes them through the same
 * helper that loaded the record. After a successful onCreate exactly one of file, woPhoto and
 * photo is non-null, and save picks its branch by that.
 */
package com.tormevel.flexsummary.flexlibrary.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_UP_Files;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FilesUpload;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Photo;

/**
 * Lets the user draw on a stored photo: the "photoid" extra is the local id of a row of the photo
 * store of the "app" extra (1 toolbox files, 15 work order photos, any other the shared photo
 * table). Save writes the marked-up image, its thumbnail and size back to the same row and returns
 * RESULT_OK; clear goes back to the stored image. Callers show the edit when they resume.
 */
public class EditImageActivity extends BaseActivity {

    private UP_Photo photo;
    private UP_WO_photo woPhoto;
    private UP_FilesUpload file;
    private Bitmap original;
    private Bitmap work;
    private DrawView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, app is 0 and falls to the shared photo table; a missing photoid is
        // passed to getID as 0.
        int app = getIntent().getIntExtra("app", 0);
        int photoid = getIntent().getIntExtra("photoid", 0);
        String data = null;
        if (app == 1) {
            file = Helper_UP_Files.getID(this, photoid);
            if (file != null) data = file.getData();
        } else if (app == 15) {
            woPhoto = Helper_UP_WO_Photo.getID(this, photoid);
            if (woPhoto != null) data = woPhoto.getFiledata();
        } else {
            photo = Helper_Photo.getID(this, photoid);
            if (photo != null) data = photo.getData();
        }
        // A missing record, empty data or an image that fails to decode all leave original null,
        // which ends the screen below.
        if (data != null && !data.isEmpty()) original = util_Photo.decodeImage(data);
        if (original == null) {
            Toast.makeText(this, getString(R.string.edit_image_activity_not_found), Toast.LENGTH_LONG).show();
            finish();
            // The return skips the layout and listeners, since reset would otherwise copy a null
            // original.
            return;
        }
        setContentView(R.layout.edit_image_activity);
        drawView = new DrawView(this);
        ((FrameLayout) findViewById(R.id.edit_image_activity_canvas)).addView(drawView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        reset();
        findViewById(R.id.edit_image_activity_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        findViewById(R.id.edit_image_activity_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void reset() {
        // original is never drawn on; each reset makes a new mutable ARGB_8888 copy, so clear
        // drops every stroke while the loaded image stays intact.
        work = original.copy(Bitmap.Config.ARGB_8888, true);
        drawView.setImageBitmap(work);
    }

    private void save() {
        // Element 0 of each result is the encoded text and element 1 a number parsed as a double.
        // The record's size is the sum for image and thumbnail, so 120.5 and 8.2 give 128.7.
        String[] image = util_Photo.encodeImageWithSizeinKb(work);
        String[] thumb = util_Photo.encodeImageWithSizeinKb(util_Photo.imageResize(work, 250));
        double size = Double.parseDouble(image[1]) + Double.parseDouble(thumb[1]);
        int updated;
        if (file != null) {
            file.setData(image[0]);
            file.setThumbnail(thumb[0]);
            file.setSize(size);
            updated = Helper_UP_Files.Update(this, file);
        } else if (woPhoto != null) {
            woPhoto.setFiledata(image[0]);
            woPhoto.setThumbnail(thumb[0]);
            woPhoto.setSize(size);
            updated = Helper_UP_WO_Photo.Update(this, woPhoto);
        } else {
            photo.setData(image[0]);
            photo.setThumbnail(thumb[0]);
            photo.setSize(size);
            updated = Helper_Photo.Update(this, photo);
        }
        // Only a positive update count is taken as saved. On failure the screen stays open with
        // the strokes kept, so the user can save again.
        if (updated > 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the working bitmap and draws the finger strokes straight into it, in image pixels.
     */
    private class DrawView extends AppCompatImageView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix inverse = new Matrix();
        private float lastX, lastY;

        DrawView(Context context) {
            super(context);
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The image matrix maps bitmap pixels into the view's content area, inside the
            // padding, so its inverse turns a padding-corrected touch back into bitmap
            // coordinates. It is read on every event because layout can change it.
            getImageMatrix().invert(inverse);
            float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
            inverse.mapPoints(p);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // stroke width follows the image size, so lines look alike on any photo
                paint.setStrokeWidth(Math.max(work.getWidth(), work.getHeight()) / 150f);
                // On a new stroke the last point is set to the touch itself, so the first segment
                // drawn below is a dot, not a line from the previous stroke's end.
                lastX = p[0];
                lastY = p[1];
            }
            // Each event draws one segment straight into work, so the strokes are part of the
            // bitmap that save encodes. Points outside the bitmap are clipped.
            new Canvas(work).drawLine(lastX, lastY, p[0], p[1], paint);
            lastX = p[0];
            lastY = p[1];
            invalidate();
            // Returning true claims the gesture, so move events keep arriving after the down.
            return true;
        }
    }
}
