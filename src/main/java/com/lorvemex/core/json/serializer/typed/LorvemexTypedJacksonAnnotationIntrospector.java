/*
 * Jackson annotation introspector that changes two things in the standard one. When an element is
 * marked with PolymorphicTypeResolver, annotation lookup falls back to that annotation's own
 * meta-annotations, so the element is treated as also carrying the type info, type id resolver,
 * property order and inclusion settings declared there. Serialization names come from
 * LorvemexJsonGetter when it is present, and the verbose flag decides whether template properties
 * keep their custom name.
 */
package com.lorvemex.core.json.serializer.typed;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.mfc.annotations.LorvemexJsonGetter;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.lang.annotation.Annotation;

/** 
 * A custom annotationIntrospector to discern the POJO property name.
 */
public class LorvemexTypedJacksonAnnotationIntrospector extends JacksonAnnotationIntrospector
{
	private static final Logger logger = Logger.getLogger(LorvemexTypedJacksonAnnotationIntrospector.class.getName());
	private final static long serialVersionUID = 1L;
	private boolean verbose = true;
	
	public LorvemexTypedJacksonAnnotationIntrospector(boolean verbose)
	{
		this.verbose = verbose;
	}

	/**
	 * Returns the requested annotation found on the annotated element, falling back to the annotations of
	 * PolymorphicTypeResolver when the element carries that annotation.
	 */
	@Override
	protected <A extends Annotation> A _findAnnotation(Annotated annotated, Class<A> annoClass)
	{
		A anno = super._findAnnotation(annotated, annoClass);

		if(anno == null)
		{
			try
			{
				// Now check our polymorphic resolver
				PolymorphicTypeResolver annotation = super._findAnnotation(annotated, PolymorphicTypeResolver.class);
				if(annotation != null)
				{
					// Reads the requested annotation from the PolymorphicTypeResolver annotation
					// type itself; asking for JsonTypeInfo, for example, yields its CUSTOM id with
					// the @type property.
					anno = PolymorphicTypeResolver.class.getAnnotation(annoClass);
					if(anno != null)
					{
						logger.log(Logger.LOG_DEBUG, "Found " + annoClass.getName() + " on " + PolymorphicTypeResolver.class.getName());
					}
				}
			}
			catch(Exception e)
			{
				// The failure is logged and swallowed, so the method returns null as if the
				// annotation were absent.
				logger.log(Logger.LOG_ERROR, "An exception occurred trying tro find " + PolymorphicTypeResolver.class.getName() + " annotation from the annotated class " + annotated.getName());
			}

		}

		return anno;
	}

	@Override
	public PropertyName findNameForSerialization(Annotated a)
	{
		PropertyName name = null;
		LorvemexJsonGetter anno = _findAnnotation(a, LorvemexJsonGetter.class);
		if(anno != null)
		{
			String s = anno.value();
			boolean isTemplateProperty = anno.isTemplateProperty();
			
			// With verbose off, a template property keeps Jackson's default name; for example, a
			// getter annotated with value "x" and isTemplateProperty true is not renamed to x.
			if(isTemplateProperty && !verbose)
				return super.findNameForSerialization(a);
			
			if(!s.isEmpty())
			{
				name = PropertyName.construct(s);
			}
			else
			{
				return super.findNameForSerialization(a);
			}
		}
		else
		{
			return super.findNameForSerialization(a);
		}

		return name;
	}

}
