/*
 * Holds a float x, y position with an integer width and height.
 */
package com.cyrotec.app.plugin.common.entity;

public class WXZoomImageEntity {
        public float x;
        public float y;
        public int width;
        public int height;
    }
