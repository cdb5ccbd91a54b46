package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IStringEntityMap;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.StringEntityMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * {@link IPackages} implementation for use with JAXB
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="Packages" , namespace="http://www.lorvemex.com/core",
	propOrder={"packages", "anyElements"})
@XmlRootElement(name=Packages.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class Packages implements IPackages {
    private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "packages";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	// Excluded from direct binding because the map is not JAXB-bindable; the private
	// getPackages/setPackages pair carries it to and from XML instead.
	@XmlTransient
	private IStringEntityMap<IPackage> packages = new StringEntityMap<IPackage>(LinkedHashMap.class);
	
	// Catches any unrecognised child elements so they survive a read and write cycle; lax lets
	// known types bind to objects.
	@XmlAnyElement(lax=true)
	private List<Object> anyElements;
	
	public void addPackage(String packageId, IPackage pack)
			throws PropertyValidationException {
		// Re-adding an existing id replaces the earlier package under that key.
		this.packages.put(packageId, pack);
	}
	
	/**
	 * Convenience method for adding {@link IPackage}s without specifying the id
	 * of the package, it is automatically set to the packages getId() value
	 * 
	 * @param pack
	 *            {@link IPackage} to add or replace
	 */
	public void addPackage(IPackage pack) {
		this.packages.put(pack);
	}
	
	/**
	 * Convenience method for removing {@link IPackage}s
	 * 
	 * @param pack
	 *            {@link IPackage} to remove
	 */
	public void removePackage(IPackage pack) {
		this.packages.remove(pack);
	}
	
	@Override
	public Iterator<String> listPackageIds() {
		return this.packages.keySet().iterator();
	}
	
	/**
	 * Return all Packages
	 * 
	 * @return Collection of {@link IPackage}
	 */
	public Collection<IPackage> listPackages() {
		return this.packages.values();
	}
	
	/**
	 * Clear any Packages that have been added to this 
	 */
	public void clearPackages() {
		this.packages.clear();
	}

	@Override
	public IPackage getPackage(String packageId) {
		return this.packages.get(packageId);
	}
	
	// JAXB uses this private property as the "packages" element list; the array is sized to the
	// current map before being filled.
	@XmlElement(name="package", type=Package.class)
	private IPackage[] getPackages() {
		IPackage[] retVal = new IPackage[this.packages.size()];
		this.packages.getAsArray(retVal);
		return(retVal);
	}
	
	private void setPackages(IPackage[] set) {
		// Called by JAXB while reading, with the array of parsed package elements.
		this.packages.populateFromArray(set);
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	public List<Object> getAnyElements() {
		// Created lazily because JAXB leaves the field null when no extra elements are present.
		if (this.anyElements == null) {
			this.anyElements = new ArrayList<Object>();
		}
		return this.anyElements;
	}

}
