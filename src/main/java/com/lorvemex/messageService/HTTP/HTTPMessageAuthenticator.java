package com.lorvemex.messageService.HTTP;

import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.SignOnManager;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.core.signOn.SignOnResponse;
import com.lorvemex.core.utilities.Logger;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * Authenticates HTTP requests that carry HTTP Basic credentials, signing the user on with the
 * configured sign on manager.
 */
public class HTTPMessageAuthenticator
{
	private static final Logger logger = Logger.getLogger(HTTPMessageAuthenticator.class.getName());

	private static final String BASIC_PREFIX = "Basic ";

	/**
	 * @return true when the request's Basic credentials sign on; false when it has none, they are
	 *         malformed or they are refused
	 */
	public boolean authenticate(HttpServletRequest request)
	{
		String header = request.getHeader("Authorization");
		// The scheme name is matched without regard to case, so "basic " and "BASIC " are accepted
		// too.
		if (header == null || !header.regionMatches(true, 0, BASIC_PREFIX, 0, BASIC_PREFIX.length()))
		{
			return false;
		}
		String credentials;
		try
		{
			// Whitespace around the encoded part is trimmed before decoding, and the decoded bytes
			// are read as UTF-8.
			credentials = new String(Base64.getDecoder().decode(header.substring(BASIC_PREFIX.length()).trim()), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			// Text that is not valid Base64 is treated like a missing header.
			return false;
		}
		// a header without a colon carries only the user id
		int colon = credentials.indexOf(':');
		String userId = colon < 0 ? credentials : credentials.substring(0, colon);
		// Only the first colon splits, so a password may itself contain colons.
		String password = colon < 0 ? "" : credentials.substring(colon + 1);

		ISignOnManager manager = SignOnManager.createSignOnManager();
		if (manager == null)
		{
			logger.log(Logger.LOG_ERROR, "No sign on manager available to authenticate " + userId);
			return false;
		}
		try
		{
			SignOnResponse response = manager.attemptSignOn(userId, password, false, false);
			// A null response counts as refused, as does every result other than SUCCESS.
			return response != null && response.getResult() == SignOnResponse.Result.SUCCESS;
		}
		catch (SignOnManagerException e)
		{
			logger.log(Logger.LOG_ERROR, "Unable to authenticate " + userId, e);
			return false;
		}
	}
}
