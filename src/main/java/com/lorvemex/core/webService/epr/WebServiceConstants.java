package com.lorvemex.core.webService.epr;

/**
 * A set of constants to be used with web services.
 * 
 * Maps the transport type namespaces to Binding Mnemonic constant values.
 */
public class WebServiceConstants {

	/**
	 * The namespace for the SOAP 1.1 transport type bindings
	 */
    public static final String TRANSPORT_TYPE_SOAP_1_1 = "http://schemas.xmlsoap.org/wsdl/soap/";
    
	/**
	 * The namespace for the SOAP 1.2 transport type bindings
	 */
    public static final String TRANSPORT_TYPE_SOAP_1_2 = "http://schemas.xmlsoap.org/wsdl/soap12/";
	
    /**
	 * The namespace for the Java transport type bindings
	 */
	public static final String TRANSPORT_TYPE_JAVA = "http://schemas.xmlsoap.org/wsdl/java/";
	
	/**
	 * The namespace for the MJQ transport type bindings
	 */
	public static final String TRANSPORT_TYPE_MJQ = "http://www.lorvemex.com/messaging/queue/";

	/**
	 * The namespace for the JMS transport type bindings
	 */
	public static final String TRANSPORT_TYPE_JMS = "http://schemas.xmlsoap.org/wsdl/jms/";

	/**
	 * Define a binding mnemonic for the known types of binding.
	 */
	public enum BindingMnemonic{
	
		/**
		 * Standard local Java invocation using Java binding
		 */
		LOCAL_JAVA(TRANSPORT_TYPE_JAVA),
		
		/**
		 * Standard SOAP over HTTP binding.  
		 */
		SOAP_HTTP(TRANSPORT_TYPE_SOAP_1_1),
		
		/**
		 * Lorvemex Messaging Queue  (MJQ)  transport binding to transfer SOAP messages over a queue.
		 */
		MJMS(TRANSPORT_TYPE_MJQ),
		
		/**
		 * JMS transport binding to transfer SOAP messages over a queue.
		 */
		JMS(TRANSPORT_TYPE_JMS),
		
		/**
		 * Local File Messages
		 */
		FILE("File");
		
		
		
		/**
		 * Store the transport namespace for the binding
		 */
		public final String transportUri;
		
		/**
		 * Construct a BindingMnemonic using an associated namespace
		 * @param transportUri the namespace for the transport
		 */
		BindingMnemonic(String transportUri){
			// Public and final, so getMnemonicForNamespace can compare against it directly; FILE
			// holds a plain label, not a namespace URI.
			this.transportUri = transportUri;
		}
	}
	
	
	 /**
	  * Get the associated BindingMnemonic for an given Namespace URI.
	  * returns {@code null} if the Mnemonic is not known .
	  * @param bindingNamespace
	  * @return
	  */
	public static BindingMnemonic getMnemonicForNamespace(String bindingNamespace){
		// Null, or any namespace that is not matched, falls through and returns null.
		if(bindingNamespace != null){
			if(bindingNamespace.equals(BindingMnemonic.LOCAL_JAVA.transportUri)){
				return BindingMnemonic.LOCAL_JAVA;
			}
			else if(bindingNamespace.equals(BindingMnemonic.MJMS.transportUri)){
				return BindingMnemonic.MJMS;
			}
			else if(bindingNamespace.equals(BindingMnemonic.SOAP_HTTP.transportUri)){
				return BindingMnemonic.SOAP_HTTP;
			}
			else if(bindingNamespace.equals(BindingMnemonic.JMS.transportUri)){
				return BindingMnemonic.JMS;
			}
		}
		return null;
	}

	/**
	 * Returns the binding namespace for the specified BindingMnemonic.
	 * @param mnemonic the mnemonic value
	 * @return the WSDL binding namespace for the Mnemonic
	 */
	public static String getBindingNamespace(BindingMnemonic mnemonic) {
		// A null mnemonic throws NullPointerException when the switch runs.
		switch(mnemonic)
		{
			case LOCAL_JAVA:
				return TRANSPORT_TYPE_JAVA;
			case SOAP_HTTP:
				return TRANSPORT_TYPE_SOAP_1_1;
			case MJMS:
				return TRANSPORT_TYPE_MJQ;
			case JMS:
				return TRANSPORT_TYPE_JMS;
		}
		// Reached for FILE, which has no case in the switch.
		return null;
	}
	
}
