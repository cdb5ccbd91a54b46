/*
 * Answers each server-factory query by asking every factory in its own ServerFactoryRegistry, in
 * the order that registry's getFactories returns them. Name lookups return the first server found
 * and throw UnknownServerException when there is none. The no-argument listing methods and
 * getTargetableServerQNames gather every factory's names into a new collection and return its
 * iterator. An exception from a single factory is caught and ignored, so the remaining factories
 * are still asked. getRegistry hands out the registry through which factories are added.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.XMLNamespaces;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A server factory manager is a base class that manages a collection of server factories
 */
public abstract class BaseServerFactoryManager implements IServerFactory, IServerFactoryManager
{
    /**
     * Used only to report an exportable server name that more than one factory returns.
     */
    private static Logger logger = Logger.getLogger(BaseServerFactoryManager.class.getName());

    /**
     * The registry used to keep factories in an ordered list
     */
    private ServerFactoryRegistry factoryRegistry = null;

    protected BaseServerFactoryManager()
    {
        super();
        // Each manager builds its own registry, so factories registered with one manager are not
        // seen by another.
        this.factoryRegistry = new ServerFactoryRegistry();
    }

    @Override
    public IServer getServerByName(QName entityName) throws UnknownServerException
    {
        // The name is remapped before the loop, so every factory is asked for the remapped name,
        // not the caller's.
        entityName = XMLNamespaces.getRemappedServerName(entityName);

        IServer server = null;
        for (IServerFactory factory : factoryRegistry.getFactories())
        {
            try
            {
                // The first factory in registry order that returns a server wins; a factory that
                // throws is skipped like one that returns null.
                if ((server = factory.getServerByName(entityName)) != null)
                {
                    break;
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        if (server == null)
        {
            // Reached when no factory had the server or every one threw; the message shows the
            // remapped name.
            throw new UnknownServerException("Failed to find server for " + entityName);
        }

        return server;
    }

    public IServer getServerByName(String entityName, String entityNamespace) throws UnknownServerException
    {
        // QName takes the namespace first, so the arguments are swapped relative to this method's
        // parameters.
        return getServerByName(new QName(entityNamespace, entityName));
    }

    @Override
    public Iterator<QName> getServerQNames()
    {
        // Names from every factory are appended in registry order, and duplicates across factories
        // are kept.
        List<QName> names = new ArrayList<QName>();
        for (IServerFactory factory : factoryRegistry.getFactories())
        {
            try
            {
                Iterator<QName> factoryServerNames = factory.getServerQNames();
                // A null iterator counts as no names; if a factory throws partway through, the
                // names it already yielded stay in the list.
                if (factoryServerNames != null)
                {
                    while (factoryServerNames.hasNext())
                    {
                        names.add((factoryServerNames.next()));
                    }
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return names.iterator();
    }

    @Override
    public Iterator<QName> getMappedServerQNames()
    {
        List<QName> names = new ArrayList<QName>();
        for (IServerFactory factory : factoryRegistry.getFactories())
        {
            try
            {
                Iterator<QName> factoryServerNames = factory.getMappedServerQNames();
                if (factoryServerNames != null)
                {
                    while (factoryServerNames.hasNext())
                    {
                        names.add((factoryServerNames.next()));
                    }
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return names.iterator();
    }

    @Override
    public Iterator<QName> getServedEntityQNames()
    {
        List<QName> names = new ArrayList<QName>();
        for (IServerFactory factory : factoryRegistry.getFactories())
        {
            try
            {
                Iterator<QName> servedEntityNames = factory.getServedEntityQNames();
                if (servedEntityNames != null)
                {
                    while (servedEntityNames.hasNext())
                    {
                        names.add((servedEntityNames.next()));
                    }
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return names.iterator();
    }

    @Override
    public Iterator<QName> getPurgeableServerQNames()
    {
        List<QName> names = new ArrayList<QName>();
        for (IServerFactory factory : factoryRegistry.getFactories())
        {
            try
            {
                Iterator<QName> servers = factory.getPurgeableServerQNames();
                if (servers != null)
                {
                    while (servers.hasNext())
                    {
                        names.add(servers.next());
                    }
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return names.iterator();
    }

    @Override
    public Iterator<QName> getExportableServerQNames()
    {
        // A set, unlike the other listings, drops repeated names, and its iteration order does not
        // follow registry order.
        HashSet<QName> names = new HashSet<QName>();
        for (IServerFactory factory : factoryRegistry.getFactories())
        {
            try
            {
                Iterator<QName> servers = factory.getExportableServerQNames();
                if (servers != null)
                {
                    while (servers.hasNext())
                    {
                        QName qName = servers.next();
                        // add returns false when the name is already present, which is logged at
                        // debug level and otherwise ignored.
                        if (!names.add(qName))
                        {
                            logger.log(Logger.LOG_DEBUG, qName + " is registered more than once.");
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return names.iterator();
    }

    @Override
    public Iterator<QName> getImportableServerQNames()
    {
        List<QName> names = new ArrayList<QName>();
        for (IServerFactory factory : factoryRegistry.getFactories())
        {
            try
            {
                Iterator<QName> servers = factory.getImportableServerQNames();

                if (servers != null)
                {
                    while (servers.hasNext())
                    {
                        names.add(servers.next());
                    }
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return names.iterator();
    }

    public Iterator<QName> getServedEntityQNames(QName serverQName)
    {
        return null;
    }

    @Override
    public Iterator<QName> getTargetableServerQNames(TargetedServerType type)
    {
        List<QName> names = new ArrayList<QName>();
        for (IServerFactory factory : factoryRegistry.getFactories())
        {
            try
            {
                Iterator<QName> servers = factory.getTargetableServerQNames(type);
                if (servers != null)
                {
                    while (servers.hasNext())
                    {
                        names.add(servers.next());
                    }
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return names.iterator();
    }

    @Override
    public List<QName> getServerQName(String serverClassName) throws UnknownServerException
    {

        // The class may be defined in multiple factories
        List<QName> serverNames = new ArrayList<QName>();

        for (IServerFactory factory : factoryRegistry.getFactories())
        {
            try
            {
                // A factory that returns null makes addAll throw NullPointerException, which lands
                // in this catch; catching Throwable also swallows errors raised by a factory.
                serverNames.addAll(factory.getServerQName(serverClassName));
            }
            catch (Throwable e)
            {
                // NOOP
            }
        }

        // An empty list, whether no factory knew the class or all of them failed, becomes an
        // exception instead of an empty result.
        if (serverNames.isEmpty())
        {
            throw new UnknownServerException("Server with class name '" + serverClassName + "' is not defined");
        }
        else
        {
            return serverNames;
        }
    }

    /**
     * Returns the registry holding the server factories.
     *
     * @return the factory registry
     */
    public IServerFactoryRegistry getRegistry()
    {
        // The registry object itself is returned, so factories registered through it take part in
        // this manager's later lookups.
        return factoryRegistry;
    }
}
