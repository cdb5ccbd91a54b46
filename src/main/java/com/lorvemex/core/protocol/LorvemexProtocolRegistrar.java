package com.lorvemex.core.protocol;

import com.lorvemex.core.utilities.Logger;

/**
 * Registers the {@code Lorvemex} protocols for use. Doing this allows streams to be opened that are handled by the
 * {@code Lorvemex} protocols e.g. {@code classpath://} URLS.
 * 
 * The package of this class is added to the {@code java.protocol.handler.pkgs} property (in front of the - if any -
 * other packages in the list) when the protocols are registered. This allows the protocol {@code Handler} classes to
 * be found.
 */
public class LorvemexProtocolRegistrar
{
  private static final Logger logger = Logger.getLogger(LorvemexProtocolRegistrar.class);

  /** The property used to specify additional protocol handler packages. */
  private static final String JAVA_PROTOCOL_HANDLER_PKGS = "java.protocol.handler.pkgs";

  /** Whether the protocol has already been registered */
  private static boolean registered = false;

  /**
   * Adds the package of this class to the {@code java.protocol.handler.pkgs} property (keeping the - if any - other
   * packages in the list) unless it is already contained in it. This allows the protocol {@code Handler} classes to be
   * found.
   */
  public final static void registerProtocols()
  {
    // Runs once per JVM; the flag is not synchronized, so two threads entering together may both
    // update the property, though only the prefix is ever added.
    if (registered == true)
      return;

    final String requiredPackage = LorvemexProtocolRegistrar.class.getPackage().getName();
    String systemValue = System.getProperty(JAVA_PROTOCOL_HANDLER_PKGS);

    boolean setProperty = true;
    if (systemValue != null)
    {
      // A substring test, so a longer package name containing this one also counts as present and
      // no entry is added.
      if (systemValue.contains(requiredPackage))
        setProperty = false;
    }
    if (setProperty == false)
    {
      // no need to change property - value is already contained in system property
    }
    else
    {
      // The new package goes first in the bar-separated list so its handlers are looked up before
      // those of the other listed packages.
      if (systemValue == null)
        // no need to include other values
        System.setProperty(JAVA_PROTOCOL_HANDLER_PKGS, requiredPackage);
      else
        // need to include other values
        System.setProperty(JAVA_PROTOCOL_HANDLER_PKGS, requiredPackage + "|" + systemValue);
    }
    // Logged and flagged even when the property was already correct, so later calls return at
    // once.
    logger.log(Logger.LOG_INFORMATION, "Installed Lorvemex Protocol Handlers");
    registered = true;
  }
}
