package com.lorvemex.core.bpel.packaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for partnerLinks complex type.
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
 *         &lt;element ref="{http://docs.oasis-open.org/wsbpel/2.0/process/executable}partnerLink"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "partnerLinks", propOrder =
{
    "partnerLink"
} )
@XmlRootElement( name = "partnerLinks" )
public class PartnerLinks implements IPartnerLinks
{
    /**
     * List of partner links.
     */
    @XmlElement( required = true, type = PartnerLink.class )
    protected List< IPartnerLink > partnerLink;

    /**
     * Gets the value of the partnerLink property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the partnerLink property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPartnerLink().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link IPartnerLink }
     * 
     * 
     */
    public List< IPartnerLink > getPartnerLink()
    {
        // The list is created on first access, so callers never get null and additions persist in
        // this object.
        if ( partnerLink == null )
        {
            partnerLink = new ArrayList< IPartnerLink >();
        }
        return this.partnerLink;
    }

    /**
     * Finds the partner link with the given name.
     * 
     * @return the partner link, or null if none matches
     */
    public IPartnerLink getPartnerLink( String partnerLinkName )
    {
        // Linear search that returns the first match. With duplicate names, later links are never
        // returned.
        for ( IPartnerLink plink : getPartnerLink() )
        {
            // Compared case-sensitively. A link with a null name throws a NullPointerException
            // here.
            if ( plink.getName().equals( partnerLinkName ) )
            {
                return plink;
            }
        }
        // Null means no partner link has this name.
        return null;
    }
}
