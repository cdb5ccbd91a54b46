/*
 * Builds import processors from a type string and runs imports from the command line.
 * getImportProcessor maps five fixed type names to built-in processors and otherwise instantiates
 * the string as a class name; getTransformingImportProcessor does the same for three types, trying
 * a (String, ITransform) constructor before a (String, InputStream) one.
 * executeImportFromCommandLine parses flags, picks a data context directory, sets up
 * configuration, JNDI and a class loader for dynamic entities, then hands each file to importFile
 * with a new processor per file and ends the JVM with status 0 or 1.
 */
package com.lorvemex.core.data.importer;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.data.importer.processors.DBCSVImportProcessor;
import com.lorvemex.core.data.importer.processors.DBFlatFileImportProcessor;
import com.lorvemex.core.data.importer.processors.DBJSONImportProcessor;
import com.lorvemex.core.data.importer.processors.DBRawImportProcessor;
import com.lorvemex.core.data.importer.processors.DBXMLImportProcessor;
import com.lorvemex.core.data.importer.processors.WorkingFileTransformingImportProcessor;
import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.entities.dynamic.factories.DynamicEntityClassFactory;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PackageDeployerUtil;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;

public class ImportProcessorFactory implements IImportProcessorFactory {

    private static Logger logger = Logger.getLogger(ImportProcessorFactory.class.getName());

    /**
     * Returns a new factory each time; it holds no state, so instances are interchangeable.
     */
    public static IImportProcessorFactory getInstance() {
        return new ImportProcessorFactory();
    }

    @Override
    public IImportProcessor getImportProcessor(String processorType) {

        IImportProcessor processor = null;
        // Matching is case-sensitive, so "xml" is not matched here and falls through to the
        // class-name lookup, which then fails and yields null.
        if (processorType.equals("XML")) {
            processor = new DBXMLImportProcessor();
        } else if (processorType.equals("ZIP")) {
            processor = new ZipImportProcessor();
        } else if (processorType.equals("RAW")) {
            processor = new DBRawImportProcessor();
        } else if (processorType.equals("JSON")) {
            processor = new DBJSONImportProcessor();
        } else if (processorType.equals("CSV")) {
            processor = new DBCSVImportProcessor();
        } else {

            // check if a properly configured processor
            try {
                // The name must be fully qualified with a public no-argument constructor; the
                // three caught failures are logged and null is returned, while a class that is not
                // an IImportProcessor fails the cast with an uncaught ClassCastException.
                Class<?> clazz = Class.forName(processorType);
                processor = (IImportProcessor)clazz.newInstance();
            } catch (ClassNotFoundException e) {
                logger.log(Logger.LOG_ERROR, "Processor class not found: " + processorType, e);
            } catch (InstantiationException e) {
                logger.log(Logger.LOG_ERROR, "Instantiation Exception: " + processorType, e);
            } catch (IllegalAccessException e) {
                logger.log(Logger.LOG_ERROR, "IllegalAccess Exception: " + processorType, e);
            }
        }

        return processor;
    }

    @Override
    public IImportProcessor getTransformingImportProcessor(String processorType, String transformFilename,
            InputStream transform) {
        return getTransformingImportProcessor(processorType, new TransformFromStream(transformFilename, transform));
    }

    @Override
    public IImportProcessor getTransformingImportProcessor(String processorType, ITransform transform) {

        IImportProcessor processor = null;
        // The accepted types differ from the plain method: "FLAT" is recognised here, while "RAW",
        // "JSON" and "CSV" go to the class-name lookup.
        if (processorType.equals("XML")) {
            processor = new WorkingFileTransformingImportProcessor(transform);
        } else if (processorType.equals("ZIP")) {
            processor = new ZipImportProcessor(transform);
        } else if (processorType.equals("FLAT")) {
            processor = new DBFlatFileImportProcessor(transform);
        } else {

            // check if a properly configured processor
            try {
                Class<?> clazz = Class.forName(processorType);
                Constructor<?> constructor = null;
                try {
                    // A missing constructor is swallowed so the fallback below runs; the
                    // transform's system id is passed as the filename argument.
                    constructor = clazz.getConstructor(new Class<?>[] {String.class, ITransform.class});
                    processor = (IImportProcessor)constructor.newInstance(transform.getSystemId(), transform);
                } catch (NoSuchMethodException e) {
                    // ignore
                }
                // Still null only when the first lookup found no such constructor.
                if (constructor == null) {
                    // If this constructor is missing too, the NoSuchMethodException reaches the
                    // outer catch and null is returned.
                    constructor = clazz.getConstructor(new Class<?>[] {String.class, InputStream.class});
                    processor = (IImportProcessor)constructor.newInstance(transform.getSystemId(),
                        transform.getInputStream());
                }
            } catch (Exception e) {
                logger.log(Logger.LOG_ERROR, "Exception while creating processor: " + processorType, e);
            }
        }

        return processor;
    }

