package com.lorvemex.core.licenceHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static initialisation loads a native library and records the outcome in the three public finals,
 * so class loading never throws; callers check initialised before constructing an instance.
 */
public class LicenceManagerHelper {

    /** The list of known library names, in the order they are tried */
    private static final String[] LIBRARY_NAMES = new String[]
                        {
                            "LicenceGenerator_x64_d", // x64 debug
                            "LicenceGenerator_x64",   // x64 release
                            "LicenceGenerator_x86_d", // x86 debug
                            "LicenceGenerator_x86",   // x86 release
                            "LicenceManager_x64_d",   // x64 debug
                            "LicenceManager_x64" ,    // x64 release
                            "LicenceManager_x86_d",   // x86 debug
                            "LicenceManager_x86"      // x86 release
                        };

    /** The regex expression used to check for "missing library" exceptions */
    private static final String MISSING_LIBRARY_REGEX = "no Licence(Generator|Manager)_x(64|86)(_d)? in java.library.path.*";

    /** Whether initialisation completed successfully */
    public static final boolean initialised;

    /** The message providing details about initialisation errors */
    public static final String errorMessage;

    /** The exception that caused an error (if any) */
    public static final Throwable exception;

    /**
     * Tri-state: null means the reflective logger lookup has not been tried yet, true or false
     * records its result so the lookup runs at most once.
     */
    private static Boolean loggerInitialised = null;
    private static Object logger;
    private static Method logMethod;

    /**
     * Level values passed straight to the reflected log(int, String, Throwable) method.
     */
    private static final int LOG_ERROR   = 1000;
    private static final int LOG_WARNING = 800;
    private static final int LOG_INFO    = 600;

    /** The required version prefix of the licence library */
    static final String REQUIRED_VERSION_PREFIX  = "2.";

    /**
     * Every exception from initialise is caught here, so a missing or wrong library leaves
     * initialised false rather than failing class loading; errorMessage and exception stay null on
     * success.
     */
    static
    {
        boolean _initialised = false;
        String _errorMessage = null;
        Throwable _exception = null;

        try
        {
            initialise();
            _initialised = true;
            _errorMessage = null;
            _exception = null;
        }
        catch(Exception ex)
        {
            _initialised = false;
            _errorMessage = ex.getMessage();
            _exception = ex;
        }
        finally
        {
            // Assigned in finally so each blank final is set exactly once on every path, as the
            // compiler requires.
            initialised  = _initialised;
            errorMessage = _errorMessage;
            exception    = _exception;
        }
    }


