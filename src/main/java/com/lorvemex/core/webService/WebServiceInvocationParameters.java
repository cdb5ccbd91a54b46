/*
 * Holds everything one web-service call needs: the service definition, endpoint reference,
 * operation name, arguments, transport and messaging options, transforms with their parameter
 * maps, timeout and caller identity. These live in a mutable bean exposed through getters and
 * setters. An instance comes either from the public no-arg constructor with its field defaults, or
 * from the nested builder. The builder's chained setters fill its own fields, and build() hands
 * them to the private constructor. Both paths start from the same default values. toString prints
 * the non-null values and caps long arrays and collections, and clone gives a field-by-field copy.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.signOn.IUserPrincipal;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SDEF and SER type the service definition and the endpoint reference; this class only stores them
 * and prints them in toString.
 */
public class WebServiceInvocationParameters<SDEF, SER> implements IWebServiceInvocationParameters<SDEF, SER>, Cloneable {

    /**
     * Default timeout for both the no-arg path and the builder; nothing here rejects a zero or
     * negative value set later.
     */
    public static final long DEFAULT_TIMEOUT_MS = 30000L; // 30 seconds
    private static final long serialVersionUID = 1L;
    private SDEF serviceDefinition;
    private SER epr;
    private String operationName;
    private Object[] arguments;
    /**
     * Captured from the thread that runs the field initialiser, so an instance created on one
     * thread keeps that thread's context loader until setClassloader replaces it.
     */
    private ClassLoader classloader = Thread.currentThread().getContextClassLoader();
    private boolean useWrappedMessaging = false;
    private String transportType;
    /**
     * Collections.emptyList() is immutable, so on a default instance adding to getHeaders() throws
     * UnsupportedOperationException; callers must pass a new list to setHeaders instead.
     */
    private List<Object> headers = Collections.emptyList();
    private long timeoutMillis = DEFAULT_TIMEOUT_MS;
    /**
     * Transforms default to an empty string, not null, so toString still prints them (for example
     * "requestTransform=, "); the parameter maps default to null and are left out of toString.
     */
    private String requestTransform = "";
    private Map<String, String> requestParams = null;
    private String responseTransform = "";
    private Map<String, String> responseParams = null;
    private String faultTransform = "";
    private Map<String, String> faultParams = null;
    /**
     * Same immutable empty-list default as headers, so supply a list through the setter before
     * adding entries.
     */
    private List<IParameterDef> operationConnectionParameters = Collections.emptyList();
    /**
     * Identity strings default to empty rather than null, so toString always includes deviceId and
     * userId unless a caller sets them to null.
     */
    private String deviceId = "";
    private String userId = "";
    private IUserPrincipal userPrincipal = null;
    /**
     * Defaults to true on both creation paths; the builder reaches the same value by unboxing
     * Boolean.TRUE.
     */
    private boolean usingAxiom = true;
    
    /**
     * Creates the WebServiceInvocationParameters 
     */
    public WebServiceInvocationParameters() {
    }

    /**
     * Assigns each builder field by reference, so the instance shares any array, list or map
     * passed to the builder, and later changes to their contents show in every instance built from
     * them.
     */
    private WebServiceInvocationParameters(WebServiceInvocationParametersBuilder<SDEF, SER> builder) {
        
        this.serviceDefinition = builder.serviceDefinition;
        this.epr =builder.epr;
        this.operationName = builder.operationName;
        this.arguments = builder.arguments;
        this.classloader = builder.classloader;
        this.useWrappedMessaging = builder.useWrappedMessaging;
        this.transportType = builder.transportType;
        this.headers = builder.headers;
        this.timeoutMillis = builder.timeoutMillis;
        this.requestTransform = builder.requestTransform;
        this.requestParams = builder.requestParams;
        this.responseTransform = builder.responseTransform;
        this.responseParams = builder.responseParams;
        this.faultTransform = builder.faultTransform;
        this.faultParams = builder.faultParams;
        this.operationConnectionParameters = builder.operationConnectionParameters;
        this.userId = builder.userId;
        this.deviceId = builder.deviceId;
        this.usingAxiom = builder.usingAxiom;
        this.userPrincipal = builder.userPrincipal;
    }

    
    /**
     * Builder with its own type parameters whose setters return this for chaining. No field is
     * required and nothing is validated, so build() with no setters called gives the same defaults
     * as the no-arg constructor.
     */
    public static class WebServiceInvocationParametersBuilder<SD,SE> {
        
