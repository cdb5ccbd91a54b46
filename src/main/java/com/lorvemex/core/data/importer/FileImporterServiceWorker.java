package com.lorvemex.core.data.importer;

import com.lorvemex.core.services.IServiceWorker;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Imports every file in the configured directory, choosing a processor from each file's extension.
 */
public class FileImporterServiceWorker implements IServiceWorker {

    private static Logger log = Logger.getLogger(FileImporterServiceWorker.class.getName());

    /**
     * The empty default resolves to the process working directory.
     */
    private String directory = "";

    /**
     * Does work, returns true if more work to do
     */
    @Override
    public boolean doWork() throws ServiceException {
        boolean moreToDo = false;
        // listFiles can return null if the path is not a directory, in which case there is nothing to do.
        File[] files = listFiles();
        if (files == null) {
            return moreToDo;
        }
        for (File file : files) {
            String fileExtension = FileUtils.getFileExtension(file.getName());
            // An unknown extension that is not a class name gives a null processor; that file is
            // logged and skipped so the rest still run.
            IImportProcessor processor = ImportProcessorFactory.getInstance().getImportProcessor(fileExtension);
            if (processor == null) {
                log.log(Logger.LOG_ERROR, "No import processor for file - " + file.getPath(), null);
                continue;
            }
            try (InputStream is = new FileInputStream(file)) {
                processor.process(is, file.getName(), false, false, false);
            } catch (IOException | DataImportException e) {
                // A failed file is logged and the rest still run; files are not moved or deleted,
                // so they are imported again on every call.
                log.log(Logger.LOG_ERROR, "Failed to import file - " + file.getPath(), e);
            }
        }
        // Always false: one pass handles the whole directory.
        return moreToDo;
    }

    @Override
    public String getCurrentActivity() {
        return null;
    }

    @Override
    public void pausing() throws ServiceException {
    }

    @Override
    public void resuming() throws ServiceException {
    }

    @Override
    public void shutdown() throws ServiceException {
    }

    @Override
    public void startup() throws ServiceException {
    }

    private File[] listFiles() {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.listFiles();
    }

}
