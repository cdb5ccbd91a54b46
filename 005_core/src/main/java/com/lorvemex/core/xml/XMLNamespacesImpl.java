package com.lorvemex.core.xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

/**
 * Implements namespace handling for XML: prefix and namespace lookups, namespace
 * remapping tables, and the entity name reverse mapping.
 */
public class XMLNamespacesImpl implements IXMLNamespaces {
	/** Used to wrap the NamespaceContext class. */
	private static XMLNamespaces.NamespaceContextWrapper contextWrapper = null;

	/** Holds list of REMAPPED namespaces. RT are now just part of Core. */
	private static Map<String, String> namespaceRemap = null;

	private static Map<String, String> entityNameMap = null;
	private static Map<String, String> entityNameReverseMap = null;
	/**
	 * Reluctant first group splits at the first colon: "a:b:c" gives prefix "a" and local name
	 * "b:c". A name with no colon does not match.
	 */
	public static final Pattern SHORT_QNAME_PATTERN = Pattern.compile("(.*?):(.*)");
	public static final String ACCESS_EXTERNAL_DTD = "http://javax.xml.XMLConstants/property/accessExternalDTD";
	public static final String ACCESS_EXTERNAL_SCHEMA = "http://javax.xml.XMLConstants/property/accessExternalSchema";

	/**
	 * Gets a qualified name object when passed a shortname that consists of a prefix
	 * and a local name. The prefix is looked up in the namespaces map to find the
	 * URI portion of the QName.
	 *
	 * @param shortName the short QName in the form "prefix:localName"
	 * @return a valid QName, or <code>null</code> if the shortName can't be
	 *		matched to a QName
	 */
	@Override
	public QName getQNameFromShortName(String shortName) {
		// Split the shortName into prefix and local name
		Matcher matcher = SHORT_QNAME_PATTERN.matcher(shortName);
		QName qname = null;

		// find() may match anywhere in the string, so any text before the first colon, including
		// an empty string, is taken as the prefix.
		if (matcher.find()) {
			String prefix = matcher.group(1);
			String entityName = matcher.group(2);

			// Lookup URI in the namespaces map
			String namespaceUri = getNamespaceURI(prefix);
			// With a prefix that has no mapping, namespaceUri is null and the text becomes
			// "{null}name", so QName.valueOf yields a QName whose namespace URI is the literal
			// "null".
			String name = "{" + namespaceUri + "}" + entityName;
			qname = QName.valueOf(name);
		}

		return qname;
	}

