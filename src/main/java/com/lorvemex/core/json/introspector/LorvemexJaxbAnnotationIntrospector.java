/*
 * Extends Jackson's JAXB annotation introspector with two changes. If the base finds no name for a
 * method-based property, but the method carries @XmlElements or @XmlElementRefs, it returns
 * PropertyName.USE_DEFAULT instead of null. The same fallback is used for both serialization and
 * deserialization. It also withholds converters for the project's wrapped adapter types. Every
 * other XmlAdapter still goes through the base class's conversion.
 */
package com.lorvemex.core.json.introspector;

import com.lorvemex.core.jaxb.WrappedApplicationProcessDataAdapter;
import com.lorvemex.core.jaxb.WrappedArrayAdapter;
import com.lorvemex.core.jaxb.WrappedArrayListAdapter;
import com.lorvemex.core.jaxb.WrappedArrayListAdapterStrict;
import com.lorvemex.core.jaxb.WrappedObjectAdapter;
import com.lorvemex.core.jaxb.WrappedSetAdapter;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.databind.util.Converter;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class LorvemexJaxbAnnotationIntrospector extends JaxbAnnotationIntrospector
{
	private static final long	serialVersionUID	= 1L;

	public LorvemexJaxbAnnotationIntrospector(MapperConfig<?> config)
	{
		super(config);
	}

	public LorvemexJaxbAnnotationIntrospector(TypeFactory typeFactory, boolean ignoreXmlIDREF)
	{
		super(typeFactory, ignoreXmlIDREF);
	}

	public LorvemexJaxbAnnotationIntrospector(TypeFactory tf)
	{
		super(tf);
	}

	@Override
	public PropertyName findNameForDeserialization(Annotated annotated)
	{
		PropertyName pn = super.findNameForDeserialization(annotated);
		// Only methods get the fallback; fields and constructor parameters keep whatever the base
		// returned, null included.
		if (annotated instanceof AnnotatedMethod && pn == null)
		{
			return getDefaultPropertyNameForMethod((AnnotatedMethod) annotated);
		}
		return pn;
	}

	@Override
	public PropertyName findNameForSerialization(Annotated annotated)
	{
		PropertyName pn = super.findNameForSerialization(annotated);
		if (annotated instanceof AnnotatedMethod && pn == null)
		{
			return getDefaultPropertyNameForMethod((AnnotatedMethod) annotated);
		}
		return pn;
	}

	/**
	 * Returns USE_DEFAULT when either annotation is present and null otherwise, so without them
	 * the base's missing name stands.
	 */
	private PropertyName getDefaultPropertyNameForMethod(AnnotatedMethod annotated)
	{
		XmlElements xmelement = annotated.getAnnotation(XmlElements.class);
		if (xmelement != null)
		{
			return PropertyName.USE_DEFAULT;
		}
		XmlElementRefs xmelementrefs = annotated.getAnnotation(XmlElementRefs.class);
		if (xmelementrefs != null)
		{
			return PropertyName.USE_DEFAULT;
		}
		return null;
	}

	@Override
	protected Converter<Object, Object> _converter(final XmlAdapter<?, ?> adapter, final boolean forSerialization)
	{
		// Returning null means no converter is built from these adapters, so Jackson applies no
		// adapter-based conversion for them.
		if (isJAXBAdapter(adapter))
		{
			return null;
		}
		return super._converter(adapter, forSerialization);
	}

	private boolean isJAXBAdapter(XmlAdapter<?, ?> adapter)
	{
		// Each step ORs in one instanceof test, so any of the six types, or a subclass of one,
		// makes the result true. A null adapter matches none and falls through to the base.
		boolean isJaxbWrapper = false;
		isJaxbWrapper |= adapter instanceof WrappedArrayListAdapter;
		isJaxbWrapper |= adapter instanceof WrappedArrayListAdapterStrict;
		isJaxbWrapper |= adapter instanceof WrappedArrayAdapter;
		isJaxbWrapper |= adapter instanceof WrappedSetAdapter;
		isJaxbWrapper |= adapter instanceof WrappedObjectAdapter;
		isJaxbWrapper |= adapter instanceof WrappedApplicationProcessDataAdapter;
		return isJaxbWrapper;
	}
}
