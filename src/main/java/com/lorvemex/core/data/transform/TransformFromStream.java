/*
 * Transform backed by a caller-supplied input stream, which getInputStream returns as is rather
 * than opening a new one per call. The stream is transient, so only the name is bound by JAXB. The
 * system id is built from the name.
 */
package com.lorvemex.core.data.transform;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="TransformFromStream", namespace="http://www.lorvemex.com/core",propOrder={})
@XmlRootElement(name=TransformFromResource.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class TransformFromStream extends Transform
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "transformFromResource";
	
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",ENTITY_NAME, "core");

	private transient InputStream stream;

	@SuppressWarnings("unused") //private constructor for reflection only
	private TransformFromStream()
	{
	}
	
	public TransformFromStream(InputStream stream)
	{
		this.stream = stream;
		// The name comes from this instance's identity hash. A hash of 12345 gives STREAM-12345
		// and the system id lorvemex_stream/STREAM-12345.
		setName("STREAM-"+System.identityHashCode(this));
	}
	
	//Assigns a custom name to the stream
	public TransformFromStream(String name, InputStream stream)
	{
		this.stream = stream;
		setName(name);
	}
	
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

    public InputStream getInputStream()
    throws IOException
    {
    	// Every call returns the same stream object. After one consumer reads it, a later caller
    	// sees it at its current position.
    	return this.stream;
    }

    @Override
    public String getSystemId()
    {
    	return "lorvemex_stream/"+getName();
    }
}
