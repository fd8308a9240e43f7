/*
 * Immutable status value that only the four static factories create, each fixing one status code.
 * The codes run from 1 to 4, with STATE_ERROR derived as 3 and STATE_COMPLETED as 4. Only the
 * error state carries a non-null Error. Only the progress state carries a caller-given progress;
 * every other state reports 0.
 */
package com.cyrotec.app.sdk.media.improve.uploader.entry;

public class State {
   public static final int STATE_START_OR_RESUME = 1;
   public static final int STATE_PROGRESS = 2;
   public static final int STATE_ERROR = STATE_PROGRESS+1;
   public static final int STATE_COMPLETED = STATE_ERROR+1;

   private int status;
   private Error error;
   private float progress;

   /**
    * Private, so the factories below are the only way to obtain a State.
    */
   private State(int status, Error error,float progress) {
      this.status = status;
      this.error = error;
      this.progress = progress;
   }

   public static State createErrorState(Error error){
      return new State(State.STATE_ERROR,error,0f);
   }

   public static State createStartState(){
      return new State(State.STATE_START_OR_RESUME,null,0f);
   }

   public static State createCompletedState(){
      return new State(State.STATE_COMPLETED,null,0f);
   }

   public static State createProgressState(float progress){
      return new State(State.STATE_PROGRESS,null,progress);
   }

   public int getStatus() {
      return status;
   }

   public Error getError() {
      return error;
   }

   public float getProgress() {
      return progress;
   }

}
