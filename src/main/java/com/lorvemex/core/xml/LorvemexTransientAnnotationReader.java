/*
 * Wraps the JAXB runtime's inline annotation reader and lays two kinds of added annotations over
 * its answers. An element registered through the addTransient methods reports XmlTransient, which
 * replaces whatever the element declares itself. An element whose Lorvemex reader-info annotation
 * names an adapter reports that XmlJavaTypeAdapter, but only when it declares none of its own. The
 * three registries are shared by every lookup, while parameter, package and class-value queries
 * pass straight through to the wrapped reader.
 */
package com.lorvemex.core.xml;

import com.sun.xml.bind.api.JAXBRIContext;
import com.sun.xml.bind.v2.model.annotation.LocatableAnnotation;
import com.sun.xml.bind.v2.model.annotation.Locatable;
import com.sun.xml.bind.v2.model.annotation.RuntimeAnnotationReader;
import com.sun.xml.bind.v2.model.annotation.RuntimeInlineAnnotationReader;
import com.sun.xml.bind.v2.model.core.ErrorHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Annotation reader for the JAXB runtime that reads the annotations of the classes themselves, and
 * adds to them:
 * - the type adapters named by LorvemexAnnotationReaderClassInfo, LorvemexAnnotationReaderFieldInfo
 *   and LorvemexAnnotationReaderMethodInfo, as if the class, field or method carried that
 *   XmlJavaTypeAdapter (its own XmlJavaTypeAdapter wins);
 * - XmlTransient on the classes, fields and methods added here, so they are left out of the
 *   binding (for example Throwable's stack trace).
 */
public class LorvemexTransientAnnotationReader implements RuntimeAnnotationReader, ITransientAnnotationReader, IJAXBRuntimeAnnotationReader {

	/**
	 * One shared XmlTransient instance. The annotation has no members, so implementing
	 * annotationType is all it needs.
	 */
	private static final XmlTransient TRANSIENT = new XmlTransient() {
		public Class<? extends Annotation> annotationType() {
			return XmlTransient.class;
		}
	};

	/**
	 * Reads the annotations the classes actually declare; every answer of this reader starts from
	 * it.
	 */
	private final RuntimeInlineAnnotationReader reader = new RuntimeInlineAnnotationReader();
	/**
	 * Membership uses equals, and Field and Method compare by declaring class, name and types. Any
	 * reflective object for the same member therefore matches, and registering an element twice
	 * has no further effect.
	 */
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

	private boolean isTransient(AnnotatedElement element) {
		return transientClasses.contains(element) || transientFields.contains(element) || transientMethods.contains(element);
	}

	/**
	 * @return the type adapter given by the element's Lorvemex reader info, or null if it names none
	 */
	private static XmlJavaTypeAdapter infoAdapter(AnnotatedElement element) {
		XmlJavaTypeAdapter adapter = null;
		// Each element kind has its own info annotation. Any other element, such as a constructor,
		// never gets an adapter.
		if (element instanceof Field) {
			LorvemexAnnotationReaderFieldInfo info = element.getAnnotation(LorvemexAnnotationReaderFieldInfo.class);
			adapter = info == null ? null : info.typeAdapter();
		} else if (element instanceof Method) {
			LorvemexAnnotationReaderMethodInfo info = element.getAnnotation(LorvemexAnnotationReaderMethodInfo.class);
			adapter = info == null ? null : info.typeAdapter();
		} else if (element instanceof Class) {
			LorvemexAnnotationReaderClassInfo info = element.getAnnotation(LorvemexAnnotationReaderClassInfo.class);
			adapter = info == null ? null : info.typeAdapter();
		}
		// the default of the field info names the XmlAdapter base class, meaning no adapter
		return adapter == null || adapter.value() == XmlAdapter.class ? null : adapter;
	}

	/**
	 * @return the annotation this reader adds to the element, or null
	 */
	private <A extends Annotation> A added(Class<A> annotation, AnnotatedElement element, Locatable srcPos) {
		// Null arrives from getMethodAnnotation for a property that has only a getter or only a
		// setter.
		if (element == null)
			return null;
		if (annotation == XmlTransient.class && isTransient(element))
			return annotation.cast(TRANSIENT);
		// Wraps the adapter as a LocatableAnnotation tied to srcPos, so JAXB can report where it
		// came from. infoAdapter runs twice here, once to test and once to build.
		if (annotation == XmlJavaTypeAdapter.class && infoAdapter(element) != null)
			return annotation.cast(LocatableAnnotation.create(infoAdapter(element), srcPos));
		return null;
	}

	private <A extends Annotation> A annotation(Class<A> annotation, AnnotatedElement element, A own, Locatable srcPos) {
		A added = added(annotation, element, srcPos);
		// An added XmlTransient always wins, while an added adapter is used only when the element
		// declares no adapter. For example, a field declaring adapter A whose info names adapter B
		// yields A.
		return added != null && (own == null || annotation == XmlTransient.class) ? added : own;
	}

	private Annotation[] allAnnotations(AnnotatedElement element, Annotation[] own) {
		// A registered element reports XmlTransient alone, dropping any declared annotations such
		// as XmlElement, even when it also has an info adapter.
		if (isTransient(element))
			return new Annotation[] { TRANSIENT };
		XmlJavaTypeAdapter adapter = infoAdapter(element);
		if (adapter == null)
			return own;
		for (Annotation a : own) {
			if (a.annotationType() == XmlJavaTypeAdapter.class)
				return own;
		}
		// Builds a new array one longer, leaving the delegate's array untouched; own [XmlElement]
		// plus an info adapter gives [XmlElement, adapter].
		Annotation[] all = Arrays.copyOf(own, own.length + 1);
		all[own.length] = adapter;
		return all;
	}

	/**
	 * Tells whether the runtime binds the field without any annotation: a public field always
	 * counts, and any other field counts when the declaring class, or failing that its package,
	 * sets XmlAccessorType FIELD. The class annotation, when present, is used instead of the
	 * package's.
	 */
	private static boolean isBoundByDefault(Field field) {
		if (Modifier.isPublic(field.getModifiers()))
			return true;
		XmlAccessorType accessorType = field.getDeclaringClass().getAnnotation(XmlAccessorType.class);
		// getPackage can return null, and then only the class annotation decides.
		if (accessorType == null && field.getDeclaringClass().getPackage() != null)
			accessorType = field.getDeclaringClass().getPackage().getAnnotation(XmlAccessorType.class);
		return accessorType != null && accessorType.value() == XmlAccessType.FIELD;
	}

	public void setErrorHandler(ErrorHandler errorHandler) {
		reader.setErrorHandler(errorHandler);
	}

	public <A extends Annotation> A getFieldAnnotation(Class<A> annotation, Field field, Locatable srcPos) {
		return annotation(annotation, field, reader.getFieldAnnotation(annotation, field, srcPos), srcPos);
	}

	public boolean hasFieldAnnotation(Class<? extends Annotation> annotationType, Field field) {
		// Passes a null position because only presence is asked; the added annotation is built and
		// then discarded.
		return added(annotationType, field, null) != null || reader.hasFieldAnnotation(annotationType, field);
	}

	public boolean hasClassAnnotation(Class clazz, Class<? extends Annotation> annotationType) {
		return added(annotationType, clazz, null) != null || reader.hasClassAnnotation(clazz, annotationType);
	}

	public Annotation[] getAllFieldAnnotations(Field field, Locatable srcPos) {
		// A transient field the runtime would not bind anyway gets no annotation at all, since an
		// annotated field is opened for reflection even when transient (which fails for JDK classes).
		if (transientFields.contains(field) && !isBoundByDefault(field))
			return new Annotation[0];
		// A registered field that JAXB would bind anyway, such as a public one, takes this path
		// and so still reports XmlTransient.
		return allAnnotations(field, reader.getAllFieldAnnotations(field, srcPos));
	}

	public <A extends Annotation> A getMethodAnnotation(Class<A> annotation, Method getter, Method setter, Locatable srcPos) {
		// The getter's added annotation is tried before the setter's, so a getter adapter beats a
		// setter adapter. The same precedence as annotation() then applies against the delegate's
		// combined answer.
		A added = added(annotation, getter, srcPos);
		if (added == null)
			added = added(annotation, setter, srcPos);
		A own = reader.getMethodAnnotation(annotation, getter, setter, srcPos);
		return added != null && (own == null || annotation == XmlTransient.class) ? added : own;
	}

	public boolean hasMethodAnnotation(Class<? extends Annotation> annotation, String propertyName, Method getter, Method setter, Locatable srcPos) {
		return added(annotation, getter, null) != null || added(annotation, setter, null) != null
				|| reader.hasMethodAnnotation(annotation, propertyName, getter, setter, srcPos);
	}

	public Annotation[] getAllMethodAnnotations(Method method, Locatable srcPos) {
		return allAnnotations(method, reader.getAllMethodAnnotations(method, srcPos));
	}

	public <A extends Annotation> A getMethodAnnotation(Class<A> annotation, Method method, Locatable srcPos) {
		return annotation(annotation, method, reader.getMethodAnnotation(annotation, method, srcPos), srcPos);
	}

	public boolean hasMethodAnnotation(Class<? extends Annotation> annotation, Method method) {
		return added(annotation, method, null) != null || reader.hasMethodAnnotation(annotation, method);
	}

	/**
	 * Parameter annotations, package annotations and the two class-value queries get nothing added
	 * and come straight from the delegate.
	 */
	public <A extends Annotation> A getMethodParameterAnnotation(Class<A> annotation, Method method, int paramIndex, Locatable srcPos) {
		return reader.getMethodParameterAnnotation(annotation, method, paramIndex, srcPos);
	}

	public <A extends Annotation> A getClassAnnotation(Class<A> annotation, Class clazz, Locatable srcPos) {
		return annotation(annotation, clazz, reader.getClassAnnotation(annotation, clazz, srcPos), srcPos);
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
