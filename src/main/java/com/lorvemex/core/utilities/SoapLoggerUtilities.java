/*
 * Writes SOAP envelopes to XML files for debugging, behind two gates: this class's own logger must
 * have debug on, and then a logger named after the service and operation must too. Each public
 * logXML overload reads the service and operation names from the inbound message context. It uses
 * them to build that logger's name and the file prefix, then hands the envelopes to a private
 * logXMLToFile. Any exception along the way is caught and logged as an error with only its
 * message, so the caller never sees it.
 */
package com.lorvemex.core.utilities;

import java.io.File;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;

public final class SoapLoggerUtilities
{
    private static final Logger logger            = Logger.getLogger(SoapLoggerUtilities.class);
    /**
     * First part of the per-operation logger name: for service Orders and operation create the
     * name is Soap.Orders.create, so debug can be turned on for a single operation.
     */
    private static final String SOAP_LOG_PREFIX   = "Soap";

    /**
     * Logs the request envelope of the given message context.
     *
     * @param messageContext
     */
    public static void logXML(MessageContext messageContext)
    {
        // This cheap check runs first, so the context lookups and file writes below cost nothing
        // when debug is off.
        if (!logger.isDebugEnabled())
        {
            return;
        }

        try
        {
            // We only do this if we are debugging
            String serviceName = messageContext.getAxisService().getName();
            String methodName = messageContext.getAxisOperation().getName().getLocalPart();
            Logger soapLogger = Logger.getLogger(SOAP_LOG_PREFIX + "." + serviceName + "." + methodName);
            if (soapLogger.isDebugEnabled())
            {
                logXMLToFile(messageContext.getEnvelope(), serviceName + "_" + methodName);
            }

        }
        catch (Exception ex)
        {
            logger.log(Logger.LOG_ERROR, "Error in logging soap message. " + ex.getMessage());
        }
    }

    /**
     * Logs a request together with its reply; both envelopes share one file prefix, so the pair
     * can be matched on disk.
     */
    public static void logXML(MessageContext inMessage, MessageContext outMessage)
    {
        if (!logger.isDebugEnabled())
        {
            return;
        }

        try
        {
            // We only do this if we are debugging
            String serviceName = inMessage.getAxisService().getName();
            String methodName = inMessage.getAxisOperation().getName().getLocalPart();
            Logger soapLogger = Logger.getLogger(SOAP_LOG_PREFIX + "." + serviceName + "." + methodName);
            if (soapLogger.isDebugEnabled())
            {
                logXMLToFile(inMessage.getEnvelope(), outMessage.getEnvelope(), serviceName + "_" + methodName);
            }

        }
        catch (Exception ex)
        {
            logger.log(Logger.LOG_ERROR, "Error in logging soap message. " + ex.getMessage());
        }
    }

    /**
     * Logs a request that ended in an AxisFault, writing the fault's detail element where a
     * response envelope would go.
     */
    public static void logXML(MessageContext inMessage, AxisFault axisFault)
    {
        if (!logger.isDebugEnabled())
        {
            return;
        }

        try
        {
            // We only do this if we are debugging
            String serviceName = inMessage.getAxisService().getName();
            String methodName = inMessage.getAxisOperation().getName().getLocalPart();
            Logger soapLogger = Logger.getLogger(SOAP_LOG_PREFIX + "." + serviceName + "." + methodName);
            if (soapLogger.isDebugEnabled())
            {
                // The fault detail goes through the request/response writer, so it lands in the
                // file ending _response.xml.
                logXMLToFile(inMessage.getEnvelope(), axisFault.getDetail(), serviceName + "_" + methodName);
            }

        }
        catch (Exception ex)
        {
            logger.log(Logger.LOG_ERROR, "Error in logging soap message. " + ex.getMessage());
        }
    }

    /**
     * Logs the request to a file.
     *
     * @param rq
     * @param epr
     * @throws IOException
     * @throws XMLStreamException
     */
    private static void logXMLToFile(OMElement rq, String epr) throws IOException, XMLStreamException
    {
        File tempDir = FileUtils.ensureParentDirectoryExists("SoapTransactions");
        // The name is service_operation_ plus a suffix from BaseFileUtils, so repeated calls for
        // one operation give separate files, e.g. Orders_create_<suffix>_request.xml.
        String name = epr + "_" + BaseFileUtils.getMostlyUniqueString();
        BaseFileUtils.writeOMElementToFile(rq, tempDir, name + "_request.xml");
    }

    /**
     * Logs the request and response to files.
     *
     * @param rq
     * @param rs
     * @param epr
     * @throws IOException
     * @throws XMLStreamException
     */
    private static void logXMLToFile(OMElement rq, OMElement rs, String epr) throws IOException, XMLStreamException
    {
        File tempDir = FileUtils.ensureParentDirectoryExists("SoapTransactions");
        String name = epr + "_" + BaseFileUtils.getMostlyUniqueString();
        // Both writes use the same name, so a pair differs only in the _request.xml and
        // _response.xml endings; if the request write throws, no response file is written.
        BaseFileUtils.writeOMElementToFile(rq, tempDir, name + "_request.xml");
        BaseFileUtils.writeOMElementToFile(rs, tempDir, name + "_response.xml");
    }
}
