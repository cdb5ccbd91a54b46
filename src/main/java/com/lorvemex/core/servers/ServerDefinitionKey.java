/*
 * Identifies a server definition by one QName. The primary id is the QName's string form:
 * getPrimaryId uses toString and setPrimaryId parses with QName.valueOf, so "{ns}local" keeps both
 * namespace and local part through a round trip.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

public class ServerDefinitionKey extends BaseEntityKey
                                 implements IServerDefinitionKey
{
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "serverDefinitionKey";
  public static final QName ENTITY_QNAME =
                                new QName( "http://www.lorvemex.com/core",
                                           ENTITY_NAME,
                                           "core" );

  /**
   * Excluded from direct XML binding; the key reaches its string form through getPrimaryId and
   * getComponents.
   */
  @XmlTransient
  private QName serverQName;

  @SuppressWarnings ( "unused" )
  public ServerDefinitionKey()
  {
  }
  
  public ServerDefinitionKey( QName serverQName )
  {
    this.serverQName = serverQName;
  }

  public QName getServerQName()
  {
    return serverQName;
  }
  
  public void setServerQName( QName serverQName )
  {
    this.serverQName = serverQName;
  }

  @Override
  public String[][] getComponents()
  {
    // Needs serverQName to be set. It yields a single pair; QName("urn:x","srv") gives
    // {"serverBaseName","{urn:x}srv"}.
    return new String[][] { { "serverBaseName", serverQName.toString() }
                          };
  }

  @Override
  protected String getPrimaryId()
  {
    return serverQName.toString();
  }

  @Override
  protected void setPrimaryId( String primaryId ) throws
                                                  PropertyValidationException
  {
    // A string without a braced namespace, such as "srv", parses to a QName with no namespace.
    serverQName = QName.valueOf( primaryId );
  }

  @Override
  public QName getKeyedEntityQName()
  {
    // Names the entity this key points to, which differs from the key's own entity QName returned
    // below.
    return ServerDefinition.ENTITY_QNAME;
  }
  
  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
