package com.lorvemex.core.wsdl.extension.partnerLink;

import com.lorvemex.core.bpel.partnerLink.IPLTPortType;
import com.lorvemex.core.bpel.partnerLink.IPLTRole;

import java.io.Serializable;

/**
 * Role of a partnerLinkType: a role name bound to the port type read from the role's child
 * element.
 */
public class PLTRole implements Serializable, IPLTRole {

	private static final long serialVersionUID = 1L;

	protected String name;
	/**
	 * Both fields start as null and change only through the setters, so getPortType returns null
	 * until a port type is set.
	 */
	protected IPLTPortType portType;

	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}

	public IPLTPortType getPortType(){
		return portType;
	}
	
	public void setPortType(IPLTPortType portType){
		this.portType = portType;
	}
	
}
