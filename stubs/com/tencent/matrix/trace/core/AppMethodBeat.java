/* Stand-in for Tencent Matrix's method tracer. The served matrix-trace-canary hooks the device's
 * ActivityThread handler on its first call, which the JVM host (Robolectric) doesn't hold, so its
 * start fails there. Method enter and exit are not recorded. */
package com.tencent.matrix.trace.core;

public class AppMethodBeat {
    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }
}
