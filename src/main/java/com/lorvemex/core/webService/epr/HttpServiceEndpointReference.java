/*
 * HTTP endpoint reference carrying a URL, an HTTP method, query parameter definitions, headers, a
 * redirect flag and authentication settings. resolve builds a copy through the copy constructor,
 * which gives the copy its own headers map and its own copy of each query parameter definition.
 * doResolve then evaluates the copy's property map, URL, headers and parameter values. buildUrl
 * joins the URL with an encoded query string. It skips definitions whose values are still
 * expressions, so it gives the full query only after resolution.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.application.process.ParameterDef;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.utilities.EncodeUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.AnyTypeAdapter;
import com.lorvemex.core.xml.LorvemexAnnotationReaderFieldInfo;
import com.lorvemex.core.xml.LorvemexXmlElementGenerationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This is a {@link IHttpServiceEndpointReference http service endpoint reference} and should
 * be extended by any implementation that requires an {@link IHttpServiceEndpointReference http service endpoint 
 * reference}.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HttpServiceEndpointReference", namespace = "http://www.lorvemex.com/core", 
         propOrder = { "url", "httpMethod", "queryParams", "headers", 
                       "isRedirectable", "authenticationPrincipal", "authenticationType" })
@XmlRootElement(name = "httpServiceEndpointReference", namespace = "http://www.lorvemex.com/core")
public class HttpServiceEndpointReference extends BaseServiceEndpointReference implements IHttpServiceEndpointReference
{
    private static final Logger logger = Logger.getLogger(HttpServiceEndpointReference.class);   
    
   private static final long serialVersionUID = 1L;
   
   public static final String ENTITY_NAME = "httpServiceEndpointReference";
   public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");   
   public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.HttpServiceEndpointReference";
   
   private String url = null;
   private HTTPMethod httpMethod = null;
   // Written inside a queryParams wrapper element, each entry as a param element bound to
   // ParameterDef.
   @XmlElementWrapper(name = "queryParams")   
   @XmlElements( {
      @XmlElement(name = "param", type = ParameterDef.class),
   } )   
   private List<IParameterDef> queryParams = new ArrayList<IParameterDef>();   
   private Map<String, String> headers = new HashMap<String, String>();
   // Null means unset, and getIsRedirectable reads it as false.
   private Boolean isRedirectable = null;
   
   // Typed by an interface, so the adapter annotation handles its XML binding.
   @LorvemexAnnotationReaderFieldInfo(typeAdapter = @XmlJavaTypeAdapter(AnyTypeAdapter.class))
   @LorvemexXmlElementGenerationInfo
   private IUserPrincipal authenticationPrincipal = null; // Authentication credentials for http call
    private HttpAuthenticationType authenticationType;   
   
   /**
    * Constructor for the {@link IHttpServiceEndpointReference http service endpoint reference} implementation.
    */
   public HttpServiceEndpointReference()
   {
      // NO-OP
   }

   /**
    * Constructs the {@link IHttpServiceEndpointReference http service endpoint reference} implementation.
    * 
    * @param source The object to make a copy from. May not be null.
    */
   public HttpServiceEndpointReference(IHttpServiceEndpointReference source)
   {
      super(source);
      // The headers map is copied so that resolving the copy's headers in place does not change
      // the source's map.
      this.headers = source.getHeaders() == null ? null : new HashMap<String, String>(source.getHeaders());
      this.httpMethod = source.getHttpMethod();
      this.isRedirectable = source.getIsRedirectable();
      // Each parameter definition is copied into a new ParameterDef, so setting resolved values on
      // the copy does not rewrite the source's definitions.
      this.copyQueryParams(source);
      this.url = source.getUrl();
      this.authenticationType = source.getAuthenticationType();
      // Assigned directly, so the copy and the source refer to the same principal object.
      this.authenticationPrincipal = source.getAuthenticationPrincipal();
   }
   
   @Override
   public void setUrl(String url)
   {
      this.url = url;
   }

   @Override
   public String getUrl()
   {
      return url == null ? "" : url;
   }
   
   public void setHttpMethod(HTTPMethod httpMethod)
   {
      this.httpMethod = httpMethod;
   }

   @Override
   public HTTPMethod getHttpMethod()
   {
      return httpMethod;
   }
   
   public void setQueryParams(List<IParameterDef> queryParams)
   {
      this.queryParams = queryParams;
   }

   @Override
   public List<IParameterDef> getQueryParams()
   {
      return queryParams;
   }
   
   public void setHeaders(Map<String, String> headers)
   {
      this.headers = headers;
   }

   @Override
   public Map<String, String> getHeaders()
   {
      return headers;
   }
   
   public void setIsRedirectable(boolean isRedirectable)
   {
      this.isRedirectable = isRedirectable;
   }

   @Override
   public boolean getIsRedirectable()
   {
      return isRedirectable == null ? false : isRedirectable;
   }
   
   @Override
   public IEndpointReference resolve(IApplicationProcessELEvaluator evaluator)
   {
       // Resolves a copy, leaving this reference's URL, headers and parameters as configured.
       IHttpServiceEndpointReference copy = new HttpServiceEndpointReference(this);
       doResolve(evaluator, copy);
       return copy;
   }
   
   public void setAuthenticationPrincipal(IUserPrincipal authenticationPrincipal)
   {
      this.authenticationPrincipal = authenticationPrincipal;
   }
   
   public IUserPrincipal getAuthenticationPrincipal()
   {
      return authenticationPrincipal;
   }

    @Override
    public HttpAuthenticationType getAuthenticationType()
    {
        return authenticationType;
    }

    public void setAuthenticationType(HttpAuthenticationType authenticationType)
    {
        this.authenticationType = authenticationType;
    }
   
   protected static void doResolve(IApplicationProcessELEvaluator evaluator, IHttpServiceEndpointReference reference)
   {
       BaseServiceEndpointReference.doResolve(evaluator, reference);
       // Placeholders are replaced first, then EL is evaluated; getUrl never returns null, so an
       // unset URL resolves from an empty string.
       reference.setUrl(ELUtils.resolveExpression(evaluator, StringUtils.resolvePlaceholders(reference.getUrl())));
       
       if( reference.getHeaders() != null )
       {
           // Headers are resolved in place, which is why the copy constructor gives the copy its
           // own map.
           ELUtils.resolveMap(evaluator, reference.getHeaders());
       }
       
       if( reference.getQueryParams() != null )
       {
           // A required parameter that resolves to nothing is logged and swallowed here, so
           // resolve still returns the copy. Because the loop stops at the throw, parameters
           // before the failing one keep their resolved values and those after it stay unresolved.
           try
           {
               HttpServiceEndpointReference.resolveParameterDefs(evaluator, reference.getQueryParams());
           }
           catch (PropertyValidationException e)
           {
               logger.log(Logger.LOG_ERROR, "Failed to resolve parameter defs.", e);
           }
       }
   }
   
   // A definition whose value is an expression is evaluated to its Java interface type and
   // converted with toString; any other value only has its placeholders replaced. A non-empty
   // result replaces the value. An empty or null result leaves the old value, and throws if the
   // definition is required.
   protected static void resolveParameterDefs(IApplicationProcessELEvaluator evaluator, List<IParameterDef> parameterDefs)
        throws PropertyValidationException
    {
        for( IParameterDef param : parameterDefs )
        {
            String resolvedValue = null;
            
            if( ELUtils.isExpression(param.getValue()) )
            {
                try
                {
                    Object resolvedValueObj = evaluator.evaluate(StringUtils.resolvePlaceholders(param.getValue()), param.getJavaInterfaceName());
                    
                    if( resolvedValueObj != null )
                    {
                        resolvedValue = resolvedValueObj.toString();
                    }
                }
                catch (Exception e)
                {
                    // An evaluation error is only logged. resolvedValue stays null, so the
                    // parameter keeps its expression text, or the method throws if the parameter
                    // is required.
                    logger.log(Logger.LOG_ERROR, "Error resolving variables in string. String: " + param.getValue(), e);
                }
            }
            else
            {
                resolvedValue =  StringUtils.resolvePlaceholders(param.getValue());
            }
            
            // use the value if not empty, otherwise fail when required
            if( StringUtils.notEmpty(resolvedValue) )
            {
                param.setValue(resolvedValue); 
            }
            else
            {
                // Example: a required parameter whose expression evaluates to null throws
                // CONFIGURATION_ERROR here. An optional one keeps its expression, which buildUrl
                // later skips.
                if( param.isRequired() )
                {
                    throw new PropertyValidationException("CONFIGURATION_ERROR",
                                                          "HttpServiceEndpointReference configuration error. Property: " + param.getName() + " is a required.");
                }
            }
        }
    }
   
   // Starts from getUrl and adds query pairs. First come the parameter definitions that have a
   // short variable name and a non-empty, non-expression value, keyed by getName. Then every entry
   // of parametersMap follows in its iteration order. Example: URL 'h/p?a=1', a definition named k
   // with value v and a map {m=n} give 'h/p?a=1&k=v&m=n'. A null or empty map adds nothing, and
   // getQueryParams must not be null here.
   public String buildUrl(Map<String, String> parametersMap)
   {
       StringBuilder urlBuilder = new StringBuilder();
       StringBuilder paramsBuilder = new StringBuilder();
       
       urlBuilder.append(getUrl());       
       
       List<IParameterDef> params = getQueryParams();
       
       // If the URL already contains '?', the first added pair starts with '&' instead.
       boolean firstParam = (urlBuilder.indexOf("?") == -1);
       
       for( IParameterDef param : params )
       {
           // Skipping expression values keeps unresolved text out of the URL; the name written is
           // getName, while getShortVariableName only decides inclusion.
           if( StringUtils.notEmpty(param.getShortVariableName()) && 
               StringUtils.notEmpty(param.getValue()) && 
               !ELUtils.isExpression(param.getValue()) )
           {
               buildQueryParam(paramsBuilder, firstParam, param.getName(), param.getValue());
               firstParam = false;
           }
       }
       
       if( parametersMap != null && !parametersMap.isEmpty() )
       {
           for( Map.Entry<String, String> param : parametersMap.entrySet() )
           {
               buildQueryParam(paramsBuilder, firstParam, param.getKey(), param.getValue());
               firstParam = false;
           }
       }
       
       if( paramsBuilder.length() > 0 )
       {
           urlBuilder.append(paramsBuilder.toString());
       }
       
       return urlBuilder.toString();
       
   }
   
   private void buildQueryParam(StringBuilder paramsBuilder, boolean firstParam, String key, String value)
   {
       // Both key and value are URL-encoded before joining.
       String query = firstParam ? "?" : "&";

       query = query + EncodeUtils.encodeURL(key) + "=" + EncodeUtils.encodeURL(value);

       paramsBuilder.append(query);
   }
   
   private void copyQueryParams(IHttpServiceEndpointReference source)
   {
       if (this.queryParams == null)
       {
           this.queryParams = new ArrayList<IParameterDef>();
       }
       
       // source.getQueryParams() must not be null, or the loop throws NullPointerException.
       for( IParameterDef paramDef : source.getQueryParams() )
       {
           IParameterDef copiedParamDef = new ParameterDef();
           
           copiedParamDef.setJavaInterfaceName(paramDef.getJavaInterfaceName());
           copiedParamDef.setName(paramDef.getName());
           copiedParamDef.setRequired(paramDef.isRequired());
           copiedParamDef.setTransient(paramDef.isTransient());
           
           // If the value is rejected, the failure is logged and the definition is still added
           // without that value.
           try
           {
               copiedParamDef.setValue(paramDef.getValue());
           }
           catch (PropertyValidationException e)
           {
               logger.log(Logger.LOG_ERROR, "Unexpected exception occurred when setting the copiedParamDef with the value " + paramDef.getValue());
           }
           
           this.queryParams.add(copiedParamDef);
       }
   }
   
   @Override
   public QName getEntityQName()
   {
      return ENTITY_QNAME;
   }
}
