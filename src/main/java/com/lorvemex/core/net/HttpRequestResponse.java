/*
 * Sends HTTP and HTTPS requests and returns or streams the responses. It covers string bodies sent
 * as XML with optional bearer or basic credentials, raw byte POSTs, GET downloads with optional
 * checksum checking, and multipart file uploads through the Apache Commons HttpClient. The three
 * java.net paths each open a fresh connection from BaseNetworkUtils, apply this instance's connect
 * and read timeouts, and pass the connection through the instance's cookie store before sending
 * and after receiving, so cookies set by one response go out on later requests from the same
 * instance. The expected checksum and algorithm are instance state read by every later download
 * until they are changed.
 */
package com.lorvemex.core.net;

import com.lorvemex.core.signOn.HttpBasicAuthenticationHandler;
import com.lorvemex.core.signOn.IHttpAuthenticationHandler;
import com.lorvemex.core.signOn.IHttpBasicAuthenticationHandler;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.BaseNetworkUtils;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class HttpRequestResponse {
	
	/* Constants
     *************************************************************************/

    /**
     * The basic authentication scheme
     */	
	private static final String BASIC_AUTHENTICATION_SCHEME = "Basic";
	
    /**
     * The authorization header key
     */	
	private static final String AUTHORIZATION_HEADER_KEY = "Authorization";
	
    /**
     * The space separator
     */	
	private static final String SPACE_SEPARATOR = " ";
	
    /**
     * The colon separator
     */	
	private static final String COLON_SEPARATOR = ":";
	
    private static Logger logger = Logger.getLogger(HttpRequestResponse.class.getName());
    /**
     * Timeouts are in milliseconds: 10 seconds to connect and 30 seconds to read unless a
     * constructor or setter overrides them.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    public static final int DEFAULT_READ_TIMEOUT = 30000;
    /**
     * Delay in milliseconds placed in the 503 exception from doPost when the response has no
     * parsable retry-delay header.
     */
    private static final int DEFAULT_RETRY_DELAY = 10000;

    /**
     * The content MD5 header key
     */	
	public static final String CONTENT_MD5_HEADER = "Content-MD5";

    /**
     * Charset used to encode the request body and to decode the response in doRequestResponse.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /* Keys, trusting managers and such to allow SSL connections
     *************************************************************************/

    private static HostnameVerifier laxHostnameVerifier = new HostnameVerifier() {
        // Defers every decision to the platform's default hostname verifier, so a host name that
        // the default rejects is rejected here too.
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Stays null if the static block fails; doRequestResponse then keeps the connection's own
     * factory, and doPost and doDownload never install it.
     */
    private static SSLSocketFactory laxSocketFactory;

    private static class TrustingTM implements TrustManager, X509TrustManager {
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
        public X509Certificate[] getAcceptedIssuers() { return null; }
    }

    static {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            TrustManager tm = new TrustingTM();
            // Passing null key managers, trust managers and random source makes the context use
            // the platform defaults for each.
            context.init(null, null, null);
            laxSocketFactory = context.getSocketFactory();
        } catch (Throwable t) {
            // Setting null instead of rethrowing keeps class loading from failing; the failure is
            // only logged as a warning.
            laxSocketFactory = null;
            logger.log(Logger.LOG_WARNING, "Failed to create trusting socket factory ", t);
        }

    }

    /* Member data.
     *************************************************************************/
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout    = DEFAULT_READ_TIMEOUT;

    /**
     * Codes passed to HttpRequestResponseException: ERROR_GENERAL wraps unexpected throwables, and
     * BAD_CHECKSUM marks a digest mismatch in doDownload.
     */
    private static final int ERROR_GENERAL = 1;
    private static final int BAD_CHECKSUM = 2;
    /**
     * Compared as text with the hex string of the computed digest, so it must be written in the
     * same hex form that StringUtils produces; null means the Content-MD5 header is used, or no
     * check at all.
     */
    private String expectedChecksum = null;
    /**
     * Algorithm name given to MessageDigest.getInstance; null is treated as MD5.
     */
    private String expectedChecksumAlgorithm = null;

    /**
     * One cookie store per instance, shared by doRequestResponse, doPost and doDownload's callers
     * through getCookies.
     */
    private HttpCookies cookies = new HttpCookies();

	
	/**
	 * The HttpAuthenticationHandler used to Authorize access to Http resources
	 */	
	private IHttpAuthenticationHandler httpAuthenticationHandler;    

    /**
     * Creates an instance of HttpRequestResponse, using {@link #DEFAULT_READ_TIMEOUT} and {@link #DEFAULT_CONNECT_TIMEOUT}
     */
    public HttpRequestResponse() {
    }

    /**
     * 
     * Creates an instance of HttpRequestResponse, with specified read timeout
     * 
     * @param readTimeout the timeout
     */
    public HttpRequestResponse(int readTimeout) {
        // Only the read timeout changes; the connect timeout keeps its 10-second default.
        this.readTimeout = readTimeout;
    }

    /**
     * Creates an instance of HttpRequestResponse
     * 
     * @param readTimeout The read timeout
     * @param connectTimeout The connection timeout
     */
    public HttpRequestResponse(int readTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }
    
    /**
     * The JWT form always allows an empty response and sends no basic credentials.
     */
    public String doRequestResponse(String urlString, String xmlRequest, String jwt, boolean expectResponse) throws IOException, HttpRequestResponseException {
    	return doRequestResponse(urlString, xmlRequest, null, null, expectResponse, true, jwt);
    }
    
    /**
     * Without the flag, an expected but empty response is an error.
     */
    public String doRequestResponse(String urlString, String xmlRequest, boolean expectResponse) throws IOException, HttpRequestResponseException {
    	return doRequestResponse(urlString, xmlRequest, expectResponse, false);
    }
    
    public String doRequestResponse(String urlString, String xmlRequest, String userId, String password, boolean expectResponse) throws IOException, HttpRequestResponseException {
    	return doRequestResponse(urlString, xmlRequest, userId, password, expectResponse, false, null);
    }
    
    public String doRequestResponse(String urlString, String xmlRequest, boolean expectResponse, boolean allowEmptyResponse) throws IOException, HttpRequestResponseException {
    	return doRequestResponse(urlString, xmlRequest, null, null, expectResponse, allowEmptyResponse, null);    	
    }
    
    public String doRequestResponse(String urlString, String xmlRequest, String userId, String password, boolean expectResponse, boolean allowEmptyResponse) throws IOException, HttpRequestResponseException {
    	return doRequestResponse(urlString, xmlRequest, userId, password, expectResponse, allowEmptyResponse, null);
    }
    
    /**
     * Sends the XML string, if any, and returns the whole response decoded as UTF-8, or null when
     * expectResponse is false.
     */
    public String doRequestResponse(String urlString, String xmlRequest, String userId, String password, boolean expectResponse, boolean allowEmptyResponse, String jwt) throws IOException, HttpRequestResponseException {

		String xmlResponse = null;
		HttpURLConnection conn = null;		
		// An empty or null request turns output off and writes no body; with a body,
		// HttpURLConnection switches its default GET to POST when the output stream is opened.
		boolean hasOutputData = StringUtils.notEmpty(xmlRequest);
		try {
			// Non-HTTP connections, such as file URLs, fall through to the IOException below.
			URLConnection urlConn = BaseNetworkUtils.openConnection(urlString); 
			if (urlConn instanceof HttpsURLConnection) {
				// Only this method installs the TLS socket factory; all three java.net methods set
				// the hostname verifier.
				conn = (HttpsURLConnection)urlConn;
				((HttpsURLConnection)conn).setHostnameVerifier(laxHostnameVerifier);

				// Use the TLS socket factory on this connection
				if (laxSocketFactory != null) ((HttpsURLConnection)conn).setSSLSocketFactory(laxSocketFactory);
			}
			else if (urlConn instanceof HttpURLConnection) {
				conn = (HttpURLConnection)urlConn;
			}
			else {
				throw new IOException("Wrong connection type " + urlConn + " for url '" + urlString + "'");
			}
			
			conn.setDoOutput(hasOutputData);
			conn.setDoInput(true);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);

			// The XML content type is sent even when there is no body.
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			
			if (StringUtils.notEmpty(jwt)) {
			    //Authorization: Bearer <token>        
				// Add Json Web Token to http connection
				conn.setRequestProperty(AUTHORIZATION_HEADER_KEY, "Bearer " + jwt);	
			}
			
			// If both a JWT and a userId are given, this header replaces the bearer one, because
			// setRequestProperty overwrites an existing key.
			if (StringUtils.notEmpty(userId)) {				
				//Authorization: Basic base64credentials
				final String authenticationDetails = (StringUtils.notEmpty(password)) ? userId + COLON_SEPARATOR + password : userId;
				
			    // getBytes() here uses the platform default charset, unlike the body, which is
			    // written as UTF-8.
			    final String authorisationHeader = BASIC_AUTHENTICATION_SCHEME + SPACE_SEPARATOR + Base64.encodeBytes(authenticationDetails.getBytes());
			    conn.setRequestProperty(AUTHORIZATION_HEADER_KEY, authorisationHeader);				
			}

			// Stored cookies must be set before the body is written, because opening the output
			// stream sends the request headers.
			cookies.setCookies(conn);
			int bytesRead = -1;
						
			if (hasOutputData) {				
				OutputStream out = conn.getOutputStream();
				out.write(xmlRequest.getBytes(DEFAULT_ENCODING));
				out.close();
			}

			// Reads in 1 KB chunks until end of stream and decodes the whole buffer at once, so a
			// multi-byte UTF-8 character split across two chunks still decodes correctly.
			if (expectResponse) {
				InputStream in = conn.getInputStream();

		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        byte[] b = new byte[1024];
		        bytesRead = in.read(b);
		        while (bytesRead != -1) {
		            baos.write(b, 0, bytesRead);
		            bytesRead = in.read(b);
		        }
		        in.close();						
		        xmlResponse = new String(baos.toByteArray(), DEFAULT_ENCODING);
			}
			
			// Cookies from the response are stored even when no body was read.
			cookies.loadCookies(conn);
			
			// Applies only when a response was expected; a whitespace-free empty string and null
			// both count as empty, as judged by StringUtils.isEmpty.
			if (expectResponse && !allowEmptyResponse && StringUtils.isEmpty(xmlResponse)) {
				throw new IOException("No response data received");
			}

			
		}
		catch (IOException ioe) {
			// IOExceptions go out unchanged; any other throwable is wrapped with ERROR_GENERAL
			// below.
			throw ioe;
		}
		catch (Throwable t) {
			throw new HttpRequestResponseException(t, ERROR_GENERAL, "Unexpected error sending on url '" + urlString + "'");
		}
		
		return xmlResponse;		    			
    }
    
    public byte[] doPost(String urlString, byte[] requestBytes, boolean expectResponse) throws IOException, HttpRequestResponseException {

		HttpURLConnection conn = null;		
		// Only null means no body; an empty array still enables output and sends Content-Length 0.
		boolean hasOutputData = requestBytes != null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] result = null;
		OutputStream out = null;
		InputStream in = null;
		int bytesRead = -1;
		
		try {
			URLConnection urlConn = BaseNetworkUtils.openConnection(urlString);
			if (urlConn instanceof HttpsURLConnection) {
				conn = (HttpsURLConnection)urlConn;
				((HttpsURLConnection)conn).setHostnameVerifier(laxHostnameVerifier);
			}
			else if (urlConn instanceof HttpURLConnection) {
				conn = (HttpURLConnection)urlConn;
			}
			else {
				throw new IOException("Wrong connection type " + urlConn + " for url '" + urlString + "'");
			}
			
			conn.setDoOutput(hasOutputData);
			conn.setDoInput(true);			
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			if (hasOutputData) {
				conn.setRequestProperty("Content-Length", String.valueOf(requestBytes.length));
			}
			
			// The instanceof test is false for a null handler, and handlers of any other type are
			// not applied here.
			if (httpAuthenticationHandler instanceof HttpBasicAuthenticationHandler) {
			    IHttpBasicAuthenticationHandler basicAuthenticationHandler = (IHttpBasicAuthenticationHandler)httpAuthenticationHandler;
			    basicAuthenticationHandler.setHttpURLConnection(conn);
			    basicAuthenticationHandler.handleAuthentication();
			}
						
			cookies.setCookies(conn);			
			
			if (hasOutputData) {				
				out = conn.getOutputStream();
				out.write(requestBytes);		
				out.flush();
				out.close();
				out = null;
			}

			// Asking for the status sends the request if it has not been sent yet, and blocks
			// until the status line arrives.
			int code = conn.getResponseCode();
			
			switch (code) {
			
				// Only 200 is accepted; other success codes such as 201 or 204 reach the default
				// branch.
				case HttpURLConnection.HTTP_OK: {
					if (expectResponse) {
						in = conn.getInputStream();
						byte[] b = new byte[1024];
				        bytesRead = in.read(b);
				        
				        while (bytesRead != -1) {
				            baos.write(b, 0, bytesRead);
				            bytesRead = in.read(b);
				        }
				        in.close();	
				        in = null;
					}
					
					break;
				}
				
				case HttpURLConnection.HTTP_UNAVAILABLE:
					int delayInMilliseconds = DEFAULT_RETRY_DELAY;
					// The header value is read as milliseconds: "5000" gives 5000, while "5s"
					// fails to parse, keeps the 10000 default and is logged at debug level.
					String delayHeader = conn.getHeaderField("retry-delay");
					
					if (StringUtils.notEmpty(delayHeader)) {
						try {
							delayInMilliseconds = Integer.parseInt(delayHeader);
						}
						catch (NumberFormatException nfe) {
							logger.log(Logger.LOG_DEBUG, "Could not set delay " + delayInMilliseconds, nfe);
						}
					}

					throw new HttpRequestResponseException(code, "Service Unavailable.", delayInMilliseconds);

				default:
					throw new HttpRequestResponseException(code, "Service Unavailable.");			
			}			

			// On 200 without expectResponse this is an empty array, not null.
			result = baos.toByteArray();
			cookies.loadCookies(conn);
			
			if (expectResponse && result.length == 0) {
				throw new IOException("No response data received");
			}
		}
		catch (IOException ioe) {
			throw ioe;
		}
		catch (Throwable t) {
			throw new HttpRequestResponseException(t, ERROR_GENERAL, "Unexpected error posting to url '" + urlString + "'");
		}
		finally {
			// Streams are nulled after a normal close, so these closes only handle streams left
			// open by an exception.
			if (out != null) out.close();
			
			if (in != null) in.close();
		}
		
		return result;		    			
    }

    /**
     * Downloads from the specified url to the specified output stream
     * 
     * @param urlString the url from which to download
     * @param out the stream to which to download
     *
	 * @return  the number of bytes downloaded
     */
	public int doDownload(String urlString, OutputStream out) throws IOException, HttpRequestResponseException {

		// Counts every body byte read, including an error body that is diverted into the
		// exception.
		HttpURLConnection conn = null;
		int bytesDownloaded = 0;
		InputStream in = null;
		
		try {
			URLConnection urlConn = BaseNetworkUtils.openConnection(urlString); 
			if (urlConn instanceof HttpsURLConnection) {
				conn = (HttpsURLConnection)urlConn;
				((HttpsURLConnection)conn).setHostnameVerifier(laxHostnameVerifier);
			}
			else if (urlConn instanceof HttpURLConnection) {
				conn = (HttpURLConnection)urlConn;
			}
			else {
				throw new IOException("Wrong connection type " + urlConn + " for url '" + urlString + "'");
			}
			
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("GET");
			
			if (httpAuthenticationHandler != null && httpAuthenticationHandler instanceof HttpBasicAuthenticationHandler) {
                IHttpBasicAuthenticationHandler basicAuthenticationHandler = (IHttpBasicAuthenticationHandler)httpAuthenticationHandler;
                basicAuthenticationHandler.setHttpURLConnection(conn);
                basicAuthenticationHandler.handleAuthentication();
            }

			// The status and message are read before the body so that the branch below can choose
			// where the body goes.
			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();
						
			MessageDigest digest = null;
			String checksum = expectedChecksum;
			String checksumAlgorithm = expectedChecksumAlgorithm;

			if (null == checksumAlgorithm) {
				checksumAlgorithm = "MD5";
			}

			String wireMD5Checksum = conn.getHeaderField(CONTENT_MD5_HEADER);
			if (wireMD5Checksum != null) {
				// The header carries the digest in base64; it is held in hex, the form it is checked in
				wireMD5Checksum = StringUtils.byteArrayToHexString(Base64.decodeDontGunzip(wireMD5Checksum));
				// When both checksums exist and differ, only a warning is logged; the client value
				// wins, and the wire value is not compared at all unless the algorithm is MD5.
				if (checksum != null && checksumAlgorithm.equals("MD5") && !wireMD5Checksum.equals(checksum)) {
    				logger.log(Logger.LOG_WARNING, "Two different MD5 checksums have been found for download '" + urlString + "' - client-expected [" + checksum + "] and wire [" + wireMD5Checksum + "]. The client-expected checksum will be used for the integrity check.");
				}

				// With no client checksum, the wire value is used and the algorithm is forced to
				// MD5 even if another algorithm was configured.
				if (checksum == null) {
    				logger.log(Logger.LOG_TRACE, "- Using wire MD5 checksum [" + wireMD5Checksum + "] to verify response");
					checksum = wireMD5Checksum;
					checksumAlgorithm = "MD5";
				}
				else {
    				logger.log(Logger.LOG_TRACE, "- Using client-expected MD5 checksum [" + checksum + "] instead of wire MD5 checksum to verify response");
				}
			}
			else if (checksum != null) {
				logger.log(Logger.LOG_TRACE, "Using client-expected MD5 checksum [" + checksum + "] to verify response");
			}
			else {
				logger.log(Logger.LOG_TRACE, "No checksum provided, verification of response will not take place");
			}
			
			// A digest exists only when there is a checksum to check; an unknown algorithm name
			// makes getInstance throw, which is wrapped with ERROR_GENERAL.
			if (checksum != null) {
				digest = MessageDigest.getInstance(checksumAlgorithm);
			}

			// In the case of a bad response code from the server, swallow the resulting data and pass back
			// an exception containing the response code and any error response
			ByteArrayOutputStream errorStream = null;
			// Any status other than 200, including 3xx and 204, sends the body into errorStream,
			// so the caller's stream receives nothing.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				errorStream = new ByteArrayOutputStream();
				out = errorStream;
			}

			// An error status has its body, if any, on the error stream; getInputStream would throw
			in = (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) ? Objects.requireNonNullElse(conn.getErrorStream(), InputStream.nullInputStream()) : conn.getInputStream();

	        // The same bytes feed the output, the digest and the byte count, so the digest covers
	        // exactly what was written.
	        byte[] b = new byte[1024];
	        int bytesRead = in.read(b);
	        while (bytesRead != -1) {
	            out.write(b, 0, bytesRead);
	            if (digest != null) {
	            	digest.update(b, 0, bytesRead);
				}
	            bytesDownloaded = bytesDownloaded + bytesRead;
	            bytesRead = in.read(b);
	        }
			in.close();
			in = null;

			// An error status always ends with this exception, carrying the status, message, body
			// and content type; checksum checking is skipped.
			if (errorStream != null) {
				throw new HttpRequestResponseException(responseCode, responseMessage, errorStream.toByteArray(), conn.getContentType());
			}
			// Check checksum if any was given or taken from the response header
			else if (digest != null) {				
				// A 16-byte MD5 becomes 32 hex characters, the same form as the 24-character
				// base64 header after conversion above.
				byte [] checksumBytes = digest.digest();
				String receivedChecksum = StringUtils.byteArrayToHexString(checksumBytes);
				
				if (checksum != null && !receivedChecksum.equals(checksum)) {
					throw new HttpRequestResponseException(BAD_CHECKSUM, "Bad " + checksumAlgorithm + " checksum when downloading '" + urlString + "' expected [" + checksum + "] received [" + receivedChecksum + "]");
				}
				else {
    				logger.log(Logger.LOG_DEBUG, "Checksum check when downloading '" + urlString + "' passed");
				}
			}
			else {
				logger.log(Logger.LOG_DEBUG, "Not checking checksum for download '" + urlString + "'");
			}
		}
		catch (IOException ioe) {
			throw ioe;
		}
		catch (HttpRequestResponseException e) {
		    throw e;
		}
		catch (Exception t) {
			throw new HttpRequestResponseException(t, ERROR_GENERAL, "Unexpected error downloading on url '" + urlString + "'");
		}
		finally {	
			// On a 200 this closes the caller's stream; on an error, out points at errorStream and
			// the caller's stream is left open.
			FileUtils.safeClose(out);
			
			FileUtils.safeClose(in);
		}
		
		
		return bytesDownloaded;
	}

    /**
     * Downloads from the specified url, returning a String representing the downloaded content
     * 
     * @param urlString - the url to download from
     * 
	 * @return  the downloaded content
     */
	public String doDownload(String urlString) throws IOException, HttpRequestResponseException {
		// toString() decodes with the platform default charset; a download of zero bytes returns
		// null, not an empty string.
		OutputStream out = new ByteArrayOutputStream();
		int bytesDownloaded = doDownload(urlString, out);
		
		if (bytesDownloaded > 0) {
			return out.toString();
		}
		else {
			return null;
		}
	}

    /**
     * Uploads the specified file content, given its name
     * 
     * @param urlString the url to upload to 
     * @param fileName the name of the file
     * @param fileContent the content of the file
     */
    public void doUpload(String urlString, String fileName, byte[] fileContent) throws IOException, HttpRequestResponseException {
        try {
            // Sends a single multipart file part, using fileName both as the part name and as the
            // file name.
            PostMethod postMethod = new PostMethod(urlString);

            Part[] parts = { 
                new FilePart(fileName, new ByteArrayPartSource(fileName, fileContent) ) 
            };
            postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod.getParams()) );    

            HttpClient httpClient = BaseNetworkUtils.createClient(urlString);
            // This path uses its own HttpClient, so it ignores this instance's timeouts, cookies
            // and authentication handler.
            int status = httpClient.executeMethod(postMethod);
 
            // The connection is released before the status is checked, so it is freed whether or
            // not the upload succeeded.
            postMethod.releaseConnection();

            // Integer division groups the status by class: 201 gives 2 and passes, while 302 gives
            // 3 and 404 gives 4 and both fail.
            if( status / 100 != 2 ) {
                throw new HttpRequestResponseException(status, "Unexpected error uploading file '" + fileName + "' on url '" + urlString + "' : " + HttpStatus.getStatusText(status));
            }
        }
        catch (Throwable ex){
            throw new HttpRequestResponseException(ex, ERROR_GENERAL, "Unexpected error uploading file '" + fileName + "' on url '" + urlString + "'");
        }
    }

    
	
	/**
	 * Returns the HttpCookies
	 * 
	 * @return The HttpCookies
	 */
	public HttpCookies getCookies() {
		return cookies;
	}
	
	/**
	 * Sets the read timeout
	 * 
	 * @param readTimeout the timeout to use
	 */
	public void setTimeout(int readTimeout) {
		// Changes only the read timeout; use setConnectTimeout for the connect timeout.
		this.readTimeout = readTimeout;
	}
	
	/**
	 * Sets the connect timeout
	 * 
	 * @param connectTimeout the timeout to use
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

    /**
     * Sets the checksum of the file if known so that the downloaded file can be verified
     * 
     * @param checksum the checksum
     */
    public void setExpectedChecksum(String checksum) {
        // Applies to every later download on this instance until it is reset to null.
        expectedChecksum = checksum;
    }
    
    /**
     * Sets the checksum algorithm to be used to check the integrity of a file download. 
     * If not set, MD5 is used.
     * 
     * @param checksumAlgorithm the checksum algorithm to use
     */
    public void setExpectedChecksumAlgorithm(String checksumAlgorithm) {
        expectedChecksumAlgorithm = checksumAlgorithm;
    }

	
	/**
	 * Returns the HttpAuthenticationHandler
	 * 
	 * @return The HttpAuthenticationHandler
	 */
	public IHttpAuthenticationHandler getHttpAuthenticationHandler() {
	    return httpAuthenticationHandler;
	}
	
	/**
	 * Sets the HttpAuthenticationHandler
	 * 
	 * @param httpAuthenticationHandler The HttpAuthenticationHandler
	 */
	public void setHttpAuthenticationHandler(IHttpAuthenticationHandler httpAuthenticationHandler) {
	    // Only a basic authentication handler is applied, and only by doPost and doDownload.
	    this.httpAuthenticationHandler = httpAuthenticationHandler;
	}
}
