/*
 * Stand-in for the 2019 alpha API of CameraX (androidx.camera:camera-core 1.0.0-alpha): binds use
 * cases to a lifecycle. This build has no camera device: bound use cases get no preview frames,
 * and an ImageCapture only works while bound.
 */
package androidx.camera.core;

import androidx.lifecycle.LifecycleOwner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class CameraX {
    public enum LensFacing {
        FRONT, BACK
    }

    private static final Set<UseCase> bound = new HashSet<>();

    private CameraX() {
    }

    /**
     * The owner is ignored, so use cases stay bound after it is destroyed, unlike CameraX, which
     * unbinds them.
     */
    public static synchronized void bindToLifecycle(LifecycleOwner owner, UseCase... useCases) {
        bound.addAll(Arrays.asList(useCases));
    }

    public static synchronized void unbindAll() {
        bound.clear();
    }

    static synchronized boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }
}
