package com.lorvemex.core.wsif.provider.java;

import com.lorvemex.core.wsif.WSIFConstants;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Operation;
import javax.wsdl.Part;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.base.WSIFDefaultOperation;
import org.apache.wsif.wsdl.extensions.java.JavaOperation;

/**
 * Runs a WSDL operation as a call of a Java method. The method is the java:operation's methodName
 * (else the operation's name), static when its methodType is "static"; its arguments are the input
 * parts in the java:operation's parameterOrder (else in the input message's order), and its result
 * goes to the returnPart (else the first part of the output message). An exception thrown by the
 * method is put in the fault message's "error" part.
 */
public class WSIFOperation_Java extends WSIFDefaultOperation
{
    private static final long serialVersionUID = 1L;

    private WSIFPort_Java port;
    private Operation operation;
    private JavaOperation javaOperation;

    public WSIFOperation_Java(WSIFPort_Java port, Operation operation, JavaOperation javaOperation)
    {
        this.port = port;
        this.operation = operation;
        this.javaOperation = javaOperation;
    }

    public void executeInputOnlyOperation(WSIFMessage input) throws WSIFException
    {
        close();
        try
        {
            invoke(input);
        }
        catch (InvocationTargetException e)
        {
            // Only the cause is passed on, so callers see the method's own exception. Lookup and
            // access failures already arrive as WSIFException.
            throw new WSIFException(operation.getName() + " failed: " + e.getCause(), e.getCause());
        }
    }

    public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
        throws WSIFException
    {
        close();
        Object result;
        try
        {
            result = invoke(input);
        }
        catch (InvocationTargetException e)
        {
            // An exception from the method goes into the fault message with a false return, not a
            // throw; a missing or unreachable method still throws.
            fault.setObjectPart(WSIFConstants.MESSAGE_PART_ERROR, e.getCause());
            return false;
        }
        // The result goes to returnPart if set, else to the first ordered output part. It is
        // dropped when the output message is absent or has no parts.
        String returnPart = javaOperation != null ? javaOperation.getReturnPart() : null;
        if (returnPart == null && operation.getOutput() != null && operation.getOutput().getMessage() != null)
        {
            List<?> parts = operation.getOutput().getMessage().getOrderedParts(null);
            if (!parts.isEmpty())
                returnPart = ((Part)parts.get(0)).getName();
        }
        if (returnPart != null)
            output.setObjectPart(returnPart, result);
        return true;
    }

    private Object invoke(WSIFMessage input) throws WSIFException, InvocationTargetException
    {
        List<String> names = new ArrayList<String>();
        // The order is split on whitespace, so " a  b c " gives the names a, b, c; a blank order
        // counts as none.
        if (javaOperation != null && javaOperation.getParameterOrder() != null && javaOperation.getParameterOrder().trim().length() > 0)
            names.addAll(Arrays.asList(javaOperation.getParameterOrder().trim().split("\\s+")));
        else if (input != null)
        {
            // With a null input and no parameterOrder the name list stays empty, so a method with
            // no parameters is looked for.
            for (Iterator<String> it = input.getPartNames(); it.hasNext();)
                names.add(it.next());
            // The message's parts are unordered; when they are the WSDL message's parts, they go
            // in the order the WSDL declares them.
            List<String> ordered = new ArrayList<String>();
            if (operation.getInput() != null && operation.getInput().getMessage() != null)
                for (Object part : operation.getInput().getMessage().getOrderedParts(null))
                    ordered.add(((Part)part).getName());
            // The WSDL order is used only when both lists hold the same names; with extra or fewer
            // parts the message's own iteration order is kept.
            if (ordered.size() == names.size() && ordered.containsAll(names))
                names = ordered;
        }
        Object[] args = new Object[names.size()];
        for (int i = 0; i < args.length; i++)
            args[i] = input.getObjectPart(names.get(i));

        String methodName = javaOperation != null && javaOperation.getMethodName() != null ? javaOperation.getMethodName() : operation.getName();
        // Any methodType but "static", including none, means an instance method.
        boolean isStatic = javaOperation != null && "static".equals(javaOperation.getMethodType());
        Method method = findMethod(methodName, isStatic, args);
        try
        {
            // Only instance calls create the shared service object; static calls pass null and
            // never create it.
            return method.invoke(isStatic ? null : port.getServiceObject(), args);
        }
        catch (IllegalAccessException e)
        {
            throw new WSIFException("cannot call " + method + ": " + e.getMessage(), e);
        }
    }

    /**
     * The first public method of the name that takes the arguments; a null argument fits any
     * parameter that is not primitive.
     */
    private Method findMethod(String methodName, boolean isStatic, Object[] args) throws WSIFException
    {
        // getMethods gives public methods, inherited ones too, in no fixed order, so when two
        // overloads both fit, which one is chosen is not fixed.
        for (Method method : port.getServiceClass().getMethods())
        {
            // Whether a method is static must match exactly, so an instance operation never picks
            // a static method, and the reverse.
            if (!method.getName().equals(methodName) || Modifier.isStatic(method.getModifiers()) != isStatic
                || method.getParameterCount() != args.length)
                continue;
            Class<?>[] types = method.getParameterTypes();
            boolean fits = true;
            for (int i = 0; i < args.length && fits; i++)
                fits = args[i] == null ? !types[i].isPrimitive() : MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i]);
            if (fits)
                return method;
        }
        throw new WSIFException("no " + (isStatic ? "static" : "instance") + " method " + methodName + " of "
            + port.getServiceClass().getName() + " takes " + args.length + " argument(s) " + Arrays.toString(args));
    }
}