    /**
     * Loads the licence library and checks its version
     */
    private static void initialise() throws Exception
    {
        // Stays false unless a loaded library reports a version with the required prefix; only
        // then does the method return without throwing.
        boolean initCompleted = false;

        /////////////////////////////////////////////////////////////////////////////
        // Attempt to add the lorvemex application home to the java.library.path
        // Will not work in standalone deployments
        /////////////////////////////////////////////////////////////////////////////
        String applicationHome = getApplicationHome();

        if(applicationHome == null || applicationHome.length() == 0)
        {
            logMessage("Application home has not been set, and therefore not added to the library path", LOG_INFO);
        }
        else
        {
            //append the lorvemex licence directory to the library path
            String javaLibraryPath = System.getProperty("java.library.path");
            // Appends the licence directory under the application home, e.g. "/opt/app" gives
            // ":/opt/app/licence" on Unix; the existing path entries are kept and searched first.
            javaLibraryPath += File.pathSeparator + applicationHome + File.separator + "licence";
            System.setProperty("java.library.path", javaLibraryPath);
        }


        ////////////////////////////////////////////////////////////////////////////
        // Attempt to load one of the libraries
        ////////////////////////////////////////////////////////////////////////////
        List<Throwable> exceptionStack = new ArrayList<Throwable>();

        // Names are tried in declared order and the first one whose version is compatible wins;
        // each failure is kept so the cause can be chosen afterwards.
        for(String name : LIBRARY_NAMES)
        {
            try
            {
                // Throws UnsatisfiedLinkError when the library is not found; that is caught below
                // as a Throwable like any other failure.
                System.loadLibrary(name);

                logMessage("Resolved licence manager library using name: " + name, LOG_INFO);

                //////////////////////////////////////////////////////////////
                // Verify the library version is compatible with this JAR
                //////////////////////////////////////////////////////////////
                String version = getVersion();
                logMessage("Licence Manager Version: " + version, LOG_INFO);

                // A loaded library with an incompatible version returns without throwing, so the
                // static block still marks initialisation as successful.
                if(!version.startsWith(REQUIRED_VERSION_PREFIX))
                {
                    //version is wrong
                    logMessage("Incompatible Licence Manager Version. Actual Version: " + version + ", Compatible Versions: " + REQUIRED_VERSION_PREFIX, LOG_ERROR);
                    return;
                }
                else
                {
                    //version is ok
                    initCompleted = true;
                    break;
                }
            }
            catch(Throwable ex)
            {
                // Throwable is caught so that link errors, not just exceptions, move the loop on
                // to the next name.
                exceptionStack.add(ex);
            }
        }

        if(!initCompleted)
        {
            Throwable possibleCause = null;
            boolean hadException = false;

            // The last failure that is not a plain "missing library" error becomes the cause; if
            // every name was simply absent, the cause stays null.
            for(Throwable ex : exceptionStack)
            {
                // The per-name exceptions are only logged when the verifier has been run with
                // "verbose".
                if(LicenceManagerHelperVerifier.enabled)
                {
                    if(!hadException)
                    {
                        logMessage("--------------------------------------------------------------", LOG_ERROR);
                        logMessage("                Licence Manager Exceptions", LOG_ERROR);
                        logMessage("--------------------------------------------------------------", LOG_ERROR);
                        hadException = true;
                    }

                    logMessage("", LOG_ERROR, ex);
                    logMessage("--------------------------------------------------------------", LOG_ERROR);
                }

                //////////////////////////////////////////////////////////////////
                // Default behaviour is to have no cause,
                // but if the error is something other than a "is missing"
                // then report that as a cause.
                //
                // If all libraries were missing, then we should report that
                // we were unable to find the library.
                //////////////////////////////////////////////////////////////////
                if(ex instanceof UnsatisfiedLinkError)
                {
                    String message = ex.getMessage();

                    // A matching message means the library is just absent under that name, which
                    // is expected for all but one of the names.
                    if(Pattern.matches(MISSING_LIBRARY_REGEX, message))
                    {
                        //do nothing, this just means the library was not present!
                    }
                    else
                    {
                        //this is a different error, and therefore should be reported as a cause
                        possibleCause = ex;
                    }
                }
                else
                {
                    //as the exception is not a missing library, then report as a cause
                    possibleCause = ex;
                }
            }


            String errorMessage;

            // With no cause, the message reports "find" (nothing present); with a cause, it
            // reports "load" (something present but it failed).
            if(possibleCause == null)
            {
                errorMessage = "Failed to find LicenceManager library (java.library.path=" + System.getProperty("java.library.path") + ")";
            }
            else
            {
                errorMessage = "Failed to load LicenceManager library (java.library.path=" + System.getProperty("java.library.path") + ")";
            }

            logMessage("--------------------------------------------------------------", LOG_ERROR);
            logMessage("--------------------------------------------------------------", LOG_ERROR);
            logMessage("--------------------------------------------------------------", LOG_ERROR);
            logMessage("--------------------------------------------------------------", LOG_ERROR);
            logMessage("--------------------------------------------------------------", LOG_ERROR);
            logMessage(errorMessage, LOG_ERROR, possibleCause);
            logMessage("--------------------------------------------------------------", LOG_ERROR);
            logMessage("--------------------------------------------------------------", LOG_ERROR);
            logMessage("--------------------------------------------------------------", LOG_ERROR);
            logMessage("--------------------------------------------------------------", LOG_ERROR);
            logMessage("--------------------------------------------------------------", LOG_ERROR);

            // A null cause is allowed here and gives an exception with no cause.
            throw new Exception(errorMessage, possibleCause);
        }
    }


