/*
 * Tracks the sizes of files under directories listed in a JSON raw resource, keeps a database row
 * per file, and deletes a file when a directory's recorded total passes its limit. init reads the
 * config and starts a file observer on the configured paths. On a background thread it then does
 * one of two things: seed the table by walking every file if the database file is missing, or log
 * the stored name map for each directory over its reporting limit. Afterwards it subscribes to
 * change events, which flow through eventToEntity and persistEntries into the table. The last
 * create or modify of each batch can trigger enforceDirLimit. The singleton shares fileEvents,
 * storageSize and subscription between these steps, so init must run before observeFileChanges
 * does anything.
 */
package com.cyrotec.app.mass.preload.manager;

import android.content.Context;
import android.content.res.Resources;
import android.os.FileObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.preload.database.entity.FileObverserEntity;
import com.cyrotec.app.mass.preload.database.interfaces.IFileObverserDao;
import com.cyrotec.app.mass.preload.utils.RxFileObserver;
import com.cyrotec.app.persistence.StreamUtils;
import com.cyrotec.app.plugin.common.util.RxDao;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ImplFactory;
import com.cyrotec.app.util.JsonHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class StorageSizeManager {
    /**
     * Created eagerly; context, storageSize and databaseFile stay null until init is called.
     */
    private static StorageSizeManager instance = new StorageSizeManager();
    @Nullable
    private Subscription subscription;
    @Nullable
    Observable<RxFileObserver.FileChangedEvent> fileEvents;
    @Nullable
    private Context context;
    @Nullable
    StorageSize storageSize;
    /**
     * These names match the tracking database and its journal, so the table's own writes are not
     * recorded as file events when the database directory is among the observed paths.
     */
    final List<String> ignoredFileNames = Arrays.asList("file_obverser", "file_obverser-journal");
    @Nullable
    private File databaseFile;

    public static StorageSizeManager getInstance() {
        return instance;
    }

    private StorageSizeManager() {
    }

    /**
     * res is the raw resource id of a JSON document shaped like StorageSize. The chain below runs
     * on the computation scheduler, so this returns before fileEvents is set, and the chain calls
     * observeFileChanges itself.
     */
    public StorageSizeManager init(Context context, int res) {
        this.context = context;
        Resources resources = context.getResources();
        InputStream stream = resources.openRawResource(res);
        String jsonString = StreamUtils.readString(stream);
        storageSize = JsonHelper.fromJson(jsonString, StorageSize.class);
        databaseFile = this.context.getDatabasePath("file_obverser");
        // map assigns fileEvents before doOnNext and subscribe run on the same thread, so
        // observeFileChanges at the end finds it non-null.
        Observable.just(storageSize.paths).subscribeOn(Schedulers.computation())
                .map(paths -> fileEvents = RxFileObserver.observe(paths))
                .doOnNext(fileChangedEventObservable -> checkStorage(storageSize))
                .subscribe(fileChangedEventObservable -> observeFileChanges());
        return this;
    }

    private void checkStorage(StorageSize storageSize) {
        if (storageSize == null) {
            return;
        }

        // The database file's existence marks the first scan as done. Each dirLimits entry whose
        // stored length exceeds its limit triggers one report, so with "10M" and 11 MB recorded,
        // the name map is logged; two entries over the limit give two logs.
        if (databaseFile.exists()) {
            if (this.storageSize.dirLimits == null) {
                return;
            }
            Observable.from(this.storageSize.dirLimits.entrySet())
                    .filter(entity -> ImplFactory.getImpl(IFileObverserDao.class).getLengthByPath(entity.getKey()) > parseSize(entity.getValue()))
                    .subscribe(entity -> {
                        reportStorageInfo();
                    });
            return;
        }


        if (storageSize.paths == null) {
            return;
        }

        // First run: record every file under the configured paths
        Observable.from(storageSize.paths)
                .subscribeOn(Schedulers.io())
                .map(File::new)
                .flatMap(this::flattenFiles)
                .filter(file -> !file.isDirectory())
                .map(this::fileToEntity)
                .subscribe(entity -> {
                    // Each file opens its own DAO subscription and inserts a single row.
                    RxDao.create(IFileObverserDao.class).subscribe(it -> {
                        it.insert(entity);
                    });
                });
    }

    /**
     * Fetches the DAO's name map and logs it as JSON under the "storage_info" tag.
     */
    final void reportStorageInfo() {
        RxDao.create(IFileObverserDao.class).map(dao -> {
            return dao.getNameMap();
        }).subscribe(map -> {
            Trace.log("storage_info", JsonHelper.toJson(map));
        });
    }

    /**
     * Uses the file's lastModified time as last_use and leaves event unset, unlike eventToEntity.
     */
    @NonNull
    private FileObverserEntity fileToEntity(File file) {
        FileObverserEntity entity = new FileObverserEntity();
        entity.last_use = file.lastModified();
        entity.length = file.length();
        entity.dir = file.getParent();
        entity.path = file.getAbsolutePath();
        entity.name = file.getName();
        return entity;
    }

    /**
     * Walks the tree depth-first with an explicit stack instead of recursion. The result includes
     * the root and every directory, which the caller filters out. A directory whose listFiles
     * returns null, such as an unreadable one, is treated as empty, and a missing root yields no
     * files.
     */
    final Observable<File> flattenFiles(File file) {
        if (!file.exists()) {
            return Observable.empty();
        }
        List<File> result = new ArrayList<>();
        Stack<File> stack = new Stack<>();
        stack.push(file);
        while (!stack.empty()) {
            File curr = stack.pop();
            result.add(curr);
            if (curr.isDirectory() && curr.listFiles() != null) {
                for (File child : curr.listFiles()) {
                    stack.push(child);
                }
            }
        }
        return Observable.from(result);
    }


    /**
     * Does nothing while a live subscription exists or before init has set fileEvents. The
     * dirSizeLimits keys must equal the event's path string exactly, otherwise no limit is
     * enforced for that directory.
     */
    public StorageSizeManager observeFileChanges() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            return this;
        }
        if (fileEvents == null) {
            return this;
        }

        // Events are gathered in 100 ms windows and then passed on one by one, so none are
        // dropped. buffer(5) holds entities until five have arrived, and only the last created or
        // modified entity of each batch can trigger a limit check.
        subscription = fileEvents.buffer(100, TimeUnit.MILLISECONDS)
                .flatMap(events -> Observable.from(events))
                .filter(fileChangedEvent -> !TextUtils.isEmpty(fileChangedEvent.fileName))
                .filter(fileChangedEvent -> !ignoredFileNames.contains(fileChangedEvent.fileName))
                .map(this::eventToEntity)
                .buffer(5)
                .map(this::persistEntries)
                .filter(o -> o != null)
                .filter(fileObverserEntity -> fileObverserEntity.event.isCreateOrMove() || fileObverserEntity.event.isModify())
                .filter(entity -> storageSize.dirSizeLimits.containsKey(entity.dir))
                .map(entity -> new DirSize(entity.dir, storageSize.dirSizeLimits.get(entity.dir)))
                .subscribe(this::enforceDirLimit);
        return this;
    }

    /**
     * If the recorded length for the directory exceeds its parsed limit, asks the DAO for the
     * entity stored for that directory and deletes that one file from disk; the result of delete
     * is ignored.
     */
    private void enforceDirLimit(DirSize dsize) {

        RxDao.create(IFileObverserDao.class).map(dao -> {
            Long lengthByPath = dao.getLengthByPath(dsize.dir);
            return lengthByPath;
        }).filter(len -> len > parseSize(dsize.limit))
                .flatMap(it -> RxDao.create(IFileObverserDao.class))
                .map(dao -> dao.getByPath(dsize.dir))
                .map(entity -> {
                    File file = new File(entity.path);
                    return file;
                })
                .subscribe(File::delete);
    }

    /**
     * The last character is taken as the unit, or the last two for "kb"/"KB", "mb"/"MB" and
     * "gb"/"GB". Examples: "1.5M" gives 1572864, "10k" and "10kb" give 10240, "20MB" gives
     * 20971520. Empty or unparseable input gives 0, so any positive recorded length exceeds it.
     */
    private long parseSize(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        } else {
            long multiple = 1;
            try {
                // For "10kb" the suffix check gives 2, so unit is "kb" and the number is "10"; for
                // "1.5M" it gives 1, so unit is "M" and the number is "1.5".
                int unitLength = s.endsWith("kb") || s.endsWith("KB") || s.endsWith("mb") || s.endsWith("MB")
                        || s.endsWith("gb") || s.endsWith("GB") ? 2 : 1;
                String unit = s.substring(s.length() - unitLength);
                double size = Double.parseDouble(s.substring(0, s.length() - unitLength));
                switch (unit) {
                    case "b":
                    case "B":
                        multiple = 1;
                        break;
                    case "k":
                    case "K":
                    case "kb":
                    case "KB":
                        multiple = 1024;
                        break;
                    case "M":
                    case "m":
                    case "MB":
                    case "mb":
                        multiple = 1024 * 1024;
                        break;
                    case "G":
                    case "g":
                    case "GB":
                    case "gb":
                        multiple = 1024 * 1024 * 1024;
                        break;
                }
                // The cast truncates the fraction, so "0.3k" gives 307.2 and then 307.
                return (long) (size * multiple);
            } catch (NumberFormatException e) {
                // After logging, control falls through to return 0.
                LocalLog.log(e);
                e.printStackTrace();
            }
            return 0L;
        }

    }

    /**
     * length is read from disk at event time, so a deleted file gets 0 from File.length; last_use
     * is the current time, not the file's timestamp.
     */
    @NonNull
    private FileObverserEntity eventToEntity(RxFileObserver.FileChangedEvent fileChangedEvent) {
        File file = new File(fileChangedEvent.path, fileChangedEvent.fileName);
        FileObverserEntity entity = new FileObverserEntity();
        entity.name = fileChangedEvent.fileName;
        entity.dir = fileChangedEvent.path;
        entity.path = file.getAbsolutePath();
        entity.length = file.length();
        entity.last_use = System.currentTimeMillis();
        entity.event = fileChangedEvent;
        return entity;
    }

    /**
     * Splits a batch of five into inserts, updates and deletes, writes them, and returns the last
     * create, move or modify in batch order. Returns null when the batch has none, which the
     * caller filters out.
     */
    @Nullable
    private FileObverserEntity persistEntries(List<FileObverserEntity> fileChangedEvents) {
        List<String> deletedPaths = new ArrayList<>();
        List<FileObverserEntity> createdOrModifiedEntities = new ArrayList<>();
        List<FileObverserEntity> createdEntities = new ArrayList<>();

        FileObverserEntity lastCreatedOrModified = null;
        for (FileObverserEntity entity : fileChangedEvents) {
            // The DELETE flag is checked first. Any event that is neither a delete nor a create or
            // move, such as a modify, goes to the update list.
            if (entity.event.hasFlag(FileObserver.DELETE)) {
                deletedPaths.add(entity.path);
            } else if (entity.event.isCreateOrMove()) {
                createdEntities.add(entity);
            } else {
                createdOrModifiedEntities.add(entity);
            }

            if (entity.event.isCreateOrMove() || entity.event.isModify()) {
                lastCreatedOrModified = entity;
            }
        }
        RxDao.create(IFileObverserDao.class)
                .doOnNext(dao -> {
                    dao.insert(createdEntities.toArray(new FileObverserEntity[createdEntities.size()]));
                }).doOnNext(dao -> {
            dao.update(createdOrModifiedEntities.toArray(new FileObverserEntity[createdOrModifiedEntities.size()]));
        }).doOnNext(dao -> {
            dao.deleteByPaths(deletedPaths.toArray(new String[deletedPaths.size()]));
            // Waits for the writes, so the limit check that follows counts these entries.
        }).toBlocking().subscribe();
        return lastCreatedOrModified;
    }

    /**
     * Clearing the field lets a later observeFileChanges subscribe again to the same fileEvents.
     */
    public void stopObserving() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Target of the JSON resource read in init.
     */
    static class StorageSize {
        @Nullable
        String[] paths;
        @Nullable
        Map<String, String> dirLimits;
        @Nullable
        Map<String, String> dirSizeLimits;
    }

    /**
     * Pairs a directory with its unparsed limit string for enforceDirLimit.
     */
    static class DirSize {
        String dir;
        String limit;

        public DirSize(String dir, String limit) {
            this.dir = dir;
            this.limit = limit;
        }
    }
}
