package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.utilities.XMLBindingUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Process data that can be written to and read from XML. Each data item is written as a dataItem
 * element holding its type and its value; items of transient types are left out. A value that
 * cannot be written to XML (neither an XML bound class nor a value the JAXB friendly wrappers
 * handle) is left out when ignoreInvalidSerialization is set and its type is not required;
 * otherwise it is kept and marshalling fails on it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLApplicationProcessData", namespace = "http://www.lorvemex.com/core", propOrder = { "dataItem" })
@XmlRootElement(name = XMLApplicationProcessData.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class XMLApplicationProcessData extends ApplicationProcessData implements IXMLApplicationProcessData
{
	private static final long serialVersionUID = 1L;

	/** Entity name */
	public static final String ENTITY_NAME = "xmlApplicationProcessData";
	/** QName of object */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * The XML form of the data, filled just before marshalling and read back just after
	 * unmarshalling.
	 */
	@XmlElement(name = "dataItem", namespace = "http://www.lorvemex.com/core")
	private List<XMLDataItem> dataItem = null;

	// Not written to XML, so an instance read from XML starts with this set to false.
	@XmlTransient
	private boolean ignoreInvalidSerialization = false;

	public XMLApplicationProcessData()
	{
		super();
	}

	@Override
	public boolean getIgnoreInvalidSerialization()
	{
		return ignoreInvalidSerialization;
	}

	@Override
	public void setIgnoreInvalidSerialization(boolean ignoreInvalid)
	{
		this.ignoreInvalidSerialization = ignoreInvalid;
	}

	/**
	 * @return the data items as they are written to XML, never null
	 */
	public List<IXMLApplicationProcessDataItem<Object>> getDataItem()
	{
		// Built fresh on each call from the current data, so changes to the returned list do not
		// reach this object.
		return new ArrayList<IXMLApplicationProcessDataItem<Object>>(toXMLDataItems());
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	// Returns an empty list, never null, when there is no data. Items follow the iteration order
	// of dataList.
	private List<XMLDataItem> toXMLDataItems()
	{
		List<XMLDataItem> items = new ArrayList<XMLDataItem>();
		if (this.dataList != null)
		{
			for (IApplicationProcessDataItem<Object> item : this.dataList.values())
			{
				IApplicationProcessDataType type = item.getType();
				if (type.isTransient())
				{
					continue;
				}
				Object data = item.getData();
				if (ignoreInvalidSerialization && !type.isRequired() && !isXMLSerializable(data))
				{
					continue;
				}
				items.add(new XMLDataItem(type, data));
			}
		}
		return items;
	}

	// A null value counts as writable, so an item holding null is kept unless its type is
	// transient.
	private static boolean isXMLSerializable(Object data)
	{
		if (data == null || data instanceof IXMLSerializable)
		{
			return true;
		}
		Class<?> dataClass = data.getClass();
		if (dataClass.getAnnotation(XmlRootElement.class) != null || dataClass.getAnnotation(XmlType.class) != null)
		{
			return true;
		}
		// the wrappers hand back anything they cannot wrap unchanged
		return XMLBindingUtils.convertToJAXBFriendlyObject(data) != data;
	}

	/**
	 * JAXB callback: fills the XML form from the data.
	 */
	@SuppressWarnings("unused")
	private boolean beforeMarshal(Marshaller marshaller)
	{
		// Rebuilt on every marshal so the XML shows the data as it is at that moment.
		this.dataItem = toXMLDataItems();
		return true;
	}

	/**
	 * JAXB callback: drops the XML form once written.
	 */
	@SuppressWarnings("unused")
	private void afterMarshal(Marshaller marshaller)
	{
		// Cleared so the item copies are not kept between marshals and the field is set only while
		// binding.
		this.dataItem = null;
	}

	/**
	 * JAXB callback: stores the items read from XML as data.
	 */
	@SuppressWarnings("unused")
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent)
	{
		if (this.dataItem != null)
		{
			for (XMLDataItem item : this.dataItem)
			{
				// Items read without a type are dropped together with their value.
				if (item.type != null)
				{
					addDataItem(new ApplicationProcessDataItem<Object>(item.type, item.data));
				}
			}
			// Cleared so the XML form is not held once the data has been rebuilt.
			this.dataItem = null;
		}
	}

	/**
	 * One data item in XML form: its type and its value.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "XMLApplicationProcessDataItem", namespace = "http://www.lorvemex.com/core", propOrder = { "type", "data" })
	public static class XMLDataItem implements IXMLApplicationProcessDataItem<Object>
	{
		@XmlElement(namespace = "http://www.lorvemex.com/core")
		private ApplicationProcessDataType type = null;

		@XmlElement(namespace = "http://www.lorvemex.com/core")
		@XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
		private Object data = null;

		// JAXB needs this no-arg constructor to read items from XML. Type and data stay null until
		// set.
		public XMLDataItem()
		{
		}

		public XMLDataItem(IApplicationProcessDataType type, Object data)
		{
			setType(type);
			this.data = data;
		}

		@Override
		public Object getData()
		{
			return data;
		}

		@Override
		public void setData(Object data)
		{
			this.data = data;
		}

		@Override
		public IApplicationProcessDataType getType()
		{
			return type;
		}

		/**
		 * Keeps a plain copy of the type, so that any implementation of it can be written.
		 */
		@Override
		public void setType(IApplicationProcessDataType type)
		{
			// Only name, Java interface name, required and transient are copied. A null type stays
			// null.
			this.type = type == null ? null : new ApplicationProcessDataType(type.getName(), type.getJavaInterfaceName(), type.isRequired(), type.isTransient());
		}
	}
}
