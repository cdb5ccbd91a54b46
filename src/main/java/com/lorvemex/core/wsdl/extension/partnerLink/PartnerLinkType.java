/*
 * Models a partnerLinkType extension element as an optional name plus up to two roles, filled by
 * PartnerLinkTypeSerializer.unmarshall and read back by its marshall.
 */
package com.lorvemex.core.wsdl.extension.partnerLink;

import com.lorvemex.core.bpel.partnerLink.IPLTRole;
import com.lorvemex.core.bpel.partnerLink.IPartnerLinkType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * 
 * Class representing the &lt;plnk:partnerLinkType&gt; element
 *
 */
public class PartnerLinkType implements Serializable, IPartnerLinkType, ExtensibilityElement {

	
	private static final long serialVersionUID = 1L;
	
	protected QName elementType = PLTConstants.Q_ELEM_PARTNER_LINK_TYPE;
	protected Boolean required = null;
	
	
	protected String name;
	private List<IPLTRole> roles = new ArrayList<IPLTRole>();
	
	public QName getElementType(){
		return elementType;
	}
	
	public void setElementType(QName q){
		elementType = q;
	}
	
	public Boolean getRequired(){
		return required;
	}
	
	public void setRequired(Boolean b){
		required = b;
	}
	
	
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	

	/**
	 * Caps the list at two: when two roles are already held, the oldest is dropped first, so
	 * adding roles A, B and C leaves [B, C].
	 */
	public void addRole(IPLTRole r){
		if(roles.size() == 2){
			roles.remove(0);
		}
		roles.add(r);
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers bypass the two-role cap in
	 * addRole.
	 */
	public List<IPLTRole> getRoles(){
		return roles;
	}

	
	
}
