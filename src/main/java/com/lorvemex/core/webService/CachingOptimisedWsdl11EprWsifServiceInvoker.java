package com.lorvemex.core.webService;

import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
import com.lorvemex.objectCache.CacheMode;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.axiom.om.OMElement;

/**
 * WebService invoker that delegates to the {@link OptimisedWsdl11EprWsifServiceInvoker} to actually invoke the web service but which adds caching. Non-null results are stored within the {@link #CACHE_ID} cache
 * with a timeout of {@link #CACHE_TIMEOUT} milliseconds. Any subsequent invocations for an identical operation, with identical parameters, will use the cached response. Any transform parameters also form part
 * of the entry's key and so invocations where the transform parameters are not identical will not be mistaken for exact matches.
 */
public class CachingOptimisedWsdl11EprWsifServiceInvoker extends OptimisedWsdl11EprWsifServiceInvoker
{
	private static final Logger	logger			= Logger.getLogger(CachingOptimisedWsdl11EprWsifServiceInvoker.class);

	private static final String	CACHE_ID		= "CachingOptimisedWsdl11EprWsifServiceInvoker";
	private static final int	CACHE_TIMEOUT	= 60000;				// 1 min

	private static final String	KEY_SEPARATOR	= "|";


	public CachingOptimisedWsdl11EprWsifServiceInvoker()
	{
		// Prepares a thread safe cache that keeps entries for 60000 ms (one minute), with 1000 as
		// its further size setting.
		CacheManager.prepareCache(CACHE_ID, CACHE_TIMEOUT, 1000, CacheMode.THREAD_SAFE);
	}

	
	@Override
	protected Object[] doInvoke(ISoapHttpEndpoint soapEpr, String operationName, List<OMElement> omArgs, List<OMElement> omHeaders, boolean wrapped, boolean usingAxiom, long timeoutMillis, String requestTransform,
		Map<String, String> requestParams, String responseTransform, Map<String, String> responseParams, String faultTransform, Map<String, String> faultParams) throws WebServiceInvocationException
	{
		try
		{
			// The key starts with the endpoint URL and operation name, so identical arguments sent
			// to another endpoint or operation never share an entry.
			StringBuilder cacheKey = new StringBuilder(soapEpr.getUrl() + KEY_SEPARATOR);
			cacheKey.append(operationName);

			// A transform and its parameters join the key only when the transform name is not
			// empty; parameters given without a transform are left out of the key.
			if (StringUtils.notEmpty(requestTransform))
			{
				cacheKey.append(KEY_SEPARATOR);
				cacheKey.append(requestTransform);
				if (requestParams != null)
				{
					// Parameters are appended in the map's iteration order, so two equal maps that
					// iterate differently give different keys and miss the cache.
					for (Map.Entry<String, String> entry : requestParams.entrySet())
					{
						cacheKey.append(KEY_SEPARATOR);
						cacheKey.append(entry.getKey());
						cacheKey.append(KEY_SEPARATOR);
						cacheKey.append(entry.getValue());
					}
				}
			}

			if (StringUtils.notEmpty(responseTransform))
			{
				cacheKey.append(KEY_SEPARATOR);
				cacheKey.append(responseTransform);
				if (responseParams != null)
				{
					for (Map.Entry<String, String> entry : responseParams.entrySet())
					{
						cacheKey.append(KEY_SEPARATOR);
						cacheKey.append(entry.getKey());
						cacheKey.append(KEY_SEPARATOR);
						cacheKey.append(entry.getValue());
					}
				}
			}

			if (StringUtils.notEmpty(faultTransform))
			{
				cacheKey.append(KEY_SEPARATOR);
				cacheKey.append(faultTransform);
				if (faultParams != null)
				{
					for (Map.Entry<String, String> entry : faultParams.entrySet())
					{
						cacheKey.append(KEY_SEPARATOR);
						cacheKey.append(entry.getKey());
						cacheKey.append(KEY_SEPARATOR);
						cacheKey.append(entry.getValue());
					}
				}
			}

			// Build up a hash based upon the input arguments and headers.
			StringWriter buffer = new StringWriter();
			// Each argument adds only the hash of its serialized XML, not the XML itself, which
			// keeps keys short; two different arguments with the same hash would share an entry.
			for (OMElement arg : omArgs)
			{
				cacheKey.append(KEY_SEPARATOR);
				arg.serialize(buffer);
				cacheKey.append(buffer.getBuffer().toString().hashCode());
				// The buffer is cleared after each element so the next hash covers only that
				// element.
				buffer.getBuffer().setLength(0);
			}

			for (OMElement header : omHeaders)
			{
				cacheKey.append(KEY_SEPARATOR);
				header.serialize(buffer);
				cacheKey.append(buffer.getBuffer().toString().hashCode());
				buffer.getBuffer().setLength(0);
			}

			// Check if in cache
			Object[] result = (Object[]) CacheManager.getCacheEntity(CACHE_ID, cacheKey.toString());
			if (result != null)
			{
				return result;
			}

			// Invoke and store result
			result = super.doInvoke(soapEpr, operationName, omArgs, omHeaders, wrapped, usingAxiom, timeoutMillis, requestTransform, requestParams, responseTransform, responseParams, faultTransform, faultParams);
			// A null result is never cached, so the next identical call goes to the service again.
			if (result != null)
			{
				CacheManager.putCacheEntity(CACHE_ID, cacheKey.toString(), result);
			}
			return result;
		}
		catch (WebServiceInvocationException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			logger.log(Logger.LOG_ERROR, "Failed to make use of cache due to exception", ex);
			return super.doInvoke(soapEpr, operationName, omArgs, omHeaders, wrapped, usingAxiom, timeoutMillis, requestTransform, requestParams, responseTransform, responseParams, faultTransform, faultParams);
		}
	}
}
