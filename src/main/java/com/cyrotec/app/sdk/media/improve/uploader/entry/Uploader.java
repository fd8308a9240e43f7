/*
 * Holds a fixed set of video, clip, text, location and target values. A caller gets a Builder from
 * newBuilder and chains its setters, and build copies every builder field into a new Uploader that
 * exposes them only through getters. Nothing is checked in build, so a field that was never set
 * keeps its Java default: null for strings, 0 for the clip times, rotation and duration, 0.0 for
 * lat and lng, and false for isShared. One Builder can build many times; each Uploader is a
 * separate snapshot that later setter calls do not change.
 */
package com.cyrotec.app.sdk.media.improve.uploader.entry;

public class Uploader {
   private final String videoPath;
   private final long clipStartTime;
   private final long clipEndTime;
   private final String business;
   private final String desc;
   private final String location;
   private final String tagType;
   private final String bgmPath;

   private final double lat;
   private final double lng;
   private final boolean isShared;
   private final String tags;

   /**
    * Unlike the fields above these are not final, yet only the constructor assigns them, so they
    * are just as fixed once build has run.
    */
   private String targetUrl;
   private String targetAction;
   private String targetSuccessUrl;
   private int rotation;
   private int duration;
   private String sendTargetUrl;
   private String video_from;//视频来源，是通过相机拍摄的，还是手机上传的

   /**
    * Mutable holder for the values before build. Each setter overwrites its field and returns this
    * so that calls can be chained, and when a setter is called twice the last value wins.
    */
   public static final class Builder {
      private String videoPath;
      private long clipStartTime;
      private long  clipEndTime;
      private String business;
      private String desc;
      private String location;
      private String tagType;

      private String bgmPath;

      private double lat;
      private double lng;
      private boolean isShared;
      private String tags;

      private String targetUrl;
      private String targetAction;
      private String targetSuccessUrl;
      private int rotation;
      /**
       * duration is public, so it can be assigned directly as well as through setDuration; build
       * copies whatever value the field holds at that moment.
       */
      public int duration;
      private String sendTargetUrl;
      private String video_from;//视频来源，是通过相机拍摄的，还是手机上传的

      public Builder setBgmPath(String bgmPath) {
         this.bgmPath = bgmPath;
         return this;
      }

      public Builder setVideoPath(String videoPath) {
         this.videoPath = videoPath;
         return this;
      }

      /**
       * Stored exactly as given; build does not compare it with clipEndTime, so a start after the
       * end passes through unchanged.
       */
      public Builder setClipStartTime(long clipStartTime) {
         this.clipStartTime = clipStartTime;
         return this;
      }

      public Builder setClipEndTime(long clipEndTime) {
         this.clipEndTime = clipEndTime;
         return this;
      }

      public Builder setBusiness(String business) {
         this.business = business;
         return this;
      }

      public Builder setDesc(String desc) {
         this.desc = desc;
         return this;
      }

      public Builder setLocation(String location) {
         this.location = location;
         return this;
      }

      public Builder setTagType(String tagType) {
         this.tagType = tagType;
         return this;
      }

      public Builder setLat(double lat) {
         this.lat = lat;
         return this;
      }

      public Builder setLng(double lng) {
         this.lng = lng;
         return this;
      }

      public Builder setShared(boolean isShared) {
         this.isShared = isShared;
         return this;
      }

      public Builder setTags(String tags) {
         this.tags = tags;
         return this;
      }

      public Builder setTargetUrl(String targetUrl) {
         this.targetUrl = targetUrl;
         return this;
      }

      public Builder setTargetAction(String targetAction) {
         this.targetAction = targetAction;
         return this;
      }

      public Builder setTargetSuccessUrl(String targetSuccessUrl) {
         this.targetSuccessUrl = targetSuccessUrl;
         return this;
      }



      public Builder setRotation(int rotation) {
         this.rotation = rotation;
         return this;
      }

      public Builder setDuration(int duration) {
         this.duration = duration;
         return this;
      }

      public Builder setSendTargetUrl(String sendTargetUrl) {
         this.sendTargetUrl = sendTargetUrl;
         return this;
      }

      /**
       * The only getter on Builder; it returns the value set so far, or null if setVideo_from has
       * not been called.
       */
      public String getVideo_from() {
         return video_from;
      }

      public Builder setVideo_from(String video_from) {
         this.video_from = video_from;
         return this;
      }

      /**
       * Each call creates a new Uploader from the builder's current values, so building, calling
       * setTags, and building again gives two Uploaders with different tags.
       */
      public Uploader build() {
         return new Uploader(this);
      }
   }


   /**
    * Private, so apart from code inside Uploader, Builder.build is the only way to create one. It
    * copies all 19 builder fields one by one, and a field added to Builder stays at its default in
    * every Uploader unless it is also copied here.
    */
   private Uploader(Builder builder) {
      this.bgmPath = builder.bgmPath;
      this.videoPath = builder.videoPath;
      this.clipStartTime = builder.clipStartTime;
      this.clipEndTime = builder.clipEndTime;
      this.business = builder.business;
      this.desc = builder.desc;
      this.location = builder.location;
      this.tagType = builder.tagType;
      this.lat = builder.lat;
      this.lng = builder.lng;
      this.isShared = builder.isShared;
      this.tags = builder.tags;
      this.targetUrl = builder.targetUrl;
      this.targetAction = builder.targetAction;
      this.targetSuccessUrl = builder.targetSuccessUrl;

      this.rotation = builder.rotation;
      this.duration = builder.duration;
      this.sendTargetUrl = builder.sendTargetUrl;
      this.video_from = builder.video_from;
   }

   public String getBgmPath() {
      return bgmPath;
   }

   public String getVideoPath(){
      return videoPath;
   }

   public long getClipStartTime() {
      return clipStartTime;
   }

   public long getClipEndTime() {
      return clipEndTime;
   }

   public String getBusiness() {
      return business;
   }

   public String getDesc() {
      return desc;
   }

   public String getLocation() {
      return location;
   }

   public String getTagType() {
      return tagType;
   }

   public double getLat() {
      return lat;
   }

   public double getLng() {
      return lng;
   }

   public boolean isShared() {
      return isShared;
   }

   public String getTags() {
      return tags;
   }

   /**
    * Returns a fresh Builder whose fields all hold their Java defaults.
    */
   public static Builder newBuilder() {
      return new Builder();
   }

   public String getTargetUrl() {
      return targetUrl;
   }

   public String getTargetAction() {
      return targetAction;
   }

   public String getTargetSuccessUrl() {
      return targetSuccessUrl;
   }

   public int getRotation() {
      return rotation;
   }

   public int getDuration() {
      return duration;
   }

   public String getSendTargetUrl() {
      return sendTargetUrl;
   }

   public String getVideo_from() {
      return video_from;
   }

}
