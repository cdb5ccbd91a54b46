/*
 * Extends the URL input builder so that a request whose body was parsed into a Jackson JsonNode
 * fills process inputs from that tree instead of from form fields. buildInputData checks the
 * request attribute and either walks the declared inputs against the JSON tree or defers entirely
 * to the parent. For each mapped input, matching fields are collected from anywhere in the tree
 * and narrowed to the top-level field for non-List types. They pass through the mapping's EL
 * expression if one exists and are stored as a list, text, a Jackson-coerced primitive or a class
 * mapped by ObjectMapper. Inputs with no match in the tree fall back to the parent's
 * request-parameter lookup.
 */
package com.lorvemex.core.web.manager;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.json.rest.RestObjectMapperProvider;
import com.lorvemex.core.utilities.IncompatibleTypeException;
import com.lorvemex.core.utilities.ListUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;
import com.lorvemex.coreUI.web.urlMapping.IUrlParameter;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.POJONode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.el.ELException;
import javax.el.ValueExpression;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.MultivaluedMap;

public class WebUrlProcessJsonInputDataBuilder extends WebUrlProcessInputDataBuilder {

    /**
     * Kept apart from the parent's private logger, so messages from this class carry this class's
     * name.
     */
    private static Logger log = Logger.getLogger(WebUrlProcessJsonInputDataBuilder.class.getName());

    /**
     * Hands the parent a JSON deserializer, which the parent's conversion path uses for
     * class-typed inputs both on full fallback and on per-input fallback.
     */
    public WebUrlProcessJsonInputDataBuilder() {
        super(new WebUrlJSONParameterDeserializer());
    }

    /**
     * Any attribute value that is not a JsonNode, including null, sends the whole request down the
     * parent's form and query parameter path.
     */
    @Override
    public IApplicationProcessData buildInputData(HttpServletRequest request,
            IUIProcessDef processDef) {

        Object jsonNode = request.getAttribute("lorvemex.json.JsonNode");

        if (jsonNode instanceof JsonNode) {
            return buildJsonInputData(request, (JsonNode) jsonNode, processDef);
        } else {
            return super.buildInputData(request, processDef);
        }
    }

    /**
     * Has the same shape as the parent's buildInputData but without form parameters: with no URL
     * mapping attribute the result is empty, and each declared input is resolved independently
     * against the tree.
     */
    private IApplicationProcessData buildJsonInputData(HttpServletRequest request,
            JsonNode jsonNode, IUIProcessDef processDef) {

        IApplicationProcessData data = new ApplicationProcessData();

        IUrlProcessMapping urlMapping = (IUrlProcessMapping) request
                .getAttribute("lorvemex.servlet.UrlMapping");

        if (urlMapping != null) {
            ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();

            IApplicationProcessDataType[] inputs = processDef.getMetaData().getInputs();
            for (IApplicationProcessDataType dataType : inputs) {
                findInputDataValue(request, data, urlMapping, jsonNode, evaluator, dataType);
            }

        }

        return data;
    }

