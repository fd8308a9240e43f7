package com.cyrotec.app.plugin.common.fragment;

import com.tencent.matrix.trace.core.AppMethodBeat;

class PhotoAlbumFragment$2 implements Runnable {
   final /* synthetic */ PhotoAlbumFragment fragment;

   PhotoAlbumFragment$2(PhotoAlbumFragment photoAlbumFragment) {
      this.fragment = photoAlbumFragment;
   }

   @Override
   public void run() {
      AppMethodBeat.i(867);
      // Visibility is checked again when the retry runs, so a fragment hidden during the 100 ms
      // delay stops retrying.
      if(this.fragment.getUserVisibleHint()) {
         PhotoAlbumFragment.callPlayVideoIfVisible(this.fragment);
      }

      AppMethodBeat.o(867);
   }
}
