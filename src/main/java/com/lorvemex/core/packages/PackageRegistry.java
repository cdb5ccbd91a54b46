package com.lorvemex.core.packages;

import com.lorvemex.core.utilities.Logger;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Maintains a registry of product packages.
 *
 */
public class PackageRegistry extends UnicastRemoteObject implements IPackageRegistry, Serializable
    {
    //tag::attributes[]
    private static final long serialVersionUID = 1L;

    /**
     * The logger is static and takes no part in this remote object's serialized state.
     */
    private static Logger log = Logger.getLogger( PackageRegistry.class.getName() );

    /**
     * Keyed by the package key, so lookups depend on IPackageKey's equals and hashCode. The map is
     * synchronized because RMI may call it from several threads at once.
     */
    private Map<IPackageKey, IPackage> packages = Collections.synchronizedMap( new HashMap<IPackageKey, IPackage>() );
    //end::attributes[]

    /**
     * Creates a new instance of PackageRegistry.
     *
     * @throws RemoteException If there is a problem with the remote object
     */
    //tag::constructor[]
    public PackageRegistry
        (
        )
        throws RemoteException
        {
        // Exports this object over RMI on an anonymous port, which is why a RemoteException can be
        // thrown.
        super();
        }
    //end::constructor[]

    /**
     * {@inheritDoc}
     */
    //tag::getPackage[]
    @Override
    public IPackage getPackage
        (
        IPackageKey    packageKey
        )
        {
        return packages.get( packageKey );
        }
    //end::getPackage[]

    /**
     * {@inheritDoc}
     */
    //tag::getPackageIterator[]
    @Override
    public Iterator<IPackage> getPackageIterator
        (
        )
        {
        // Iterates a copy of the map values, which RMI can send to a remote caller.
        return new PackageIterator( packages.values().toArray( new IPackage[0] ) );
        }
    //end::getPackageIterator[]

    /**
     * {@inheritDoc}
     */
    //tag::registerPackage[]
    @Override
    public void registerPackage
        (
        IPackage    pack
        )
        {
        // A package whose key is already registered replaces the earlier one.
        packages.put( pack.getKey(), pack );
        }
    //end::registerPackage[]

    /**
     * {@inheritDoc}
     */
    //tag::unregisterPackage[]
    @Override
    public void unregisterPackage
        (
        IPackage    pack
        )
        {
        // Matching is by key only, so any package with the same key is removed; an unknown key
        // does nothing.
        packages.remove( pack.getKey() );
        }
    //end::unregisterPackage[]

    /**
     * A serializable iterator over an array of packages; it cannot remove a package.
     */
    private static class PackageIterator implements Iterator<IPackage>, Serializable
        {
        private static final long serialVersionUID = 1L;

        private final IPackage[] packs;

        private int next = 0;

        PackageIterator
            (
            IPackage[]    packs
            )
            {
            this.packs = packs;
            }

        @Override
        public boolean hasNext
            (
            )
            {
            return next < packs.length;
            }

        @Override
        public IPackage next
            (
            )
            {
            if ( next >= packs.length )
                {
                throw new NoSuchElementException();
                }
            return packs[next++];
            }
        }
    }
