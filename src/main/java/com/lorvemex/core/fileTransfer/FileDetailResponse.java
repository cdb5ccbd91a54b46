package com.lorvemex.core.fileTransfer;

/**
 * JSON reply naming a release artifact file and the url it is downloaded from.
 */
public class FileDetailResponse {

    /**
     * Both fields start null and are returned exactly as set, without checks.
     */
    private String name;

    private String downloadUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
