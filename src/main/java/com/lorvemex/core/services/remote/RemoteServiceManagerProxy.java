package com.lorvemex.core.services.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.UnknownServiceException;
import com.lorvemex.core.services.managers.IServiceManager;
import com.lorvemex.core.services.managers.IServiceManagerListener;
import com.lorvemex.core.utilities.StringUtils;

import java.rmi.RemoteException;

/**
 * Provides a proxy for a remote service manager so that interaction with it is completely transparent to the caller.
 */
public class RemoteServiceManagerProxy implements IServiceManager {
	/**
	 * Only field. A null here is kept rather than rejected, so every forwarding method checks it
	 * first and fails with a checked exception instead of a NullPointerException.
	 */
	private IRemoteServiceManager m_remoteManager;

    /*
     * Static factory methods to expose object creation
     * 
     */
    public static IServiceManager getServiceManagerProxy( IRemoteServiceManager remoteManager ) throws RemoteException { return new RemoteServiceManagerProxy(remoteManager); }

    /**
     * Constructs a service manager proxy
     * @param manager
     */
    public RemoteServiceManagerProxy( IRemoteServiceManager manager ) {
    	// The manager is stored as given, even null. The null case shows up only when a method is
    	// called, not when the proxy is built.
    	m_remoteManager = manager;
    }

    /**
     * Returns this manager's unique ID code.
     * @return 
     */
    public String getManagerID() throws ManagerException {
        // Manager-level calls report a null manager and transport failures as ManagerException.
        // The service-level calls below use ServiceException for the same cases.
        if( m_remoteManager == null ) { throw new ManagerException( "RemoteException", "Remote manager is null" ); }
        try { return m_remoteManager.getManagerID(); }
        catch( RemoteException ex ) { throw new ManagerException( ex, "RemoteException", "Remote communications error" ); }
    }
    
    /**
     * Returns this manager's name
     * @return
     */
    public String getManagerName() throws ManagerException {
        if( m_remoteManager == null ) { throw new ManagerException( "RemoteException", "Remote Manager is null" ); }
        try { return m_remoteManager.getManagerName(); }
        catch( RemoteException ex ) { throw new ManagerException( ex, "RemoteException", "Remote communications error" ); }
    }
    
    /**
     * Sets this manager's name
     * @param name
     */
    public void setManagerName( String name ) throws ManagerException {
        if( m_remoteManager == null ) { throw new ManagerException( "RemoteException", "Remote Manager is null" ); }
        try { m_remoteManager.setManagerName( name ); }
        catch( RemoteException ex ) { throw new ManagerException( ex, "RemoteException", "Remote communications error" ); }
    }
    
    /**
     * Adds a listener to the service manager (not applicable on a remote service manager)
     * @param listener
     */
    public void addManagerListener( IServiceManagerListener listener ) throws ManagerException {
    	// Listener callbacks are not carried over this connection. Both add and remove throw an
    	// unchecked exception rather than the declared ManagerException, so callers that catch
    	// only ManagerException will not handle it.
    	throw new UnsupportedOperationException( "Not able to add or remove listeners over a remote connection." );
    }
    
    /**
     * Removes a listener to the service manager (not applicable on a remote service manager)
     * @param listener
     */
    public void removeManagerListener( IServiceManagerListener listener ) throws ManagerException {
    	throw new UnsupportedOperationException( "Not able to add or remove listeners over a remote connection." );
    }

    /**
     * Tests a service on the remote manager
     * 
     * @param serviceID : the service ID to test
     */
    public boolean testService( String serviceID ) throws ManagerException, ServiceException {
        // Service operations report both a null manager and a RemoteException as ServiceException
        // with code "RemoteException". Callers cannot tell the two apart by code alone.
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { return m_remoteManager.testService( serviceID); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }

    /**
     * Adds a service to the remote manager, wrapped in a remote adaptor
     * @param service
     */
    public void addService( IService service ) throws ManagerException, ServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        // The local service is wrapped in an adaptor before it is passed over the remote
        // interface. The remote manager never receives the IService itself.
        try { m_remoteManager.addService( RemoteServiceAdaptor.getServiceAdaptor(service) ); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }        
    }