    /**
     * Gets the application home, from the lorvemex property registry
     * @return the value of the lorvemex home, or null if it could not be obtained
     */
    private static String getApplicationHome()
    {
        Class<?> propertyRegistryClass;
        Method applicationHomeMethod;

        try
        {
            //get the property registry class
            propertyRegistryClass = Class.forName("com.lorvemex.core.utilities.PropertyRegistry");

            // Class.forName never returns null, so this branch and the null method check below
            // never run; failures arrive as exceptions.
            if (propertyRegistryClass == null)
            {
                logMessage("Failed to load the property registry, lorvemex home has not been added to the library path!", LOG_ERROR);
                return null;
            }
            else
            {
                //get the property registry method for getting the application home
                applicationHomeMethod = propertyRegistryClass.getDeclaredMethod("getApplicationHome");

                if(applicationHomeMethod == null)
                {
                    logMessage("Failed to load the property registry method, lorvemex home has not been added to the library path!", LOG_ERROR);
                    return null;
                }
                else
                {
                    //invoke the "getApplicationHome" method, and return the result
                    return (String)applicationHomeMethod.invoke(null);
                }
            }
        }
        catch(ClassNotFoundException ex)
        {
            //class not found, so assume standalone usage (no lorvemex classes present)
            logMessage("Lorvemex Platform classes unavailable, using standalone setup", LOG_ERROR);
            // Returning null means the library path is left unchanged and the loader relies on the
            // existing java.library.path.
            return null;
        }
        catch(Throwable ex)
        {
            logMessage("LicenceManager failed to get application home", LOG_ERROR, ex);
            return null;
        }
    }



    private static void logMessage(String message, int level)
    {
        logMessage(message, level, null);
    }



    /**
     * Logs through the platform logger by reflection when available, otherwise falls back to
     * stderr; a failed invoke also falls back, so logging itself never throws.
     */
    private static void logMessage(String message, int level, Throwable throwable)
    {
        //check to see if we have already attempted to initialise the logger
        if (loggerInitialised == null)
        {
            // attempt to get hold of the lorvemex logger
            try
            {
                //get the logger class
                Class<?> loggerClass = Class.forName("com.lorvemex.core.utilities.Logger");

                //get the "getLogger" method
                Method getLoggerMethod = loggerClass.getDeclaredMethod("getLogger", String.class);

                //get a logger instance
                logger = getLoggerMethod.invoke(null, "com.lorvemex.licenceHelper.LicenceManagerHelper");

                //initialise the log method
                logMethod = logger.getClass().getDeclaredMethod("log", int.class, String.class, Throwable.class);
                loggerInitialised = true;

            }
            catch (Throwable ex)
            {
                //failed to initialise the logger
                System.err.println("LicenceManagerHelper: Failed to acquire lorvemex logger");
                // A failed lookup is never retried, so every later message goes to stderr.
                loggerInitialised = false;
            }
        }

        if (loggerInitialised)
        {
            //logger is ok
            try
            {
                logMethod.invoke(logger, level, message, throwable);
            }
            catch (Throwable ex)
            {
                System.err.println("LicenceManagerHelper: " + message);
                if(throwable != null)
                {
                    throwable.printStackTrace();
                }
            }
        }
        else
        {
            //logger is not ok
            System.err.println("LicenceManagerHelper: " + message);
            if (throwable != null)
            {
                throwable.printStackTrace();
            }
        }

    }


    /**
     * Gets the version of the licence libraries
     * @return the version string
     */
    public native static String getVersion();

    /**
     * Gets the serial number for this machine
     * @return the serial number
     */
    public native String getSerialNumber();


    /**
     * Loads a class using the given licence data
     * @throws NotAuthorisedException
     */
    public native void loadClass(ClassLoader classLoader, String className, byte[] licenceBytes, byte[] licence) throws NotAuthorisedException;

    /**
     * Updates licences
     * @throws  NotAuthorisedException
     */
    public native void updateLicence(Class<?> clazz, byte[] licenceBytes) throws NotAuthorisedException;


    public LicenceManagerHelper()
    {
        // Instances can only exist after a successful load, so the native instance methods never
        // run without their library.
        if(!initialised)
        {
            throw new UnsupportedOperationException("Cannot instantiate the licence manager helper as initialisation did not complete");
        }
    }
}
