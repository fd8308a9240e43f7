/*
 * Fetches the signature needed for a video upload by posting UploaderTokenRequest through RxAPI.
 * The response is mapped to its signature string, or to null when it is missing or reports an
 * error status. The request runs on the io scheduler and the result arrives on the main thread.
 * One shared instance is held by an enum.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal.api;

import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.mass.YMTSupportApp;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 获取视频上传签名
 */
public class SignatureManager {
    private SignatureManager() {
    }

    /**
     * The enum constant is built once, so every call returns the same manager.
     */
    public static SignatureManager getInstance() {
        return SignatureManagerEnum.INSTANCE.getSignatureManager();
    }


    public Observable<String> getSignature() {
        return RxAPI.fetch(new UploaderApi.UploaderTokenRequest(), YMTSupportApp.getApp().getRequestTag())
                .map(input -> {
                    if (input == null || input.isStatusError()) {
                        return null;
                    }

                    return input.signature;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public enum SignatureManagerEnum {
        INSTANCE;

        private SignatureManager mSignatureManager;

        SignatureManagerEnum() {
            mSignatureManager = new SignatureManager();
        }

        public SignatureManager getSignatureManager() {
            return mSignatureManager;
        }
    }
}
