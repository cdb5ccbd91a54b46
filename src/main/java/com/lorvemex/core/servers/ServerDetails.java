package com.lorvemex.core.servers;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Details of a server: its base entity, served entities and implementation class.
 *
 */
public class ServerDetails implements IServerDetails
{
  private static Logger logger = Logger.getLogger( ServerDetails.class );

  private QName qName = null;
  private List<QName> servedEntities;
  private String className = "";
  private boolean purgeable = false;
  private boolean listOnlyServer = false;
  private boolean exportable = false;
  private boolean importable = false;
  private String exportType;
  private String sourcePackageId = null;

  /**
   * Transient, so it is resolved again after deserialisation; a failed load is retried on the next
   * call.
   */
  private transient Class< ? > cachedServerClass;
  /**
   * The classloader used to resolve the server class
   */
  private transient ClassLoader serverClassLoader;

  /**
   *
   *  @param baseEntityQName    QName of server base entity
   *  @param serverClassName    Classname for server implementation
   *  @param serverClassLoader  Classloader used to resolve the server class
   */
  public ServerDetails( QName baseEntityQName,
                        String serverClassName,
                        ClassLoader serverClassLoader )
  {
    qName = baseEntityQName;
    className = serverClassName;
    this.serverClassLoader = serverClassLoader;
  }


  /**
  *
  *  @param baseEntityQName    QName of server base entity
  *  @param entities           list of QNames of entities served
  *  @param serverClassName    Classname for server implementation
  *  @param serverClassLoader  Classloader used to resolve the server class
  */
 public ServerDetails( QName baseEntityQName,
                       List<QName> entities,
                       String serverClassName,
                       ClassLoader serverClassLoader )
 {
   qName = baseEntityQName;
   servedEntities = entities;
   className = serverClassName;
   this.serverClassLoader = serverClassLoader;
 }


  @Override
  public QName getQName()
  {
    return qName;
  }


  public void setQName( QName name )
  {
    qName = name;
  }


  @Override
  public String getClassName()
  {
    return className;
  }


  public void setClassName( String className )
  {
    this.className = className;
  }

  /**
   * The serverClassLoader field should be used to locate the server class.
   * If this is null, the thread's context classloader will be used to locate
   * the server class.
   */
  @Override
  public Class< ? > getServerClass()
  {
    if( cachedServerClass == null )
    {
      ClassLoader classloader = serverClassLoader;
      try
      {
        if( classloader == null )
        {
          classloader = Thread.currentThread().getContextClassLoader();
        }
        // Only a successful load is cached.
        cachedServerClass = classloader.loadClass( className );
      }
      catch( Throwable t )
      {
        // Any Throwable, including linkage errors, is logged and results in null being returned.
        logger.log(
                    Logger.LOG_ERROR,
                    "Failed to load the server class for entity "
                    + className,
                    t );
      }
    }
    return cachedServerClass;
  }


  public void setServerClass( Class< ? > serverClass )
  {
    this.cachedServerClass = serverClass;
  }


  @Override
  public boolean isPurgeable()
  {
    return purgeable;
  }

  public void setPurgeable( boolean purgeable )
  {
    this.purgeable = purgeable;
  }

  @Override
  public boolean isListOnlyServer()
  {
    return listOnlyServer;
  }


  public void setListOnlyServer( boolean listOnlyServer )
  {
    this.listOnlyServer = listOnlyServer;
  }


  @Override
  public boolean isExportable()
  {
    return exportable;
  }


  public void setExportable( boolean exportable )
  {
    this.exportable = exportable;
  }

  @Override
  public boolean isImportable()
  {
    return importable;
  }


  public void setImportable( boolean importable )
  {
    this.importable = importable;
  }


  @Override
  public List<QName> getServedEntities()
  {
    if( servedEntities == null )
    {
      servedEntities = new ArrayList<QName>();
    }

    // The base entity is always included in the list, added once on first access. This mutates the
    // list that was passed to the constructor.
    if( !servedEntities.contains( qName ) )
    {
      servedEntities.add( qName );
    }

    return servedEntities;
  }


  public String getSourcePackageId()
  {
    return sourcePackageId;
  }


  public void setSourcePackageId( String packageId )
  {
    sourcePackageId = packageId;
  }


  @Override
  public String getExportType()
  {
    return exportType;
  }


  public void setExportType( String exportType )
  {
    this.exportType = exportType;
  }

}
