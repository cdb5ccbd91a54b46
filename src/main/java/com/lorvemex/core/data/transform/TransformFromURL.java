/*
 * Transform backed by a URL. Unlike the stream and resource transforms, the URL is a bound field
 * listed in propOrder. The name defaults to the URL path or the file's absolute path,
 * getInputStream opens a fresh connection each call, and the system id is the URL's external form.
 */
package com.lorvemex.core.data.transform;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="TransformFromURL", namespace="http://www.lorvemex.com/core",propOrder={"url"})
@XmlRootElement(name=TransformFromURL.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class TransformFromURL extends Transform
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "transformFromURL";
	
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",ENTITY_NAME, "core");

	private URL url;

	@SuppressWarnings("unused") //private constructor for reflection only
	private TransformFromURL()
	{
	}
	
	public TransformFromURL(URL url)
	{
		this.url = url;
		// For the URL file:/x/a.xsl, getPath yields the name /x/a.xsl.
		setName(url.getPath());
	}
	
	public TransformFromURL(File file) throws MalformedURLException
	{
		this.url = file.toURI().toURL();
		setName(file.getAbsolutePath());
	}
	
	public TransformFromURL(String name, URL url)
	{
		this.url = url;
		setName(name);
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
	
    public InputStream getInputStream()
    throws IOException
    {
    	// A new stream is opened on every call, and the caller must close it.
    	return this.url.openStream();
    }

    public URL getUrl()
    {
    	return url;
    }

    public void setUrl(URL url)
    {
    	// Changing the URL leaves the name and the key unchanged.
    	this.url = url;
    }
    
    @Override    
    public String getSystemId()
    {
    	return url.toExternalForm();
    }
}
