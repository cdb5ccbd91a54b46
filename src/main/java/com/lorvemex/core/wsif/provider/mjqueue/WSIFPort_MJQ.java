/*
 * Wraps one WSDL port bound to a queue, holding the port and its MJQBinding, and builds a new
 * WSIFOperation_MJQ each time an operation is requested by name.
 */
package com.lorvemex.core.wsif.provider.mjqueue;

import com.lorvemex.core.wsdl.extension.mjqueue.MJQBinding;

import javax.wsdl.Port;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.base.WSIFDefaultPort;

public class WSIFPort_MJQ extends WSIFDefaultPort
{
    private Port port;
    private MJQBinding mjqBinding;
    private static final long serialVersionUID = 1L;

    public WSIFPort_MJQ(Port port, MJQBinding binding)
    {
        this.port = port;
        this.mjqBinding = binding;
    }

    public WSIFOperation createOperation(String operationName) throws WSIFException
    {
        // Matches by operation name alone, passing null input and output names to the port type
        // lookup.
        return new WSIFOperation_MJQ(this, this.port.getBinding().getPortType().getOperation(operationName, null, null));
    }

    /**
     * inputName and outputName are ignored; this delegates to the name-only lookup.
     */
    public WSIFOperation createOperation(String operationName, String inputName, String outputName)
        throws WSIFException
    {
        return createOperation(operationName);
    }

    public Port getPort() {return this.port;}

    public MJQBinding getBinding() {return this.mjqBinding;}
}
