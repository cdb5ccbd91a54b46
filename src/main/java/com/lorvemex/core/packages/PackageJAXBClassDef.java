/*
 * Binds an XML element name and type name, each kept as a local part plus a namespace, to a Java
 * class name, with JAXB reading and writing these strings as attributes. The Class object itself
 * is not written to XML: getJavaClass loads it on first use and caches it. The link to the
 * enclosing definitions object is set either through the setter or by JAXB's afterUnmarshal
 * callback. Equality and hashing look only at the five string attributes, so loading the class or
 * setting a parent does not change them.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.utilities.Logger;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageJAXBClassDef", namespace = "http://www.lorvemex.com/core")
public class PackageJAXBClassDef implements IPackageJAXBClassDef, Serializable {

	private static final long serialVersionUID = 1L;

    @XmlTransient
    private static Logger logger = Logger.getLogger(PackageJAXBClassDef.class);

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String namespace;

    @XmlAttribute
	private String typeName;

	@XmlAttribute
	private String typeNamespace;

	@XmlAttribute(name="class")
	private String className;

    /**
     * Back reference to the enclosing definitions object, kept out of the XML.
     */
    @XmlTransient
    private IPackageJAXBClassesDef parentDef;

    /**
     * Class passed to the constructor or cached by getJavaClass, kept out of the XML.
     */
    @XmlTransient
	private Class<?> clazz;

	public PackageJAXBClassDef() {
		super();
	}

	/**
	 * A null QName leaves both of its strings null. For example, an element name {urn:x}item gives
	 * name "item" and namespace "urn:x".
	 */
	public PackageJAXBClassDef(QName name, QName typeName, Class<?> clazz) {
		super();
        if (name != null) {
    		this.name = name.getLocalPart();
    		this.namespace = name.getNamespaceURI();
        }
        if (typeName != null) {
            this.typeName = typeName.getLocalPart();
            this.typeNamespace = typeName.getNamespaceURI();
        }
		this.clazz = clazz;
		if (clazz != null) {
			this.className = clazz.getName();
		}
	}

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String getTypeNamespace() {
        return typeNamespace;
    }

    public void setTypeNamespace(String typeNamespace) {
        this.typeNamespace = typeNamespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * A null loader falls back to the thread context class loader. Any failure is logged and null
     * is returned, and because the cache stays null the next call tries again.
     */
    public Class<?> getJavaClass(ClassLoader classLoader) {
        if(this.clazz==null){
            try {

                if (classLoader == null)
                    classLoader = Thread.currentThread().getContextClassLoader();

                this.clazz = classLoader
                                    .loadClass(this.className);

            } catch (Throwable t) {
                logger.log(Logger.LOG_ERROR, "Error loading class for " + this.className, t);
            }
        }
        return this.clazz;
    }

    public IPackageJAXBClassesDef getPackageJAXBClassesDef() {
        return parentDef;
    }

    public void setPackageJAXBClassesDef(IPackageJAXBClassesDef parentPackageJAXBClassesDef) {
        parentDef = parentPackageJAXBClassesDef;
    }

    /**
     * JAXB calls this after filling the object and passes the enclosing object; the parent is
     * recorded only when it is an IPackageJAXBClassesDef.
     */
    public void afterUnmarshal(Unmarshaller u, Object parent) {
    	if (parent instanceof IPackageJAXBClassesDef) {
    		parentDef = (IPackageJAXBClassesDef) parent;
    	}
    }

    @Override
    public String toString() {
        StringBuilder toString = new StringBuilder();
        if (name != null) {
            // QName prints as {namespace}local, so namespace urn:x, name item and class com.a.B
            // give {urn:x}item=com.a.B.
            toString.append(new QName(namespace, name));
        } else {
            toString.append(new QName(namespace, ""));
        }
        // The class is only resolved lazily, so fall back to the configured class name
        toString.append("=").append(clazz != null ? clazz.getName() : className);
        return toString.toString();
    }

    @Override
    public int hashCode() {
    	return Objects.hash(className, name, namespace, typeName, typeNamespace);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Fields are read through the interface getters, so any IPackageJAXBClassDef
        // implementation can compare equal to this one.
        if (!(obj instanceof IPackageJAXBClassDef))
            return false;
        IPackageJAXBClassDef other = (IPackageJAXBClassDef) obj;
        if (!Objects.equals(this.getName(), other.getName()))
            return false;
        if (!Objects.equals(this.getNamespace(), other.getNamespace()))
            return false;
        if (!Objects.equals(this.getTypeName(), other.getTypeName()))
            return false;
        if (!Objects.equals(this.getTypeNamespace(), other.getTypeNamespace()))
            return false;
        if (!Objects.equals(this.getClassName(), other.getClassName()))
            return false;

        return true;
    }

}
