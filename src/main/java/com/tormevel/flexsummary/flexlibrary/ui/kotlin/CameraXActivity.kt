/*
 * Captures photos with CameraX into a local cache and returns their file names to the caller.
 * onCreate reads the intent options, sets the top-level resolution and picture limit, and starts
 * the camera once the camera permission is granted. startCamera then binds a preview to the
 * TextureView and a capture use case to the take button. SavePicture writes each capture as a full
 * image and a thumbnail and records them in the parallel _FILELIST and _THUMBLIST, and
 * PreviewAdapter shows the thumbnail with a delete icon. The lists survive recreation through
 * saved state, and next, the back dialog or a leave hint returns them under "pictures".
 */
package com.tormevel.flexsummary.flexlibrary.ui.kotlin

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraX
import androidx.camera.core.FlashMode
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tormevel.flexsummary.R
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable
import com.tormevel.flexsummary.utilities.BaseActivity
import com.tormevel.flexsummary.utilities.Drawable_Util
import com.tormevel.flexsummary.utilities.L
import com.tormevel.flexsummary.utilities.util_FileSystem
import com.tormevel.flexsummary.utilities.util_Photo
import java.io.File
import java.util.concurrent.Executors

/**
 * Intent extra key for the picture limit; onCreate reads the same "max" literal.
 */
const val MAX = "max"
/**
 * Picture limit from the intent, default 0. A value of 1 keeps only the newest picture and
 * thumbnail, and 0 is the only value for which thumnailIDs advances after a capture.
 */
var MAX_PICTURES: Int = 0
private const val PIC_PARAMETER = "picList"
/**
 * Matched in onRequestPermissionsResult to recognise the answer to the camera request.
 */
private const val REQUEST_CODE_PERMISSIONS = 10
private const val THUMB_PARAMETER = "thumbList"
/**
 * Seconds since the epoch, taken in onCreate.
 */
internal var _TIMESTAMP: Int = 0
/**
 * Cache directory path, assigned in onCreate from util_FileSystem.getMyDrivePath plus /Flex/cache.
 */
internal var __FULLPATH: String? = ""
/**
 * Target size shared by the preview and the capture use case; onCreate sets it before startCamera
 * reads it.
 */
internal var reqwidth: Int = 0
internal var reqHeight: Int = 0

class CameraXActivity : BaseActivity() {


    private var imageCapture: ImageCapture? = null;
    var mContext: Context? = null;
    private val TAG: String = "CameraXActivity"
    private val filename = "test.png"

    private lateinit var viewFinder: TextureView
    private var lensFacing = CameraX.LensFacing.BACK

    /**
     * takePicture runs its callbacks on this single thread, which is why onError posts its toast
     * through the view finder to reach the main thread.
     */
    val executor = Executors.newSingleThreadExecutor()
    var PROFILE_PICTURE: Boolean = false;
    private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    /**
     * Full image names and thumbnail names are added together in SavePicture.onPostExecute and
     * removed together in PreviewAdapter.onClick, so the two lists stay in step.
     */
    var _FILELIST: ArrayList<String> = ArrayList()
    var _THUMBLIST: ArrayList<String> = ArrayList()
    var _PICSAVING: Boolean = false;
    var horScroll: HorizontalScrollView? = null;
    private var verScroll: ScrollView? = null;
    var scroll: LinearLayout? = null
    private var textCancel: TextView? = null
    private var textNext: TextView? = null
    var model: String = "";
    /**
     * Number placed in each new file name; it advances after a capture only when MAX_PICTURES is
     * 0, and addPreviousPreviews can set it past a given earlier number.
     */
    var thumnailIDs = 5454;
    /**
     * True on API 23 and above, where the black flash icon colour is read with the theme-aware
     * getColor overload.
     */
    var api23: Boolean = false;
    private var progress: ProgressBar? = null;

    var isFlashOn = false;
    private var btnFlash: ImageView? = null
    private var adapter: PreviewAdapter? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val myFile = File("${__FULLPATH}")
        if (!myFile.exists()) {
            myFile.mkdirs()
        }

