/*
 * Uploads xlog files from LOG_DIR to the server in blocks. A make-block request sends the first
 * block and returns a token. Put-block requests send every later block at its offset, and a
 * make-file request ends the upload; the md5 it returns is compared with the local file. The
 * ConcurrentHashMap uploadingFiles marks each file in flight and counts its failed attempts, and
 * every finished or abandoned upload is announced with "upload_file_result_changed". In the main
 * process, a time-throttled incremental path copies the unsent tail of today's files into segment
 * files and sends them through the same block path. A per-day byte counter stops uploads once it
 * passes 100 MB.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.Log;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.log.locallog.LocalLogManager;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.manager.YMTExecutors;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.entity.LogIncrementalUploadTaskEntity;
import com.cyrotec.app.plugin.common.entity.PushUploadLocalLogEntity;
import com.cyrotec.app.plugin.common.listener.FileUploadListener;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.PopStack;
import com.cyrotec.app.util.JsonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 使用xlog上传日志
 */
@NBSInstrumented
public class LocalLogUploader {

	/**
	 * Unit for the block count. A block is uploadBlockSize * BLOCK_SIZE bytes, so the default is
	 * 40 * 102,400 = 4,096,000 bytes.
	 */
	private static final int BLOCK_SIZE = 100 * 1024; // 100kb
	/**
	 * Both directories are built once, when the class is initialised, so the app instance must
	 * already exist at that point.
	 */
	public static final String LOG_DIR = BaseYMTApp.getApp().getSdPath() + "/log/";
    public static final String LOG_SEGMENT_DIR = BaseYMTApp.getApp().getSdPath() + "/log_segement/";


    /**
     * Keys are file names: names under LOG_DIR, or segment file names. The value is the number of
     * consecutive failed requests for the block being sent. A key is present for as long as that
     * file's upload is running.
     */
    ConcurrentHashMap<String, Integer> uploadingFiles;

	private LocalLogUploader() {
        // The default process of an Android app is named after its package, so only that process
        // counts as the main one.
        isMainProcess = BaseYMTApp.getApp().getApplicationContext().getPackageName().equals(getCurrentProcessName());
        loadConfig();
        uploadingFiles = new ConcurrentHashMap<>();
        // Registration comes last so that config and the map are ready before any tagged event can
        // reach this instance.
        RxEvents.getInstance().binding(this);
	}

    private void loadConfig() {
        // optInt returns 0 for a missing key, which the fallback below turns into 40. If the
        // nested incremental object is absent, the static incremental values keep whatever they
        // held before.
        JSONObject object = UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config");
        if (object != null) {
            // 块数
            uploadBlockSize = object.optInt("uploadBlockSize");
            //增量上传
            JSONObject incrementalUploadConfig = object.optJSONObject("incrementalUploadConfig");
            if (incrementalUploadConfig != null) {
                disableIncrementalUpload = incrementalUploadConfig.optBoolean("disableIncrementalUpload",
                        false);
                incrementalSizeLimit = incrementalUploadConfig.optInt("incrementalUploadSizeLimit", 100 * 1024);
                // The smaller limit applies to file names containing ":", as checked in the
                // incremental task.
                incrementalSmallSizeLimit = incrementalUploadConfig.optInt("incrementalUploadSizeLimit2", 50 * 1024);
                incrementalTimeLimit = incrementalUploadConfig.optInt("incrementalUploadTimeLimit", 60 * 1000);
            }
        }

        // 兜底，防止配置加载不到或出错
        if (uploadBlockSize <= 0) {
            // Keeps the block count positive. Otherwise blocksize * BLOCK_SIZE would be 0 or
            // negative.
            uploadBlockSize = 40;
        }
    }

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes per calendar day, compared against the counter kept by
     * countBytes.
     */
    public static final int UPLOAD_LIMIT_SIZE = 100 * 1024 * 1024; // 100M
    /**
     * These statics are shared and are overwritten each time loadConfig runs, both in the
     * constructor and before each list upload.
     */
    private static int uploadBlockSize = 40; // 默认 40 块，每块 100kb
    private static boolean disableIncrementalUpload = false;
    private static long incrementalTimeLimit = 60 * 1000L;//1分钟
    private static  long incrementalSizeLimit = 100 * 1024;
    private static long incrementalSmallSizeLimit = 50 * 1024;

