package com.cyrotec.app.dynamicload.interfaces;

/**
 * Listener kept by the update manager for activities that no plug-in provides.
 */
public interface IOnActivityNotFoundListener {
}
