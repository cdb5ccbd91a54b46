package com.lorvemex.core.classloader;

import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.licence.LicenceManager;
import com.lorvemex.core.utilities.EmptyLoggerManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * This class loader will load classes from any path entered, and adds the
 * libraries found in the encrypted libraries folder. It can be created via the
 * static createInstance and getDefaultInstance methods. <br>
 * 
 * A second classloader added to be able to load the new encrypted libraries
 * from. <br>
 */
@SuppressWarnings("nls")
public class ApplicationClassLoader extends URLClassLoader {
  public static final String LORVEMEX_APPLICATION_CLASSLOADER = "LorvemexApplicationClassLoader";
  
  private static final String LORVEMEX_AUTOGEN_CLASSES_FOLDER_PROPERTY_NAME = "lorvemex.autoGenClassesFolder";
  private static final String FORCE_AUTOGEN_CLASSES_DEPLOY_PROPERTY_NAME = "lorvemex.forceAutoGenClassesDeploy";
  private static final String FORCE_AUTOGEN_CLASSES_DEPLOY_TRUE_PROPERTY_VALUE = "true";  
  private static final String AUTOGEN_CLASSES_ROOT_FOLDER = "AutoGenClasses";
  private static Logger logger = Logger.getLogger(ApplicationClassLoader.class);  
  private static ApplicationClassLoader defaultSingleton = null;

  public static ApplicationClassLoader createInstance(String dataContext, ClassLoader parent) {
    if (dataContext == null) {
      dataContext = PropertyRegistry.getApplicationDataHome();
    }
    // A null context falls back to the application data home, e.g.
    // "<home>/AutoGenClasses/<folder>".
    dataContext += File.separator + getAutoGenClassesRelativePath();
    return new ApplicationClassLoader(dataContext, parent);
  }
  
  /**
   * Makes sure a Thread that has reset the CL to be this, is reset.
   * 
   * @param oldCL
   */
  public static void resetContextClassLoader(ClassLoader oldCL) {
    // Only restores when different, so a thread already on oldCL is not touched.
    if (oldCL != Thread.currentThread().getContextClassLoader()) {
      Thread.currentThread().setContextClassLoader(oldCL);
    }
  }


  public static ApplicationClassLoader getDefaultInstance() {
    // Lazy and unsynchronized: concurrent first calls can each build a loader, and the last
    // assignment wins.
    if (defaultSingleton == null) {
      defaultSingleton = ApplicationClassLoader.createInstance(PropertyRegistry.getApplicationDataHome(), Thread.currentThread().getContextClassLoader());
    }
    return defaultSingleton;
  }

  /**
   * Sets the Application ClassLoader as the contextClassLoader for the current
   * Thread.
   * 
   * @return The previous ClassLoader
   */
  public static ClassLoader setContextClassLoader() {
    ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
    // Returns the previous loader so the caller can pass it to resetContextClassLoader afterwards.
    if (oldCL != ApplicationClassLoader.getDefaultInstance()) {
      Thread.currentThread().setContextClassLoader(getDefaultInstance());
    }
    return oldCL;
  }

  /**
   * Adds the URL of an encrypted library.
   * 
   * @see #addURL(URL)
   * 
   * @param url
   */
  public void addEncryptedURL(URL url) {
    addURL(url);
  }

  /**
   * @see java.net.URLClassLoader#addURL(URL)
   */
  @Override
  public void addURL(URL url) {
    super.addURL(url);
  }

  /**
   * Describe this ApplicationClassLoader to point to the path passed here.
   * 
   * @param path
   *          The path to load the classes from.
   * @param parentClassLoader
   *          The parent ClassLoader for this ApplicationClassLoader.
   */
  public ApplicationClassLoader(String path, ClassLoader parentClassLoader) {
    // Delegates to the array constructor first, so encrypted libraries are added before the folder
    // path.
    this(new URL[0], parentClassLoader);
    File folder = new File(path);
    try {
      URL url = folder.toURI().toURL();
      addURL(url);
    } catch (MalformedURLException e) {
      logError("Failed to add " + path + " to " + this, e);
    }
  }

