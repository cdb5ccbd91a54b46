package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Definition of a menu element with a parent path.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MenuPathElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = MenuPathElement.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class MenuPathElement implements IMenuPathElement
{
	//-------------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	//---------------------------------------------------------------------------------
	
	/** The xml element name for this entity */
	public static final String ENTITY_NAME = "menuPathElement"; //$NON-NLS-1$
	/**
	 * The QName pairs the core namespace with the element name and the "core" prefix.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core"); //$NON-NLS-1$
	
	//---------------------------------------------------------------------------------
	
	/** The identifier for this menu element */
	@XmlAttribute
	private String id = "";
	/**
	 * All fields are XML attributes; id and name default to "", the others to null, so unset
	 * attributes are left out.
	 */
	@XmlAttribute	
	private String name = "";
	/**
	 * Null means no message bundle; what the menu falls back to is decided by whatever reads this
	 * element.
	 */
	@XmlAttribute
	private String messageBaseName = null;
	@XmlAttribute
	private String messageId = null;
	@XmlAttribute
	private String imageUrl = null;
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Constructor for the menu path element
	 */
	public MenuPathElement()
	{ }
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Returns the identifier for this menu element
	 * 
	 * @return the identifier for this menu element
	 */
	public String getMenuElementId()
	{
		// The field is named id, so the XML attribute is "id", not "menuElementId".
		return id;
	}
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Sets the identifier for this menu element
	 * 
	 * @param menuElementId the identifier for this menu element
	 * @throws PropertyValidationException an error occurred whilst setting the id
	 */
	public void setMenuElementId(String menuElementId) throws PropertyValidationException
	{
		// Stored without validation despite the declared exception.
		id = menuElementId;
	}
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Returns the name for this menu element
	 * 
	 * @return the name for this menu element
	 */
	public String getMenuElementName()
	{
		// Serialised as the "name" attribute.
		return name;
	}
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Sets the name for this menu element.
	 * 
	 * @param menuElementName the name for this menu element
	 * @throws PropertyValidationException an error occurred whilst setting the menu element name
	 */
	public void setMenuElementName(String menuElementName) throws PropertyValidationException 
	{
		name = menuElementName;
	}
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * The message bundle name
	 * 
	 * @return The message bundle name
	 */
	public String getMessageBaseName()
	{
		return messageBaseName;
	}
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Sets the message bundle name
	 * 
	 * @param messageBaseName the message bundle name
	 */
	public void setMessageBaseName(String messageBaseName)
	{
		this.messageBaseName = messageBaseName;
	}
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * The resource key for this menu item
	 * 
	 * @return the resource key for this menu item
	 */
	public String getMessageId()
	{
		return messageId;
	}
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Sets the resource key for this menu item
	 * 
	 * @param messageId the resource key for this menu item
	 */
	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}

	// ---------------------------------------------------------------------------------
	
	/**
	 * Sets the url of the image associated with this menu item.
	 * 
	 * @param imageUrl the url of the image associated with this menu item
	 */
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	// ---------------------------------------------------------------------------------
	
	/**
	 * Returns the url of the image associated with this menu item.
	 * 
	 * @return the url of the image associated with this menu item
	 */
	public String getImageUrl()
	{
		// Null when no image is set.
		return imageUrl;
	}
	
	// ---------------------------------------------------------------------------------
	
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
	
	//---------------------------------------------------------------------------------
}
