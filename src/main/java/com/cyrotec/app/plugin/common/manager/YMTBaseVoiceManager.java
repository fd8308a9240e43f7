/*
 * Empty class with no fields or methods; it only declares the type.
 */
package com.cyrotec.app.plugin.common.manager;

public class YMTBaseVoiceManager {
}
