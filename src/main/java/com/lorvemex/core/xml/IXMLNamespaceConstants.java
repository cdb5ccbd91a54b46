/*
 * Pairs XML namespace URIs with the prefixes written for them, first for standard XML Schema,
 * SOAP, BPEL, human-task, WS-Security, addressing, i18n, service reference and WSDL namespaces,
 * then for the application's own modules. Most NSURI_ constants sit beside a PREFIX_ constant with
 * the same suffix, and IXMLNamespaces extends this interface so its implementers inherit every
 * constant.
 */
package com.lorvemex.core.xml;

/**
 * XML namespace URIs and prefixes.
 */
public interface IXMLNamespaceConstants {

    /**
     * Attribute name that introduces a namespace declaration, as in xmlns:prefix, rather than a
     * namespace URI.
     */
    public static final String XMLNS = "xmlns";

    public static final String NSURI_XSD_SCHEMA_1999 = "http://www.w3.org/1999/XMLSchema";

    public static final String NSURI_XSD_SCHEMA_2000 = "http://www.w3.org/2000/10/XMLSchema";

    public static final String NSURI_XSD_SCHEMA_2001 = "http://www.w3.org/2001/XMLSchema";

    /**
     * This one prefix serves all three XML Schema URIs above, so only the URI tells those schema
     * versions apart.
     */
    public static final String PREFIX_XSD = "xsd";

    /**
     * XML Schema instance namespace, which holds attributes such as xsi:type and xsi:nil.
     */
    public static final String NSURI_XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String PREFIX_XSI = "xsi";

    /**
     * The two SOAP envelope URIs get separate prefixes, soap11 and soap12, so both can be declared
     * in one document.
     */
    public static final String NSURI_SOAP_11_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public static final String PREFIX_SOAP_11_ENV = "soap11";

    public static final String NSURI_SOAP_12_ENV = "http://www.w3.org/2003/05/soap-envelope";

    public static final String PREFIX_SOAP_12_ENV = "soap12";

    /**
     * The two BPEL process URIs are likewise kept apart by the prefixes bpel11 and bpel20.
     */
    public static final String NSURI_BPEL_1_1 = "http://schemas.xmlsoap.org/ws/2003/03/business-process/";

    public static final String PREFIX_BPEL_1_1 = "bpel11";

    public static final String NSURI_BPEL_2_0 = "http://docs.oasis-open.org/wsbpel/2.0/process/executable";

    public static final String PREFIX_BPEL_2_0 = "bpel20";

    public static final String NSURI_B4P = "http://docs.oasis-open.org/ns/bpel4people/bpel4people/200803";

    public static final String PREFIX_B4P = "b4p";

    /**
     * Human-task definitions, types and API each have their own URI with a distinct prefix: htd,
     * htt and hta.
     */
    public static final String NSURI_WS_HT = "http://docs.oasis-open.org/ns/bpel4people/ws-humantask/200803";

    public static final String PREFIX_WS_HT = "htd";

    public static final String NSURI_WS_HT_TYPE = "http://docs.oasis-open.org/ns/bpel4people/ws-humantask/types/200803";

    public static final String PREFIX_WS_HT_TYPE = "htt";

    public static final String NSURI_WS_HT_API = "http://docs.oasis-open.org/ns/bpel4people/ws-humantask/api/200803";

    public static final String PREFIX_WS_HT_API = "hta";

    public static final String NSURI_WS_SECURITY = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    public static final String PREFIX_WS_SECURITY = "wsse";

    public static final String NSURI_WS_ADDRESSING = "http://www.w3.org/2005/08/addressing";

    public static final String PREFIX_WS_ADDRESSING = "wsa";

    /**
     * The username token profile has a URI and prefix separate from the WS-Security extension
     * namespace above.
     */
    public static final String NSURI_WS_SEC_USERNAME_TOKEN_PROFILE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0";

    public static final String PREFIX_WS_SEC_USERNAME_TOKEN_PROFILE = "wssutp";

    public static final String NSURI_WS_I18N = "http://www.w3.org/2005/09/ws-i18n";

