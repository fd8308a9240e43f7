package com.cyrotec.app.mass.manager;

/**
 * The host's base of the plug-ins' event helpers.
 */
public class MainEventManagerHelper {
}
