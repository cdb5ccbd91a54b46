package com.lorvemex.core.data.transformer;

import com.lorvemex.core.data.transform.TransformFromURL;
import com.lorvemex.core.utilities.Logger;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * Utility class for performing XSL transforms based on a set of parameters.
 *
 */

public class XMLTransformerUtils
{
    /**
     * Static-only utility; the private constructor prevents instances.
     */
    private static Logger logger = Logger.getLogger(XMLTransformerUtils.class.getName());

    private XMLTransformerUtils()
    {
    }

    /**
     * Transforms the supplied XML using the supplied {@link File} containing an XSL transform
     * to produce alternate XML.
     *
     * @param xml the raw XML to transform
     * @param transformFile the XSL
     * @param parameters parameters required by the XSL (optional)
     *
     * @return the transformed xml
     * @throws DataTransformException if an error occurs carrying out the transform
     */
    @SuppressWarnings("deprecation")
    public static String transformXML(String xml, File transformFile, Map<String, String> parameters)
            throws DataTransformException
    {
        IDataTransformer transformer = null;
        Writer xmlOutput = null;
        Reader xmlSource = null;

        try
        {
            // A bad file path surfaces as MalformedURLException, which is wrapped below as a
            // DataTransformException.
            transformer = new DefaultXMLTransformer(new TransformFromURL(transformFile));

            xmlSource = new StringReader(xml);
            xmlOutput = new StringWriter();

            // Null parameters are allowed and mean the stylesheet gets no parameters.
            if (parameters != null)
            {
                for (Map.Entry<String, String> param : parameters.entrySet())
                {
                    transformer.setParameter(param.getKey(), param.getValue());
                }
            }

            transformer.transform(xmlSource, xmlOutput);

            // The finally block still runs after this value is taken, so close failures cannot
            // change the result.
            return xmlOutput.toString();
        }
        catch (MalformedURLException e)
        {
            throw new DataTransformException("Exception prepareing transformer", e);
        }
        finally
        {
            // Each close failure is only logged. The transformer, output and source are closed
            // independently, so one failure does not skip the others or mask an exception from the
            // transform.
            if (transformer != null)
            {
                try
                {
                    transformer.close();
                }
                catch (DataTransformException e)
                {
                    logger.log(Logger.LOG_ERROR, "Failed to close transformer.", e);
                }
            }
            if (xmlOutput != null)
            {
                try
                {
                    xmlOutput.close();
                }
                catch (IOException e)
                {
                    logger.log(Logger.LOG_ERROR, "Failed to close output stream.", e);
                }
            }

            if (xmlSource != null)
            {
                try
                {
                    xmlSource.close();
                }
                catch (IOException e)
                {
                    logger.log(Logger.LOG_ERROR, "Failed to close input stream.", e);
                }
            }
        }

    }
}
