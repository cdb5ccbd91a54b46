/*
 * Extends the XML handler so that a request is serialized to XML, optionally transformed, and then
 * converted to a JSON string. A JSON response is converted to XML wrapped in a json root element
 * and then passed through the parent's response transform and deserialization. The parent's
 * stream-based processResponse calls the string overload, so streamed responses also take this
 * conversion.
 */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Converts the incoming XML request into a JSON Object then converts the response
 * JSON string into XML. 
 */
public class RestXmlToJsonMessageHandler extends RestXmlMessageHandler implements IRestMessageHandler
    {
    
    @Override
    public String processRequest(IRestEndpoint restEndpoint, Object requestObject) throws RestServiceInvocationException
        {
        if (requestObject == null)
            {
            return null;
            }

        try
            {
            // The parent serializes, logs and applies any request transform, so the JSON is built
            // from the transformed XML.
            String xml = super.processRequest(restEndpoint, requestObject);
            JSONObject jsonObject = XML.toJSONObject(xml);
            return jsonObject.toString();
            }
        catch (JSONException e)
            {
            throw new RestServiceInvocationException("Failed to convert XML into JSON object",e);
            }
        }
    
    @Override
    public Object processResponse(IRestEndpoint restEndpoint, String responseString, boolean isSuccess)
            throws RestServiceInvocationException
        {
        try
            {
            String xml = jsonToXML(responseString);
            // The wrapped XML goes on to the parent's response transform and JAXB deserialization.
            return super.processResponse(restEndpoint, xml, isSuccess);
            }
        catch(JSONException e)
            {
            throw new RestServiceInvocationException("Failed to convert JSON string into XML", e);
            }
        }

    /**
     * Only a first character of "[" selects the array path, so leading whitespace sends an array
     * to the object parser. The result is wrapped in one json element because an object with
     * several keys or an array turns into sibling elements. For example, an object with keys a=1
     * and b=2 becomes "<json><a>1</a><b>2</b></json>".
     */
    public String jsonToXML(String json) throws JSONException
        {
        String xml = null;
        //may be an array
        if (json.startsWith("["))
            {
            JSONArray jsonArray = new JSONArray(json);
            xml = XML.toString(jsonArray);
            }
        //no, it is a single entity
        else
            {
            JSONObject jsonObject = new JSONObject(json);
            xml = XML.toString(jsonObject);
            }

        // add a top level element
        xml = "<json>" + xml +"</json>";
        return xml;
        }

    }