    public static void executeImportFromCommandLine(String[] args, Class<? extends IImportProcessor> importProcessorClass) {
        // With no arguments the usage text is printed and the JVM exits with status 1.
        if (args.length == 0) {
            System.out.println("\nUsage: java ..." + importProcessorClass.getName()
                + " <directory | filename> [IGNORE] [INITIAL] [<context>]\n");
            System.out.println("where IGNORE will ignore import restrictions");
            System.out.println("and INITIAL will insert without checking if the entity is already present\n");
            System.out.println("and <context> must be the name of a data sub-directory (e.g. Lorvemex Pos)\n");
            System.exit(1);
        }

        // Ends with a separator so context names can be appended directly.
        String dataDir = PropertyRegistry.getApplicationHome() + File.separatorChar + FileEntityPersister.DATA_DIR
            + File.separatorChar;

        String filename = args[0];
        String context = null;
        boolean ignore = false;
        boolean initialLoad = false;
        // IGNORE and INITIAL match in any case and order; any other argument is taken as the
        // context and must come last, so "items.xml INITIAL ctx" sets initialLoad and context
        // "ctx", while "items.xml ctx IGNORE" exits with status 1.
        for (int i = 1; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("IGNORE")) {
                ignore = true;
            } else if (args[i].equalsIgnoreCase("INITIAL")) {
                initialLoad = true;
            } else {
                context = args[i];
                if (i != args.length - 1) {
                    System.out.println("\nContext must be the last argument\n");
                    System.exit(1);
                }
            }
        }
        // A context naming no existing sub-directory is cleared so the defaults below are tried
        // instead.
        if (context != null) {
            File file = new File(dataDir + context);
            if (!file.isDirectory()) {
                // if the context is not a valid directory then clear the context
                context = null;
            }
        }
        // Three fixed data sub-directories are tried in this order and the first that exists
        // becomes the context.
        if (context == null) {
            // see if data for Web Maintenance has been deployed
            File file = new File(dataDir + "Lorvemex Web Maintenance");
            if (file.isDirectory()) {
                context = "Lorvemex Web Maintenance";
            }
        }
        if (context == null) {
            // see if data for Web Retail Processing has been deployed  
            File file = new File(dataDir + "Lorvemex Web Retail Processing");
            if (file.isDirectory()) {
                context = "Lorvemex Web Retail Processing";
            }
        }
        if (context == null) {
            // see if data for Lorvemex Pos has been deployed
            File file = new File(dataDir + "Lorvemex Pos");
            if (file.isDirectory()) {
                context = "Lorvemex Pos";
            }
        }
        
        boolean importSuccessful = true;

        try {

            if (context == null) {
                System.out.println("\nSuitable context not found\n");
                System.exit(1);
            }

            System.out.println("\nUsing entity mappings from " + dataDir + context + File.separator
                + "EntityMapping" + "\n");

            // The data home must point at the chosen context before JNDI, the class loader and
            // package registration are set up below.
            PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", dataDir + context);
            InMemoryJNDIInitialiser.init();
            ApplicationClassLoader appClassLoader = new ApplicationClassLoader(
                DynamicEntityClassFactory.getDefaultOutputFolder(true), Thread.currentThread().getContextClassLoader());
            // Made the thread's context loader before package registration, which is given the
            // same loader.
            Thread.currentThread().setContextClassLoader(appClassLoader);
            PackageDeployerUtil.registerPackagesAndLinkDynamicEntities(false, false, appClassLoader, null);

            // check if the filename given is a directory

            File file = new File(filename);

            if (file.isDirectory()) {

                // import each file in the directory

                for (File file2 : file.listFiles()) {
                    // Because of the short-circuit, once a file reports failure the remaining
                    // files are not imported at all.
                    importSuccessful = importSuccessful && importFile(file2, ignore, initialLoad, importProcessorClass);
                }

            } else {

                // just import a single file

                importSuccessful = importFile(file, ignore, initialLoad, importProcessorClass);

            }

        } catch (Exception e) {
            // The message of the exception and of each nested cause are printed, one per line.
            importSuccessful = false;
            System.out.println("\nError importing: " + e.getMessage() + "\n");
            Throwable t = e.getCause();
            while (t != null) {
                System.out.println(t.getMessage());
                t = t.getCause();
            }
        } finally {
            // Exits with 0 only when every file imported reported success.
            if (importSuccessful) {
                System.exit(0);
            } else {
                System.exit(1);
            }
        }

        if (importSuccessful) {
            System.exit(0);
        } else {
            System.exit(1);
        }

    }

    /**
     * Creates a new processor per file through its public no-argument constructor, passes the
     * canonical path as the file name and IGNORE as ignoreRestrictions, and lets any exception
     * propagate to the caller's catch.
     */
    private static boolean importFile(File file, boolean ignore, boolean initialLoad,
            Class<? extends IImportProcessor> importProcessorClass) throws Exception {
        System.out.println("\nImporting from " + file.getCanonicalPath() + " ...");
        InputStream in = new FileInputStream(file.getCanonicalPath());
        IImportProcessor processor = importProcessorClass.getConstructor().newInstance();
        processor.setInitialLoad(initialLoad);
        long start = System.currentTimeMillis();
        IImportResult result = processor.process(in, file.getCanonicalPath(), ignore, true, false);
        long finish = System.currentTimeMillis();
        // Elapsed time is the wall-clock difference around process, so a start of 1000 and finish
        // of 1250 prints 250 ms.
        System.out.println("\n" + result.getAffectedCount() + " entities imported in " + (finish - start) + " ms\n");
        return result.isSuccess();
    }

}
