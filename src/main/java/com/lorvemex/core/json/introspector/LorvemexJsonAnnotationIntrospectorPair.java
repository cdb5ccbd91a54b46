package com.lorvemex.core.json.introspector;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

/**
 * Pairs a JAXB primary with a Jackson secondary, but lets the secondary win for converters.
 */
public class LorvemexJsonAnnotationIntrospectorPair extends AnnotationIntrospectorPair
{
	private static final long	serialVersionUID	= 1L;

	public static AnnotationIntrospector create(JaxbAnnotationIntrospector primary,
			JacksonAnnotationIntrospector secondary)
	{
		// With one side null the other is returned unwrapped; with both null the result is null.
		if(primary == null)
		{
			return secondary;
		}
		if(secondary == null)
		{
			return primary;
		}
		return new LorvemexJsonAnnotationIntrospectorPair(primary, secondary);
	}

	LorvemexJsonAnnotationIntrospectorPair(AnnotationIntrospector primary, AnnotationIntrospector secondary)
	{
		super(primary, secondary);
	}

	@Override
	public Object findDeserializationContentConverter(AnnotatedMember a)
	{
		// Note: can NOT delegate due to primary/secondary selection (unlike
		// with most "find"s)
		Object r = _secondary.findDeserializationContentConverter(a);
		// The Jackson converter wins; the JAXB one is used only when Jackson finds none.
		return (r == null) ? _primary.findDeserializationContentConverter(a) : r;
	}

	@Override
	public Object findDeserializationConverter(Annotated a)
	{
		// Note: can NOT delegate due to primary/secondary selection
		// (unlike with most "find"s)
		Object r = _secondary.findDeserializationConverter(a);
		return (r == null) ? _primary.findDeserializationConverter(a) : r;
	}

	@Override
	public Object findSerializationContentConverter(AnnotatedMember a)
	{
		// Note: can NOT delegate due to primary/secondary selection
		// (unlike with most "find"s)
		Object r = _secondary.findSerializationContentConverter(a);
		return (r == null) ? _primary.findSerializationContentConverter(a) : r;
	}

	@Override
	public Object findSerializationConverter(Annotated a)
	{
		// Note: can NOT delegate due to primary/secondary selection
		// (unlike with most "find"s)
		Object r = _secondary.findSerializationConverter(a);
		return (r == null) ? _primary.findSerializationConverter(a) : r;
	}
}
