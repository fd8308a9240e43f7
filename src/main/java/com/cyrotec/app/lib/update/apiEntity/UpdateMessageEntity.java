/*
 * Carries the failure reason and the download and patch-merge durations for an upgrade
 * acknowledgement.
 */
package com.cyrotec.app.lib.update.apiEntity;

public class UpdateMessageEntity {
    //失败原因
    public String reason;
    //下载时长
    public long download_time;
    //补丁合并耗时
    public long patch_time;

    /**
     * Leaves reason null and both durations at zero.
     */
    public UpdateMessageEntity() {

    }

    public UpdateMessageEntity(String reason, long download_time, long patch_time) {
        this.reason = reason;
        this.download_time = download_time;
        this.patch_time = patch_time;
    }
}