    public static LocalLogUploader getInstance() {
		// Holder idiom: the JVM creates INSTANCE once, on the first call, under
		// class-initialisation locking.
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		private static final LocalLogUploader INSTANCE = new LocalLogUploader();
	}

	/**
	 * 上传指定文件
	 *
	 * @param fileNames
	 */
	public void uploadFiles(ArrayList<String> fileNames, @Nullable FileUploadListener listener) {
        // A null or empty list returns without calling the listener.
        if (fileNames == null || fileNames.size() == 0) {
            return;
        }
        // Reloads config so that a changed block count applies to this upload.
        loadConfig();
        JSONObject result = new JSONObject();
        try {
            // Builds the JSON shape that the String overload parses into PushUploadLocalLogEntity.
            // If a JSONException occurs, it is logged and the partly built object is still passed
            // on.
            result.put("blocksize", uploadBlockSize);
            result.put("file_list", new JSONArray(JsonHelper.toJson(fileNames)));
        } catch (JSONException e) {
            LocalLog.log(e);
        }
        uploadFiles(result.toString(), listener);
    }

    public boolean isUploading() {
	    // True while any upload is registered, including incremental segments.
	    return uploadingFiles.size() > 0;
    }

    /**
     * 上传指定文件
     *
     * @param fileListStr
     */
    public void uploadFiles(String fileListStr, @Nullable final FileUploadListener listener) {

        final PushUploadLocalLogEntity entity = JsonHelper.fromJson(fileListStr, PushUploadLocalLogEntity.class);
        // If parsing fails or the list is empty, nothing happens and the listener is not called.
        if (entity != null && entity.file_list != null && entity.file_list.size() > 0) {

            // Names are emitted one at a time on a single io() worker, and doOnNext handles each
            // name in turn. An exception thrown there ends the stream, and later names are not
            // processed.
            Observable
                    .from(entity.file_list)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(final String upLoadFile) {
                            // putIfAbsent is atomic, so two concurrent requests for the same name
                            // cannot both start. The second one gets a failure callback. A new
                            // entry starts with 0 failures.
                            if (uploadingFiles.putIfAbsent(upLoadFile, 0) != null){
                                if (listener != null) {
                                    listener.onFail("上传中，请勿重复上传");
                                }
                                return;
                            } else {
                                RxEvents.getInstance().post("upload_file_result_changed", new Object());
                            }
                            // Flushes the xlog appender so that buffered entries are in the file
                            // before its length and contents are read.
                            Log.appenderFlush(true);
                            File uploadFile = new File(LOG_DIR + upLoadFile);
                            // A missing file is only traced here; the block upload is still
                            // attempted.
                            if (!uploadFile.exists()) {
                                Trace.logError("upload_local_log", "push file name does not exits");
                            }
                            uploadFileInBlocks(entity.blocksize, uploadFile, listener);
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String o) {

                        }
                    }, new Action1<Throwable>() {
                        // Receives exceptions from the doOnNext work, reports them to the listener
                        // if there is one, and traces them.
                        @Override
                        public void call(Throwable throwable) {
                            if (listener != null) {
                                listener.onFail(throwable.getMessage());
                            }
                            Trace.logError("upload_local_log", "fail for unknow reason:" + throwable.getMessage());
                        }
                    })
            ;
        }

    }

    @Receive(tag = "upload_current_logs")
    public void uploadNowLog(Object msg) {

        SimpleDateFormat logTime = new SimpleDateFormat("yyyyMMdd");
        ArrayList<String> fileList = new ArrayList<>();
        // A yyyyMMdd string for today. Every file whose name contains it is selected.
        String nowStr = logTime.format(System.currentTimeMillis());

        File logdir = new File(LOG_DIR);

        // listFiles returns null when the directory is missing or cannot be listed.
        if(logdir.listFiles() == null){
            return;
        }

        for (File file : logdir.listFiles()) {
            if (file.getName().contains(nowStr)) {
                fileList.add(file.getName());
            }
        }
        // Does nothing while any upload is running, including incremental ones. The empty listener
        // below only fills the required parameter.
        if(LocalLogUploader.getInstance().isUploading()){
            return;
        }
        uploadFiles(fileList, new FileUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String error) {

            }
        });

    }

	@Receive(tag = "upload_local_logs")
    public void uploadFiles(final String dayListStr) {
		//应用内监听到上传所有日志事件
		if (TextUtils.isEmpty(dayListStr)) {
			return;
		}
		ArrayList<String> fileList = findLogFiles(dayListStr);

		// No listener: results are seen only through traces and the change events.
		uploadFiles(fileList, null);
	}

	/**
	 * 根据指定字符串找到所有日志文件
	 *
	 * @param dayListStr
	 * @return
	 */
	private ArrayList<String> findLogFiles(String dayListStr) {
		// An item longer than 2 characters is used as a name fragment as it stands. A shorter item
		// is a count of days before today. For "0,1,main", the patterns are today's date,
		// yesterday's date and "main". A short item that is not a number, such as "ab", falls back
		// to 0 days, which means today.
		String[] dayList = dayListStr.split(",");
		HashSet<String> nameList = new HashSet<>();
		SimpleDateFormat logTime = new SimpleDateFormat("yyyyMMdd");
		for (String day : dayList) {
			if (day.length() > 2) {
				nameList.add(day);
			} else {
				int daysBefore = 0;
				try{
					daysBefore = Integer.parseInt(day);
				} catch (NumberFormatException e){
					LocalLog.log(e);
					e.printStackTrace();
				}
				// The 1000L makes the product long. For "3", it is 3 * 86,400,000 = 259,200,000 ms
				// before now, formatted as yyyyMMdd.
				nameList.add(logTime.format(System.currentTimeMillis() - (daysBefore * 24 * 60 * 60 * 1000L)));
			}
		}

		ArrayList<String> fileList = new ArrayList<>();
		File logdir = new File(LOG_DIR);
		for (String day : nameList) {
		    File[] files = logdir.listFiles();
		    // If the directory cannot be listed, the whole search stops and the list gathered so
		    // far, which is empty, is returned.
		    if(files == null){
		        break;
            }
			for (File file : files) {
				if (file.getName().contains(day)) {
					fileList.add(file.getName());
				}
			}
		}
		return fileList;
	}

	/**
	 * 将文件分段上传
	 *
	 * @param blocksize
	 * @param uploadFile
	 * @param listener
	 */
    final void uploadFileInBlocks(int blocksize,
                                  final File uploadFile, @Nullable FileUploadListener listener) {
        // Over the daily cap, the entry is dropped and the listener is told the upload failed.
        boolean exceedLimit = isOverDailyLimit();
        if (exceedLimit) {
	        SimpleDateFormat logTime = new SimpleDateFormat("yyyyMMdd");
	        String nowStr = logTime.format(System.currentTimeMillis());
            Trace.logEvent("upload_local_log_exceed_limit", "size is:" + LocalLogManager.getInstance().getStorage().getLong(nowStr + "_totalbytes",0));

            uploadingFiles.remove(uploadFile.getName());
            if (listener != null) {
                listener.onFail("上传失败");
            }
            return;
        }
        // onStart is reached only after the daily-limit check has passed.
        if(listener != null){
            listener.onStart();
        }


        // The failure count lives in uploadingFiles. Each RuntimeException adds 1 and a success
        // resets it to 0. The loop also ends if another thread removes the entry. Three failures
        // in a row leave the value at 3, which the check below treats as a failed upload.
        final int REQUEST_RETRY_TIMES = 3;
        String token = "";
        while (uploadingFiles.get(uploadFile.getName()) != null && uploadingFiles.get(uploadFile.getName()) < REQUEST_RETRY_TIMES) {
            try {
                // The first block, covering bytes 0 up to blockSize, goes out with the make-block
                // request. The returned token links the later blocks and the final make-file
                // request.
                token = makeBlock(blocksize * BLOCK_SIZE, uploadFile.getAbsolutePath());
                uploadingFiles.put(uploadFile.getName(), 0);
                break;
            } catch (RuntimeException e) {
                LocalLog.log(e);
                uploadingFiles.put(uploadFile.getName(), uploadingFiles.get(uploadFile.getName()) + 1);
            }
        }
        if (uploadingFiles.get(uploadFile.getName()) != null && uploadingFiles.get(uploadFile.getName()) >= REQUEST_RETRY_TIMES) {
            // 尝试三次发块
            uploadingFiles.remove(uploadFile.getName());
            RxEvents.getInstance().post("upload_file_result_changed", new Object());
            if (listener != null) {
                listener.onFail("上传失败");
            }
            Trace.logError("upload_local_log", "makeblock fail,filename:" + uploadFile.getName());
            return;
        }

		/**
		 * 如果发完块 token 一直为null,或者为空
		 */
		if(TextUtils.isEmpty(token)){
			Trace.logError("upload_local_log", "makeblock fail,token empty filename:" + uploadFile.getName());
			uploadingFiles.remove(uploadFile.getName());
			RxEvents.getInstance().post("upload_file_result_changed", new Object());
			if (listener != null) {
				listener.onFail("上传失败");
			}
			return;
		}

        // Offsets start at one block, because make-block already sent block 0. With 4,096,000-byte
        // blocks and a 10,000,000-byte file, put-block runs at offsets 4,096,000 and 8,192,000. A
        // file no larger than one block skips the loop entirely.
        long blockSize = blocksize * BLOCK_SIZE;
        if (blockSize < uploadFile.length()) {
            for (long offset = blockSize; offset < uploadFile.length(); offset += blockSize) {

                while (uploadingFiles.get(uploadFile.getName()) != null && uploadingFiles.get(uploadFile.getName()) < REQUEST_RETRY_TIMES) {
                    try {
                        putBlock(blockSize, token, uploadFile.getAbsolutePath(), (int) offset);
                        // Resetting to 0 gives every block its own three attempts.
                        uploadingFiles.put(uploadFile.getName(), 0);
                        break;
                    } catch (RuntimeException e) {
                        LocalLog.log(e);
                        uploadingFiles.put(uploadFile.getName(), uploadingFiles.get(uploadFile.getName()) + 1);
                    }
                }
                if (uploadingFiles.get(uploadFile.getName()) != null && uploadingFiles.get(uploadFile.getName()) >= REQUEST_RETRY_TIMES) {
                    // 尝试三次上传
                    uploadingFiles.remove(uploadFile.getName());
                    RxEvents.getInstance().post("upload_file_result_changed", new Object());
                    if (listener != null) {
                        listener.onFail("上传失败");
                    }
                    Trace.logError("upload_local_log", "bput fail,at offset:" + offset + ",filename:" + uploadFile.getName());
                    return;
                }
            }
        }

		// make-file finishes the upload. On every outcome, it removes the entry and posts the
		// change event.
		if(!TextUtils.isEmpty(token)) {
            makeFile(token, uploadFile, uploadFile.length(), listener);
		}

	}

    /**
     * 发块
     *
     * @param blocksize 块大小，单位为字节
     * @param filePath 需要发块的文件绝对路径
     * @return 本次发块中返回的 token
     * @throws RuntimeException 表示发块失败
     */
    @Nullable
    private String makeBlock(long blocksize, String filePath) throws RuntimeException {

        UserInfoApi.MakeBlockRequest request = new UserInfoApi.MakeBlockRequest(blocksize, filePath, true);
        UserInfoApi.MakeBlockResponse response;

        response = API.fetchSync(request, "");

        // Each kind of failure becomes a RuntimeException, which the caller's retry loop counts as
        // one failed attempt.
        if (response == null || response.isStatusError() || response.data == null) {
            // 发块发如果返回失败
            throw new RuntimeException("response fail:" + JsonHelper.toJson(response));
        }

        return response.data.token;
    }

	@Nullable
    private String putBlock(long blockSize, String token, String filePath, int offset)
            throws RuntimeException {
		UserInfoApi.BlockPutRequest request = new UserInfoApi.BlockPutRequest(blockSize, offset, filePath, token,true);

		// Reuses the make-block response type. The caller ignores the token returned here and
		// keeps the one from make-block.
		UserInfoApi.MakeBlockResponse response = API.fetchSync(request, "");
		if (response == null || response.isStatusError() || response.data == null) {
			// 发块发如果返回失败
            throw new RuntimeException("response fail:" + JsonHelper.toJson(response));
		}

		return response.data.token;
	}

	/**
	 * 创建 zpath 文件
	 * @param token 之前发块 返回的 token
	 * @param file 需要创建 File
	 * @param size 文件大小
	 */
	private void makeFile(String token, File file, long size, @Nullable FileUploadListener listener) {
        String zpath;

		// The server path is userId + "_" + file name. For example, user 42 and "abc.xlog" give
		// "42_abc.xlog".
		zpath = BaseYMTApp.getApp().getUserInfo().getUserId() + "_" + file.getName();
		UserInfoApi.MakeFileRequest request = new UserInfoApi.MakeFileRequest(token, zpath, size);
		UserInfoApi.MakeBlockResponse response = API.fetchSync(request, "");
        String errMsg = "";
        // Three outcomes are failures: no usable response, a response missing its token or md5,
        // and an md5 mismatch. All three report "创建文件失败" and set errMsg for tracing.
        if(response == null || response.isStatusError() || response.data == null){
            // 上传失败
            if (listener != null) {
                listener.onFail("创建文件失败");
            }
            errMsg = "make file fail: " + JsonHelper.toJson(response);
        }else if(TextUtils.isEmpty(response.data.token) || TextUtils.isEmpty(response.data.md5)) {
            if (listener != null) {
                listener.onFail("创建文件失败");
            }
            errMsg = "make file fail: " + JsonHelper.toJson(response);
        }else {
            // 上传成功，下一步校验MD5
            try{
                String md5 = ZpathMD5Util.getFileMD5(file);
                // The upload counts as successful only if the server's md5 equals the md5 computed
                // locally. The trace for a mismatch includes the file's last-modified time.
                if(response.data.md5.equals(md5)){
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if (listener != null) {
                        listener.onFail("创建文件失败");
                    }
                    errMsg = "make file fail: md5 check fail,local md5 is " + md5 + ",last modified at time :" + timeFormat.format(file.lastModified());
                }
            } catch (IOException e) {
                LocalLog.log(e);
                if (listener != null) {
                    listener.onFail("创建文件失败");
                }
                errMsg = "make file fail: " + e.getMessage();
            }
        }
        if(!TextUtils.isEmpty(errMsg)){
            Trace.logError("upload_local_log",errMsg);
        }
		// Removing the entry ends the upload that began with putIfAbsent, or with the put in
		// uploadSegment, so the same name can be uploaded again.
		uploadingFiles.remove(file.getName());
		RxEvents.getInstance().post("upload_file_result_changed", new Object());
	}

    private boolean isOverDailyLimit() {
        SimpleDateFormat logTime = new SimpleDateFormat("yyyyMMdd");
        String nowStr = logTime.format(System.currentTimeMillis());
        // The key is "<yyyyMMdd>_totalbytes", so a new day starts from the default of 0. The limit
        // is exceeded only when the count is strictly above 104,857,600.
        long totalBytes = LocalLogManager.getInstance().getStorage().getLong(nowStr + "_totalbytes",0);
        return totalBytes > UPLOAD_LIMIT_SIZE;
    }

    /**
     * Adds the buffer's length to today's counter and returns the same buffer. A null buffer adds
     * 0. For example, a stored 1,000 plus a 500-byte buffer stores 1,500.
     */
    public static byte[] countBytes(byte[] buffer) {
        SimpleDateFormat logTime = new SimpleDateFormat("yyyyMMdd");
        String nowStr = logTime.format(System.currentTimeMillis());
            long totalBytes = LocalLogManager.getInstance().getStorage().getLong(nowStr + "_totalbytes", 0);
            int addSize = buffer == null ? 0 : buffer.length;
        Log.i("upload_local_log","count bytes increase:" + addSize);
        Log.i("upload_local_log","count bytes total:" + (addSize + totalBytes));
        LocalLogManager.getInstance().getStorage().putLong(nowStr + "_totalbytes", totalBytes + addSize).apply();
        return buffer;

    }


    /**
     * 获取当前进程的name
     *
     * @return
     */
    private String getCurrentProcessName() {
        // Scans the running processes for our own pid. If the list is null, it falls back to the
        // package name. If the pid is not found, it returns "", which makes isMainProcess false.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) (BaseYMTApp.getApp().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager
                .getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        } else {
            processName = BaseYMTApp.getApp().getPackageName();
        }

        return processName;
    }

    private final ExecutorService executor = YMTExecutors.getExecutorService();
    //上一次增量上传时间
    private long lastIncrementalUploadTime = 0;
    @Receive(tag = "locallog_incremental_upload", thread = 1)
    public void execIncrementalUpload(Object msg) {
        //判断是否是主进程
        if (!isMainProcess) {
            Log.i("incremental_upload", "not main process,dont upload");
            return;
        }
        Log.i("incremental_upload", "execIncrementalUpload");
        //判断开关
        if (disableIncrementalUpload) {
            Log.i("incremental_upload", "execIncrementalUpload return.enableIncrementalUpload is false");
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // At most one scan per incrementalTimeLimit, 60,000 ms by default. The timestamp is
        // updated before the scan, so a scan that finds nothing still uses up the window. Calls at
        // 100,000 and 130,000 ms: the second one only logs "request later".
        if(now - lastIncrementalUploadTime > incrementalTimeLimit){
            lastIncrementalUploadTime = now;//更新默认任务上次执行时间

            SimpleDateFormat logTime = new SimpleDateFormat("yyyyMMdd");
            ArrayList<String> fileList = new ArrayList<>();
            String nowStr = logTime.format(System.currentTimeMillis());

            File logdir = new File(LOG_DIR);
            File[] files = logdir.listFiles();

            if(files == null){
                Log.e("incremental_upload", "logdir.listFiles() == null");
                return;
            }

            for (File file : files) {
                if (file.getName().contains(nowStr)) {
                    fileList.add(file.getName());
                }
            }
            if(fileList.size() == 0){
                Log.e("incremental_upload", "logdir.listFiles() ,files.size() == 0");
                return;
            }
            for (String file_name: fileList){
                // Each of today's files gets its own task on the shared executor. The tasks
                // therefore run off the thread that delivered the event.
                executor.submit(new LocalLogIncrementalUploadTask(file_name));
            }
        }else{
            Log.e("incremental_upload", "execIncrementalUpload return.request later");
        }
    }

    /**
     * Set once in the constructor and read only by execIncrementalUpload.
     */
    private boolean isMainProcess;
    /**
     * 日志增量上传任务类<br/>
     * 检测某个文件的size，如果大于config中的配置，就去上传一段
     */
    private class LocalLogIncrementalUploadTask implements Runnable {
        /**
         * Holds only the file name to examine, which can be set directly or through the String
         * constructor.
         */
        private LogIncrementalUploadTaskEntity entity;

        public LocalLogIncrementalUploadTask(LogIncrementalUploadTaskEntity entity) {
            this.entity = entity;
        }

        public LocalLogIncrementalUploadTask(String file_name) {
            LogIncrementalUploadTaskEntity entity = new LogIncrementalUploadTaskEntity();
            entity.file_name = file_name;
            this.entity = entity;
        }

        @Override
        public void run() {
            PopStack.pop("locallog-incremental-upload");
            Thread.currentThread().setName("com/cyrotec/app/plugin/common/manager/LocalLogUploader$LocalLogIncrementalUploadTask");
            long starttime = System.currentTimeMillis();
            if(entity == null || TextUtils.isEmpty(entity.file_name)){
                Log.e("incremental_upload", "currTaskEntity is null");
                return;
            }
            Log.i("incremental_upload", "start task:" + JsonHelper.toJson(entity));
            Log.appenderFlush(true);
            File file  = new File(LOG_DIR + "/" + entity.file_name);

            // Per-file state lives in LocalLogManager storage under keys prefixed with the file
            // name. The creation time is read only for logging.
            long recorded_creation_time = LocalLogManager.getInstance().getStorage().getLong(entity.file_name + "_creation_time", 0L);
            int recored_created_index = LocalLogManager.getInstance().getStorage().getInt(entity.file_name + "_createIndex", 0);
            long recored_offset = LocalLogManager.getInstance().getStorage().getLong(entity.file_name + "_offset", 0L);

            Log.i("incremental_upload", "recorded_creation_time:  " + recorded_creation_time
                    + ",recored_created_index: " + recored_created_index
                    + ",recored_offset : " + recored_offset);


            if(!file.exists()){
                Log.e("incremental_upload", "file " + entity.file_name + " does not exist!");
                return;
            }
            long file_length = file.length();
            Log.i("incremental_upload","current logfile file_length is:  " + file_length);
            // A file shorter than the saved offset is treated as a new file. The index goes up and
            // copying restarts at 0, so the new segment names differ from the earlier ones. For
            // example, a saved offset of 300,000 against a length of 20,000 turns index 1 into 2
            // with offset 0.
            if(file_length < recored_offset){//偏移量超过了文件大小，设置新偏移量
                recored_created_index++;
                recored_offset = 0L;
            }
            // Names without ":" need at least incrementalSizeLimit new bytes, 102,400 by default.
            // Names with ":" need incrementalSmallSizeLimit, 51,200 by default. At offset 0 with a
            // length of 80,000, the first kind waits and the second kind uploads. An index reset
            // above is not saved on these early returns, so it is worked out again next time.
            if(!entity.file_name.contains(":") && file_length - recored_offset < incrementalSizeLimit) { //no segment 大log
                Log.i("incremental_upload", "under size limit.");
                return;
            }
            if(entity.file_name.contains(":") && file_length - recored_offset < incrementalSmallSizeLimit){ //segment 小log
                Log.i("incremental_upload", "under size limit.");
                return;
            }
            // The index and start offset are saved before the upload. The offset moves to the new
            // end only in onSuccess.
            LocalLogManager.getInstance().getStorage().putInt(entity.file_name + "_createIndex", recored_created_index);
            LocalLogManager.getInstance().getStorage().putLong(entity.file_name + "_offset", recored_offset);
            Log.i("incremental_upload", "upload task time 1:" + (System.currentTimeMillis() - starttime));
            // The current length is the segment's end point. Bytes written after this moment go
            // into a later segment.
            uploadSegment(entity.file_name, recored_created_index, recored_offset, file_length);

        }
    }

    private void uploadSegment(final String fileName,int createIndex,long offset,final long target_end) {
        long starttime = System.currentTimeMillis();
        final File file = createSegmentFile(fileName,createIndex,offset,target_end);
        Log.i("incremental_upload", "upload task time 2:" + (System.currentTimeMillis() - starttime));
        if(file != null){
            // A plain put rather than putIfAbsent, so any existing entry for this segment name is
            // reset to 0 failures.
            uploadingFiles.put(file.getName() , 0);
            uploadFileInBlocks(uploadBlockSize, file, new FileUploadListener() {
                @Override
                public void onStart() {
                    Log.i("incremental_upload", "start upload file:" + fileName);
                }

                @Override
                public void onProgress(long progress, long total) {

                }

                @Override
                public void onSuccess() {
                    String segmentName = file.getName();
                    // The next run copies from target_end onward. The segment file is deleted on
                    // both success and failure, because every early exit in uploadFileInBlocks
                    // reports onFail.
                    LocalLogManager.getInstance().getStorage().putLong(fileName + "_offset", target_end);
                    Log.i("incremental_upload", "upload file:" + segmentName + " succ!. new offset is:" + target_end);
                    file.delete();
                }

                @Override
                public void onFail(String error) {
                    Log.e("incremental_upload", "upload file:" + file.getName() + " err. " + error);
                    file.delete();
                }
            });
        }else{
            Log.e("incremental_upload", "temp file" + fileName + " empty");
        }

    }

    /**
     * Returns null when there are no bytes to copy or the copy fails. The name drops the last 5 characters and
     * appends index, start and inclusive end. For example, "abc.xlog" with index 2, offset 0 and
     * end 102,400 gives "abc_2_0_102399.xlog".
     */
    @Nullable
    private File createSegmentFile(String fileName,int createIndex,long offset,long target_end) {
        if(offset == target_end){
            Log.i("incremental_upload","offset == target_end");
            return null;
        }
        String temp_file_name = fileName.substring(0, fileName.length() - 5) + "_" + createIndex + "_" + offset + "_" + (target_end - 1)  + ".xlog";
        File tempFile = new File(LOG_SEGMENT_DIR + "/" + temp_file_name);

        // The directory must exist before FileOutputStream can create the segment inside it.
        File tempDir = new File(LOG_SEGMENT_DIR);
        if(!tempDir.exists()){
            Log.i("incremental_upload", "tempDir 不存在");
            tempDir.mkdirs();
        }
        FileOutputStream fos = null;
        RandomAccessFile raf = null;
        try {

            fos = new FileOutputStream(tempFile);
            raf = new RandomAccessFile(new File(LOG_DIR + "/" + fileName), "r");
            raf.length();
            //让文件指针跳过offset字节直接到下次要复制的位置
            raf.seek(offset);
            byte[] b = new byte[4096];
            int n=0;
            // Counts the bytes still to copy. Full 4,096-byte reads are written whole until the
            // remainder fits. For offset 0 and target_end 10,000, the writes are 4,096, 4,096 and
            // then 1,808. If the source ends early, the copy stops at EOF with fewer bytes.
            int position_to_write = (int) (target_end - offset);

            while((n=raf.read(b))!=-1)
            {
                if(n < position_to_write) {
                    fos.write(b,0,n);
                    position_to_write = position_to_write - n;
                }else{
                    fos.write(b,0,position_to_write);
                    // 已写到目标结束位置
                    break;
                }
            }
            fos.close();
            raf.close();
        } catch (Exception e) {
            LocalLog.log(e);
            if(raf != null){
                try {
                    raf.close();
                } catch (IOException e1) {
                    LocalLog.log(e1);
                    e1.printStackTrace();
                }
            }
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e1) {
                    LocalLog.log(e1);
                    e1.printStackTrace();
                }
            }
            // On any exception, both streams are closed and the partial segment is deleted, so a
            // broken file is never uploaded.
            tempFile.delete();
            return null;
        }

        return tempFile;
    }
}
