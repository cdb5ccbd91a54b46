package com.lorvemex.core.data.importer;

import java.util.List;
import java.util.Map;

public interface IImportResult {

    boolean isSuccess();

    /**
     * Number of entities written by the import.
     */
    int getAffectedCount();

    int getBatchCount();

    /**
     * One entry per entity that was rejected, with its reason.
     */
    List<EntityRejectReason> getEntityRejectedReasons();

    /** Retrieve a map of entity name to total accepted records */
    Map<String, Integer> getAcceptedRecordsCount();

    int getAcceptedRecordsTotal();

    /** Retrieve a map of entity name to total rejected records */
    Map<String, Integer> getRejectedRecordsCount();

    int getRejectedRecordsTotal();

    /** Retrieve a map of entity name to total deleted records */
    Map<String, Integer> getDeletedRecordsCount();

    int getDeletedRecordsTotal();

    /** Retrieve a map of entity name to total skipped records */
    Map<String, Integer> getSkippedRecordsCount();

    int getSkippedRecordsTotal();

    /** Retrieve a summarised string of the import processing results */
    String getImportDetails();

    /** Retrieve a string of the import processing results including entity rejection reasons */
    String getFullImportDetails();

}
