/*
 * Stand-in for the 2019 alpha API of CameraX (androidx.camera:camera-core 1.0.0-alpha): the
 * settings of an ImageCapture: the resolution of the pictures.
 */
package androidx.camera.core;

import android.util.Size;

public final class ImageCaptureConfig {
    final Size targetResolution;

    private ImageCaptureConfig(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(targetResolution);
        }
    }
}
