package com.cyrotec.app.tools.classmodifier;

/**
 * Marks the start of a named task on the current thread; logs (verbose) the name and thread.
 */
public class PopStack {

    public static void pop(String name) {
        android.util.Log.v("PopStack", Thread.currentThread().getName() + " starts " + name);
    }
}
