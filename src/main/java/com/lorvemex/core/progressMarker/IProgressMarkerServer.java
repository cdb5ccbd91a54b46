package com.lorvemex.core.progressMarker;

import com.lorvemex.core.servers.IServer;

/**
 * An interface for the interacting with the ProgressMarkers stored on the database
 */
public interface IProgressMarkerServer extends IServer<IProgressMarkerKey, IProgressMarker> {
    /**
     * Filter name used when listing markers by name.
     */
    public static final String FILTER_NAME = "Name";
}
