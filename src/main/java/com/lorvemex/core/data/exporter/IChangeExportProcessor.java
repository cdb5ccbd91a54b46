package com.lorvemex.core.data.exporter;

import javax.xml.namespace.QName;

/**
 * Adds an overload that picks records by change type instead of by dates and criteria.
 */
public interface IChangeExportProcessor extends IExportProcessor {

    /**
     * Overloaded process method aimed at incremental export. Called by the incremental export job.
     *
     * @param exportDirectory The name of the directory to export to. The last "/" or "\" should be omitted. The export dates will be appended to the filename.
     * @param exportType The qualifier on the export. This is an arbitrary field that can be used as part of an export criteria to keep multiple exports distinct. Use &quot;default&quot; if the export is to have no distinguishing qualifier.
     * @param entityQName The qualified name of the entity to be exported.
     * @param changeType The change type of the entity to be exported.
     * @param maxEntities The maximum number of records per export file.
     */
    int process(String exportDirectory, String exportType, QName entityQName, String changeType, int maxEntities) throws DataExportException;
}
