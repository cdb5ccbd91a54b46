package com.lorvemex.core.signOn;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

/**
 * The <code>SignOnManager</code> class is a base implementation of {@link
 * ISignOnManager}. The {@link #attemptSignOn(String,String,boolean,boolean) attemptSignOn}
 * methods delegate to the {@link #validateUserCredentials(String,String,boolean,boolean)
 * validateUserCredentials} methods of the subclass, and {@link #getSignedOnUser()}
 * delegates to {@link #retrieveUser()}.
 *
 * @see #createSignOnManager()
 * @see #retrieveUser()
 * @see #validateUserCredentials(String,String,boolean,boolean)
 */
public abstract class SignOnManager
    implements ISignOnManager
{
    /**
     * Enumeration for the <code>SignOnManager</code> instances that can be created using the
     * utility class
     */
    public enum SignOnManagerType
    {
        /**
         * The default <code>SignOnManager</code> is created
         */
        DEFAULT(PropertyRegistry.getSignOnManager()),
        /**
         * The <code>SignOnManager</code> named by the <code>SignOn.SignOnManagerClassName</code>
         * property is created, by default the simple caching database sign on manager
         */
        SIMPLE(PropertyRegistry.getCoreConfigs().getProperty("SignOn.SignOnManagerClassName", SIMPLE_CACHING_SIGN_ON_MANAGER));

        /**
         * Fixed when the enum class is first initialised, so later changes to the registry
         * properties are not seen by either constant.
         */
        private String managerClassName;
        
        /**
         * Each constant reads its class name from PropertyRegistry once, at enum initialisation.
         */
        private SignOnManagerType(String managerClassName)
        {
            this.managerClassName = managerClassName;
        }
        
        /**
         * Returns the name of the {@link SignOnManager} class associated with the <code>SignOnManagerType</code>
         * @return the name of the {@link SignOnManager} class
         */
        public String getManagerClassName()
        {
            // May be null if the registry holds no value; creation then fails and returns null.
            return managerClassName;
        }
    }
    
    /**
     * Compile-time constant, so the SIMPLE enum constant can use it as its default even though it
     * is declared after the enum.
     */
    public final static String SIMPLE_CACHING_SIGN_ON_MANAGER = "com.lorvemex.mfc.user.SimpleCachingDatabaseSignOnManager";

    /**
     * Static logger shared by all managers; used only when creating a manager fails.
     */
    private static Logger logger = Logger.getLogger(SignOnManager.class.getName());
    
    /**
     *
     * Creates a new {@link ISignOnManager} using the class name returned by {@link
     * PropertyRegistry#getSignOnManager()}. If an
     * <code>ISignOnManager</code> cannot be created, this method returns <code>null</code>.
     *
     * @return an instance of a class implementing <code>ISignOnManager</code>
     */
    public static ISignOnManager createSignOnManager()
    {
        // Uses the class name captured by DEFAULT, not a fresh read of the registry.
        return createSignOnManager(SignOnManagerType.DEFAULT);
    }
    /**
     * Creates a new {@link ISignOnManager} using the class name defined in the {@link SignOnManagerType}
     * If an <code>ISignOnManager</code> cannot be created, this method returns <code>null</code>.
     * @param type the type of sign on manager to create
     * @return an instance of a class implementing <code>ISignOnManager</code>
     */
    public static ISignOnManager createSignOnManager(SignOnManagerType type)
    {
        // Throws NullPointerException if type is null.
        return createSignOnManager(type.getManagerClassName());
    }
    
    /**
     * {@inheritDoc}
     *
     * Delegates to {@link #validateUserCredentials(String,String,boolean,boolean)}.
     *
     * @throws SignOnManagerException if an error occurs validating the credentials
     */
    @Override
    public SignOnResponse attemptSignOn(String userId,
                                        String password,
                                        boolean cardInput,
                                        boolean cardInputAvailable)
        throws SignOnManagerException
    {
        // No work is done here beyond delegation; the subclass decides success, failure or an
        // exception.
        return validateUserCredentials(userId, password, cardInput, cardInputAvailable);
    }
    
    /**
     * {@inheritDoc}
     *
     * Delegates to {@link #validateUserCredentials(String)}.
     */
    @Override
    public SignOnResponse attemptSignOn(String userId)
        throws SignOnManagerException
    {
        return validateUserCredentials(userId);
    }

    /**
     * Called by {@link #attemptSignOn attemptSignOn} to validate a user with the specified
     * {@code userId} and {@code password} and create a response.
     *
     * @param userId
     * @param password
     * @param cardInput
     * @param cardInputAvailable
     * @return a <code>SignOnResponse</code> indicating whether or not the sign on attempt was
     *         successful.
     *
     * @throws SignOnManagerException
     *
     * @see #attemptSignOn(String,String,boolean,boolean) attemptSignOn
     */
    protected abstract SignOnResponse validateUserCredentials(String userId,
                                                              String password,
                                                              boolean cardInput,
                                                              boolean cardInputAvailable)
        throws SignOnManagerException;

    /**
     * Called by {@link #attemptSignOn(String)} to validate a user with the specified
     * {@code userId} and create a response.
     *
     * @param userId
     * @return a <code>SignOnResponse</code> indicating whether or not the sign on attempt was
     *         successful.
     * @throws SignOnManagerException
     */
    protected abstract SignOnResponse validateUserCredentials(String userId)
        throws SignOnManagerException;

    /**
     *
     * {@inheritDoc} 
     *
     * Delegates to {@link #retrieveUser()}.
     *
     * @return the {@link ISignedOnUser}, or <code>null</code>
     */
    @Override
    public ISignedOnUser getSignedOnUser()
    {
        // Whatever retrieveUser returns, including null, is passed straight back.
        return retrieveUser();
    }

    /**
     * Called as a result of a call to {@link #getSignedOnUser()}, requests the {@link
     * ISignedOnUser} that is signed on. If there is no <code>ISignedOnUser</code>
     * this method returns <code>null</code>.
     *
     * @return the signed on {@link ISignedOnUser}, or <code>null</code>
     */
    protected abstract ISignedOnUser retrieveUser();
    
    /**
     * Only the three reflective exceptions are caught; they are logged and turned into a null
     * return. Any other exception, including a ClassCastException when the class does not
     * implement ISignOnManager, reaches the caller.
     */
    private static ISignOnManager createSignOnManager(String className)
    {
        try
        {
            // A new instance is built on every call; nothing is cached.
            return (ISignOnManager) ClassFactory.createInstance(className);
        }
        catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
        {
            logger.log(Logger.LOG_ERROR,
                       "Unexpected exception occurred when creating the sign on manager for class name " + className,
                       e);
        }
        // Reached only after a logged failure.
        return null;
    }
}
