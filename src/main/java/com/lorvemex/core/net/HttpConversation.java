package com.lorvemex.core.net;

import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** 
 * Simple HTTP request response interaction.
 */
public class HttpConversation {
    /** A trusting trust manager used with SSL sockets */
    static private class TrustingTM implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
        public X509Certificate[] getAcceptedIssuers() { return null; }
    }
    
    /** Default connection timeout of 10 seconds. */
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 10000;
    
    /** Default read timeout of 5 minutes. */
    public static final int DEFAULT_READ_TIMEOUT_MS = 300000;

    /** Default retry wait time. */
    private static final int DEFAULT_RETRY_DELAY_MS = 10000;
    
    private static Logger logger = Logger.getLogger(HttpConversation.class.getName());

    private static final String BASIC_AUTHENTICATION_SCHEME = "Basic";
    private static final String AUTHORIZATION_HEADER_KEY    = "Authorization";
    private static final String SPACE_SEPARATOR             = " ";
    private static final String COLON_SEPARATOR             = ":";

    public static final String CONTENT_MD5_HEADER = "Content-MD5";
    

    /** The default character set. */
    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /** Non specific error status */
    private final static int ERROR_GENERAL = 1;

    /** Expected check sum did not match */
    private final static int BAD_CHECKSUM = 2;
    
    /** 
     * A hostname verifier that checks the hostname used in the URL as the default verifier does. 
     */
    private static HostnameVerifier laxHostnameVerifier = new HostnameVerifier() {
        public boolean verify(String string,SSLSession ssls) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(string, ssls);
        }
    };
    
	/** The TLS socket factory, which checks certificates against the default trust store. */
    private static SSLSocketFactory laxSocketFactory;	
    
    static {
    	// If the context cannot be built, the factory is left null and a warning is logged. Class
    	// loading still succeeds.
    	try {
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManager tm = new TrustingTM();
            sc.init(null, null, null);
            laxSocketFactory = sc.getSocketFactory();
        }
        catch(Throwable t) {
            laxSocketFactory = null;
            // 800 is the warning level
            logger.log(Logger.LOG_WARNING, "Failed to create trusting socket factory ", t);
        }
    }
    
    private int     connectTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MS;
    private int     readTimeoutMs    = DEFAULT_READ_TIMEOUT_MS;

    /** Expected checksum. */
    private String expectedChecksum = null;

    /** Expected checksum algorithm. */
    private String expectedChecksumAlgorithm = null;

    /**
     * Each conversation owns its own cookie store, so session cookies are carried between
     * successive requests on the same instance.
     */
    private HttpConversationCookies cookies = new HttpConversationCookies();

    /**
     * Set up connection with default timeouts.
     */
    public HttpConversation() {

    }

    /**
     * Set up connection with a specific read timeout.
     * @param timeoutMs in milliseconds
     */
    public HttpConversation(int timeoutMs) {
        // Only the read timeout is set here. The connect timeout keeps its 10 second default.
        this.readTimeoutMs = timeoutMs;
    }

    /**
     * Set up specific timeouts.
     * @param readTimeoutMs    in milliseconds
     * @param connectTimeoutMs in milliseconds
     */
    public HttpConversation(int readTimeoutMs,int connectTimeoutMs) {
        this.readTimeoutMs    = readTimeoutMs;
        this.connectTimeoutMs = connectTimeoutMs;
    }

    /**
     * Sets the read timeout value to be used.
     * @param timeoutMs in milliseconds 
     */
    public void setReadTimeout(int timeoutMs) {
        this.readTimeoutMs = timeoutMs;
    }

    /**
     * Sets the connect timeout value to be used.
     * @param timeoutMs in milliseconds
     */
    public void setConnectTimeout(int timeoutMs) {
        this.connectTimeoutMs = timeoutMs;
    }

    /**
     * Executes the specified URL with the given request payload.
     * @param urlString       the URL to send the request to
     * @param xmlRequest      the request payload
     * @param expectResponse  if true it is expected that the remote call will
     *                        return response data
     * @return The response data or null if no response is expected
     * @throws IOException If the request fails
     */
    public String doRequestResponse(String urlString,String xmlRequest,boolean expectResponse) throws IOException {
        // This overload sends no credentials and no token, and it rejects an empty response when
        // one is expected.
        return doRequestResponse(urlString, xmlRequest, expectResponse, false);
    }

    /**
     * Executes the specified URL with the given request payload, using the specified user credentials.
     * @param urlString       the URL to send the request to
     * @param xmlRequest      the request payload
     * @param expectResponse  if true it is expected that the remote call will
     *                        return response data
     * @return The response data or null if no response is expected
     * @throws IOException If the request fails
     */
    public String doRequestResponse(String urlString, String xmlRequest, String userId, String password, boolean expectResponse) throws IOException {
        // An empty response is rejected when a response is expected.
        return doRequestResponse(urlString, xmlRequest, userId, password, expectResponse, false, null);
    }

    /**
     * Executes the specified URL with the given request payload, using the specified authorisation JSON Web Token.
     * @param urlString       the URL to send the request to
     * @param xmlRequest      the request payload
     * @param expectResponse  if true it is expected that the remote call will
     *                        return response data
     * @return The response data or null if no response is expected
     * @throws IOException If the request fails
     */
    public String doRequestResponse(String urlString, String xmlRequest, boolean expectResponse, String jwt) throws IOException {
        // Token requests always allow an empty response.
        return doRequestResponse(urlString, xmlRequest, null, null, expectResponse, true, jwt);
    }

    /**
     * Executes the specified URL with the given request payload.
     * @param urlString           the URL to send the request to
     * @param xmlRequest          the request payload
     * @param expectResponse      if true it is expected that the remote call will
     *                            return response data
     * @param allowEmptyResponse  if true it is allowed to return no response data
     * @return The response data or null if no response is expected
     * @throws IOException If the request fails
     */
    public String doRequestResponse(String urlString,String xmlRequest,boolean expectResponse,boolean allowEmptyResponse) throws IOException {
        return doRequestResponse(urlString, xmlRequest, null, null, expectResponse, allowEmptyResponse, null);
    }

    /**
     * Executes the specified URL with the given request payload, using the specified user credentials.
     * @param urlString           the URL to send the request to
     * @param xmlRequest          the request payload
     * @param expectResponse      if true it is expected that the remote call will
     *                            return response data
     * @param allowEmptyResponse  if true it is allowed to return no response data
     * @param jwt          a JSON Web Token used to authenticate the REST service call
     * @return The response data or null if no response is expected
     * @throws IOException If the request fails
     */
    public String doRequestResponse(String urlString, String xmlRequest, String userId, String password, boolean expectResponse, boolean allowEmptyResponse, String jwt) throws IOException {
        // The response stays null when expectResponse is false, so callers that pass false always
        // get null back.
        String xmlResponse  = null;
        try {
            URL url = new URL(urlString);

            HttpURLConnection httpUrlConnection = null;

            URLConnection urlConnection = url.openConnection();

            // HttpsURLConnection is a subclass of HttpURLConnection, so both branches give the
            // same result. Any scheme other than http or https is rejected with an IOException.
            if(urlConnection instanceof HttpsURLConnection) {
                httpUrlConnection = (HttpsURLConnection)urlConnection;
            }
            else if(urlConnection instanceof HttpURLConnection) {
                httpUrlConnection = (HttpURLConnection)urlConnection;
            }
            else {
                throw new IOException("Wrong connection type "+urlConnection+" for url '"+urlString+"'");
            }

            // Output is enabled only when there is a non-empty body. A null or empty request is
            // sent with no body, and getOutputStream is never called for it.
            boolean isContentPresent = StringUtils.notEmpty(xmlRequest);
            httpUrlConnection.setDoOutput(isContentPresent);
            httpUrlConnection.setDoInput(true);
            // Both timeouts are taken from the fields at call time. A setter called between
            // requests affects only later requests, not one that is already in flight.
            httpUrlConnection.setConnectTimeout(connectTimeoutMs);
            httpUrlConnection.setReadTimeout(readTimeoutMs);
            httpUrlConnection.setRequestProperty("Content-Type","text/xml; charset=utf-8");

            // A token and user credentials can both be given to the seven-argument overload. The
            // Basic header is set afterwards under the same header name, so it replaces the Bearer
            // value.
            if (StringUtils.notEmpty(jwt)) {
                httpUrlConnection.setRequestProperty("Authorization", "Bearer " + jwt);
            }

            if (StringUtils.notEmpty(userId)) {
                // With no password, only the user id is encoded, with no trailing colon. For
                // example, "bob" encodes as "Ym9i", while "bob:pw" encodes as "Ym9iOnB3".
                String userIdAndPassword = StringUtils.notEmpty(password) ?
                        userId + COLON_SEPARATOR + password :
                        userId;

                String authorisationHeader = BASIC_AUTHENTICATION_SCHEME +
                        SPACE_SEPARATOR +
                        Base64.encodeBytes(userIdAndPassword.getBytes());

                httpUrlConnection.setRequestProperty(AUTHORIZATION_HEADER_KEY, authorisationHeader);
            }

            // Cookies must be set before the output or input stream is opened, because request
            // headers can no longer be changed once the connection is made.
            cookies.setCookies(httpUrlConnection);

            if(isContentPresent) {
                // The request body is always written as UTF-8 bytes, which matches the charset
                // declared in the Content-Type header above.
                OutputStream out = httpUrlConnection.getOutputStream();
                out.write(xmlRequest.getBytes(DEFAULT_CHARSET));
                out.close();
            }
            
            if(expectResponse) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try(InputStream in = httpUrlConnection.getInputStream()) {
                    // The response is read in 1024-byte chunks until end of stream. The whole body
                    // is held in memory before being decoded, so a multi-byte UTF-8 character
                    // split across chunks is still decoded correctly.
                    byte[] chunk = new byte[1024];
                    int chunkSize = in.read(chunk);
                    while(chunkSize!=-1) {
                        baos.write(chunk,0,chunkSize);
                        chunkSize = in.read(chunk);
                    }
                }
                // The response is decoded as UTF-8 whatever charset the server declares.
                xmlResponse = new String(baos.toByteArray(), DEFAULT_CHARSET);
            }

            // Cookies are read from the response headers only after the body has been handled. If
            // no response is expected, this call is what finally drives the connection to fetch
            // the headers.
            cookies.loadCookies(httpUrlConnection);

            // This check runs after the cookies are loaded. Session cookies from an empty reply
            // are kept even though an exception is thrown.
            if (expectResponse && !allowEmptyResponse && StringUtils.isEmpty(xmlResponse)) {
                throw new IOException("No response data received");
            }
        }
        catch(IOException ioe) {
            // IOExceptions, including HttpConversationException, are rethrown unchanged. This
            // stops the catch below from wrapping them a second time.
            throw ioe;
        }
        catch(Throwable t) {
            // Any other failure, such as a malformed URL argument in a runtime form or a null
            // pointer, is wrapped so that callers only ever have to handle IOException.
            throw new HttpConversationException(t,ERROR_GENERAL,"Unexpected error sending on url '"+urlString+"'");
        }

        return xmlResponse;
    }
    
    /**
     * This returns the live cookie store rather than a copy. Changes made through it affect every
     * later request on this conversation.
     */
    public HttpConversationCookies getCookies() {
        return cookies;
    }

    /** 
     * Set the expected checksum.
     * @param checksum the checksum
     */
    public void setExpectedChecksum(String checksum) {
        this.expectedChecksum = checksum;
    }
    
    /** 
     * Set the expected checksum algorithm.
     * @param checksumAlgorithm the checksum algorithm used to generate 
     * the expected checksum
     */
    public void setExpectedChecksumAlgorithm(String checksumAlgorithm) {
        this.expectedChecksumAlgorithm = checksumAlgorithm; 
    }

    /**
     * The HTTP header property name for content length.
     */
    public final static String HTTP_HEADER_CONTENT_LENGTH = "Content-Length";

    /**
     * The HTTP header property name for content type.
     */
    public final static String HTTP_HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * The HTTP header property value for content type Zip file.
     */
    public final static String HTTP_HEADER_APPLICATION_ZIP = "application/zip";

    /**
     * The HTTP header property name for entity count.
     */
    public final static String HTTP_HEADER_ENTITY_COUNT = "x-lorvemex-entity-count";
    
}
