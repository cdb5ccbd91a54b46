/*
 * Wraps another list element and forwards the key, indentation, selection and selectability calls
 * to it, while a description set locally overrides the wrapped one. Extra per-element data is
 * exposed through a data wrapper built around the same delegate. JAXB maps the class by its
 * fields, and after unmarshalling the wrapper is pointed back at the restored delegate. Cloning
 * copies the delegate through XML and the wrapper through serialization.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.ICloneable;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.SerializationFunctions;
import com.lorvemex.core.utilities.XMLUtils;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@SuppressWarnings("unchecked")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModifiableSimpleListElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "modifiableSimpleListElement", namespace = "http://www.lorvemex.com/core")
public class ModifiableSimpleListElement<K> implements ISimpleListElement<K>, Serializable, ICloneable
{
	private static final long									serialVersionUID	= 1L;
	public static final String									ENTITY_NAME			= "modifiableSimpleListElement";
	public static final QName					ENTITY_QNAME		= new QName("http://www.lorvemex.com/core",
																				ENTITY_NAME,
																				"core");

	/**
	 * The field's type is an interface, which JAXB cannot bind directly, so it is marshalled
	 * through an adapter.
	 */
	@XmlJavaTypeAdapter(value = JAXBFriendlyObjectAdapter.class)
	private ISimpleListElement<K>						delegate;

	private ModifiableListElementDataWrapper	dataWrapper;

	private String												description			= null;

	private static final Logger										logger				= Logger.getLogger(ModifiableSimpleListElement.class);

	/**
	 * This constructor is needed by JAXB. The fields stay null until unmarshalling sets them, so
	 * the delegating methods cannot be used before then.
	 */
	public ModifiableSimpleListElement() {}

	public ModifiableSimpleListElement(ISimpleListElement<K> delegate)
	{
		this.delegate = delegate;
		// The wrapper is built on the same delegate, so both refer to one underlying element.
		this.dataWrapper = new ModifiableListElementDataWrapper(delegate);
	}

	public Map<String, Object> getData()
	{
		return dataWrapper;
	}

	@Override
	public String getDescription()
	{
		// Any non-null local description wins, and setting null falls back to the delegate's value
		// again.
		if (description != null) { return description; }
		return delegate.getDescription();
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public String getIndentationHint()
	{
		return delegate.getIndentationHint();
	}

	@Override
	public int getIndentationLevel()
	{
		return delegate.getIndentationLevel();
	}

	@Override
	public K getKey()
	{
		return delegate.getKey();
	}

	@Override
	public boolean getSelected()
	{
		return delegate.getSelected();
	}

	@Override
	public void setSelected(boolean selected)
	{
		delegate.setSelected(selected);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		try
		{
			// The raw cast lets the XML copy helper be called on the generic delegate.
			Object delegateClone = XMLUtils.xmlCopy((ISimpleListElement) delegate);

			ModifiableListElementDataWrapper dataWrapperClone = SerializationFunctions
					.cloneObject(dataWrapper);

			// The constructor makes a fresh wrapper, which the next line replaces with the
			// serialized copy so the original wrapper's data carries over.
			ModifiableSimpleListElement<K> clone = new ModifiableSimpleListElement<K>((ISimpleListElement<K>) delegateClone);
			clone.dataWrapper = dataWrapperClone;
			clone.description = this.description;
			return clone;
		}
		catch (Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Failed to clone " + this, e);
			// Every failure returns null instead of throwing CloneNotSupportedException, so
			// callers must check the result.
			return null;
		}
	}

	@Override
	public boolean getSelectable()
	{
		return delegate.getSelectable();
	}

	@Override
	public void setSelectable(boolean selectable)
	{
		delegate.setSelectable(selectable);
	}

	protected void afterUnmarshal(Unmarshaller u, Object parent)
	{
		// JAXB calls this after filling the fields, and it rejoins the unmarshalled wrapper to the
		// unmarshalled delegate so they share one element again.
		dataWrapper.setDelegate(delegate);
	}
}
