package com.lorvemex.core.fileTransfer;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON reply listing the versions held in a release artifact folder.
 */
public class VersionListResponse {

    /**
     * Versions are kept in the order added, duplicates included. The getter returns this same
     * list, not a copy.
     */
    private final List<String> versions = new ArrayList<>();

    public void addVersion(String version) {
        versions.add(version);
    }

    public List<String> getVersions() {
        return versions;
    }
}
