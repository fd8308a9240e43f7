/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.editor;

class ImageAlgorithmParam$1 {
}