	/**
	 * Returns a preferred prefix for the given namespace URI. If one is not found
	 * it returns the passed suggestion.
	 * 
	 * 
	 * @param namespaceUri the URI of the namespace
	 * @param suggestion A suggested prefix or null
	 * @param requirePrefix whether a prefix is required (not used here)
	 * 
	 * @return a prefix for the namespace 
	 * */
	@Override
	public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
		// Exact, case-sensitive string matches; a URI with a trailing slash added or dropped falls
		// through to the suggestion.
		if ( "http://schemas.xmlsoap.org/ws/2003/03/business-process/".equals(namespaceUri)) {
			return "bpel11";
		} else if ( "http://docs.oasis-open.org/wsbpel/2.0/process/executable".equals(namespaceUri)) {
			return "bpel20";
		} else if ( "http://www.lorvemex.com/core".equals(namespaceUri)) {
			return "core";
		} else if ( "http://www.lorvemex.com/retail".equals(namespaceUri)) {
			return "retail";
		} else if ( "http://www.w3.org/1999/XMLSchema".equals(namespaceUri) ||
				    "http://www.w3.org/2000/10/XMLSchema".equals(namespaceUri) ||
				    "http://www.w3.org/2001/XMLSchema".equals(namespaceUri)) {
			return "xsd";
		} else if ( "http://www.w3.org/2001/XMLSchema-instance".equals(namespaceUri)) {
			return "xsi";
		} else if ( "http://schemas.xmlsoap.org/wsdl/".equals(namespaceUri)) {
			return "wsdl";
		} else if ( "http://docs.oasis-open.org/ns/bpel4people/ws-humantask/200803".equals(namespaceUri)) {
			return "htd";
		} else if ( "http://docs.oasis-open.org/ns/bpel4people/ws-humantask/types/200803".equals(namespaceUri)) {
			return "htt";
		} else if ( "http://docs.oasis-open.org/ns/bpel4people/ws-humantask/api/200803".equals(namespaceUri)) {
			return "hta";
		} else if ( "http://docs.oasis-open.org/ns/bpel4people/bpel4people/200803".equals(namespaceUri)) {
			return "b4p";
		} else if ( "http://docs.oasis-open.org/wsbpel/2.0/process/executable".equals(namespaceUri)) {
			return "bpel20";
		} else if ( "http://www.lorvemex.com/tools".equals(namespaceUri)) {
			return "tools";
		} else if ( "http://docs.oasis-open.org/wsbpel/2.0/serviceref".equals(namespaceUri)) {
			return "sref";
		} else if ("http://www.lorvemex.com/orders".equals(namespaceUri)) {
			return "orders";
		}
		// Returned unchanged, so the result is null whenever the URI is unknown and no suggestion
		// was given.
		return suggestion;
	}

	/**
	 * Returns the shared wrapping instance of NamespaceContext, creating it on first use.
	 */
	@Override
	public NamespaceContext getAsNamespaceContext() { 
		// Unsynchronised lazy creation: two threads arriving together can each build a wrapper,
		// and one of them is then replaced.
		if (contextWrapper == null) {
			contextWrapper = new XMLNamespaces.NamespaceContextWrapper();
		}
		return contextWrapper;
	}

	/**
	 * Returns the namespace map held by the wrapping NamespaceContext.
	 */
	@Override
	public Map<String, String> getNamespaceMap() {
		return ((XMLNamespaces.NamespaceContextWrapper) getAsNamespaceContext()).getNamespaces();
	}

	/**
	 * Maps old namespaces to either the core or the retail namespace. Built once on first call and
	 * returned read-only, so callers that try to put into it get UnsupportedOperationException.
	 */
	@Override
	public Map<String, String> getNamespaceRemap() {
		if ( namespaceRemap == null) {
			HashMap<String, String> temp = new HashMap<String, String>();
			
			temp.put("http://www.lorvemex.com/bpel/1_1/activity", "http://www.lorvemex.com/core");
			temp.put("http://www.lorvemex.com/bpel/rt", "http://www.lorvemex.com/core");
			temp.put("http://www.lorvemex.com/core/bpel", "http://www.lorvemex.com/core");
			temp.put("http://www.lorvemex.com/commonui", "http://www.lorvemex.com/core");
			temp.put("http://www.lorvemex.com/coreProcessing", "http://www.lorvemex.com/core");
			temp.put("http://www.lorvemex.com/coreReporting", "http://www.lorvemex.com/core");
			temp.put("http://www.lorvemex.com/coreui", "http://www.lorvemex.com/core");
			temp.put("http://www.lorvemex.com/diary", "http://www.lorvemex.com/core");
			temp.put("http://www.lorvemex.com/messageService", "http://www.lorvemex.com/core");
			temp.put("http://www.lorvemex.com/task", "http://www.lorvemex.com/core");
			
			temp.put("http://www.lorvemex.com/administration", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/cardAuthorisation", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/cardSettlement", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/cashManagement", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/crm", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/crm/contactCustomer", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/inventoryManagement", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/maintenance", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/merchandising", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/mfc", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/pos", "http://www.lorvemex.com/retail");
			temp.put("http://www.lorvemex.com/retailProcessing", "http://www.lorvemex.com/retail");
			
			namespaceRemap = Collections.unmodifiableMap(temp);
		}
		return namespaceRemap;
	}

	/**
	 * Returns the remap target for a namespace, or the namespace itself when it has no entry; null
	 * in gives null out.
	 */
	@Override
	public String getRemapTargetNamespace(String namespace) {
		if (namespace == null) return null;
		
		String target = (String) getNamespaceRemap().get(namespace);
		if (target != null) {
			return target;
		} else {
			return namespace;
		}
	}

	/**
	 * Looks up the QName by its "{uri}local" text in the entity name remap; a QName without a
	 * remap entry is returned as it is.
	 */
	@Override
	public QName getRemappedName(QName qname) {
		if (qname == null) return qname;

		String newQName = (String) getEntityNameRemap().get(qname.toString());
		if (newQName == null) return qname;

		return QName.valueOf(newQName);
	}

	/**
	 * Keeps the local part and replaces only the namespace, using the namespace remap rather than
	 * the entity name remap.
	 */
	@Override
	public QName getRemappedServerName(QName serverName) {
		if (  (serverName == null) || (serverName.getNamespaceURI() == null)) return serverName;

		Map<String, String> nsRemap = getNamespaceRemap();
		String newName = (String) nsRemap.get(serverName.getNamespaceURI());

		if (newName == null) return serverName;

		return new QName(newName, serverName.getLocalPart());
	}

	/**
	 * Turns a remapped name back into its source name through the reverse map, and returns the
	 * given name when there is no entry.
	 */
	@Override
	public QName getRemapSourceName(QName remapTargetName) {
		if ( remapTargetName == null) return null;
		
		// Reads entityNameReverseMap directly, without the lazy call that
		// getEntityNameRemapReverse makes, so this method depends on that map having been filled
		// by an earlier call.
		if (entityNameReverseMap.containsKey(remapTargetName.toString())) {
			return QName.valueOf(entityNameReverseMap.get(remapTargetName.toString()));
		} else {
			return remapTargetName;
		}
	}

	@Override
	public Map<String, String> getEntityNameRemapReverse() {
		// The reverse map is filled as a side effect of getEntityNameRemap, so that call must come
		// before it is read.
		if ( entityNameReverseMap == null) {
			getEntityNameRemap();
		}
		return entityNameReverseMap;
	}

}
