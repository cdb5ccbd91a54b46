/*
 * Upgrades an XML document to a target version by reading the version attribute on its root
 * element and applying XSLT scripts found through a class loader, one step at a time. load drives
 * the loop. loadUpgradeScripts probes for script names and records the hits in an UpgradeDetails,
 * which a static cache keys by entity, base path and starting version so that later calls reuse
 * earlier scans. Each step's output is the next step's input, and a missing step raises
 * UpgradeException.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.utilities.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stax.StAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class VersionedXMLLoader {
	/**
	 * Highest minor number probed before the scan rolls over to the next major, so after x.10
	 * comes (x+1).0.
	 */
	private static final int MINOR_VERSION_MAX = 10;

	/**
	 * Shared by every call; entries are only added, and a later scan resumes from
	 * maxScannedVersion, so versions already probed are not probed again.
	 */
	private static Map<UpgradeDetailsKey, UpgradeDetails> upgradeCache = new HashMap<UpgradeDetailsKey, UpgradeDetails>();

	private static final TransformerFactory tFactory = TransformerFactory
			.newInstance();

	public static final InputStream load(InputStream sourceStream,
			QName entityName, String versionAttribute, IVersion targetVersion,
			String baseUpgradePath) throws IOException, UpgradeException {
		return load(sourceStream, entityName, versionAttribute, targetVersion,
				baseUpgradePath, VersionedXMLLoader.class.getClassLoader());
	}

	public static final InputStream load(InputStream sourceStream,
			QName entityName, String versionAttribute, IVersion targetVersion,
			String baseUpgradePath, ClassLoader loader) throws IOException,
			UpgradeException {

		try {
			// The stream is read twice, once for the version and once by the transform, so a
			// stream without mark support is first copied whole into memory.
			if (!sourceStream.markSupported()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				int read;
				while ((read = sourceStream.read(buffer)) != -1) {
					baos.write(buffer, 0, read);
				}
				sourceStream = new ByteArrayInputStream(baos.toByteArray());
			}

			sourceStream.mark(2048);

			int version = 0;

			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
					Boolean.FALSE);
			XMLStreamReader streamReader = factory
					.createXMLStreamReader(sourceStream);

			String versionString = null;

			// Only the first START_ELEMENT, the root, is inspected; versionString stays null if
			// that element lacks the attribute.
			while (streamReader.hasNext()) {
				int type = streamReader.next();

				if (type == XMLStreamReader.START_ELEMENT) {
					versionString = streamReader.getAttributeValue(null,
							versionAttribute);
					break;
				}
			}

			sourceStream.reset();

			// A missing or empty attribute counts as version 0.0, so an unversioned document is
			// upgraded from the start.
			if (StringUtils.isEmpty(versionString)) {
				versionString = "0.0";
			}

			IVersion currentVersion = Version.getInstance(versionString);

			// Each pass applies one script and moves currentVersion to that script's version; the
			// loop ends only on an exact match with targetVersion.
			while (!currentVersion.equals(targetVersion)) {
				UpgradeDetailsKey upgradeKey = new UpgradeDetailsKey(
						entityName, baseUpgradePath, currentVersion);

				UpgradeDetails upgradeDetails = upgradeCache.get(upgradeKey);

				if (upgradeDetails == null) {
					upgradeCache.put(upgradeKey,
							(upgradeDetails = new UpgradeDetails()));
				}

				// Scripts are probed only when the target lies beyond what was already scanned for
				// this key, so repeated loads to the same target skip class loader lookups.
				if (targetVersion.compareTo(upgradeDetails.maxScannedVersion) > 0) {
					loadUpgradeScripts(upgradeKey, upgradeDetails,
							targetVersion, loader);
				}

				URL upgradeURL = upgradeDetails.upgradeScripts
						.get(targetVersion);

				IVersion upgradeVersion = targetVersion;

				// With no direct script, the map is walked from the largest version down and each
				// entry below the target overwrites the choice, so the lowest wins: scripts at 1.5
				// and 1.2 with target 2.0 give 1.2.
				if (upgradeURL == null) {
					for (Map.Entry<IVersion, URL> entry : upgradeDetails.upgradeScripts
							.entrySet()) {
						if (entry.getKey().compareTo(targetVersion) < 0) {
							upgradeURL = entry.getValue();
							upgradeVersion = entry.getKey();
						}
					}

					// The exception carries the stream at its start, holding the document at
					// currentVersion, so a caller can still use the partly upgraded data.
					if (upgradeURL == null) {
						throw new UpgradeException(
								"No suitable upgrade script for: "
										+ entityName + " at version: "
										+ currentVersion + " going to version: "
										+ targetVersion, currentVersion,
								sourceStream);
					}
				}

				ByteArrayOutputStream out = new ByteArrayOutputStream();

				Transformer trans = tFactory.newTransformer(new StreamSource(
						upgradeURL.openStream()));
				trans.transform(
						new StAXSource(factory.createXMLStreamReader(sourceStream)),
						new StreamResult(out));
				currentVersion = upgradeVersion;
				// The step's output becomes the input of the next pass.
				sourceStream = new ByteArrayInputStream(out.toByteArray());
			}

			return sourceStream;
		} catch (XMLStreamException ex) {
			throw (IOException) new IOException(
					"Unexpected exception attempting to ugprade entity: "
							+ entityName).initCause(ex);
		} catch (TransformerConfigurationException ex) {
			throw (IOException) new IOException(
					"Unexpected exception attempting to ugprade entity: "
							+ entityName).initCause(ex);
		} catch (TransformerException ex) {
			throw (IOException) new IOException(
					"Unexpected exception attempting to ugprade entity: "
							+ entityName).initCause(ex);
		}
	}

	private static void loadUpgradeScripts(UpgradeDetailsKey key,
			UpgradeDetails details, IVersion maxVersion, ClassLoader loader) {
		// Script names take the form base/Upgrade_localName_from_to.xslt, where from is the key's
		// version and to is each probed version.
		String upgradeBaseName = key.baseUpgradePath + "/Upgrade_"
				+ key.entityName.getLocalPart() + "_"
				+ key.version.getVersionString();

		int majorVersion = 0;
		int minorVersion = 0;

		// Resumes from the last probed version, parsed as major.minor; a fresh entry starts at
		// 0.0, and the resume point itself is probed again.
		if (details.maxScannedVersion != null) {
			String versionString = details.maxScannedVersion
					.getVersionString();
			majorVersion = Integer.parseInt(versionString.substring(0,
					versionString.indexOf(".")));
			minorVersion = Integer.parseInt(versionString.substring(versionString
					.indexOf(".") + 1));
		}

		IVersion currentVersion = Version.getInstance(majorVersion + "."
				+ minorVersion);

		while (currentVersion.compareTo(maxVersion) <= 0) {
			String upgradeScriptName = upgradeBaseName + "_"
					+ currentVersion.getVersionString() + ".xslt";

			URL url = loader.getResource(upgradeScriptName);

			if (url != null) {
				details.upgradeScripts.put(currentVersion, url);
			}

			// Set for every probed version, found or not, so the absence of a script is remembered
			// too.
			details.maxScannedVersion = currentVersion;

			minorVersion++;

			if (minorVersion > MINOR_VERSION_MAX) {
				minorVersion = 0;
				majorVersion++;
			}

			currentVersion = Version.getInstance(majorVersion + "."
					+ minorVersion);
		}
	}

	/**
	 * Signals that no script leads on from a version; the getters return the version reached and
	 * the document at that version.
	 */
	public static final class UpgradeException extends Exception {
		private static final long serialVersionUID = 1L;

		private IVersion upgradeVersion;

		private InputStream upgradeStream;

		public UpgradeException(String message, IVersion upgradeVersion,
				InputStream upgradeStream) {
			super(message);

			this.upgradeVersion = upgradeVersion;
			this.upgradeStream = upgradeStream;
		}

		public IVersion getUpgradeVersion() {
			return upgradeVersion;
		}

		public InputStream getUpgradeStream() {
			return upgradeStream;
		}
	}

	private static final class UpgradeDetails {
		/**
		 * Keys sort in descending version order, which the fallback search in load relies on to
		 * end at the lowest version below the target.
		 */
		private TreeMap<IVersion, URL> upgradeScripts = new TreeMap<IVersion, URL>(
				new Comparator<IVersion>() {
					/* Sort the values into reverse order */
					@Override
					public int compare(IVersion o1, IVersion o2) {
						return o2.compareTo(o1);
					}
				});

		private IVersion maxScannedVersion = null;
	}

	/**
	 * HashMap key for the cache; equals and hashCode combine all three fields, each of which may
	 * be null.
	 */
	private static final class UpgradeDetailsKey {
		private QName entityName;

		private String baseUpgradePath;

		private IVersion version;

		public UpgradeDetailsKey(QName entityName, String baseUpgradePath,
				IVersion version) {
			super();
			this.entityName = entityName;
			this.baseUpgradePath = baseUpgradePath;
			this.version = version;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ ((baseUpgradePath == null) ? 0 : baseUpgradePath
							.hashCode());
			result = prime * result
					+ ((entityName == null) ? 0 : entityName.hashCode());
			result = prime * result
					+ ((version == null) ? 0 : version.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			UpgradeDetailsKey other = (UpgradeDetailsKey) obj;
			if (baseUpgradePath == null) {
				if (other.baseUpgradePath != null)
					return false;
			} else if (!baseUpgradePath.equals(other.baseUpgradePath))
				return false;
			if (entityName == null) {
				if (other.entityName != null)
					return false;
			} else if (!entityName.equals(other.entityName))
				return false;
			if (version == null) {
				if (other.version != null)
					return false;
			} else if (!version.equals(other.version))
				return false;
			return true;
		}
	}
}
