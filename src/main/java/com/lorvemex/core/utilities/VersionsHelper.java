/*
 * Collects version information for the running application from two sources and picks one primary
 * version from them. The sources are the META-INF/MANIFEST.MF files on the class path and a
 * manifest loaded through ManifestFileServer. Jar results are cached in the static versions list
 * and rescanned only when new vendor or library filters are registered. The primary version is
 * cached too, and loading the server manifest sets it as a side effect. The application ID should
 * be set before the primary version is first requested, because it decides which entry is chosen
 * and the first result is cached.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.SimpleDotSeparatedVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.manifest.ApplicationVersion;
import com.lorvemex.core.manifest.IApplicationVersion;
import com.lorvemex.core.manifest.IManifest;
import com.lorvemex.core.manifest.ManifestFileServer;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public final class VersionsHelper
{
    /**
     * Core config key; its value goes through Boolean.valueOf, so only a case-insensitive true
     * disables the jar scan.
     */
    public static final String DISABLE_JAR_VERSION_RETRIEVAL = "Common.DisableJarVersionRetrieval";

    public static final String IMPLEMENTATION_VERSION_ATTRIBUTE = "Implementation-Version";

    public static final String IMPLEMENTATION_TITLE_ATTRIBUTE = "Implementation-Title";

    public static final String IMPLEMENTATION_VENDOR_ATTRIBUTE = "Implementation-Vendor";

    public static final String IMPLEMENTATION_TYPE_ATTRIBUTE = "Implementation-Type";

    /**
     * Matched in lower case as a substring of the vendor or type attribute.
     */
    private final static String VENDOR_LORVEMEX = "Lorvemex";

    private static final Logger logger = Logger.getLogger(VersionsHelper.class.getName());

    private static final boolean developmentMode = PropertyRegistry.getDevelopmentMode();

    /**
     * Cached jar scan result; null until the first scan, or until setVersions supplies a list.
     */
    private static List<IApplicationVersion> versions;

    private static String applicationId;

    private static String deviceId;

    private static IApplicationVersion primaryVersion;

    private static List<String> additionalVendors = null;

    private static List<String> additionalLibaries = null;

    /**
     * Set by either populate method and cleared at the end of the next getJarVersions call, which
     * forces that call to rescan.
     */
    private static boolean newLibariesUpdate = false;

    private VersionsHelper()
    {
        // Prevent instantiation
    }

    public static List<IApplicationVersion> getVersions()
    {
        // A fresh list on every call, so sorting it does not reorder the cached jar list; either
        // source may be null or empty.
        List<IApplicationVersion> versions = new ArrayList<IApplicationVersion>();
        List<IApplicationVersion> jarVersions = getJarVersions();
        if (null != jarVersions && !jarVersions.isEmpty())
        {
            versions.addAll(jarVersions);
        }
        List<IApplicationVersion> manifestVersions = getManifestVersions();
        if (null != manifestVersions && !manifestVersions.isEmpty())
        {
            versions.addAll(manifestVersions);
        }

        // Sorting by application ID first keeps all entries for one application next to each
        // other.
        Collections.sort(versions, new ApplicationVersionNameComparator());

        return versions;
    }

    public static void populateAdditionalVendorList(List<String> newVendors)
    {
        newLibariesUpdate = true;
        if (additionalVendors == null)
        {
            // The first list is kept by reference and later lists are appended into it, so the
            // caller's first list grows with each call.
            additionalVendors = newVendors;
        }
        else
        {
            additionalVendors.addAll(newVendors);
        }
    }

    public static void populateAdditionalLibaries(List<String> newLibaries)
    {
        newLibariesUpdate = true;
        if (additionalLibaries == null)
        {
            additionalLibaries = newLibaries;
        }
        else
        {
            additionalLibaries.addAll(newLibaries);
        }
    }

    public static List<String> getAdditionalVendors()
    {
        return additionalVendors;
    }

    public static List<String> getAdditionalLibaries()
    {
        return additionalLibaries;
    }

    public static List<IApplicationVersion> getJarVersions()
    {
        return getJarVersions(null);
    }

    /**
     * Find the version information for the class specified. Function can be fed with a null class. <br>
     * Versions of libraries from additional vendors or with additional titles are included as well.
     *
     * @param clazz
     * @return A list of versions found in the jar manifests
     */
    public static List<IApplicationVersion> getJarVersions(Class clazz)
    {
        // Because && binds before ||, the scan runs when retrieval is enabled and nothing is
        // cached, or whenever a new filter was registered, even with retrieval disabled. Once the
        // list is cached, later calls return it whatever class is passed.
        if (!isJarVersionRetrievalDisabled() && null == versions || newLibariesUpdate)
        {
            // The context class loader is the default; passing a class switches the scan to that
            // class's loader, which may see different jars.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();

            if (null != clazz)
            {
                cl = clazz.getClassLoader();
            }
            versions = new ArrayList<IApplicationVersion>();
            try
            {
                // Every manifest the loader can see is read, one for each jar or directory on its
                // path.
                Enumeration<URL> resources = cl.getResources("META-INF/MANIFEST.MF");
                while (resources.hasMoreElements())
                {
                    try
                    {
                        Manifest manifest = new Manifest(resources.nextElement().openStream());
                        Attributes attr = manifest.getMainAttributes();

                        String implementationVendor = attr.getValue(IMPLEMENTATION_VENDOR_ATTRIBUTE);
                        if (implementationVendor != null)
                        {
                            implementationVendor = implementationVendor.toLowerCase();
                        }
                        String implementationType = attr.getValue(IMPLEMENTATION_TYPE_ATTRIBUTE);
                        if (implementationType != null)
                        {
                            implementationType = implementationType.toLowerCase();
                        }
                        String implementationTitle = attr.getValue(IMPLEMENTATION_TITLE_ATTRIBUTE);
                        if (implementationTitle != null)
                        {
                            implementationTitle = implementationTitle.toLowerCase();
                        }

                        // A match on a substring, so any vendor containing "lorvemex" counts.
                        boolean hasLorvemexVendor = (null != implementationVendor &&
                                                    implementationVendor.contains(VENDOR_LORVEMEX.toLowerCase()));
                        // The type attribute can also mark a manifest as a match, so a jar from
                        // another vendor whose type contains lorvemex is included.
                        boolean hasLorvemexType = (null != implementationType &&
                                                  implementationType.contains(VENDOR_LORVEMEX.toLowerCase()));
                        boolean hasLorvemex = hasLorvemexVendor || hasLorvemexType;

                        boolean isInVendorList = false;
                        // The extra vendor and library filters run only for manifests not already
                        // matched.
                        if (!hasLorvemex)
                        {
                            if (additionalVendors != null)
                            {
                                for (String vendorUnderCheck : additionalVendors)
                                {
                                    // Vendor filters check only the vendor attribute: the filter
                                    // Acme matches the vendor Acme Corp once both are lower-cased.
                                    if (implementationVendor != null &&
                                        implementationVendor.contains(vendorUnderCheck.toLowerCase()))
                                    {
                                        isInVendorList = true;
                                        break;
                                    }
                                }
                            }
                        }

                        boolean isInLibraryList = false;
                        if (!hasLorvemex)
                        {
                            if (additionalLibaries != null)
                            {
                                for (String libraryunderCheck : additionalLibaries)
                                {
                                    // Library filters check the title attribute instead, also as a
                                    // lower-case substring.
                                    if (implementationTitle != null &&
                                        implementationTitle.contains(libraryunderCheck.toLowerCase()))
                                    {
                                        isInLibraryList = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (hasLorvemex || isInVendorList || isInLibraryList)
                        {
                            IApplicationVersion appVersion = new ApplicationVersion();
                            IVersion version = new SimpleDotSeparatedVersion();
                            // The stored application ID is the title as written, not the
                            // lower-cased copy used for matching.
                            appVersion.setApplicationId(attr.getValue(IMPLEMENTATION_TITLE_ATTRIBUTE));
                            version.setVersionString(attr.getValue(IMPLEMENTATION_VERSION_ATTRIBUTE));
                            appVersion.setVersion(version);
                            versions.add(appVersion);
                        }
                    }
                    catch (IOException e)
                    {
                        // Interested, so log
                        logger.log(Logger.LOG_ERROR, "Could not load manifest for class '" +
                                         (null != clazz ? clazz.getName() : null) + "'", e);
                    }
                    catch (PropertyValidationException e)
                    {
                        // Raised while storing the ID or version; that manifest is skipped and the
                        // scan continues with the next one.
                        logger.log(Logger.LOG_ERROR,
                                   "Could not store application ID or version from manifest for class '" +
                                      (null != clazz ? clazz.getName() : null) + "'", e);
                    }
                }
            }
            catch (IOException ex)
            {
                // Interested, so log
                logger.log(Logger.LOG_ERROR, "Could not load manifest resources for class '" +
                                 (null != clazz ? clazz.getName() : null) + "'", ex);
            }
        }
        if (newLibariesUpdate)
        {
            // Clears the flag, so the next call uses the cache again.
            newLibariesUpdate = !newLibariesUpdate;
        }
        // Can be null when retrieval is disabled and nothing was ever scanned or set.
        return versions;
    }

    /**
     * Get the version for the set application ID
     *
     * @return
     */
    public static IApplicationVersion getPrimaryVersion()
    {
        return getPrimaryVersion(null);
    }

    public static String getPrimaryVersionString()
    {
        IApplicationVersion primaryVersion = getPrimaryVersion();
        if (null != primaryVersion)
        {
            return primaryVersion.getVersion().toString();
        }
        return null;
    }

    /**
     * Get the version of the set application ID or of the specifie application ID
     *
     * @param applicationId the method parameter overrides the static applicationId. If applicationId is empty or null, then the static applicationId is used.
     * @return
     */
    public static IApplicationVersion getPrimaryVersion(String applicationId)
    {
        // A non-empty ID that differs from the cached ID is looked up without replacing the
        // cached primary version.
        if (null != primaryVersion && StringUtils.notEmpty(applicationId) &&
                                      !applicationId.equals(primaryVersion.getApplicationId()))
        {
            // With the cache holding app, asking for tool returns tool's version, and the next
            // call without an ID still returns app.
            return calculatePrimaryVersion(applicationId, getVersions());
        }
        // On first use, getVersions also loads the server manifest, which sets primaryVersion
        // itself; the next line overwrites that with the result chosen here.
        if (null == primaryVersion)
        {
            List<IApplicationVersion> versionList = getVersions();
            primaryVersion = calculatePrimaryVersion(applicationId, versionList);
        }
        // With an empty argument, the cached version is returned whatever its ID.
        return primaryVersion;
    }

    public static void setPrimaryVersion(IApplicationVersion version)
    {
        primaryVersion = version;
    }

    public static IApplicationVersion calculatePrimaryVersion(
       String applicationId,
       List<IApplicationVersion> versionList)
    {
        // A null or empty list gives an empty ID and an empty version rather than null, so
        // getPrimaryVersionString can still call getVersion on the result.
        if (null == versionList || versionList.isEmpty())
        {
            // There are no specified or available versions
            return new ApplicationVersion("", Version.getInstance(""));
        }
        if (StringUtils.isEmpty(applicationId))
        {
            // An empty argument falls back to the ID set through setApplicationId.
            applicationId = getApplicationId();
        }
        if (null != versionList && !versionList.isEmpty())
        {
            for (IApplicationVersion version : versionList)
            {
                // IDs must match exactly, case included, and the first match wins even if a later
                // entry for the same ID has a different version.
                if (StringUtils.notEmpty(applicationId) && version.getApplicationId().equals(applicationId))
                {
                    // Version for the application ID found
                    return version;
                }
            }
        }
        // Application ID not found, so we find newest version in versions
        return getHighestVersion(versionList);
    }

    /**
     * Sorts the given list in place by version alone and returns its last element, so the caller's
     * list order changes; null or empty gives null.
     */
    public static IApplicationVersion getHighestVersion(List<IApplicationVersion> versionList)
    {
        if (versionList == null || versionList.isEmpty())
        {
            return null;
        }
        Collections.sort(versionList, new ApplicationVersionVersionComparator());
        // This is the last in the sorted list
        return versionList.get(versionList.size() - 1);
    }

    /**
     * Load manifests
     *
     * @return
     */
    public static List<IApplicationVersion> getManifestVersions()
    {
        try
        {
            // A null manifest means there are no server-side versions, and the primary version is
            // left as it was.
            IManifest manifest = ManifestFileServer.load();
            if (null == manifest)
            {
                return null;
            }

            // First try to get manifest version for application ID
            IVersion appVersion = manifest.getVersion(getApplicationId());

            List<IApplicationVersion> versionList = (List) manifest.getVersionList();

            if (null != appVersion)
            {
                // Side effect: the manifest's version for the current application ID becomes the
                // primary version. With no match, the highest version in the list becomes primary
                // instead, and finding it sorts that list.
                setPrimaryVersion(new ApplicationVersion(getApplicationId(), appVersion));
            }
            else
            {
                // Version for application ID not found
                setPrimaryVersion(getHighestVersion(versionList));
            }
            return versionList;
        }
        catch (DatabaseException e)
        {
            // Errors are logged only outside development mode; either way null is returned, and
            // getVersions carries on with the jar results alone.
            if (!developmentMode)
            {
                // Interested, so log
                logger.log(
                   Logger.LOG_ERROR,
                   "Could not load manifest file",
                   developmentMode ? null : e);
            }
            return null;
        }
    }

    /**
     * @return the current application ID set.
     */
    public static String getApplicationId()
    {
        return applicationId;
    }

    /**
     * Set the current application ID
     *
     * @param applicationId the current application ID to set
     */
    public static void setApplicationId(String applicationId)
    {
        VersionsHelper.applicationId = applicationId;
    }

    /**
     * @return the device ID currently set
     */
    public static String getDeviceId()
    {
        return deviceId;
    }

    /**
     * Set the device ID of the device running this
     *
     * @param deviceId the device ID to set
     */
    public static void setDeviceId(String deviceId)
    {
        VersionsHelper.deviceId = deviceId;
    }

    private static boolean isJarVersionRetrievalDisabled()
    {
        // Read on every call rather than cached, so a change to the property applies from the next
        // getJarVersions.
        String disableJarVersionRetrieval = PropertyRegistry.getCoreConfigs().getProperty(
           DISABLE_JAR_VERSION_RETRIEVAL);
        if (StringUtils.notEmpty(disableJarVersionRetrieval))
            return Boolean.valueOf(disableJarVersionRetrieval);

        return false;
    }

    /**
     * Replaces the jar cache directly; with retrieval disabled, this and registering a new filter
     * are the only ways the cache gets filled.
     */
    protected static void setVersions(List<IApplicationVersion> versions)
    {
        VersionsHelper.versions = versions;
    }

    /**
     * Orders by application ID, then by version for equal IDs, so each application's entries sit
     * together.
     */
    public static class ApplicationVersionNameComparator implements Comparator<IApplicationVersion>, Serializable
    {
        public int compare(IApplicationVersion o1, IApplicationVersion o2)
        {
            int c = o1.getApplicationId().compareTo(o2.getApplicationId());
            if (c != 0)
                return c;
            else
                return o1.getVersion().compareTo(o2.getVersion());
        }
    }

    /**
     * Compares versions only, so entries from different applications are ranked on one scale;
     * getHighestVersion relies on this ascending order.
     */
    public static class ApplicationVersionVersionComparator implements Comparator<IApplicationVersion>, Serializable
    {
        public int compare(IApplicationVersion o1, IApplicationVersion o2)
        {
            return o1.getVersion().compareTo(o2.getVersion());
        }
    }
}
