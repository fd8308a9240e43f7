/*
 * Maps drafts to and from rows of the SQLite table draft_record. CREATE holds the schema, read
 * turns the row under a cursor into a Draft, and insert plus the update helpers build
 * ContentValues for a caller to pass to the database. All members are static and share no state.
 * Every method addresses columns by name through the COLUMN_ constants, so the column order in
 * CREATE does not matter, and renaming a constant changes schema and mapping together.
 * updateVideo, updateThumb and update(String, String) set the step column to 1, 2 and 3
 * respectively.
 */
package com.cyrotec.app.sdk.media.improve.database.ymtinternal;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Step;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils.Check;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;

class RecordTable {

      static final String TABLE_NAME = "draft_record";
      static final int DB_VERSION = 2;

      static final String COLUMN_ID = "id";
      static final String COLUMN_VIDEO_PATH = "video_path";
      static final String COLUMN_THUMB_PATH = "thumb_path";
      static final String COLUMN_BUSINESS = "business";
      static final String COLUMN_BGM_PATH = "bgm_path";
      static final String COLUMN_CUSTOMER_ID = "customer_id";
      static final String COLUMN_DESC = "desc";
      static final String COLUMN_STEP = "step";
      static final String COLUMN_CLIP_START_TIME = "clip_start_time";
      static final String COLUMN_CLIP_END_TIME = "clip_end_time";
      static final String COLUMN_ROTATION = "rotation";

      static final String COLUMN_VIDEO_WIDTH = "video_width";
      static final String COLUMN_VIDEO_HEIGHT = "video_height";

      static final String COLUMN_TAGS = "tags";
      static final String COLUMN_IS_SHARED = "isShared";
      static final String COLUMN_LOCATION = "location";
      static final String COLUMN_TAG_TYPE = "tagType";

      static final String COLUMN_TARGET_URL = "target_url";
      static final String COLUMN_TARGET_ACTION = "target_action";
      static final String COLUMN_LAT = "lat";
      static final String COLUMN_LNG = "lng";
      static final String COLUMN_SUCCESS_URL = "target_success_url";
      static final String COLUMN_DURATION = "duration";
      static final String COLUMN_SEND_TARGET_URL = "send_target_url";
      static final String COLUMN_PUBLISHING  = "publishing";
      static final String COLUMN_REMAIN_COUNT  = "remain_count";


      static final String COLUMN_VIDEO_FROM  = "video_from";

