package com.lorvemex.core.packages;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * @see IPackage
 * Provides an interface whereby client code (most notably funcitonal services) can access
 * package data loaded in the application server
 * 
 *
 */
public interface IPackageRegistry extends java.rmi.Remote {
    
    /**
     * The name of this interface in the application server JNDI
     */
    public static final String JNDI_NAME = "com.lorvemex.core.PackageRegistry";
    
    /**
     * @return Iterator over all loaded packages, using a simple iterator
     * to reduce the chance of the caller updating the package registry
     * @throws RemoteException 
     */
    public Iterator<IPackage> getPackageIterator() throws java.rmi.RemoteException;
    
    /**
     * Register a new package into the server registry
     * @param packageToRegister
     * @throws RemoteException 
     */
    public void registerPackage(IPackage packageToRegister) throws java.rmi.RemoteException;
    
    /**
     * Unregister a package from the server registry
     * @param packageToUnregister
     * @throws RemoteException 
     */
    public void unregisterPackage(IPackage packageToUnregister) throws java.rmi.RemoteException;
    
    /**
     * Return the package with the given key
     * @param packageKey
     * @return Package with the given key or null of there isn't one
     * @throws RemoteException 
     */
    public IPackage getPackage(IPackageKey packageKey) throws java.rmi.RemoteException;
    
}
