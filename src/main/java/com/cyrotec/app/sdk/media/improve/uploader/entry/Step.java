/*
 * Ordered stages, each with a step index from 0 to 3, which RecordTable writes into the step
 * column, and a progress weight; the weights 40, 5, 50 and 5 add up to 100.
 */
package com.cyrotec.app.sdk.media.improve.uploader.entry;

public enum Step {
      VIDEO_EDITOR(0,40),
      VIDEO_THUMB(1,5),
      VIDEO_UPLOADER(2,50),
      BUSINESS_UPLOADER(3,5);

      private int progress;
      private int step;
      Step(int step,int progress){
            this.step = step;
            this.progress = progress;
      }

      public int getProgress() {
            return progress;
      }

      public int getStep() {
            return step;
      }
}
