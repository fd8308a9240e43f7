package com.cyrotec.app.plugin.common.fragment;

import android.graphics.Bitmap;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;

/**
 * Action1 run when the origin image load completes. It forwards the emitted value, cast to Bitmap,
 * to onOriginImageLoaded.
 */
final /* synthetic */ class PhotoAlbumFragment$$Lambda$1 implements Action1 {
    private final PhotoAlbumFragment fragment;

    private PhotoAlbumFragment$$Lambda$1(PhotoAlbumFragment photoAlbumFragment) {
        this.fragment = photoAlbumFragment;
    }

    public static Action1 create(PhotoAlbumFragment photoAlbumFragment) {
        AppMethodBeat.i(865);
        PhotoAlbumFragment$$Lambda$1 photoAlbumFragment$$Lambda$1 = new PhotoAlbumFragment$$Lambda$1(photoAlbumFragment);
        AppMethodBeat.o(865);
        return photoAlbumFragment$$Lambda$1;
    }

    @Override
    public void call(Object obj) {
        AppMethodBeat.i(864);
        // ThreadMonitor is notified before the action runs, tagged with this class path and "rx".
        ThreadMonitor.preRunAction("com/cyrotec/app/plugin/common/fragment/PhotoAlbumFragment$$Lambda$1", "rx");
        PhotoAlbumFragment.onOriginImageLoaded(this.fragment, (Bitmap) obj);
        AppMethodBeat.o(864);
    }
}
