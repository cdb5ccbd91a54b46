/*
 * Binds a WSDL port to a Java class for WSIF. The constructor loads the class named by the port's
 * java:address once. Each createOperation call looks up the binding operation and wraps it, with
 * its java:operation if there is one, in a WSIFOperation_Java. That operation calls back into this
 * port for the class and for the shared instance, which is made lazily under the port's lock.
 */
package com.lorvemex.core.wsif.provider.java;

import javax.wsdl.BindingOperation;
import javax.wsdl.Port;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.base.WSIFDefaultPort;
import org.apache.wsif.util.WSIFUtils;
import org.apache.wsif.wsdl.extensions.java.JavaAddress;
import org.apache.wsif.wsdl.extensions.java.JavaOperation;

/**
 * WSIF port for a Java binding. The class named by java:address is loaded through the thread
 * context class loader; one instance of it, made on first use, serves the instance methods of all
 * operations of this port.
 */
public class WSIFPort_Java extends WSIFDefaultPort
{
    private static final long serialVersionUID = 1L;

    private Port port;
    private Class<?> serviceClass;
    /**
     * Transient, so after deserialization the port holds no instance, and the next
     * getServiceObject call makes a new one.
     */
    private transient Object serviceObject;

    public WSIFPort_Java(Port port) throws WSIFException
    {
        this.port = port;
        JavaAddress address = (JavaAddress)getExtElem(port, JavaAddress.class, port.getExtensibilityElements());
        if (address == null || address.getClassName() == null)
            throw new WSIFException("java:address with a className is required for port " + port.getName());
        try
        {
            // Falls back to this class's own loader when the thread has no context loader. Passing
            // true runs the class's static initialisers now, so their failures show up when the
            // port is created rather than on the first call.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            serviceClass = Class.forName(address.getClassName(), true, loader != null ? loader : getClass().getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new WSIFException("class " + address.getClassName() + " of port " + port.getName() + " not found", e);
        }
    }

    public WSIFOperation createOperation(String operationName) throws WSIFException
    {
        // Passes null for both message names, so the operation name alone selects the binding
        // operation.
        return createOperation(operationName, null, null);
    }

    public WSIFOperation createOperation(String operationName, String inputName, String outputName) throws WSIFException
    {
        BindingOperation bop = WSIFUtils.getBindingOperation(port.getBinding(), operationName, inputName, outputName);
        if (bop == null)
            throw new WSIFException("no operation found named " + operationName + ", input:" + inputName + ", output:" + outputName);
        // The java:operation may be null, in which case the operation uses the WSDL operation's
        // name and the order of its message parts.
        JavaOperation javaOperation = (JavaOperation)getExtElem(bop, JavaOperation.class, bop.getExtensibilityElements());
        return new WSIFOperation_Java(this, bop.getOperation(), javaOperation);
    }

    public Class<?> getServiceClass() {return serviceClass;}

    /**
     * The instance that runs instance methods, made with the class's public no-argument
     * constructor.
     */
    public synchronized Object getServiceObject() throws WSIFException
    {
        // The method is synchronized, so concurrent first calls share one instance instead of each
        // constructing its own.
        if (serviceObject == null)
        {
            try
            {
                serviceObject = serviceClass.getConstructor().newInstance();
            }
            catch (Exception e)
            {
                // Covers a missing public no-argument constructor as well as one that throws;
                // serviceObject stays null, so the next call tries again.
                throw new WSIFException("cannot create an instance of " + serviceClass.getName() + ": " + e, e);
            }
        }
        return serviceObject;
    }
}
