/*
 * Stand-in for the 2019 alpha API of CameraX (androidx.camera:camera-core 1.0.0-alpha): the still
 * picture use case. Without a camera device a picture is a plain grey image of the configured
 * resolution (640x480 if none), written as a JPEG to the given file on the given executor.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public enum ImageCaptureError {
        UNKNOWN_ERROR, FILE_IO_ERROR
    }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(ImageCaptureError imageCaptureError, String message, Throwable cause);
    }

    private final Size resolution;
    private FlashMode flashMode = FlashMode.OFF;

    public ImageCapture(ImageCaptureConfig config) {
        resolution = config.targetResolution != null ? config.targetResolution : new Size(640, 480);
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    /**
     * The mode is only stored and pictures ignore it, unlike CameraX, where it sets the flash.
     */
    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public void takePicture(final File file, Executor executor, final OnImageSavedListener listener) {
        executor.execute(() -> {
            if (!CameraX.isBound(this)) {
                listener.onError(ImageCaptureError.UNKNOWN_ERROR, "Not bound to a lifecycle", null);
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(resolution.getWidth(), resolution.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                listener.onError(ImageCaptureError.FILE_IO_ERROR, e.getMessage(), e);
                return;
            } finally {
                bitmap.recycle();
            }
            listener.onImageSaved(file);
        });
    }
}
