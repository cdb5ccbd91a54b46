/*
 * Resolves namespace names and prefixes on top of the constants it inherits. It turns short entity
 * names into QNames and exposes the URI and prefix map, including as a NamespaceContext view. It
 * also maps namespaces and entity names between their remapped form and their source, in either
 * direction.
 */
package com.lorvemex.core.xml;

import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

/**
 * Namespace lookup and remapping.
 */
public interface IXMLNamespaces extends IXMLNamespaceConstants {

    public QName getQNameFromShortName(String entityName);

    public String getPreferredPrefix(
            String namespaceUri,
            String suggestion,
            boolean requirePrefix);

    public NamespaceContext getAsNamespaceContext();

    public Map<String,String> getNamespaceMap();

    public Map<String,String> getNamespaceRemap();

    public String getRemapTargetNamespace(String namespace);

    public QName getRemappedName(QName name);

    public QName getRemappedServerName(QName name);

    public QName getRemapSourceName(QName name);

    public Map<String,String> getEntityNameRemapReverse();

    public Map<String,String> getEntityNameRemap();

    public String getNamespaceURI(String prefix);

}
