/*
 * Builds file repository helpers by reflection: the class name comes from the REPOSITORY_HELPER
 * string property of an account credentials record, and the class is created through its
 * constructor taking IAccountCredentials. The no-argument getHelper loads the EXTERNAL_FILE_REPO
 * credentials inside a data access session, builds a helper from them and caches it in the single
 * shared instance, which later calls return. The one-argument getHelper builds a new helper on
 * every call and turns lookup and reflection failures into FileRepositoryException.
 */
package com.lorvemex.core.communications;

import com.lorvemex.commonUI.file.repository.FileRepositoryException;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.core.utilities.IStringPropertyValue;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.mfc.accountCredentials.AccountCredentials;
import com.lorvemex.mfc.accountCredentials.AccountCredentialsKey;
import com.lorvemex.mfc.accountCredentials.IAccountCredentials;
import com.lorvemex.mfc.accountCredentials.IAccountCredentialsServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * The class is a singleton factory for instantiation of the file repository helpers.
 * 
 */
public class FileRepositoryHelperFactory {

    /**
     * Created eagerly when the class loads, so getInstance needs no checks.
     */
    private static final FileRepositoryHelperFactory INSTANCE = new FileRepositoryHelperFactory();

    private static final Logger logger = Logger.getLogger(FileRepositoryHelperFactory.class);

    private static final String REPOSITORY_HELPER_PROPERTY_KEY = "REPOSITORY_HELPER";

    private static final String DEFAULT_CREDENTIALS_ID = "EXTERNAL_FILE_REPO";

    /**
     * Stays null until a default helper is built; if building fails it remains null and the next
     * call tries again.
     */
    private IFileRepositoryHelper defaultHelper;

    // singleton
    private FileRepositoryHelperFactory() {
    }

    public static FileRepositoryHelperFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Get default helper. Reads proper account credentials to identify the class name to instantiate for the helper
     * 
     * @return default helper instance
     * @throws FileRepositoryException for errors
     */
    public IFileRepositoryHelper getHelper() throws FileRepositoryException {
        if (defaultHelper == null) {
            try {
                IAccountCredentials credentials = getAccountCredentials(DEFAULT_CREDENTIALS_ID);
                defaultHelper = getHelper(credentials);
            }
            catch (DatabaseException | UnknownServerException e) {
                // Only credential loading failures are converted here; a FileRepositoryException
                // from getHelper(credentials) passes through unchanged.
                throw new FileRepositoryException("Helper class instantiation failed");
            }
        }
        return defaultHelper;
    }

    /**
     * Get helper for given credentials. Reads proper account credentials to identify the class name to instantiate for
     * the helper
     * 
     * @return helper instance for the given credentials
     * @throws FileRepositoryException for errors
     */
    public IFileRepositoryHelper getHelper(IAccountCredentials credentials)
        throws FileRepositoryException {

        IPropertyValue propertyValue = credentials.getPropertyValue(REPOSITORY_HELPER_PROPERTY_KEY);
        // instanceof is also false for a null value, so a missing property and a non-string
        // property both end up here.
        if (!(propertyValue instanceof IStringPropertyValue)) {
            logger.log(Logger.LOG_ERROR,
                "file repository helper cound not be instantiated as REPOSITORY_HELPER property is not valid/found in the credentials");
            throw new FileRepositoryException("File repostiory helper property not found");
        }

        String className = ((IStringPropertyValue)propertyValue).getValue();
        if (StringUtils.isEmpty(className)) {
            logger.log(Logger.LOG_ERROR, "File repository help class name is empty");
            throw new FileRepositoryException("File repostiory helper class name not found");
        }
        try {
            // The one-argument Class.forName resolves through the loader that defined this class.
            Class< ? > clazz = Class.forName(className);
            // Only a public constructor taking exactly IAccountCredentials is found; a helper
            // class without one fails with NoSuchMethodException.
            Constructor< ? > ctor = clazz.getConstructor(IAccountCredentials.class);
            return (IFileRepositoryHelper)ctor.newInstance(credentials);
        }
        catch (IllegalArgumentException | ClassNotFoundException | NoSuchMethodException | InvocationTargetException
            | IllegalAccessException | InstantiationException e) {
            // An InvocationTargetException here wraps the exception thrown by the helper's own
            // constructor, and it is kept as the cause.
            logger.log(Logger.LOG_ERROR, "Failed to instantiate the file repository helper for the class name:"
                + className, e);
            throw new FileRepositoryException("File repository helper class intantiation failed", e);
        }
    }

    private IAccountCredentials getAccountCredentials(String credentialsId)
        throws DatabaseException, UnknownServerException {

        // The session stays open only while the load runs and is closed by try-with-resources
        // whether or not the load succeeds.
        try (IDataAccessSession sess = DataAccessContext.getSession();) {
            IAccountCredentialsServer server = (IAccountCredentialsServer)EntityServerProxy.getServer(AccountCredentials.ENTITY_QNAME);
            // Looks up the record by the credentials id with a null second key part, under a read
            // lock.
            return server.load(new AccountCredentialsKey(
                credentialsId, null), LockType.READ_LOCK);
        }
    }
}
