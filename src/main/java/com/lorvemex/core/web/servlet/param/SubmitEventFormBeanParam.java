/*
 * Collects one prompt submission from form fields: the target prompt, the page event decoded from
 * the "event" field, the response type, and typed state data converted from the JSON in the "data"
 * field. After injection, init parses that JSON once. For each state data type declared by the
 * prompt's state metadata, it converts the member named by the type's short variable name to the
 * declared Java type and stores it in data. handlePrimitive covers strings, numbers and booleans;
 * any other type is loaded by class name and deserialized with the object mapper. Declared names
 * that are absent from the JSON stay unset.
 */
package com.lorvemex.core.web.servlet.param;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.json.rest.RestObjectMapperProvider;
import com.lorvemex.core.utilities.IncompatibleTypeException;
import com.lorvemex.core.web.bridge.WebBridgePageEvent;
import com.lorvemex.core.web.servlet.JSONParam;
import com.lorvemex.core.web.servlet.StandardServletParameters;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.ext.ContextResolver;

import org.json.JSONException;

public class SubmitEventFormBeanParam implements StandardServletParameters
{
    @BeanParam
    private PromptFormBeanParam promptParam;

    @JSONParam
    @FormParam("event")
    private WebBridgePageEvent pageEvent;

    /**
     * Defaults to an empty JSON object, so a request without data yields empty submitted data.
     */
    @FormParam("data")
    @DefaultValue("{}")
    private String jsonString;

    @FormParam("responseType")
    @DefaultValue("")
    private String responseType;

    private IApplicationProcessData data = new ApplicationProcessData();

    /**
     * Supplies the ObjectMapper that parses the data JSON and deserializes non-primitive values.
     */
    private ContextResolver<ObjectMapper> mapperResolver = (ContextResolver) new RestObjectMapperProvider();

    /**
     * Runs after injection, because promptParam and jsonString must already be set. Any parse or
     * conversion failure, including an unloadable class name, propagates out of init.
     */
    @PostConstruct
    private void init() throws ClassNotFoundException, ApplicationProcessException, JSONException,
            IncompatibleTypeException, JsonParseException, JsonMappingException, IOException
    {
        ContextResolver<ObjectMapper> resolver = mapperResolver;

        JsonNode base = resolver.getContext(JsonNode.class)
                .readTree(jsonString);

        // Convert each state data value present in the submitted JSON to its declared type
        for (IApplicationProcessDataType dataType : getStateDataTypes())
        {
            String name = dataType.getShortVariableName();

            JsonNode path = base.path(name);

            // Only a missing member is skipped. An explicit JSON null counts as present and is
            // converted, for example to 0 for an int.
            if (!path.isMissingNode())
            {
                String javaInterfaceName = dataType.getJavaInterfaceName();

                if (!handlePrimitive(javaInterfaceName, dataType, path))
                {
                    // Throws ClassNotFoundException when the declared interface name cannot be
                    // loaded.
                    Class<?> clazz = Class.forName(javaInterfaceName);

                    // Jackson reads the member's subtree into that class, using the mapper the
                    // resolver returns for it.
                    Object convertedValue = resolver.getContext(clazz)
                            .readValue(path.traverse(), clazz);

                    data.setData(dataType, convertedValue);
                }
            }
        }
    }

    private List<IApplicationProcessDataType> getStateDataTypes()
    {
        IApplicationProcessDataType[] stateDataTypes = getPrompt().getState()
                .getStateMetaData()
                .getStateDataTypes();

        // A state with no declared data types yields an empty list, so init stores nothing.
        return stateDataTypes != null ? Arrays.asList(stateDataTypes) : Collections.emptyList();
    }

    public IWebPrompt getPrompt()
    {
        return promptParam.getValue();
    }

    public WebBridgePageEvent getPageEvent()
    {
        return pageEvent;
    }

    public IApplicationProcessData getSubmittedData()
    {
        return data;
    }

    public String getResponseType()
    {
        return responseType;
    }

    /**
     * Compares type against Java class names, so "int" and "java.lang.Integer" are both covered;
     * for any other type it returns false and the caller falls back to Jackson. The as-methods
     * coerce text, so "7" gives 7 for an int. floatValue, shortValue, bigIntegerValue and
     * decimalValue read only numeric nodes and give zero for text, so "7" gives 0 for a short.
     */
    private boolean handlePrimitive(String type, IApplicationProcessDataType dataType, JsonNode jsonNode)
            throws ApplicationProcessException
    {
        if (String.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.asText());
        }
        else if (boolean.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.asBoolean());
        }
        else if (Boolean.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.asBoolean());
        }
        else if (long.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.asLong());
        }
        else if (Long.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.asLong());
        }
        else if (int.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.asInt());
        }
        else if (Integer.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.asInt());
        }
        else if (double.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.asDouble());
        }
        else if (Double.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.asDouble());
        }
        else if (float.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.floatValue());
        }
        else if (Float.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.floatValue());
        }
        else if (short.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.shortValue());
        }
        else if (Short.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.shortValue());
        }
        else if (BigInteger.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.bigIntegerValue());
        }
        else if (BigDecimal.class.getName()
                .equals(type))
        {
            data.setData(dataType, jsonNode.decimalValue());
        }
        else
        {
            return false;
        }

        return true;
    }
}
