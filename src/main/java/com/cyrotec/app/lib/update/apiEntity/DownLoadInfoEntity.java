/*
 * Holds the start time, finish time and file size of one download as public fields.
 */
package com.cyrotec.app.lib.update.apiEntity;

public class DownLoadInfoEntity {
    public long startTime;
    public long finishTime;
    public long fileSize;
}
