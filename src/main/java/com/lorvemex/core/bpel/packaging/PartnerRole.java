package com.lorvemex.core.bpel.packaging;

import com.lorvemex.core.bpel.serviceRef.IServiceReference;
import com.lorvemex.core.bpel.serviceRef.ServiceReference;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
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
 *         &lt;element ref="{http://docs.oasis-open.org/wsbpel/2.0/serviceref}service-ref"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder =
{
    "serviceRef"
} )
@XmlRootElement( name = "partnerRole" )
public class PartnerRole implements IPartnerRole
{
    /**
     * The service reference.
     */
    @XmlElement( name = "service-ref", namespace = "http://docs.oasis-open.org/wsbpel/2.0/serviceref", required = true, type = ServiceReference.class )
    protected IServiceReference serviceRef;

    /**
     * Gets the value of the serviceRef property.
     * 
     * @return possible object is {@link IServiceReference }
     * 
     */
    public IServiceReference getServiceRef()
    {
        // Holds the service reference for the partner side. JAXB creates ServiceReference
        // instances for it.
        return serviceRef;
    }

    /**
     * Sets the value of the serviceRef property.
     * 
     * @param value
     *            allowed object is {@link IServiceReference }
     * 
     */
    public void setServiceRef( IServiceReference value )
    {
        // Null is accepted here even though the element is marked required for XML.
        this.serviceRef = value;
    }

}
