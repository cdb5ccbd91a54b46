/*
 * Resolves XML namespace prefixes and qualified names, and translates source namespaces and source
 * entity names into the consolidated core and retail namespaces. Prefix lookups go through one
 * NamespaceContext wrapper, created on first use, which getQNameFromShortName and getNamespaceURI
 * both consult. Two remapping tables are also built lazily. The first maps whole namespaces, is
 * wrapped unmodifiable, and serves getRemapTargetNamespace and getRemappedServerName. The second
 * maps single entity names written as the braced {namespace}local text that QName.toString
 * produces; getRemappedName uses it, and getRemapSourceName uses its reverse, which is filled in
 * the same pass. Every field is static, so all instances share one context and one set of tables.
 */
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

	/**
	 * Source entity QName text to target QName text, both written as {namespace}local. It stays
	 * null until getEntityNameRemap first runs, and from then on every instance shares it.
	 */
	private static Map<String, String> entityNameMap = null;
	/**
	 * Target-to-source inverse of entityNameMap, filled by the same call that fills it. When two
	 * source names share one target, this map holds only one of them.
	 */
	private static Map<String, String> entityNameReverseMap = null;
	/**
	 * The reluctant (.*?) stops at the first colon and (.*) takes the rest, so the whole text
	 * splits into prefix and local part. The Pattern is compiled once and is immutable, while each
	 * call makes its own Matcher because a Matcher holds per-match state.
	 */
	public static final Pattern SHORT_QNAME_PATTERN = Pattern.compile("(.*?):(.*)");
	/**
	 * Holds the same text as the JAXP property name javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD,
	 * which parser and transformer factories accept as a property to limit which protocols may
	 * fetch external DTDs.
	 */
	public static final String ACCESS_EXTERNAL_DTD = "http://javax.xml.XMLConstants/property/accessExternalDTD";
	/**
	 * Holds the same text as javax.xml.XMLConstants.ACCESS_EXTERNAL_SCHEMA, the JAXP property
	 * factories use to limit which protocols may load external schemas.
	 */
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
		// Stays null when the text cannot be split, which is the documented result for an
		// unmatched shortName.
		QName qname = null;

		// find searches the whole text, and because the first group is reluctant the split falls
		// at the first colon. So "core:taskInstance" gives prefix core and local taskInstance,
		// "a:b:c" gives prefix a and local b:c, and ":x" gives an empty prefix. Text with no colon
		// fails the match and the method returns null. A null shortName never reaches this line,
		// because Pattern.matcher throws NullPointerException first.
		if (matcher.find()) {
			String prefix = matcher.group(1);
			// Everything after the first colon becomes the local part unchecked, so further colons
			// or spaces pass into the QName as they are.
			String entityName = matcher.group(2);

			// Lookup URI in the namespaces map
			String namespaceUri = getNamespaceURI(prefix);
			// Builds the braced {namespace}local text that QName.valueOf parses. If the prefix
			// lookup returns null, string concatenation writes the word null between the braces,
			// and the result carries that text as its namespace instead of failing.
			String name = "{" + namespaceUri + "}" + entityName;
			// QName.valueOf leaves the prefix empty, so the prefix the caller wrote is not kept in
			// the result, only the namespace it resolved to.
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
		// Each test calls equals on the literal, so a null namespaceUri matches nothing and falls
		// through to the suggestion. Matching is exact, with no case folding or slash trimming, so
		// a URI that differs from a listed one only by its trailing slash gets the suggestion
		// back.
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
			// The schema-instance namespace gets its own prefix, xsi, distinct from the xsd branch
			// above.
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
		// Any URI not listed, including null, returns suggestion as given, and that may itself be
		// null. requirePrefix never changes this result, so a caller that must have a prefix has
		// to handle null here.
		return suggestion;
	}

	/**
	 * Returns the shared wrapping instance of NamespaceContext, creating it on first use.
	 */
	@Override
	public NamespaceContext getAsNamespaceContext() { 
		if (contextWrapper == null) {
			// contextWrapper is static, so the first call on any instance creates the single
			// context and namespace map shared by all of them, and every later call returns that
			// same object.
			contextWrapper = new XMLNamespaces.NamespaceContextWrapper();
		}
		return contextWrapper;
	}

	/**
	 * Returns the namespace map held by the wrapping NamespaceContext.
	 */
	@Override
	public Map<String, String> getNamespaceMap() {
		// The cast always holds, because getAsNamespaceContext only returns the
		// NamespaceContextWrapper kept in contextWrapper. Calling this also creates the wrapper if
		// nothing has done so yet.
		return ((XMLNamespaces.NamespaceContextWrapper) getAsNamespaceContext()).getNamespaces();
	}

	/**
	 * Returns the table of source namespace URIs to consolidated ones, built on the first call and
	 * shared by every instance. One entry moves every name in its namespace, whatever the local
	 * part. The table is wrapped unmodifiable before it is stored, so put or remove on the
	 * returned map throws UnsupportedOperationException.
	 */
	@Override
	public Map<String, String> getNamespaceRemap() {
		if ( namespaceRemap == null) {
			HashMap<String, String> temp = new HashMap<String, String>();
			
			// These ten namespaces fold into core. Keys match only the exact namespace text, with
			// no case folding, so a namespace whose only difference is a capital letter is not
			// found and stays unchanged.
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
			
			// These twelve namespaces fold into retail. administration and maintenance appear here
			// but have no rows in the entity table, so names in them are moved only by
			// getRemappedServerName and never by getRemappedName.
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
			
			// The field is set only after all twenty-two entries are in, and the wrapper rejects
			// later changes from any caller.
			namespaceRemap = Collections.unmodifiableMap(temp);
		}
		return namespaceRemap;
	}

	/**
	 * Returns the consolidated namespace for a source namespace, or the input itself when it is
	 * not a key. For example, the diary namespace gives the core namespace, while the core
	 * namespace, not being a key, comes back as it is. A null input returns null before the table
	 * is built.
	 */
	@Override
	public String getRemapTargetNamespace(String namespace) {
		if (namespace == null) return null;
		
		String target = getNamespaceRemap().get(namespace);
		if (target != null) {
			return target;
		} else {
			return namespace;
		}
	}

	/**
	 * Maps a source entity QName to its target through the entity table, keyed by
	 * QName.toString(), which gives {namespace}local, or the bare local part when the namespace is
	 * empty. The prefix takes no part in the key and is absent from the result. For example,
	 * button in the coreui namespace becomes button in the core namespace. A null or unlisted name
	 * is returned as the same object.
	 */
	@Override
	public QName getRemappedName(QName qname) {
		if (qname == null) return qname;

		// The first call anywhere builds both entity tables here, so the first lookup pays for
		// filling them.
		String newQName = getEntityNameRemap().get(qname.toString());
		if (newQName == null) return qname;

		// The stored value is always braced text, so valueOf splits it back into namespace and
		// local part, with an empty prefix.
		return QName.valueOf(newQName);
	}

	/**
	 * Moves a QName into its consolidated namespace using the namespace table, whatever its local
	 * part. For example, anyService in the pos namespace becomes anyService in the retail
	 * namespace, even though the entity table has no such row. The new QName is built from
	 * namespace and local part only, so any prefix is dropped, and an unmapped namespace returns
	 * the same object.
	 */
	@Override
	public QName getRemappedServerName(QName serverName) {
		// A QName built with no namespace holds the empty string here, not null. The empty string
		// is not a key, so such a name comes back unchanged at the lookup below.
		if (  (serverName == null) || (serverName.getNamespaceURI() == null)) return serverName;

		Map<String, String> nsRemap = getNamespaceRemap();
		String newName = nsRemap.get(serverName.getNamespaceURI());

		if (newName == null) return serverName;

		// The local part is copied as it is, so only the namespace changes and the table never
		// needs a row per name.
		return new QName(newName, serverName.getLocalPart());
	}

	/**
	 * Inverse of getRemappedName: finds the source entity name for a target one. For example,
	 * basket in the retail namespace gives basket in the mfc namespace. A name with no reverse
	 * entry, such as one that was never a remap target, comes back unchanged, and null gives null.
	 */
	@Override
	public QName getRemapSourceName(QName remapTargetName) {
		if ( remapTargetName == null) return null;
		
		// Reads the reverse map through getEntityNameRemapReverse, which fills it on first use.
		Map<String, String> reverseMap = getEntityNameRemapReverse();
		// The test and the fetch both key on remapTargetName.toString(), so as in the forward
		// lookup the prefix plays no part.
		if (reverseMap.containsKey(remapTargetName.toString())) {
			return QName.valueOf(reverseMap.get(remapTargetName.toString()));
		} else {
			return remapTargetName;
		}
	}

	/**
	 * Returns the target-to-source table. When that table has not been built, it first calls
	 * getEntityNameRemap, because that method fills both tables in one pass. The map is a plain
	 * HashMap, not wrapped, and is the instance every caller shares.
	 */
	@Override
	public Map<String, String> getEntityNameRemapReverse() {
		if ( entityNameReverseMap == null) {
			// The return value is ignored; the call runs only to fill entityNameReverseMap.
			getEntityNameRemap();
		}
		return entityNameReverseMap;
	}

    /**
     * Returns the map of legacy qualified entity names to their current
     * qualified names. The map and its reverse are built on first use; the
     * map is only published once it is complete.
     */
    @Override
    public Map<String, String> getEntityNameRemap() {
        if (entityNameMap == null) {
            Map<String, String> remap = new HashMap<String, String>();
            // Rows are grouped by source namespace. Keys and values both use the braced
            // {namespace}local form, so getRemappedName can find a QName by its text and rebuild
            // the target with QName.valueOf. Each row shown keeps its local part and replaces only
            // the namespace. These three activity names move to core.
            remap.put("{http://www.lorvemex.com/bpel/1_1/activity}bpelBackup", "{http://www.lorvemex.com/core}bpelBackup");
            remap.put("{http://www.lorvemex.com/bpel/1_1/activity}closeDataAccessSession", "{http://www.lorvemex.com/core}closeDataAccessSession");
            remap.put("{http://www.lorvemex.com/bpel/1_1/activity}openDataAccessSession", "{http://www.lorvemex.com/core}openDataAccessSession");
            // Names in the bpel/rt namespace also go to core. Trace: getRemappedName on
            // scopeContext in this namespace finds its row here and returns scopeContext in the
            // core namespace with an empty prefix. A bpel/rt name not listed here is left alone by
            // getRemappedName but still moved by getRemappedServerName, because the namespace
            // table lists bpel/rt as well.
            remap.put("{http://www.lorvemex.com/bpel/rt}BPELConnectedHTTPCallbackHandler", "{http://www.lorvemex.com/core}BPELConnectedHTTPCallbackHandler");
            remap.put("{http://www.lorvemex.com/bpel/rt}LiveFlowActivityState", "{http://www.lorvemex.com/core}LiveFlowActivityState");
            remap.put("{http://www.lorvemex.com/bpel/rt}LiveProcessActivityState", "{http://www.lorvemex.com/core}LiveProcessActivityState");
            remap.put("{http://www.lorvemex.com/bpel/rt}LiveSequenceActivityState", "{http://www.lorvemex.com/core}LiveSequenceActivityState");
            remap.put("{http://www.lorvemex.com/bpel/rt}axis2Configs", "{http://www.lorvemex.com/core}axis2Configs");
            remap.put("{http://www.lorvemex.com/bpel/rt}backupDataKey", "{http://www.lorvemex.com/core}backupDataKey");
            remap.put("{http://www.lorvemex.com/bpel/rt}bpelElementVariableImpl", "{http://www.lorvemex.com/core}bpelElementVariableImpl");
            remap.put("{http://www.lorvemex.com/bpel/rt}bpelMessageVariableImpl", "{http://www.lorvemex.com/core}bpelMessageVariableImpl");
            remap.put("{http://www.lorvemex.com/bpel/rt}bpelPartnerLinkInstance", "{http://www.lorvemex.com/core}bpelPartnerLinkInstance");
            remap.put("{http://www.lorvemex.com/bpel/rt}bpelRuntimeConfiguration", "{http://www.lorvemex.com/core}bpelRuntimeConfiguration");
            remap.put("{http://www.lorvemex.com/bpel/rt}bpelTypeVariableImpl", "{http://www.lorvemex.com/core}bpelTypeVariableImpl");
            remap.put("{http://www.lorvemex.com/bpel/rt}bpelUnwrappedMessageVariableImpl", "{http://www.lorvemex.com/core}bpelUnwrappedMessageVariableImpl");
            remap.put("{http://www.lorvemex.com/bpel/rt}characterData", "{http://www.lorvemex.com/core}characterData");
            remap.put("{http://www.lorvemex.com/bpel/rt}characterDataKey", "{http://www.lorvemex.com/core}characterDataKey");
            remap.put("{http://www.lorvemex.com/bpel/rt}clobData", "{http://www.lorvemex.com/core}clobData");
            remap.put("{http://www.lorvemex.com/bpel/rt}clobDataKey", "{http://www.lorvemex.com/core}clobDataKey");
            remap.put("{http://www.lorvemex.com/bpel/rt}correlationSetImpl", "{http://www.lorvemex.com/core}correlationSetImpl");
            remap.put("{http://www.lorvemex.com/bpel/rt}defaultProcessInstanceContext", "{http://www.lorvemex.com/core}defaultProcessInstanceContext");
            remap.put("{http://www.lorvemex.com/bpel/rt}deploymentConfiguration", "{http://www.lorvemex.com/core}deploymentConfiguration");
            remap.put("{http://www.lorvemex.com/bpel/rt}deploymentConfigurations", "{http://www.lorvemex.com/core}deploymentConfigurations");
            remap.put("{http://www.lorvemex.com/bpel/rt}instructionSubmission", "{http://www.lorvemex.com/core}instructionSubmission");
            remap.put("{http://www.lorvemex.com/bpel/rt}messageDataSupport", "{http://www.lorvemex.com/core}messageDataSupport");
            remap.put("{http://www.lorvemex.com/bpel/rt}scopeContext", "{http://www.lorvemex.com/core}scopeContext");
            remap.put("{http://www.lorvemex.com/bpel/rt}serviceIntegration", "{http://www.lorvemex.com/core}serviceIntegration");
            remap.put("{http://www.lorvemex.com/bpel/rt}storableInstructionQueueWrapper", "{http://www.lorvemex.com/core}storableInstructionQueueWrapper");
            remap.put("{http://www.lorvemex.com/bpel/rt}webServiceInvocation", "{http://www.lorvemex.com/core}webServiceInvocation");
            remap.put("{http://www.lorvemex.com/bpel/rt}wsif2Configs", "{http://www.lorvemex.com/core}wsif2Configs");
            remap.put("{http://www.lorvemex.com/bpel/rt}xmlQNamesList", "{http://www.lorvemex.com/core}xmlQNamesList");
            remap.put("{http://www.lorvemex.com/bpel/rt}xmlStringList", "{http://www.lorvemex.com/core}xmlStringList");

            // Card authorisation names move to retail, the same target the namespace table gives
            // this namespace, so getRemappedName and getRemappedServerName agree on every name
            // listed here. They differ only for local parts missing from this group, which only
            // the namespace lookup moves.
            remap.put("{http://www.lorvemex.com/cardAuthorisation}apacs30ChequeRequest", "{http://www.lorvemex.com/retail}apacs30ChequeRequest");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}apacs30Hold", "{http://www.lorvemex.com/retail}apacs30Hold");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}apacs30Request", "{http://www.lorvemex.com/retail}apacs30Request");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}apacs30Response", "{http://www.lorvemex.com/retail}apacs30Response");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}apacs30ResponseAck", "{http://www.lorvemex.com/retail}apacs30ResponseAck");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}authorisationExceptionMessage", "{http://www.lorvemex.com/retail}authorisationExceptionMessage");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}authorisationRequest", "{http://www.lorvemex.com/retail}authorisationRequest");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}authorisationResponse", "{http://www.lorvemex.com/retail}authorisationResponse");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}cardAuthActivity", "{http://www.lorvemex.com/retail}cardAuthActivity");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}cardAuthLogEntry", "{http://www.lorvemex.com/retail}cardAuthLogEntry");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}cardAuthLogEntryKey", "{http://www.lorvemex.com/retail}cardAuthLogEntryKey");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}cardAuthRequestResponse", "{http://www.lorvemex.com/retail}cardAuthRequestResponse");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}cardAuthorisationException", "{http://www.lorvemex.com/retail}cardAuthorisationException");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}cardAuthorisationRequest", "{http://www.lorvemex.com/retail}cardAuthorisationRequest");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}cardAuthorisationResponse", "{http://www.lorvemex.com/retail}cardAuthorisationResponse");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}cardAuthorisationServiceDefinition", "{http://www.lorvemex.com/retail}cardAuthorisationServiceDefinition");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}eTopUpAuthorisationRequest", "{http://www.lorvemex.com/retail}eTopUpAuthorisationRequest");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}eTopUpAuthorisationResponse", "{http://www.lorvemex.com/retail}eTopUpAuthorisationResponse");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}giftCardAuthorisationRequest", "{http://www.lorvemex.com/retail}giftCardAuthorisationRequest");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}giftCardAuthorisationResponse", "{http://www.lorvemex.com/retail}giftCardAuthorisationResponse");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}giftCardBalanceRequest", "{http://www.lorvemex.com/retail}giftCardBalanceRequest");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}giftCardBalanceResponse", "{http://www.lorvemex.com/retail}giftCardBalanceResponse");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}publicKeyRequest", "{http://www.lorvemex.com/retail}publicKeyRequest");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}publicKeyResponse", "{http://www.lorvemex.com/retail}publicKeyResponse");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}terminalAuthorisationMessage", "{http://www.lorvemex.com/retail}terminalAuthorisationMessage");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}testRequestMessage", "{http://www.lorvemex.com/retail}testRequestMessage");
            remap.put("{http://www.lorvemex.com/cardAuthorisation}testResponseMessage", "{http://www.lorvemex.com/retail}testResponseMessage");
            // Each card settlement record comes with its own Key row. Both rows are needed because
            // the map matches whole strings: settlementHistory and settlementHistoryKey are
            // unrelated keys to a HashMap.
            remap.put("{http://www.lorvemex.com/cardSettlement}cardSettlementItem", "{http://www.lorvemex.com/retail}cardSettlementItem");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementHistory", "{http://www.lorvemex.com/retail}settlementHistory");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementHistoryKey", "{http://www.lorvemex.com/retail}settlementHistoryKey");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementItemArchive", "{http://www.lorvemex.com/retail}settlementItemArchive");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementItemArchiveKey", "{http://www.lorvemex.com/retail}settlementItemArchiveKey");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementItemQueue", "{http://www.lorvemex.com/retail}settlementItemQueue");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementItemQueueKey", "{http://www.lorvemex.com/retail}settlementItemQueueKey");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementItemWork", "{http://www.lorvemex.com/retail}settlementItemWork");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementItemWorkKey", "{http://www.lorvemex.com/retail}settlementItemWorkKey");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementSession", "{http://www.lorvemex.com/retail}settlementSession");
            remap.put("{http://www.lorvemex.com/cardSettlement}settlementSessionKey", "{http://www.lorvemex.com/retail}settlementSessionKey");
            // Cash management transactions, sessions, tender items and floats all move to retail,
            // and their local parts keep their exact spelling and case.
            remap.put("{http://www.lorvemex.com/cashManagement}bagListElement", "{http://www.lorvemex.com/retail}bagListElement");
            remap.put("{http://www.lorvemex.com/cashManagement}cashSessionTotals", "{http://www.lorvemex.com/retail}cashSessionTotals");
            remap.put("{http://www.lorvemex.com/cashManagement}cashSessionTotalsKey", "{http://www.lorvemex.com/retail}cashSessionTotalsKey");
            remap.put("{http://www.lorvemex.com/cashManagement}cmDenominationTenderItem", "{http://www.lorvemex.com/retail}cmDenominationTenderItem");
            remap.put("{http://www.lorvemex.com/cashManagement}cmSession", "{http://www.lorvemex.com/retail}cmSession");
            remap.put("{http://www.lorvemex.com/cashManagement}cmSessionKey", "{http://www.lorvemex.com/retail}cmSessionKey");
            remap.put("{http://www.lorvemex.com/cashManagement}cmSessionOwner", "{http://www.lorvemex.com/retail}cmSessionOwner");
            remap.put("{http://www.lorvemex.com/cashManagement}cmSessionOwnerKey", "{http://www.lorvemex.com/retail}cmSessionOwnerKey");
            remap.put("{http://www.lorvemex.com/cashManagement}cmSessionSummaryListElement", "{http://www.lorvemex.com/retail}cmSessionSummaryListElement");
            remap.put("{http://www.lorvemex.com/cashManagement}cmTenderItem", "{http://www.lorvemex.com/retail}cmTenderItem");
            remap.put("{http://www.lorvemex.com/cashManagement}cmTrackedTenderItem", "{http://www.lorvemex.com/retail}cmTrackedTenderItem");
            remap.put("{http://www.lorvemex.com/cashManagement}cmTransaction", "{http://www.lorvemex.com/retail}cmTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}cmTransactionKey", "{http://www.lorvemex.com/retail}cmTransactionKey");
            remap.put("{http://www.lorvemex.com/cashManagement}defaultFloat", "{http://www.lorvemex.com/retail}defaultFloat");
            remap.put("{http://www.lorvemex.com/cashManagement}defaultFloatKey", "{http://www.lorvemex.com/retail}defaultFloatKey");
            remap.put("{http://www.lorvemex.com/cashManagement}denominationItem", "{http://www.lorvemex.com/retail}denominationItem");
            remap.put("{http://www.lorvemex.com/cashManagement}denominationListElement", "{http://www.lorvemex.com/retail}denominationListElement");
            remap.put("{http://www.lorvemex.com/cashManagement}safeAdjustmentTransaction", "{http://www.lorvemex.com/retail}safeAdjustmentTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeBagTendersTransaction", "{http://www.lorvemex.com/retail}safeBagTendersTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeBankingTransaction", "{http://www.lorvemex.com/retail}safeBankingTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeCashupTransaction", "{http://www.lorvemex.com/retail}safeCashupTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeCloseTransaction", "{http://www.lorvemex.com/retail}safeCloseTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeCurrencyPurchaseTransaction", "{http://www.lorvemex.com/retail}safeCurrencyPurchaseTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeExpenseTransaction", "{http://www.lorvemex.com/retail}safeExpenseTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeFinaliseTransaction", "{http://www.lorvemex.com/retail}safeFinaliseTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeIncomeTransaction", "{http://www.lorvemex.com/retail}safeIncomeTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeOpenTransaction", "{http://www.lorvemex.com/retail}safeOpenTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeSpotCheckTransaction", "{http://www.lorvemex.com/retail}safeSpotCheckTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}safeUnbagTendersTransaction", "{http://www.lorvemex.com/retail}safeUnbagTendersTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}saleTransaction", "{http://www.lorvemex.com/retail}saleTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}tenderListElement", "{http://www.lorvemex.com/retail}tenderListElement");
            // This row shares its target, tenderTotal in the retail namespace, with the
            // retailProcessing tenderTotal row further down. When the reverse table is built, one
            // of the two source names overwrites the other, so getRemapSourceName returns just one
            // of them for that target.
            remap.put("{http://www.lorvemex.com/cashManagement}tenderTotal", "{http://www.lorvemex.com/retail}tenderTotal");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalBagTendersTransaction", "{http://www.lorvemex.com/retail}terminalBagTendersTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalBlindSpotCheckTransaction", "{http://www.lorvemex.com/retail}terminalBlindSpotCheckTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalCashupAndEmptyTransaction", "{http://www.lorvemex.com/retail}terminalCashupAndEmptyTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalCashupAndLeaveTransaction", "{http://www.lorvemex.com/retail}terminalCashupAndLeaveTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalCloseTransaction", "{http://www.lorvemex.com/retail}terminalCloseTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalClosingFloatTransaction", "{http://www.lorvemex.com/retail}terminalClosingFloatTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalExpenseTransaction", "{http://www.lorvemex.com/retail}terminalExpenseTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalFinaliseTransaction", "{http://www.lorvemex.com/retail}terminalFinaliseTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalFloatTransaction", "{http://www.lorvemex.com/retail}terminalFloatTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalIncomeTransaction", "{http://www.lorvemex.com/retail}terminalIncomeTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalOpenTransaction", "{http://www.lorvemex.com/retail}terminalOpenTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalPickupTransaction", "{http://www.lorvemex.com/retail}terminalPickupTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalSpotCheckTransaction", "{http://www.lorvemex.com/retail}terminalSpotCheckTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}terminalUnbagTendersTransaction", "{http://www.lorvemex.com/retail}terminalUnbagTendersTransaction");
            remap.put("{http://www.lorvemex.com/cashManagement}trackedItem", "{http://www.lorvemex.com/retail}trackedItem");
            remap.put("{http://www.lorvemex.com/cashManagement}trackedItemListElement", "{http://www.lorvemex.com/retail}trackedItemListElement");

            // commonui contributes only the application process log entry and its key, both to
            // core. Any other commonui name passes through getRemappedName unchanged.
            remap.put("{http://www.lorvemex.com/commonui}applicationProcessLogEntry", "{http://www.lorvemex.com/core}applicationProcessLogEntry");
            remap.put("{http://www.lorvemex.com/commonui}applicationProcessLogEntryKey", "{http://www.lorvemex.com/core}applicationProcessLogEntryKey");

            // Core processing names, including broadcasts, imports, scheduled jobs and update
            // packages, go to core. Short local parts keep their spelling, so document in this
            // namespace becomes document in core, and getRemapSourceName on document in core leads
            // back here.
            remap.put("{http://www.lorvemex.com/coreProcessing}applicationUpdateBroadcastDetails", "{http://www.lorvemex.com/core}applicationUpdateBroadcastDetails");
            remap.put("{http://www.lorvemex.com/coreProcessing}applicationUpdateLog", "{http://www.lorvemex.com/core}applicationUpdateLog");
            remap.put("{http://www.lorvemex.com/coreProcessing}applicationUpdateLogEntry", "{http://www.lorvemex.com/core}applicationUpdateLogEntry");
            remap.put("{http://www.lorvemex.com/coreProcessing}binaryUpdate", "{http://www.lorvemex.com/core}binaryUpdate");
            remap.put("{http://www.lorvemex.com/coreProcessing}broadcast", "{http://www.lorvemex.com/core}broadcast");
            remap.put("{http://www.lorvemex.com/coreProcessing}broadcastDetails", "{http://www.lorvemex.com/core}broadcastDetails");
            remap.put("{http://www.lorvemex.com/coreProcessing}broadcastDeviceStatus", "{http://www.lorvemex.com/core}broadcastDeviceStatus");
            remap.put("{http://www.lorvemex.com/coreProcessing}broadcastDeviceStatusKey", "{http://www.lorvemex.com/core}broadcastDeviceStatusKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}broadcastKey", "{http://www.lorvemex.com/core}broadcastKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}changeSet", "{http://www.lorvemex.com/core}changeSet");
            remap.put("{http://www.lorvemex.com/coreProcessing}changeSetKey", "{http://www.lorvemex.com/core}changeSetKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}dataBroadcastDetails", "{http://www.lorvemex.com/core}dataBroadcastDetails");
            remap.put("{http://www.lorvemex.com/coreProcessing}dataUpdateNotification", "{http://www.lorvemex.com/core}dataUpdateNotification");
            remap.put("{http://www.lorvemex.com/coreProcessing}datasourceEndpointReference", "{http://www.lorvemex.com/core}datasourceEndpointReference");
            remap.put("{http://www.lorvemex.com/coreProcessing}directoryDefinition", "{http://www.lorvemex.com/core}directoryDefinition");
            remap.put("{http://www.lorvemex.com/coreProcessing}directoryDefinitionKey", "{http://www.lorvemex.com/core}directoryDefinitionKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}document", "{http://www.lorvemex.com/core}document");
            remap.put("{http://www.lorvemex.com/coreProcessing}documentKey", "{http://www.lorvemex.com/core}documentKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}fileCopyUpdateLogEntry", "{http://www.lorvemex.com/core}fileCopyUpdateLogEntry");
            remap.put("{http://www.lorvemex.com/coreProcessing}fileDeleteUpdateLogEntry", "{http://www.lorvemex.com/core}fileDeleteUpdateLogEntry");
            remap.put("{http://www.lorvemex.com/coreProcessing}fileImportTransaction", "{http://www.lorvemex.com/core}fileImportTransaction");
            remap.put("{http://www.lorvemex.com/coreProcessing}fileImporterEndpointReference", "{http://www.lorvemex.com/core}fileImporterEndpointReference");
            remap.put("{http://www.lorvemex.com/coreProcessing}fileImporterServiceDefinition", "{http://www.lorvemex.com/core}fileImporterServiceDefinition");
            remap.put("{http://www.lorvemex.com/coreProcessing}importDetails", "{http://www.lorvemex.com/core}importDetails");
            remap.put("{http://www.lorvemex.com/coreProcessing}importHistory", "{http://www.lorvemex.com/core}importHistory");
            remap.put("{http://www.lorvemex.com/coreProcessing}importHistoryKey", "{http://www.lorvemex.com/core}importHistoryKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}indexUpdateEntry", "{http://www.lorvemex.com/core}indexUpdateEntry");
            remap.put("{http://www.lorvemex.com/coreProcessing}indexUpdateSchedulerServiceDefinition", "{http://www.lorvemex.com/core}indexUpdateSchedulerServiceDefinition");
            remap.put("{http://www.lorvemex.com/coreProcessing}predefinedBroadcast", "{http://www.lorvemex.com/core}predefinedBroadcast");
            remap.put("{http://www.lorvemex.com/coreProcessing}predefinedBroadcastKey", "{http://www.lorvemex.com/core}predefinedBroadcastKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}predefinedImportRequest", "{http://www.lorvemex.com/core}predefinedImportRequest");
            remap.put("{http://www.lorvemex.com/coreProcessing}predefinedImportRequestKey", "{http://www.lorvemex.com/core}predefinedImportRequestKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}scheduledJob", "{http://www.lorvemex.com/core}scheduledJob");
            remap.put("{http://www.lorvemex.com/coreProcessing}scheduledJobKey", "{http://www.lorvemex.com/core}scheduledJobKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}topic", "{http://www.lorvemex.com/core}topic");
            remap.put("{http://www.lorvemex.com/coreProcessing}transformDirectoryDefinition", "{http://www.lorvemex.com/core}transformDirectoryDefinition");
            remap.put("{http://www.lorvemex.com/coreProcessing}update", "{http://www.lorvemex.com/core}update");
            remap.put("{http://www.lorvemex.com/coreProcessing}updateAcknowledgement", "{http://www.lorvemex.com/core}updateAcknowledgement");
            remap.put("{http://www.lorvemex.com/coreProcessing}updateKey", "{http://www.lorvemex.com/core}updateKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}updateNotification", "{http://www.lorvemex.com/core}updateNotification");
            remap.put("{http://www.lorvemex.com/coreProcessing}updateNotificationKey", "{http://www.lorvemex.com/core}updateNotificationKey");
            remap.put("{http://www.lorvemex.com/coreProcessing}updatePackage", "{http://www.lorvemex.com/core}updatePackage");
            remap.put("{http://www.lorvemex.com/coreProcessing}updatePackageFile", "{http://www.lorvemex.com/core}updatePackageFile");
            remap.put("{http://www.lorvemex.com/coreProcessing}xmlDataUpdateNotification", "{http://www.lorvemex.com/core}xmlDataUpdateNotification");
            remap.put("{http://www.lorvemex.com/coreProcessing}xmlUpdate", "{http://www.lorvemex.com/core}xmlUpdate");

            // Report definitions, categories and cache entries go to core. The coreui group below
            // has report and reportKey, which are different local parts, so these rows and those
            // stay apart in the reverse table.
            remap.put("{http://www.lorvemex.com/coreReporting}filterDataEvent", "{http://www.lorvemex.com/core}filterDataEvent");
            remap.put("{http://www.lorvemex.com/coreReporting}parameterFilterDefinition", "{http://www.lorvemex.com/core}parameterFilterDefinition");
            remap.put("{http://www.lorvemex.com/coreReporting}predefinedReportDefinition", "{http://www.lorvemex.com/core}predefinedReportDefinition");
            remap.put("{http://www.lorvemex.com/coreReporting}predefinedReportDefinitionKey", "{http://www.lorvemex.com/core}predefinedReportDefinitionKey");
            remap.put("{http://www.lorvemex.com/coreReporting}reportCacheEntry", "{http://www.lorvemex.com/core}reportCacheEntry");
            remap.put("{http://www.lorvemex.com/coreReporting}reportCacheEntryKey", "{http://www.lorvemex.com/core}reportCacheEntryKey");
            remap.put("{http://www.lorvemex.com/coreReporting}reportCategory", "{http://www.lorvemex.com/core}reportCategory");
            remap.put("{http://www.lorvemex.com/coreReporting}reportCategoryKey", "{http://www.lorvemex.com/core}reportCategoryKey");
            remap.put("{http://www.lorvemex.com/coreReporting}reportDefinition", "{http://www.lorvemex.com/core}reportDefinition");
            remap.put("{http://www.lorvemex.com/coreReporting}reportDefinitionKey", "{http://www.lorvemex.com/core}reportDefinitionKey");
            remap.put("{http://www.lorvemex.com/coreReporting}reportRunTransaction", "{http://www.lorvemex.com/core}reportRunTransaction");

            // The UI namespace is the largest group going to core: page elements, actions, device
            // events, validators and formatters. Local parts that start with capitals, such as
            // JSFPromptMapping and UIProcessInstance, are matched with that exact case, so
            // jsfPromptMapping in the same namespace would not be remapped.
            remap.put("{http://www.lorvemex.com/coreui}JSFPromptMapping", "{http://www.lorvemex.com/core}JSFPromptMapping");
            remap.put("{http://www.lorvemex.com/coreui}StateTransitionKey", "{http://www.lorvemex.com/core}StateTransitionKey");
            remap.put("{http://www.lorvemex.com/coreui}UIProcessInstance", "{http://www.lorvemex.com/core}UIProcessInstance");
            remap.put("{http://www.lorvemex.com/coreui}UIProcessInstanceKey", "{http://www.lorvemex.com/core}UIProcessInstanceKey");
            remap.put("{http://www.lorvemex.com/coreui}action", "{http://www.lorvemex.com/core}action");
            remap.put("{http://www.lorvemex.com/coreui}actionExecuted", "{http://www.lorvemex.com/core}actionExecuted");
            remap.put("{http://www.lorvemex.com/coreui}actionKey", "{http://www.lorvemex.com/core}actionKey");
            remap.put("{http://www.lorvemex.com/coreui}activePortlet", "{http://www.lorvemex.com/core}activePortlet");
            remap.put("{http://www.lorvemex.com/coreui}assign", "{http://www.lorvemex.com/core}assign");
            remap.put("{http://www.lorvemex.com/coreui}assignAction", "{http://www.lorvemex.com/core}assignAction");
            remap.put("{http://www.lorvemex.com/coreui}awaitingEvents", "{http://www.lorvemex.com/core}awaitingEvents");
            remap.put("{http://www.lorvemex.com/coreui}barcode", "{http://www.lorvemex.com/core}barcode");
            remap.put("{http://www.lorvemex.com/coreui}boundsConstraint", "{http://www.lorvemex.com/core}boundsConstraint");
            remap.put("{http://www.lorvemex.com/coreui}browserElement", "{http://www.lorvemex.com/core}browserElement");
            remap.put("{http://www.lorvemex.com/coreui}button", "{http://www.lorvemex.com/core}button");
            remap.put("{http://www.lorvemex.com/coreui}buttonGrid", "{http://www.lorvemex.com/core}buttonGrid");
            remap.put("{http://www.lorvemex.com/coreui}byteFieldValidatorDefinition", "{http://www.lorvemex.com/core}byteFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}callWebProcessAction", "{http://www.lorvemex.com/core}callWebProcessAction");
            remap.put("{http://www.lorvemex.com/coreui}callWebServiceAction", "{http://www.lorvemex.com/core}callWebServiceAction");
            // Card and cash-device events keep their names in core. Case still counts inside a
            // name, so cashdrawerStatusEvent, with a lower-case d, must be written that way for
            // getRemappedName to find it.
            remap.put("{http://www.lorvemex.com/coreui}cardInsertedEvent", "{http://www.lorvemex.com/core}cardInsertedEvent");
            remap.put("{http://www.lorvemex.com/coreui}cardNotRemovedEvent", "{http://www.lorvemex.com/core}cardNotRemovedEvent");
            remap.put("{http://www.lorvemex.com/coreui}cardReadEvent", "{http://www.lorvemex.com/core}cardReadEvent");
            remap.put("{http://www.lorvemex.com/coreui}cardRemovedEvent", "{http://www.lorvemex.com/core}cardRemovedEvent");
            remap.put("{http://www.lorvemex.com/coreui}cashAcceptorCashDepositedEvent", "{http://www.lorvemex.com/core}cashAcceptorCashDepositedEvent");
            remap.put("{http://www.lorvemex.com/coreui}cashAcceptorCashReturnedEvent", "{http://www.lorvemex.com/core}cashAcceptorCashReturnedEvent");
            remap.put("{http://www.lorvemex.com/coreui}cashAcceptorStatusEvent", "{http://www.lorvemex.com/core}cashAcceptorStatusEvent");
            remap.put("{http://www.lorvemex.com/coreui}cashdrawerStatusEvent", "{http://www.lorvemex.com/core}cashdrawerStatusEvent");
            remap.put("{http://www.lorvemex.com/coreui}change", "{http://www.lorvemex.com/core}change");
            remap.put("{http://www.lorvemex.com/coreui}checkDigitFormatElement", "{http://www.lorvemex.com/core}checkDigitFormatElement");
            remap.put("{http://www.lorvemex.com/coreui}checkbox", "{http://www.lorvemex.com/core}checkbox");
            remap.put("{http://www.lorvemex.com/coreui}column", "{http://www.lorvemex.com/core}column");
            remap.put("{http://www.lorvemex.com/coreui}columnDef", "{http://www.lorvemex.com/core}columnDef");
            remap.put("{http://www.lorvemex.com/coreui}comboBox", "{http://www.lorvemex.com/core}comboBox");
            remap.put("{http://www.lorvemex.com/coreui}comment", "{http://www.lorvemex.com/core}comment");
            remap.put("{http://www.lorvemex.com/coreui}container", "{http://www.lorvemex.com/core}container");
            remap.put("{http://www.lorvemex.com/coreui}currencyFieldValidatorDefinition", "{http://www.lorvemex.com/core}currencyFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}custom", "{http://www.lorvemex.com/core}custom");
            remap.put("{http://www.lorvemex.com/coreui}customFieldValidationData", "{http://www.lorvemex.com/core}customFieldValidationData");
            remap.put("{http://www.lorvemex.com/coreui}customFieldValidatorDefinition", "{http://www.lorvemex.com/core}customFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}customPortalTab", "{http://www.lorvemex.com/core}customPortalTab");
            remap.put("{http://www.lorvemex.com/coreui}dataAssignment", "{http://www.lorvemex.com/core}dataAssignment");
            remap.put("{http://www.lorvemex.com/coreui}dataFormatElement", "{http://www.lorvemex.com/core}dataFormatElement");
            remap.put("{http://www.lorvemex.com/coreui}dataTable", "{http://www.lorvemex.com/core}dataTable");
            remap.put("{http://www.lorvemex.com/coreui}dateFieldValidatorDefinition", "{http://www.lorvemex.com/core}dateFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}deviceEvent", "{http://www.lorvemex.com/core}deviceEvent");
            remap.put("{http://www.lorvemex.com/coreui}deviceException", "{http://www.lorvemex.com/core}deviceException");
            remap.put("{http://www.lorvemex.com/coreui}deviceExceptionEvent", "{http://www.lorvemex.com/core}deviceExceptionEvent");
            remap.put("{http://www.lorvemex.com/coreui}deviceFunctionNotSupportedException", "{http://www.lorvemex.com/core}deviceFunctionNotSupportedException");
            remap.put("{http://www.lorvemex.com/coreui}deviceStartedEvent", "{http://www.lorvemex.com/core}deviceStartedEvent");
            // deviceStatusEvent here goes to core, while the mfc row with the same local part goes
            // to retail. Their targets differ, so neither overwrites the other in the reverse
            // table, and each reverse lookup returns its own source.
            remap.put("{http://www.lorvemex.com/coreui}deviceStatusEvent", "{http://www.lorvemex.com/core}deviceStatusEvent");
            remap.put("{http://www.lorvemex.com/coreui}documentFormatException", "{http://www.lorvemex.com/core}documentFormatException");
            remap.put("{http://www.lorvemex.com/coreui}documentFormatNotSupportedException", "{http://www.lorvemex.com/core}documentFormatNotSupportedException");
            remap.put("{http://www.lorvemex.com/coreui}documentTemplate", "{http://www.lorvemex.com/core}documentTemplate");
            remap.put("{http://www.lorvemex.com/coreui}doubleFieldValidatorDefinition", "{http://www.lorvemex.com/core}doubleFieldValidatorDefinition");
            // Each barcode type has separate rows for its validation data and its validator
            // definition. The mfc group has differently named validators, such as
            // ean13FieldValidator, that go to retail instead of core.
            remap.put("{http://www.lorvemex.com/coreui}ean13FieldValidationData", "{http://www.lorvemex.com/core}ean13FieldValidationData");
            remap.put("{http://www.lorvemex.com/coreui}ean13FieldValidatorDefinition", "{http://www.lorvemex.com/core}ean13FieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}ean8FieldValidationData", "{http://www.lorvemex.com/core}ean8FieldValidationData");
            remap.put("{http://www.lorvemex.com/coreui}ean8FieldValidatorDefinition", "{http://www.lorvemex.com/core}ean8FieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}endProcess", "{http://www.lorvemex.com/core}endProcess");
            remap.put("{http://www.lorvemex.com/coreui}endProcessAction", "{http://www.lorvemex.com/core}endProcessAction");
            remap.put("{http://www.lorvemex.com/coreui}enterState", "{http://www.lorvemex.com/core}enterState");
            remap.put("{http://www.lorvemex.com/coreui}entityReference", "{http://www.lorvemex.com/core}entityReference");
            remap.put("{http://www.lorvemex.com/coreui}errorLabel", "{http://www.lorvemex.com/core}errorLabel");
            remap.put("{http://www.lorvemex.com/coreui}eventLink", "{http://www.lorvemex.com/core}eventLink");
            remap.put("{http://www.lorvemex.com/coreui}eventPanel", "{http://www.lorvemex.com/core}eventPanel");
            remap.put("{http://www.lorvemex.com/coreui}eventRaised", "{http://www.lorvemex.com/core}eventRaised");
            remap.put("{http://www.lorvemex.com/coreui}executeAction", "{http://www.lorvemex.com/core}executeAction");
            remap.put("{http://www.lorvemex.com/coreui}executeProcessAction", "{http://www.lorvemex.com/core}executeProcessAction");
            remap.put("{http://www.lorvemex.com/coreui}executeProcessInWindowAction", "{http://www.lorvemex.com/core}executeProcessInWindowAction");
            remap.put("{http://www.lorvemex.com/coreui}executeScriptAction", "{http://www.lorvemex.com/core}executeScriptAction");
            remap.put("{http://www.lorvemex.com/coreui}expressionsCheckpoint", "{http://www.lorvemex.com/core}expressionsCheckpoint");
            remap.put("{http://www.lorvemex.com/coreui}expressionsEqualCheckpoint", "{http://www.lorvemex.com/core}expressionsEqualCheckpoint");
            remap.put("{http://www.lorvemex.com/coreui}fieldFormatElement", "{http://www.lorvemex.com/core}fieldFormatElement");
            remap.put("{http://www.lorvemex.com/coreui}fieldValidatorDefinition", "{http://www.lorvemex.com/core}fieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}fieldValidatorDefinitionKey", "{http://www.lorvemex.com/core}fieldValidatorDefinitionKey");
            remap.put("{http://www.lorvemex.com/coreui}fieldValidatorSet", "{http://www.lorvemex.com/core}fieldValidatorSet");
            remap.put("{http://www.lorvemex.com/coreui}fieldValidatorSetKey", "{http://www.lorvemex.com/core}fieldValidatorSetKey");
            remap.put("{http://www.lorvemex.com/coreui}floatFieldValidatorDefinition", "{http://www.lorvemex.com/core}floatFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}flowConstraint", "{http://www.lorvemex.com/core}flowConstraint");
            remap.put("{http://www.lorvemex.com/coreui}flowOptions", "{http://www.lorvemex.com/core}flowOptions");
            // The format function names map one to one into core. Their local parts match nothing
            // in the retail groups, so a reverse lookup on any of them in core returns the coreui
            // name.
            remap.put("{http://www.lorvemex.com/coreui}formatAbs", "{http://www.lorvemex.com/core}formatAbs");
            remap.put("{http://www.lorvemex.com/coreui}formatAmount", "{http://www.lorvemex.com/core}formatAmount");
            remap.put("{http://www.lorvemex.com/coreui}formatAmountInWordsForCheque", "{http://www.lorvemex.com/core}formatAmountInWordsForCheque");
            remap.put("{http://www.lorvemex.com/coreui}formatCentre", "{http://www.lorvemex.com/core}formatCentre");
            remap.put("{http://www.lorvemex.com/coreui}formatCurrencyAmount", "{http://www.lorvemex.com/core}formatCurrencyAmount");
            remap.put("{http://www.lorvemex.com/coreui}formatCurrencyInWords", "{http://www.lorvemex.com/core}formatCurrencyInWords");
            remap.put("{http://www.lorvemex.com/coreui}formatDate", "{http://www.lorvemex.com/core}formatDate");
            remap.put("{http://www.lorvemex.com/coreui}formatElement", "{http://www.lorvemex.com/core}formatElement");
            remap.put("{http://www.lorvemex.com/coreui}formatEntry", "{http://www.lorvemex.com/core}formatEntry");
            remap.put("{http://www.lorvemex.com/coreui}formatExchangeRate", "{http://www.lorvemex.com/core}formatExchangeRate");
            remap.put("{http://www.lorvemex.com/coreui}formatLocaleString", "{http://www.lorvemex.com/core}formatLocaleString");
            remap.put("{http://www.lorvemex.com/coreui}formatManglePAN", "{http://www.lorvemex.com/core}formatManglePAN");
            remap.put("{http://www.lorvemex.com/coreui}formatNumber", "{http://www.lorvemex.com/core}formatNumber");
            remap.put("{http://www.lorvemex.com/coreui}formatNumberInWords", "{http://www.lorvemex.com/core}formatNumberInWords");
            remap.put("{http://www.lorvemex.com/coreui}formatPadLeft", "{http://www.lorvemex.com/core}formatPadLeft");
            remap.put("{http://www.lorvemex.com/coreui}formatPadRight", "{http://www.lorvemex.com/core}formatPadRight");
            remap.put("{http://www.lorvemex.com/coreui}formatPercentage", "{http://www.lorvemex.com/core}formatPercentage");
            remap.put("{http://www.lorvemex.com/coreui}formatStringToLower", "{http://www.lorvemex.com/core}formatStringToLower");
            remap.put("{http://www.lorvemex.com/coreui}formatStringToUpper", "{http://www.lorvemex.com/core}formatStringToUpper");
            remap.put("{http://www.lorvemex.com/coreui}formatSubstring", "{http://www.lorvemex.com/core}formatSubstring");
            remap.put("{http://www.lorvemex.com/coreui}functionLibrary", "{http://www.lorvemex.com/core}functionLibrary");
            remap.put("{http://www.lorvemex.com/coreui}gs1DatabarFieldValidationData", "{http://www.lorvemex.com/core}gs1DatabarFieldValidationData");
            remap.put("{http://www.lorvemex.com/coreui}gs1DatabarFieldValidatorDefinition", "{http://www.lorvemex.com/core}gs1DatabarFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}hidden", "{http://www.lorvemex.com/core}hidden");
            remap.put("{http://www.lorvemex.com/coreui}icCardApplication", "{http://www.lorvemex.com/core}icCardApplication");
            remap.put("{http://www.lorvemex.com/coreui}icCardApplicationKey", "{http://www.lorvemex.com/core}icCardApplicationKey");
            remap.put("{http://www.lorvemex.com/coreui}iccApplicationSelectionEvent", "{http://www.lorvemex.com/core}iccApplicationSelectionEvent");
            remap.put("{http://www.lorvemex.com/coreui}iccCommonData", "{http://www.lorvemex.com/core}iccCommonData");
            remap.put("{http://www.lorvemex.com/coreui}iccData", "{http://www.lorvemex.com/core}iccData");
            remap.put("{http://www.lorvemex.com/coreui}iccInputData", "{http://www.lorvemex.com/core}iccInputData");
            remap.put("{http://www.lorvemex.com/coreui}iccReaderConnectionEvent", "{http://www.lorvemex.com/core}iccReaderConnectionEvent");
            remap.put("{http://www.lorvemex.com/coreui}iccReaderErrorEvent", "{http://www.lorvemex.com/core}iccReaderErrorEvent");
            remap.put("{http://www.lorvemex.com/coreui}iccReaderStatusEvent", "{http://www.lorvemex.com/core}iccReaderStatusEvent");
            remap.put("{http://www.lorvemex.com/coreui}iccRequestAuthorisationEvent", "{http://www.lorvemex.com/core}iccRequestAuthorisationEvent");
            remap.put("{http://www.lorvemex.com/coreui}iccRequestReferralEvent", "{http://www.lorvemex.com/core}iccRequestReferralEvent");
            remap.put("{http://www.lorvemex.com/coreui}iccRequestSignatureVerificationEvent", "{http://www.lorvemex.com/core}iccRequestSignatureVerificationEvent");
            remap.put("{http://www.lorvemex.com/coreui}iccResults", "{http://www.lorvemex.com/core}iccResults");
            remap.put("{http://www.lorvemex.com/coreui}iccTransactionCompleteEvent", "{http://www.lorvemex.com/core}iccTransactionCompleteEvent");
            remap.put("{http://www.lorvemex.com/coreui}imageElement", "{http://www.lorvemex.com/core}imageElement");
            remap.put("{http://www.lorvemex.com/coreui}inputDate", "{http://www.lorvemex.com/core}inputDate");
            remap.put("{http://www.lorvemex.com/coreui}inputText", "{http://www.lorvemex.com/core}inputText");
            remap.put("{http://www.lorvemex.com/coreui}integerFieldValidatorDefinition", "{http://www.lorvemex.com/core}integerFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}invokeWebServiceAction", "{http://www.lorvemex.com/core}invokeWebServiceAction");
            remap.put("{http://www.lorvemex.com/coreui}javaCheckpoint", "{http://www.lorvemex.com/core}javaCheckpoint");
            remap.put("{http://www.lorvemex.com/coreui}keyPressedEvent", "{http://www.lorvemex.com/core}keyPressedEvent");
            remap.put("{http://www.lorvemex.com/coreui}label", "{http://www.lorvemex.com/core}label");
            remap.put("{http://www.lorvemex.com/coreui}leaveState", "{http://www.lorvemex.com/core}leaveState");
            remap.put("{http://www.lorvemex.com/coreui}line", "{http://www.lorvemex.com/core}line");
            remap.put("{http://www.lorvemex.com/coreui}lineDisplayInformationEvent", "{http://www.lorvemex.com/core}lineDisplayInformationEvent");
            remap.put("{http://www.lorvemex.com/coreui}lineElement", "{http://www.lorvemex.com/core}lineElement");
            remap.put("{http://www.lorvemex.com/coreui}linkKey", "{http://www.lorvemex.com/core}linkKey");
            remap.put("{http://www.lorvemex.com/coreui}listBox", "{http://www.lorvemex.com/core}listBox");
            remap.put("{http://www.lorvemex.com/coreui}listDef", "{http://www.lorvemex.com/core}listDef");
            remap.put("{http://www.lorvemex.com/coreui}listFilterDef", "{http://www.lorvemex.com/core}listFilterDef");
            remap.put("{http://www.lorvemex.com/coreui}listFooter", "{http://www.lorvemex.com/core}listFooter");
            remap.put("{http://www.lorvemex.com/coreui}listHeader", "{http://www.lorvemex.com/core}listHeader");
            remap.put("{http://www.lorvemex.com/coreui}listTemplateConstraints", "{http://www.lorvemex.com/core}listTemplateConstraints");
            remap.put("{http://www.lorvemex.com/coreui}listingElementEvents", "{http://www.lorvemex.com/core}listingElementEvents");
            remap.put("{http://www.lorvemex.com/coreui}localizedUIProcessLinkException", "{http://www.lorvemex.com/core}localizedUIProcessLinkException");
            remap.put("{http://www.lorvemex.com/coreui}longFieldValidatorDefinition", "{http://www.lorvemex.com/core}longFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}magneticStripeDataEvent", "{http://www.lorvemex.com/core}magneticStripeDataEvent");
            remap.put("{http://www.lorvemex.com/coreui}managementBeanDef", "{http://www.lorvemex.com/core}managementBeanDef");
            remap.put("{http://www.lorvemex.com/coreui}mediaControllerException", "{http://www.lorvemex.com/core}mediaControllerException");
            remap.put("{http://www.lorvemex.com/coreui}mediaEndEvent", "{http://www.lorvemex.com/core}mediaEndEvent");
            remap.put("{http://www.lorvemex.com/coreui}mediaErrorEvent", "{http://www.lorvemex.com/core}mediaErrorEvent");
            remap.put("{http://www.lorvemex.com/coreui}mediaStatusEvent", "{http://www.lorvemex.com/core}mediaStatusEvent");
            remap.put("{http://www.lorvemex.com/coreui}messageState", "{http://www.lorvemex.com/core}messageState");
            remap.put("{http://www.lorvemex.com/coreui}methodDef", "{http://www.lorvemex.com/core}methodDef");
            remap.put("{http://www.lorvemex.com/coreui}navigationLink", "{http://www.lorvemex.com/core}navigationLink");
            remap.put("{http://www.lorvemex.com/coreui}navigationLinkKey", "{http://www.lorvemex.com/core}navigationLinkKey");
            remap.put("{http://www.lorvemex.com/coreui}outcomeLink", "{http://www.lorvemex.com/core}outcomeLink");
            remap.put("{http://www.lorvemex.com/coreui}overlayConstraint", "{http://www.lorvemex.com/core}overlayConstraint");
            // Reverse trace: getRemapSourceName on page in the core namespace finds this row's
            // target in the reverse table and returns page in the coreui namespace.
            remap.put("{http://www.lorvemex.com/coreui}page", "{http://www.lorvemex.com/core}page");
            remap.put("{http://www.lorvemex.com/coreui}pageDefPromptMapping", "{http://www.lorvemex.com/core}pageDefPromptMapping");
            remap.put("{http://www.lorvemex.com/coreui}pageDefinition", "{http://www.lorvemex.com/core}pageDefinition");
            remap.put("{http://www.lorvemex.com/coreui}pageDefinitionKey", "{http://www.lorvemex.com/core}pageDefinitionKey");
            remap.put("{http://www.lorvemex.com/coreui}pageElement", "{http://www.lorvemex.com/core}pageElement");
            remap.put("{http://www.lorvemex.com/coreui}pageElementConstraint", "{http://www.lorvemex.com/core}pageElementConstraint");
            remap.put("{http://www.lorvemex.com/coreui}pageElementRef", "{http://www.lorvemex.com/core}pageElementRef");
            remap.put("{http://www.lorvemex.com/coreui}pageEvent", "{http://www.lorvemex.com/core}pageEvent");
            remap.put("{http://www.lorvemex.com/coreui}pageFooter", "{http://www.lorvemex.com/core}pageFooter");
            remap.put("{http://www.lorvemex.com/coreui}pageHeader", "{http://www.lorvemex.com/core}pageHeader");
            remap.put("{http://www.lorvemex.com/coreui}panel", "{http://www.lorvemex.com/core}panel");
            remap.put("{http://www.lorvemex.com/coreui}param", "{http://www.lorvemex.com/core}param");
            remap.put("{http://www.lorvemex.com/coreui}percentageFloatFieldValidatorDefinition", "{http://www.lorvemex.com/core}percentageFloatFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}poll", "{http://www.lorvemex.com/core}poll");
            remap.put("{http://www.lorvemex.com/coreui}portalPage", "{http://www.lorvemex.com/core}portalPage");
            remap.put("{http://www.lorvemex.com/coreui}portletPanel", "{http://www.lorvemex.com/core}portletPanel");
            remap.put("{http://www.lorvemex.com/coreui}priceEmbeddedFieldValidationData", "{http://www.lorvemex.com/core}priceEmbeddedFieldValidationData");
            remap.put("{http://www.lorvemex.com/coreui}priceEmbeddedFieldValidatorDefinition", "{http://www.lorvemex.com/core}priceEmbeddedFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}printCompleteEvent", "{http://www.lorvemex.com/core}printCompleteEvent");
            remap.put("{http://www.lorvemex.com/coreui}printDocument", "{http://www.lorvemex.com/core}printDocument");
            remap.put("{http://www.lorvemex.com/coreui}printWidth", "{http://www.lorvemex.com/core}printWidth");
            remap.put("{http://www.lorvemex.com/coreui}printerInformationEvent", "{http://www.lorvemex.com/core}printerInformationEvent");
            remap.put("{http://www.lorvemex.com/coreui}printerStatusEvent", "{http://www.lorvemex.com/core}printerStatusEvent");
            // process and processKey move together. Calling getRemappedName on one of them does
            // not affect the other, because each is a separate string key.
            remap.put("{http://www.lorvemex.com/coreui}process", "{http://www.lorvemex.com/core}process");
            remap.put("{http://www.lorvemex.com/coreui}processKey", "{http://www.lorvemex.com/core}processKey");
            remap.put("{http://www.lorvemex.com/coreui}processPrivilege", "{http://www.lorvemex.com/core}processPrivilege");
            remap.put("{http://www.lorvemex.com/coreui}processPrivilegeKey", "{http://www.lorvemex.com/core}processPrivilegeKey");
            remap.put("{http://www.lorvemex.com/coreui}processScript", "{http://www.lorvemex.com/core}processScript");
            remap.put("{http://www.lorvemex.com/coreui}promptMapping", "{http://www.lorvemex.com/core}promptMapping");
            remap.put("{http://www.lorvemex.com/coreui}promptMappingKey", "{http://www.lorvemex.com/core}promptMappingKey");
            remap.put("{http://www.lorvemex.com/coreui}promptState", "{http://www.lorvemex.com/core}promptState");
            remap.put("{http://www.lorvemex.com/coreui}radioButton", "{http://www.lorvemex.com/core}radioButton");
            remap.put("{http://www.lorvemex.com/coreui}reenterState", "{http://www.lorvemex.com/core}reenterState");
            remap.put("{http://www.lorvemex.com/coreui}repeat", "{http://www.lorvemex.com/core}repeat");
            remap.put("{http://www.lorvemex.com/coreui}report", "{http://www.lorvemex.com/core}report");
            remap.put("{http://www.lorvemex.com/coreui}reportKey", "{http://www.lorvemex.com/core}reportKey");
            remap.put("{http://www.lorvemex.com/coreui}response", "{http://www.lorvemex.com/core}response");
            remap.put("{http://www.lorvemex.com/coreui}row", "{http://www.lorvemex.com/core}row");
            remap.put("{http://www.lorvemex.com/coreui}scannerDataEvent", "{http://www.lorvemex.com/core}scannerDataEvent");
            remap.put("{http://www.lorvemex.com/coreui}scriptEntry", "{http://www.lorvemex.com/core}scriptEntry");
            remap.put("{http://www.lorvemex.com/coreui}scriptEntryData", "{http://www.lorvemex.com/core}scriptEntryData");
            remap.put("{http://www.lorvemex.com/coreui}selectionState", "{http://www.lorvemex.com/core}selectionState");
            remap.put("{http://www.lorvemex.com/coreui}sendEventAction", "{http://www.lorvemex.com/core}sendEventAction");
            remap.put("{http://www.lorvemex.com/coreui}startProcess", "{http://www.lorvemex.com/core}startProcess");
            remap.put("{http://www.lorvemex.com/coreui}state", "{http://www.lorvemex.com/core}state");
            remap.put("{http://www.lorvemex.com/coreui}stateKey", "{http://www.lorvemex.com/core}stateKey");
            remap.put("{http://www.lorvemex.com/coreui}stringFieldValidatorDefinition", "{http://www.lorvemex.com/core}stringFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}stringKeyFieldValidatorDefinition", "{http://www.lorvemex.com/core}stringKeyFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}swingPageDefPromptMapping", "{http://www.lorvemex.com/core}swingPageDefPromptMapping");
            remap.put("{http://www.lorvemex.com/coreui}swingPromptMapping", "{http://www.lorvemex.com/core}swingPromptMapping");
            remap.put("{http://www.lorvemex.com/coreui}tab", "{http://www.lorvemex.com/core}tab");
            remap.put("{http://www.lorvemex.com/coreui}tabContainer", "{http://www.lorvemex.com/core}tabContainer");
            remap.put("{http://www.lorvemex.com/coreui}table", "{http://www.lorvemex.com/core}table");
            remap.put("{http://www.lorvemex.com/coreui}tableCell", "{http://www.lorvemex.com/core}tableCell");
            remap.put("{http://www.lorvemex.com/coreui}tableElement", "{http://www.lorvemex.com/core}tableElement");
            remap.put("{http://www.lorvemex.com/coreui}tableRow", "{http://www.lorvemex.com/core}tableRow");
            remap.put("{http://www.lorvemex.com/coreui}tableTemplate", "{http://www.lorvemex.com/core}tableTemplate");
            remap.put("{http://www.lorvemex.com/coreui}templateConstraints", "{http://www.lorvemex.com/core}templateConstraints");
            remap.put("{http://www.lorvemex.com/coreui}text", "{http://www.lorvemex.com/core}text");
            remap.put("{http://www.lorvemex.com/coreui}textElementEvents", "{http://www.lorvemex.com/core}textElementEvents");
            remap.put("{http://www.lorvemex.com/coreui}theme", "{http://www.lorvemex.com/core}theme");
            remap.put("{http://www.lorvemex.com/coreui}themeKey", "{http://www.lorvemex.com/core}themeKey");
            remap.put("{http://www.lorvemex.com/coreui}thinClientBrowserPanel", "{http://www.lorvemex.com/core}thinClientBrowserPanel");
            remap.put("{http://www.lorvemex.com/coreui}timeFieldValidatorDefinition", "{http://www.lorvemex.com/core}timeFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}uiActionEvent", "{http://www.lorvemex.com/core}uiActionEvent");
            remap.put("{http://www.lorvemex.com/coreui}uiActionMetaData", "{http://www.lorvemex.com/core}uiActionMetaData");
            remap.put("{http://www.lorvemex.com/coreui}uiDataActionEvent", "{http://www.lorvemex.com/core}uiDataActionEvent");
            remap.put("{http://www.lorvemex.com/coreui}uiDataEvent", "{http://www.lorvemex.com/core}uiDataEvent");
            remap.put("{http://www.lorvemex.com/coreui}uiEvent", "{http://www.lorvemex.com/core}uiEvent");
            remap.put("{http://www.lorvemex.com/coreui}uiGroup", "{http://www.lorvemex.com/core}uiGroup");
            remap.put("{http://www.lorvemex.com/coreui}uiGroupKey", "{http://www.lorvemex.com/core}uiGroupKey");
            remap.put("{http://www.lorvemex.com/coreui}uiHandledEvent", "{http://www.lorvemex.com/core}uiHandledEvent");
            remap.put("{http://www.lorvemex.com/coreui}uiNavigationException", "{http://www.lorvemex.com/core}uiNavigationException");
            remap.put("{http://www.lorvemex.com/coreui}uiPersistentProcessData", "{http://www.lorvemex.com/core}uiPersistentProcessData");
            remap.put("{http://www.lorvemex.com/coreui}uiPersistentProcessDataKey", "{http://www.lorvemex.com/core}uiPersistentProcessDataKey");
            remap.put("{http://www.lorvemex.com/coreui}uiProcessException", "{http://www.lorvemex.com/core}uiProcessException");
            remap.put("{http://www.lorvemex.com/coreui}uiProcessLinkException", "{http://www.lorvemex.com/core}uiProcessLinkException");
            remap.put("{http://www.lorvemex.com/coreui}uiProcessMetaData", "{http://www.lorvemex.com/core}uiProcessMetaData");
            remap.put("{http://www.lorvemex.com/coreui}uiProcessNotFoundException", "{http://www.lorvemex.com/core}uiProcessNotFoundException");
            remap.put("{http://www.lorvemex.com/coreui}uiProcessPortletPanel", "{http://www.lorvemex.com/core}uiProcessPortletPanel");
            remap.put("{http://www.lorvemex.com/coreui}uiStateMetaData", "{http://www.lorvemex.com/core}uiStateMetaData");
            remap.put("{http://www.lorvemex.com/coreui}upcAFieldValidationData", "{http://www.lorvemex.com/core}upcAFieldValidationData");
            remap.put("{http://www.lorvemex.com/coreui}upcAFieldValidatorDefinition", "{http://www.lorvemex.com/core}upcAFieldValidatorDefinition");
            remap.put("{http://www.lorvemex.com/coreui}validationFormatElement", "{http://www.lorvemex.com/core}validationFormatElement");
            remap.put("{http://www.lorvemex.com/coreui}viewMetaData", "{http://www.lorvemex.com/core}viewMetaData");
            remap.put("{http://www.lorvemex.com/coreui}viewPrompts", "{http://www.lorvemex.com/core}viewPrompts");
            remap.put("{http://www.lorvemex.com/coreui}viewPromptsKey", "{http://www.lorvemex.com/core}viewPromptsKey");
            remap.put("{http://www.lorvemex.com/coreui}webPromptMapping", "{http://www.lorvemex.com/core}webPromptMapping");
            remap.put("{http://www.lorvemex.com/coreui}window", "{http://www.lorvemex.com/core}window");

            // CRM names go to retail. The nested contact-customer namespace below is a different
            // string, so a row keyed on crm never matches a name in that nested namespace, and the
            // reverse holds as well.
            remap.put("{http://www.lorvemex.com/crm}addressBookEntry", "{http://www.lorvemex.com/retail}addressBookEntry");
            remap.put("{http://www.lorvemex.com/crm}addressBookEntryKey", "{http://www.lorvemex.com/retail}addressBookEntryKey");
            remap.put("{http://www.lorvemex.com/crm}contactCustomerCampaign", "{http://www.lorvemex.com/retail}contactCustomerCampaign");
            remap.put("{http://www.lorvemex.com/crm}contactCustomerCampaignItem", "{http://www.lorvemex.com/retail}contactCustomerCampaignItem");
            remap.put("{http://www.lorvemex.com/crm}customerContactHistory", "{http://www.lorvemex.com/retail}customerContactHistory");
            remap.put("{http://www.lorvemex.com/crm}customerContactHistoryKey", "{http://www.lorvemex.com/retail}customerContactHistoryKey");
            remap.put("{http://www.lorvemex.com/crm}customerKeyDate", "{http://www.lorvemex.com/retail}customerKeyDate");
            remap.put("{http://www.lorvemex.com/crm}customerKeyDateHistory", "{http://www.lorvemex.com/retail}customerKeyDateHistory");
            remap.put("{http://www.lorvemex.com/crm}customerKeyDateHistoryKey", "{http://www.lorvemex.com/retail}customerKeyDateHistoryKey");
            remap.put("{http://www.lorvemex.com/crm}customerKeyDateKey", "{http://www.lorvemex.com/retail}customerKeyDateKey");
            remap.put("{http://www.lorvemex.com/crm}customerKeyDateType", "{http://www.lorvemex.com/retail}customerKeyDateType");
            remap.put("{http://www.lorvemex.com/crm}customerKeyDateTypeKey", "{http://www.lorvemex.com/retail}customerKeyDateTypeKey");
            remap.put("{http://www.lorvemex.com/crm}customerNote", "{http://www.lorvemex.com/retail}customerNote");
            remap.put("{http://www.lorvemex.com/crm}customerNoteKey", "{http://www.lorvemex.com/retail}customerNoteKey");
            remap.put("{http://www.lorvemex.com/crm}customerProcessData", "{http://www.lorvemex.com/retail}customerProcessData");
            remap.put("{http://www.lorvemex.com/crm}customerRelationship", "{http://www.lorvemex.com/retail}customerRelationship");
            remap.put("{http://www.lorvemex.com/crm}customerRelationshipKey", "{http://www.lorvemex.com/retail}customerRelationshipKey");
            remap.put("{http://www.lorvemex.com/crm}customerTransactionHistory", "{http://www.lorvemex.com/retail}customerTransactionHistory");
            remap.put("{http://www.lorvemex.com/crm}customerTransactionHistoryItem", "{http://www.lorvemex.com/retail}customerTransactionHistoryItem");
            remap.put("{http://www.lorvemex.com/crm}customerTransactionHistoryItemKey", "{http://www.lorvemex.com/retail}customerTransactionHistoryItemKey");
            remap.put("{http://www.lorvemex.com/crm}customerTransactionHistoryKey", "{http://www.lorvemex.com/retail}customerTransactionHistoryKey");
            remap.put("{http://www.lorvemex.com/crm}customerTransactionType", "{http://www.lorvemex.com/retail}customerTransactionType");
            remap.put("{http://www.lorvemex.com/crm}customerTransactionTypeKey", "{http://www.lorvemex.com/retail}customerTransactionTypeKey");
            remap.put("{http://www.lorvemex.com/crm}relationshipType", "{http://www.lorvemex.com/retail}relationshipType");
            remap.put("{http://www.lorvemex.com/crm}relationshipTypeKey", "{http://www.lorvemex.com/retail}relationshipTypeKey");

            // contactCustomerActivity is the only row for the nested contact-customer namespace.
            // The namespace table also moves that whole namespace to retail, so
            // getRemappedServerName handles its other names.
            remap.put("{http://www.lorvemex.com/crm/contactCustomer}contactCustomerActivity", "{http://www.lorvemex.com/retail}contactCustomerActivity");

            // Diary names go to core, including the short names job and systemJob. The namespace
            // table also sends the whole diary namespace to core, so both tables agree for these
            // names.
            remap.put("{http://www.lorvemex.com/diary}appointment", "{http://www.lorvemex.com/core}appointment");
            remap.put("{http://www.lorvemex.com/diary}customerAppointment", "{http://www.lorvemex.com/core}customerAppointment");
            remap.put("{http://www.lorvemex.com/diary}diaryEntry", "{http://www.lorvemex.com/core}diaryEntry");
            remap.put("{http://www.lorvemex.com/diary}diaryEntryCategory", "{http://www.lorvemex.com/core}diaryEntryCategory");
            remap.put("{http://www.lorvemex.com/diary}diaryEntryCategoryKey", "{http://www.lorvemex.com/core}diaryEntryCategoryKey");
            remap.put("{http://www.lorvemex.com/diary}diaryEntryKey", "{http://www.lorvemex.com/core}diaryEntryKey");
            remap.put("{http://www.lorvemex.com/diary}job", "{http://www.lorvemex.com/core}job");
            remap.put("{http://www.lorvemex.com/diary}systemJob", "{http://www.lorvemex.com/core}systemJob");

            // Inventory headers, items, transactions and their Key rows move to retail. Lookup
            // uses whole text, so deleting a Key row while keeping its record row would still
            // remap the record name and leave the matching Key name in the inventoryManagement
            // namespace.
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionModifyReceiptDetail", "{http://www.lorvemex.com/retail}distributionModifyReceiptDetail");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionOrderHeader", "{http://www.lorvemex.com/retail}distributionOrderHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionOrderHeaderKey", "{http://www.lorvemex.com/retail}distributionOrderHeaderKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionOrderItem", "{http://www.lorvemex.com/retail}distributionOrderItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionOrderItemKey", "{http://www.lorvemex.com/retail}distributionOrderItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionRequestHeader", "{http://www.lorvemex.com/retail}distributionRequestHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionRequestHeaderKey", "{http://www.lorvemex.com/retail}distributionRequestHeaderKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionRequestItem", "{http://www.lorvemex.com/retail}distributionRequestItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionRequestItemKey", "{http://www.lorvemex.com/retail}distributionRequestItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionRequestLocationStatus", "{http://www.lorvemex.com/retail}distributionRequestLocationStatus");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionRequestLocationStatusKey", "{http://www.lorvemex.com/retail}distributionRequestLocationStatusKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}distributionRequestRejectionTransaction", "{http://www.lorvemex.com/retail}distributionRequestRejectionTransaction");
            remap.put("{http://www.lorvemex.com/inventoryManagement}goodsOutHeader", "{http://www.lorvemex.com/retail}goodsOutHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}goodsOutHeaderKey", "{http://www.lorvemex.com/retail}goodsOutHeaderKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}goodsOutItem", "{http://www.lorvemex.com/retail}goodsOutItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}goodsOutItemKey", "{http://www.lorvemex.com/retail}goodsOutItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}goodsOutTransaction", "{http://www.lorvemex.com/retail}goodsOutTransaction");
            remap.put("{http://www.lorvemex.com/inventoryManagement}goodsOutTransactionKey", "{http://www.lorvemex.com/retail}goodsOutTransactionKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryDispatchHeader", "{http://www.lorvemex.com/retail}inventoryDispatchHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryDispatchHeaderKey", "{http://www.lorvemex.com/retail}inventoryDispatchHeaderKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryDispatchItem", "{http://www.lorvemex.com/retail}inventoryDispatchItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryDispatchItemKey", "{http://www.lorvemex.com/retail}inventoryDispatchItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryDispatchTransaction", "{http://www.lorvemex.com/retail}inventoryDispatchTransaction");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryDispatchTransactionKey", "{http://www.lorvemex.com/retail}inventoryDispatchTransactionKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryManagementHeader", "{http://www.lorvemex.com/retail}inventoryManagementHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryManagementItem", "{http://www.lorvemex.com/retail}inventoryManagementItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryManagementPreferences", "{http://www.lorvemex.com/retail}inventoryManagementPreferences");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryManagementPreferencesKey", "{http://www.lorvemex.com/retail}inventoryManagementPreferencesKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryManagementTransaction", "{http://www.lorvemex.com/retail}inventoryManagementTransaction");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryManagementTransactionItem", "{http://www.lorvemex.com/retail}inventoryManagementTransactionItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryMgmtUserLocation", "{http://www.lorvemex.com/retail}inventoryMgmtUserLocation");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryMgmtUserLocationKey", "{http://www.lorvemex.com/retail}inventoryMgmtUserLocationKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryReceiptHeader", "{http://www.lorvemex.com/retail}inventoryReceiptHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryReceiptHeaderKey", "{http://www.lorvemex.com/retail}inventoryReceiptHeaderKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryReceiptItem", "{http://www.lorvemex.com/retail}inventoryReceiptItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryReceiptItemKey", "{http://www.lorvemex.com/retail}inventoryReceiptItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryReceiptTransaction", "{http://www.lorvemex.com/retail}inventoryReceiptTransaction");
            remap.put("{http://www.lorvemex.com/inventoryManagement}inventoryReceiptTransactionKey", "{http://www.lorvemex.com/retail}inventoryReceiptTransactionKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}locationArea", "{http://www.lorvemex.com/retail}locationArea");
            remap.put("{http://www.lorvemex.com/inventoryManagement}locationAreaKey", "{http://www.lorvemex.com/retail}locationAreaKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}locationDestination", "{http://www.lorvemex.com/retail}locationDestination");
            remap.put("{http://www.lorvemex.com/inventoryManagement}locationProductCost", "{http://www.lorvemex.com/retail}locationProductCost");
            remap.put("{http://www.lorvemex.com/inventoryManagement}locationProductCostKey", "{http://www.lorvemex.com/retail}locationProductCostKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}lostAndFoundHeader", "{http://www.lorvemex.com/retail}lostAndFoundHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}lostAndFoundHeaderKey", "{http://www.lorvemex.com/retail}lostAndFoundHeaderKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}lostAndFoundItem", "{http://www.lorvemex.com/retail}lostAndFoundItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}lostAndFoundItemKey", "{http://www.lorvemex.com/retail}lostAndFoundItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}lostAndFoundTransaction", "{http://www.lorvemex.com/retail}lostAndFoundTransaction");
            remap.put("{http://www.lorvemex.com/inventoryManagement}lostAndFoundTransactionKey", "{http://www.lorvemex.com/retail}lostAndFoundTransactionKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}modifyDistributionDetail", "{http://www.lorvemex.com/retail}modifyDistributionDetail");
            remap.put("{http://www.lorvemex.com/inventoryManagement}modifyDistributionProductSelectionDetail", "{http://www.lorvemex.com/retail}modifyDistributionProductSelectionDetail");
            remap.put("{http://www.lorvemex.com/inventoryManagement}newDispatchItem", "{http://www.lorvemex.com/retail}newDispatchItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}productInventoryManagementItem", "{http://www.lorvemex.com/retail}productInventoryManagementItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}productInventoryManagementTransactionItem", "{http://www.lorvemex.com/retail}productInventoryManagementTransactionItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}productLocationQtyDetail", "{http://www.lorvemex.com/retail}productLocationQtyDetail");
            remap.put("{http://www.lorvemex.com/inventoryManagement}productLocationQtyListItem", "{http://www.lorvemex.com/retail}productLocationQtyListItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}productLocationQtyListItemKey", "{http://www.lorvemex.com/retail}productLocationQtyListItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}productQtyDetail", "{http://www.lorvemex.com/retail}productQtyDetail");
            remap.put("{http://www.lorvemex.com/inventoryManagement}productQtyDetailKey", "{http://www.lorvemex.com/retail}productQtyDetailKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}productQtyList", "{http://www.lorvemex.com/retail}productQtyList");
            remap.put("{http://www.lorvemex.com/inventoryManagement}productQtyListKey", "{http://www.lorvemex.com/retail}productQtyListKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}reserveInventoryTransaction", "{http://www.lorvemex.com/retail}reserveInventoryTransaction");
            remap.put("{http://www.lorvemex.com/inventoryManagement}reserveInventoryTransactionItem", "{http://www.lorvemex.com/retail}reserveInventoryTransactionItem");
            // Shipping, stock take, store grade and supplier names keep their local parts.
            // getRemapSourceName on supplier in the retail namespace returns supplier in the
            // inventoryManagement namespace, since that is the only row that targets it.
            remap.put("{http://www.lorvemex.com/inventoryManagement}shippingMethod", "{http://www.lorvemex.com/retail}shippingMethod");
            remap.put("{http://www.lorvemex.com/inventoryManagement}shippingMethodKey", "{http://www.lorvemex.com/retail}shippingMethodKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}stockAdjustmentHeader", "{http://www.lorvemex.com/retail}stockAdjustmentHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}stockAdjustmentHeaderKey", "{http://www.lorvemex.com/retail}stockAdjustmentHeaderKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}stockAdjustmentItem", "{http://www.lorvemex.com/retail}stockAdjustmentItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}stockAdjustmentItemKey", "{http://www.lorvemex.com/retail}stockAdjustmentItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}stockTakeHeader", "{http://www.lorvemex.com/retail}stockTakeHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}stockTakeHeaderKey", "{http://www.lorvemex.com/retail}stockTakeHeaderKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}stockTakeItem", "{http://www.lorvemex.com/retail}stockTakeItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}stockTakeItemKey", "{http://www.lorvemex.com/retail}stockTakeItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}storeBand", "{http://www.lorvemex.com/retail}storeBand");
            remap.put("{http://www.lorvemex.com/inventoryManagement}storeBandKey", "{http://www.lorvemex.com/retail}storeBandKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}storeGrade", "{http://www.lorvemex.com/retail}storeGrade");
            remap.put("{http://www.lorvemex.com/inventoryManagement}storeGradeKey", "{http://www.lorvemex.com/retail}storeGradeKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}storeGradeStore", "{http://www.lorvemex.com/retail}storeGradeStore");
            remap.put("{http://www.lorvemex.com/inventoryManagement}storeGradeStoreKey", "{http://www.lorvemex.com/retail}storeGradeStoreKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}suppliedDestination", "{http://www.lorvemex.com/retail}suppliedDestination");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplier", "{http://www.lorvemex.com/retail}supplier");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierFactory", "{http://www.lorvemex.com/retail}supplierFactory");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierKey", "{http://www.lorvemex.com/retail}supplierKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierMMGroup", "{http://www.lorvemex.com/retail}supplierMMGroup");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierOrderHeader", "{http://www.lorvemex.com/retail}supplierOrderHeader");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierOrderHeaderKey", "{http://www.lorvemex.com/retail}supplierOrderHeaderKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierOrderItem", "{http://www.lorvemex.com/retail}supplierOrderItem");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierOrderItemKey", "{http://www.lorvemex.com/retail}supplierOrderItemKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierOrderItemLocation", "{http://www.lorvemex.com/retail}supplierOrderItemLocation");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierProduct", "{http://www.lorvemex.com/retail}supplierProduct");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierProductCost", "{http://www.lorvemex.com/retail}supplierProductCost");
            remap.put("{http://www.lorvemex.com/inventoryManagement}supplierProductKey", "{http://www.lorvemex.com/retail}supplierProductKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}termsAndConditions", "{http://www.lorvemex.com/retail}termsAndConditions");
            remap.put("{http://www.lorvemex.com/inventoryManagement}termsAndConditionsKey", "{http://www.lorvemex.com/retail}termsAndConditionsKey");
            remap.put("{http://www.lorvemex.com/inventoryManagement}unreserveInventoryTransaction", "{http://www.lorvemex.com/retail}unreserveInventoryTransaction");
            remap.put("{http://www.lorvemex.com/inventoryManagement}unreserveInventoryTransactionItem", "{http://www.lorvemex.com/retail}unreserveInventoryTransactionItem");

            // Merchandising plan, ledger and distribution names go to retail. For example,
            // getRemapSourceName on stockLedger in the retail namespace returns stockLedger in the
            // merchandising namespace.
            remap.put("{http://www.lorvemex.com/merchandising}flowcastSupplierPlanData", "{http://www.lorvemex.com/retail}flowcastSupplierPlanData");
            remap.put("{http://www.lorvemex.com/merchandising}flowcastSupplierPlanDataKey", "{http://www.lorvemex.com/retail}flowcastSupplierPlanDataKey");
            remap.put("{http://www.lorvemex.com/merchandising}flowcastWarehousePlanData", "{http://www.lorvemex.com/retail}flowcastWarehousePlanData");
            remap.put("{http://www.lorvemex.com/merchandising}flowcastWarehousePlanDataKey", "{http://www.lorvemex.com/retail}flowcastWarehousePlanDataKey");
            remap.put("{http://www.lorvemex.com/merchandising}plan", "{http://www.lorvemex.com/retail}plan");
            remap.put("{http://www.lorvemex.com/merchandising}planData", "{http://www.lorvemex.com/retail}planData");
            remap.put("{http://www.lorvemex.com/merchandising}planDataKey", "{http://www.lorvemex.com/retail}planDataKey");
            remap.put("{http://www.lorvemex.com/merchandising}planDataType", "{http://www.lorvemex.com/retail}planDataType");
            remap.put("{http://www.lorvemex.com/merchandising}planDataTypeKey", "{http://www.lorvemex.com/retail}planDataTypeKey");
            remap.put("{http://www.lorvemex.com/merchandising}planKey", "{http://www.lorvemex.com/retail}planKey");
            remap.put("{http://www.lorvemex.com/merchandising}planMMGroupMapping", "{http://www.lorvemex.com/retail}planMMGroupMapping");
            remap.put("{http://www.lorvemex.com/merchandising}planPeriodMapping", "{http://www.lorvemex.com/retail}planPeriodMapping");
            remap.put("{http://www.lorvemex.com/merchandising}planRegionMMGroups", "{http://www.lorvemex.com/retail}planRegionMMGroups");
            remap.put("{http://www.lorvemex.com/merchandising}planRegionMapping", "{http://www.lorvemex.com/retail}planRegionMapping");
            remap.put("{http://www.lorvemex.com/merchandising}replenishmentSchedule", "{http://www.lorvemex.com/retail}replenishmentSchedule");
            remap.put("{http://www.lorvemex.com/merchandising}replenishmentScheduleItem", "{http://www.lorvemex.com/retail}replenishmentScheduleItem");
            remap.put("{http://www.lorvemex.com/merchandising}replenishmentScheduleKey", "{http://www.lorvemex.com/retail}replenishmentScheduleKey");
            remap.put("{http://www.lorvemex.com/merchandising}salesDistribution", "{http://www.lorvemex.com/retail}salesDistribution");
            remap.put("{http://www.lorvemex.com/merchandising}salesDistributionDetail", "{http://www.lorvemex.com/retail}salesDistributionDetail");
            remap.put("{http://www.lorvemex.com/merchandising}salesDistributionKey", "{http://www.lorvemex.com/retail}salesDistributionKey");
            remap.put("{http://www.lorvemex.com/merchandising}stockLedger", "{http://www.lorvemex.com/retail}stockLedger");
            remap.put("{http://www.lorvemex.com/merchandising}stockLedgerKey", "{http://www.lorvemex.com/retail}stockLedgerKey");
            remap.put("{http://www.lorvemex.com/merchandising}stockLedgerTransactionType", "{http://www.lorvemex.com/retail}stockLedgerTransactionType");
            remap.put("{http://www.lorvemex.com/merchandising}stockLedgerTransactionTypeKey", "{http://www.lorvemex.com/retail}stockLedgerTransactionTypeKey");
            remap.put("{http://www.lorvemex.com/merchandising}supplierPlanData", "{http://www.lorvemex.com/retail}supplierPlanData");
            remap.put("{http://www.lorvemex.com/merchandising}supplierPlanDataKey", "{http://www.lorvemex.com/retail}supplierPlanDataKey");

            // Message service names go to core. For example, message in the messageService
            // namespace becomes message in core, and the Key and pointer rows follow the same
            // pattern.
            remap.put("{http://www.lorvemex.com/messageService}activeSubscription", "{http://www.lorvemex.com/core}activeSubscription");
            remap.put("{http://www.lorvemex.com/messageService}activeSubscriptionKey", "{http://www.lorvemex.com/core}activeSubscriptionKey");
            remap.put("{http://www.lorvemex.com/messageService}message", "{http://www.lorvemex.com/core}message");
            remap.put("{http://www.lorvemex.com/messageService}messageKey", "{http://www.lorvemex.com/core}messageKey");
            remap.put("{http://www.lorvemex.com/messageService}messagePointer", "{http://www.lorvemex.com/core}messagePointer");
            remap.put("{http://www.lorvemex.com/messageService}messagePointerKey", "{http://www.lorvemex.com/core}messagePointerKey");
            remap.put("{http://www.lorvemex.com/messageService}queueConnectorServiceDefinition", "{http://www.lorvemex.com/core}queueConnectorServiceDefinition");

            // These three mfc names begin with a capital letter and sit apart from the
            // alphabetical mfc list. Where a row sits makes no difference to a HashMap; only its
            // exact text does.
            remap.put("{http://www.lorvemex.com/mfc}EncryptedDataItem", "{http://www.lorvemex.com/retail}EncryptedDataItem");
            remap.put("{http://www.lorvemex.com/mfc}PeriodFilter", "{http://www.lorvemex.com/retail}PeriodFilter");
            remap.put("{http://www.lorvemex.com/mfc}X25AuthConnection", "{http://www.lorvemex.com/retail}X25AuthConnection");

            // The mfc group is the largest, and every name in it moves to retail, the same target
            // the namespace table gives mfc. Rows run alphabetically with their Key rows beside
            // them. The order is only for reading: lookups ignore insertion order, unless the same
            // key were put twice, in which case the later value would win.
            remap.put("{http://www.lorvemex.com/mfc}accountBalance", "{http://www.lorvemex.com/retail}accountBalance");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceEnquiryOutput", "{http://www.lorvemex.com/retail}accountBalanceEnquiryOutput");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceEnquiryRequest", "{http://www.lorvemex.com/retail}accountBalanceEnquiryRequest");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceEnquiryResponse", "{http://www.lorvemex.com/retail}accountBalanceEnquiryResponse");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceKey", "{http://www.lorvemex.com/retail}accountBalanceKey");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceUpdate", "{http://www.lorvemex.com/retail}accountBalanceUpdate");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceUpdateItem", "{http://www.lorvemex.com/retail}accountBalanceUpdateItem");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceUpdateKey", "{http://www.lorvemex.com/retail}accountBalanceUpdateKey");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceUpdateOutput", "{http://www.lorvemex.com/retail}accountBalanceUpdateOutput");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceUpdateRequest", "{http://www.lorvemex.com/retail}accountBalanceUpdateRequest");
            remap.put("{http://www.lorvemex.com/mfc}accountBalanceUpdateResponse", "{http://www.lorvemex.com/retail}accountBalanceUpdateResponse");
            remap.put("{http://www.lorvemex.com/mfc}acquirer", "{http://www.lorvemex.com/retail}acquirer");
            remap.put("{http://www.lorvemex.com/mfc}acquirerCommsAddress", "{http://www.lorvemex.com/retail}acquirerCommsAddress");
            remap.put("{http://www.lorvemex.com/mfc}acquirerCommsAddressGroup", "{http://www.lorvemex.com/retail}acquirerCommsAddressGroup");
            remap.put("{http://www.lorvemex.com/mfc}acquirerConnection", "{http://www.lorvemex.com/retail}acquirerConnection");
            remap.put("{http://www.lorvemex.com/mfc}acquirerConnectionKey", "{http://www.lorvemex.com/retail}acquirerConnectionKey");
            remap.put("{http://www.lorvemex.com/mfc}acquirerFileCounters", "{http://www.lorvemex.com/retail}acquirerFileCounters");
            remap.put("{http://www.lorvemex.com/mfc}acquirerFileCountersKey", "{http://www.lorvemex.com/retail}acquirerFileCountersKey");
            remap.put("{http://www.lorvemex.com/mfc}acquirerKey", "{http://www.lorvemex.com/retail}acquirerKey");
            remap.put("{http://www.lorvemex.com/mfc}acquirerSecurity", "{http://www.lorvemex.com/retail}acquirerSecurity");
            remap.put("{http://www.lorvemex.com/mfc}acquirerSecurityKey", "{http://www.lorvemex.com/retail}acquirerSecurityKey");
            remap.put("{http://www.lorvemex.com/mfc}activityLogEntry", "{http://www.lorvemex.com/retail}activityLogEntry");
            remap.put("{http://www.lorvemex.com/mfc}activityLogEntryKey", "{http://www.lorvemex.com/retail}activityLogEntryKey");
            remap.put("{http://www.lorvemex.com/mfc}address", "{http://www.lorvemex.com/retail}address");
            remap.put("{http://www.lorvemex.com/mfc}addressListItem", "{http://www.lorvemex.com/retail}addressListItem");
            remap.put("{http://www.lorvemex.com/mfc}airport", "{http://www.lorvemex.com/retail}airport");
            remap.put("{http://www.lorvemex.com/mfc}airportKey", "{http://www.lorvemex.com/retail}airportKey");
            remap.put("{http://www.lorvemex.com/mfc}airportSaleReason", "{http://www.lorvemex.com/retail}airportSaleReason");
            remap.put("{http://www.lorvemex.com/mfc}airportTerminalBuilding", "{http://www.lorvemex.com/retail}airportTerminalBuilding");
            remap.put("{http://www.lorvemex.com/mfc}airportTerminalBuildingKey", "{http://www.lorvemex.com/retail}airportTerminalBuildingKey");
            remap.put("{http://www.lorvemex.com/mfc}alert", "{http://www.lorvemex.com/retail}alert");
            remap.put("{http://www.lorvemex.com/mfc}alertKey", "{http://www.lorvemex.com/retail}alertKey");
            remap.put("{http://www.lorvemex.com/mfc}alertType", "{http://www.lorvemex.com/retail}alertType");
            remap.put("{http://www.lorvemex.com/mfc}alertTypeKey", "{http://www.lorvemex.com/retail}alertTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}allowanceReason", "{http://www.lorvemex.com/retail}allowanceReason");
            // Names such as apacs29Acquirer are plain strings to the map, and the digits in them
            // carry no meaning for lookup. The cardAuthorisation group's apacs30 request names are
            // separate keys that also target retail.
            remap.put("{http://www.lorvemex.com/mfc}apacs29Acquirer", "{http://www.lorvemex.com/retail}apacs29Acquirer");
            remap.put("{http://www.lorvemex.com/mfc}apacs30Acquirer", "{http://www.lorvemex.com/retail}apacs30Acquirer");
            remap.put("{http://www.lorvemex.com/mfc}applicableCardTypes", "{http://www.lorvemex.com/retail}applicableCardTypes");
            remap.put("{http://www.lorvemex.com/mfc}applicableDiscount", "{http://www.lorvemex.com/retail}applicableDiscount");
            remap.put("{http://www.lorvemex.com/mfc}applicableTenders", "{http://www.lorvemex.com/retail}applicableTenders");
            remap.put("{http://www.lorvemex.com/mfc}applicableTransactionTypesReason", "{http://www.lorvemex.com/retail}applicableTransactionTypesReason");
            remap.put("{http://www.lorvemex.com/mfc}archiveSearchTransaction", "{http://www.lorvemex.com/retail}archiveSearchTransaction");
            remap.put("{http://www.lorvemex.com/mfc}authConnectionResource", "{http://www.lorvemex.com/retail}authConnectionResource");
            remap.put("{http://www.lorvemex.com/mfc}authorisationServer", "{http://www.lorvemex.com/retail}authorisationServer");
            remap.put("{http://www.lorvemex.com/mfc}authorisationServerConfig", "{http://www.lorvemex.com/retail}authorisationServerConfig");
            remap.put("{http://www.lorvemex.com/mfc}authorisationServerConfigKey", "{http://www.lorvemex.com/retail}authorisationServerConfigKey");
            remap.put("{http://www.lorvemex.com/mfc}authorisationServerKey", "{http://www.lorvemex.com/retail}authorisationServerKey");
            remap.put("{http://www.lorvemex.com/mfc}avsConfiguration", "{http://www.lorvemex.com/retail}avsConfiguration");
            remap.put("{http://www.lorvemex.com/mfc}avsConfigurationKey", "{http://www.lorvemex.com/retail}avsConfigurationKey");
            remap.put("{http://www.lorvemex.com/mfc}avsRequestData", "{http://www.lorvemex.com/retail}avsRequestData");
            remap.put("{http://www.lorvemex.com/mfc}avsResult", "{http://www.lorvemex.com/retail}avsResult");
            remap.put("{http://www.lorvemex.com/mfc}bankDetails", "{http://www.lorvemex.com/retail}bankDetails");
            // basket and basketItem are distinct keys. A QName whose local part only begins with
            // basket, such as basketLine, finds no row and is returned unchanged by
            // getRemappedName.
            remap.put("{http://www.lorvemex.com/mfc}basket", "{http://www.lorvemex.com/retail}basket");
            remap.put("{http://www.lorvemex.com/mfc}basketItem", "{http://www.lorvemex.com/retail}basketItem");
            remap.put("{http://www.lorvemex.com/mfc}billSplit", "{http://www.lorvemex.com/retail}billSplit");
            remap.put("{http://www.lorvemex.com/mfc}billSplits", "{http://www.lorvemex.com/retail}billSplits");
            remap.put("{http://www.lorvemex.com/mfc}booleanDataOption", "{http://www.lorvemex.com/retail}booleanDataOption");
            remap.put("{http://www.lorvemex.com/mfc}bpActivityData", "{http://www.lorvemex.com/retail}bpActivityData");
            remap.put("{http://www.lorvemex.com/mfc}bpActivityDataKey", "{http://www.lorvemex.com/retail}bpActivityDataKey");
            remap.put("{http://www.lorvemex.com/mfc}bpActivityInstance", "{http://www.lorvemex.com/retail}bpActivityInstance");
            remap.put("{http://www.lorvemex.com/mfc}bpActivityInstanceKey", "{http://www.lorvemex.com/retail}bpActivityInstanceKey");
            remap.put("{http://www.lorvemex.com/mfc}bpActivityInstanceStatus", "{http://www.lorvemex.com/retail}bpActivityInstanceStatus");
            remap.put("{http://www.lorvemex.com/mfc}bpInstance", "{http://www.lorvemex.com/retail}bpInstance");
            remap.put("{http://www.lorvemex.com/mfc}bpInstanceKey", "{http://www.lorvemex.com/retail}bpInstanceKey");
            remap.put("{http://www.lorvemex.com/mfc}bpInstanceStatus", "{http://www.lorvemex.com/retail}bpInstanceStatus");
            remap.put("{http://www.lorvemex.com/mfc}brand", "{http://www.lorvemex.com/retail}brand");
            remap.put("{http://www.lorvemex.com/mfc}businessProcessHistory", "{http://www.lorvemex.com/retail}businessProcessHistory");
            remap.put("{http://www.lorvemex.com/mfc}businessProcessHistoryKey", "{http://www.lorvemex.com/retail}businessProcessHistoryKey");
            remap.put("{http://www.lorvemex.com/mfc}buttonMenuFolderItem", "{http://www.lorvemex.com/retail}buttonMenuFolderItem");
            remap.put("{http://www.lorvemex.com/mfc}buttonMenuFolderItemElement", "{http://www.lorvemex.com/retail}buttonMenuFolderItemElement");
            remap.put("{http://www.lorvemex.com/mfc}buttonMenuItem", "{http://www.lorvemex.com/retail}buttonMenuItem");
            remap.put("{http://www.lorvemex.com/mfc}buttonMenuItemElement", "{http://www.lorvemex.com/retail}buttonMenuItemElement");
            remap.put("{http://www.lorvemex.com/mfc}buyBackItem", "{http://www.lorvemex.com/retail}buyBackItem");
            remap.put("{http://www.lorvemex.com/mfc}buyBackReason", "{http://www.lorvemex.com/retail}buyBackReason");
            remap.put("{http://www.lorvemex.com/mfc}campaign", "{http://www.lorvemex.com/retail}campaign");
            remap.put("{http://www.lorvemex.com/mfc}campaignItem", "{http://www.lorvemex.com/retail}campaignItem");
            remap.put("{http://www.lorvemex.com/mfc}campaignItemKey", "{http://www.lorvemex.com/retail}campaignItemKey");
            remap.put("{http://www.lorvemex.com/mfc}campaignKey", "{http://www.lorvemex.com/retail}campaignKey");
            remap.put("{http://www.lorvemex.com/mfc}cancelGiftCardReason", "{http://www.lorvemex.com/retail}cancelGiftCardReason");
            remap.put("{http://www.lorvemex.com/mfc}capturedAddress", "{http://www.lorvemex.com/retail}capturedAddress");
            remap.put("{http://www.lorvemex.com/mfc}capturedAddressKey", "{http://www.lorvemex.com/retail}capturedAddressKey");
            remap.put("{http://www.lorvemex.com/mfc}cardDetails", "{http://www.lorvemex.com/retail}cardDetails");
            remap.put("{http://www.lorvemex.com/mfc}cardScheme", "{http://www.lorvemex.com/retail}cardScheme");
            remap.put("{http://www.lorvemex.com/mfc}cardSchemeKey", "{http://www.lorvemex.com/retail}cardSchemeKey");
            remap.put("{http://www.lorvemex.com/mfc}cardTender", "{http://www.lorvemex.com/retail}cardTender");
            remap.put("{http://www.lorvemex.com/mfc}cardTenderItem", "{http://www.lorvemex.com/retail}cardTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}cardType", "{http://www.lorvemex.com/retail}cardType");
            remap.put("{http://www.lorvemex.com/mfc}cardTypeKey", "{http://www.lorvemex.com/retail}cardTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}cashTender", "{http://www.lorvemex.com/retail}cashTender");
            remap.put("{http://www.lorvemex.com/mfc}cashTenderItem", "{http://www.lorvemex.com/retail}cashTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}chequeTender", "{http://www.lorvemex.com/retail}chequeTender");
            remap.put("{http://www.lorvemex.com/mfc}chequeTenderItem", "{http://www.lorvemex.com/retail}chequeTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}choiceDataOption", "{http://www.lorvemex.com/retail}choiceDataOption");
            remap.put("{http://www.lorvemex.com/mfc}clockInOutReason", "{http://www.lorvemex.com/retail}clockInOutReason");
            remap.put("{http://www.lorvemex.com/mfc}colour", "{http://www.lorvemex.com/retail}colour");
            remap.put("{http://www.lorvemex.com/mfc}colourKey", "{http://www.lorvemex.com/retail}colourKey");
            remap.put("{http://www.lorvemex.com/mfc}colourRange", "{http://www.lorvemex.com/retail}colourRange");
            remap.put("{http://www.lorvemex.com/mfc}colourRangeKey", "{http://www.lorvemex.com/retail}colourRangeKey");
            remap.put("{http://www.lorvemex.com/mfc}commsAddress", "{http://www.lorvemex.com/retail}commsAddress");
            remap.put("{http://www.lorvemex.com/mfc}communicationScript", "{http://www.lorvemex.com/retail}communicationScript");
            remap.put("{http://www.lorvemex.com/mfc}communicationScriptKey", "{http://www.lorvemex.com/retail}communicationScriptKey");
            remap.put("{http://www.lorvemex.com/mfc}compositeProduct", "{http://www.lorvemex.com/retail}compositeProduct");
            remap.put("{http://www.lorvemex.com/mfc}compositeProductTemplate", "{http://www.lorvemex.com/retail}compositeProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}compositeTaxRate", "{http://www.lorvemex.com/retail}compositeTaxRate");
            remap.put("{http://www.lorvemex.com/mfc}compoundDataOption", "{http://www.lorvemex.com/retail}compoundDataOption");
            remap.put("{http://www.lorvemex.com/mfc}connectionPointGroup", "{http://www.lorvemex.com/retail}connectionPointGroup");
            remap.put("{http://www.lorvemex.com/mfc}contactMethod", "{http://www.lorvemex.com/retail}contactMethod");
            remap.put("{http://www.lorvemex.com/mfc}contactStatus", "{http://www.lorvemex.com/retail}contactStatus");
            remap.put("{http://www.lorvemex.com/mfc}contactTime", "{http://www.lorvemex.com/retail}contactTime");
            remap.put("{http://www.lorvemex.com/mfc}contactType", "{http://www.lorvemex.com/retail}contactType");
            remap.put("{http://www.lorvemex.com/mfc}contactTypeKey", "{http://www.lorvemex.com/retail}contactTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}costCentre", "{http://www.lorvemex.com/retail}costCentre");
            remap.put("{http://www.lorvemex.com/mfc}costCentreGroup", "{http://www.lorvemex.com/retail}costCentreGroup");
            remap.put("{http://www.lorvemex.com/mfc}costCentreKey", "{http://www.lorvemex.com/retail}costCentreKey");
            remap.put("{http://www.lorvemex.com/mfc}countryCode", "{http://www.lorvemex.com/retail}countryCode");
            remap.put("{http://www.lorvemex.com/mfc}countryCodeKey", "{http://www.lorvemex.com/retail}countryCodeKey");
            remap.put("{http://www.lorvemex.com/mfc}creditNote", "{http://www.lorvemex.com/retail}creditNote");
            remap.put("{http://www.lorvemex.com/mfc}creditNoteAccountBalanceUpdate", "{http://www.lorvemex.com/retail}creditNoteAccountBalanceUpdate");
            remap.put("{http://www.lorvemex.com/mfc}creditNoteKey", "{http://www.lorvemex.com/retail}creditNoteKey");
            remap.put("{http://www.lorvemex.com/mfc}creditNoteTender", "{http://www.lorvemex.com/retail}creditNoteTender");
            remap.put("{http://www.lorvemex.com/mfc}creditNoteTenderItem", "{http://www.lorvemex.com/retail}creditNoteTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}currency", "{http://www.lorvemex.com/retail}currency");
            remap.put("{http://www.lorvemex.com/mfc}currencyKey", "{http://www.lorvemex.com/retail}currencyKey");
            remap.put("{http://www.lorvemex.com/mfc}customFieldData", "{http://www.lorvemex.com/retail}customFieldData");
            remap.put("{http://www.lorvemex.com/mfc}customFieldValidator", "{http://www.lorvemex.com/retail}customFieldValidator");
            // Reverse trace: getRemapSourceName on customer in the retail namespace finds this
            // row's target and returns customer in the mfc namespace.
            remap.put("{http://www.lorvemex.com/mfc}customer", "{http://www.lorvemex.com/retail}customer");
            remap.put("{http://www.lorvemex.com/mfc}customerAccount", "{http://www.lorvemex.com/retail}customerAccount");
            remap.put("{http://www.lorvemex.com/mfc}customerAccountDetails", "{http://www.lorvemex.com/retail}customerAccountDetails");
            remap.put("{http://www.lorvemex.com/mfc}customerAccountKey", "{http://www.lorvemex.com/retail}customerAccountKey");
            remap.put("{http://www.lorvemex.com/mfc}customerAccountPaymentItem", "{http://www.lorvemex.com/retail}customerAccountPaymentItem");
            remap.put("{http://www.lorvemex.com/mfc}customerAccountPaymentReason", "{http://www.lorvemex.com/retail}customerAccountPaymentReason");
            remap.put("{http://www.lorvemex.com/mfc}customerAccountTender", "{http://www.lorvemex.com/retail}customerAccountTender");
            remap.put("{http://www.lorvemex.com/mfc}customerAccountTenderItem", "{http://www.lorvemex.com/retail}customerAccountTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}customerAccountWithdrawalItem", "{http://www.lorvemex.com/retail}customerAccountWithdrawalItem");
            remap.put("{http://www.lorvemex.com/mfc}customerAccountWithdrawalReason", "{http://www.lorvemex.com/retail}customerAccountWithdrawalReason");
            remap.put("{http://www.lorvemex.com/mfc}customerCard", "{http://www.lorvemex.com/retail}customerCard");
            remap.put("{http://www.lorvemex.com/mfc}customerCardKey", "{http://www.lorvemex.com/retail}customerCardKey");
            remap.put("{http://www.lorvemex.com/mfc}customerCollectionReason", "{http://www.lorvemex.com/retail}customerCollectionReason");
            remap.put("{http://www.lorvemex.com/mfc}customerContactReason", "{http://www.lorvemex.com/retail}customerContactReason");
            remap.put("{http://www.lorvemex.com/mfc}customerCreditAccount", "{http://www.lorvemex.com/retail}customerCreditAccount");
            remap.put("{http://www.lorvemex.com/mfc}customerCreditAccountPaymentReason", "{http://www.lorvemex.com/retail}customerCreditAccountPaymentReason");
            remap.put("{http://www.lorvemex.com/mfc}customerCreditAccountWithdrawalReason", "{http://www.lorvemex.com/retail}customerCreditAccountWithdrawalReason");
            remap.put("{http://www.lorvemex.com/mfc}customerCustomerGroup", "{http://www.lorvemex.com/retail}customerCustomerGroup");
            remap.put("{http://www.lorvemex.com/mfc}customerCustomerGroupKey", "{http://www.lorvemex.com/retail}customerCustomerGroupKey");
            remap.put("{http://www.lorvemex.com/mfc}customerDepositAccount", "{http://www.lorvemex.com/retail}customerDepositAccount");
            remap.put("{http://www.lorvemex.com/mfc}customerDepositAccountPaymentReason", "{http://www.lorvemex.com/retail}customerDepositAccountPaymentReason");
            remap.put("{http://www.lorvemex.com/mfc}customerDepositAccountWithdrawalReason", "{http://www.lorvemex.com/retail}customerDepositAccountWithdrawalReason");
            remap.put("{http://www.lorvemex.com/mfc}customerDetails", "{http://www.lorvemex.com/retail}customerDetails");
            remap.put("{http://www.lorvemex.com/mfc}customerGroup", "{http://www.lorvemex.com/retail}customerGroup");
            // Round trip: getRemappedName on customerKey in the mfc namespace gives customerKey in
            // retail. getRemapSourceName on that result gives the mfc name back again, because no
            // other row targets retail customerKey.
            remap.put("{http://www.lorvemex.com/mfc}customerKey", "{http://www.lorvemex.com/retail}customerKey");
            remap.put("{http://www.lorvemex.com/mfc}customerLayawayReason", "{http://www.lorvemex.com/retail}customerLayawayReason");
            remap.put("{http://www.lorvemex.com/mfc}customerLoyaltyAccount", "{http://www.lorvemex.com/retail}customerLoyaltyAccount");
            remap.put("{http://www.lorvemex.com/mfc}customerLoyaltyAccountKey", "{http://www.lorvemex.com/retail}customerLoyaltyAccountKey");
            remap.put("{http://www.lorvemex.com/mfc}customerLoyaltyAccountTotal", "{http://www.lorvemex.com/retail}customerLoyaltyAccountTotal");
            remap.put("{http://www.lorvemex.com/mfc}customerLoyaltyAccountTotalKey", "{http://www.lorvemex.com/retail}customerLoyaltyAccountTotalKey");
            remap.put("{http://www.lorvemex.com/mfc}customerName", "{http://www.lorvemex.com/retail}customerName");
            remap.put("{http://www.lorvemex.com/mfc}customerOrder", "{http://www.lorvemex.com/retail}customerOrder");
            remap.put("{http://www.lorvemex.com/mfc}customerOrderItem", "{http://www.lorvemex.com/retail}customerOrderItem");
            remap.put("{http://www.lorvemex.com/mfc}customerOrderKey", "{http://www.lorvemex.com/retail}customerOrderKey");
            remap.put("{http://www.lorvemex.com/mfc}customerOrderReason", "{http://www.lorvemex.com/retail}customerOrderReason");
            remap.put("{http://www.lorvemex.com/mfc}customerOrderTransaction", "{http://www.lorvemex.com/retail}customerOrderTransaction");
            remap.put("{http://www.lorvemex.com/mfc}customerOrderTransactionKey", "{http://www.lorvemex.com/retail}customerOrderTransactionKey");
            remap.put("{http://www.lorvemex.com/mfc}customerPreference", "{http://www.lorvemex.com/retail}customerPreference");
            remap.put("{http://www.lorvemex.com/mfc}customerPreferenceKey", "{http://www.lorvemex.com/retail}customerPreferenceKey");
            remap.put("{http://www.lorvemex.com/mfc}customerPreferenceValue", "{http://www.lorvemex.com/retail}customerPreferenceValue");
            remap.put("{http://www.lorvemex.com/mfc}customerPresentReason", "{http://www.lorvemex.com/retail}customerPresentReason");
            remap.put("{http://www.lorvemex.com/mfc}customerRestrictedReason", "{http://www.lorvemex.com/retail}customerRestrictedReason");
            remap.put("{http://www.lorvemex.com/mfc}customerTrigger", "{http://www.lorvemex.com/retail}customerTrigger");
            remap.put("{http://www.lorvemex.com/mfc}dataEntryOption", "{http://www.lorvemex.com/retail}dataEntryOption");
            remap.put("{http://www.lorvemex.com/mfc}dataSource", "{http://www.lorvemex.com/retail}dataSource");
            remap.put("{http://www.lorvemex.com/mfc}datawireAuthConnection", "{http://www.lorvemex.com/retail}datawireAuthConnection");
            remap.put("{http://www.lorvemex.com/mfc}dccConfiguration", "{http://www.lorvemex.com/retail}dccConfiguration");
            remap.put("{http://www.lorvemex.com/mfc}dccConfigurationKey", "{http://www.lorvemex.com/retail}dccConfigurationKey");
            remap.put("{http://www.lorvemex.com/mfc}dccExchangeRate", "{http://www.lorvemex.com/retail}dccExchangeRate");
            remap.put("{http://www.lorvemex.com/mfc}dccExchangeRateKey", "{http://www.lorvemex.com/retail}dccExchangeRateKey");
            remap.put("{http://www.lorvemex.com/mfc}dccIINRange", "{http://www.lorvemex.com/retail}dccIINRange");
            remap.put("{http://www.lorvemex.com/mfc}dccIINRangeKey", "{http://www.lorvemex.com/retail}dccIINRangeKey");
            // pdcLogEntryKey sits among the d names instead of with the p names. A row's position
            // has no effect on lookup, so it remaps like any other.
            remap.put("{http://www.lorvemex.com/mfc}pdcLogEntryKey", "{http://www.lorvemex.com/retail}pdcLogEntryKey");
            remap.put("{http://www.lorvemex.com/mfc}deleteSavedKeyStorePasswordTransaction", "{http://www.lorvemex.com/retail}deleteSavedKeyStorePasswordTransaction");
            remap.put("{http://www.lorvemex.com/mfc}denomination", "{http://www.lorvemex.com/retail}denomination");
            remap.put("{http://www.lorvemex.com/mfc}denominationKey", "{http://www.lorvemex.com/retail}denominationKey");
            remap.put("{http://www.lorvemex.com/mfc}device", "{http://www.lorvemex.com/retail}device");
            remap.put("{http://www.lorvemex.com/mfc}deviceInstruction", "{http://www.lorvemex.com/retail}deviceInstruction");
            remap.put("{http://www.lorvemex.com/mfc}deviceKey", "{http://www.lorvemex.com/retail}deviceKey");
            remap.put("{http://www.lorvemex.com/mfc}deviceStatus", "{http://www.lorvemex.com/retail}deviceStatus");
            // Same local part as the coreui deviceStatusEvent row, but this one targets retail, so
            // the two rows stay separate in the reverse table.
            remap.put("{http://www.lorvemex.com/mfc}deviceStatusEvent", "{http://www.lorvemex.com/retail}deviceStatusEvent");
            remap.put("{http://www.lorvemex.com/mfc}deviceStatusEventLogEntry", "{http://www.lorvemex.com/retail}deviceStatusEventLogEntry");
            remap.put("{http://www.lorvemex.com/mfc}deviceStatusKey", "{http://www.lorvemex.com/retail}deviceStatusKey");
            remap.put("{http://www.lorvemex.com/mfc}deviceTransaction", "{http://www.lorvemex.com/retail}deviceTransaction");
            remap.put("{http://www.lorvemex.com/mfc}deviceType", "{http://www.lorvemex.com/retail}deviceType");
            remap.put("{http://www.lorvemex.com/mfc}deviceTypeKey", "{http://www.lorvemex.com/retail}deviceTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}discountItem", "{http://www.lorvemex.com/retail}discountItem");
            remap.put("{http://www.lorvemex.com/mfc}discountModifier", "{http://www.lorvemex.com/retail}discountModifier");
            remap.put("{http://www.lorvemex.com/mfc}discountReason", "{http://www.lorvemex.com/retail}discountReason");
            remap.put("{http://www.lorvemex.com/mfc}discrepancyReason", "{http://www.lorvemex.com/retail}discrepancyReason");
            remap.put("{http://www.lorvemex.com/mfc}distributedPromotionPointsItem", "{http://www.lorvemex.com/retail}distributedPromotionPointsItem");
            remap.put("{http://www.lorvemex.com/mfc}distributedPromotionSavingItem", "{http://www.lorvemex.com/retail}distributedPromotionSavingItem");
            remap.put("{http://www.lorvemex.com/mfc}documentFunction", "{http://www.lorvemex.com/retail}documentFunction");
            remap.put("{http://www.lorvemex.com/mfc}documentFunctionKey", "{http://www.lorvemex.com/retail}documentFunctionKey");
            remap.put("{http://www.lorvemex.com/mfc}documentPrinterMapping", "{http://www.lorvemex.com/retail}documentPrinterMapping");
            remap.put("{http://www.lorvemex.com/mfc}documentPrinterMappingKey", "{http://www.lorvemex.com/retail}documentPrinterMappingKey");
            remap.put("{http://www.lorvemex.com/mfc}documentType", "{http://www.lorvemex.com/retail}documentType");
            remap.put("{http://www.lorvemex.com/mfc}documentTypeKey", "{http://www.lorvemex.com/retail}documentTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}downloadKeyStoreTransaction", "{http://www.lorvemex.com/retail}downloadKeyStoreTransaction");
            remap.put("{http://www.lorvemex.com/mfc}dummyItem", "{http://www.lorvemex.com/retail}dummyItem");
            remap.put("{http://www.lorvemex.com/mfc}eTopUpCardDetails", "{http://www.lorvemex.com/retail}eTopUpCardDetails");
            remap.put("{http://www.lorvemex.com/mfc}eTopUpCardType", "{http://www.lorvemex.com/retail}eTopUpCardType");
            remap.put("{http://www.lorvemex.com/mfc}eTopUpItem", "{http://www.lorvemex.com/retail}eTopUpItem");
            remap.put("{http://www.lorvemex.com/mfc}ean13FieldValidator", "{http://www.lorvemex.com/retail}ean13FieldValidator");
            remap.put("{http://www.lorvemex.com/mfc}ean8FieldValidator", "{http://www.lorvemex.com/retail}ean8FieldValidator");
            remap.put("{http://www.lorvemex.com/mfc}eanFieldData", "{http://www.lorvemex.com/retail}eanFieldData");
            remap.put("{http://www.lorvemex.com/mfc}eftMerchantId", "{http://www.lorvemex.com/retail}eftMerchantId");
            remap.put("{http://www.lorvemex.com/mfc}eftMerchantIdKey", "{http://www.lorvemex.com/retail}eftMerchantIdKey");
            remap.put("{http://www.lorvemex.com/mfc}eftTerminalId", "{http://www.lorvemex.com/retail}eftTerminalId");
            remap.put("{http://www.lorvemex.com/mfc}eftTerminalIdKey", "{http://www.lorvemex.com/retail}eftTerminalIdKey");
            remap.put("{http://www.lorvemex.com/mfc}eftTransactionNumber", "{http://www.lorvemex.com/retail}eftTransactionNumber");
            remap.put("{http://www.lorvemex.com/mfc}eftTransactionNumberKey", "{http://www.lorvemex.com/retail}eftTransactionNumberKey");
            remap.put("{http://www.lorvemex.com/mfc}emailAccountSettings", "{http://www.lorvemex.com/retail}emailAccountSettings");
            remap.put("{http://www.lorvemex.com/mfc}emailAccountSettingsKey", "{http://www.lorvemex.com/retail}emailAccountSettingsKey");
            remap.put("{http://www.lorvemex.com/mfc}emailAddress", "{http://www.lorvemex.com/retail}emailAddress");
            remap.put("{http://www.lorvemex.com/mfc}emailScript", "{http://www.lorvemex.com/retail}emailScript");
            remap.put("{http://www.lorvemex.com/mfc}embeddedOptionSet", "{http://www.lorvemex.com/retail}embeddedOptionSet");
            // Employee accounts, discounts, grades and sale transactions go to retail. Each row is
            // looked up on its own, so getRemappedName on employeeGrade does not touch
            // employeeGradeKey.
            remap.put("{http://www.lorvemex.com/mfc}employee", "{http://www.lorvemex.com/retail}employee");
            remap.put("{http://www.lorvemex.com/mfc}employeeAccount", "{http://www.lorvemex.com/retail}employeeAccount");
            remap.put("{http://www.lorvemex.com/mfc}employeeAccountKey", "{http://www.lorvemex.com/retail}employeeAccountKey");
            remap.put("{http://www.lorvemex.com/mfc}employeeAccountTender", "{http://www.lorvemex.com/retail}employeeAccountTender");
            remap.put("{http://www.lorvemex.com/mfc}employeeAccountTenderItem", "{http://www.lorvemex.com/retail}employeeAccountTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}employeeCreditAccount", "{http://www.lorvemex.com/retail}employeeCreditAccount");
            remap.put("{http://www.lorvemex.com/mfc}employeeDiscountBalanceAccount", "{http://www.lorvemex.com/retail}employeeDiscountBalanceAccount");
            remap.put("{http://www.lorvemex.com/mfc}employeeDiscountItem", "{http://www.lorvemex.com/retail}employeeDiscountItem");
            remap.put("{http://www.lorvemex.com/mfc}employeeDiscountModifier", "{http://www.lorvemex.com/retail}employeeDiscountModifier");
            remap.put("{http://www.lorvemex.com/mfc}employeeGrade", "{http://www.lorvemex.com/retail}employeeGrade");
            remap.put("{http://www.lorvemex.com/mfc}employeeGradeKey", "{http://www.lorvemex.com/retail}employeeGradeKey");
            remap.put("{http://www.lorvemex.com/mfc}employeeGroup", "{http://www.lorvemex.com/retail}employeeGroup");
            remap.put("{http://www.lorvemex.com/mfc}employeeKey", "{http://www.lorvemex.com/retail}employeeKey");
            remap.put("{http://www.lorvemex.com/mfc}employeeRetailSaleTransaction", "{http://www.lorvemex.com/retail}employeeRetailSaleTransaction");
            remap.put("{http://www.lorvemex.com/mfc}employeeSaleReason", "{http://www.lorvemex.com/retail}employeeSaleReason");
            remap.put("{http://www.lorvemex.com/mfc}employeeSaleTransactionDiscountItem", "{http://www.lorvemex.com/retail}employeeSaleTransactionDiscountItem");
            remap.put("{http://www.lorvemex.com/mfc}employeeTransactionDiscountItem", "{http://www.lorvemex.com/retail}employeeTransactionDiscountItem");
            remap.put("{http://www.lorvemex.com/mfc}employeeTrigger", "{http://www.lorvemex.com/retail}employeeTrigger");
            remap.put("{http://www.lorvemex.com/mfc}entityAmendmentTransaction", "{http://www.lorvemex.com/retail}entityAmendmentTransaction");
            remap.put("{http://www.lorvemex.com/mfc}entityCreationTransaction", "{http://www.lorvemex.com/retail}entityCreationTransaction");
            remap.put("{http://www.lorvemex.com/mfc}entityRemovalTransaction", "{http://www.lorvemex.com/retail}entityRemovalTransaction");
            remap.put("{http://www.lorvemex.com/mfc}eventMenuElementType", "{http://www.lorvemex.com/retail}eventMenuElementType");
            remap.put("{http://www.lorvemex.com/mfc}eventMenuItem", "{http://www.lorvemex.com/retail}eventMenuItem");
            remap.put("{http://www.lorvemex.com/mfc}exchangeRate", "{http://www.lorvemex.com/retail}exchangeRate");
            remap.put("{http://www.lorvemex.com/mfc}exchangeRateKey", "{http://www.lorvemex.com/retail}exchangeRateKey");
            remap.put("{http://www.lorvemex.com/mfc}executeProcessMenuItem", "{http://www.lorvemex.com/retail}executeProcessMenuItem");
            remap.put("{http://www.lorvemex.com/mfc}externalAcquirer", "{http://www.lorvemex.com/retail}externalAcquirer");
            remap.put("{http://www.lorvemex.com/mfc}fascia", "{http://www.lorvemex.com/retail}fascia");
            remap.put("{http://www.lorvemex.com/mfc}faxScript", "{http://www.lorvemex.com/retail}faxScript");
            remap.put("{http://www.lorvemex.com/mfc}flight", "{http://www.lorvemex.com/retail}flight");
            remap.put("{http://www.lorvemex.com/mfc}flightKey", "{http://www.lorvemex.com/retail}flightKey");
            remap.put("{http://www.lorvemex.com/mfc}flightZone", "{http://www.lorvemex.com/retail}flightZone");
            remap.put("{http://www.lorvemex.com/mfc}flightZoneKey", "{http://www.lorvemex.com/retail}flightZoneKey");
            remap.put("{http://www.lorvemex.com/mfc}giftCard", "{http://www.lorvemex.com/retail}giftCard");
            remap.put("{http://www.lorvemex.com/mfc}giftCardAcquirer", "{http://www.lorvemex.com/retail}giftCardAcquirer");
            remap.put("{http://www.lorvemex.com/mfc}giftCardCardType", "{http://www.lorvemex.com/retail}giftCardCardType");
            remap.put("{http://www.lorvemex.com/mfc}giftCardDetails", "{http://www.lorvemex.com/retail}giftCardDetails");
            remap.put("{http://www.lorvemex.com/mfc}giftCardHistory", "{http://www.lorvemex.com/retail}giftCardHistory");
            remap.put("{http://www.lorvemex.com/mfc}giftCardHistoryKey", "{http://www.lorvemex.com/retail}giftCardHistoryKey");
            remap.put("{http://www.lorvemex.com/mfc}giftCardItem", "{http://www.lorvemex.com/retail}giftCardItem");
            remap.put("{http://www.lorvemex.com/mfc}giftCardKey", "{http://www.lorvemex.com/retail}giftCardKey");
            remap.put("{http://www.lorvemex.com/mfc}giftCardProduct", "{http://www.lorvemex.com/retail}giftCardProduct");
            remap.put("{http://www.lorvemex.com/mfc}giftCardProductTemplate", "{http://www.lorvemex.com/retail}giftCardProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}giftCardTender", "{http://www.lorvemex.com/retail}giftCardTender");
            remap.put("{http://www.lorvemex.com/mfc}giftCardTenderItem", "{http://www.lorvemex.com/retail}giftCardTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}giftCardType", "{http://www.lorvemex.com/retail}giftCardType");
            remap.put("{http://www.lorvemex.com/mfc}giftCardTypeKey", "{http://www.lorvemex.com/retail}giftCardTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}goodsOutReason", "{http://www.lorvemex.com/retail}goodsOutReason");
            // A generic local part such as group still remaps only inside this namespace. group in
            // any other namespace is untouched, because the key includes the namespace in braces.
            remap.put("{http://www.lorvemex.com/mfc}group", "{http://www.lorvemex.com/retail}group");
            remap.put("{http://www.lorvemex.com/mfc}groupLevelDefinition", "{http://www.lorvemex.com/retail}groupLevelDefinition");
            remap.put("{http://www.lorvemex.com/mfc}groupLevelDefinitionKey", "{http://www.lorvemex.com/retail}groupLevelDefinitionKey");
            remap.put("{http://www.lorvemex.com/mfc}hospitalityProduct", "{http://www.lorvemex.com/retail}hospitalityProduct");
            remap.put("{http://www.lorvemex.com/mfc}hospitalityProductTemplate", "{http://www.lorvemex.com/retail}hospitalityProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}hotCard", "{http://www.lorvemex.com/retail}hotCard");
            remap.put("{http://www.lorvemex.com/mfc}hotCardKey", "{http://www.lorvemex.com/retail}hotCardKey");
            remap.put("{http://www.lorvemex.com/mfc}hotCheque", "{http://www.lorvemex.com/retail}hotCheque");
            remap.put("{http://www.lorvemex.com/mfc}hotChequeKey", "{http://www.lorvemex.com/retail}hotChequeKey");
            remap.put("{http://www.lorvemex.com/mfc}iccReader", "{http://www.lorvemex.com/retail}iccReader");
            remap.put("{http://www.lorvemex.com/mfc}iccReaderConfiguration", "{http://www.lorvemex.com/retail}iccReaderConfiguration");
            remap.put("{http://www.lorvemex.com/mfc}iccReaderConfigurationKey", "{http://www.lorvemex.com/retail}iccReaderConfigurationKey");
            remap.put("{http://www.lorvemex.com/mfc}iccReaderKey", "{http://www.lorvemex.com/retail}iccReaderKey");
            remap.put("{http://www.lorvemex.com/mfc}iccReaderStatus", "{http://www.lorvemex.com/retail}iccReaderStatus");
            remap.put("{http://www.lorvemex.com/mfc}iccReaderStatusKey", "{http://www.lorvemex.com/retail}iccReaderStatusKey");
            remap.put("{http://www.lorvemex.com/mfc}iccReaderType", "{http://www.lorvemex.com/retail}iccReaderType");
            remap.put("{http://www.lorvemex.com/mfc}iccReaderTypeKey", "{http://www.lorvemex.com/retail}iccReaderTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}iinRange", "{http://www.lorvemex.com/retail}iinRange");
            remap.put("{http://www.lorvemex.com/mfc}iinRangeKey", "{http://www.lorvemex.com/retail}iinRangeKey");
            remap.put("{http://www.lorvemex.com/mfc}image", "{http://www.lorvemex.com/retail}image");
            remap.put("{http://www.lorvemex.com/mfc}imageCategory", "{http://www.lorvemex.com/retail}imageCategory");
            remap.put("{http://www.lorvemex.com/mfc}imageCategoryKey", "{http://www.lorvemex.com/retail}imageCategoryKey");
            remap.put("{http://www.lorvemex.com/mfc}incomeExpenseReason", "{http://www.lorvemex.com/retail}incomeExpenseReason");
            remap.put("{http://www.lorvemex.com/mfc}interStoreTransferReason", "{http://www.lorvemex.com/retail}interStoreTransferReason");
            remap.put("{http://www.lorvemex.com/mfc}internalAcquirer", "{http://www.lorvemex.com/retail}internalAcquirer");
            remap.put("{http://www.lorvemex.com/mfc}inventoryDetails", "{http://www.lorvemex.com/retail}inventoryDetails");
            remap.put("{http://www.lorvemex.com/mfc}inventoryManagementType", "{http://www.lorvemex.com/retail}inventoryManagementType");
            remap.put("{http://www.lorvemex.com/mfc}inventoryManagementTypeKey", "{http://www.lorvemex.com/retail}inventoryManagementTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}inventoryType", "{http://www.lorvemex.com/retail}inventoryType");
            remap.put("{http://www.lorvemex.com/mfc}inventoryTypeKey", "{http://www.lorvemex.com/retail}inventoryTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}isdnAuthConnectionResource", "{http://www.lorvemex.com/retail}isdnAuthConnectionResource");
            remap.put("{http://www.lorvemex.com/mfc}issueLoyaltyCardItem", "{http://www.lorvemex.com/retail}issueLoyaltyCardItem");
            remap.put("{http://www.lorvemex.com/mfc}itemDiscountReason", "{http://www.lorvemex.com/retail}itemDiscountReason");
            remap.put("{http://www.lorvemex.com/mfc}itemExchangeReason", "{http://www.lorvemex.com/retail}itemExchangeReason");
            remap.put("{http://www.lorvemex.com/mfc}itemInventoryLevel", "{http://www.lorvemex.com/retail}itemInventoryLevel");
            remap.put("{http://www.lorvemex.com/mfc}itemInventoryLevelKey", "{http://www.lorvemex.com/retail}itemInventoryLevelKey");
            remap.put("{http://www.lorvemex.com/mfc}itemReturnReason", "{http://www.lorvemex.com/retail}itemReturnReason");
            remap.put("{http://www.lorvemex.com/mfc}itemVoidReason", "{http://www.lorvemex.com/retail}itemVoidReason");
            remap.put("{http://www.lorvemex.com/mfc}linkMenuItem", "{http://www.lorvemex.com/retail}linkMenuItem");
            remap.put("{http://www.lorvemex.com/mfc}listDataOption", "{http://www.lorvemex.com/retail}listDataOption");
            remap.put("{http://www.lorvemex.com/mfc}location", "{http://www.lorvemex.com/retail}location");
            remap.put("{http://www.lorvemex.com/mfc}locationEmailConfiguration", "{http://www.lorvemex.com/retail}locationEmailConfiguration");
            remap.put("{http://www.lorvemex.com/mfc}locationEmailConfigurationKey", "{http://www.lorvemex.com/retail}locationEmailConfigurationKey");
            remap.put("{http://www.lorvemex.com/mfc}locationKey", "{http://www.lorvemex.com/retail}locationKey");
            remap.put("{http://www.lorvemex.com/mfc}locationMMGroup", "{http://www.lorvemex.com/retail}locationMMGroup");
            remap.put("{http://www.lorvemex.com/mfc}locationMMGroupKey", "{http://www.lorvemex.com/retail}locationMMGroupKey");
            remap.put("{http://www.lorvemex.com/mfc}locationPrinter", "{http://www.lorvemex.com/retail}locationPrinter");
            remap.put("{http://www.lorvemex.com/mfc}locationPrinterKey", "{http://www.lorvemex.com/retail}locationPrinterKey");
            remap.put("{http://www.lorvemex.com/mfc}locationProduct", "{http://www.lorvemex.com/retail}locationProduct");
            remap.put("{http://www.lorvemex.com/mfc}locationProductKey", "{http://www.lorvemex.com/retail}locationProductKey");
            remap.put("{http://www.lorvemex.com/mfc}locationProductTimedQuantity", "{http://www.lorvemex.com/retail}locationProductTimedQuantity");
            remap.put("{http://www.lorvemex.com/mfc}locationStatusEvent", "{http://www.lorvemex.com/retail}locationStatusEvent");
            remap.put("{http://www.lorvemex.com/mfc}locationTemplate", "{http://www.lorvemex.com/retail}locationTemplate");
            remap.put("{http://www.lorvemex.com/mfc}locationTemplateKey", "{http://www.lorvemex.com/retail}locationTemplateKey");
            remap.put("{http://www.lorvemex.com/mfc}logEntryKey", "{http://www.lorvemex.com/retail}logEntryKey");
            remap.put("{http://www.lorvemex.com/mfc}loyaltyOfferDeclinedItem", "{http://www.lorvemex.com/retail}loyaltyOfferDeclinedItem");
            remap.put("{http://www.lorvemex.com/mfc}loyaltyAccountTender", "{http://www.lorvemex.com/retail}loyaltyAccountTender");
            remap.put("{http://www.lorvemex.com/mfc}loyaltyAccountTenderItem", "{http://www.lorvemex.com/retail}loyaltyAccountTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}loyaltyCardType", "{http://www.lorvemex.com/retail}loyaltyCardType");
            remap.put("{http://www.lorvemex.com/mfc}loyaltyScheme", "{http://www.lorvemex.com/retail}loyaltyScheme");
            remap.put("{http://www.lorvemex.com/mfc}loyaltySchemeKey", "{http://www.lorvemex.com/retail}loyaltySchemeKey");
            remap.put("{http://www.lorvemex.com/mfc}loyaltyTier", "{http://www.lorvemex.com/retail}loyaltyTier");
            remap.put("{http://www.lorvemex.com/mfc}loyaltyTierItem", "{http://www.lorvemex.com/retail}loyaltyTierItem");
            remap.put("{http://www.lorvemex.com/mfc}measureSystem", "{http://www.lorvemex.com/retail}measureSystem");
            remap.put("{http://www.lorvemex.com/mfc}measureSystemKey", "{http://www.lorvemex.com/retail}measureSystemKey");
            remap.put("{http://www.lorvemex.com/mfc}menu", "{http://www.lorvemex.com/retail}menu");
            remap.put("{http://www.lorvemex.com/mfc}menuElement", "{http://www.lorvemex.com/retail}menuElement");
            remap.put("{http://www.lorvemex.com/mfc}menuFolderItem", "{http://www.lorvemex.com/retail}menuFolderItem");
            remap.put("{http://www.lorvemex.com/mfc}menuGroup", "{http://www.lorvemex.com/retail}menuGroup");
            remap.put("{http://www.lorvemex.com/mfc}menuKey", "{http://www.lorvemex.com/retail}menuKey");
            remap.put("{http://www.lorvemex.com/mfc}menuOptions", "{http://www.lorvemex.com/retail}menuOptions");
            remap.put("{http://www.lorvemex.com/mfc}menuPageElement", "{http://www.lorvemex.com/retail}menuPageElement");
            remap.put("{http://www.lorvemex.com/mfc}menuSet", "{http://www.lorvemex.com/retail}menuSet");
            remap.put("{http://www.lorvemex.com/mfc}menuSetKey", "{http://www.lorvemex.com/retail}menuSetKey");
            remap.put("{http://www.lorvemex.com/mfc}merchandiseItem", "{http://www.lorvemex.com/retail}merchandiseItem");
            remap.put("{http://www.lorvemex.com/mfc}merchandiseProduct", "{http://www.lorvemex.com/retail}merchandiseProduct");
            remap.put("{http://www.lorvemex.com/mfc}merchandiseProductTemplate", "{http://www.lorvemex.com/retail}merchandiseProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}merchandiseReturnItem", "{http://www.lorvemex.com/retail}merchandiseReturnItem");
            remap.put("{http://www.lorvemex.com/mfc}miscProductData", "{http://www.lorvemex.com/retail}miscProductData");
            remap.put("{http://www.lorvemex.com/mfc}mmGroup", "{http://www.lorvemex.com/retail}mmGroup");
            remap.put("{http://www.lorvemex.com/mfc}mmgReturnReason", "{http://www.lorvemex.com/retail}mmgReturnReason");
            remap.put("{http://www.lorvemex.com/mfc}mobileTopUpAcquirer", "{http://www.lorvemex.com/retail}mobileTopUpAcquirer");
            remap.put("{http://www.lorvemex.com/mfc}mobileTopUpVoucherProduct", "{http://www.lorvemex.com/retail}mobileTopUpVoucherProduct");
            remap.put("{http://www.lorvemex.com/mfc}mobileTopUpVoucherProductTemplate", "{http://www.lorvemex.com/retail}mobileTopUpVoucherProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}modifiableItem", "{http://www.lorvemex.com/retail}modifiableItem");
            remap.put("{http://www.lorvemex.com/mfc}modifierReason", "{http://www.lorvemex.com/retail}modifierReason");
            remap.put("{http://www.lorvemex.com/mfc}multibuyReward", "{http://www.lorvemex.com/retail}multibuyReward");
            // name is one more local part to the map. getRemappedName turns name in the mfc
            // namespace into name in the retail namespace like any other row.
            remap.put("{http://www.lorvemex.com/mfc}name", "{http://www.lorvemex.com/retail}name");
            remap.put("{http://www.lorvemex.com/mfc}noSaleItem", "{http://www.lorvemex.com/retail}noSaleItem");
            remap.put("{http://www.lorvemex.com/mfc}noSaleReason", "{http://www.lorvemex.com/retail}noSaleReason");
            remap.put("{http://www.lorvemex.com/mfc}nonMerchandiseItem", "{http://www.lorvemex.com/retail}nonMerchandiseItem");
            remap.put("{http://www.lorvemex.com/mfc}nonMerchandiseProduct", "{http://www.lorvemex.com/retail}nonMerchandiseProduct");
            remap.put("{http://www.lorvemex.com/mfc}nonMerchandiseProductTemplate", "{http://www.lorvemex.com/retail}nonMerchandiseProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}nonMerchandiseReturnItem", "{http://www.lorvemex.com/retail}nonMerchandiseReturnItem");
            remap.put("{http://www.lorvemex.com/mfc}nonMerchandiseReturnReason", "{http://www.lorvemex.com/retail}nonMerchandiseReturnReason");
            remap.put("{http://www.lorvemex.com/mfc}nonMerchandiseSaleReason", "{http://www.lorvemex.com/retail}nonMerchandiseSaleReason");
            remap.put("{http://www.lorvemex.com/mfc}normalRetailSale", "{http://www.lorvemex.com/retail}normalRetailSale");
            remap.put("{http://www.lorvemex.com/mfc}normalRetailSaleTransaction", "{http://www.lorvemex.com/retail}normalRetailSaleTransaction");
            remap.put("{http://www.lorvemex.com/mfc}office", "{http://www.lorvemex.com/retail}office");
            remap.put("{http://www.lorvemex.com/mfc}officeTemplate", "{http://www.lorvemex.com/retail}officeTemplate");
            remap.put("{http://www.lorvemex.com/mfc}option", "{http://www.lorvemex.com/retail}option");
            remap.put("{http://www.lorvemex.com/mfc}optionGroup", "{http://www.lorvemex.com/retail}optionGroup");
            remap.put("{http://www.lorvemex.com/mfc}optionSet", "{http://www.lorvemex.com/retail}optionSet");
            remap.put("{http://www.lorvemex.com/mfc}optionSetKey", "{http://www.lorvemex.com/retail}optionSetKey");
            remap.put("{http://www.lorvemex.com/mfc}optionSetReference", "{http://www.lorvemex.com/retail}optionSetReference");
            remap.put("{http://www.lorvemex.com/mfc}orderPrint", "{http://www.lorvemex.com/retail}orderPrint");
            remap.put("{http://www.lorvemex.com/mfc}orderPrints", "{http://www.lorvemex.com/retail}orderPrints");

            // The mfc list continues from o to w after the blank line, and these rows are added to
            // the same map as those above.
            remap.put("{http://www.lorvemex.com/mfc}overpaymentReason", "{http://www.lorvemex.com/retail}overpaymentReason");
            remap.put("{http://www.lorvemex.com/mfc}pageDefinitionDetail", "{http://www.lorvemex.com/retail}pageDefinitionDetail");
            remap.put("{http://www.lorvemex.com/mfc}pageDefinitionDetailKey", "{http://www.lorvemex.com/retail}pageDefinitionDetailKey");
            remap.put("{http://www.lorvemex.com/mfc}pageDefinitionType", "{http://www.lorvemex.com/retail}pageDefinitionType");
            remap.put("{http://www.lorvemex.com/mfc}pageDefinitionTypeKey", "{http://www.lorvemex.com/retail}pageDefinitionTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}paknetAuthConnectionResource", "{http://www.lorvemex.com/retail}paknetAuthConnectionResource");
            remap.put("{http://www.lorvemex.com/mfc}passwordChangedEvent", "{http://www.lorvemex.com/retail}passwordChangedEvent");
            remap.put("{http://www.lorvemex.com/mfc}paymentCardType", "{http://www.lorvemex.com/retail}paymentCardType");
            remap.put("{http://www.lorvemex.com/mfc}period", "{http://www.lorvemex.com/retail}period");
            remap.put("{http://www.lorvemex.com/mfc}periodKey", "{http://www.lorvemex.com/retail}periodKey");
            remap.put("{http://www.lorvemex.com/mfc}periodSpan", "{http://www.lorvemex.com/retail}periodSpan");
            remap.put("{http://www.lorvemex.com/mfc}periodWizard", "{http://www.lorvemex.com/retail}periodWizard");
            remap.put("{http://www.lorvemex.com/mfc}phoneNumber", "{http://www.lorvemex.com/retail}phoneNumber");
            remap.put("{http://www.lorvemex.com/mfc}posDayEndConfig", "{http://www.lorvemex.com/retail}posDayEndConfig");
            remap.put("{http://www.lorvemex.com/mfc}posDayStartConfig", "{http://www.lorvemex.com/retail}posDayStartConfig");
            remap.put("{http://www.lorvemex.com/mfc}posDetails", "{http://www.lorvemex.com/retail}posDetails");
            remap.put("{http://www.lorvemex.com/mfc}posTerminal", "{http://www.lorvemex.com/retail}posTerminal");
            remap.put("{http://www.lorvemex.com/mfc}posTerminalKey", "{http://www.lorvemex.com/retail}posTerminalKey");
            remap.put("{http://www.lorvemex.com/mfc}posTerminalStatus", "{http://www.lorvemex.com/retail}posTerminalStatus");
            remap.put("{http://www.lorvemex.com/mfc}posTerminalTemplate", "{http://www.lorvemex.com/retail}posTerminalTemplate");
            remap.put("{http://www.lorvemex.com/mfc}posTerminalTemplateKey", "{http://www.lorvemex.com/retail}posTerminalTemplateKey");
            remap.put("{http://www.lorvemex.com/mfc}postVoidReason", "{http://www.lorvemex.com/retail}postVoidReason");
            remap.put("{http://www.lorvemex.com/mfc}postageAndDeliveryItem", "{http://www.lorvemex.com/retail}postageAndDeliveryItem");
            remap.put("{http://www.lorvemex.com/mfc}postageAndDeliveryProduct", "{http://www.lorvemex.com/retail}postageAndDeliveryProduct");
            remap.put("{http://www.lorvemex.com/mfc}postageAndDeliveryProductTemplate", "{http://www.lorvemex.com/retail}postageAndDeliveryProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}postageAndDeliveryReturnItem", "{http://www.lorvemex.com/retail}postageAndDeliveryReturnItem");
            remap.put("{http://www.lorvemex.com/mfc}postalAddress", "{http://www.lorvemex.com/retail}postalAddress");
            remap.put("{http://www.lorvemex.com/mfc}postalAddressKey", "{http://www.lorvemex.com/retail}postalAddressKey");
            remap.put("{http://www.lorvemex.com/mfc}priceEmbeddedFieldData", "{http://www.lorvemex.com/retail}priceEmbeddedFieldData");
            remap.put("{http://www.lorvemex.com/mfc}priceEmbeddedFieldValidator", "{http://www.lorvemex.com/retail}priceEmbeddedFieldValidator");
            remap.put("{http://www.lorvemex.com/mfc}priceGroup", "{http://www.lorvemex.com/retail}priceGroup");
            remap.put("{http://www.lorvemex.com/mfc}priceOverrideItem", "{http://www.lorvemex.com/retail}priceOverrideItem");
            remap.put("{http://www.lorvemex.com/mfc}priceOverrideModifier", "{http://www.lorvemex.com/retail}priceOverrideModifier");
            remap.put("{http://www.lorvemex.com/mfc}priceOverrideReason", "{http://www.lorvemex.com/retail}priceOverrideReason");
            remap.put("{http://www.lorvemex.com/mfc}pricingMethodDetail", "{http://www.lorvemex.com/retail}pricingMethodDetail");
            remap.put("{http://www.lorvemex.com/mfc}pricingMethodModifier", "{http://www.lorvemex.com/retail}pricingMethodModifier");
            remap.put("{http://www.lorvemex.com/mfc}pricingMethodSaving", "{http://www.lorvemex.com/retail}pricingMethodSaving");
            remap.put("{http://www.lorvemex.com/mfc}printDocket", "{http://www.lorvemex.com/retail}printDocket");
            // A local part that already ends in Key, such as privateKey, still gets its own Key
            // row, which gives privateKeyKey. The two are unrelated strings to the map, so each
            // needs its own row.
            remap.put("{http://www.lorvemex.com/mfc}privateKey", "{http://www.lorvemex.com/retail}privateKey");
            remap.put("{http://www.lorvemex.com/mfc}privateKeyKey", "{http://www.lorvemex.com/retail}privateKeyKey");
            remap.put("{http://www.lorvemex.com/mfc}privilege", "{http://www.lorvemex.com/retail}privilege");
            remap.put("{http://www.lorvemex.com/mfc}privilegeKey", "{http://www.lorvemex.com/retail}privilegeKey");
            remap.put("{http://www.lorvemex.com/mfc}processMenuElementType", "{http://www.lorvemex.com/retail}processMenuElementType");
            remap.put("{http://www.lorvemex.com/mfc}product", "{http://www.lorvemex.com/retail}product");
            remap.put("{http://www.lorvemex.com/mfc}productConstituent", "{http://www.lorvemex.com/retail}productConstituent");
            remap.put("{http://www.lorvemex.com/mfc}productDimensions", "{http://www.lorvemex.com/retail}productDimensions");
            remap.put("{http://www.lorvemex.com/mfc}productGroup", "{http://www.lorvemex.com/retail}productGroup");
            remap.put("{http://www.lorvemex.com/mfc}productKey", "{http://www.lorvemex.com/retail}productKey");
            remap.put("{http://www.lorvemex.com/mfc}productList", "{http://www.lorvemex.com/retail}productList");
            remap.put("{http://www.lorvemex.com/mfc}productListItem", "{http://www.lorvemex.com/retail}productListItem");
            remap.put("{http://www.lorvemex.com/mfc}productListKey", "{http://www.lorvemex.com/retail}productListKey");
            remap.put("{http://www.lorvemex.com/mfc}productOption", "{http://www.lorvemex.com/retail}productOption");
            remap.put("{http://www.lorvemex.com/mfc}productOptionItem", "{http://www.lorvemex.com/retail}productOptionItem");
            remap.put("{http://www.lorvemex.com/mfc}productPreparationOption", "{http://www.lorvemex.com/retail}productPreparationOption");
            remap.put("{http://www.lorvemex.com/mfc}productPreparationOptionItem", "{http://www.lorvemex.com/retail}productPreparationOptionItem");
            remap.put("{http://www.lorvemex.com/mfc}productPreparationPeripheralMapping", "{http://www.lorvemex.com/retail}productPreparationPeripheralMapping");
            remap.put("{http://www.lorvemex.com/mfc}productPreparationPeripheralMappingKey", "{http://www.lorvemex.com/retail}productPreparationPeripheralMappingKey");
            remap.put("{http://www.lorvemex.com/mfc}productPreparationType", "{http://www.lorvemex.com/retail}productPreparationType");
            remap.put("{http://www.lorvemex.com/mfc}productPreparationTypeKey", "{http://www.lorvemex.com/retail}productPreparationTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}productPreparationTypeMapping", "{http://www.lorvemex.com/retail}productPreparationTypeMapping");
            remap.put("{http://www.lorvemex.com/mfc}productPreparationTypeMappingKey", "{http://www.lorvemex.com/retail}productPreparationTypeMappingKey");
            remap.put("{http://www.lorvemex.com/mfc}productPrice", "{http://www.lorvemex.com/retail}productPrice");
            remap.put("{http://www.lorvemex.com/mfc}productPriceChange", "{http://www.lorvemex.com/retail}productPriceChange");
            remap.put("{http://www.lorvemex.com/mfc}productPriceChangeKey", "{http://www.lorvemex.com/retail}productPriceChangeKey");
            remap.put("{http://www.lorvemex.com/mfc}productPriceKey", "{http://www.lorvemex.com/retail}productPriceKey");
            remap.put("{http://www.lorvemex.com/mfc}productRewardVoucher", "{http://www.lorvemex.com/retail}productRewardVoucher");
            remap.put("{http://www.lorvemex.com/mfc}productRewardVoucherItem", "{http://www.lorvemex.com/retail}productRewardVoucherItem");
            remap.put("{http://www.lorvemex.com/mfc}productRewardVoucherReturnItem", "{http://www.lorvemex.com/retail}productRewardVoucherReturnItem");
            remap.put("{http://www.lorvemex.com/mfc}productRewardVoucherTemplate", "{http://www.lorvemex.com/retail}productRewardVoucherTemplate");
            remap.put("{http://www.lorvemex.com/mfc}productSearchCriteria", "{http://www.lorvemex.com/retail}productSearchCriteria");
            remap.put("{http://www.lorvemex.com/mfc}productTemplate", "{http://www.lorvemex.com/retail}productTemplate");
            remap.put("{http://www.lorvemex.com/mfc}productTemplateKey", "{http://www.lorvemex.com/retail}productTemplateKey");
            remap.put("{http://www.lorvemex.com/mfc}productWastageReason", "{http://www.lorvemex.com/retail}productWastageReason");
            // Promotion calculation requests, items and triggers each need a row, because
            // getRemappedName has no prefix or pattern matching: promotionCalculationRequestItem
            // is not reached through promotionCalculationRequest.
            remap.put("{http://www.lorvemex.com/mfc}promotion", "{http://www.lorvemex.com/retail}promotion");
            remap.put("{http://www.lorvemex.com/mfc}promotionCalculation", "{http://www.lorvemex.com/retail}promotionCalculation");
            remap.put("{http://www.lorvemex.com/mfc}promotionCalculationItem", "{http://www.lorvemex.com/retail}promotionCalculationItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionCalculationItemTrigger", "{http://www.lorvemex.com/retail}promotionCalculationItemTrigger");
            remap.put("{http://www.lorvemex.com/mfc}promotionCalculationRequest", "{http://www.lorvemex.com/retail}promotionCalculationRequest");
            remap.put("{http://www.lorvemex.com/mfc}promotionCalculationRequestItem", "{http://www.lorvemex.com/retail}promotionCalculationRequestItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionCalculationRequestProductItem", "{http://www.lorvemex.com/retail}promotionCalculationRequestProductItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionCalculationRequestTenderItem", "{http://www.lorvemex.com/retail}promotionCalculationRequestTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionCalculationRequestVoucherItem", "{http://www.lorvemex.com/retail}promotionCalculationRequestVoucherItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionFreeProductItem", "{http://www.lorvemex.com/retail}promotionFreeProductItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionGiftCardItem", "{http://www.lorvemex.com/retail}promotionGiftCardItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionKey", "{http://www.lorvemex.com/retail}promotionKey");
            remap.put("{http://www.lorvemex.com/mfc}promotionNearMissItem", "{http://www.lorvemex.com/retail}promotionNearMissItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionPointsItem", "{http://www.lorvemex.com/retail}promotionPointsItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionPointsItemTrigger", "{http://www.lorvemex.com/retail}promotionPointsItemTrigger");
            remap.put("{http://www.lorvemex.com/mfc}promotionPromotionalVoucherItem", "{http://www.lorvemex.com/retail}promotionPromotionalVoucherItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionSavingItem", "{http://www.lorvemex.com/retail}promotionSavingItem");
            remap.put("{http://www.lorvemex.com/mfc}promotionSavingItemTrigger", "{http://www.lorvemex.com/retail}promotionSavingItemTrigger");
            remap.put("{http://www.lorvemex.com/mfc}promotionVoidReason", "{http://www.lorvemex.com/retail}promotionVoidReason");
            remap.put("{http://www.lorvemex.com/mfc}proportion", "{http://www.lorvemex.com/retail}proportion");
            remap.put("{http://www.lorvemex.com/mfc}province", "{http://www.lorvemex.com/retail}province");
            remap.put("{http://www.lorvemex.com/mfc}pstnAuthConnectionResource", "{http://www.lorvemex.com/retail}pstnAuthConnectionResource");
            // publicKey and publicKeyKey follow the same doubled naming as privateKey above. The
            // cardAuthorisation group's publicKeyRequest and publicKeyResponse are different local
            // parts, so none of these rows share a target.
            remap.put("{http://www.lorvemex.com/mfc}publicKey", "{http://www.lorvemex.com/retail}publicKey");
            remap.put("{http://www.lorvemex.com/mfc}publicKeyKey", "{http://www.lorvemex.com/retail}publicKeyKey");
            remap.put("{http://www.lorvemex.com/mfc}purgeAgeDetailsKey", "{http://www.lorvemex.com/retail}purgeAgeDetailsKey");
            remap.put("{http://www.lorvemex.com/mfc}purgeFunctionAgeDetailsKey", "{http://www.lorvemex.com/retail}purgeFunctionAgeDetailsKey");
            remap.put("{http://www.lorvemex.com/mfc}quantityPrice", "{http://www.lorvemex.com/retail}quantityPrice");
            remap.put("{http://www.lorvemex.com/mfc}quoteReason", "{http://www.lorvemex.com/retail}quoteReason");
            remap.put("{http://www.lorvemex.com/mfc}range", "{http://www.lorvemex.com/retail}range");
            remap.put("{http://www.lorvemex.com/mfc}reason", "{http://www.lorvemex.com/retail}reason");
            remap.put("{http://www.lorvemex.com/mfc}reasonKey", "{http://www.lorvemex.com/retail}reasonKey");
            remap.put("{http://www.lorvemex.com/mfc}recallItem", "{http://www.lorvemex.com/retail}recallItem");
            remap.put("{http://www.lorvemex.com/mfc}recallRepairItem", "{http://www.lorvemex.com/retail}recallRepairItem");
            remap.put("{http://www.lorvemex.com/mfc}receiptControl", "{http://www.lorvemex.com/retail}receiptControl");
            remap.put("{http://www.lorvemex.com/mfc}receiptDetails", "{http://www.lorvemex.com/retail}receiptDetails");
            remap.put("{http://www.lorvemex.com/mfc}receiptExchangeReason", "{http://www.lorvemex.com/retail}receiptExchangeReason");
            remap.put("{http://www.lorvemex.com/mfc}receiptReturnReason", "{http://www.lorvemex.com/retail}receiptReturnReason");
            remap.put("{http://www.lorvemex.com/mfc}receiptReturnValueModifier", "{http://www.lorvemex.com/retail}receiptReturnValueModifier");
            remap.put("{http://www.lorvemex.com/mfc}recordActualRepairCostItem", "{http://www.lorvemex.com/retail}recordActualRepairCostItem");
            remap.put("{http://www.lorvemex.com/mfc}recordRepairItem", "{http://www.lorvemex.com/retail}recordRepairItem");
            remap.put("{http://www.lorvemex.com/mfc}redemptionOptions", "{http://www.lorvemex.com/retail}redemptionOptions");
            remap.put("{http://www.lorvemex.com/mfc}region", "{http://www.lorvemex.com/retail}region");
            remap.put("{http://www.lorvemex.com/mfc}rememberKeyStorePasswordTransaction", "{http://www.lorvemex.com/retail}rememberKeyStorePasswordTransaction");
            remap.put("{http://www.lorvemex.com/mfc}rentalProduct", "{http://www.lorvemex.com/retail}rentalProduct");
            remap.put("{http://www.lorvemex.com/mfc}rentalProductTemplate", "{http://www.lorvemex.com/retail}rentalProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}repair", "{http://www.lorvemex.com/retail}repair");
            remap.put("{http://www.lorvemex.com/mfc}repairAmendmentTransaction", "{http://www.lorvemex.com/retail}repairAmendmentTransaction");
            remap.put("{http://www.lorvemex.com/mfc}repairKey", "{http://www.lorvemex.com/retail}repairKey");
            remap.put("{http://www.lorvemex.com/mfc}repairReason", "{http://www.lorvemex.com/retail}repairReason");
            remap.put("{http://www.lorvemex.com/mfc}repairSearchRequest", "{http://www.lorvemex.com/retail}repairSearchRequest");
            remap.put("{http://www.lorvemex.com/mfc}restaurant", "{http://www.lorvemex.com/retail}restaurant");
            remap.put("{http://www.lorvemex.com/mfc}restaurantArea", "{http://www.lorvemex.com/retail}restaurantArea");
            remap.put("{http://www.lorvemex.com/mfc}restaurantSaleTransaction", "{http://www.lorvemex.com/retail}restaurantSaleTransaction");
            remap.put("{http://www.lorvemex.com/mfc}restaurantTableStatus", "{http://www.lorvemex.com/retail}restaurantTableStatus");
            remap.put("{http://www.lorvemex.com/mfc}restaurantTableStatusKey", "{http://www.lorvemex.com/retail}restaurantTableStatusKey");
            remap.put("{http://www.lorvemex.com/mfc}restaurantTemplate", "{http://www.lorvemex.com/retail}restaurantTemplate");
            remap.put("{http://www.lorvemex.com/mfc}retailSale", "{http://www.lorvemex.com/retail}retailSale");
            remap.put("{http://www.lorvemex.com/mfc}retailSaleTransaction", "{http://www.lorvemex.com/retail}retailSaleTransaction");
            remap.put("{http://www.lorvemex.com/mfc}retailTransaction", "{http://www.lorvemex.com/retail}retailTransaction");
            remap.put("{http://www.lorvemex.com/mfc}retailTransactionArchive", "{http://www.lorvemex.com/retail}retailTransactionArchive");
            remap.put("{http://www.lorvemex.com/mfc}retailTransactionArchiveKey", "{http://www.lorvemex.com/retail}retailTransactionArchiveKey");
            remap.put("{http://www.lorvemex.com/mfc}retailTransactionArchiveSearchCriteria", "{http://www.lorvemex.com/retail}retailTransactionArchiveSearchCriteria");
            remap.put("{http://www.lorvemex.com/mfc}retailTransactionArchiveSearchRequest", "{http://www.lorvemex.com/retail}retailTransactionArchiveSearchRequest");
            remap.put("{http://www.lorvemex.com/mfc}retailTransactionKey", "{http://www.lorvemex.com/retail}retailTransactionKey");
            remap.put("{http://www.lorvemex.com/mfc}returnBasketDetail", "{http://www.lorvemex.com/retail}returnBasketDetail");
            remap.put("{http://www.lorvemex.com/mfc}returnHistoryItem", "{http://www.lorvemex.com/retail}returnHistoryItem");
            remap.put("{http://www.lorvemex.com/mfc}returnInformationModifier", "{http://www.lorvemex.com/retail}returnInformationModifier");
            remap.put("{http://www.lorvemex.com/mfc}returnItemDetail", "{http://www.lorvemex.com/retail}returnItemDetail");
            remap.put("{http://www.lorvemex.com/mfc}returnOriginalTenderItem", "{http://www.lorvemex.com/retail}returnOriginalTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}returnOriginalTenderItemKey", "{http://www.lorvemex.com/retail}returnOriginalTenderItemKey");
            remap.put("{http://www.lorvemex.com/mfc}returnReason", "{http://www.lorvemex.com/retail}returnReason");
            remap.put("{http://www.lorvemex.com/mfc}returnedAt", "{http://www.lorvemex.com/retail}returnedAt");
            remap.put("{http://www.lorvemex.com/mfc}role", "{http://www.lorvemex.com/retail}role");
            remap.put("{http://www.lorvemex.com/mfc}roleKey", "{http://www.lorvemex.com/retail}roleKey");
            remap.put("{http://www.lorvemex.com/mfc}safeAdjustmentReason", "{http://www.lorvemex.com/retail}safeAdjustmentReason");
            remap.put("{http://www.lorvemex.com/mfc}safeDiscrepancyReason", "{http://www.lorvemex.com/retail}safeDiscrepancyReason");
            remap.put("{http://www.lorvemex.com/mfc}salesItem", "{http://www.lorvemex.com/retail}salesItem");
            remap.put("{http://www.lorvemex.com/mfc}salespersonCustomer", "{http://www.lorvemex.com/retail}salespersonCustomer");
            remap.put("{http://www.lorvemex.com/mfc}salespersonCustomerKey", "{http://www.lorvemex.com/retail}salespersonCustomerKey");
            remap.put("{http://www.lorvemex.com/mfc}salespersonReplacement", "{http://www.lorvemex.com/retail}salespersonReplacement");
            remap.put("{http://www.lorvemex.com/mfc}salespersonReplacementKey", "{http://www.lorvemex.com/retail}salespersonReplacementKey");
            remap.put("{http://www.lorvemex.com/mfc}salespersonReplacementReason", "{http://www.lorvemex.com/retail}salespersonReplacementReason");
            remap.put("{http://www.lorvemex.com/mfc}saveKeyStorePasswordTransaction", "{http://www.lorvemex.com/retail}saveKeyStorePasswordTransaction");
            remap.put("{http://www.lorvemex.com/mfc}season", "{http://www.lorvemex.com/retail}season");
            remap.put("{http://www.lorvemex.com/mfc}seasonKey", "{http://www.lorvemex.com/retail}seasonKey");
            remap.put("{http://www.lorvemex.com/mfc}sellingCode", "{http://www.lorvemex.com/retail}sellingCode");
            remap.put("{http://www.lorvemex.com/mfc}sellingCodeKey", "{http://www.lorvemex.com/retail}sellingCodeKey");
            remap.put("{http://www.lorvemex.com/mfc}sex", "{http://www.lorvemex.com/retail}sex");
            remap.put("{http://www.lorvemex.com/mfc}simpleActivityLogTransaction", "{http://www.lorvemex.com/retail}simpleActivityLogTransaction");
            remap.put("{http://www.lorvemex.com/mfc}size", "{http://www.lorvemex.com/retail}size");
            remap.put("{http://www.lorvemex.com/mfc}sizeKey", "{http://www.lorvemex.com/retail}sizeKey");
            remap.put("{http://www.lorvemex.com/mfc}sizeRange", "{http://www.lorvemex.com/retail}sizeRange");
            remap.put("{http://www.lorvemex.com/mfc}sizeRangeKey", "{http://www.lorvemex.com/retail}sizeRangeKey");
            remap.put("{http://www.lorvemex.com/mfc}skuProduct", "{http://www.lorvemex.com/retail}skuProduct");
            remap.put("{http://www.lorvemex.com/mfc}skuProductTemplate", "{http://www.lorvemex.com/retail}skuProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}smartSwitchAuthConnection", "{http://www.lorvemex.com/retail}smartSwitchAuthConnection");
            remap.put("{http://www.lorvemex.com/mfc}smsScript", "{http://www.lorvemex.com/retail}smsScript");
            remap.put("{http://www.lorvemex.com/mfc}statusedContactType", "{http://www.lorvemex.com/retail}statusedContactType");
            remap.put("{http://www.lorvemex.com/mfc}stockAdjustmentReason", "{http://www.lorvemex.com/retail}stockAdjustmentReason");
            remap.put("{http://www.lorvemex.com/mfc}stockCountAdjustmentReason", "{http://www.lorvemex.com/retail}stockCountAdjustmentReason");
            remap.put("{http://www.lorvemex.com/mfc}stockRecountReason", "{http://www.lorvemex.com/retail}stockRecountReason");
            remap.put("{http://www.lorvemex.com/mfc}storageItem", "{http://www.lorvemex.com/retail}storageItem");
            remap.put("{http://www.lorvemex.com/mfc}store", "{http://www.lorvemex.com/retail}store");
            remap.put("{http://www.lorvemex.com/mfc}storeStock", "{http://www.lorvemex.com/retail}storeStock");
            remap.put("{http://www.lorvemex.com/mfc}storeStockRequest", "{http://www.lorvemex.com/retail}storeStockRequest");
            remap.put("{http://www.lorvemex.com/mfc}storeTemplate", "{http://www.lorvemex.com/retail}storeTemplate");
            remap.put("{http://www.lorvemex.com/mfc}storeTransactionReason", "{http://www.lorvemex.com/retail}storeTransactionReason");
            remap.put("{http://www.lorvemex.com/mfc}storedRetailTransaction", "{http://www.lorvemex.com/retail}storedRetailTransaction");
            remap.put("{http://www.lorvemex.com/mfc}storedRetailTransactionKey", "{http://www.lorvemex.com/retail}storedRetailTransactionKey");
            remap.put("{http://www.lorvemex.com/mfc}styleColourSizeItem", "{http://www.lorvemex.com/retail}styleColourSizeItem");
            remap.put("{http://www.lorvemex.com/mfc}styleColourSizeProduct", "{http://www.lorvemex.com/retail}styleColourSizeProduct");
            remap.put("{http://www.lorvemex.com/mfc}styleColourSizeProductTemplate", "{http://www.lorvemex.com/retail}styleColourSizeProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}styleColourSizeReturnItem", "{http://www.lorvemex.com/retail}styleColourSizeReturnItem");
            remap.put("{http://www.lorvemex.com/mfc}styleSizeItem", "{http://www.lorvemex.com/retail}styleSizeItem");
            remap.put("{http://www.lorvemex.com/mfc}styleSizeProduct", "{http://www.lorvemex.com/retail}styleSizeProduct");
            remap.put("{http://www.lorvemex.com/mfc}styleSizeProductTemplate", "{http://www.lorvemex.com/retail}styleSizeProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}styleSizeReturnItem", "{http://www.lorvemex.com/retail}styleSizeReturnItem");
            remap.put("{http://www.lorvemex.com/mfc}subType", "{http://www.lorvemex.com/retail}subType");
            remap.put("{http://www.lorvemex.com/mfc}submissionAcquirer", "{http://www.lorvemex.com/retail}submissionAcquirer");
            remap.put("{http://www.lorvemex.com/mfc}systemEvent", "{http://www.lorvemex.com/retail}systemEvent");
            remap.put("{http://www.lorvemex.com/mfc}systemEventLogEntry", "{http://www.lorvemex.com/retail}systemEventLogEntry");
            remap.put("{http://www.lorvemex.com/mfc}systemEventLogEntryKey", "{http://www.lorvemex.com/retail}systemEventLogEntryKey");
            remap.put("{http://www.lorvemex.com/mfc}systemEventType", "{http://www.lorvemex.com/retail}systemEventType");
            remap.put("{http://www.lorvemex.com/mfc}systemEventTypeKey", "{http://www.lorvemex.com/retail}systemEventTypeKey");
            // Tax names move to retail. getRemappedServerName gives the same result for each of
            // them, because the namespace table maps mfc to retail too.
            remap.put("{http://www.lorvemex.com/mfc}taxAmount", "{http://www.lorvemex.com/retail}taxAmount");
            remap.put("{http://www.lorvemex.com/mfc}taxCalculation", "{http://www.lorvemex.com/retail}taxCalculation");
            remap.put("{http://www.lorvemex.com/mfc}taxCalculationItem", "{http://www.lorvemex.com/retail}taxCalculationItem");
            remap.put("{http://www.lorvemex.com/mfc}taxCalculationRequest", "{http://www.lorvemex.com/retail}taxCalculationRequest");
            remap.put("{http://www.lorvemex.com/mfc}taxExemptReason", "{http://www.lorvemex.com/retail}taxExemptReason");
            remap.put("{http://www.lorvemex.com/mfc}taxGroup", "{http://www.lorvemex.com/retail}taxGroup");
            remap.put("{http://www.lorvemex.com/mfc}taxGroupKey", "{http://www.lorvemex.com/retail}taxGroupKey");
            remap.put("{http://www.lorvemex.com/mfc}taxGroupTaxMethod", "{http://www.lorvemex.com/retail}taxGroupTaxMethod");
            remap.put("{http://www.lorvemex.com/mfc}taxGroupTaxMethodKey", "{http://www.lorvemex.com/retail}taxGroupTaxMethodKey");
            remap.put("{http://www.lorvemex.com/mfc}taxMethod", "{http://www.lorvemex.com/retail}taxMethod");
            remap.put("{http://www.lorvemex.com/mfc}taxOverrideReason", "{http://www.lorvemex.com/retail}taxOverrideReason");
            remap.put("{http://www.lorvemex.com/mfc}taxOverrideTaxDetail", "{http://www.lorvemex.com/retail}taxOverrideTaxDetail");
            remap.put("{http://www.lorvemex.com/mfc}taxPercentageRange", "{http://www.lorvemex.com/retail}taxPercentageRange");
            remap.put("{http://www.lorvemex.com/mfc}taxPercentageTable", "{http://www.lorvemex.com/retail}taxPercentageTable");
            remap.put("{http://www.lorvemex.com/mfc}taxRate", "{http://www.lorvemex.com/retail}taxRate");
            remap.put("{http://www.lorvemex.com/mfc}taxRateKey", "{http://www.lorvemex.com/retail}taxRateKey");
            remap.put("{http://www.lorvemex.com/mfc}taxRateSummary", "{http://www.lorvemex.com/retail}taxRateSummary");
            remap.put("{http://www.lorvemex.com/mfc}taxRates", "{http://www.lorvemex.com/retail}taxRates");
            remap.put("{http://www.lorvemex.com/mfc}taxRegion", "{http://www.lorvemex.com/retail}taxRegion");
            remap.put("{http://www.lorvemex.com/mfc}taxScheme", "{http://www.lorvemex.com/retail}taxScheme");
            remap.put("{http://www.lorvemex.com/mfc}taxSchemeKey", "{http://www.lorvemex.com/retail}taxSchemeKey");
            remap.put("{http://www.lorvemex.com/mfc}taxValueRange", "{http://www.lorvemex.com/retail}taxValueRange");
            remap.put("{http://www.lorvemex.com/mfc}taxValueTable", "{http://www.lorvemex.com/retail}taxValueTable");
            remap.put("{http://www.lorvemex.com/mfc}taxableLocation", "{http://www.lorvemex.com/retail}taxableLocation");
            remap.put("{http://www.lorvemex.com/mfc}taxableProduct", "{http://www.lorvemex.com/retail}taxableProduct");
            remap.put("{http://www.lorvemex.com/mfc}taxableProductTemplate", "{http://www.lorvemex.com/retail}taxableProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}tcpipAuthConnection", "{http://www.lorvemex.com/retail}tcpipAuthConnection");
            remap.put("{http://www.lorvemex.com/mfc}team", "{http://www.lorvemex.com/retail}team");
            remap.put("{http://www.lorvemex.com/mfc}teamCustomer", "{http://www.lorvemex.com/retail}teamCustomer");
            remap.put("{http://www.lorvemex.com/mfc}teamCustomerKey", "{http://www.lorvemex.com/retail}teamCustomerKey");
            remap.put("{http://www.lorvemex.com/mfc}teamKey", "{http://www.lorvemex.com/retail}teamKey");
            remap.put("{http://www.lorvemex.com/mfc}telephoneScript", "{http://www.lorvemex.com/retail}telephoneScript");
            // Tender names move to retail; tenderTotal is not among them, so the collision on that
            // target involves only the cashManagement and retailProcessing rows.
            remap.put("{http://www.lorvemex.com/mfc}tender", "{http://www.lorvemex.com/retail}tender");
            remap.put("{http://www.lorvemex.com/mfc}tenderAmount", "{http://www.lorvemex.com/retail}tenderAmount");
            remap.put("{http://www.lorvemex.com/mfc}tenderAmountKey", "{http://www.lorvemex.com/retail}tenderAmountKey");
            remap.put("{http://www.lorvemex.com/mfc}tenderCardType", "{http://www.lorvemex.com/retail}tenderCardType");
            remap.put("{http://www.lorvemex.com/mfc}tenderExchangeReason", "{http://www.lorvemex.com/retail}tenderExchangeReason");
            remap.put("{http://www.lorvemex.com/mfc}tenderItem", "{http://www.lorvemex.com/retail}tenderItem");
            remap.put("{http://www.lorvemex.com/mfc}tenderKey", "{http://www.lorvemex.com/retail}tenderKey");
            remap.put("{http://www.lorvemex.com/mfc}tenderLimit", "{http://www.lorvemex.com/retail}tenderLimit");
            remap.put("{http://www.lorvemex.com/mfc}tenderStorageItem", "{http://www.lorvemex.com/retail}tenderStorageItem");
            remap.put("{http://www.lorvemex.com/mfc}tenderTrigger", "{http://www.lorvemex.com/retail}tenderTrigger");
            remap.put("{http://www.lorvemex.com/mfc}terminalCashupReason", "{http://www.lorvemex.com/retail}terminalCashupReason");
            remap.put("{http://www.lorvemex.com/mfc}terminalDiscrepancyReason", "{http://www.lorvemex.com/retail}terminalDiscrepancyReason");
            remap.put("{http://www.lorvemex.com/mfc}terminalFloatReason", "{http://www.lorvemex.com/retail}terminalFloatReason");
            remap.put("{http://www.lorvemex.com/mfc}terminalGroup", "{http://www.lorvemex.com/retail}terminalGroup");
            remap.put("{http://www.lorvemex.com/mfc}terminalPickupReason", "{http://www.lorvemex.com/retail}terminalPickupReason");
            remap.put("{http://www.lorvemex.com/mfc}textDataOption", "{http://www.lorvemex.com/retail}textDataOption");
            remap.put("{http://www.lorvemex.com/mfc}timeClockAdjustmentReason", "{http://www.lorvemex.com/retail}timeClockAdjustmentReason");
            remap.put("{http://www.lorvemex.com/mfc}timetableTrigger", "{http://www.lorvemex.com/retail}timetableTrigger");
            remap.put("{http://www.lorvemex.com/mfc}trackedReturn", "{http://www.lorvemex.com/retail}trackedReturn");
            remap.put("{http://www.lorvemex.com/mfc}trackedReturnKey", "{http://www.lorvemex.com/retail}trackedReturnKey");
            remap.put("{http://www.lorvemex.com/mfc}tradingDay", "{http://www.lorvemex.com/retail}tradingDay");
            remap.put("{http://www.lorvemex.com/mfc}tradingDayKey", "{http://www.lorvemex.com/retail}tradingDayKey");
            remap.put("{http://www.lorvemex.com/mfc}transactionDiscountItem", "{http://www.lorvemex.com/retail}transactionDiscountItem");
            remap.put("{http://www.lorvemex.com/mfc}transactionDiscountReason", "{http://www.lorvemex.com/retail}transactionDiscountReason");
            remap.put("{http://www.lorvemex.com/mfc}transactionNumber", "{http://www.lorvemex.com/retail}transactionNumber");
            remap.put("{http://www.lorvemex.com/mfc}transactionNumberKey", "{http://www.lorvemex.com/retail}transactionNumberKey");
            remap.put("{http://www.lorvemex.com/mfc}transactionReward", "{http://www.lorvemex.com/retail}transactionReward");
            remap.put("{http://www.lorvemex.com/mfc}transactionTenderAmount", "{http://www.lorvemex.com/retail}transactionTenderAmount");
            remap.put("{http://www.lorvemex.com/mfc}transactionType", "{http://www.lorvemex.com/retail}transactionType");
            remap.put("{http://www.lorvemex.com/mfc}transactionTypeKey", "{http://www.lorvemex.com/retail}transactionTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}transactionVoidItem", "{http://www.lorvemex.com/retail}transactionVoidItem");
            remap.put("{http://www.lorvemex.com/mfc}transactionVoidReason", "{http://www.lorvemex.com/retail}transactionVoidReason");
            remap.put("{http://www.lorvemex.com/mfc}unitOfMeasure", "{http://www.lorvemex.com/retail}unitOfMeasure");
            remap.put("{http://www.lorvemex.com/mfc}unknownItem", "{http://www.lorvemex.com/retail}unknownItem");
            remap.put("{http://www.lorvemex.com/mfc}unknownReturnItem", "{http://www.lorvemex.com/retail}unknownReturnItem");
            remap.put("{http://www.lorvemex.com/mfc}upcAFieldValidator", "{http://www.lorvemex.com/retail}upcAFieldValidator");
            // User, status and card names go to retail. getRemapSourceName on userKey in retail
            // returns the mfc name, since no other row targets it.
            remap.put("{http://www.lorvemex.com/mfc}user", "{http://www.lorvemex.com/retail}user");
            remap.put("{http://www.lorvemex.com/mfc}userCard", "{http://www.lorvemex.com/retail}userCard");
            remap.put("{http://www.lorvemex.com/mfc}userChangedEvent", "{http://www.lorvemex.com/retail}userChangedEvent");
            remap.put("{http://www.lorvemex.com/mfc}userGroup", "{http://www.lorvemex.com/retail}userGroup");
            remap.put("{http://www.lorvemex.com/mfc}userKey", "{http://www.lorvemex.com/retail}userKey");
            remap.put("{http://www.lorvemex.com/mfc}userStatus", "{http://www.lorvemex.com/retail}userStatus");
            remap.put("{http://www.lorvemex.com/mfc}userStatusKey", "{http://www.lorvemex.com/retail}userStatusKey");
            remap.put("{http://www.lorvemex.com/mfc}valueModifier", "{http://www.lorvemex.com/retail}valueModifier");
            remap.put("{http://www.lorvemex.com/mfc}vatRate", "{http://www.lorvemex.com/retail}vatRate");
            remap.put("{http://www.lorvemex.com/mfc}voidItem", "{http://www.lorvemex.com/retail}voidItem");
            remap.put("{http://www.lorvemex.com/mfc}voidModifier", "{http://www.lorvemex.com/retail}voidModifier");
            remap.put("{http://www.lorvemex.com/mfc}voidableItem", "{http://www.lorvemex.com/retail}voidableItem");
            remap.put("{http://www.lorvemex.com/mfc}voucherDetails", "{http://www.lorvemex.com/retail}voucherDetails");
            remap.put("{http://www.lorvemex.com/mfc}voucherProduct", "{http://www.lorvemex.com/retail}voucherProduct");
            remap.put("{http://www.lorvemex.com/mfc}voucherProductTemplate", "{http://www.lorvemex.com/retail}voucherProductTemplate");
            remap.put("{http://www.lorvemex.com/mfc}voucherPromotionItem", "{http://www.lorvemex.com/retail}voucherPromotionItem");
            remap.put("{http://www.lorvemex.com/mfc}voucherRedemptionItem", "{http://www.lorvemex.com/retail}voucherRedemptionItem");
            remap.put("{http://www.lorvemex.com/mfc}voucherRedemptionModifier", "{http://www.lorvemex.com/retail}voucherRedemptionModifier");
            remap.put("{http://www.lorvemex.com/mfc}voucherReturnItem", "{http://www.lorvemex.com/retail}voucherReturnItem");
            remap.put("{http://www.lorvemex.com/mfc}voucherSaleItem", "{http://www.lorvemex.com/retail}voucherSaleItem");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumber", "{http://www.lorvemex.com/retail}voucherSerialNumber");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumberEnquiryOutput", "{http://www.lorvemex.com/retail}voucherSerialNumberEnquiryOutput");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumberEnquiryRequest", "{http://www.lorvemex.com/retail}voucherSerialNumberEnquiryRequest");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumberEnquiryResponse", "{http://www.lorvemex.com/retail}voucherSerialNumberEnquiryResponse");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumberKey", "{http://www.lorvemex.com/retail}voucherSerialNumberKey");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumberMatchingEnquiryRequest", "{http://www.lorvemex.com/retail}voucherSerialNumberMatchingEnquiryRequest");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumberUpdate", "{http://www.lorvemex.com/retail}voucherSerialNumberUpdate");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumberUpdateOutput", "{http://www.lorvemex.com/retail}voucherSerialNumberUpdateOutput");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumberUpdateRequest", "{http://www.lorvemex.com/retail}voucherSerialNumberUpdateRequest");
            remap.put("{http://www.lorvemex.com/mfc}voucherSerialNumberUpdateResponse", "{http://www.lorvemex.com/retail}voucherSerialNumberUpdateResponse");
            remap.put("{http://www.lorvemex.com/mfc}voucherTender", "{http://www.lorvemex.com/retail}voucherTender");
            remap.put("{http://www.lorvemex.com/mfc}voucherTenderItem", "{http://www.lorvemex.com/retail}voucherTenderItem");
            remap.put("{http://www.lorvemex.com/mfc}voucherTrigger", "{http://www.lorvemex.com/retail}voucherTrigger");
            remap.put("{http://www.lorvemex.com/mfc}voucherType", "{http://www.lorvemex.com/retail}voucherType");
            remap.put("{http://www.lorvemex.com/mfc}voucherTypeKey", "{http://www.lorvemex.com/retail}voucherTypeKey");
            remap.put("{http://www.lorvemex.com/mfc}warehouse", "{http://www.lorvemex.com/retail}warehouse");
            remap.put("{http://www.lorvemex.com/mfc}warehouseTemplate", "{http://www.lorvemex.com/retail}warehouseTemplate");
            remap.put("{http://www.lorvemex.com/mfc}warrantyDetails", "{http://www.lorvemex.com/retail}warrantyDetails");

            // These task namespaces start with the mfc namespace text but are separate strings, so
            // the namespace table's mfc entry does not cover them and getRemappedServerName leaves
            // their names unchanged. Only these four rows, through getRemappedName, move them to
            // retail. Their generic local parts, such as approve and inform, become names directly
            // in retail.
            remap.put("{http://www.lorvemex.com/mfc/trackedReturn/task/trackedReturnApproval}approve", "{http://www.lorvemex.com/retail}approve");
            remap.put("{http://www.lorvemex.com/mfc/trackedReturn/task/trackedReturnApproval}approveResponse", "{http://www.lorvemex.com/retail}approveResponse");
            remap.put("{http://www.lorvemex.com/mfc/trackedReturn/task/trackedReturnInformCustomer}inform", "{http://www.lorvemex.com/retail}inform");
            remap.put("{http://www.lorvemex.com/mfc/trackedReturn/task/trackedReturnInformCustomer}informResponse", "{http://www.lorvemex.com/retail}informResponse");

            // pos names go to retail, including formatAlphaEncodedAmount, while similar format
            // names from coreui go to core. The target depends on the source namespace, not on the
            // local part.
            remap.put("{http://www.lorvemex.com/pos}cardAuthOnlineServiceStatus", "{http://www.lorvemex.com/retail}cardAuthOnlineServiceStatus");
            remap.put("{http://www.lorvemex.com/pos}formatAlphaEncodedAmount", "{http://www.lorvemex.com/retail}formatAlphaEncodedAmount");
            remap.put("{http://www.lorvemex.com/pos}onlineServiceStatus", "{http://www.lorvemex.com/retail}onlineServiceStatus");
            remap.put("{http://www.lorvemex.com/pos}posPromptPage", "{http://www.lorvemex.com/retail}posPromptPage");
            remap.put("{http://www.lorvemex.com/pos}recentTransaction", "{http://www.lorvemex.com/retail}recentTransaction");
            remap.put("{http://www.lorvemex.com/pos}transactionStatusEvent", "{http://www.lorvemex.com/retail}transactionStatusEvent");
            remap.put("{http://www.lorvemex.com/pos}newTransactionData", "{http://www.lorvemex.com/retail}newTransactionData");

            // Reporting totals, sales summaries and exception records move to retail, each with a
            // Key row.
            remap.put("{http://www.lorvemex.com/retailProcessing}cashManagementTender", "{http://www.lorvemex.com/retail}cashManagementTender");
            remap.put("{http://www.lorvemex.com/retailProcessing}cashManagementTenderKey", "{http://www.lorvemex.com/retail}cashManagementTenderKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}departmentSale", "{http://www.lorvemex.com/retail}departmentSale");
            remap.put("{http://www.lorvemex.com/retailProcessing}departmentSaleKey", "{http://www.lorvemex.com/retail}departmentSaleKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}hourlySale", "{http://www.lorvemex.com/retail}hourlySale");
            remap.put("{http://www.lorvemex.com/retailProcessing}hourlySaleKey", "{http://www.lorvemex.com/retail}hourlySaleKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}merchandiseTransaction", "{http://www.lorvemex.com/retail}merchandiseTransaction");
            remap.put("{http://www.lorvemex.com/retailProcessing}merchandiseTransactionKey", "{http://www.lorvemex.com/retail}merchandiseTransactionKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}nonMerchandiseTransaction", "{http://www.lorvemex.com/retail}nonMerchandiseTransaction");
            remap.put("{http://www.lorvemex.com/retailProcessing}nonMerchandiseTransactionKey", "{http://www.lorvemex.com/retail}nonMerchandiseTransactionKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}productDiscount", "{http://www.lorvemex.com/retail}productDiscount");
            remap.put("{http://www.lorvemex.com/retailProcessing}productDiscountKey", "{http://www.lorvemex.com/retail}productDiscountKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}productSale", "{http://www.lorvemex.com/retail}productSale");
            remap.put("{http://www.lorvemex.com/retailProcessing}productSaleKey", "{http://www.lorvemex.com/retail}productSaleKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}promotionTrigger", "{http://www.lorvemex.com/retail}promotionTrigger");
            remap.put("{http://www.lorvemex.com/retailProcessing}promotionTriggerKey", "{http://www.lorvemex.com/retail}promotionTriggerKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}reportDetail", "{http://www.lorvemex.com/retail}reportDetail");
            remap.put("{http://www.lorvemex.com/retailProcessing}retailTransactionId", "{http://www.lorvemex.com/retail}retailTransactionId");
            remap.put("{http://www.lorvemex.com/retailProcessing}retailTransactionIdKey", "{http://www.lorvemex.com/retail}retailTransactionIdKey");
            // Same target as the cashManagement tenderTotal row above. In the reverse table these
            // two source names compete for one key, and only one of them survives.
            remap.put("{http://www.lorvemex.com/retailProcessing}tenderTotal", "{http://www.lorvemex.com/retail}tenderTotal");
            remap.put("{http://www.lorvemex.com/retailProcessing}tenderTotalKey", "{http://www.lorvemex.com/retail}tenderTotalKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}tenderTransaction", "{http://www.lorvemex.com/retail}tenderTransaction");
            remap.put("{http://www.lorvemex.com/retailProcessing}tenderTransactionKey", "{http://www.lorvemex.com/retail}tenderTransactionKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}terminalException", "{http://www.lorvemex.com/retail}terminalException");
            remap.put("{http://www.lorvemex.com/retailProcessing}terminalExceptionKey", "{http://www.lorvemex.com/retail}terminalExceptionKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}tradingException", "{http://www.lorvemex.com/retail}tradingException");
            remap.put("{http://www.lorvemex.com/retailProcessing}tradingExceptionKey", "{http://www.lorvemex.com/retail}tradingExceptionKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}tradingSummary", "{http://www.lorvemex.com/retail}tradingSummary");
            remap.put("{http://www.lorvemex.com/retailProcessing}tradingSummaryKey", "{http://www.lorvemex.com/retail}tradingSummaryKey");
            remap.put("{http://www.lorvemex.com/retailProcessing}userSale", "{http://www.lorvemex.com/retail}userSale");
            remap.put("{http://www.lorvemex.com/retailProcessing}userSaleKey", "{http://www.lorvemex.com/retail}userSaleKey");

            // Task names go to core. Trace with a prefix: a QName with namespace task, local part
            // taskInstance and prefix t gives toString text without the prefix, finds this group's
            // taskInstance row, and comes back as taskInstance in core with an empty prefix.
            remap.put("{http://www.lorvemex.com/task}activationTime", "{http://www.lorvemex.com/core}activationTime");
            remap.put("{http://www.lorvemex.com/task}customTaskData", "{http://www.lorvemex.com/core}customTaskData");
            remap.put("{http://www.lorvemex.com/task}getMyTaskAbstractsInput", "{http://www.lorvemex.com/core}getMyTaskAbstractsInput");
            remap.put("{http://www.lorvemex.com/task}notificationRecipientLog", "{http://www.lorvemex.com/core}notificationRecipientLog");
            remap.put("{http://www.lorvemex.com/task}notificationRecipientLogKey", "{http://www.lorvemex.com/core}notificationRecipientLogKey");
            remap.put("{http://www.lorvemex.com/task}notificationStatus", "{http://www.lorvemex.com/core}notificationStatus");
            remap.put("{http://www.lorvemex.com/task}notificationStatusKey", "{http://www.lorvemex.com/core}notificationStatusKey");
            remap.put("{http://www.lorvemex.com/task}peopleGroupEvaluatorConfig", "{http://www.lorvemex.com/core}peopleGroupEvaluatorConfig");
            remap.put("{http://www.lorvemex.com/task}peopleGroupEvaluatorConfigKey", "{http://www.lorvemex.com/core}peopleGroupEvaluatorConfigKey");
            remap.put("{http://www.lorvemex.com/task}taskDeadline", "{http://www.lorvemex.com/core}taskDeadline");
            remap.put("{http://www.lorvemex.com/task}taskDeadlineKey", "{http://www.lorvemex.com/core}taskDeadlineKey");
            remap.put("{http://www.lorvemex.com/task}taskEscalationHandler", "{http://www.lorvemex.com/core}taskEscalationHandler");
            remap.put("{http://www.lorvemex.com/task}taskException", "{http://www.lorvemex.com/core}taskException");
            remap.put("{http://www.lorvemex.com/task}taskInitiationException", "{http://www.lorvemex.com/core}taskInitiationException");
            remap.put("{http://www.lorvemex.com/task}taskInstance", "{http://www.lorvemex.com/core}taskInstance");
            remap.put("{http://www.lorvemex.com/task}taskInstanceAttachment", "{http://www.lorvemex.com/core}taskInstanceAttachment");
            remap.put("{http://www.lorvemex.com/task}taskInstanceAttachmentKey", "{http://www.lorvemex.com/core}taskInstanceAttachmentKey");
            remap.put("{http://www.lorvemex.com/task}taskInstanceComment", "{http://www.lorvemex.com/core}taskInstanceComment");
            remap.put("{http://www.lorvemex.com/task}taskInstanceCommentKey", "{http://www.lorvemex.com/core}taskInstanceCommentKey");
            remap.put("{http://www.lorvemex.com/task}taskInstanceData", "{http://www.lorvemex.com/core}taskInstanceData");
            remap.put("{http://www.lorvemex.com/task}taskInstanceDataKey", "{http://www.lorvemex.com/core}taskInstanceDataKey");
            remap.put("{http://www.lorvemex.com/task}taskInstanceKey", "{http://www.lorvemex.com/core}taskInstanceKey");
            remap.put("{http://www.lorvemex.com/task}taskInstanceOrgEntity", "{http://www.lorvemex.com/core}taskInstanceOrgEntity");
            remap.put("{http://www.lorvemex.com/task}taskInstanceOrgEntityKey", "{http://www.lorvemex.com/core}taskInstanceOrgEntityKey");
            remap.put("{http://www.lorvemex.com/task}taskSummary", "{http://www.lorvemex.com/core}taskSummary");
            remap.put("{http://www.lorvemex.com/task}taskType", "{http://www.lorvemex.com/core}taskType");
            remap.put("{http://www.lorvemex.com/task}unknownTaskException", "{http://www.lorvemex.com/core}unknownTaskException");

            // notes is the only row for the core/bpel namespace. Other names in that namespace are
            // moved only by getRemappedServerName.
            remap.put("{http://www.lorvemex.com/core/bpel}notes", "{http://www.lorvemex.com/core}notes");

            // The forward table is stored unwrapped, so the map this method returns is the live
            // shared HashMap. A caller that puts or removes entries changes remapping for every
            // instance, and changes made after this point never reach the reverse table.
            entityNameMap = remap;

            // Reverse lookup: current name back to legacy name
            entityNameReverseMap = new HashMap<String, String>();
            // Swaps each pair, so every target name becomes a key that points to its source. put
            // overwrites when two sources share a target, and the one kept depends on HashMap
            // iteration order; for example, only one of the two tenderTotal sources remains.
            for (String name : entityNameMap.keySet()) {
                entityNameReverseMap.put(entityNameMap.get(name), name);
            }
        }
        // Later calls skip the build because the field is no longer null, and they return this
        // same map instance.
        return entityNameMap;
    }

    /**
     * Passes the prefix straight to the shared wrapper, so the result depends on whatever prefixes
     * the wrapper's map holds when called. getQNameFromShortName uses this lookup for the
     * namespace part of each QName it builds.
     */
    public String getNamespaceURI(String name) {
        return getAsNamespaceContext().getNamespaceURI(name);
    }
}
