/*
 * Command-line check that lists the java.library.path entries, then reads
 * LicenceManagerHelper.initialised and, only if it is true, prints the native library version and
 * this machine's serial number.
 */
package com.lorvemex.core.licenceHelper;

import java.io.File;

public class LicenceManagerHelperVerifier
{
    public static boolean enabled = false;

    public static void main(String[] args)
    {
        if(args.length > 0 && args[0].equalsIgnoreCase("verbose"))
        {
            // Set before LicenceManagerHelper is first used, because its static initialiser reads
            // this flag to log each library load failure.
            enabled = true;
        }
        System.out.println("Attempting to resolve licence manager dll from: ");
        String paths = System.getProperty("java.library.path");
        paths = paths.replace(File.pathSeparator, "\n\t");
        System.out.println("\t" + paths);

        boolean initialised = LicenceManagerHelper.initialised;
        System.out.println("Initialise completed: " + initialised);

        if(initialised)
        {
            LicenceManagerHelper helper = new LicenceManagerHelper();

            System.out.println("The licence manager version is: " + LicenceManagerHelper.getVersion());
            System.out.println("This machines serial number is: " + helper.getSerialNumber());
        }
    }
}
