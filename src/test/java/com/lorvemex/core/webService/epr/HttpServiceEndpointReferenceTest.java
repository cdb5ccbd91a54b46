package com.lorvemex.core.webService.epr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lorvemex.core.signOn.UserPrincipal;

import org.junit.jupiter.api.Test;

/**
 * Resolving an endpoint gives a copy that keeps its credentials and leaves the source's headers
 * as configured.
 */
public class HttpServiceEndpointReferenceTest
{
	@Test
	public void resolvedCopyKeepsPrincipalAndOwnHeaders()
	{
		HttpServiceEndpointReference source = new HttpServiceEndpointReference();
		source.setUrl("http://127.0.0.1/x");
		UserPrincipal principal = new UserPrincipal("user");
		source.setAuthenticationPrincipal(principal);

		// Only the copy's headers are changed. The source must still hold none afterwards.
		HttpServiceEndpointReference copy = (HttpServiceEndpointReference) source.resolve(null);
		copy.getHeaders().put("h", "v");

		// The copy holds the very same principal instance.
		assertSame(principal, copy.getAuthenticationPrincipal());
		assertEquals(0, source.getHeaders().size());
	}
}
