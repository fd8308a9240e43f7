/*
 * Holds the URL and size of the package named in an upgrade acknowledgement, both set by the
 * constructor.
 */
package com.cyrotec.app.lib.update.apiEntity;

public class UpdatePackageInfoEntity {
    //(要更新的)文件地址
    public String file_url;
    //文件大小
    public long file_size;

    public UpdatePackageInfoEntity(String fileUrl, long fileSize) {
        this.file_url = fileUrl;
        this.file_size = fileSize;
    }
}
