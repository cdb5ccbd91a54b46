package com.lorvemex.core.bpel.packaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for partnerLink complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://docs.oasis-open.org/wsbpel/2.0/process/executable}partnerRole"/>
 *         &lt;element ref="{http://docs.oasis-open.org/wsbpel/2.0/process/executable}myRole"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "partnerLink", propOrder =
{
    "partnerRole", "myRole"
} )
@XmlRootElement( name = "partnerLink" )
public class PartnerLink implements IPartnerLink
{

    /**
     * Partner role for the partner link.
     */
    @XmlElement( required = true, type = PartnerRole.class )
    protected IPartnerRole partnerRole;

    /**
     * my role for the partner link.
     */
    @XmlElement( required = true, type = MyRole.class )
    protected IMyRole myRole;

    /**
     * The name of the partner link.
     */
    @XmlAttribute
    protected String name;

    /**
     * 
     * Partner link role type.
     * 
     */
    public enum PartnerLinkRoleType
    {
        /**
         * Names the two roles of a partner link. The constant names match the element names
         * partnerRole and myRole.
         */
        partnerRole, myRole
    };

    /**
     * Gets the partnerRole property.
     * 
     * @return possible object is {@link IPartnerRole }
     * 
     */
    public IPartnerRole getPartnerRole()
    {
        // JAXB creates PartnerRole for this element because of the type attribute on the field.
        return partnerRole;
    }

    /**
     * Sets the value of the partnerRole property.
     * 
     * @param value
     *            allowed object is {@link IPartnerRole }
     * 
     */
    public void setPartnerRole( IPartnerRole value )
    {
        this.partnerRole = value;
    }

    /**
     * Gets the myRole property.
     * 
     * @return possible object is {@link IMyRole }
     * 
     */
    public IMyRole getMyRole()
    {
        // JAXB creates MyRole for this element because of the type attribute on the field.
        return myRole;
    }

    /**
     * Sets the value of the myRole property.
     * 
     * @param value
     *            allowed object is {@link IMyRole }
     * 
     */
    public void setMyRole( IMyRole value )
    {
        this.myRole = value;
    }

    /**
     * Gets the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName()
    {
        // Returns the name attribute, which PartnerLinks.getPartnerLink(String) matches against.
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName( String value )
    {
        // A null name here makes PartnerLinks' lookup by name throw a NullPointerException.
        this.name = value;
    }

}