      /**
       * IF NOT EXISTS makes this statement do nothing when the table is already there, so it never
       * changes the columns of an existing table. Six text columns are NOT NULL: video_path,
       * business, desc, target_url, send_target_url and target_action. A row from insert whose
       * draft returns null for any of them violates that constraint. The id is assigned by
       * AUTOINCREMENT, and step, rotation, remain_count, both clip times and publishing fall back
       * to 0 when a row omits them.
       */
      static final String CREATE = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME).append(" (")
            .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT(0),")
            .append(COLUMN_VIDEO_PATH).append(" TEXT NOT NULL,")
            .append(COLUMN_THUMB_PATH).append(" TEXT,")
            .append(COLUMN_BUSINESS).append(" TEXT NOT NULL,")
            .append(COLUMN_VIDEO_WIDTH).append(" INTEGER,")
            .append(COLUMN_VIDEO_HEIGHT).append(" INTEGER,")
            .append(COLUMN_TAGS).append(" TEXT,")
            .append(COLUMN_LOCATION).append(" TEXT,")
            .append(COLUMN_TAG_TYPE).append(" TEXT,")
            .append(COLUMN_IS_SHARED).append(" INTEGER,")

            .append(COLUMN_DURATION).append(" INTEGER,")

            .append(COLUMN_BGM_PATH).append(" TEXT,")
            .append(COLUMN_CUSTOMER_ID).append(" INTEGER,")
            .append(COLUMN_LAT).append(" DOUBLE,")
            .append(COLUMN_LNG).append(" DOUBLE,")
            .append(COLUMN_DESC).append(" TEXT NOT NULL,")

            .append(COLUMN_TARGET_URL).append(" TEXT NOT NULL,")
            .append(COLUMN_SEND_TARGET_URL).append(" TEXT NOT NULL,")
            .append(COLUMN_SUCCESS_URL).append(" TEXT,")
            .append(COLUMN_VIDEO_FROM).append(" TEXT,")
            .append(COLUMN_TARGET_ACTION).append(" TEXT NOT NULL,")

            .append(COLUMN_STEP).append(" INTEGER DEFAULT(0),")
            .append(COLUMN_ROTATION).append(" INTEGER DEFAULT(0),")
            .append(COLUMN_REMAIN_COUNT).append(" INTEGER DEFAULT(0),")
            .append(COLUMN_CLIP_START_TIME).append(" INTEGER DEFAULT(0),")
            .append(COLUMN_PUBLISHING).append(" INTEGER DEFAULT(0),")
            .append(COLUMN_CLIP_END_TIME).append(" INTEGER DEFAULT(0)")
            .append("  )").toString();


      /**
       * Reads the row the cursor is currently positioned on, so the caller must move the cursor
       * first. Only video_path and step are read up front and passed to Check.isDraftEnable. When
       * that returns false, the method returns null without reading any other column, so callers
       * get null for such rows. Every lookup goes through getColumnIndexOrThrow, so a query whose
       * projection lacks any column used here throws IllegalArgumentException instead of yielding
       * a partly filled draft.
       */
      static Draft read(Cursor cursor){

         String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_PATH));
         int step = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STEP));

         if(Check.isDraftEnable(videoPath,step)){
            Draft draft = new Draft();

            draft.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
            draft.setVideoPath(videoPath);
            draft.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_THUMB_PATH)));
            draft.setBusiness(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUSINESS)));
            draft.setBgmPath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BGM_PATH)));
            // customer_id is declared INTEGER and is read as a long for setCid.
            draft.setCid(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CUSTOMER_ID)));
            draft.setDesc(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESC)));

            draft.setStep(step);
            draft.setClipStartTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CLIP_START_TIME)));
            draft.setRotation(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ROTATION)));
            draft.setClipEndTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CLIP_END_TIME)));

            draft.setVideoWidth(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_WIDTH)));
            draft.setVideoHeight(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_HEIGHT)));

            draft.setTags(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TAGS)));
            // Flags are stored as integers and only an exact 1 reads as true, so 0 or any other
            // stored number gives false; publishing below is decoded the same way.
            draft.setShared(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_SHARED)) == 1);
            draft.setTagType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TAG_TYPE)));
            draft.setLocation(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOCATION)));
            draft.setLat(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LAT)));
            draft.setLng(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LNG)));

            draft.setTargetUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TARGET_URL)));
            draft.setTargetAction(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TARGET_ACTION)));
            draft.setTargetSuccessUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SUCCESS_URL)));
            draft.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DURATION)));
            draft.setSendTargetUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEND_TARGET_URL)));
            draft.setPublishing(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PUBLISHING)) ==1);
             // The remain_count column feeds setRemindCount.
             draft.setRemindCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_REMAIN_COUNT)));
            draft.setVideo_from(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_FROM)));
            return draft;
         }

         return null;
      }



      /**
       * Builds a complete row for a new draft. No id is put, so the database assigns one through
       * AUTOINCREMENT. Before mapping, the draft's toString is logged at debug level under the tag
       * UploaderTask.
       */
      static ContentValues insert(Draft draft) {
         YMTMediaLogger.getInstance().d("UploaderTask", draft.toString());
         ContentValues values = new ContentValues();

         values.put(COLUMN_VIDEO_PATH, draft.getVideoPath());
         values.put(COLUMN_THUMB_PATH, draft.getThumbPath());
         values.put(COLUMN_BUSINESS, draft.getBusiness());
         values.put(COLUMN_BGM_PATH, draft.getBgmPath());
         // The customer id comes from the user info the app holds at call time, not from the
         // draft, so a cid already set on the draft is not written by insert.
         values.put(COLUMN_CUSTOMER_ID, BaseYMTApp.getApp().getUserInfo().getCustomerId());
         values.put(COLUMN_DESC,draft.getDesc());
         values.put(COLUMN_STEP,draft.getStep());

         values.put(COLUMN_CLIP_START_TIME,draft.getClipStartTime());
         values.put(COLUMN_CLIP_END_TIME,draft.getClipEndTime());
         values.put(COLUMN_VIDEO_WIDTH,draft.getVideoWidth());
         values.put(COLUMN_VIDEO_HEIGHT,draft.getVideoHeight());

         values.put(COLUMN_TAGS,draft.getTags());
         // Written as 1 or 0, which matches the == 1 test that read applies; publishing below
         // follows the same rule.
         values.put(COLUMN_IS_SHARED,draft.isShared()?1:0);
         values.put(COLUMN_LOCATION,draft.getLocation());
         values.put(COLUMN_TAG_TYPE,draft.getTagType());
         values.put(COLUMN_LAT,draft.getLat());
         values.put(COLUMN_LNG,draft.getLng());

         values.put(COLUMN_TARGET_ACTION,draft.getTargetAction());
         values.put(COLUMN_TARGET_URL,draft.getTargetUrl());
         values.put(COLUMN_SUCCESS_URL,draft.getTargetSuccessUrl());
         values.put(COLUMN_ROTATION,draft.getRotation());
         values.put(COLUMN_DURATION,draft.getDuration());
         values.put(COLUMN_SEND_TARGET_URL,draft.getSendTargetUrl());
         values.put(COLUMN_PUBLISHING,draft.isPublishing()?1:0);
         values.put(COLUMN_REMAIN_COUNT,draft.getRemindCount());
         values.put(COLUMN_VIDEO_FROM,draft.getVideo_from());

         return values;

      }

      /**
       * Partial row holding the thumbnail path and the video width and height, with step set to
       * VIDEO_UPLOADER, which is 2. In an SQL UPDATE, columns not put here keep their stored
       * values.
       */
      static ContentValues updateThumb(String thumbPath,int width,int height) {
         ContentValues values = new ContentValues();
         values.put(COLUMN_THUMB_PATH,thumbPath);
         values.put(COLUMN_VIDEO_WIDTH,width);
         values.put(COLUMN_VIDEO_HEIGHT,height);
         values.put(COLUMN_STEP,Step.VIDEO_UPLOADER.getStep());
         return values;
      }

      /**
       * Replaces only the video path and sets step to VIDEO_THUMB, which is 1.
       */
      static ContentValues updateVideo(String videoPath) {
         ContentValues values = new ContentValues();
         values.put(COLUMN_VIDEO_PATH,videoPath);
         values.put(COLUMN_STEP,Step.VIDEO_THUMB.getStep());
         return values;
      }

      /**
       * Writes both paths together and sets step to BUSINESS_UPLOADER, which is 3.
       */
      static ContentValues update(String videoPath,String thumbPath) {
         ContentValues values = new ContentValues();
         values.put(COLUMN_VIDEO_PATH,videoPath);
         values.put(COLUMN_THUMB_PATH,thumbPath);
         values.put(COLUMN_STEP,Step.BUSINESS_UPLOADER.getStep());
         return values;
      }


      /**
       * Touches only the publishing column, so an update with these values leaves the paths and
       * step as they are.
       */
      static ContentValues update(boolean status) {
         ContentValues values = new ContentValues();
         values.put(COLUMN_PUBLISHING,status);
         return values;
      }

      /**
       * Puts the constant 1 into remain_count without reading the stored value, so any number of
       * calls leaves the column at 1.
       */
      static ContentValues updateCount() {
         ContentValues values = new ContentValues();
         values.put(COLUMN_REMAIN_COUNT,1);
         return values;
      }





}
