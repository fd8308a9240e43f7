/*
 * Queued video upload: file path, target ids, a data_type taken from the four constants and an
 * attempt counter starting at 1. The second constructor wraps one id in a new one-element list, so
 * ids is a list either way.
 */
package com.cyrotec.app.plugin.common.entity;

import java.util.ArrayList;
import java.util.List;

public class UploadVideoEntityV5 {

    public static final int SUPPLY = 1;
    public static final int PURCHASE = 2;
    public static final int BID = 3;
    public static final int CHATTING = 4;

    public String filePath = "";
    public List<Long> ids;
    public int uploadFailedAttempCount = 1;
    public int data_type;// SUPPLY, PURCHASE, BID 或 CHATTING

    public UploadVideoEntityV5(String filePath, List<Long> ids, int data_type) {
        this.filePath = filePath;
        // The caller's list is stored as given, not copied, so later changes the caller makes to
        // it show here.
        this.ids = ids;
        this.data_type = data_type;
    }

    public UploadVideoEntityV5(String filePath, long id, int data_type) {
        this.filePath = filePath;
        List<Long> list = new ArrayList<>();
        list.add(id);
        this.ids = list;
        this.data_type = data_type;
    }
}