        private SD serviceDefinition;
        private SE epr;
        private String operationName;
        private Object[] arguments;
        /**
         * Captured when the builder is created, not when build() runs, so a builder made on one
         * thread and built on another carries the first thread's loader.
         */
        private ClassLoader classloader = Thread.currentThread().getContextClassLoader();
        private boolean useWrappedMessaging = false;
        private String transportType;
        private List<Object> headers = Collections.emptyList();
        private long timeoutMillis = DEFAULT_TIMEOUT_MS;
        private String requestTransform = "";
        private Map<String, String> requestParams = null;
        private String responseTransform = "";
        private Map<String, String> responseParams = null;
        private String faultTransform = "";
        private Map<String, String> faultParams = null;
        private List<IParameterDef> operationConnectionParameters = Collections.emptyList();
        private String deviceId = "";
        private String userId = "";
        /**
         * Auto-unboxed into the primitive field, so the default is true.
         */
        private boolean usingAxiom = Boolean.TRUE;
        private IUserPrincipal userPrincipal = null;

        /**
         * Each call makes a fresh instance from the builder's current values and leaves the
         * builder usable. Two build() calls give two instances that share the same array, list and
         * map objects.
         */
        public IWebServiceInvocationParameters<SD, SE> build() {
            return new WebServiceInvocationParameters<SD, SE>(this);
        }

        /**
         * Like every setter here, this accepts null without a check.
         */
        public WebServiceInvocationParametersBuilder<SD, SE> setServiceDefinition(SD serviceDefinition) {
            this.serviceDefinition = serviceDefinition;
            return this;
        }
        
        public WebServiceInvocationParametersBuilder<SD, SE> setEpr(SE epr) {
            this.epr = epr;
            return this;
        }

        public WebServiceInvocationParametersBuilder<SD, SE> setOperationName(String operationName) {
            this.operationName = operationName;
            return this;
        }   
        /**
         * Stores the caller's array itself, so writes into that array after build() change the
         * built instance's arguments.
         */
        public WebServiceInvocationParametersBuilder<SD, SE> setArguments(Object[] arguments) {
            this.arguments = arguments;
            return this;
        }
        
        public WebServiceInvocationParametersBuilder<SD, SE> setClassloader(ClassLoader classloader) {
            this.classloader = classloader;
            return this;
        }

        public WebServiceInvocationParametersBuilder<SD, SE> setUseWrappedMessaging(boolean useWrappedMessaging) {
            this.useWrappedMessaging = useWrappedMessaging;
            return this;
        }
        
        public WebServiceInvocationParametersBuilder<SD, SE> setTransportType(String transportType) {
            this.transportType = transportType;
            return this;
        }
        
        /**
         * Null is accepted and kept; toString then omits headers, while other readers of
         * getHeaders() get null.
         */
        public WebServiceInvocationParametersBuilder<SD, SE> setHeaders(List<Object> headers) {
            this.headers = headers;
            return this;
        }
        
        /**
         * Stored as given, so 0 or a negative number passes through to the instance unchanged.
         */
        public WebServiceInvocationParametersBuilder<SD, SE> setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }
        
        public WebServiceInvocationParametersBuilder<SD, SE> setRequestTransform(String requestTransform) {
            this.requestTransform = requestTransform;
            return this;
        }
        
        /**
         * This map is printed in full by toString, whereas the response and fault maps are capped
         * at 25 entries.
         */
        public WebServiceInvocationParametersBuilder<SD, SE> setRequestParams(Map<String, String> requestParams) {
            this.requestParams = requestParams;
            return this;
        }
        
        public WebServiceInvocationParametersBuilder<SD, SE> setResponseTransform(String responseTransform) {
            this.responseTransform = responseTransform;
            return this;
        }
        
        public WebServiceInvocationParametersBuilder<SD, SE> setResponseParams(Map<String, String> responseParams) {
            this.responseParams = responseParams;
            return this;
        }
        
        public WebServiceInvocationParametersBuilder<SD, SE> setFaultTransform(String faultTransform) {
            this.faultTransform = faultTransform;
            return this;
        }
        
        public WebServiceInvocationParametersBuilder<SD, SE> setFaultParams(Map<String, String> faultParams) {
            this.faultParams = faultParams;
            return this;
        }
        
        /**
         * Replaces the immutable empty-list default; the list passed in is shared with the built
         * instance.
         */
        public WebServiceInvocationParametersBuilder<SD, SE> setOperationConnectionParameters(List<IParameterDef> operationConnectionParameters) {
            this.operationConnectionParameters = operationConnectionParameters;
            return this;
        }

        public WebServiceInvocationParametersBuilder<SD, SE> setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
        
        public WebServiceInvocationParametersBuilder<SD, SE> setUserId(String userId) {
            this.userId = userId;
            return this;
        }
        
        /**
         * Overrides the default of true.
         */
        public WebServiceInvocationParametersBuilder<SD, SE> setUsingAxiom(boolean usingAxiom) {
            this.usingAxiom = usingAxiom;
            return this;
        }
            
