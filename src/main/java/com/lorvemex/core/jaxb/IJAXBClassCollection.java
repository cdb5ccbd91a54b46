/*
 * Registry that maps JAXB classes to XML qualified names and type names. Classes can be registered
 * from a package definition with a class loader, or directly with their type and element QNames.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.factories.IJavaClassCollection;
import com.lorvemex.core.packages.IPackageJAXBClassDef;

import javax.xml.namespace.QName;

public interface IJAXBClassCollection extends IJavaClassCollection
{
    public void registerJAXBClass( IPackageJAXBClassDef jaxb, ClassLoader loader );
    public void registerJAXBClass( QName typeQName, QName nsElementQName, Class<?> clazz );
    public QName getClassQName( Class<?> clazz );
    public String getTypeByClass( Class<?> clazz );
    public Class<?> getClassByTypeName( String type );
}
