/*
 * Stand-in for the 2019 alpha API of CameraX (androidx.camera:camera-core 1.0.0-alpha): the
 * settings of a Preview: the wanted resolution.
 */
package androidx.camera.core;

import android.util.Size;

public final class PreviewConfig {
    final Size targetResolution;

    private PreviewConfig(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(targetResolution);
        }
    }
}