  /**
   * Describe this ApplicationClassLoader to point to the path passed here.
   * 
   * @param path
   *          The path to load the classes from.
   * @param parentClassLoader
   *          The parent ClassLoader for this ApplicationClassLoader.
   */
  public ApplicationClassLoader(URL path, ClassLoader parentClassLoader) {
    this(new URL[] { path }, parentClassLoader);
  }
  
  /**
   * Describe this ApplicationClassLoader to point to the paths passed here,
   * plus the files in the encrypted libraries folder.
   * 
   * @param paths
   *          The paths to load the classes from.
   * @param parentClassLoader
   *          The parent ClassLoader for this ApplicationClassLoader.
   */
  public ApplicationClassLoader(URL[] paths, ClassLoader parentClassLoader) {
    super(paths, parentClassLoader);
    File encryptedLibs = PropertyRegistry.getEncryptedLibsDir();
    if (encryptedLibs.exists()) {
      // listFiles returns null if the path is not a readable directory, which would throw here.
      File[] files = encryptedLibs.listFiles();
      for (File file : files) {
        getLogger().log(Logger.LOG_DEBUG, "Adding encrypted library: " + file.getAbsolutePath());
        try {
          // A file whose URL cannot be formed is skipped without logging.
          addEncryptedURL(file.toURL());
        } catch (MalformedURLException e) { }
      }
    }
  }

  /**
   * @see java.lang.ClassLoader#loadClass(java.lang.String)
   */
  @Override
  public Class<?> loadClass(String name) throws ClassNotFoundException {
    return loadClass(name, false);
  }

  /**
   * @see java.net.URLClassLoader#loadClass(java.lang.String, boolean)
   */
  @SuppressWarnings("boxing")
  @Override
  protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    // Classes outside com.lorvemex take ordinary parent-first delegation with no replacement or
    // licence handling.
    if (!name.startsWith("com.lorvemex")) {
      return super.loadClass(name, resolve);
    }
    
    // A registered replacement class wins; if it cannot be loaded, the original name is tried
    // below.
    if (EntityFactory.getManager().getDynamicEntityEntityFactory() != null) {
      String lookupName = EntityFactory.getManager().getDynamicEntityEntityFactory().getClassReplacement(name);
      if (lookupName != null) {
        try {
          return super.loadClass(lookupName,resolve);
        } catch (ClassNotFoundException e) {
          logError("** ApplicationClassLoader Error **. Failed to load class " + lookupName + " that has been registered as a replacement for class " + name + ". The original class will be loaded instead",e);
        }
      }
    }
    
