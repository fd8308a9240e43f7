/*
 * Device state for an upgrade acknowledgement, namely free storage and network type.
 */
package com.cyrotec.app.lib.update.apiEntity;

public class UpdateDeviceInfoEntity {
    //磁盘空间
    public long storage_space;
    /**
     * 上报当前手机网络连接方式
     */
    public int net_status;
}
