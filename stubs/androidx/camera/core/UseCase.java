/*
 * Stand-in for the 2019 alpha API of CameraX (androidx.camera:camera-core 1.0.0-alpha): a use case
 * (preview, image capture) that CameraX binds to a lifecycle.
 */
package androidx.camera.core;

public abstract class UseCase {
}
