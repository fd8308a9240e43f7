package com.cyrotec.app.log.ali;

/**
 * Level of a code log entry.
 */
public enum LogLevel {
    WARN
}
