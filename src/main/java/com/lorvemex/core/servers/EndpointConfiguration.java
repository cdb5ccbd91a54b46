package com.lorvemex.core.servers;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.config.PropertyMap;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.JavaEndpoint;
import com.lorvemex.core.webService.epr.MJQEndpoint;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;
import com.lorvemex.core.webService.epr.WebServiceConstants;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A list of service endpoint references which may be used to attempt to connect
 * to an available service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndpointConfiguration", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = EndpointConfiguration.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class EndpointConfiguration extends PropertyMap implements IEndpointConfiguration
{
   public static final String                       ENTITY_NAME  = "endpointConfiguration";
   public static final QName                        ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
   public static final String                       ENDPOINT_CONFIG_DATA_NAME = "lorvemex.core.EndpointConfig";
   public static final IApplicationProcessDataType  ENDPOINT_CONFIG_DATA = new ApplicationProcessDataType(ENDPOINT_CONFIG_DATA_NAME,
                                                                                                          IEndpointConfiguration.class.getName());

   private static final long                        serialVersionUID = 1L;                                                                                    

   /**
    * A list of service endpoint references which may be used to attempt to connect to an available service.
    */
   @XmlElements(value =
   {
    @XmlElement(name = "javaEndpoint", type = JavaEndpoint.class, namespace = "http://www.lorvemex.com/core"),
    @XmlElement(name = "mjqEndpoint", type = MJQEndpoint.class, namespace = "http://www.lorvemex.com/core"),
    @XmlElement(name = "soapHttpEndpoint", type = SoapHttpEndpoint.class, namespace = "http://www.lorvemex.com/core") })
   private List<IServiceEndpointReference>          epr;

   /**
    * The binding mnemonic of the preferred binding. This may be used by the
    * consuming application to establish a connection.
    * <p>
    * If the preferred binding is not specified, applications may specify their
    * own preferred binding.
    */
   private WebServiceConstants.BindingMnemonic         preferredBinding;
   
   /**
    * WSDL location. Usually specified only by the web service, this may contain
    * value when this entity is queried from external web service.
    */
   private String wsdlLocation;

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IEndpointConfiguration#getEndpointReference()
    */
   public List<IServiceEndpointReference> getEndpointReference()
   {
      // The list is created on demand so callers can add to it directly; this also turns a
      // JAXB-unset list into an empty one that later calls return.
      if (this.epr == null)
      {
         this.epr = new ArrayList<IServiceEndpointReference>();
      }
      return this.epr;
   }

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IEndpointConfiguration#getEndpointReference(com.lorvemex.core.webService.epr.WebServiceConstants.BindingMnemonic)
    */
   public IServiceEndpointReference getEndpointReference(WebServiceConstants.BindingMnemonic pBindingMnemonic)
   {
      // Read-only lookup: unlike the getter above it never creates the list, and a null mnemonic
      // or no endpoints gives null.
      if((this.epr != null) && (pBindingMnemonic != null))
      {
         for(IServiceEndpointReference eprValue : this.epr)
         {
            // Endpoints are matched on binding namespace against the mnemonic's transport URI, and
            // the first match in list order wins; an endpoint with a null namespace throws
            // NullPointerException here.
            if(eprValue.getBindingNamespace().equals(pBindingMnemonic.transportUri))
            {
               return eprValue;
            }
         }
      }
      return null;

   }

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IEndpointConfiguration#getPreferedBinding()
    */
   public WebServiceConstants.BindingMnemonic getPreferedBinding()
   {
      // Null means no preferred binding is set, and the consuming application may then choose its
      // own.
      return this.preferredBinding;
   }

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IEndpointConfiguration#setPreferedBinding(com.lorvemex.core.webService.epr.WebServiceConstants.BindingMnemonic)
    */
   public void setPreferedBinding(WebServiceConstants.BindingMnemonic pPreferredBinding)
   {
      this.preferredBinding = pPreferredBinding;
   }

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IEndpointConfiguration#getWsdlLocation()
    */
   public String getWsdlLocation()
   {
      return this.wsdlLocation;
   }

   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.IEndpointConfiguration#setWsdlLocation(java.lang.String)
    */
   public void setWsdlLocation(String pWsdlLocation)
   {
      this.wsdlLocation = pWsdlLocation;
   }
   
   /**
    * This always returns the same constant QName as the XML root element, so lookups by entity
    * name agree with the serialized form.
    */
   public QName getEntityQName()
   {
      return ENTITY_QNAME;
   }
   
   
}
