/*
 * Authenticates JAX-RS requests bound with the AuthenticateSiteIdentity annotation, running at
 * authentication priority, by reusing the inherited identity filtering while supplying the site
 * subject header name through getSubjectHeader.
 */
package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.core.web.authentication.annotations.AuthenticateSiteIdentity;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.Produces;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

/**
 * Identity authentication filter for requests bound with {@link AuthenticateSiteIdentity},
 * reading the subject from the site subject header.
 */
@Provider
@AuthenticateSiteIdentity
@Produces({"application/typed+json", "application/entity+json", "application/class+json",
		MediaType.APPLICATION_JSON})
@Priority(Priorities.AUTHENTICATION)
public class SiteIdentityAuthenticationFilter
		extends IdentityAuthenticationFilter
		implements ContainerRequestFilter {

	public static final String SITE_JSON_WEB_TOKEN_HEADER_NAME = "site_id_token";

	public static final String SITE_SUBJECT_HEADER = "site_subject";

	// Overrides the subject header name given to the superclass, so this filter answers with the
	// site_subject header.
	@Override
	protected String getSubjectHeader() {
		return SITE_SUBJECT_HEADER;
	}

	// Adds no logic of its own and hands the whole request context to the superclass filter.
	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException {
		super.filter(requestContext);
	}
}