    public static final String PREFIX_WS_I18N = "i18n";

    public static final String NSURI_SERVICE_REF = "http://docs.oasis-open.org/wsbpel/2.0/serviceref";

    public static final String PREFIX_SERVICE_REF = "sref";

    /**
     * The two XPath namespaces pair with the prefixes declared after them by matching suffix, 1_1
     * and 2_0.
     */
    public static final String NSURI_MJ_XPATH_BPEL_1_1 = "http://www.lorvemex.com/xpath/bpel/1_1";

    public static final String NSURI_MJ_XPATH_BPEL_2_0 = "http://www.lorvemex.com/xpath/bpel/2_0";

    public static final String PREFIX_MJ_XPATH_BPEL_1_1 = "mjxpbp11";

    public static final String PREFIX_MJ_XPATH_BPEL_2_0 = "mjxpbp20";

    public static final String NSURI_WSDL = "http://schemas.xmlsoap.org/wsdl/";

    public static final String PREFIX_WSDL = "wsdl";

    /** Generic constants **/
    public static final String NSURI_CORE = "http://www.lorvemex.com/core";

    /**
     * This core URI and prefix recur unchanged under several later module names, including the
     * BPEL, UI, diary and task constants.
     */
    public static final String PREFIX_CORE = "core";

    /**
     * The retail URI and prefix likewise back the administration, maintenance, MFC, merchandising,
     * POS, CRM and order-handling constants, so those names are aliases of one namespace.
     */
    public static final String NSURI_RETAIL = "http://www.lorvemex.com/retail";

    public static final String PREFIX_RETAIL = "retail";

    /** Namespaces - BPEL **/
    public static final String NSURI_CORE_BPEL = "http://www.lorvemex.com/core";

    /**
     * Because such aliases share one URI and one prefix, a map keyed by either value and built
     * from all of these constants keeps a single entry per namespace.
     */
    public static final String PREFIX_CORE_BPEL = "core";

    public static final String NSURI_MJ_BPEL = "http://www.lorvemex.com/core";

    public static final String PREFIX_MJ_BPEL = "core";

    /** Namespaces - Core **/
    public static final String NSURI_ADMINISTRATION = "http://www.lorvemex.com/retail";

    public static final String PREFIX_ADMINISTRATION = "retail";

    public static final String NSURI_CORE_UI = "http://www.lorvemex.com/core";

    public static final String PREFIX_CORE_UI = "core";

    public static final String NSURI_COMMON_UI = "http://www.lorvemex.com/core";

    public static final String PREFIX_COMMON_UI = "core";

    public static final String NSURI_DIARY = "http://www.lorvemex.com/core";

    public static final String PREFIX_DIARY = "core";

    /** Namespaces - Lorvemex **/
    public static final String NSURI_MAINTENANCE = "http://www.lorvemex.com/retail";

    public static final String PREFIX_MAINTENANCE = "retail";

    public static final String NSURI_MFC = "http://www.lorvemex.com/retail";

    public static final String PREFIX_MFC = "retail";

    public static final String NSURI_MERCHANDISING = "http://www.lorvemex.com/retail";

    public static final String PREFIX_MERCHANDISING = "retail";

    public static final String NSURI_POS = "http://www.lorvemex.com/retail";

    public static final String PREFIX_POS = "retail";

    public static final String NSURI_TASK = "http://www.lorvemex.com/core";

    public static final String PREFIX_TASK = "core";

    /**
     * Tools and customer orders are the only module constants with URIs and prefixes of their own.
     */
    public static final String NSURI_TOOLS = "http://www.lorvemex.com/tools";

    public static final String PREFIX_TOOLS = "tools";

    public static final String NSURI_CRM = "http://www.lorvemex.com/retail";

    public static final String PREFIX_CRM = "retail";

    public static final String NSURI_CUSTOMER_ORDERS = "http://www.lorvemex.com/orders";

    public static final String PREFIX_CUSTOMER_ORDERS = "orders";

    public static final String NSURI_ORDER_HANDLING = "http://www.lorvemex.com/retail";

    public static final String PREFIX_ORDER_HANDLING = "retail";

}
