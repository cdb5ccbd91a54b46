/*
 * Package deployment context that loads classes from files ending in .jar directly inside a given
 * folder. The constructor builds that class loader first and passes it to
 * CorePackageDeploymentContext, then records the folder path.
 */
package com.lorvemex.core.deployment;

import com.lorvemex.core.utilities.Logger;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class JarPackageDeploymentContext extends CorePackageDeploymentContext {

	private static Logger logger = Logger.getLogger(JarPackageDeploymentContext.class.getName());

	protected String jarFolder;

	public JarPackageDeploymentContext(String deploymentContextName, String jarFolder) throws Exception {
		super(createClassLoader(new File(jarFolder), ClassLoader.getSystemClassLoader()), deploymentContextName);
		this.jarFolder = jarFolder;
	}

	/**
	 * Creates a class loader for the given jar folder
	 */
	public static ClassLoader createClassLoader(File jarFolder, ClassLoader parentCL) {

		List<URL> urlList = new ArrayList<URL>();

		// A null or missing folder gives an empty loader plus a warning, not an exception.
		if (jarFolder != null && jarFolder.exists()) {

			File[] libraries = jarFolder.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					// The suffix test is case-sensitive, and only direct children of the folder
					// are listed.
					if (pathname.getName().endsWith(".jar")) {
						return true;
					} else {
						return false;
					}
				}
			});

			// listFiles returns null when the path is not a readable directory
			if (libraries != null) {
				for (int i = 0; i < libraries.length; i++) {
					File jarFile = libraries[i];
					try {
						urlList.add(jarFile.toURI().toURL());
					} catch (MalformedURLException e) {
					}
				}
			}
		}

		if (urlList.size() == 0) {
			logger.log(Logger.LOG_WARNING, "No jars found in " + jarFolder);
		}

		// URLs follow the order of listFiles, which guarantees none, so the search order between
		// jars is not fixed.
		return new URLClassLoader(urlList.toArray(new URL[0]));
	}
}
