/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. There is no speech engine here:
 * told whether the engine came up. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
