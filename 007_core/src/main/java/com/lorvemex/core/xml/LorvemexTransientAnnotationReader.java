package com.lorvemex.core.xml;

import com.sun.xml.bind.api.JAXBRIContext;
import com.sun.xml.bind.v2.model.annotation.Locatable;
import com.sun.xml.bind.v2.model.annotation.RuntimeAnnotationReader;
import com.sun.xml.bind.v2.model.annotation.RuntimeInlineAnnotationReader;
import com.sun.xml.bind.v2.model.core.ErrorHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Annotation reader for the JAXB runtime that reads the annotations of the classes themselves, but
 * reports the classes, fields and methods added here as XmlTransient, so they are left out of the
 * binding (for example Throwable's stack trace).
 */
public class LorvemexTransientAnnotationReader implements RuntimeAnnotationReader, ITransientAnnotationReader, IJAXBRuntimeAnnotationReader {

	private static final XmlTransient TRANSIENT = new XmlTransient() {
		public Class<? extends Annotation> annotationType() {
			return XmlTransient.class;
		}
	};

	private final RuntimeInlineAnnotationReader reader = new RuntimeInlineAnnotationReader();
	private final Set<Class> transientClasses = new HashSet<Class>();
	private final Set<Field> transientFields = new HashSet<Field>();
	private final Set<Method> transientMethods = new HashSet<Method>();

	/**
	 * @return the JAXB property under which this reader is installed
	 */
	public String getPropertyName() {
		return JAXBRIContext.ANNOTATION_READER;
	}

	public void addTransientClass(Class clazz) {
		transientClasses.add(clazz);
	}

	public void addTransientField(Field field) {
		transientFields.add(field);
	}

	public void addTransientMethod(Method method) {
		transientMethods.add(method);
	}

	private boolean isTransient(Class<? extends Annotation> annotation, Method... methods) {
		if (annotation != XmlTransient.class)
			return false;
		for (Method method : methods) {
			if (method != null && transientMethods.contains(method))
				return true;
		}
		return false;
	}

	public void setErrorHandler(ErrorHandler errorHandler) {
		reader.setErrorHandler(errorHandler);
	}

	public <A extends Annotation> A getFieldAnnotation(Class<A> annotation, Field field, Locatable srcPos) {
		if (annotation == XmlTransient.class && transientFields.contains(field))
			return annotation.cast(TRANSIENT);
		return reader.getFieldAnnotation(annotation, field, srcPos);
	}

	public boolean hasFieldAnnotation(Class<? extends Annotation> annotationType, Field field) {
		return (annotationType == XmlTransient.class && transientFields.contains(field)) || reader.hasFieldAnnotation(annotationType, field);
	}

	public boolean hasClassAnnotation(Class clazz, Class<? extends Annotation> annotationType) {
		return (annotationType == XmlTransient.class && transientClasses.contains(clazz)) || reader.hasClassAnnotation(clazz, annotationType);
	}

	public Annotation[] getAllFieldAnnotations(Field field, Locatable srcPos) {
		if (transientFields.contains(field))
			return new Annotation[] { TRANSIENT };
		return reader.getAllFieldAnnotations(field, srcPos);
	}

	public <A extends Annotation> A getMethodAnnotation(Class<A> annotation, Method getter, Method setter, Locatable srcPos) {
		if (isTransient(annotation, getter, setter))
			return annotation.cast(TRANSIENT);
		return reader.getMethodAnnotation(annotation, getter, setter, srcPos);
	}

	public boolean hasMethodAnnotation(Class<? extends Annotation> annotation, String propertyName, Method getter, Method setter, Locatable srcPos) {
		return isTransient(annotation, getter, setter) || reader.hasMethodAnnotation(annotation, propertyName, getter, setter, srcPos);
	}

	public Annotation[] getAllMethodAnnotations(Method method, Locatable srcPos) {
		if (transientMethods.contains(method))
			return new Annotation[] { TRANSIENT };
		return reader.getAllMethodAnnotations(method, srcPos);
	}

	public <A extends Annotation> A getMethodAnnotation(Class<A> annotation, Method method, Locatable srcPos) {
		if (isTransient(annotation, method))
			return annotation.cast(TRANSIENT);
		return reader.getMethodAnnotation(annotation, method, srcPos);
	}

	public boolean hasMethodAnnotation(Class<? extends Annotation> annotation, Method method) {
		return isTransient(annotation, method) || reader.hasMethodAnnotation(annotation, method);
	}

	public <A extends Annotation> A getMethodParameterAnnotation(Class<A> annotation, Method method, int paramIndex, Locatable srcPos) {
		return reader.getMethodParameterAnnotation(annotation, method, paramIndex, srcPos);
	}

	public <A extends Annotation> A getClassAnnotation(Class<A> annotation, Class clazz, Locatable srcPos) {
		if (annotation == XmlTransient.class && transientClasses.contains(clazz))
			return annotation.cast(TRANSIENT);
		return reader.getClassAnnotation(annotation, clazz, srcPos);
	}

	public <A extends Annotation> A getPackageAnnotation(Class<A> annotation, Class clazz, Locatable srcPos) {
		return reader.getPackageAnnotation(annotation, clazz, srcPos);
	}

	public Type getClassValue(Annotation annotation, String name) {
		return reader.getClassValue(annotation, name);
	}

	public Type[] getClassArrayValue(Annotation annotation, String name) {
		return reader.getClassArrayValue(annotation, name);
	}
}