    /**
     * tries to get the supplied remote manager to create a new remote service of the supplied type, with
     * the given data. Note that the supplied manager name must match the remote manager's name.
     * 
     * @param managerName
     * @param serviceName
     * @param serviceType
     * @param serviceData
     * @return
     */
    public String requestNewService(String managerName, String serviceName, String serviceType, Object serviceData ) throws ManagerException, ServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { 
            String otherManagerName = m_remoteManager.getManagerName();
            // The name is fetched from the remote side on every call, so a rename there is seen at
            // once. On a mismatch no new service is requested.
            if( !StringUtils.compareStrings( managerName, otherManagerName ) ) {
                // This ManagerException is thrown inside the try block, but only RemoteException
                // is caught. It reaches the caller as a ManagerException, not wrapped as a
                // ServiceException.
                throw new ManagerException( "InvalidManagerName", "Requested manager name is:" + managerName + " Found:" + otherManagerName );
            }
            // The manager name is checked here and not sent on. The remote call takes only the
            // service name, type and data.
            return m_remoteManager.requestNewService( serviceName, serviceType, serviceData );
        }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }
    }
    
    /**
     * Creates a new service of the supplied type and ID on this manager
     * @param serviceID
     * @param serviceType
     */
    public void createService(String serviceID, String serviceType ) throws ManagerException, ServiceException, UnknownServiceException {
    	// Creating and removing services are rejected with an unchecked exception. Only
    	// requestNewService can add a service remotely, and only once the manager name matches.
    	throw new UnsupportedOperationException( "Not able to create services over a remote connection." );
    }

    /**
     * Removes a service from this manager
     * @param serviceID
     */
    public void removeService( String serviceID ) throws ManagerException, ServiceException, UnknownServiceException {
    	throw new UnsupportedOperationException( "Not able to remove services over a remote connection." );
    }

    /**
     * starts the service (for services that are initially stopped)
     * @param serviceID
     */
    public void start( String serviceID ) throws ManagerException, ServiceException, UnknownServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteManager.start( serviceID ); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }    
    }

    /**
     * starts the service (for services that are initially stopped) after an optional delay
     * @param serviceID
     * @param delayBeforeStart ms (before start happens)
     */
    public void start( String serviceID, long delayBeforeStart ) throws ManagerException, ServiceException, UnknownServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteManager.start( serviceID, delayBeforeStart ); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }    
    }

    /**
     * stops the service
     * @param serviceID
     */
    public void stop( String serviceID ) throws ManagerException, ServiceException, UnknownServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteManager.stop( serviceID ); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }    
    }

    /**
     * pause the service
     * @param serviceID
     */
    public void pause( String serviceID ) throws ManagerException, ServiceException, UnknownServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteManager.pause( serviceID ); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }    
    }

    /**
     * resume the service
     * @param serviceID
     */
    public void resume( String serviceID ) throws ManagerException, ServiceException, UnknownServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteManager.resume( serviceID ); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }    
    }

    /**
     * wakeup the service
     * @param serviceID
     */
    public void wakeUp( String serviceID ) throws ManagerException, ServiceException, UnknownServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { m_remoteManager.wakeUp(serviceID ); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }    
    }

    /**
     * gets the current service status
     * @param serviceID
     */
    public com.lorvemex.core.services.IService.Status getStatus( String serviceID ) throws ManagerException, ServiceException, UnknownServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { return m_remoteManager.getStatus( serviceID ); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }    
    }

    /**
     * returns an array of the remote manager's service descriptions
     * @return
     */
    public ServiceDescription[] getServiceDescriptions() throws ManagerException, ServiceException {
        if( m_remoteManager == null ) { throw new ServiceException( "RemoteException", "Remote manager is null" ); }
        try { return m_remoteManager.getServiceDescriptions(); }
        catch( RemoteException ex ) { throw new ServiceException( "RemoteException", "Remote communications error", ex ); }    
    }
    
    /**
     * returns only local service descriptions (is not applicable for a remote manager proxy)
     * @return
     */
    public ServiceDescription[] getLocalServiceDescriptions() throws ManagerException, ServiceException {
    	// Unlike the other unsupported operations, this one throws the checked ManagerException.
    	// Callers can handle it through the declared throws clause.
    	throw new ManagerException( "RemoteException", "Can not access local service descriptions of a remote manager.");
    }

    /**
     * stops this manager
     */
    public void stop() throws ManagerException {
        if( m_remoteManager == null ) { throw new ManagerException( "RemoteException", "Remote manager is null" ); }
        // This overload with no arguments stops the manager itself. The start, stop and other
        // methods that take a serviceID act on a single service.
        try { m_remoteManager.stop(); }
        catch( RemoteException ex ) { throw new ManagerException( "RemoteException", "Remote communications error", ex ); }    
    }
}
