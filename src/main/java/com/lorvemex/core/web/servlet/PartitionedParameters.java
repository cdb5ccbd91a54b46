package com.lorvemex.core.web.servlet;

import com.lorvemex.core.utilities.SetUtils;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;

import java.util.Enumeration;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Sorts each request parameter name into exactly one of four sets, with priority page > process >
 * standard > other, so a name is never held in two sets at once.
 */
class PartitionedParameters implements StandardServletParameters {
	private final Set<String> pageParameters;
	private final Set<String> processParameters;
	private final Set<String> standardParameters;
	private final Set<String> otherParameters;
	
	private PartitionedParameters() {
		pageParameters = SetUtils.newHashSet();
		processParameters = SetUtils.newHashSet();
		standardParameters = SetUtils.newHashSet();
		otherParameters = SetUtils.newHashSet();
	}
	
	/**
	 * Copies every set, so a built instance does not change when the builder is used again
	 * afterwards.
	 */
	private PartitionedParameters(PartitionedParameters partitionedParameters) {
		pageParameters = SetUtils.newHashSet(partitionedParameters.pageParameters);
		processParameters = SetUtils.newHashSet(partitionedParameters.processParameters);
		standardParameters = SetUtils.newHashSet(partitionedParameters.standardParameters);
		otherParameters = SetUtils.newHashSet(partitionedParameters.otherParameters);
	}
	
	public boolean hasPageParameters() {
		return !pageParameters.isEmpty();
	}
	
	public boolean hasProcessParameters() {
		return !processParameters.isEmpty();
	}
	
	public boolean hasStandardParameters() {
		return !standardParameters.isEmpty();
	}
	
	public boolean hasOtherParameters() {
		return !otherParameters.isEmpty();
	}
	
	public boolean isPageParameter(String parameter) {
		return pageParameters.contains(parameter);
	}
	
	public boolean isProcessParameter(String parameter) {
		return processParameters.contains(parameter);
	}
	
	public boolean isStandardParameter(String parameter) {
		return standardParameters.contains(parameter);
	}
	
	public boolean isOtherParameter(String parameter) {
		return otherParameters.contains(parameter);
	}
	
	/**
	 * Page parameters outrank all others, so the name is taken out of every lower set before it is
	 * added here.
	 */
	private boolean addPageParameter(String parameter) {
		// need to sort the parameter in the correct order
		// page parameters are the priority
		// to enable de-duplication of parameters
		removeProcessParameter(parameter);
		removeStandardParameter(parameter);
		removeOtherParameter(parameter);
		
		return pageParameters.add(parameter);
	}
	
	/**
	 * Refused when the name is already a page parameter; otherwise it displaces any standard or
	 * other entry.
	 */
	private boolean addProcessParameter(String parameter) {
		if (isPageParameter(parameter)) {
			return false;
		}
		
		// need to sort the parameter in the correct order
		// process parameters are a higher priority than standard parameters
		removeStandardParameter(parameter);
		removeOtherParameter(parameter);
		
		return processParameters.add(parameter);
	}
	
	/**
	 * Refused when the name is already a page or process parameter, which keeps the priority order
	 * whatever order the builder steps run in.
	 */
	private boolean addStandardParameter(String parameter) {
		if (isPageParameter(parameter) || isProcessParameter(parameter)) {
			return false;
		}
		
		// need to sort the parameter in the correct order
		// remove from other parameters, as standard parameters are higher priority
		removeOtherParameter(parameter);
		
		return standardParameters.add(parameter);		
	}
	
	/**
	 * Lowest priority, so it is added only when no other set holds the name.
	 */
	private boolean addOtherParameter(String parameter) {
		if (isPageParameter(parameter) || isProcessParameter(parameter) || isStandardParameter(parameter)) {
			return false;
		}		
		
		return otherParameters.add(parameter);
	}
	
	private boolean removePageParameter(String parameter) {
		return pageParameters.remove(parameter);
	}
	
	private boolean removeProcessParameter(String parameter) {
		return processParameters.remove(parameter);
	}
	
	private boolean removeStandardParameter(String parameter) {
		return standardParameters.remove(parameter);
	}
	
	private boolean removeOtherParameter(String parameter) {
		return otherParameters.remove(parameter);
	}
	
	/**
	 * Step order matters only for the boolean results; the add methods enforce priority, so
	 * calling withRequestParameters first and withDefaults later still moves a default name out of
	 * the other set.
	 */
	static class Builder {
		private PartitionedParameters partitionedParameters;
		
		public Builder() {
			partitionedParameters = new PartitionedParameters();
		}
		
		/**
		 * Returns a copy, so one builder can produce several independent instances.
		 */
		public PartitionedParameters build() {			
			return new PartitionedParameters(partitionedParameters);
		}
		
		/**
		 * Every request parameter name is offered as an other parameter; names already classified
		 * by an earlier step are left where they are.
		 */
		Builder withRequestParameters(final HttpServletRequest request) {
			final Enumeration<String> parameterNames = request.getParameterNames();
			
			while (parameterNames.hasMoreElements()) {
				final String parameter = parameterNames.nextElement();
				
				// any request parameter not already classified as a standard, process or page parameter is an other parameter
				partitionedParameters.addOtherParameter(parameter);
			}
			
			return this;
		}
		
		Builder withDefaults() {
			// add known standard parameters
			// these are standard in that they are consistent regardless of url template or url mapping
			partitionedParameters.addStandardParameter(WINDOW_ID_REQUEST_PARAM);
			partitionedParameters.addStandardParameter(PROCESS_ID_REQUEST_PARAM);
			partitionedParameters.addStandardParameter(PROMPT_INST_REQUEST_PARAM);
			partitionedParameters.addStandardParameter("clearCache");
			
			return this;
		}
		
		/**
		 * Only names present on the request and also keys of the mapping's url parameters become
		 * process parameters; mapping keys that are absent from the request are ignored.
		 */
		Builder withUrlProcessMapping(final HttpServletRequest request, final IUrlProcessMapping webUrlMapping) {
			// gather the set of valid url parameter names
			final Set<String> keySet = webUrlMapping.getUrlParameters().keySet();
			final Enumeration<String> parameterNames = request.getParameterNames();
			
			// iterate through the list of request parameter names
			// anything that is in the url mapping is a process parameter
			while (parameterNames.hasMoreElements()) {
				final String parameter = parameterNames.nextElement();
				
				if (keySet.contains(parameter)) {
					partitionedParameters.addProcessParameter(parameter);
				}
			}
			
			return this;
		}
		
		/**
		 * Only names present on the request and also keys of the template's url parameters become
		 * page parameters.
		 */
		Builder withClientUrlTemplate(final HttpServletRequest request, final IClientUrlTemplate clientUrlTemplate) {	
			// gather the set of valid url parameter names
			final Set<String> keySet = clientUrlTemplate.getUrlParameters().keySet();
			final Enumeration<String> parameterNames = request.getParameterNames();
			
			// iterate through the list of request parameter names
			// anything that is in the client url template is a page parameter
			while (parameterNames.hasMoreElements()) {
				final String parameter = parameterNames.nextElement();

				if (keySet.contains(parameter)) {
					partitionedParameters.addPageParameter(parameter);
				}
			}
			
			return this;
		}
	}
}
