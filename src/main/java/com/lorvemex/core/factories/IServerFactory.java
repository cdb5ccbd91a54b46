package com.lorvemex.core.factories;

import com.lorvemex.core.servers.IServer;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Server factory provides access to the configured storage points for
 * lorvemex entities.
 */
public interface IServerFactory extends IFactory {
    
    /**
     * This method returns the server with the given name.
     * 
     * @param serverKey
     *            The server identifier
     * @return a IServer
     * @throws UnknownServerException
     *             If the requested server is unknown.
     */
    public IServer getServerByName(final String serverKey,
                                   final String entityQName) throws UnknownServerException;
    
    /**
     * This method returns the server with the given name.
     * 
     * @param serverName
     *            The server identifier
     * @return a IServer
     * @throws UnknownServerException
     *             If the requested server is unknown.
     */
    public IServer getServerByName(final QName serverName)
        throws UnknownServerException;
    
    /**
     * This method returns an iterator over the set of snapshotServerQNames
     * known to the ServerFactory.
     * 
     * @return the iterator of snapshotServerQNames.
     */
    public Iterator<QName> getServerQNames();
    
    /**
     * This method returns an iterator over the set of mapped server QNames
     * known to the server factory. This can be used for the output of clones etc.
     * 
     * @return The iterator of mapped server QNames.
     */
    public Iterator<QName> getMappedServerQNames();
    
    /**
     * This method returns an iterator over the set of served entity QNames
     * known to the server factory.
     * 
     * @return The iterator of served entity QNames.
     */
    public Iterator<QName> getServedEntityQNames();
    
    /**
     * This method returns an iterator over the set of purgeable server Qnames known to the server factory. These servers 
     * are deemed to be purgeable.
     * @return
     */
    public Iterator<QName> getPurgeableServerQNames();
    
    /**
     * This method returns an iterator of the set of exportable server Qnames known to the server factory. These servers 
     * are deemed to be exportable.
     * @return
     */
    public Iterator<QName> getExportableServerQNames();
    
    /**
     * This method returns an iterator of the set of importable server Qnames known to the server factory. These servers 
     * are deemed to be importable.
     * @return
     */
    public Iterator<QName> getImportableServerQNames();
    
    /**
     * This method returns an iterator over the set of target server Qnames from the site configuration according to the input type. If the TargetType is full 
     * then all targeted servers are retrieved. Otherwise only the regional and/or location target server names are retrieved depending on the input value
     * @param targetType
     * @return
     */
    public Iterator<QName> getTargetableServerQNames(TargetedServerType targetType);
    
    /**
     * This method returns the list of server Qnames for the given entity type.
     * @param entityType
     * @return
     * @throws UnknownServerException
     */
    public List<QName> getServerQName(final String entityType) throws UnknownServerException;

    /**
     * Get the list servers that serve the given entity.
     * 
     * @param entityType the type of the entity.
     * @return list of qualified server names.
     */
    public Iterator<QName> getServedEntityQNames(final QName entityType);
}
