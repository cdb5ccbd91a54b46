package com.lorvemex.core.executor.config;

import com.lorvemex.core.deployment.CorePackageDeploymentContext;
import com.lorvemex.core.deployment.DeploymentExecutionResultHandler;
import com.lorvemex.core.executor.context.IExecutionResultHandler;
import com.lorvemex.core.utilities.PropertyConfigs;
import com.lorvemex.core.utilities.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Default implementation of the IExecutorConfiguration interface.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultExecutorConfiguration", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = DefaultExecutorConfiguration.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class DefaultExecutorConfiguration extends PropertyConfigs implements IExecutorConfiguration
{
    /**
     * Generated Serial ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Entity Name.
     */
    public static final String ENTITY_NAME = "executorConfiguration";

    /**
     * QName of the entity.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
                    "core");

    /**
     * Map that holds the context handler class name and corresponding
     * execution result handler class.
     */
    @XmlTransient
    private Map<String, String> activityExeResultHandlers = new HashMap<String, String>();

    /**
     * Handler instances by context class name, so each handler is created once and then shared by
     * every later lookup.
     */
    @XmlTransient
    private Map<String, IExecutionResultHandler> contextHandlerCache = new HashMap<String, IExecutionResultHandler>();

    /**
     * May hold placeholders, which are resolved each time it is read.
     */
    private String workingDirectory = null;

    /**
     * Constructor.
     */
    public DefaultExecutorConfiguration()
    {
        // Contribute to the default Executor Config
        getSourceConfigIds().add("ExecutorConfig");
    }

    @Override
    public String getConfigID()
    {
        // Must match the id used by SimpleExecutor when it reads the executor configuration.
        return "ExecutorConfig";
    }

    /**
     * Returns the execution result handler for the given runtime context class.
     * 
     * @param runtimeContextClass
     *            - class of the runtime context.
     * @return the context handler, or null if none is found.
     */
    @Override
    public IExecutionResultHandler getRuntimeContextHandler(Class<?> runtimeContextClass)
    {
        // The cache is a plain HashMap with no locking, so concurrent first lookups may each
        // create a handler.
        IExecutionResultHandler handlerInstance = contextHandlerCache.get(runtimeContextClass.getName());
        // Load the handler lazily
        if (handlerInstance == null)
        {
            String handlerClassName = activityExeResultHandlers.get(runtimeContextClass.getName());
            // Configured mappings take precedence over the built in defaults below.
            if (handlerClassName == null)
            {
                // Any subclass of CorePackageDeploymentContext gets the deployment handler, but
                // the BPEL default matches the class name exactly.
                if (CorePackageDeploymentContext.class.isAssignableFrom(runtimeContextClass))
                {
                    // Create default deployment handler.
                    handlerInstance = new DeploymentExecutionResultHandler();
                }
                else if (runtimeContextClass.getName().equals("com.lorvemex.bpel.rt.context.ActivityInstructionContext"))
                {
                    // Create default BPEL runtime context handler.
                    handlerClassName = "com.lorvemex.bpel.rt.context.BPELRuntimeContextHandler";
                    // Loaded by name so this package needs no compile time dependency on the BPEL
                    // classes; null is returned if they are absent.
                    handlerInstance = loadHandler(handlerClassName);
                }
            }
            else
            {
                // Instantiate the handler for the given handler class name
                handlerInstance = loadHandler(handlerClassName);
            }
        }
        // Update the cache
        if (handlerInstance != null)
        {
            // Only found handlers are cached, so a context with no handler is looked up again on
            // every call.
            contextHandlerCache.put(runtimeContextClass.getName(), handlerInstance);
        }
        return handlerInstance;
    }

    /**
     * Adds a mapping from a context class name to a handler class name.
     * 
     * @param contextClass
     * @param handlerClass
     */
    public void addContextHandlerMapping(String contextClass, String handlerClass)
    {
        // A second mapping for the same context class replaces the first.
        activityExeResultHandlers.put(contextClass, handlerClass);
    }

    /**
     * Returns the qualified name for this entity.
     * 
     * @return Returns the entityQName.
     */
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

    /**
     * Returns the workingDirectory.
     * 
     * @return Returns the workingDirectory with placeholders filled with property values.
     */
    public String getWorkingDirectory()
    {
        // Returns whatever the resolver gives for a null directory when none has been set.
        return StringUtils.resolvePlaceholders(workingDirectory, getSourceConfigIds());
    }

    /**
     * Set the workingDirectory.
     * 
     * @param workingDirectory
     *            The workingDirectory to set.
     */
    public void setWorkingDirectory(String workingDirectory)
    {
        this.workingDirectory = workingDirectory;
    }

    /**
     * The mappings are written to XML as repeated executionContextHandler elements, built fresh
     * from the map on each call.
     */
    @XmlElement(name = ContextHandlerMapping.ENTITY_NAME, type = ContextHandlerMapping.class)
    protected ContextHandlerMapping[] getContextHandlerMappings()
    {
        return ContextHandlerMapping.getAsArray(activityExeResultHandlers);
    }

    protected void setContextHandlerMappings(ContextHandlerMapping[] set)
    {
        // Adds to the existing mappings rather than replacing them; a null array throws
        // NullPointerException.
        for (ContextHandlerMapping mapping : set)
        {
            addContextHandlerMapping(mapping.getContextClass(), mapping.getHandlerClass());
        }
    }

    /**
     * Returns the handler to process activity execution result.
     * 
     * @param handlerClassName
     *            - class name of the handler to be instantiated.
     * @return handler to process execution result.
     */
    private IExecutionResultHandler loadHandler(String handlerClassName)
    {
        try
        {
            // Needs a public no argument constructor on the handler class.
            Class<?> clazz = Class.forName(handlerClassName);
            Object instanze = clazz.newInstance();
            // A class that is not an IExecutionResultHandler yields null rather than an exception.
            if (!(instanze instanceof IExecutionResultHandler))
            {
                return null;
            }
            return (IExecutionResultHandler) instanze;
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // Load failures leave the caller with no handler, the same as having no mapping.
        return null;
    }
}
