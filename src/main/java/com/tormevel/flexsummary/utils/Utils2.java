/*
 * Two static helpers: one puts a count badge into a layered icon, the other builds a throwaway EGL
 * display, pbuffer surface and OpenGL ES 2.0 context only to read the device's maximum texture
 * size, then tears them down.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.tormevel.flexsummary.R;

public class Utils2 {

    /**
     * Reuses the drawable already in the ic_badge layer when it is a BadgeDrawable, so repeated
     * calls update one badge object rather than building a new one each time; mutate keeps the
     * change from spreading to other drawables loaded from the same resource.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        Drawable existBadge = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badge;
        if (existBadge != null && existBadge instanceof BadgeDrawable) {
            badge = (BadgeDrawable) existBadge;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }
    public static int getDeviceMaximumTextureSize() {
        int size = 0;
        EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // Configure EGL for pbuffer and OpenGL ES 2.0, RGB color buffer.
        int[] version = new int[2];
        // The major and minor EGL version are written to version[0] and version[1].
        EGL14.eglInitialize(dpy, version, 0, version, 1);

        int[] attribList = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(dpy, attribList, 0, configs, 0, configs.length,
                numConfigs, 0);
        EGLConfig config = configs[0];

        // Create a 64x64 pbuffer.
        int[] surfAttribs = {
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
        };
        // The 64x64 pbuffer exists only so a context can be made current, since glGetIntegerv
        // reads from the current context.
        EGLSurface surf = EGL14.eglCreatePbufferSurface(dpy, config, surfAttribs, 0);

        // Create an EGL rendering context.
        int[] ctxAttrib = {

                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        EGLContext ctx = EGL14.eglCreateContext(dpy, config, EGL14.EGL_NO_CONTEXT, ctxAttrib, 0);

        // Make the context current.
        EGL14.eglMakeCurrent(dpy, surf, surf, ctx);

// Get the GL Max Texture size supported by the Device.
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // Clean up.
        EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        // The value is in pixels per side; 4096 means textures up to 4096x4096.
        size = maxTextureSize[0];

        // Surface and context are released only after being unbound above, then the display is
        // terminated.
        EGL14.eglDestroySurface(dpy, surf);
        EGL14.eglDestroyContext(dpy, ctx);
        EGL14.eglTerminate(dpy);
        return size;
    }
}
