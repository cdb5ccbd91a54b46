package com.lorvemex.core.data.importer;

import com.lorvemex.core.data.importer.listeners.IImportProcessorListener;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.mfc.role.IRoleKey;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface IImportProcessor {

    /**
     * The implementation processes and imports the file input stream and reports progress to the import listeners (if listener reporting is enabled).
     * @return result of the import
     */
    IImportResult process(InputStream is, String fileName, boolean ignoreRestrictions, boolean reportProgress, boolean skipAudit) throws DataImportException;

    void setTemporaryDir(File temporaryDir);

    String getProcessorType();

    /**
     * Number of entities saved per batch.
     */
    void setBatchSize(int size);

    int getBatchSize();

    /**
     * When true, entities are inserted without checking whether they already exist.
     */
    void setInitialLoad(boolean initialLoad);

    boolean getInitialLoad();

    void setServerQName(QName serverQName);

    QName getServerQName();

    void setTransformParameters(Map<String, Object> transformParameters);

    Map<String, Object> getTransformParameters();

    void addListener(IImportProcessorListener listener);

    void removeListener(IImportProcessorListener listener);

    List<IImportProcessorListener> getListeners();
    
    public void setUser(ISignedOnUser user);
    
    void setRoleKey(IRoleKey roleKey);
}
