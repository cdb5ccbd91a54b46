/*
 * Presents an IRemoteService through the local IService interface, so callers can use a remote
 * service as if it were local. Each method except isOnlineService first checks that a remote
 * reference is held and then forwards the call. Any RemoteException is rethrown as a
 * ServiceException with the original as its cause, so callers handle one checked exception type.
 * Activity data arrives as a two-column string array and is rebuilt into a sorted map on this
 * side. Because the class extends UnicastRemoteObject, constructing an instance exports it and can
 * itself throw RemoteException.
 */
package com.lorvemex.core.services.remote;

import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.TreeMap;

/**
 * Being a UnicastRemoteObject, this proxy can itself be handed across an RMI connection as a
 * remote object rather than copied by value.
 */
public class RemoteServiceProxy extends UnicastRemoteObject implements IService {
	static final long serialVersionUID = -1L;
    /**
     * Set only by the one-argument constructor; after the protected no-argument constructor it
     * stays null, and every forwarding method then throws ServiceException rather than failing
     * with a NullPointerException.
     */
    private IRemoteService m_remoteService = null;

    /*
     * Static factory methods to expose object creation
     * 
     */
    public static IService getServiceProxy( IRemoteService remoteService ) throws RemoteException { return new RemoteServiceProxy(remoteService); }
    
    /*
     * Default Constructor
     */
    protected RemoteServiceProxy() throws RemoteException {}

    /**
     * Constructs a remote service proxy
     * @param serviceAdaptor
     */
    protected RemoteServiceProxy( IRemoteService serviceAdaptor ) throws RemoteException {
        // The adaptor is stored without a null check, so a null argument is accepted here and only
        // reported on the first forwarded call.
        m_remoteService = serviceAdaptor;
    }

    /**
     * returns a map of current activity keys/values indicating a service's current activity
     */
    public Map<String,String> getCurrentActivity() throws ServiceException {
        // This guard runs before the try block, so the missing-reference case yields a
        // ServiceException with no cause attached, unlike the communications-error case below.
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { 
        	// TreeMap keeps keys in sorted order, and a repeated key keeps only the last value,
        	// e.g. rows {"b","2"},{"a","1"},{"a","3"} produce {a=3, b=2}.
        	Map<String,String> currentActivity = new TreeMap<String,String>();
        	// Each row must hold the key at index 0 and the value at index 1; a row with fewer
        	// than two entries throws ArrayIndexOutOfBoundsException, which the RemoteException
        	// handler does not catch.
        	String[][] activities = m_remoteService.getCurrentActivity();
        	for (String[] activity : activities)
        		currentActivity.put(activity[0], activity[1]);
        	// The map is built fresh on this side for each call, so changing it has no effect on
        	// the remote service.
        	return currentActivity;
        }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }
    
    /**
     * Returns this service's type (must be unique for each service type)
     * @return
     */
    public String getType() throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        // Only RemoteException is translated; the type string is returned exactly as the remote
        // side supplies it.
        try { return m_remoteService.getType(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }

    /**
     * Sets a new service type (must be unique for each service type)
     * @param newType
     */
    public void setType( String newType ) throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        // The new type is sent unchanged; any uniqueness rule on types is left to the remote
        // service to enforce.
        try { m_remoteService.setType(newType); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }        
    }
    
    /**
     * Returns a unique service ID
     * @return
     */
    public String getServiceID() throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { return m_remoteService.getServiceID(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }

    /** 
     * returns the last reported status of the service
     * @return the last reported service status
     */
    public Status getStatus() throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { return m_remoteService.getStatus(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }

    /**
     * Pauses the service's operation
     */
    public void pause() throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteService.pause(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }

    /**
     * Resumes the service's operation
     */
    public void resume() throws ServiceException  {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteService.resume(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }

    /**
     * starts the service
     */
    public void start() throws ServiceException  {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteService.start(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }

    /**
     * starts the service after the specified delay
     * @param delayBeforeStart delay before start (in ms)
     */
    public void start(long delayBeforeStart) throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        // The delay is passed through unchanged, in milliseconds per the method comment, with no
        // check for negative values on this side.
        try { m_remoteService.start(delayBeforeStart); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }        
    }
    
    /**
     * start the service automatically
     */
    public void autoStart() throws ServiceException  {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        // Whether and when the service actually starts is decided by the remote service; this call
        // only forwards the request.
        try { m_remoteService.autoStart(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }
    
    /**
     * Stops the service's operation
     */
    public void stop() throws ServiceException  {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteService.stop(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }

    /**
     * Wakes up the service's operation
     */
    public void wakeUp() throws ServiceException  {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteService.wakeUp(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }

    /**
     * Forwards to the remote service each time; nothing is cached, so every call makes a remote
     * round trip.
     */
    public String getName() throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { return m_remoteService.getName(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }        
    }

	public void setName(String newName) throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteService.setName(newName); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
	}

	/**
	 * Returns the logger name held by the remote service, not one configured on this side.
	 */
	public String getLoggerName() throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { return m_remoteService.getLoggerName(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
	}

	/**
	 * The value is forwarded unchanged to the remote service's setLoggerName.
	 */
	public void setLoggerName(String logFilename) throws ServiceException {
        if( m_remoteService == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteService.setLoggerName(logFilename); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
	}

	/**
	 * Answered locally without contacting the remote service, so it returns false even when no
	 * remote reference is held.
	 */
	public boolean isOnlineService() throws ServiceException {
		return false;
	}
	
}
