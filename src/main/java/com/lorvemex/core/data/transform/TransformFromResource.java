/*
 * Transform whose content comes from a file resource, named after the resource unless a separate
 * name is given. The resource field is transient, so JAXB field binding carries only the name. An
 * instance built by the private no-argument constructor has no resource, so getInputStream and
 * getSystemId would throw NullPointerException on it.
 */
package com.lorvemex.core.data.transform;

import com.lorvemex.core.file.IFileResource;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="TransformFromResource", namespace="http://www.lorvemex.com/core",propOrder={})
@XmlRootElement(name=TransformFromResource.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class TransformFromResource extends Transform
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "transformFromResource";
	
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",ENTITY_NAME, "core");

	private transient IFileResource resource;

	@SuppressWarnings("unused") //private constructor for reflection only
	private TransformFromResource()
	{
	}
	
	public TransformFromResource(IFileResource resource)
	{
		this.resource = resource;
		setName(resource.getName());
	}
	
	//Uses a custom name instead of the resource name
	public TransformFromResource(String name, IFileResource resource)
	{
		this.resource = resource;
		setName(name);
	}
	
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
	
    public InputStream getInputStream()
    throws IOException
    {
    	// Each call delegates to the resource's getInputStream, and the caller closes what it
    	// gets.
    	return getResource().getInputStream();
    }

    public IFileResource getResource()
    {
    	return this.resource;
    }

    @Override
    public String getSystemId()
    {
    	// Uses the resource's own name even when a custom name was given, so a resource named
    	// orders.xsl gives lorvemex_resource/orders.xsl.
    	return "lorvemex_resource/"+getResource().getName();
    }
}
