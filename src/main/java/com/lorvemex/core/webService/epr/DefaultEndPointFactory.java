/*
 * Turns a connection string made of a protocol, '://' and data into a new endpoint object. The
 * text before the first '://' picks the endpoint kind. For soap-http and java, the data is read as
 * ';'-separated key=value pairs that fill the port, the URL or class name, and the service name.
 * For rest-http, rest-https, ftp and sftp, the whole data becomes the URL under a plain scheme.
 * Each call builds a new object, and an unknown protocol gives null.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.namespace.QName;

/**
 * Default factory for producing a {@link IEndpointReference} from a String.
 *
 */
public class DefaultEndPointFactory extends EndPointFactory
{
    protected static final String PROTOCOL_SEPARATOR = "://";

    // WebService types
    protected static final String PROTOCOL_SOAP_HTTP = "soap-http";
    protected static final String PROTOCOL_JAVA = "java";
    protected static final String PROTOCOL_REST_HTTP = "rest-http";
    protected static final String PROTOCOL_REST_HTTPS = "rest-https";

    // FTP types
    protected static final String PROTOCOL_FTP = "ftp";
    protected static final String PROTOCOL_SFTP = "sftp";

    // WebService parameters
    protected static final String PARAM_SEPARATOR = ";";
    protected static final String PARAM_CLASSNAME = "classname";
    protected static final String PARAM_PORTNAME = "portName";
    protected static final String PARAM_NAMESPACE = "namespace";
    protected static final String PARAM_URL = "url";
    protected static final String PARAM_URN = "urn";

    /**
     * {@inheritDoc}
     */
    @Override
    public IEndpointReference getEndPoint(String connectionString)
    {
        // The string must contain '://'; otherwise pos is -1 and substring throws
        // StringIndexOutOfBoundsException. Only the first occurrence splits, so a URL value inside
        // the data may hold its own '://'.
        int pos = connectionString.indexOf(PROTOCOL_SEPARATOR);
        String protocol = connectionString.substring(0, pos);
        String data = connectionString.substring(pos + PROTOCOL_SEPARATOR.length());
        // split takes a regular expression, but ';' has no special meaning there, so each segment
        // is one key=value pair; trailing empty segments are dropped.
        String params[] = data.split(PARAM_SEPARATOR);

        if (protocol.equals(PROTOCOL_SOAP_HTTP))
        {
            String namespace = null;
            String urn = null;
            ISoapHttpEndpoint epr = new SoapHttpEndpoint();
            for (String keyValue : params)
            {
                // getWord is asked for word 1 on '=' as the key and word 2 as the value. Keys are
                // matched case-sensitively, unknown keys are skipped, and a repeated key keeps its
                // last value.
                String key = StringUtils.getWord(keyValue, '=', 1);
                if (key.equals(PARAM_PORTNAME))
                {
                    epr.setPortName(StringUtils.getWord(keyValue, '=', 2));
                }
                else if (key.equals(PARAM_URL))
                {
                    epr.setUrl(StringUtils.getWord(keyValue, '=', 2));
                }
                else if (key.equals(PARAM_NAMESPACE))
                {
                    namespace = StringUtils.getWord(keyValue, '=', 2);
                }
                else if (key.equals(PARAM_URN))
                {
                    urn = StringUtils.getWord(keyValue, '=', 2);
                }
            }
            // The service name is set only when both namespace and urn were given; if either is
            // missing it stays unset and no error is raised.
            if (urn != null && namespace != null)
            {
                epr.setServiceName(new QName(namespace, urn));
            }
            return epr;
        }
        else if (protocol.equals(PROTOCOL_JAVA))
        {
            String namespace = null;
            String urn = null;
            IJavaEndpoint epr = new JavaEndpoint();
            for (String keyValue : params)
            {
                String key = StringUtils.getWord(keyValue, '=', 1);
                if (key.equals(PARAM_PORTNAME))
                {
                    epr.setPortName(StringUtils.getWord(keyValue, '=', 2));
                }
                else if (key.equals(PARAM_CLASSNAME))
                {
                    epr.setClassName(StringUtils.getWord(keyValue, '=', 2));
                }
                else if (key.equals(PARAM_NAMESPACE))
                {
                    namespace = StringUtils.getWord(keyValue, '=', 2);
                }
                else if (key.equals(PARAM_URN))
                {
                    urn = StringUtils.getWord(keyValue, '=', 2);
                }
            }
            if (urn != null && namespace != null)
            {
                epr.setServiceName(new QName(namespace, urn));
            }
            return epr;
        }
        else if (protocol.equals(PROTOCOL_REST_HTTP))
        {
            IRestEndpoint epr = new RestEndpoint();
            // The protocol name is swapped for its scheme: data 'host/api' under rest-http becomes
            // 'http' + '://' + 'host/api'. Any ';' segments stay inside the URL unparsed.
            epr.setUrl("http" + PROTOCOL_SEPARATOR + data);
            return epr;
        }
        else if (protocol.equals(PROTOCOL_REST_HTTPS))
        {
            IRestEndpoint epr = new RestEndpoint();
            epr.setUrl("https" + PROTOCOL_SEPARATOR + data);
            return epr;
        }
        else if (protocol.equals(PROTOCOL_FTP))
        {
            IFtpEndpoint epr = new FtpEndpoint();
            epr.setUrl("ftp" + PROTOCOL_SEPARATOR + data);
            return epr;
        }
        else if (protocol.equals(PROTOCOL_SFTP))
        {
            ISftpEndpoint epr = new SftpEndpoint();
            epr.setUrl("sftp" + PROTOCOL_SEPARATOR + data);
            return epr;
        }
        
        // Unknown or differently cased protocols fall through to null, so callers must check the
        // result.
        return null;
    }
}
