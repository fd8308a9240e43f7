/*
 * Probes the device's maximum OpenGL texture dimension once and caches it in a static field. It
 * creates a throwaway EGL display, config, pbuffer surface and OpenGL ES 1.x context, reads
 * GL_MAX_TEXTURE_SIZE while that context is current, then releases and destroys everything. Later
 * calls return the cached number without touching EGL.
 */
package com.cyrotec.app.sdk.media.image.utils;

import android.opengl.GLES10;

import com.taobao.weex.utils.WXLogUtils;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class ImageEglUtils {
    /**
     * Zero means not yet probed, or the last probe threw, so the probe runs again. A value of -1
     * (no usable config) or a real size is cached for good.
     */
    private static int mOpenGLRenderLimitValue;

    public static int getOpenGLRenderLimitValue() {
        int result = 0;
        if (mOpenGLRenderLimitValue == 0) {
            try {
                EGL10 eglInstance = (EGL10) EGLContext.getEGL();

                EGLDisplay eglDisplay = eglInstance.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

                int[] versionNum = new int[2];
                eglInstance.eglInitialize(eglDisplay, versionNum);

                int[] configAttr = new int[]{
                        EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_LEVEL, 0,
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfig = new int[1];
                // Asks for at most one config that has an RGB colour buffer and supports pbuffer
                // surfaces; numConfig[0] receives how many were found.
                eglInstance.eglChooseConfig(eglDisplay, configAttr, configs, 1, numConfig);

                // With no matching config there is no surface or context to clean up, so only the
                // display is terminated before -1 is cached.
                if (numConfig[0] == 0) {
                    result = -1;
                    eglInstance.eglTerminate(eglDisplay);
                    mOpenGLRenderLimitValue = result;
                    return result;
                }

                EGLConfig eglConfig = configs[0];
                // A small off-screen surface exists only so the context below can be made current.
                int[] surfAttr = new int[]{EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
                EGLSurface eglSurface = eglInstance.eglCreatePbufferSurface(eglDisplay, eglConfig, surfAttr);

                // The context-version attribute key is not defined on EGL10, so it is declared
                // locally; the value 1 asks for an OpenGL ES 1.x context to match the GLES10
                // query.
                final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
                int[] ctxAttr = new int[]{EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
                EGLContext eglCtx = eglInstance.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, ctxAttr);

                // glGetIntegerv reads state from the context current on this thread, so this must
                // come before the query.
                eglInstance.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglCtx);

                int[] maxSize = new int[1];
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

                // Unbinding first lets the surface and context be destroyed without leaving a
                // current context behind.
                eglInstance.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                eglInstance.eglDestroySurface(eglDisplay, eglSurface);
                eglInstance.eglDestroyContext(eglDisplay, eglCtx);
                eglInstance.eglTerminate(eglDisplay);
                // For example, a device reporting 4096 yields 4096: the widest or tallest texture
                // it accepts.
                result = maxSize[0];
            } catch (Exception | LinkageError e) { // also a host without the native EGL library
                LocalLog.log(e, "com/ymt360/app/sdk/media/image/utils/ImageEglUtils");
                WXLogUtils.e(WXLogUtils.getStackTrace(e));
            }
            // When an exception or linkage error was caught, result is still 0 here, so the next
            // call probes again.
            mOpenGLRenderLimitValue = result;
        }
        return mOpenGLRenderLimitValue;
    }


}
