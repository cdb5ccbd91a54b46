package com.lorvemex.core.config;

import com.lorvemex.core.packages.IPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents deployment of a e3 package
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deployment", namespace = "http://www.lorvemex.com/core", propOrder = { "name", "description", "useLoadThread", "scope",
        "deploymentOverride", "deploymentHandlers" })
@XmlRootElement(name = "deployment", namespace = "http://www.lorvemex.com/core")
public class DeploymentConfig extends PropertyMap implements IDeploymentConfig
{
    private static final long serialVersionUID = 2L;

    private String name;
    private String description;
    private boolean useLoadThread = false;
    private DeploymentScope scope = DeploymentScope.LOCAL;
    // Excluded from XML binding; both package fields are filled only through setPackages.
    @XmlTransient
    // we use a transient here as we set it manually
    protected List<IPackage> allPackages;
    @XmlTransient
    // we use a transient here as we set it manually
    protected IPackage definingPackage;


    /**
     * The name of the deployment
     * 
     * @return the name
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Set the name of the deployment
     * 
     * @param name the name to set
     */
   
    public void setName(String name)
    {
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IDeploymentConfig#getDescription()
     */
    @Override
    public String getDescription()
    {
        return description;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IDeploymentConfig#setDescription(java.lang.String)
     */
    @Override
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Is this deployment run on its own thread
     * 
     * @return the useLoadThread
     */
    @Override
    public boolean isUseLoadThread()
    {
        return useLoadThread;
    }

    /**
     * Set if this deployment is run on it's own thread
     * 
     * @param useLoadThread the useLoadThread to set
     */
    @Override
    public void setUseLoadThread(boolean useLoadThread)
    {
        this.useLoadThread = useLoadThread;
    }

    /**
     * The scope of the deployment
     * 
     * @return the scope
     */
    @Override
    public DeploymentScope getScope()
    {
        return scope;
    }

    /**
     * Set the scope of the deployment
     * 
     * @param scope the scope to set
     */
    @Override
    public void setScope(DeploymentScope scope)
    {
        this.scope = scope;
    }

    // Not annotated, so with field access it binds to a "deploymentOverride" element, matching the
    // propOrder entry.
    private List<String> deploymentOverride;

    @XmlElement(name = "deploymentHandler", namespace = "http://www.lorvemex.com/core", type = DeploymentHandlerConfig.class)
    private List<IDeploymentHandlerConfig> deploymentHandlers = new ArrayList<IDeploymentHandlerConfig>();

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IDeploymentConfig#setPackages(com.lorvemex.core.packages.IPackage, java.util.List)
     */
    @Override
    public void setPackages(IPackage definingPackage, List<IPackage> allPackages)
    {
        this.definingPackage = definingPackage;
        this.allPackages = allPackages;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IDeploymentConfig#getAllPackages()
     */
    @Override
    public List<IPackage> getAllPackages()
    {
        // Created lazily when setPackages was never called, so callers always get a list; the same
        // instance is kept so later additions persist.
        if (allPackages == null)
        {
            allPackages = new ArrayList<IPackage>();
        }
        return allPackages;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IDeploymentConfig#getDefiningPackage ()
     */
    @Override
    public IPackage getDefiningPackage()
    {
        return definingPackage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IDeploymentConfig#getDeploymentOverrides()
     */
    @Override
    public List<String> getDeploymentOverrides()
    {
        // Lazily created so callers never see null; the returned list is the live field, so
        // additions through it are kept.
        if (deploymentOverride == null)
        {
            deploymentOverride = new ArrayList<String>();
        }
        return deploymentOverride;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IDeploymentConfig#getDeploymentHandlers()
     */
    @Override
    public List<IDeploymentHandlerConfig> getDeploymentHandlers()
    {
        return deploymentHandlers;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IDeploymentConfig#getHandlerConfig(java.lang.String)
     */
    @Override
    public IDeploymentHandlerConfig getHandlerConfig(String handlerName)
    {
        // Throws a NullPointerException if any handler has a null name; returns null when no
        // handler matches.
        for (IDeploymentHandlerConfig config : deploymentHandlers)
        {
            if (config.getName().equals(handlerName))
            {
                return config;
            }
        }
        return null;
    }

    /**
     * Get the next handler that should be executed
     * 
     * @param handlerName
     * @return
     */
    @Override
    public IDeploymentHandlerConfig getNextHandler(String handlerName)
    {
        if (deploymentHandlers.size() == 0)
        {
            // no more handlers
            return null;
        }
        // A null name asks for the first handler, so iteration starts with getNextHandler(null)
        // and ends when null comes back.
        if (handlerName == null)
        {
            // null indicates first handler
            return (deploymentHandlers.get(0));
        }
        // now we need to find the position of the current handler
        for (int i = 0; i < deploymentHandlers.size(); i++)
        {
            // Matches the first handler with this name, so with duplicate names the later ones are
            // never reached by name.
            if (deploymentHandlers.get(i).getName().equals(handlerName))
            {
                if (i < (deploymentHandlers.size() - 1))
                {
                    // now return the next one
                    return (deploymentHandlers.get(i + 1));
                }
                else
                {
                    // no further handlers
                    return null;
                }
            }
        }
        // we have had an odd request, what to do?
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IDeploymentConfig#getNextHandler(com.lorvemex.core.config.IDeploymentHandlerConfig)
     */
    @Override
    public IDeploymentHandlerConfig getNextHandler(IDeploymentHandlerConfig baseHandlerConfig)
    {
        if (deploymentHandlers.size() == 0)
        {
            // no more handlers
            return null;
        }
        if (baseHandlerConfig == null)
        {
            // null indicates first handler
            return (deploymentHandlers.get(0));
        }
        // now we need to find the position of the current handler
        int baseIndex = deploymentHandlers.indexOf(baseHandlerConfig);
        // A handler not in the list gives -1, which passes this test and returns the first
        // handler, unlike the name-based variant which returns null.
        if (baseIndex < (deploymentHandlers.size() - 1))
        {
            // now return the next one
            return (deploymentHandlers.get(baseIndex + 1));
        }
        // no further handlers
        return null;
    }

    /**
     * Sort the deployment handlers
     */
    @Override
    public void sort()
    {
        // Orders by execution order only; the sort is stable, so handlers with equal order keep
        // their configured order.
        Collections.sort(this.deploymentHandlers);
    }

}
