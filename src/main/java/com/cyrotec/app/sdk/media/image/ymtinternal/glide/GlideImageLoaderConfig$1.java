package com.cyrotec.app.sdk.media.image.ymtinternal.glide;
