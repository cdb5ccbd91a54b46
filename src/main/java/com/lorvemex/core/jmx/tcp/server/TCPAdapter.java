package com.lorvemex.core.jmx.tcp.server;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.objectCache.ObjectInputStreamWithLoader;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class TCPAdapter implements Runnable {

    public static final String GET_ATTRIBUTE = "GET_ATTRIBUTE";
    public static final String GET_ATTRIBUTES = "GET_ATTRIBUTES";
    public static final String SET_ATTRIBUTE = "SET_ATTRIBUTE";
    public static final String INVOKE = "INVOKE";

    public static final String IS_REGISTERED = "IS_REGISTERED";

    public static final String ARGS = "ARGS";
    public static final String EMPTY_RESULT = "EMPTY_RESULT";

    /**
     * The classes a request carries: strings (commands, names, signatures), lists of them (an
     * ArrayList reads its elements into an Object array) and operation arguments as boxed values,
     * strings or arrays of those or of primitives.
     */
    private static final String REQUEST_CLASSES = "java.lang.String;java.lang.Boolean;java.lang.Character;"
            + "java.lang.Number;java.lang.Byte;java.lang.Short;java.lang.Integer;java.lang.Long;"
            + "java.lang.Float;java.lang.Double;java.lang.Object;java.util.ArrayList;!*";

    private MBeanServer server = null;
    private ObjectInputStream in = null;
    private ObjectOutputStream out = null;

    /**
     * Constructs a new instance with the specified socket for communications
     * and mBeanServer as the receiver for JMX requests.
     *
     * @param   socket
     * @param   mBeanServer
     */
    public TCPAdapter(Socket socket, IJMXMBeanServer mBeanServer) {
        try {
            server = mBeanServer.getUnderlyingMBeanServer();
            out = new ObjectOutputStream(socket.getOutputStream());
            in = new ObjectInputStreamWithLoader(socket.getInputStream(),
                    Thread.currentThread().getContextClassLoader());
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(REQUEST_CLASSES));

            log("Created adapter");
        } catch (JMXException jxe) {
            Logger.getLogger(TCPAdapter.class.getName()).
                    log(Logger.LOG_ERROR, "Error in creating adapter.", jxe);
        } catch (IOException ioe) {
            Logger.getLogger(TCPAdapter.class.getName()).
                    log(Logger.LOG_ERROR, "Error in creating adapter.", ioe);
        }
    }

    /**** Runnable implementation
     *
     */
    @Override
    public void run() {
        try {

            log("TCP adapter starting...");
            //get command from input stream
            String line = in.readObject().toString();
            while (line != null) {
                if (line.equals(GET_ATTRIBUTE)) {
                    try {
                        Object att = getAttribute();
                        out.writeObject(att);
                        out.flush();
                    } catch (Exception e) {
                        Logger.getLogger(TCPAdapter.class.getName()).
                                log(Logger.LOG_ERROR, "Error in GET_ATTRIBUTE.", e);
                        out.writeObject("ERROR " + e.getMessage());
                        out.flush();
                    }
                } else if (line.equals(IS_REGISTERED)) {
                    try {
                        Boolean att = isRegistered();
                        out.writeObject(att);
                        out.flush();
                    } catch (Exception e) {
                        Logger.getLogger(TCPAdapter.class.getName()).
                                log(Logger.LOG_ERROR, "Error in IS_REGISTERED.", e);
                        out.writeObject("ERROR " + e.getMessage());
                        out.flush();
                    }
                } else if (line.equals(GET_ATTRIBUTES)) {
                    try {
                        Object results = getAttributes();
                        out.writeObject(results);
                        out.flush();
                    } catch (Exception e) {
                        Logger.getLogger(TCPAdapter.class.getName()).
                                log(Logger.LOG_ERROR, "Error in GET_ATTRIBUTES.", e);
                        out.writeObject("ERROR " + e.getMessage());
                        out.flush();
                    }
                } else if (line.equals("INVOKE")) {
                    try {
                        Object result = invoke();
                        out.writeObject(result);
                        out.flush();
                    } catch (Exception e) {
                        Logger.getLogger(TCPAdapter.class.getName()).
                                log(Logger.LOG_ERROR, "Error in INVOKE.", e);
                        out.writeObject("ERROR " + e.getMessage());
                        out.flush();
                    }
                } else {
                    Logger.getLogger(TCPAdapter.class.getName()).
                            log(Logger.LOG_ERROR, "Unknown Command Received: " + line);
                }
                try {
                    line = in.readObject().toString();
                } catch (Exception e) {
                    line = null;
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(TCPAdapter.class.getName()).
                    log(Logger.LOG_ERROR, "Error in Run.", ex);

        } catch (ClassNotFoundException ex) {
            Logger.getLogger(TCPAdapter.class.getName()).
                    log(Logger.LOG_ERROR, "Error in Run.", ex);

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**** getAttribute Methods
     *
     *
     * @return  Object getAttribute
     */
    private Object getAttribute()throws Exception {
        //get attribute name from input stream
        String attname = in.readObject().toString();
        //get object name from input stream
        String objectName = in.readObject().toString();
        Object obj = server.getAttribute(new ObjectName(objectName), attname);

        return obj;

    }
    /** * isRegistered Method
     *
     *
     * @return Boolean isRegistered
     */
    private Boolean isRegistered() throws Exception{
        //get object name from input stream
        String objectName = in.readObject().toString();

        boolean result =  server.isRegistered(new ObjectName(objectName));

        return new Boolean(result);
    }

    /**** getAttributes Methods
     *
     *
     * @return  Object getAttributes
     */
    private Object getAttributes()throws Exception {

        //get attribute name list from input stream
        List<String> attribs = (List) in.readObject();
        String[] attributes = new String[attribs.size()];
        for (int i = 0; i < attributes.length; i++) {
            attributes[i] = attribs.get(i);
        }
        //get object name from input stream
        String objectName = in.readObject().toString();

        Object obj = server.getAttributes(new ObjectName(objectName), attributes);

        return obj;

    }

    /**** INVOKE Methods
     *
     *
     * @return  Object result
     */
    private Object invoke() throws Exception{
        //get operation name from input stream
        String operation = in.readObject().toString();
        //get object name from input stream
        String objectName = in.readObject().toString();
        List<Object> arglist = null;
        List<String> siglist = null;

        //check if args
        String line = in.readObject().toString();
        if (line != null && line.equals(ARGS)) {
            //get args string list from input stream
            arglist = (List) in.readObject();
            //get signature string list from input stream
            siglist = (List) in.readObject();
        }
        //create args and signature arrays
        String[] sig = createSignature(siglist);
        Object[] args = createObjectList(arglist);

        Object result = server.invoke(new ObjectName(objectName), operation, args, sig);

        return result != null ? result : EMPTY_RESULT;

    }

    /**
     * Creates a string array of all the invokation signature, which are fully
     * qualified class names
     */
    private String[] createSignature(List<String> siglist) {
        //if no signature parameters then return null
        if (siglist == null) {
            return null;
        }
        //create string array to return
        String[] result = new String[0];
        result = siglist.toArray(result);
        return result;
    }

    /**
     * Creates an object array of all the paramter of the invokation operations.
     */
    private Object[] createObjectList(List<Object> objects) throws Exception{
        //if no param objects then return null
        if (objects == null) {
            return null;
        }
        //create object array to return
        Object[] results = new Object[0];
        results = objects.toArray(results);

        return results;
    }

    private void log(String msg) {
        Logger.getLogger(TCPAdapter.class.getName()).
                log(Logger.LOG_DEBUG, msg);
    }
}
