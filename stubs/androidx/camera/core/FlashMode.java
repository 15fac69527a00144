/*
 * Stand-in for the 2019 alpha API of CameraX (androidx.camera:camera-core 1.0.0-alpha): the flash
 * mode of an image capture.
 */
package androidx.camera.core;

public enum FlashMode {
    AUTO, ON, OFF
}
