/*
 * Bridges the download callbacks for one lazily loaded plugin into an RxJava PublishSubject, so
 * the download can be chained as a stream. Completion emits the plugin and then completes the
 * subject. An error sends a failure ack and ends the stream with onError. Both paths record the
 * elapsed time, measured from the start time that started stores, and the package size into the
 * manager's shared fields.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.dynamicload.entity.LazyPlugin;
import com.cyrotec.app.lib.download.DownloadTask;
import com.cyrotec.app.lib.download.listener.FileDownloadListener;
import com.cyrotec.app.lib.update.apiEntity.UpdateMessageEntity;
import com.cyrotec.app.log.trace.Trace;

import rx.subjects.PublishSubject;

class LazyPluginDownloadListener extends FileDownloadListener {
    final AppUpdateManager manager;
    final PublishSubject subject;
    final LazyPlugin plugin;

    LazyPluginDownloadListener(AppUpdateManager manager, PublishSubject subject, LazyPlugin plugin) {
        this.manager = manager;
        this.subject = subject;
        this.plugin = plugin;
    }

    @Override
    public void started(DownloadTask task) {
        AppMethodBeat.i(6257);
        super.started(task);
        manager.downloadStartTime = System.currentTimeMillis();
        AppMethodBeat.o(6257);
    }

    @Override
    public void paused(DownloadTask task, int soFar, int total) {

    }

    @Override
    public void progress(DownloadTask task, int soFar, int total) {
    }

    @Override
    public void completed(DownloadTask task, int soFar, int total) {
        AppMethodBeat.i(6258);
        manager.downloadEndTime = System.currentTimeMillis();
        manager.patchStartTime = manager.downloadEndTime - manager.downloadStartTime;
        // Unlike the APK listener, the size comes from total rather than soFar.
        manager.packageSize = total;
        manager.logTest("后下载插件全量下载完成。。。");
        // A PublishSubject delivers only to observers already subscribed, so the caller must
        // subscribe before the download finishes or this plugin is lost.
        subject.onNext(plugin);
        subject.onCompleted();
        AppMethodBeat.o(6258);
    }

    @Override
    public void error(DownloadTask task, Throwable e, int soFar) {
        AppMethodBeat.i(6259);
        manager.downloadEndTime = System.currentTimeMillis();
        manager.patchStartTime = manager.downloadEndTime - manager.downloadStartTime;
        manager.packageSize = soFar;
        manager.sendUpdateAck(manager.statusFailure, new UpdateMessageEntity(
                manager.downloadFailStatus, manager.patchStartTime, 0));
        Trace.log("lazyPluginUpdate down fail", e.getMessage());
        manager.logTest("后下载全量下载失败。。。");
        // onError ends the stream without emitting the plugin, so nothing downstream sees it.
        subject.onError(e);
        AppMethodBeat.o(6259);

    }
}
