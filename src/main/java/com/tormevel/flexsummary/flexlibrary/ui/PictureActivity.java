/*
 * Runs a camera screen that captures photos, saves each one as a full image and a thumbnail under
 * cached names, and returns the list of saved file names to the caller as the "pictures" extra.
 * The surface callbacks open the first back-facing camera, size the preview and the guide lines to
 * fit the layout, and then enable the take button. A tap on that button calls takePicture, and its
 * CallBack scales and rotates the JPEG data and passes the bitmap to _SavePicture. SavePicture
 * writes both files off the main thread, then appends the names to _FILELIST and _THUMBLIST and
 * asks PreviewAdapter to show the thumbnail. Deleting a thumbnail removes its names from both
 * lists, and the lists survive recreation through the saved instance state.
 */
package com.tormevel.flexsummary.flexlibrary.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PictureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = PictureActivity.class.getSimpleName();
    /**
     * Intent extra keys the caller uses to pass the target picture size and the picture limit;
     * HEGHT is spelled this way and must match the caller's key.
     */
    public final static String WIDTH = "width";
    public final static String HEGHT = "height";
    public final static String MAX = "max";
    /**
     * Bundle keys under which the full-image and thumbnail name lists are saved and restored
     * across recreation.
     */
    public static final String PIC_PARAMETER = "picList";
    public static final String THUMB_PARAMETER = "thumbList";

    private ExecutorService THREAD_POOL = Executors.newCachedThreadPool();
    private Camera camera = null;
    private SurfaceView surface = null;
    private ImageView btnTake = null;
    private ScrollView verScroll = null;
    private HorizontalScrollView horScroll = null;
    private ProgressBar progress = null;
    /**
     * Index of the camera opened by openCamera; setCameraDisplayOrientation reads this camera's
     * info to work out the display rotation.
     */
    int CameraID = 0;
    /**
     * Set by the no button just before finish, so that a later surfaceChanged skips setting the
     * display orientation.
     */
    boolean closingButton = false;
    boolean PROFILE_PICTURE = false;
    private PreviewAdapter adapter = null;
    /**
     * Set when onResume finds no camera yet; surfaceCreated then rebuilds the thumbnail strip from
     * _THUMBLIST and clears the flag.
     */
    boolean OnResume = false;

    /**
     * Holder of the preview surface; openCamera attaches the camera to it, so it must be set
     * before openCamera runs.
     */
    SurfaceHolder _holder;
    /**
     * Picture limit from the intent: 1 keeps only the latest picture, and 0 makes _SavePicture
     * advance thumnailIDs after each shot.
     */
    int MAX_PICTURES;
    Bitmap bitmap = null;
    /**
     * Counter appended to generated file names; it only changes when the picture limit is 0,
     * either by increment or from addPreviousPreviews.
     */
    private int thumnailIDs = 5454;
    boolean isFlashOn;
    /**
     * True while a save may still need bitmap, so onDestroy does not recycle a bitmap that
     * SavePicture is still writing.
     */
    boolean _PICSAVING = false;
    private String __FULLPATH;
    private int _TIMESTAMP;
    ImageView btnFlash;
    Context context;

    /**
     * Parallel lists of saved full-image names and thumbnail names; a thumbnail name is the full
     * name with "thumb_" in front of it.
     */
    ArrayList<String> _FILELIST;
    ArrayList<String> _THUMBLIST;
    private int reqHeight;
    private int reqwidth;
    /**
     * Display rotation constant (a Surface.ROTATION_* value) stored by
     * setCameraDisplayOrientation; getRotation maps it to the angle applied to captured images.
     */
    int mOrienation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_activity);
        context = getApplicationContext();
        // Makes sure the cache folder under the drive path exists before any picture is taken.
        __FULLPATH = util_FileSystem.getMyDrivePath(context) + "/Flex/cache";
        File f = new File(__FULLPATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        _TIMESTAMP = (int) System.currentTimeMillis() / 1000;

        // A missing limit defaults to 0, which makes each shot advance the file-name counter.
        MAX_PICTURES = getIntent().getIntExtra(MAX, 0);
        PROFILE_PICTURE = getIntent().getBooleanExtra("PROFILE_PICTURE", false);

        // Profile pictures default to an 800x800 target, and other pictures default to 1024 wide
        // by 720 high; explicit extras override either default.
        if (PROFILE_PICTURE) {
            reqHeight = getIntent().getIntExtra(HEGHT, 800);
            reqwidth = getIntent().getIntExtra(WIDTH, 800);
        } else {
            reqHeight = getIntent().getIntExtra(HEGHT, 720);
            reqwidth = getIntent().getIntExtra(WIDTH, 1024);
        }

        LinearLayout previewLayout = findViewById(R.id.scrollView);
        adapter = new PreviewAdapter(this, previewLayout, MAX_PICTURES);

        TextView btnNo = findViewById(R.id.dialog_newphotoid_btn_no);
        btnNo.setOnClickListener(this);
        // The cancel button starts hidden, so by default the screen is left through the yes
        // button, the back key or by leaving the app.
        btnNo.setVisibility(View.INVISIBLE);

        findViewById(R.id.dialog_newphotoid_btn_yes).setOnClickListener(this);

        btnFlash = this.findViewById(R.id.dialog_flash);
        btnFlash.setOnClickListener(this);

        progress = findViewById(R.id.picture_progress);
        btnTake = findViewById(R.id.dialog_newphotoid_btn_take);
        btnTake.setOnClickListener(this);
        // Taking a picture stays disabled until a camera preview has been started, by openCamera,
        // onResume or surfaceChanged.
        btnTake.setEnabled(false);
        surface = findViewById(R.id.picture_surface);
        surface.getHolder().addCallback(this);

        // Only the scroll view for the current orientation is looked up and the other stays null;
        // showThumbnail uses this to decide which one to scroll.
        int currentOrientation = getResources().getConfiguration().orientation;
        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                verScroll = findViewById(R.id.picture_ver_scroll);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                horScroll = findViewById(R.id.picture_hor_scroll);
                break;
            default:
                break;
        }

        // After recreation, for example on rotation, the saved name lists and the flash state are
        // restored; the null checks below cover a first start.
        if (savedInstanceState != null) {
            _FILELIST = savedInstanceState.getStringArrayList(PIC_PARAMETER);
            _THUMBLIST = savedInstanceState.getStringArrayList(THUMB_PARAMETER);
            isFlashOn = savedInstanceState.getBoolean("isFlashOn", false);
        }

        if (_FILELIST == null) {
            _FILELIST = new ArrayList<>();
        }
        if (_THUMBLIST == null) {
            _THUMBLIST = new ArrayList<>();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Restarts the preview and re-enables capture when the camera is still held; otherwise
        // surfaceCreated will open it and rebuild the thumbnails.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putStringArrayList(PIC_PARAMETER, _FILELIST);
        savedInstanceState.putStringArrayList(THUMB_PARAMETER, _THUMBLIST);
        savedInstanceState.putBoolean("isFlashOn", isFlashOn);
        savedInstanceState.putBoolean("PROFILE_PICTURE", PROFILE_PICTURE);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        closingButton = false;
        try {
            if (camera != null) {
                camera.startPreview();
                btnTake.setEnabled(true);
            } else {
                OnResume = true;
            }
        } catch (Exception e) {
            L.i("TAG", "Handled: onResume startPreview exception");
            e.printStackTrace();
        }

    }

    @Override
    protected void onUserLeaveHint() {
        try {
            Intent in = new Intent();
            in.putStringArrayListExtra("pictures", _FILELIST);
            setResult(RESULT_OK, in);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
        finish();
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        // Releases the camera and frees the last captured bitmap, but only when no save is
        // pending, because SavePicture may still be reading it.
        if (camera != null) {
            camera.release();
        }
        if (bitmap != null && !_PICSAVING) {
            bitmap.recycle();
            bitmap = null;
        }
        // Clearing the list here is why SavePicture.onPostExecute checks _FILELIST for null when a
        // save finishes after the activity is gone.
        _FILELIST = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Runtime info = Runtime.getRuntime();
        info.freeMemory();
        info.totalMemory();
        // A newly created surface needs a fresh camera bound to it, so any running preview is
        // stopped first and openCamera attaches the new holder.
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this._holder = holder;
        try {
            camera = openCamera();
        } catch (Exception e) {
            L.i(TAG, "Handled: opening camera on surface changed");
            e.printStackTrace();
        }
        // The flag is set only when onResume ran without a camera, which happens after recreation;
        // the restored thumbnail names are shown again here.
        if (OnResume) {
            if (_THUMBLIST != null && _THUMBLIST.size() > 0) {
                for (String s : _THUMBLIST) {
                    adapter.addPreview(s);
                }
            }
            OnResume = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        L.v(TAG, "surfaceChanged");
        if (camera != null) {
            camera.stopPreview();
        }
        this._holder = holder;
        if (camera == null) {
            try {
                camera = openCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The orientation step is skipped while the activity is closing through the no button.
        if (!closingButton) {
            try {
                setCameraDisplayOrientation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();

            for (Camera.Size s : sizes) {
                L.v(TAG, "size(" + s.width + "x" + s.height + ")");
            }
            // The second entry of the supported preview sizes is used as the preview size; the
            // loop above only logs the list.
            Camera.Size size = sizes.get(1);

            parameters.setPreviewSize(size.width, size.height);
            try {
                camera.stopPreview();
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getIntent().getIntExtra(MAX, 10);

            int _width = size.width;
            int _height = size.height;
            int mReqWidth = this.reqwidth;
            int mReqHeight = this.reqHeight;
            // The camera reports sizes in landscape terms, so in portrait both the preview size
            // and the requested picture size are swapped to match the screen. For example, a
            // 1280x720 preview becomes 720 wide and 1280 high.
            final int currentOrientation = getResources().getConfiguration().orientation;
            switch (currentOrientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    _width = size.height;
                    _height = size.width;
                    mReqWidth = this.reqHeight;
                    mReqHeight = this.reqwidth;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    _width = size.width;
                    _height = size.height;
                    mReqWidth = this.reqwidth;
                    mReqHeight = this.reqHeight;
                    break;
                default:
                    break;
            }
            View rel = findViewById(R.id.rel_surface);
            // Calculate camera preview size optimal zoom
            float s1 = rel.getWidth() / (float) (_width);
            float s2 = rel.getHeight() / (float) (_height);

            float scale = s1 > s2 ? s2 : s1;

            L.v(TAG, "surface(" + width + "x" + height + ", size(" + _width + "x" + _height + "), scale:" + scale
                    + ", rel(" + rel.getWidth() + "x" + rel.getHeight() + ")");

            int adjustW = (int) (_width * scale);
            int adjustH = (int) (_height * scale);

            // Fits a box with the requested picture's aspect ratio inside the fitted preview.
            // Continuing the example with a portrait request of 720x1024, ww≈1.17 and hh≈1.46, so
            // ss≈1.17 and the guide box is about 843x1199.
            float ww = adjustW / (float) (mReqWidth);
            float hh = adjustH / (float) (mReqHeight);
            float ss = ww > hh ? hh : ww;
            int griWidth = (int) (mReqWidth * ss);
            int griHeight = (int) (mReqHeight * ss);

            // Four one-pixel lines mark the guide box; each margin centres the box in the
            // container, so the top line sits about (1500-1199)/2≈150 pixels down.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adjustW, 1);
            lp.topMargin = (rel.getHeight() - griHeight) / 2;
            lp.leftMargin = (rel.getWidth() - griWidth) / 2;

            View v = findViewById(R.id.guide_top);
            v.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(adjustW, 1);
            lp.topMargin = (rel.getHeight() - griHeight) / 2 + griHeight;
            v = findViewById(R.id.guide_bottom);
            v.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(1, adjustH);
            lp.leftMargin = (rel.getWidth() - griWidth) / 2;
            lp.topMargin = (rel.getHeight() - griHeight) / 2;
            v = findViewById(R.id.guide_left);
            v.setLayoutParams(lp);

            lp = new RelativeLayout.LayoutParams(1, adjustH);
            lp.leftMargin = (rel.getWidth() - griWidth) / 2 + griWidth;
            lp.topMargin = (rel.getHeight() - griHeight) / 2;
            v = findViewById(R.id.guide_right);
            v.setLayoutParams(lp);

            RelativeLayout.LayoutParams params;
            // Profile pictures use a square preview whose side is the shorter fitted dimension;
            // other pictures use the full fitted rectangle, centred in the parent.
            if (PROFILE_PICTURE) {
                if (adjustW < adjustH) {
                    params = new RelativeLayout.LayoutParams(adjustW, adjustW);
                } else {
                    params = new RelativeLayout.LayoutParams(adjustH, adjustH);
                }
            } else {
                params = new RelativeLayout.LayoutParams(adjustW, adjustH);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            try {
                surface.setLayoutParams(params);
                camera.startPreview();
                camera.autoFocus(null);
            } catch (Exception e) {
                L.i(TAG, "Handled: setting  params");
            }
            btnTake.setEnabled(true);
        }
    }

    /**
     * Sets the flash icon's tint from isFlashOn, or hides the icon when the camera has no on-mode
     * flash. It then rotates the preview to match the screen.
     */
    public void setCameraDisplayOrientation() {
        if (camera == null) {
            camera = openCamera();
        }
        if (hasFlash()) {
            if (isFlashOn) {
                Drawable dr = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_bolt),
                        context.getResources().getColor(R.color.flex_orange));
                this.btnFlash.setImageDrawable(dr);
            } else {
                Drawable dr = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_bolt),
                        context.getResources().getColor(R.color.black));
                this.btnFlash.setImageDrawable(dr);
            }
        } else {
            if (btnFlash != null) {
                btnFlash.setVisibility(View.GONE);
            }
        }
        // Uses the standard formula that combines the camera sensor's mounting angle with the
        // display rotation, and mirrors the result for a front camera. For example, a back camera
        // mounted at 90 with display rotation 0 gives (90-0+360)%360=90, and at display rotation
        // 90 it gives 0.
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(CameraID, info);
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        int rotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Stored for getRotation, which uses the same display rotation to turn the saved picture
        // upright.
        mOrienation = rotation;
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        if (camera != null) {
            try {
                camera.setDisplayOrientation(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (camera != null) {
                try {
                    camera.autoFocus(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        L.v(TAG, "surfaceDestroyed");
        if (camera != null) {
            camera.release();
        }
    }

    @Override
    public void onClick(View v) {
        // The flash button only flips isFlashOn and the icon tint; the camera's flash mode is
        // applied at the moment a picture is taken.
        if (R.id.dialog_flash == v.getId()) {
            if (isFlashOn) {
                Drawable dr = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_bolt),
                        context.getResources().getColor(R.color.black));
                btnFlash.setImageDrawable(dr);
                isFlashOn = false;
            } else {
                Drawable dr = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_bolt),
                        context.getResources().getColor(R.color.flex_orange));
                btnFlash.setImageDrawable(dr);
                isFlashOn = true;
            }
        } else if (R.id.dialog_newphotoid_btn_take == v.getId()) {
            // set flash ON
            Camera.Parameters parameters = camera.getParameters();
            String flashMode = parameters.getFlashMode();
            if (flashMode != null) {
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null && !supportedFlashModes.isEmpty()) {
                    if (supportedFlashModes.size() != 1 || !supportedFlashModes.get(0).equals("off")) {

                        if (isFlashOn) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                            camera.setParameters(parameters);
                        }
                    }
                }
            }

            // Capture is disabled while a picture is in flight, so a second tap cannot call
            // takePicture before CallBack runs and re-enables the button.
            progress.setVisibility(View.VISIBLE);
            btnTake.setEnabled(false);
            try {
                camera.takePicture(null, null, new CallBack());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.dialog_newphotoid_btn_yes == v.getId()) {
            // Accepts the session and returns every saved full-image name to the caller.
            Intent in = new Intent();
            in.putStringArrayListExtra("pictures", _FILELIST);
            setResult(RESULT_OK, in);
            finish();
        } else if (R.id.dialog_newphotoid_btn_no == v.getId()) {
            L.v(TAG, "closeButton");
            // Cancelling returns no pictures; closingButton makes surfaceChanged skip orientation
            // work during shutdown.
            closingButton = true;
            Intent in = new Intent();
            setResult(RESULT_CANCELED, in);
            finish();
        }
    }

    /**
     * Opens the first back-facing camera found, records its index in CameraID, binds it to _holder
     * and starts the preview. Any failure is logged, and it returns null when no back camera
     * opens.
     */
    private Camera openCamera() {
        Camera cam = null;
        try {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.getCameraInfo(camIdx, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cam = Camera.open(camIdx);
                    this.CameraID = camIdx;
                    cam.setPreviewDisplay(this._holder);
                    cam.startPreview();
                    btnTake.setEnabled(true);
                    return cam;
                }
            }
        } catch (Exception e) {
            L.i(TAG, "Handled: opening camera");
        }
        return null;
    }

    /**
     * Builds the thumbnail strip inside the given layout. Each thumbnail carries a trash icon
     * whose click removes that picture's names from both lists and deletes the cached full image.
     */
    private class PreviewAdapter implements View.OnClickListener {
        private ArrayList<String> previousPreviews;
        private final ArrayList<String> previews = new ArrayList<>();
        private final Context context;
        private final LinearLayout scroll;
        private final int max;

        public ArrayList<String> getPreviews() {
            return previews;
        }

        public PreviewAdapter(Context context, LinearLayout scroll, int max) {
            this.context = context;
            this.scroll = scroll;
            this.max = max;
        }

        /**
         * When the limit is 0, the name must parse as an integer, and the counter continues from
         * one past it.
         */
        public void addPreviousPreviews(String filename) {
            if (previousPreviews == null) {
                previousPreviews = new ArrayList<>();
            }
            previousPreviews.add(filename);
            if (max == 0) {
                thumnailIDs = Integer.valueOf(filename) + 1;
            }
        }

        public void addPreview(String fileName) {
            showThumbnail(fileName);
        }

        public void displayPreviews() {

        }

        /**
         * Adds one thumbnail with a trash icon pinned to its top-right corner. The icon is tagged
         * with the thumbnail name so that onClick knows which picture to remove. If the cached
         * image cannot be read, a toast is shown and nothing is added.
         */
        public void showThumbnail(String thumbnail) {
            RelativeLayout container = new RelativeLayout(context);
            TextView close = new TextView(context);
            close.setTag(thumbnail);
            close.setOnClickListener(this);
            Typeface typeface = ResourcesCompat.getFont(context, R.font.font_awesome_pro_solid_900);
            close.setTypeface(typeface);
            close.setTextSize(22);
            close.setText(R.string.fa_trash_alt_solid);
            close.setPadding(10, 10, 10, 10);
            close.setTextColor(context.getResources().getColor(R.color.flex_grey));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            close.setLayoutParams(params);
            ImageView image = new ImageView(context);
            Bitmap map = util_Photo.readCachedImage(context, thumbnail);
            if (map == null) {
                Toast.makeText(context, "Failed setting thumbnail", Toast.LENGTH_SHORT).show();
                return;
            }
            image.setImageBitmap(map);
            LinearLayout.LayoutParams imgParams = getThumbNailParams(map.getWidth(), map.getHeight());
            container.addView(image, imgParams);

            RelativeLayout.LayoutParams rel_params = new RelativeLayout.LayoutParams(80, 80);
            rel_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rel_params.topMargin = 5;
            rel_params.rightMargin = 5;
            container.addView(close, rel_params);
            // With a limit of one picture, a new thumbnail replaces the one shown. The file lists
            // are trimmed in SavePicture.
            if (max == 1) {
                if (scroll.getChildCount() > 0) {
                    scroll.removeAllViews();
                }
            }
            scroll.addView(container, imgParams);
            // Scrolls to the newest thumbnail after layout: to the bottom in landscape, using the
            // vertical scroll, or to the far right in portrait, using the horizontal one.
            if (verScroll != null) {
                verScroll.post(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        try {
                            verScroll.fullScroll(View.FOCUS_DOWN);
                        } catch (Exception e) {
                            L.i(TAG, "Handled: An Issue Occured with FOCUS_DOWN");
                        }
                    }
                });
            } else {
                horScroll.post(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        try {
                            horScroll.fullScroll(View.FOCUS_RIGHT);
                        } catch (Exception e) {
                            L.i(TAG, "Handled: An Issue Occured with FOCUS_RIGHT");
                        }
                    }
                });

            }
        }

        @SuppressLint("RestrictedApi")
        private LinearLayout.LayoutParams getThumbNailParams(int width, int height) {
            scroll.measure(0, 0);
            float img_w_scale = (float) scroll.getWidth() / (float) width;
            float img_h_scale = (float) scroll.getHeight() / (float) height;
            float scale = 0;
            // A zero width ratio, as for a strip that has not been laid out yet, falls back to the
            // height ratio.
            if (img_w_scale == 0) {
                img_w_scale = img_h_scale;
            } else {
                if (img_h_scale != 0) {
                    if (img_w_scale > img_h_scale) {
                        img_w_scale = img_h_scale;
                    }
                }
            }
            int reqScrollWidth = (int) (width * img_w_scale);
            int reqScrollHeight = (int) (height * img_w_scale);
            final int currentOrientation = getResources().getConfiguration().orientation;
            float s1, s2;
            switch (currentOrientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    s1 = (reqScrollHeight / (float) width);
                    s2 = (reqScrollHeight / (float) height);
                    scale = s1 > s2 ? s2 : s1;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    s1 = (reqScrollWidth / (float) width);
                    s2 = (reqScrollWidth / (float) height);
                    scale = s1 > s2 ? s2 : s1;
                    break;
                default:
                    break;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * scale), (int) (height * scale));
            params.topMargin = 15;
            params.leftMargin = 15;
            params.bottomMargin = 15;
            params.rightMargin = 15;
            params.gravity = Gravity.CENTER;
            return params;
        }

        @Override
        public void onClick(View v) {
            L.i(TAG, "remove THREAD_POOL");
            String thumbnail = v.getTag().toString();
            _THUMBLIST.remove(thumbnail);
            String fullpath = thumbnail.replace("thumb_", "");
            _FILELIST.remove(fullpath);
            util_Photo.deleteCachedImage(context, fullpath);
            scroll.removeView((View) v.getParent());
        }

    }

    /**
     * Handles the JPEG data from takePicture. It turns the flash off, builds the scaled and
     * rotated bitmap, starts the save and restarts the preview, which takePicture leaves stopped.
     */
    private class CallBack implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            progress.setVisibility(View.INVISIBLE);

            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);

            try {
                bitmap = createBitmap(data, getRotation());
                _SavePicture(bitmap);
                camera.startPreview();
                btnTake.setEnabled(true);
            } catch (OutOfMemoryError e) {
                L.i(TAG, "Handled: Out of memory. Trying to save");
                try {
                    L.i(TAG, "Handled: Out of memory. Trying to save");
                    Toast.makeText(PictureActivity.this, "Out of memory. Trying to save", Toast.LENGTH_LONG).show();
                    Intent in = new Intent();
                    in.putStringArrayListExtra("pictures", _FILELIST);
                    setResult(RESULT_OK, in);
                } catch (Exception e1) {
                    Toast.makeText(PictureActivity.this, "Out of memory.Failed to save", Toast.LENGTH_LONG).show();
                    e1.printStackTrace();
                }
                finish();
            }
        }
    }

    /**
     * Maps the display rotation stored in mOrienation to the angle applied to the captured image.
     * Two device models matched by Build.MODEL use their own tables; every other device uses the
     * last table, where portrait (ROTATION_0) gives 90 and ROTATION_90 gives 0. An unknown value
     * gives 0.
     */
    private int getRotation() {
        int rotation;
        if (Build.MODEL.equals("Nexus 10")) {
            switch (mOrienation) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 270;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 90;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        } else if (Build.MODEL.equalsIgnoreCase("Nexus 5X") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            switch (mOrienation) {
                case Surface.ROTATION_0:
                    L.i("ROT", "ROTATION_0");
                    rotation = 270;
                    break;
                case Surface.ROTATION_90:
                    L.i("ROT", "ROTATION_90");
                    rotation = 180;
                    break;
                case Surface.ROTATION_180:
                    L.i("ROT", "ROTATION_180");
                    rotation = 90;
                    break;
                case Surface.ROTATION_270:
                    L.i("ROT", "ROTATION_270");
                    rotation = 0;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        } else {
            switch (mOrienation) {
                case Surface.ROTATION_0:
                    rotation = 90;
                    break;
                case Surface.ROTATION_90:
                    rotation = 0;
                    break;
                case Surface.ROTATION_180:
                    rotation = 270;
                    break;
                case Surface.ROTATION_270:
                    rotation = 180;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        }
        return rotation;

    }

    /**
     * Decodes the JPEG bytes, scales the result to exactly reqwidth by reqHeight, and then rotates
     * it by the given angle. On an exception it shows a toast and returns null.
     */
    private Bitmap createBitmap(byte[] data, int rotation) {
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = calculateSize(options, this.reqwidth, this.reqHeight);
            options.inSampleSize = sampleSize;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            bitmap = Bitmap.createScaledBitmap(bitmap, reqwidth, reqHeight, true);

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            L.i(TAG, "Handled: An Issue Occured with the Camera");
            Toast.makeText(getBaseContext(), "An Issue Occured with the Camera", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Computes a power-of-no-particular-kind sample factor from the decoded bounds in dbo: 1 when
     * the image fits, otherwise the rounded ratio of the shorter image side to the matching target
     * side. For example, a 4000x3000 image against a 1024x720 target gives round(3000/720)=4.
     */
    public int calculateSize(BitmapFactory.Options dbo, int pWidth, int pHeight) {
        int iImageHeight = dbo.outHeight;
        int iImageWidth = dbo.outWidth;
        int iSize = 1;
        if (iImageHeight > pHeight || iImageWidth > pWidth) {
            if (iImageWidth > iImageHeight)
                iSize = Math.round((float) iImageHeight / (float) pHeight);
            else
                iSize = Math.round((float) iImageWidth / (float) pWidth);
        }
        return iSize;
    }

    @SuppressLint("StaticFieldLeak")
    private class SavePicture extends AsyncTask<Void, Integer, String> {
        Bitmap image;
        String _filename;
        String _thumbnail;
        Context context;

        SavePicture(Context context, Bitmap _image, String filename, String thumbnail) {
            this.context = context;
            image = _image;
            _filename = filename;
            _thumbnail = thumbnail;
        }

        @Override
        public String doInBackground(Void... params) {
            publishProgress(1);

            L.i("PIC", "Saving ... " + _filename);
            // The same bitmap is saved twice, under the full name with 90 and under the thumbnail
            // name with 20 as the last argument.
            util_Photo.saveCachedImage(context, _filename, image, 90);

            L.i("PIC", "Saving ... " + _thumbnail);
            util_Photo.saveCachedImage(context, _thumbnail, image, 20);

            publishProgress(100);
            return "SUCCESS";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // _PICSAVING stays true until the save of the latest captured bitmap publishes 100.
            _PICSAVING = values[0] < 100 || image != bitmap;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (_FILELIST != null) {
                if (MAX_PICTURES == 1) _FILELIST.clear();
                _FILELIST.add(_filename);
            }

            if (_THUMBLIST != null) {
                if (MAX_PICTURES == 1) _THUMBLIST.clear();
                _THUMBLIST.add(_thumbnail);
                adapter.addPreview(_thumbnail);
            }
        }
    }

    /**
     * Both names share the counter value; the thumbnail name is "thumb_" plus the full name, and
     * PreviewAdapter.onClick relies on that prefix to find the full image.
     */
    public void _SavePicture(Bitmap bitmap) {
        final String fileName = "FLEX_" + System.currentTimeMillis() + "_" + thumnailIDs + ".jpg";
        final String thumbnail = "thumb_FLEX_" + System.currentTimeMillis() + "_" + thumnailIDs + ".jpg";
        _PICSAVING = true;
        new SavePicture(context, bitmap, fileName, thumbnail).execute();

        // With a limit of 0, the counter moves on so that the next picture gets a different
        // suffix.
        if (MAX_PICTURES == 0) {
            thumnailIDs++;
        }
    }

    /**
     * Asks before leaving with unsaved-looking work: "Save & Exit" returns the current list as
     * RESULT_OK, and "Stay" only closes the dialog.
     */
    public void dialogShow() {
        AlertDialog dialog = new AlertDialog.Builder(PictureActivity.this).create();
        dialog.setTitle("Back Button Confirmation");
        dialog.setMessage("Pressing back will save and exit . Proceed?.");
        // positive button
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Save & Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent();
                in.putStringArrayListExtra("pictures", _FILELIST);
                setResult(RESULT_OK, in);
                finish();
            }
        });
        // negative button
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Stay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AwsomeFontDrawable icon = new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        icon.setTextSize(25);
        dialog.setIcon(icon);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.i("TAG", keyCode + " keyCode " + event);
        // The first back press shows the confirmation dialog when pictures exist and otherwise
        // finishes with no result; repeated back events from a held key are consumed and ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            L.i("TAG", "KEYCODE_BACK");
            if (_FILELIST.size() > 0) {
                dialogShow();
            } else {
                finish();
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        L.i("TAG", keyCode + " keyCode " + event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports true only when the open camera lists FLASH_MODE_ON among its supported modes. It
     * returns false when there is no camera, no mode list, or when reading the parameters fails.
     */
    private boolean hasFlash() {
        if (camera != null) {
            try {
                Camera.Parameters optionalParams = camera.getParameters();
                List<String> flashModes = optionalParams.getSupportedFlashModes();
                if (flashModes == null) {
                    return false;
                }
                for (String flashMode : flashModes) {
                    if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