        /**
         * Null is the default, and toString skips the principal when it is null.
         */
        public WebServiceInvocationParametersBuilder<SD, SE> setUserPrincipal(IUserPrincipal userPrincipal) {
            this.userPrincipal = userPrincipal;
            return this;
        }

    }


    
    
    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getServiceDefinition()
     */
    @Override
    public SDEF getServiceDefinition() {
        // Getters return the stored references directly; none returns a copy.
        return serviceDefinition;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setServiceDefinition(SDEF)
     */
    @Override
    public void setServiceDefinition(SDEF serviceDefinition) {
        this.serviceDefinition = serviceDefinition;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getEpr()
     */
    @Override
    public SER getEpr() {
        return epr;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setEpr(SER)
     */
    @Override
    public void setEpr(SER epr) {
        this.epr = epr;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getOperationName()
     */
    @Override
    public String getOperationName() {
        return operationName;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setOperationName(java.lang.String)
     */
    @Override
    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getArguments()
     */
    @Override
    public Object[] getArguments() {
        // Returns the internal array, so a caller that writes into it changes this object's
        // arguments.
        return arguments;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setArguments(java.lang.Object[])
     */
    @Override
    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getClassloader()
     */
    @Override
    public ClassLoader getClassloader() {
        // May be null if a caller or the builder set it so; toString then skips it.
        return classloader;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setClassloader(java.lang.ClassLoader)
     */
    @Override
    public void setClassloader(ClassLoader classloader) {
        this.classloader = classloader;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#isUseWrappedMessaging()
     */
    @Override
    public boolean isUseWrappedMessaging() {
        return useWrappedMessaging;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setUseWrappedMessaging(boolean)
     */
    @Override
    public void setUseWrappedMessaging(boolean useWrappedMessaging) {
        this.useWrappedMessaging = useWrappedMessaging;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getTransportType()
     */
    @Override
    public String getTransportType() {
        return transportType;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setTransportType(java.lang.String)
     */
    @Override
    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getHeaders()
     */
    @Override
    public List<Object> getHeaders() {
        // On a default instance this is the immutable empty list.
        return headers;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setHeaders(java.util.List)
     */
    @Override
    public void setHeaders(List<Object> headers) {
        this.headers = headers;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getTimeoutMillis()
     */
    @Override
    public long getTimeoutMillis() {
        // Returns whatever was last set; the value is never range-checked.
        return timeoutMillis;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setTimeoutMillis(long)
     */
    @Override
    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getRequestTransform()
     */
    @Override
    public String getRequestTransform() {
        return requestTransform;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setRequestTransform(java.lang.String)
     */
    @Override
    public void setRequestTransform(String requestTransform) {
        this.requestTransform = requestTransform;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getRequestParams()
     */
    @Override
    public Map<String, String> getRequestParams() {
        // Null unless a caller supplied a map.
        return requestParams;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setRequestParams(java.util.Map)
     */
    @Override
    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getResponseTransform()
     */
    @Override
    public String getResponseTransform() {
        return responseTransform;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setResponseTransform(java.lang.String)
     */
    @Override
    public void setResponseTransform(String responseTransform) {
        this.responseTransform = responseTransform;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getResponseParams()
     */
    @Override
    public Map<String, String> getResponseParams() {
        return responseParams;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setResponseParams(java.util.Map)
     */
    @Override
    public void setResponseParams(Map<String, String> responseParams) {
        this.responseParams = responseParams;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getFaultTransform()
     */
    @Override
    public String getFaultTransform() {
        return faultTransform;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setFaultTransform(java.lang.String)
     */
    @Override
    public void setFaultTransform(String faultTransform) {
        this.faultTransform = faultTransform;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getFaultParams()
     */
    @Override
    public Map<String, String> getFaultParams() {
        return faultParams;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setFaultParams(java.util.Map)
     */
    @Override
    public void setFaultParams(Map<String, String> faultParams) {
        this.faultParams = faultParams;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getOperationConnectionParameters()
     */
    @Override
    public List<IParameterDef> getOperationConnectionParameters() {
        // Immutable empty list unless replaced through the setter or the builder.
        return operationConnectionParameters;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setOperationConnectionParameters(java.util.List)
     */
    @Override
    public void setOperationConnectionParameters(List<IParameterDef> operationConnectionParameters) {
        this.operationConnectionParameters = operationConnectionParameters;
    }
    
    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getDeviceId()
     */
    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setDeviceId(java.lang.String)
     */
    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getUserId()
     */
    @Override
    public String getUserId() {
        // Empty string by default, not null.
        return userId;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setUserId(java.lang.String)
     */
    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#isUsingAxiom()
     */
    @Override
    public boolean isUsingAxiom() {
        // True unless explicitly switched off.
        return usingAxiom;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setUsingAxiom(boolean)
     */
    @Override
    public void setUsingAxiom(boolean usingAxiom) {
        this.usingAxiom = usingAxiom;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#getUserPrincipal()
     */
    @Override
    public IUserPrincipal getUserPrincipal() {
        return userPrincipal;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.webService.IWebServiceInvocationParameters#setUserPrincipal(com.lorvemex.core.signOn.IUserPrincipal)
     */
    @Override
    public void setUserPrincipal(IUserPrincipal userPrincipal) {
        this.userPrincipal = userPrincipal;
    }

    @Override
    public String toString() {
        // Cap on how many arguments and collection entries are printed; for example 40 arguments
        // show only the first 25, with no marker that more exist.
        int maxLen = 25;
        StringBuilder builder = new StringBuilder();
        builder.append("WebServiceInvocationParameters [");
        // Null checks keep unset references out of the text entirely instead of printing "null".
        if(serviceDefinition != null) {
            addParameter(builder, "serviceDefinition", serviceDefinition);
        }
        if(epr != null) {
            addParameter(builder, "epr" , epr);
        }
        if(operationName != null) {
            addParameter(builder, "operationName", operationName);
        }
        if(arguments != null) {
            // Arrays.asList views the array and subList(0, min(length, 25)) trims it: 3 arguments
            // print all 3, 40 print the first 25, and an empty array prints "[]".
            addParameter(builder, "arguments", Arrays.asList(arguments).subList(0, Math.min(arguments.length, maxLen)));
        }
        if(classloader != null) {
            addParameter(builder, "classloader", classloader);
        }
        // The primitives are autoboxed, so addParameter's null check never drops them and they
        // always appear.
        addParameter(builder, "useWrappedMessaging", useWrappedMessaging);
        if(transportType != null) {
            addParameter(builder, "transportType", transportType);
        }
        if(headers != null) {
            // formatCollection has already turned the list into a capped string like "[a, b]",
            // which addParameter appends as-is.
            addParameter(builder, "headers", formatCollection(headers, maxLen));
        }
        addParameter(builder, "timeoutMillis", timeoutMillis);
        if(requestTransform != null) {
            addParameter(builder, "requestTransform", requestTransform);
        }
        if(requestParams != null) {
            // Printed through the map's own toString, so every entry appears with no 25-entry cap.
            addParameter(builder, "requestParams", requestParams);
        }
        if(responseTransform != null) {
            addParameter(builder, "responseTransform", responseTransform);
        }
        if(responseParams != null) {
            // Entries of an entrySet print as key=value, giving text such as
            // "responseParams=[k1=v1, k2=v2]" in the map's iteration order, capped at 25.
            addParameter(builder, "responseParams", formatCollection(responseParams.entrySet(), maxLen));
        }
        if(faultTransform != null) {
            addParameter(builder, "faultTransform", faultTransform);
        }
        if(faultParams != null) {
            addParameter(builder, "faultParams", formatCollection(faultParams.entrySet(), maxLen));
        }
        if(operationConnectionParameters != null) {
            // Elements print through their own toString, at most 25 of them.
            addParameter(builder, "operationConnectionParameters", formatCollection(operationConnectionParameters, maxLen));
        }
        if(deviceId != null) {
            addParameter(builder, "deviceId", deviceId);
        }
        if(userId != null) {
            builder.append("userId=").append(userId).append(", ");
            addParameter(builder, "userId", userId);
        }
        if(userPrincipal != null) {
            builder.append("userprincipal = ");
            builder.append(userPrincipal.toString());
        }
        addParameter(builder, "usingAxiom", usingAxiom);
        // Every addParameter call ends with ", ", so the text closes as "usingAxiom=true, ]".
        builder.append("]");
        return builder.toString();
    }

    /**
     * Appends "label=value, " only for a non-null parameter; StringBuilder.append(Object) takes
     * the value's text from its toString.
     */
    private void addParameter(StringBuilder strBuilder, String label, Object parameter) {
        if(parameter != null){
            strBuilder.append(label).append("=").append(parameter).append(", ");
        }

    }
    
    /**
     * Renders at most maxLen elements in iteration order, with ", " between elements and none
     * after the last. For example [a, b, c] with maxLen 2 gives "[a, b]", and an empty collection
     * gives "[]".
     */
    private String formatCollection(Collection<?> collection, int maxLen){
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<?> iterator = collection.iterator();
        // Stops at whichever comes first, the end of the iterator or maxLen elements, so short
        // collections never over-read and long ones are cut.
        for(int i = 0; iterator.hasNext() && i < maxLen; i++) {
            if(i > 0) {
                builder.append(", ");
            }
            builder.append(iterator.next());
        }
        builder.append("]");
        return builder.toString();
    }
    
    /**
     * Object.clone copies each field value, so the copy shares the arguments array, the lists, the
     * maps, the class loader and the principal with the original. Changes to their contents show
     * in both. Because the class implements Cloneable, super.clone does not throw here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    

}
