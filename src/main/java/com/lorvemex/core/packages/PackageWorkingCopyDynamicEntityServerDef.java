package com.lorvemex.core.packages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * @see IPackageWorkingCopyDynamicEntityServerDef
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="PackageWorkingCopyDynamicEntityServerDef" , namespace="http://www.lorvemex.com/core")
public class PackageWorkingCopyDynamicEntityServerDef extends PackageServerDef implements IPackageWorkingCopyDynamicEntityServerDef{
	private static final long serialVersionUID = 1L;

	/**
	 * All four values are plain XML attributes and stay null when absent; the getters return null
	 * rather than a default.
	 */
	@XmlAttribute
    private String sourceServerName;
	@XmlAttribute
    private String sourceServerNamespace;
	
	@XmlAttribute
    private String baseEntityWorkingCopyServerName;
	@XmlAttribute
    private String baseEntityWorkingCopyServerNamespace;

	
	/**
	 * The name of the Server in the context that the WorkingCopy should use
	 * when calling get, create, generatePackage etc on an actual Entity. This
	 * could be the DynamicEntityWorkingCopyServerImpl or any other WorkingCopy
	 * server that will return IWorkingCopies for the actual Entity. 
	 * 
	 * @return name of Server to use
	 */
	@Override
	public String getSourceServerName() {
		return this.sourceServerName;
	}
	
	/**
	 * @param name
	 *            The name of the Server in the context that the WorkingCopy
	 *            should use when calling get, create, generatePackage etc on an
	 *            actual Entity.
	 */	
	public void setSourceServerName(String name) {
		this.sourceServerName = name;
	}

	
	/**
	 * @return Namespace of the Server that will return the actual Entity
	 *         rather than an IWorkingCopy
	 */
	@Override
	public String getSourceServerNamespace() {
		return this.sourceServerNamespace;
	}
	
	/**
	 * @param namespace
	 *            Namespace of the Server that will return the actual Entity
	 *            rather than an IWorkingCopy
	 */
	public void setSourceServerNamespace(String namespace) {
		this.sourceServerNamespace = namespace;
	}
	
	@Override
	public String getBaseEntityWorkingCopyServerName() {
		return this.baseEntityWorkingCopyServerName;
	}
	
	/**
	 * The name of the Server in the context that the deployed
	 * IDynamicEntityWorkingCopy should use when calling get, create,
	 * generatePackage etc on any Entities that exist in IDynamicEntity that the
	 * Package results in. This could again be DynamicEntityWorkingCopyServerImpl
	 * or a specialized implementation like PropertyWorkingCopyServerImpl
	 * 
	 * @param name
	 *            The name of the Server in the context that the deployed
	 *            IDynamicEntityWorkingCopy should use.
	 */
	public void setBaseEntityWorkingCopyServerName(String name) {
		this.baseEntityWorkingCopyServerName = name;
	}

	
	/**
	 * Paired with the name above; both are needed to resolve the server in its namespace.
	 */
	@Override
	public String getBaseEntityWorkingCopyServerNamespace() {
		return this.baseEntityWorkingCopyServerNamespace;
	}
	
	/**
	 * @param namespace
	 *            Namespace of the Server that should be used to create the base 
	 *            IDynamicEntityWorkingCopy
	 */
	public void setBaseEntityWorkingCopyServerNamespace(String namespace) {
		this.baseEntityWorkingCopyServerNamespace = namespace;
	}

}
