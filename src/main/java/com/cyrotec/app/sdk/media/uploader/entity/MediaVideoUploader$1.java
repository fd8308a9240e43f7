/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyrotec.app.sdk.media.uploader.entity;

class MediaVideoUploader$1 {}
