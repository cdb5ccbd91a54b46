package com.lorvemex.core.data.exporter;

import com.lorvemex.core.data.exporter.listeners.IProgressListener;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Callers usually get an implementation from IExportProcessorFactory by type name; the processor
 * type string also sets the output file extension.
 */
public interface IExportProcessor {

    /**
     * The default implementation of this method exports in chunks. The
     * following paragraph describes standard library types and should be
     * changed if a new library type is added.
     *
     * The following paragraphs describe the function of
     * {@code removeLastUpdated} when the list that the {@code process} method
     * receives is the standard library {@code cursorBTreeList}. The process
     * adds a new filter to any incoming filter called the &quot;export
     * criteria&quot;. The export criteria will filter for all records: between
     * the passed dates OR after the last export date; and for records that
     * match the {@code exportType}. A post export trigger updates the
     * &quot;last export &quot; date. If the {@code removeLastUpdated} is true,
     * the effect is that one of the {@code process} method calls on one day
     * will pick up all the record created on that day; and on the next day (and
     * the one after, and the one after that etc) no records will be picked up
     * until one of the dates is changed.
     *
     * If the {@code removeLastUpdated} is false, each day the process will
     * pick up all records modified or created that day.
     *
     * @param exportDirectory The name of the directory to export to. The last
     * "/" or "\\" should be omitted. The export dates will be appended to the
     * filename.
     * @param exportType The qualifier on the export. This is an arbitrary field
     * that can be used as part of an export criteria to keep multiple exports
     * distinct. Use &quot;default&quot; if the export is to have no
     * distinguishing qualifier.
     * @param entityQName The qualified name of the entity to be exported.
     * @param startDate - not used by the processes build. Exists to respond to
     * any installation specific export criteria (other than last export date)
     * which it should be possible to filter on (eg last export date of the
     * other system).
     * @param endDate - not used by the processes build. Exists to respond to
     * any installation specific export criteria (other than last export date)
     * which it should be possible to filter on (eg last export date of the
     * other system).
     * @param criteria The threshold on the export - the filter that the list
     * will be called with. See the list servers for available filter fields.
     * @param maxEntities The maximum number of records per export file.
     * @param removeLastUpdated if {@code True}, once this export response has
     * been performed, the &quot;last updated&quot; parameter in the system
     * parameters will be reset to {@code null}. Only pass this parameter if the
     * export criteria used by the list will be larger than the export criteria
     * used for the job.
     * @return the number of entities exported during the process
     */
    int process(String exportDirectory, String exportType, QName entityQName, Date startDate, Date endDate, IListCriteria criteria, int maxEntities, boolean removeLastUpdated) throws DataExportException;

    /**
     * Get processor type
     */
    String getProcessorType();

    /**
     * Accessor for common basket of listeners
     */
    public List<IProgressListener> getListeners();

    /**
     * Overrides the default export source.
     * @param exportSource the source of the entities to export
     */
    public void setExportSource(IExportSource exportSource);

    /**
     * The number of iterations before a listener update - i.e. when to update listeners.
     * Note - this won't stop the export if one of the listeners calls for a stop.
     * @param iterations the number of iterations between listener updates
     */
    public void setIterationsForListenerUpdate(int iterations);

    /**
     * The maximum size of a single file that is output to the filesystem. A null value means that there is no maximum.
     * @param maxFileSizeInMb the maximum size in megabytes, or null
     */
    public void setMaxFileSizeMb(Integer maxFileSizeInMb);

    /**
     * Returns the maximum size per export file measured in bytes
     * @return the maximum size in bytes
     */
    public long getMaxFileSizeMb();
}
