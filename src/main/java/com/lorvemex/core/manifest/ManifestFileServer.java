package com.lorvemex.core.manifest;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.TextFileReader;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The ManifestFileServer manages the loading, persisting and sharing of a manifest from a file.
 * 
 * <p>
 * The Manifest is stored in an XML file, called <code>manifest.xml</code>, in the application home directory. 
 * </p>
 */ 
public class ManifestFileServer
{
  /** The filename of the manifest file. */
  private static final String MANIFEST_FILENAME = "manifest.xml";
  
  /** 
   * The logger. 
   */
  private static Logger logger = Logger.getLogger(ManifestFileServer.class.getName());
  
  /** The Manifest singleton. */
  private static IManifest manifest = null;
  private static boolean loggedMissing = false;
   
  /**
   * Returns an active IManifest instance. 
   * @return IManifest an active IManifest instance.
   * @throws DatabaseException on error.
   */  
  public static IManifest load() throws DatabaseException 
  {        
    String filename = "";

    try 
    {
      // The manifest is loaded from disk once and then cached for the life of the class. There is
      // no synchronisation, so concurrent first calls may each read the file.
      if (manifest == null)
      {
        filename = PropertyRegistry.getApplicationHome() + File.separatorChar + MANIFEST_FILENAME;
    
        String xml = TextFileReader.readFile(filename);
        manifest = (IManifest)loadFromXML(xml);
    
        return manifest;
      }
      else
      {
        return manifest;
      }
    } 
    catch (FileNotFoundException e)
    {
      // The missing-file message is logged only on the first failure; every later call still
      // throws.
      if (!loggedMissing)
      {
        // Log level for the missing-file message; development mode lowers it so a missing file is
        // less prominent.
        int logMode = 800;
        if (PropertyRegistry.getDevelopmentMode())
        {
          // less severe if developing.
          logMode = 300;
        }
        logger.log(logMode, "There is no " + MANIFEST_FILENAME + " file in the home directory (" + filename + ").");
        loggedMissing = true;
      }
      // Every failure is reported to callers as the same FailedToLoad exception, so the file is
      // read again on the next call.
      throw new DatabaseException("FailedToLoad", "Failed to load manifest.");
    }
    catch (Exception e) 
    {
      logger.log(Logger.LOG_ERROR, "Failed to load manifest file in the home directory (" + filename + ").");
      throw new DatabaseException("FailedToLoad", "Failed to load manifest.");
    }
  }

  /**
   * Persists the specified manifest to the manifest file. 
   * @param manifest the manifest to persist. 
   * @throws DatabaseException on error.
   */
  public static void save(IManifest manifest) throws DatabaseException 
  {    
    String filename = "";
    FileOutputStream fos = null;
    
    try 
    {
      filename = PropertyRegistry.getApplicationHome() + File.separatorChar + MANIFEST_FILENAME;
    
      File file = new File(filename);
      // The parent directories are created before opening the file, so a fresh application home
      // can be written to.
      if( file.getParentFile().exists() == false )
      {
        // Make the directories if they do not exist.
        file.getParentFile().mkdirs();
      }
      
      try 
      {
        // false truncates any existing file instead of appending to it.
        fos = new FileOutputStream(filename, false);
      }
      catch( FileNotFoundException fnfe )
      {
        // Log the failure and report it to the caller.
        logger.log(Logger.LOG_ERROR, "Failed to save manifest", fnfe);
        throw new DatabaseException("FailedToSave", "Could not save", fnfe);
      }
      
      // If the file cannot be opened the failure is logged and thrown above, so nothing is written.
      if (null != fos)
      {
        try
        {
          XMLSerializerUtil.getInstance().writeXML(manifest, fos);
        }
        catch( XMLSerializationException se )
        {
          logger.log(Logger.LOG_ERROR, "Failed to save manifest - xml serialization issue", se);
          // This exception is caught by the outer handler and rethrown as FailedToLoad.
          throw new DatabaseException("FailedToSave", "Could not save", se);
        }
      }
    }
    catch (Exception e) 
    {
      logger.log(Logger.LOG_ERROR, "Failed to load manifest file in the home directory (" + filename + ").");
      throw new DatabaseException("FailedToLoad", "Failed to load manifest.");
    }
    finally
    {
      // The stream is closed whether or not writing succeeded; a close failure throws from finally
      // and replaces any exception already being raised.
      try 
      {
        if (fos != null)
        {
          fos.close();
        }
      } 
      catch ( IOException ioe )
      {
        logger.log(Logger.LOG_ERROR, "Failed to save manifest - close file issue", ioe);
        throw new DatabaseException("FailedToSave", "Could not save", ioe);
      }
    }    
  }

  /**
   * Creates an IManifest instance from the specified XML string 
   * representation. 
   * @param xml The XML string to evaluate.
   * @return IManifest a new IManifest instance.
   * @throws UnknownEntityException On unknown entity exception
   * @throws XMLParseException On parse exception
   */
  private static IXMLSerializable loadFromXML(String xml) 
    throws XMLParseException, UnknownEntityException
  {
    IXMLSerializable serializable = null;

    // The result is cast to the caller's expected type, so a file whose root is not a manifest
    // fails with ClassCastException in load.
    serializable = (IXMLSerializable)XMLDeserializerUtil.getInstance().createFromXML(xml);
    
    return serializable;
  }  
}
