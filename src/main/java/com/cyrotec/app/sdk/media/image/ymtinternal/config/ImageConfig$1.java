/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.config;

class ImageConfig$1 {
}
