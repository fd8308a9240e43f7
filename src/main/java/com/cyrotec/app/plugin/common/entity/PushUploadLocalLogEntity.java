/*
 * Data holder for a local log upload: a block size and an optional list of file names.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class PushUploadLocalLogEntity {
	public int blocksize;// 上传文件大小
	@Nullable
	public ArrayList<String> file_list;
}
