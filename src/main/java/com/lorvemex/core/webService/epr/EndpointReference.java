/*
 * Abstract base for service endpoints addressed by a service QName and a port name. It adds those
 * fields and a flag for resolving the location from a view to the common fields of
 * BaseServiceEndpointReference. The flag uses null to mean true, keeping the default out of stored
 * data. Resolution at this level covers only the inherited property map.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.IEndpointReference;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This is a base implementation of {@link IEndpointReference webservice endpoint reference} and should
 * be extended by any implementation that requires an {@link IEndpointReference endpoint reference}.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = EndpointReference.ENTITY_NAME, namespace = "http://www.lorvemex.com/core", propOrder = { "portName", "serviceName", "allowResolveLocationFromView"})
public abstract class EndpointReference extends BaseServiceEndpointReference implements IServiceEndpointReference
{

   public static final String ENTITY_NAME = "endpointReference";
   public static final String EPR_DATA_NAME = "lorvemex.core.EndpointReference";
   public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
   // Data-type descriptor that pairs EPR_DATA_NAME with the IEndpointReference interface name.
   public static final IApplicationProcessDataType EPR_DATA = new ApplicationProcessDataType(EPR_DATA_NAME, IEndpointReference.class.getName());
   private static final long serialVersionUID = 1L;
   private QName serviceName;
   private String portName;

   private Boolean allowResolveLocationFromView = null;

   /**
    * Empty constructor for the {@link EndpointReference endpoint reference} implementation.
    */
   public EndpointReference()
   {
      // NO-OP
   }

   /**
    * Constructor for the {@link EndpointReference endpoint reference} implementation.
    * 
    * @param source The object to make a copy from.
    */
   public EndpointReference(IEndpointReference source)
   {
      // The cast requires the source to be an IBaseServiceEndpointReference, or it throws
      // ClassCastException. A source that is not an IServiceEndpointReference gives only the base
      // fields, and service name, port and flag keep their defaults.
      super((IBaseServiceEndpointReference) source);
      if (source instanceof IServiceEndpointReference)
      {
         IServiceEndpointReference serviceDest = (IServiceEndpointReference) source;
         this.serviceName = serviceDest.getServiceName();
         this.portName = serviceDest.getPortName();
         // The flag arrives through the boolean getter, so a default true is stored as an explicit
         // TRUE rather than null; isAllowResolveLocationFromView reads both as true.
         this.allowResolveLocationFromView = serviceDest.isAllowResolveLocationFromView();
      }
   }

   @Override
   public QName getServiceName()
   {
      return serviceName;
   }

   public void setServiceName(QName serviceName)
   {
      this.serviceName = serviceName;
   }

   @Override
   public String getPortName()
   {
      return portName;
   }

   public void setPortName(String portName)
   {
      this.portName = portName;
   }

   @Override
   public boolean isAllowResolveLocationFromView()
   {
      if (allowResolveLocationFromView == null)
         return true;
      else
         return allowResolveLocationFromView;
   }

   public void setAllowResolveLocationFromView(boolean allowResolveLocationFromView)
   {
      // true is the default and is stored as null
      if (allowResolveLocationFromView)
         this.allowResolveLocationFromView = null;
      else
         this.allowResolveLocationFromView = allowResolveLocationFromView;
   }

   public WebServiceConstants.BindingMnemonic getBindingMnemonic()
   {
      // Maps the binding namespace to its mnemonic through WebServiceConstants.
      return WebServiceConstants.getMnemonicForNamespace(getBindingNamespace());
   }

   protected static void doResolve(IApplicationProcessELEvaluator evaluator, EndpointReference reference)
   {
       // Only the property map is resolved here; the service name and port name are left as
       // configured.
       BaseServiceEndpointReference.doResolve(evaluator, reference);
   }

   @Override
   public QName getEntityQName()
   {
      return ENTITY_QNAME;
   }
   

}