    try {
      return super.loadClass(name,resolve);
    }
    catch (ClassFormatError ex) {
      String msg = ex.getMessage();
      // The message names the failing class with slashes, e.g. "com/lorvemex/x/Y, ..." becomes
      // "com.lorvemex.x.Y" after trimming at the first comma or space.
      if (msg.contains("com/lorvemex")) {
        
        String classname = msg.substring(msg.indexOf("com/lorvemex"));
        classname = classname.replace("/", ".");
        if (classname.indexOf(",") != -1) {
          classname = classname.substring(0,classname.indexOf(","));
        }
        if (classname.indexOf(" ") != -1) {
          classname = classname.substring(0,classname.indexOf(" "));
        }

        try {
          ClassLoader target = this;
          // This class must be defined in the parent loader so both loaders resolve the same type.
          if (classname.equals("com.lorvemex.core.servers.BaseDBServerImpl")) {
            // BaseDBServerImpl is loaded into the parent class loader
            target = this.getParent();
          }
          // The licence manager defines the protected class in the target loader, after which the
          // retry finds it already loaded.
          LicenceManager.loadClass(classname,target ,true);
          return super.loadClass(name,resolve);
        } catch (Throwable e) {
          logError("** ApplicationClassLoader Error **. Failed to load as protected class " + classname, e);
        }
      }
      // The original error is rethrown when the message names no com.lorvemex class or the
      // protected load failed.
      throw ex;
    }
    catch (LinkageError ex) {
      logError("** ApplicationClassLoader Error ** Linkage error occurred", ex);
      // Other linkage errors are logged and the load is retried once; a second failure propagates.
      return super.loadClass(name,resolve);
    }
  }
  
  /**
   * A class loader that loads protected com.lorvemex classes through the
   * LicenceManager and delegates other classes to the parent class loader.
   */
  private final class DecryptingClassLoader extends URLClassLoader {

    public DecryptingClassLoader() {
      // The parent is an empty URLClassLoader, so loads that fall through find nothing in it;
      // non-com.lorvemex names go to the outer loader's parent instead.
      super(new URL[] {}, new URLClassLoader(new URL[0]));
    }
    
    @Override
    public void addURL(URL url) {
      super.addURL(url);
    }
    
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
      try {
        
        if (!name.startsWith("com.lorvemex")) {
          return ApplicationClassLoader.this.getParent().loadClass(name);
        }
        
        Class<?> c;
        // The check and define step is locked so two threads cannot define the same class twice.
        synchronized (this) {
          c = findLoadedClass(name);
          if (c == null) {
            LicenceManager.loadClass(name,this,true);
            return super.loadClass(name, resolve);
          }
        }
        return c;
      }
      catch (FileNotFoundException e) {
        // Classes the licence manager cannot find are delegated to the outer loader's parent.
        return ApplicationClassLoader.this.getParent().loadClass(name);
      } catch (ClassNotFoundException e) {
        return ApplicationClassLoader.this.getParent().loadClass(name);
      } catch (Throwable e) {
        logError("** ApplicationClassLoader Error **. Failed to load as protected class " + name, e);
        // Any other failure is wrapped so callers only see ClassNotFoundException.
        throw new ClassNotFoundException(name, e);
      }
    }


  }
  
  private void logError(String error, Throwable t) {
    // With no real logger configured yet, errors go to standard error so they are not lost.
    if ((Object) getLogger() instanceof EmptyLoggerManager.EmptyLogger) {
      System.err.println(error);
    }
    else {
      getLogger().log(Logger.LOG_ERROR, error, t);
    }
  }
  
  private Logger getLogger() {
    // Replaces a placeholder logger once logging is up, since the static one may be created before
    // that.
    if ((Object) logger instanceof EmptyLoggerManager.EmptyLogger) {
      logger = Logger.getLogger(ApplicationClassLoader.class);
    }
    return logger;
  }
  
  /**
   * Returns AutoGenClasses, followed by the folder named by the
   * lorvemex.autoGenClassesFolder system property when it is set.
   */
  public static String getAutoGenClassesRelativePath() {
    StringBuilder autoGenClassesRelativePath = new StringBuilder(AUTOGEN_CLASSES_ROOT_FOLDER);
    String autoGenClassesFolderName = getAutoGenClassesFolderName();
    if (autoGenClassesFolderName != null) {
      autoGenClassesRelativePath.append(File.separator).append(autoGenClassesFolderName);
    }
    return autoGenClassesRelativePath.toString();
  }
  
  private static String getAutoGenClassesFolderName() {
    return System.getProperty(LORVEMEX_AUTOGEN_CLASSES_FOLDER_PROPERTY_NAME);
  }
  
  /**
   * Returns true unless the deprecated lorvemex.forceAutoGenClassesDeploy
   * property is set to a value other than "true".
   */
  public static boolean getForceAutoGenClassesDeploy() {
    String forceAutoGenClassesDeployPropertyValue = System.getProperty(FORCE_AUTOGEN_CLASSES_DEPLOY_PROPERTY_NAME);
    logger.log(Logger.LOG_WARNING, "The VM argument " + FORCE_AUTOGEN_CLASSES_DEPLOY_PROPERTY_NAME + " is deprecated. Dynamic Entities are generated by default");
    // The value is used as a regular expression; with "true" this means an exact, case-sensitive
    // match.
    return StringUtils.isEmpty(forceAutoGenClassesDeployPropertyValue) || 
               forceAutoGenClassesDeployPropertyValue.matches(FORCE_AUTOGEN_CLASSES_DEPLOY_TRUE_PROPERTY_VALUE);
  }
  
}
