/*
 * Holds the id, extension point, apply-before package ids and overrides shared by subclasses, and
 * maps them to XML by field access in the propOrder given. Both list properties also have a
 * comma-delimited string form. The string setters parse text into the lists, and the string
 * getters return the stored text or, when none is stored, build text from the lists.
 */
package com.lorvemex.core.process;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.packages.ExtensionOverride;
import com.lorvemex.core.packages.IExtensionOverride;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/** Base class for implementing a process extension.
 * <p>
 * Provides basic properties and behavior of an extension.
 *  @see      {@link IProcessExtension}
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseProcessExtension", namespace = "http://www.lorvemex.com/core",
        propOrder = {"extensionId", "extensionPoint","applyBeforePackages","extensionOverrides"})
public abstract class BaseProcessExtension implements IProcessExtension {

	// Shared by all instances; in this class it reports only malformed override entries.
	private static Logger logger = Logger.getLogger(BaseProcessExtension.class.getName());

	private String extensionId = "";

	private String extensionPoint = "";

    // Serialized as an applyBeforePackages element wrapping one applyBeforePackage element per id.
    @XmlElementWrapper(name = "applyBeforePackages")
    @XmlElement(name = "applyBeforePackage", type = String.class)
	private List<String> applyBeforePackages = new ArrayList<String>();

    // Entries are written as ExtensionOverride elements; setExtensionOverridesString appends to
    // this list rather than replacing it.
    @XmlElementWrapper(name = "extensionOverrides")
    @XmlElement(name = "extensionOverride", type = ExtensionOverride.class)
	private List<IExtensionOverride> extensionOverrides = new ArrayList<IExtensionOverride>();

	// Raw text last passed to setApplyBeforePackagesString, kept out of XML; while it is non-empty
	// it is returned instead of text rebuilt from the list.
	@XmlTransient
	private String applyBeforePackagesString;

	// Raw text last passed to setExtensionOverridesString, playing the same role for the override
	// list.
	@XmlTransient
	private String extensionOverridesString;

	public void setExtensionPoint(String extensionPoint) throws PropertyValidationException {
	    this.extensionPoint = extensionPoint;
	}

	@Override
	public String getExtensionPoint() {
	    return this.extensionPoint;
	}

    public void setExtensionId(String extensionId) throws PropertyValidationException {
		this.extensionId = extensionId;
	}

	@Override
    public String getExtensionId() {
		return this.extensionId;
	}

    public void setApplyBeforePackages(List<String> applyBeforePackages) throws PropertyValidationException {
        this.applyBeforePackages = applyBeforePackages;
    }

    @Override
    public List<String> getApplyBeforePackages() {
        return this.applyBeforePackages;
    }

    public void setExtensionOverrides(List<IExtensionOverride> extensionOverrides) {
        this.extensionOverrides = extensionOverrides;
    }

    @Override
    public List<IExtensionOverride> getExtensionOverrides() {
        return this.extensionOverrides;
    }

    /**
     * Set the override extensions for this extension.
     * @param extensionOverridesString overrides in format: 'extensionPoint1:packageId1,extensionPoint2:packageId2...'
     */
		public void setExtensionOverridesString(String extensionOverridesString){
			// Stored before parsing, so even text that fails to parse is what the getter later
			// returns.
			this.extensionOverridesString = extensionOverridesString;
			if (extensionOverridesString != null && StringUtils.notEmpty(extensionOverridesString)){
				// Get each 'extensionPoint:packageId' pairing from comma-delimited strings list
        String[] overridesStringsList = StringUtils.splitCommaDelimitedString(extensionOverridesString);
        // Split pairings and set
        for (String element : overridesStringsList) {
        	// Only the first two parts are used, so 'p1:pkgA:x' gives point 'p1' and package
        	// 'pkgA'.
        	String[] values = element.split(":");
          // Ensure both values are present
        	if (values.length >= 2){
        		IExtensionOverride extensionOverride = new ExtensionOverride();
        		extensionOverride.setExtensionPoint(values[0]);
						extensionOverride.setPackageId(values[1]);
            // Appended without clearing, so calling this setter twice keeps the entries from both
            // calls.
            this.extensionOverrides.add(extensionOverride);
        	} else {
            // An element with no colon, such as 'p1', is skipped with an error log, and parsing
            // goes on with the next element.
            logger.log(Logger.LOG_ERROR, "Invalid extensionOverridesString format: '" +
                    extensionOverridesString + "' for extension ID: '" + this.getExtensionId() +
                    "'. Format should be 'extensionPoint1:packageId1,extensionPoint2:packageId2'");
          }
        }
      }
    }

    /**
     * Get the override extensions for this extension.
     * @return String extension override package Ids in format: 'extensionPoint1:packageId1,extensionPoint2:packageId2...'
     */
		public String getExtensionOverridesString(){
			// Stored text wins over the list, so once a string has been set, later changes made
			// through setExtensionOverrides are not reflected here.
			if (StringUtils.isEmpty(this.extensionOverridesString) && this.extensionOverrides != null){
				// Build list
				List<String> overrideStringsList = new ArrayList<>();
				for (IExtensionOverride extensionOverride : this.extensionOverrides) {
					StringBuilder overridesString = new StringBuilder();
					// Add extension point
					overridesString.append(extensionOverride.getExtensionPoint());
					// Two overrides (p1, pkgA) and (p2, pkgB) give the pairs 'p1:pkgA' and
					// 'p2:pkgB', which are passed on to be joined with a comma delimiter.
					overridesString.append(":");
					overridesString.append(extensionOverride.getPackageId());
					// Add pair to list
					overrideStringsList.add(overridesString.toString());
				}
				// Convert List into single comma-delimited String
				return StringUtils.stringArrayToDelimitedString(overrideStringsList.iterator(), ",");
			} else {
				return extensionOverridesString;
			}
		}

		/** Get the apply-before packages as a comma-delimited String. */
		public String getApplyBeforePackagesString(){
			// As with the override string, stored text takes precedence, and the list is turned
			// into text only when no text is stored.
			if (StringUtils.isEmpty(this.applyBeforePackagesString) && this.applyBeforePackages != null){
				// Convert List into a single comma-delimited String
				return StringUtils.stringArrayToDelimitedString(this.applyBeforePackages.iterator(), ",");
			}

			return this.applyBeforePackagesString;
		}

		/**
		 * Set the apply-before packages from a comma-delimited String.
		 * @param applyBeforePackagesString comma-delimited package ids
		 */
    public void setApplyBeforePackagesString(String applyBeforePackagesString){
			this.applyBeforePackagesString = applyBeforePackagesString;
			// A null argument clears the stored text and keeps the current list. Otherwise the
			// list is replaced by a fixed-size Arrays.asList view, so adding to it later throws
			// UnsupportedOperationException.
			if (applyBeforePackagesString != null)
				this.applyBeforePackages = Arrays.asList(StringUtils.splitCommaDelimitedString(applyBeforePackagesString));
		}

}
