/*
 * Pairs each action with the permissions it needs. withPermissions asks Dexter for them and runs
 * the action only when all are granted, while a permanent denial opens the settings dialog. The
 * camera, recorder, scanner and gallery entry points all start an activity for a result, so the
 * calling activity's onActivityResult must handle their request codes. Capture sits between the
 * app and outside apps: it starts the recorder or scanner and turns their answer into the extras
 * the screens read. image_open shows a local file through FileProvider.
 */
package com.tormevel.flexsummary.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions an action needs, then starts it. Results come back to the
 * activity's onActivityResult: 1010 camera pictures ("pictures"), 2222 recorded videos ("videos",
 * names inside util_FileSystem.getMyVideosPath), 1080 a picked image, video or file (data URI),
 * 9001 a scanned barcode (util_Constants.KEY_CAPTURED_RAW_BARCODE). A permanent denial offers
 * the app settings.
 */
public class app_Permissions {

    /**
     * Callback for getGPSPermissions, run only once both location permissions are granted.
     */
    public interface onPermissionAccepted {
        void onPermissionAccepted();
    }

    static void withPermissions(final Activity activity, final Runnable granted, String... permissions) {
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A partial denial that is not permanent runs nothing and shows nothing.
                        if (report.areAllPermissionsGranted()) {
                            granted.run();
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog(activity);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // Continues straight to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    public static void launchCamera(final Activity activity) {
        // Both camera and storage permissions must be granted before CameraXActivity opens.
        withPermissions(activity, () -> activity.startActivityForResult(new Intent(activity, CameraXActivity.class), util_Constants.FLEX_CAMERA),
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void launchVideoCamera(final Activity activity) {
        // Opens Capture in recorder mode; the video file name is chosen inside Capture.
        withPermissions(activity, () -> activity.startActivityForResult(new Intent(activity, Capture.class), util_Constants.FLEX_CAMERA_VIDEO),
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void launchScanner(final Activity activity) {
        // The SCAN extra puts Capture in scanner mode; only the camera permission is requested.
        withPermissions(activity, () -> activity.startActivityForResult(
                new Intent(activity, Capture.class).putExtra(Capture.SCAN, true), util_Constants.RC_BARCODE_CAPTURE),
                Manifest.permission.CAMERA);
    }

    public static void loadImagefromGallery(Activity activity) {
        // All three pickers go through pick with one request code and differ only in the MIME
        // filter passed to it.
        pick(activity, "image/*");
    }

    public static void loadVideofromGallery(Activity activity) {
        pick(activity, "video/*");
    }

    public static void loadFilefromGallery(Activity activity) {
        pick(activity, "*/*");
    }

    static void pick(final Activity activity, final String type) {
        withPermissions(activity, () -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(type);
            // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.PX_select_file)), util_Constants.PICK_IMAGE_REQUEST);
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void getGPSPermissions(Activity activity, final onPermissionAccepted listener) {
        // The listener runs only if both fine and coarse location are granted.
        withPermissions(activity, listener::onPermissionAccepted,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void getCallPermissions(final Activity activity, final String number) {
        // Starts the call directly once CALL_PHONE is granted; the number is appended to "tel:" as
        // given.
        withPermissions(activity, () -> activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number))),
                Manifest.permission.CALL_PHONE);
    }

    /** Opens a local file in a viewer app chosen by its extension. */
    public static void image_open(Activity activity, String path) {
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                util_FileSystem.getExtensionByApacheCommonLib(file.getName()).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared as a content URI from the app's FileProvider authority; FileProvider
        // throws IllegalArgumentException for a file outside its configured paths.
        intent.setDataAndType(FileProvider.getUriForFile(activity, util_Constants.CONTENT_FILES_AUTHORITY, file),
                type != null ? type : "*/*");
        // Without the read grant, the viewer app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the type, a short toast appears instead of a crash.
            Toast.makeText(activity, activity.getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.PX_need_permissions));
        builder.setMessage(activity.getString(R.string.PX_this_app_needs_permission_to_use_this_future_you_can_grant_them_in_app_settings));
        builder.setPositiveButton(activity.getString(R.string.PX_gOTO_settings), (dialog, which) -> {
            dialog.cancel();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Points the settings screen at this package's own details page.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 101);
        });
        builder.setNegativeButton(activity.getString(R.string.PX_cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Runs the system video recorder, or an installed barcode scanner app (the
     * com.google.zxing.client.android.SCAN intent), and hands the result back in the form the
     * screens read. Needs a manifest entry (.utilities.app_Permissions$Capture).
     */
    public static class Capture extends Activity {
        /**
         * Extra key that selects scanner mode; without it, Capture records video.
         */
        static final String SCAN = "scan";
        /**
         * Name of the recorded file, null in scanner mode; onActivityResult uses null to tell the
         * two modes apart.
         */
        String video;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // After recreation the outside app is already running, so only the saved name is
            // restored and nothing is started again.
            if (state != null) {
                video = state.getString("video");
                return;
            }
            Intent intent;
            if (getIntent().getBooleanExtra(SCAN, false)) {
                intent = new Intent("com.google.zxing.client.android.SCAN");
            } else {
                // A new .mp4 name inside the app's videos folder, shared with the recorder as a
                // writable content URI.
                video = util_FileSystem.getFileName_CustomFormat() + ".mp4";
                File file = new File(util_FileSystem.getMyVideosPath(this), video);
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, util_Constants.CONTENT_FILES_AUTHORITY, file))
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            try {
                // Request code 1 is internal; the result goes back to the caller under the
                // caller's own code.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                // When no matching app is installed, a toast shows and the activity finishes
                // without setting a result, so the caller gets RESULT_CANCELED.
                Toast.makeText(this, getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle out) {
            super.onSaveInstanceState(out);
            out.putString("video", video);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            Intent out = new Intent();
            if (resultCode == RESULT_OK) {
                if (video == null) {
                    // The scanner app returns its text in SCAN_RESULT.
                    out.putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, data.getStringExtra("SCAN_RESULT"));
                } else {
                    ArrayList<String> videos = new ArrayList<>();
                    // A one-item list, since the screens read "videos" as a list of names.
                    videos.add(video);
                    out.putStringArrayListExtra("videos", videos);
                }
            }
            // The outside app's result code passes through; on cancel the intent carries no
            // extras.
            setResult(resultCode, out);
            finish();
        }
    }
}
