package com.cyrotec.app.sdk.media.image.entity;

/**
 * Which corners a rounded-corner load rounds.
 */
public enum CornerType {
    ALL,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
