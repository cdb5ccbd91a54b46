package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IEntityKey;

import java.util.Date;

/**
 * An interface holding export parameters
 *
 * @param <T> the key type of the target scope
 */
public interface IExportCriteria<T extends IEntityKey>{
    
    /**
     * @return the type of the export to be carried out
     */
    ExportType getExportType();

    /**
     * @param exportType the type of the export to be carried out
     */
    void setExportType(ExportType exportType);

    /**
     * @return the earliestUpdate the earliest allowable update time
     */
    Date getEarliestUpdate();

    /**
     * @param earliestUpdate the earliest allowable update time to set
     */
    void setEarliestUpdate(Date earliestUpdate);

    /**
     * @return the latestUpdate
     */
    Date getLatestUpdate();

    /**
     * @param latestUpdate the latest allowable update time to set
     */
    void setLatestUpdate(Date latestUpdate);
    
    /**
     * @return the key for the target scope for the export
     */
    T getTargetScope();
    
    /**
     * @param targetScope the key for the target scope of the export
     */
    void setTargetScope(T targetScope);
}
