package com.lorvemex.core;

/**
 * Factory for simple application versions.
 */
abstract public class Version implements IVersion
{
   /**
    * Creates a version initialized to 1.0.
    * @return new SimpleDotSeparatedVersion
    */
   public static IVersion getInstance()
   {
      // A new instance is returned on each call, so callers can change it without affecting each
      // other.
      return new SimpleDotSeparatedVersion();
   }

   /**
    * Creates a version from the given version string.
    * @param versionStr A version string
    * @return new SimpleDotSeparatedVersion
    */
   public static IVersion getInstance(String versionStr)
   {
      IVersion iv = Version.getInstance();
      // The string is stored as given and not checked; a malformed one only fails later, in
      // incrementVersion.
      iv.setVersionString(versionStr);
      return iv;
   }
}