    /**
     * Overloads the parent's protected method, since the fourth parameter is a JsonNode, so the
     * parent never calls it; the URL suffix and mapping lookups repeat the parent's rules.
     */
    private void findInputDataValue(HttpServletRequest request, IApplicationProcessData inputData,
            IUrlProcessMapping urlMapping, JsonNode jsonNode, ApplicationProcessELEvaluator evaluator,
            IApplicationProcessDataType dataType) {

        String dataTypeName = dataType.getName();

        if ("lorvemex.servlet.UrlSuffix".equals(dataTypeName)
                || "urlSuffix".equals(dataTypeName)) {
            String urlSuffix = (String) request.getAttribute("lorvemex.servlet.UrlSuffix");
            if (StringUtils.notEmpty(urlSuffix)) {
                try {
                    inputData.setData(dataType, urlSuffix);
                } catch (ApplicationProcessException e) {
                    log.log(Logger.LOG_ERROR, "Unable to input data for parameter: " + dataTypeName, e);
                }
            }
        } else {

            IUrlParameter parameter = urlMapping.getUrlParameters().get(dataTypeName);
            if (parameter == null) {
                parameter = urlMapping.getUrlParameters().get(dataType.getShortVariableName());
            }

            if (parameter != null) {
                // findValues searches the whole tree in document order and does not descend into a
                // matched field's value, while get sees only direct children. For
                // {"id":5,"child":{"id":9}}, values is [5, 9] and topLevel is 5. The short
                // variable name is tried only when the full name matches nowhere.
                List<JsonNode> values = jsonNode.findValues(dataTypeName);
                JsonNode topLevel = jsonNode.get(dataTypeName);
                if (values.isEmpty()) {
                    values = jsonNode.findValues(dataType.getShortVariableName());
                    topLevel = jsonNode.get(dataType.getShortVariableName());
                }

                // In the example above a List input keeps [5, 9], while a non-List input is cut
                // down to the single top-level 5 and never sees the nested 9.
                if (topLevel != null
                        && !List.class.getName().equals(dataType.getJavaInterfaceName())) {
                    values = Collections.singletonList(topLevel);
                }

                // The null is cast so the call binds to the parent's MultivaluedMap overload
                // instead of being ambiguous with this JsonNode one. With no form map, only
                // request parameters under either name are read.
                if (values.isEmpty()) {
                    // Not found in the JSON body, so fall back to the request
                    // parameters.
                    findInputDataValue(request, inputData, urlMapping, (MultivaluedMap<String, String>) null, evaluator, dataType);

                } else {
                    String javaInterfaceName = dataType.getJavaInterfaceName();

                    String toValue = parameter.getToValueExpression();

                    // The expression only ever sees the asText string form of each match, bound
                    // under the mapping parameter's name. One ELException drops the whole input.
                    if (StringUtils.notEmpty(toValue)) {
                        List<Object> objects = ListUtils.newArrayList();

                        try {
                            for (JsonNode childNode : values) {
                                String value = childNode.asText();

                                evaluator.addInputData(parameter.getName(), value);
                                ValueExpression toValueExpression = evaluator.createExpression(toValue);
                                Object object = toValueExpression.getValue(evaluator.getContext()
                                        .getELContext());
                                objects.add(object);
                            }
                        } catch (ELException e) {
                            log.log(Logger.LOG_ERROR, "Unable to input data for parameter: "
                                    + dataTypeName, e);
                            return;
                        }

                        try {
                            // As in the parent, only List inputs keep every match; other types
                            // take the top-level match when there is one, else the first match found.
                            if (List.class.getName().equals(javaInterfaceName)) {
                                inputData.setData(dataType, objects);
                            } else {
                                inputData.setData(dataType, objects.get(0));
                            }

                        } catch (ApplicationProcessException e) {
                            log.log(Logger.LOG_ERROR, "Unable to input data for parameter: "
                                    + dataTypeName, e);
                        }
                    } else {
                        // Without an expression, a List input receives the asText of every match
                        // as strings, whatever their JSON types, so [5, 9] becomes "5" and "9".
                        try {
                            if (List.class.getName().equals(javaInterfaceName)) {
                                List<String> list = ListUtils.newArrayList(values.size());

                                for (JsonNode node : values) {
                                    String value = node.asText();
                                    list.add(value);
                                }
                                inputData.setData(dataType, list);
                            } else {
                                JsonNode childNode = values.get(0);
                                // A JSON null leaves a non-List input unset; a String input takes
                                // the node's text, which for 5 is "5".
                                if (!childNode.isNull()) {
                                    if (String.class.getName().equals(javaInterfaceName)) {
                                        inputData.setData(dataType, childNode.asText());
                                    } else {
                                        convertFromStringValue(inputData, dataType, childNode);
                                    }
                                }
                            }

                        } catch (ApplicationProcessException e) {
                            log.log(Logger.LOG_ERROR, "Unable to input data for parameter: "
                                    + dataTypeName, e);

                        } catch (IncompatibleTypeException e) {
                            log.log(Logger.LOG_ERROR, "Unable to input data for parameter: "
                                    + dataTypeName, e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Primitive and wrapper names are handled before Class.forName, which cannot load primitive
     * names. The as* methods coerce text, so "12" becomes 12 and a non-numeric string gives 0 or
     * false. floatValue and shortValue do not parse text, so a quoted number gives 0. Any other
     * class is loaded and mapped with Jackson.
     */
    private void convertFromStringValue(IApplicationProcessData data,
            IApplicationProcessDataType dataType, JsonNode childNode) throws IncompatibleTypeException,
    ApplicationProcessException {

        String javaInterfaceName = dataType.getJavaInterfaceName();

        if (boolean.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.asBoolean());

        } else if (Boolean.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.asBoolean());

        } else if (long.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.asLong());
        } else if (Long.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.asLong());
        } else if (int.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.asInt());
        } else if (Integer.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.asInt());
        } else if (double.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.asDouble());
        } else if (Double.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.asDouble());
        } else if (float.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.floatValue());
        } else if (Float.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.floatValue());
        } else if (short.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.shortValue());
        } else if (Short.class.getName().equals(javaInterfaceName)) {
            data.setData(dataType, childNode.shortValue());
        } else {

            try {
                Class<?> cls = Class.forName(javaInterfaceName);
                ObjectMapper mapper = new RestObjectMapperProvider().getContext(JsonNode.class);

                // A string field is parsed as JSON text and then mapped, so a field holding the
                // text {"a":1} maps like the object {"a":1}; plain text that is not JSON fails
                // parsing and is logged. An object node is mapped directly, and a null result
                // leaves the input unset.
                if (childNode instanceof TextNode) {
                    JsonNode objectNode = mapper.readTree(childNode.asText());
                    Object convertedData = mapper.treeToValue(objectNode, cls);
                    if (convertedData != null) {
                        data.setData(dataType, convertedData);
                    }
                } else if (childNode instanceof ObjectNode) {
                    Object convertedData = mapper.treeToValue(childNode, cls);
                    if (convertedData != null) {
                        data.setData(dataType, convertedData);
                    }
                } else if (childNode instanceof ArrayNode) {
                    // TODO Does not handle array nodes
                    log.log(Logger.LOG_ERROR, "Cannot handle json data. Format: " + childNode.getClass()
                            + "; Data type: " + dataType);
                } else if (childNode instanceof POJONode) {
                    // TODO Does not handle POJO nodes
                    log.log(Logger.LOG_ERROR, "Cannot handle json data. Format: " + childNode.getClass()
                            + "; Data type: " + dataType);
                } else {
                    // TODO - Other formats?
                    log.log(Logger.LOG_ERROR, "Cannot handle json data. Format: " + childNode.getClass()
                            + "; Data type: " + dataType);
                }

            } catch (ClassNotFoundException ex) {
                log.log(Logger.LOG_ERROR,
                        "Cannot create parameter for class that does not exist", ex);
            } catch (JsonProcessingException e) {
                log.log(Logger.LOG_ERROR,
                        "Error processing class parameter for class that does not exist", e);
            } catch (IOException e) {
                log.log(Logger.LOG_ERROR,
                        "Error while processing json string", e);
            }
        }
    }

}
