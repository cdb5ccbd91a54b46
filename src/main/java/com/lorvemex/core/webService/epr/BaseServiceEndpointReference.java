/*
 * Base class for the endpoint references in this package. It holds the credential, principal,
 * dynamic-endpoint and monitoring settings common to every endpoint kind, and it inherits a
 * generic property map from PropertyMap. Subclasses add their own target fields and implement
 * resolve. FtpEndpoint and HttpServiceEndpointReference first build a copy through their copy
 * constructors, which chain to the one here. They then run a doResolve chain whose first step is
 * the static doResolve below, which evaluates the inherited map's values. Working on the copy lets
 * the configured reference keep its unresolved placeholders.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.config.PropertyMap;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.AnyTypeAdapter;
import com.lorvemex.core.xml.LorvemexAnnotationReaderFieldInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This is a base implementation of {@link IBaseServiceEndpointReference base service endpoint reference} and should
 * be extended by any implementation that requires an endpoint reference.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseServiceEndpointReference", namespace = "http://www.lorvemex.com/core", 
         propOrder = { "accountCredentialsId", "accountCredentialsProviderClassname", "isDynamicEndpoint", 
             "monitoringTag", "userPrincipal","accountCredentialsLocation", "authAccountCredentialsId", "userAuthPrincipal" } )
@XmlRootElement(name = "baseServiceEndpointReference", namespace = "http://www.lorvemex.com/core")
public abstract class BaseServiceEndpointReference extends PropertyMap implements IBaseServiceEndpointReference
{
   private static final long serialVersionUID = 1L;
   // Shared by all instances and used only to report principal clone failures in the copy
   // constructor.
   private static Logger logger = Logger.getLogger(BaseServiceEndpointReference.class.getName());   
   
   public static final String ENTITY_NAME = "baseServiceEndpointReference";
   // Returned by getEntityQName; EndpointReference, FtpEndpoint and HttpServiceEndpointReference
   // override that method with their own name.
   public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");   
   public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.BaseServiceEndpointReference";
   
   // Fields are bound by JAXB field access, so each name must match its entry in the propOrder
   // above; renaming one breaks the XML mapping.
   private String accountCredentialsId = null;
   private String accountCredentialsProviderClassname = null;
   // The principal fields are typed by an interface, which JAXB cannot bind directly, so this
   // annotation supplies AnyTypeAdapter for them.
   @LorvemexAnnotationReaderFieldInfo(typeAdapter = @XmlJavaTypeAdapter(AnyTypeAdapter.class))   
   private IUserPrincipal userPrincipal = null;
   // Kept as a Boolean so that an unset value stays null and is left out of the XML;
   // getIsDynamicEndpoint reads null as false.
   private Boolean isDynamicEndpoint = null;
   private String monitoringTag = null;
   private String accountCredentialsLocation = null;
   private String authAccountCredentialsId = null;
   @LorvemexAnnotationReaderFieldInfo(typeAdapter = @XmlJavaTypeAdapter(AnyTypeAdapter.class))   
   private IUserPrincipal userAuthPrincipal = null;


   /**
    * Empty constructor for the {@link IBaseServiceEndpointReference base service endpoint reference} implementation.
    */
   public BaseServiceEndpointReference()
   {
      // NO-OP
   }

   /**
    * Constructor for the {@link IBaseServiceEndpointReference base service endpoint reference} implementation.
    * 
    * @param source The object to make a copy from.
    */
   public BaseServiceEndpointReference(IBaseServiceEndpointReference source)
   {
      // source must not be null, since every following line calls its getters.
      super(source);
      // The copy takes the getter's primitive result, so a source that never set the flag gives an
      // explicit false here rather than null.
      isDynamicEndpoint = source.getIsDynamicEndpoint();
      accountCredentialsId = source.getAccountCredentialsId();
      accountCredentialsProviderClassname = source.getAccountCredentialsProviderClassname();

      try
      {
         // The principal is cloned rather than assigned. If clone throws
         // CloneNotSupportedException, the error is logged, the field stays null and the copy is
         // still built.
         if( source.getUserPrincipal() != null )
         {
            userPrincipal = (IUserPrincipal) source.getUserPrincipal().clone();
         }
      }
      catch( CloneNotSupportedException e )
      {
         logger.log(Logger.LOG_ERROR, "Failed to clone 'userPrincipal'", e);
      }

      accountCredentialsLocation = source.getAccountCredentialsLocation();
      authAccountCredentialsId = source.getAuthAccountCredentialsId();


      try
      {
          // Handled the same way as the main principal: a failed clone leaves userAuthPrincipal
          // null without stopping the copy.
          if (source.getAuthUserPrincipal() != null)
          {
              userAuthPrincipal = (IUserPrincipal) source.getAuthUserPrincipal().clone();
          }
      }
      catch( CloneNotSupportedException e )
      {
          logger.log(Logger.LOG_ERROR, "Failed to clone 'userAuthPrincipal'", e);

      }
      monitoringTag = source.getMonitoringTag();
   }

   @Override
   public String getAccountCredentialsId()
   {
      return accountCredentialsId;
   }

   public void setAccountCredentialsId(String accountCredentialsId)
   {
      this.accountCredentialsId = accountCredentialsId;
   }

   @Override
   public String getAccountCredentialsProviderClassname()
   {
      return accountCredentialsProviderClassname;
   }

   public void setAccountCredentialsProviderClassname(String accountCredentialsProviderClassname)
   {
      this.accountCredentialsProviderClassname = accountCredentialsProviderClassname;
   }

   @Override
   public IUserPrincipal getUserPrincipal()
   {
      return userPrincipal;
   }

   public void setUserPrincipal(IUserPrincipal userPrincipal)
   {
      this.userPrincipal = userPrincipal;
   }

   public void setIsDynamicEndpoint(boolean isDynamicEndpoint)
   {
      this.isDynamicEndpoint = isDynamicEndpoint;
   }

   @Override
   public boolean getIsDynamicEndpoint()
   {
      // An unset flag (null) reads as false, while setIsDynamicEndpoint always stores a non-null
      // value.
      return isDynamicEndpoint == null ? false : isDynamicEndpoint;
   }

   @Override
   public String getMonitoringTag()
   {
      return monitoringTag;
   }

   public void setMonitoringTag(String monitoringTag)
   {
      this.monitoringTag = monitoringTag;
   }

   public QName getEntityQName()
   {
      return ENTITY_QNAME;
   }

   // Subclasses return the reference with its expressions evaluated; FtpEndpoint and
   // HttpServiceEndpointReference do so on a fresh copy, leaving this object unchanged.
   public abstract IEndpointReference resolve(IApplicationProcessELEvaluator evaluator);
   

   public void setAccountCredentialsLocation(String accountCredentialsLocation)
   {
       this.accountCredentialsLocation = accountCredentialsLocation;
   }

   @Override
   public String getAccountCredentialsLocation()
   {
       return accountCredentialsLocation;
   }

   public void setAuthAccountCredentialsId(String authAccountCredentialsId)
   {
       this.authAccountCredentialsId = authAccountCredentialsId;
   }

   @Override
   public String getAuthAccountCredentialsId()
   {
       return authAccountCredentialsId;
   }

   public void setAuthUserPrincipal(IUserPrincipal userAuthPrincipal)
   {
       this.userAuthPrincipal = userAuthPrincipal;
   }

   @Override
   public IUserPrincipal getAuthUserPrincipal()
   {
       return userAuthPrincipal;
   }

   /**
    * Resolve Placeholders using EL
    * @param evaluator The {@link IApplicationProcessELEvaluator}.
    * @param reference the endpoint reference whose property map is resolved.
    */
   protected static void doResolve(IApplicationProcessELEvaluator evaluator, IEndpointReference reference)
   {
       // The cast needs reference to be a PropertyMap, which any subclass of this class is; any
       // other IEndpointReference throws ClassCastException. The map itself is passed and the
       // call's result is not used, so resolution happens in the reference's own map. Callers
       // therefore pass a copy when the original must stay unresolved.
       ELUtils.resolveMap(evaluator, ((PropertyMap)reference).getMap());
   }
}
