package com.lorvemex.core.jmx.factories;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.JMXMBeanServerAdaptor;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.management.MBeanServer;

/**
 * Creates default mbean servers based on the property registry
 * for the given domain.
 * 
 */
public class JMXMBeanServerFactory implements IJMXMBeanServerFactory
{
    /**
     * These type names are compared to the domain's "Type" property ignoring case, so "websphere
     * 6" also selects the WebSphere path.
     */
    public static final String SERVER_WEBLOGIC_8_1 = "Weblogic 8.1";
    public static final String SERVER_WEBSPHERE_6 = "Websphere 6";
    public static final String SERVER_NOT_SPECIFIED = "Not Specified";
    
    /**
     * Set on the first getInstance call and reused after that, so the configured class is looked
     * up only once per class loader.
     */
    private static IJMXMBeanServerFactory serverFactory = null; 
    /**
     * Cache of platform servers keyed by domain name. Only the fallback path fills it; the
     * WebSphere and WebLogic servers are fetched again on each call.
     */
    private static HashMap<String, MBeanServer> localMBeanServers = new HashMap<String, MBeanServer>();
    
    /**
     * Obtain the factory class configured in the property registry.
     * 
     * @return the factory, or a default factory if the configured one could not be loaded
     */
    public static IJMXMBeanServerFactory getInstance()
    {
        if (serverFactory == null)
        {
            // The second argument is the default class name, used when no factory class is
            // configured for "JMXMBeanServer".
            String classname = 
                PropertyRegistry.getFactoryClass("JMXMBeanServer","com.lorvemex.core.jmx.factories.JMXMBeanServerFactory");
            
            try
            {
                Class queueFactoryClass = Class.forName(classname);
                // Only the first public constructor is called, with no arguments, so a configured
                // factory needs a public no-argument constructor as its first one.
                Constructor[] constructors = queueFactoryClass.getConstructors();
                if(constructors.length > 0)
                {
                    serverFactory = (IJMXMBeanServerFactory) constructors[0].newInstance();
                } 
                else
                {
                    // With no public constructor the configured class cannot be built, so this
                    // factory is used instead.
                    Logger.getLogger(JMXMBeanServerFactory.class.getName())
                        .log(Logger.LOG_ERROR, "JMXMBeanServerFactory.getInstance() - "
                            + "Failed to dynamically load factory: " 
                            + classname);
                    
                    serverFactory = new JMXMBeanServerFactory();
                }
            }
            catch(Exception e)
            {
                // Any failure to load or build the configured class falls back to this factory, so
                // getInstance never returns null.
                Logger.getLogger(JMXMBeanServerFactory.class.getName())
                    .log(Logger.LOG_ERROR, "JMXMBeanServerFactory.getInstance() - " 
                        + "Failed to dynamically load factory: " 
                        + classname, e);
                
                serverFactory = new JMXMBeanServerFactory();
            }
        }
        
        return serverFactory;
    }
    
    /**
     * Create the mbean server required by the application.  The default
     * implementation of this method looks in the property registry for
     * the server type of the domain.  If it finds a match, a specialised
     * version of this method is called to build the correct version of the
     * mbean server, otherwise the platform mbean server is used.
     * 
     * @param domainName
     * @return the adapted mbean server
     * @throws JMXException
     */
    @Override
    public IJMXMBeanServer getMBeanServer(String domainName) throws JMXException
    {
        MBeanServer result = null;
        // Domains with no "Type" property get SERVER_NOT_SPECIFIED, which matches neither branch
        // and goes to the platform server.
        String serverType = PropertyRegistry.getJMXServerProperty(domainName, 
                "Type", SERVER_NOT_SPECIFIED);
        
        if(serverType.equalsIgnoreCase(SERVER_WEBSPHERE_6))
        {
            result = getWebsphere_6(domainName);
        }
        else if(serverType.equalsIgnoreCase(SERVER_WEBLOGIC_8_1))
        {
            result = getWeblogic_8_1(domainName);
        }
        
        // Also reached when a vendor lookup fails and returns null, so a failed WebSphere or
        // WebLogic lookup quietly uses the platform server.
        if(result == null)
        {
            result = localMBeanServers.get(domainName);
            if(result == null)
            {
                // All domains that fall back here get the same JVM-wide platform server. Only the
                // adaptor tells them apart by domain name.
                result = ManagementFactory.getPlatformMBeanServer();
                if(result != null)
                {
                    localMBeanServers.put(domainName, result);
                }
            }
        }
        
        // Reached only if both the vendor lookup and the platform server give null.
        if(result == null)
        {
            throw new JMXException("CouldNotMakeObject", "Could not make MBeanServer");
        }
        
        return new JMXMBeanServerAdaptor(result, domainName);
    }
    
