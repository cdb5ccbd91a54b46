/*
 * Adds to EndpointConfiguration the QName of the entity a server serves, the server implementation
 * name and a cache flag. JAXB maps all of these through field access. The cache flag is kept boxed
 * so that a missing value can be told apart from false.
 */
package com.lorvemex.core.servers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The server configuration.
 */
@XmlType ( name="ServerConfiguration",
           namespace="http://www.lorvemex.com/core" )
@XmlRootElement ( namespace="http://www.lorvemex.com/core",
                  name=ServerConfiguration.ENTITY_NAME )
@XmlAccessorType ( XmlAccessType.FIELD )
public class ServerConfiguration extends EndpointConfiguration implements IServerConfiguration
{
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "serverConfiguration";
  // Combines the core namespace with ENTITY_NAME and the "core" prefix.
  public static final QName ENTITY_QNAME =
                     new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

  // Marshalled as an XML attribute, not as a child element.
  @XmlAttribute
  private QName servedEntityQName;
  
  @XmlElement ( namespace = "http://www.lorvemex.com/core" )
  private String serverImpl;
  
  // This field has no annotation, so JAXB maps it by field access as an element; null means it was
  // never set.
  private Boolean useCache;
  
  public QName getServedEntityQName()
  {
    return servedEntityQName;
  }
  
  @Override
  public void setServedEntityQName( QName servedEntityQName )
  {
    this.servedEntityQName = servedEntityQName;
  }
  
  @Override
  public String getServerImpl()
  {
    return this.serverImpl;
  }
  
  public void setServerImpl( String serverImpl )
  {
    this.serverImpl = serverImpl;
  }
  
  @Override
  public boolean getUseCache()
  {
    // A null flag counts as true: a configuration without the flag caches, and only an explicit
    // setUseCache(false) turns caching off.
    return useCache == null ? true : useCache;
  }
  
  public void setUseCache( boolean useCache )
  {
    this.useCache = useCache;
  }
}
