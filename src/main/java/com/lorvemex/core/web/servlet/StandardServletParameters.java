package com.lorvemex.core.web.servlet;

public interface StandardServletParameters {
	// viewId parameter name needs to be consistent across client and js
	static final String VIEW_ID_REQUEST_PARAM = "viewId";
	
	// process id parameter name needs to be consistent across servlet, client and js
	String PROCESS_ID_REQUEST_PARAM = "processId";
	
	// process state ID parameter name needs to be consistent across client and js
	String STATE_ID_REQUEST_PARAM = "stateId";
	
	// originalProcessId parameter name needs to be consistent across client and js
	String ORIGINAL_PROCESS_ID_REQUEST_PARAM = "_processId";
	
	// originalStateId parameter name needs to be consistent across client and js
	String ORIGINAL_STATE_ID_REQUEST_PARAM = "_stateId";
	
	// promptInstId parameter name needs to be consistent across client and js
	String PROMPT_INST_REQUEST_PARAM = "ref";	
	
	// windowId parameter name needs to be consistent across servlet, client and js
	String WINDOW_ID_REQUEST_PARAM = "windowId";

	// responseType parameter name needs to be consistent across servlet, client and js
	String RESPONSE_TYPE_REQUEST_PARAM = "responseType";

	// view resetView used in client to force view to be rebuild from prompt
	String RESET_VIEW_REQUEST_PARAM = "resetView";

	// request attribute holding the url to redirect to
	String REDIRECT_URL_ATTR = "lorvemex.servlet.RedirectUrl";

	/**
	 * Request attribute holding a PartitionedParameters instance, set when existing prompt
	 * validation forwards and read back by new prompt validation.
	 */
	String PARTITIONED_PARAMS_ATTR = "lorvemex.servlet.PartitionedParameters";
	
	// request attributes used to store values that are determined from a single informed analysis of URL Mappings
	String URL_MAPPING_ATTR = "lorvemex.servlet.UrlMapping";
	String URL_PREFIX_ATTR = "lorvemex.servlet.UrlPrefix";
	
	// 'urlSuffix' parameter indicates the client template url suffix
	String URL_SUFFIX_PARAM = "urlSuffix";
	
	// if the 'urlSuffix' parameter is specified and resolved this value is set as a request attribute
	String URL_SUFFIX_ATTR = "lorvemex.servlet.UrlSuffix";
	
	/**
	 * Request attribute holding the rebuilt query string to use for a redirect or forward.
	 */
	String URL_QUERY_ATTR = "lorvemex.servlet.UrlQuery";
	
	// attribute holding the json node of a json UI prompt
	String JSON_NODE_ATTR = "lorvemex.json.JsonNode";
	
	// attribute to send forced form parameters to servlet
	String FORM_PARAMS_ATTR = "lorvemex.web.FormParams";
	
	// attribute holding the client url validator
	String CLIENT_URL_VALIDATOR_ATTR = "lorvemex.servlet.ClientUrlValidator";
	
	/**
	 * Parameter name holding the url suffix to use on the first request.
	 */
	String INITIAL_URL_SUFFIX_PARAM = "initialUrlSuffix";
	
	// header set by client on ajax requests
	String AJAX_REQUEST_HEADER = "lorvemex-ajax";
}
