package com.lorvemex.core.application.process;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The bean implementation of {@link IApplicationProcessDataMappings}
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationProcessDataMappings", namespace = "http://www.lorvemex.com/core", propOrder = {"mappings"})
@XmlRootElement(name = ApplicationProcessDataMappings.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ApplicationProcessDataMappings implements IApplicationProcessDataMappings
{

	public static final String ENTITY_NAME = "applicationProcessDataMappings";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private static final long serialVersionUID = 1L;
	/**
	 * The data mappings
	 */
	@XmlElement(type = ApplicationProcessDataMapping.class)
	private IApplicationProcessDataMapping[] mappings;

	public IApplicationProcessDataMapping[] getDataMappings()
	{
		// A missing array is returned as an empty one, so callers can loop without a null check. A
		// set array is returned as it is, not as a copy.
		if (mappings == null)
			return new IApplicationProcessDataMapping[0];
		return mappings;
	}

	public IApplicationProcessDataMapping getTargetTypeMapping(IApplicationProcessDataType target)
	{
		// The target must not be null, because only its name is used for the lookup.
		return getTargetTypeMapping(target.getName());
	}
	// Only the first mapping whose target name matches is returned, and any later duplicates are
	// ignored. Mappings with no target type or no name are skipped, and null is returned when
	// nothing matches.
	public IApplicationProcessDataMapping getTargetTypeMapping(String target)
	{
		for (IApplicationProcessDataMapping mapping : getDataMappings())
		{
			IApplicationProcessDataType testDataType = mapping.getTargetDataType();

			if (testDataType != null && testDataType.getName() != null)
			{
				// If the data type is the target
				if (testDataType.getName().equals(target))
					return mapping;
			}
		}

		return null;
	}

	@Override
	public IApplicationProcessDataMapping[] getSourceTypeMappings(IApplicationProcessDataType source)
	{
		// The source must not be null, because matching is by name only.
		return getSourceTypeMappings(source.getName());
	}
	/**
	 * Returns all of the {@link IApplicationProcessDataMapping}s from the {@link IApplicationProcessDataMappings}
	 * with a source type that matches the name of the supplied source type named {@link String}
	 *
	 * @param source The name of the source type to return with
	 * @return An array of {@link IApplicationProcessDataMapping}s that match the named source type. This
	 *         will return the empty array if no matching {@link IApplicationProcessDataMapping}s exist
	 *         within the {@link IApplicationProcessDataMappings}
	 */
	public IApplicationProcessDataMapping[] getSourceTypeMappings(String source)
	{
		List<IApplicationProcessDataMapping> results = new ArrayList<IApplicationProcessDataMapping>();

		for (IApplicationProcessDataMapping mapping : getDataMappings())
		{
			IApplicationProcessDataType testDataType = mapping.getSourceDataType();

			if (testDataType != null && testDataType.getName() != null)
			{
				// If the data type is the source
				if (testDataType.getName().equals(source))
					results.add(mapping);
			}
		}

		// This is never null. When nothing matches, an empty array is returned.
		return results.toArray(new IApplicationProcessDataMapping[0]);
	}

	/**
	 * Sets the data mappings
	 *
	 * @param mappings The data mappings
	 */
	public void setDataMappings(IApplicationProcessDataMapping[] mappings)
	{
		this.mappings = mappings;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntity#getEntityQName()
	 */
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