    /**
     * Construct a websphere mbean server for the given domain.
     * @param domainName
     * @return the server, or null if it could not be obtained
     */
    private MBeanServer getWebsphere_6(String domainName)
    {
        MBeanServer server = null;
        
        try
        {
            // Loaded by reflection so this class compiles and runs without WebSphere classes on
            // the classpath.
            Class serviceFactory = 
                Class.forName("com.ibm.websphere.management.AdminServiceFactory");
            
            Method meth = serviceFactory.getMethod("getMBeanFactory", (Class[]) null); 
            // getMBeanFactory is called as a static method; the receiver argument is ignored for
            // statics.
            Object ret = meth.invoke(serviceFactory, (Object[]) null);
            
            if(ret != null)
            {
                Class factory = ret.getClass();
                meth = factory.getMethod("getMBeanServer", (Class[]) null);
                Object serverObj = meth.invoke(ret, (Object[]) null);
                // A returned object that is not an MBeanServer leaves the result null, the same as
                // a failure.
                if(serverObj instanceof MBeanServer)
                {
                    server = (MBeanServer)serverObj;
                    
                    System.out.println("websphere server returned");
                }
            }
        }
        catch(Exception e)
        {
            Logger.getLogger(JMXMBeanServerFactory.class.getName())
            .log(Logger.LOG_ERROR, "Failed to create websphere 6 MBeanServer");
        }
        
        return server;
    }
    
    /**
     * Construct a weblogic mbean server for the given domain.
     * @param domainName
     * @return the server, or null if it could not be obtained
     */
    private MBeanServer getWeblogic_8_1(String domainName)
    {
        MBeanServer server = null;

        // Any property left unset becomes the literal "Not Specified" and is passed to WebLogic as
        // it is.
        String username = PropertyRegistry.getJMXServerProperty(
                domainName, "UserName", "Not Specified");
        String password = PropertyRegistry.getJMXServerProperty(
                domainName, "Password", "Not Specified");
        String host = PropertyRegistry.getJMXServerProperty(
                domainName, "Host", "Not Specified");
        String port = PropertyRegistry.getJMXServerProperty(
                domainName, "Port", "Not Specified");
        String serverName = PropertyRegistry.getJMXServerProperty(
                domainName, "Name", "Not Specified");
        
        try
        {
            // Loaded by reflection so this class builds and runs without WebLogic classes on the
            // classpath.
            Class helper = Class.forName("weblogic.management.Helper");

            Method getMBeanHome = helper.getMethod(
                "getMBeanHome", String.class, String.class, String.class, String.class);
             
            Object homeObj = getMBeanHome.invoke(helper, 
                username, password, "http://" + host + ":" + port, serverName);
            
            if(homeObj != null)
            {
                Class home = homeObj.getClass();
                Method getMBeanServer = home.getMethod("getMBeanServer", (Class[]) null);
                Object serverObj = getMBeanServer.invoke(homeObj, (Object[]) null);
                if(serverObj instanceof MBeanServer)
                {
                    server = (MBeanServer)serverObj;
                    
                    System.out.println("weblogic server returned");
                }
            }
        }
        catch(Exception e)
        {
            Logger.getLogger(JMXMBeanServerFactory.class.getName())
            .log(Logger.LOG_ERROR, "Failed to create weblogic 8.1 MBeanServer");
        }
        
        return server;
    }
}
