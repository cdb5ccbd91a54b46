/*
 * Carries the server definitions of a package as two lists that JAXB fills from, and writes back
 * to, a PackageServers element. JAXB sets the fields directly; the getters return the live lists
 * and the setters replace them outright.
 */
package com.lorvemex.core.packages;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * {@link IPackageServersDef} implementation for use with JAXB
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="PackageServers" , namespace="http://www.lorvemex.com/core",
	propOrder={"packageServer", "packageWorkingCopyDynamicEntityServer"})
public class PackageServersDef implements IPackageServersDef {
    private static final long serialVersionUID = 1L;
    
    // The type attribute tells JAXB which concrete class to build for each packageServerDef
    // element, because the interface cannot be instantiated; the field has no initializer, so the
    // list stays null if no such element is read.
    @XmlElement(name="packageServerDef", type=PackageServerDef.class)
    private List<IPackageServerDef> packageServer;
    // Both field names appear in propOrder, so renaming either field means updating propOrder too.
    @XmlElement(name="packageWorkingCopyDynamicEntityServerDef", type=PackageWorkingCopyDynamicEntityServerDef.class)
    private List<IPackageWorkingCopyDynamicEntityServerDef> packageWorkingCopyDynamicEntityServer;
	
	@Override
	public List<IPackageServerDef> getPackageServer() {
		return this.packageServer;
	}
	
	/**
	 * @param packageServer
	 *            List of {@link IPackageServerDef} to use
	 */
	public void setPackageServer(List<IPackageServerDef> packageServer) {
		this.packageServer = packageServer;
	}

	@Override
	public List<IPackageWorkingCopyDynamicEntityServerDef> getPackageWorkingCopyDynamicEntityServer() {
		return this.packageWorkingCopyDynamicEntityServer;
	}
	
	/**
	 * @param packageWorkingCopyDynamicEntityServer
	 *            List of {@link IPackageWorkingCopyDynamicEntityServerDef} to use
	 */
	public void setPackageWorkingCopyDynamicEntityServer(List<IPackageWorkingCopyDynamicEntityServerDef> packageWorkingCopyDynamicEntityServer) {
		this.packageWorkingCopyDynamicEntityServer = packageWorkingCopyDynamicEntityServer;
	}

}
