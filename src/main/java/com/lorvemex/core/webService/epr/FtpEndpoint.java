package com.lorvemex.core.webService.epr;

import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * FTP endpoint reference that holds a single URL alongside the base fields. resolve copies this
 * object and then evaluates the copy's property map and URL, so the configured endpoint keeps its
 * placeholders.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FtpEndpointReference", namespace = "http://www.lorvemex.com/core", propOrder = { "url" } )
@XmlRootElement(name = "ftpEndpoint", namespace = "http://www.lorvemex.com/core")
public class FtpEndpoint extends BaseServiceEndpointReference implements IFtpEndpoint
{
   private static final long serialVersionUID = 1L;
   
   public static final String ENTITY_NAME = "ftpEndpoint";
   public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");   
   public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.FtpEndpointReference";
   
   private String url = null;
   
   /**
    * Constructor for the {@link IFtpEndpoint ftp service endpoint reference} implementation.
    */
   public FtpEndpoint()
   {
      // NO-OP
   }

   /**
    * Constructs the {@link IFtpEndpoint ftp service endpoint reference} implementation.
    * 
    * @param source The object to make a copy from. May not be null.
    */
   public FtpEndpoint(IFtpEndpoint source)
   {
      super(source);
      this.url = source.getUrl();
   }
   
   @Override
   public void setUrl(String url)
   {
      this.url = url;
   }

   @Override
   public String getUrl()
   {
      // An unset URL reads as an empty string, so doResolve never passes null to the resolvers.
      return url == null ? "" : url;
   }

   @Override
   public IFtpEndpoint resolve(IApplicationProcessELEvaluator evaluator)
   {
       // Works on a copy, so the configured endpoint keeps its unresolved text and can be resolved
       // again.
       IFtpEndpoint copy = new FtpEndpoint(this);
       doResolve(evaluator, copy);
       return copy;
   }

   protected static void doResolve(IApplicationProcessELEvaluator evaluator, IFtpEndpoint reference)
   {
       // Resolves the inherited property map through the base overload, because an IFtpEndpoint
       // argument does not match the EndpointReference parameter.
       EndpointReference.doResolve(evaluator, reference);
       // Placeholders are replaced first, and the result is then evaluated as an EL expression.
       reference.setUrl(ELUtils.resolveExpression(evaluator, StringUtils.resolvePlaceholders(reference.getUrl())));
   }
   
   @Override
   public QName getEntityQName()
   {
      return ENTITY_QNAME;
   }
}
