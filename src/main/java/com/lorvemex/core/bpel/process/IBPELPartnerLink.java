package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import javax.xml.namespace.QName;

/**
 * A single partner link.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELPartnerLink extends IBPELExtensibleElements
{
	// Tags
	
	public static final String NAME_PROPERTY = "name";
	/**
	 * Attribute names of a partnerLink element in the process document.
	 */
	public static final String MY_ROLE_PROPERTY = "myRole";
	/**
	 * The partner role names the side played by the other service.
	 */
	public static final String PARTNER_ROLE_PROPERTY = "partnerRole";
	/**
	 * The partner link type is held as a qualified name that refers to a definition in the process
	 * WSDL.
	 */
	public static final String PARTNER_LINK_TYPE_PROPERTY = "partnerLinkType";
	
	/**
	 * Returns the local name of the PartnerLinkLocal entity.
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * Set the local name of the PartnerLinkLocal entity. This value must
	 * be unique within the context of partner links for the process.
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * Returns the name of the role that is played by this process when taking
	 * part in this relationship. The role represented by this name is defined
	 * within the context of partner link type.
	 * 
	 * @return
	 */
	public String getMyRole();

	/**
	 * Sets the name of the role that is played by this process when taking
	 * part in this relationship.
	 * 
	 * @param role
	 */
    public void setMyRole(String role);

	/**
	 * Returns the name of the role played by the partner when taking part in the
	 * relationship. This value is unique within the context of the partnerLinkType.
	 * 
	 * @return
	 */
	public String getPartnerRole();

	/**
	 * Sets the name of the role played by the partner when talking part in this
	 * relationship.
	 * 
	 * @param role
	 */
	public void setPartnerRole(String role);

	/**
	 * Returns the partner link as defined within the WSDL associated with this
	 * process.
	 * 
	 * @return
	 */
	public QName getPartnerLinkType();

	/**
	 * Sets th partner link type value. This value is expected to be a QName of a 
	 * partner link type defined within the WSDL documents associated with this
	 * process.
	 * 
	 * @param linkType
	 */
	public void setPartnerLinkType(QName linkType);
}