        // Later resource lookups and SavePicture go through this application context, so mContext
        // must be set before startCamera runs.
        mContext = applicationContext;
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.M) {
            api23 = true;
        }

        __FULLPATH = "${util_FileSystem.getMyDrivePath(mContext!!)}/Flex/cache";
        setContentView(R.layout.picture_activity_camerax)
        val _intent = intent
        if (_intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // The default keeps the current value, false unless already set.
                PROFILE_PICTURE = bundle.getBoolean("PROFILE_PICTURE", PROFILE_PICTURE)
            }
        }
        _TIMESTAMP = (System.currentTimeMillis() / 1000).toInt()

        // A missing extra gives 0, the unlimited mode.
        MAX_PICTURES = intent.getIntExtra("max", 0);
        scroll = findViewById<View>(R.id.scrollView) as LinearLayout
        // Only set on recreation; onSaveInstanceState always writes both lists, and a missing key
        // would give null, which the non-null cast rejects with an exception. The restored
        // thumbnails are drawn later in onResume.
        if (savedInstanceState != null) {
            _FILELIST = savedInstanceState.getStringArrayList("picList") as ArrayList<String>;
            _THUMBLIST = savedInstanceState.getStringArrayList("thumbList") as ArrayList<String>;
            isFlashOn = savedInstanceState.getBoolean("isFlashOn", false);
        }

        // Only the scroll view for the current orientation is looked up and the other stays null;
        // showThumbnail scrolls whichever one is set.
        val orientation = this.resources.configuration.orientation
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                verScroll = findViewById<View>(R.id.picture_ver_scroll) as ScrollView;

            }
            Configuration.ORIENTATION_PORTRAIT -> {
                horScroll = findViewById<View>(R.id.picture_hor_scroll) as HorizontalScrollView;
            }
        }
        // E.g. a portrait session for a normal picture targets 720 wide by 1024 high, landscape
        // swaps this to 1024 by 720, and profile pictures use 800 by 800 in either orientation.
        if (PROFILE_PICTURE) {
            reqHeight = 800;
            reqwidth = 800;
        } else {

            if (this.resources.configuration.orientation === Configuration.ORIENTATION_PORTRAIT) {
                reqwidth = 720;
                reqHeight = 1024;
            } else {
                reqHeight = 720;
                reqwidth = 1024;
            }
        }
        viewFinder = findViewById(R.id.view_finder);
        progress = findViewById<ProgressBar>(R.id.picture_progress);
        textNext = findViewById<TextView>(R.id.dialog_newphotoid_btn_yes)
        textCancel = findViewById<TextView>(R.id.dialog_newphotoid_btn_no)
        // With pictures taken, cancel asks before leaving; with none, the activity finishes
        // without setting a result.
        textCancel!!.setOnClickListener {
            if (_FILELIST.size > 0)
                dialogShow();
            else finish()
        }
        // Returns the full image names, not the thumbnails, under "pictures".
        textNext!!.setOnClickListener {
            val intent = Intent()
            intent.putStringArrayListExtra("pictures", _FILELIST);
            setResult(Activity.RESULT_OK, intent);
            finish()
        }

        // Request camera permissions
        if (allPermissionsGranted()) {
            // The camera starts through a post on the view finder so it runs later on the main
            // thread once the view is attached; without permission it starts from
            // onRequestPermissionsResult instead.
            viewFinder.post { startCamera() }
        } else {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
        }
        // Every time the provided texture view changes, recompute layout
        viewFinder.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateTransform()
        }
        // Created last in onCreate so onResume and SavePicture find it set.
        adapter = PreviewAdapter(this, scroll!!, MAX_PICTURES);
    }


    override fun onResume() {
        super.onResume()
        // Rebuilds the strip only when it is empty, as after recreation; a plain pause and resume
        // keeps the existing thumbnails and adds none twice.
        if (_THUMBLIST.size > 0 && scroll!!.childCount == 0) {
            for (s in _THUMBLIST.iterator()) {
                L.i("TAG", "onResume adding thumb")
                adapter!!.addPreview(s)
            }


        }
    }

    /**
     * PROFILE_PICTURE is written here, while onCreate reads it from the intent extras rather than
     * from this bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("picList", _FILELIST);
        outState.putStringArrayList("thumbList", _THUMBLIST);
        outState.putBoolean("PROFILE_PICTURE", PROFILE_PICTURE);
        outState.putBoolean("isFlashOn", isFlashOn);


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // REQUEST_CODE_PERMISSIONS is the request code passed to requestPermissions in onCreate.
        // Without the camera permission the activity closes.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                viewFinder.post { startCamera() }
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * True only if every entry in REQUIRED_PERMISSIONS, here only CAMERA, is granted.
     */
    private fun allPermissionsGranted() =
        REQUIRED_PERMISSIONS.all { ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED }

    private fun startCamera() {
        // Create configuration object for the viewfinder use case
        val previewConfig = PreviewConfig.Builder().apply {
            setTargetResolution(Size(reqwidth, reqHeight))
        }.build()
        // Build the viewfinder use case
        val preview = Preview(previewConfig)

        // Every time the viewfinder is updated, recompute layout
        preview.setOnPreviewOutputUpdateListener {
            // To update the SurfaceTexture, we have to remove it and re-add it
            val parent = viewFinder.parent as ViewGroup
            parent.removeView(viewFinder)
            // Re-adding at index 0 places the view finder first among the parent's children, so
            // the other children are drawn over it.
            parent.addView(viewFinder, 0)

            viewFinder.surfaceTexture = it.surfaceTexture

            updateTransform()
        }

        // Create configuration object for the image capture use case
        val imageCaptureConfig = ImageCaptureConfig.Builder().apply {
            setTargetResolution(Size(reqwidth, reqHeight))
        }.build()

        // Build the image capture use case and attach button click listener
        val imageCapture = ImageCapture(imageCaptureConfig)


        // Each press writes a temporary JPEG named by the current millis to the first external
        // media directory, shows the progress bar and hands the file to the capture use case;
        // SavePicture.onPostExecute hides the bar again.
        findViewById<ImageView>(R.id.dialog_newphotoid_btn_take).setOnClickListener {
            val file = File(
                externalMediaDirs.first(),
                "${System.currentTimeMillis()}.jpg"
            )
            progress!!.visibility = View.VISIBLE;
            imageCapture.takePicture(file, executor, object : ImageCapture.OnImageSavedListener {
                override fun onError(
                    imageCaptureError: ImageCapture.ImageCaptureError,
                    message: String, exc: Throwable?
                ) {
                    val msg = "Photo capture failed: $message"
                    Log.e("CameraXApp", msg, exc)
                    viewFinder.post {
                        Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show()
                    }
                }

                // Runs on the executor thread. Names follow FLEX_<millis>_<thumnailIDs>.jpg and
                // thumb_FLEX_<millis>_<thumnailIDs>.jpg, e.g. id 5454 gives
                // FLEX_<millis>_5454.jpg. The decoded bitmap and its path go to
                // util_Photo.modifyOrientation before saving.
                override fun onImageSaved(file: File) {
                    var _out = "FLEX_" + System.currentTimeMillis() + "_" + thumnailIDs + ".jpg";
                    val _thumb = "thumb_FLEX_" + System.currentTimeMillis() + "_" + thumnailIDs + ".jpg";
                    val getImage = util_Photo.modifyOrientation(BitmapFactory.decodeFile(file.absolutePath), file.absolutePath)


                    // The temporary file can be deleted right after the save is queued because the
                    // bitmap is already decoded in memory.
                    SavePicture(mContext!!, getImage, _out, _thumb).execute();
                    // With a limit set, every capture reuses the same id, so names differ only by
                    // the millis.
                    if (MAX_PICTURES == 0)
                        thumnailIDs++;
                    if (file.exists()) {
                        file.delete()
                    }

                }
            })
        }

        btnFlash = findViewById<ImageView>(R.id.dialog_flash)
        // The flash icon and mode start from isFlashOn, which is restored from saved state; orange
        // means on, black means off.
        val hasFlash = mContext!!.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        imageCapture.flashMode
        if (hasFlash) {
            btnFlash!!.visibility = ImageView.VISIBLE
            if (isFlashOn) {
                btnFlash!!.setImageDrawable(Drawable_Util.setTint(mContext!!.resources.getDrawable(R.drawable.fa_bolt, mContext!!.theme), this.mContext!!.resources.getColor(R.color.flex_orange)))
                imageCapture.flashMode = FlashMode.ON
            } else {
                if (api23) {
                    btnFlash!!.setImageDrawable(Drawable_Util.setTint(mContext!!.resources.getDrawable(R.drawable.fa_bolt, mContext!!.theme), this.mContext!!.resources.getColor(R.color.black, mContext!!.theme)))

                } else {
                    btnFlash!!.setImageDrawable(Drawable_Util.setTint(mContext!!.resources.getDrawable(R.drawable.fa_bolt, mContext!!.theme), this.mContext!!.resources.getColor(R.color.black)))

                }

                imageCapture.flashMode = FlashMode.OFF
            }

        }
        // Toggle flash on/off
        btnFlash?.setOnClickListener {
            if (isFlashOn) {
                imageCapture.flashMode = FlashMode.OFF
                btnFlash!!.setImageDrawable(Drawable_Util.setTint(mContext!!.resources.getDrawable(R.drawable.fa_bolt, mContext!!.theme), this.mContext!!.resources.getColor(R.color.black)))
                isFlashOn = false
            } else {
                imageCapture.flashMode = FlashMode.ON
                btnFlash!!.setImageDrawable(Drawable_Util.setTint(mContext!!.resources.getDrawable(R.drawable.fa_bolt, mContext!!.theme), this.mContext!!.resources.getColor(R.color.flex_orange)))
                isFlashOn = true
            }
        }


        // Bind use cases to lifecycle
        CameraX.bindToLifecycle(this, preview, imageCapture)

    }
    /**
     * Leaving through home or a similar user action returns the pictures taken so far as RESULT_OK
     * and closes the camera.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        try {
            val intent = Intent()
            intent.putStringArrayListExtra("pictures", _FILELIST);
            setResult(Activity.RESULT_OK, intent);
        } catch (e: Exception) {
            e.printStackTrace()
        }

        finish()
    }

    override fun onDestroy() {
        super.onDestroy();
        CameraX.unbindAll();
    }

    /**
     * Rotates the preview texture against the display rotation around the view centre, e.g.
     * ROTATION_90 on a 1080x1920 view applies postRotate(-90, 540, 960); an unknown rotation
     * returns without changing the transform.
     */
    private fun updateTransform() {
        val matrix = Matrix()

        // Compute the center of the view finder
        val centerX = viewFinder.width / 2f
        val centerY = viewFinder.height / 2f

        // Correct preview output to account for display rotation
        val rotationDegrees = when (viewFinder.display.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> return
        }
        matrix.postRotate(-rotationDegrees.toFloat(), centerX, centerY)

        // Finally, apply transformations to our TextureView
        viewFinder.setTransform(matrix)
    }

    /**
     * Saves one capture off the main thread and then records it. As an inner class it updates the
     * activity's lists, progress bar and adapter directly. It locks the screen orientation from
     * onPreExecute until onPostExecute, so rotation does not recreate the activity during the
     * save.
     */
    inner class SavePicture(var context: Context, var image: Bitmap, var _filename: String, var _thumbnail: String) : AsyncTask<Void, Int, String>() {

        override fun onPreExecute() {
            super.onPreExecute()
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;


        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            progress!!.visibility = View.INVISIBLE;
            // With a limit of 1 the lists are emptied first so they keep only the newest picture;
            // showThumbnail likewise replaces the old thumbnail.
            if (adapter?.max == 1) {
                _FILELIST.clear()
                _THUMBLIST.clear()
            }
            _FILELIST.add(_filename);
            _THUMBLIST.add(_thumbnail)

            if (adapter != null) {
                adapter?.addPreview(_thumbnail)
            }
        }

        /**
         * Writes the same bitmap twice, as the full image with argument 90 and as the thumbnail
         * with argument 20; onPostExecute does not use the returned text.
         */
        override fun doInBackground(vararg param: Void?): String {
            publishProgress(1);
            util_Photo.saveCachedImage(context, _filename, image, 90)
            util_Photo.saveCachedImage(context, _thumbnail, image, 20)
            publishProgress(100);
            return "SUCCESS"
        }

    }

    /**
     * Save & Exit returns the current names as RESULT_OK; Stay only closes the dialog and keeps
     * the camera open.
     */
    fun dialogShow() {
        val dialog: AlertDialog = AlertDialog.Builder(this@CameraXActivity).create()
        dialog.setTitle("Back Button Confirmation")
        dialog.setMessage("Pressing back will save and exit . Proceed?.")
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "Save & Exit",
            DialogInterface.OnClickListener { dialog, which ->
                val intent = Intent()
                intent.putStringArrayListExtra("pictures", _FILELIST);
                setResult(Activity.RESULT_OK, intent);
                finish()
            })
        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            "Stay",
            DialogInterface.OnClickListener { dialog, which ->


            })
        val drawable = AwsomeFontDrawable(this@CameraXActivity, R.string.fa_arrow_alt_circle_left_solid, true, false)
        drawable.setTextColor(ContextCompat.getColor(this@CameraXActivity, android.R.color.darker_gray))
        drawable.setTextSize(25f)
        dialog.setIcon(drawable)
        dialog.show()
    }

    /**
     * Back is always consumed here; the repeatCount check ignores the repeats sent while the key
     * is held, so one press opens at most one dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.repeatCount == 0) {
                if (_FILELIST.size > 0)
                    dialogShow();
                else finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds the thumbnail strip inside scrolle and handles taps on each thumbnail's delete icon;
     * max follows MAX_PICTURES, and a value of 1 makes each new thumbnail replace the old one.
     */
    inner class PreviewAdapter(val context: Context,
                               val scrolle: LinearLayout, val max: Int
    ) : View.OnClickListener {

        private var previousPreviews: ArrayList<String>? = null
        val previews: ArrayList<String> = ArrayList()

        /**
         * Records an earlier file name and, in unlimited mode, makes the next id follow it, e.g.
         * "12" sets thumnailIDs to 13; a name that is not a plain integer makes toInt throw
         * NumberFormatException.
         */
        fun addPreviousPreviews(file: String) {
            if (previousPreviews == null) {
                previousPreviews = ArrayList()

            }
            previousPreviews!!.add(file)
            if (max == 0) thumnailIDs = file.toInt() + 1
        }

        fun addPreview(file: String) {
            showThumbnail(file)
        }


        /**
         * Builds a RelativeLayout with the thumbnail image and a 90x90 trash icon at its right
         * edge, and the icon's tag holds the thumbnail name that onClick removes. If the cached
         * image cannot be read, a toast is shown and nothing is added; a failing Glide load is
         * ignored.
         */
        fun showThumbnail(file: String) {

            val layout = RelativeLayout(context)
            val view = TextView(context)
            view.tag = file;
            view.setOnClickListener(this)
            view.typeface = ResourcesCompat.getFont(context, R.font.font_awesome_pro_solid_900)
            view.textSize = 22f
            view.setText(R.string.fa_trash_alt_solid)
            view.setPadding(10, 0, 10, 0);
            view.setTextColor(context.resources.getColor(R.color.flex_grey))
            val imageView = ImageView(context)
            val getImage = util_Photo.readCachedImage(context, file)
            if (getImage == null) {
                Toast.makeText(context, "Failed setting thumbnail", Toast.LENGTH_SHORT).show()
                return
            } else {
                try {
                    Glide.with(context).load(getImage).apply(RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerInside()
                            .skipMemoryCache(true)).into(imageView)
                } catch (ex: Exception) {
                }

            }

            Log.i("TAG_FILE", "width  " + getImage.width)
            Log.i("TAG_FILE", "height  " + getImage.height)
            val _params = getThumbNailParams(getImage.width, getImage.height);
            layout.addView(imageView, _params)
            val params2 = RelativeLayout.LayoutParams(
                    90, 90)
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params2.topMargin = 10;
            params2.leftMargin = 10;
            layout.addView(view, params2)
            // With a limit of 1 the new thumbnail replaces whatever the strip holds.
            if (max == 1 && scrolle.childCount > 0) {
                scrolle.removeAllViews()

            }
            scrolle.addView(layout, _params)
            // Scrolling is posted so it runs after the new child is added, bringing the newest
            // thumbnail into view at the bottom or right end.
            if (verScroll != null) {
                verScroll?.post(Runnable {
                    try {
                        verScroll?.fullScroll(View.FOCUS_DOWN)
                    } catch (e: Exception) {
                        L.i("TAG", "Handled: An Issue Occured with FOCUS_DOWN")
                    }
                })
            } else
                if (horScroll != null) {
                    horScroll?.post(Runnable {
                        try {
                            horScroll?.fullScroll(View.FOCUS_RIGHT)
                        } catch (e: Exception) {
                            L.i("TAG", "Handled: An Issue Occured with FOCUS_RIGHT")
                        }
                    })
                }

        }


        public fun displayPreviews() {

        }

        /**
         * Scales the bitmap size to the strip. E.g. a strip 0 wide and 200 high with a 720x1024
         * bitmap gives r1 0 and r2 about 0.195, so _w is about 140 and _h 200. In portrait mRatio
         * becomes the smaller of 200/1024 and 200/720, which gives about 140x200. If both ratios
         * are 0, as before layout, the bitmap's own size is used.
         */
        private fun getThumbNailParams(width: Int, height: Int): LinearLayout.LayoutParams {
            // measure(0, 0) measures with unspecified specs, but the ratios read getWidth and
            // getHeight, the sizes from the last layout; the smaller non-zero ratio wins.
            scroll!!.measure(0, 0)
            var r1: Float = scroll!!.getWidth() / width.toFloat()
            var r2: Float = scroll!!.getHeight() / height.toFloat()

            var ratio = r1

            if (r1 == 0f || r2 != 0f && ratio > r2)
                ratio = r2
            val _w = (width * ratio);
            val _h = (height * ratio);

            val applicationContext = context.getApplicationContext();
            var mRatio = 0f;
            val orientation = applicationContext.resources.configuration.orientation
            when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    mRatio = (_w / width);
                    val x=_w/height
                    if (mRatio > x) mRatio = x;

                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    mRatio = (_h / height);
                    val x=_h/width;
                    if (mRatio > x) mRatio = x;
                }
            }

            val _width = (width * mRatio).toInt();
            val _height = (height * mRatio).toInt();

            var _params: LinearLayout.LayoutParams

            if (_width > 0 && _height > 0) {
                _params = LinearLayout.LayoutParams(
                        _width, _height)
            } else {
                _params = LinearLayout.LayoutParams(
                        width, height)
            }
            // Every thumbnail gets a 15 pixel margin on each side and is centred in the strip.
            _params.topMargin = 15
            _params.leftMargin = 15
            _params.bottomMargin = 15
            _params.rightMargin = 15
            _params.gravity = Gravity.CENTER

            return _params;
        }


        /**
         * Removes the tapped thumbnail. Its tag leaves _THUMBLIST, the tag with every "thumb_"
         * removed leaves _FILELIST and is deleted from the cache, and the icon's parent layout
         * leaves the strip.
         */
        override fun onClick(v: View) {

            Log.i("TAG", "remove THREAD_POOL")
            val thumbnail = v.tag.toString()
            _THUMBLIST.remove(thumbnail)
            val picture = thumbnail.replace("thumb_", "")
            _FILELIST.remove(picture)
            util_Photo.deleteCachedImage(context, picture)
            scrolle.removeView(v.parent as View)

        }


    }
}
