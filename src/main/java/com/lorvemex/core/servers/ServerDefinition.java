package com.lorvemex.core.servers;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Configuration information required by the ServerDefinitionRegister in 
 * order to register a list server as a provider of list meta data.
 * 
 * If you modify the following class then make sure that you modify the xsd too.
 */
@XmlType ( name="ServerDefinition",
           namespace="http://www.lorvemex.com/core" )
@XmlRootElement ( namespace="http://www.lorvemex.com/core",
                  name=ServerDefinition.ENTITY_NAME )
@XmlAccessorType ( XmlAccessType.FIELD )
public class ServerDefinition implements IServerDefinition
{
  public static final String ENTITY_NAME = "serverDefinition";
  public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

  private static final long serialVersionUID = 1L;

  private QName serverQName;
  // Unmarshalled as the concrete ListMetaData, since JAXB cannot create the interface type.
  @XmlElement ( type=ListMetaData.class )
  private List<IListMetaData> listMetaData;
  // Not written to XML; only serverQName is used to build the key.
  @XmlTransient
  private String id;
  
  public ServerDefinition()
  {
    super();
  }
  
  // Created lazily, so callers always get a live, modifiable list that they can add to directly.
  public List<IListMetaData> getListMetaData()
  {
    if( listMetaData == null )
    {
      listMetaData = new ArrayList<IListMetaData>();
    }
    return listMetaData;
  }
  
  // Linear search returning the first list whose name matches, or null if none does. A list with a
  // null name throws NullPointerException.
  public IListMetaData getListMetaData( String listName )
  {
    for( IListMetaData list : getListMetaData() )
    {
      if( list.getListName().equals( listName ) )
      {
        return list;
      }
    }
    return null;
  }

  public QName getServerQName()
  {
    return serverQName;
  }
  
  public void setServerQName( QName serverQName )
  {
    this.serverQName = serverQName;
  }
  
  public String getId()
  {
    return id;
  }
  
  // A new key is created on every call; it is null-keyed when serverQName is unset.
  public IServerDefinitionKey getKey()
  {
    return new ServerDefinitionKey( serverQName );
  }
  
  public void setId( String id )
  {
    this.id = id;
  }
  
  /**
   * Since we cannot persist the key of this entity as individual properties
   * this method is a special case for setting a key on the server.
   * No other entities should need to use this method.
   */
  public void setKeyProperties( IServerDefinitionKey key )
  {
    serverQName = key.getServerQName();
  }

  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
