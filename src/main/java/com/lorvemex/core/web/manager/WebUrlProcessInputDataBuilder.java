/*
 * Turns an HTTP request into the input data of a UI process by walking the inputs declared in the
 * process definition and filling each one for which a value can be found. For every input,
 * findInputDataValue picks a mapped URL parameter and gathers string values from request
 * parameters or parsed form parameters. It can pass each value through the mapping's EL
 * expression, then stores either the whole list or the first value. Non-string single values go
 * through convertFromStringValue, which uses TypeConversionUtils for primitives, wrappers, QName
 * and enums, and the injected deserializer for other classes. Failures are logged and leave that
 * input unset, so the returned data may be partial.
 */
package com.lorvemex.core.web.manager;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.IncompatibleTypeException;
import com.lorvemex.core.utilities.ListUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.TypeConversionUtils;
import com.lorvemex.core.web.servlet.StandardServletParameters;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;
import com.lorvemex.coreUI.web.urlMapping.IUrlParameter;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;
import com.lorvemex.coreUI.web.urlMapping.SeparatorType;

import java.util.Arrays;
import java.util.List;

import javax.el.ELException;
import javax.el.ValueExpression;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.MultivaluedMap;
import javax.xml.namespace.QName;

public class WebUrlProcessInputDataBuilder implements StandardServletParameters {

    private static Logger log = Logger.getLogger(WebUrlProcessInputDataBuilder.class.getName());

    /**
     * Converts string values into instances of classes that are not primitives, wrappers, QName or
     * enums. Conversion reaches it only through getDeserializer, so a subclass can swap it either
     * by constructor or by overriding that accessor.
     */
    private final IWebUrlParameterDeserializer deserializer;

    /**
     * Uses WebUrlNoOpParameterDeserializer for class-typed inputs; the JSON subclass passes its
     * own deserializer instead.
     */
    public WebUrlProcessInputDataBuilder() {
        this(new WebUrlNoOpParameterDeserializer());
    }

    public WebUrlProcessInputDataBuilder(IWebUrlParameterDeserializer deserializer) {
        this.deserializer = deserializer;
    }

    protected IWebUrlParameterDeserializer getDeserializer() {
        return deserializer;
    }

    /**
     * Returns an empty data object when the request carries no URL mapping attribute, so such a
     * request gets no inputs at all, not even the URL suffix. The form-parameter attribute may be
     * absent, and then only request parameters are read.
     */
    public IApplicationProcessData buildInputData(HttpServletRequest request,
            IUIProcessDef processDef) {

        IApplicationProcessData data = new ApplicationProcessData();

        IUrlProcessMapping urlMapping = (IUrlProcessMapping) request
                .getAttribute("lorvemex.servlet.UrlMapping");

        if (urlMapping != null) {
            @SuppressWarnings("unchecked")
            MultivaluedMap<String, String> formParameters = (MultivaluedMap<String, String>) request
                    .getAttribute("lorvemex.web.FormParams");

            ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();

            IApplicationProcessDataType[] inputs = processDef.getMetaData().getInputs();
            for (IApplicationProcessDataType dataType : inputs) {
                findInputDataValue(request, data, urlMapping, formParameters, evaluator, dataType);
            }

        }

        return data;
    }

    /**
     * Finds the value of the input which matches the data type being searched
     */
    protected void findInputDataValue(HttpServletRequest request, IApplicationProcessData inputData,
            IUrlProcessMapping urlMapping, MultivaluedMap<String, String> formParameters,
            ApplicationProcessELEvaluator evaluator, IApplicationProcessDataType dataType) {

        // Apart from the URL suffix, each input is looked up first by its full name and then by
        // its short variable name, both in the URL mapping and in the request. An input with no
        // mapping entry is skipped even when the request carries a value for it.
        String dataTypeName = dataType.getName();

        // Both names take the URL suffix stored as a request attribute; an absent or empty suffix
        // leaves the input unset.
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
                List<String> values = null;

                // Request parameters win over form parameters: the form map is consulted only when
                // neither name appears among the request parameters. For example, with ?id=4 and a
                // form field id=7, the input gets 4.
                String[] parameters = request.getParameterValues(dataTypeName);
                if (parameters == null) {
                    parameters = request.getParameterValues(dataType.getShortVariableName());
                }
                if (parameters != null) {
                    values = Arrays.asList(parameters);
                } else if (formParameters != null) {
                    values = formParameters.get(dataTypeName);
                    if (values == null) {
                        values = formParameters.get(dataType.getShortVariableName());
                    }
                }

                if (values != null) {
                    String javaInterfaceName = dataType.getJavaInterfaceName();
                    String toValue = parameter.getToValueExpression();

                    // With a to-value expression, each raw string is bound under the mapping
                    // parameter's name, not the input's name. A fresh expression is then created
                    // and evaluated, and results are kept in request order. One ELException drops
                    // the whole input rather than storing a partial list.
                    if (StringUtils.notEmpty(toValue)) {
                        List<Object> objects = ListUtils.newArrayList();

                        try {
                            for (String value : values) {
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
                            // A List input receives every evaluated result; any other type
                            // receives only the first, so ?id=4&id=5 feeds a non-List input the
                            // result for 4.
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
                        // Without an expression, a List input receives the string values as
                        // gathered, and a String input receives the first value even if it is
                        // empty. Any other type is converted from the first value only when that
                        // value is non-empty, so ?count= leaves a numeric input unset.
                        try {
                            if (List.class.getName().equals(javaInterfaceName)) {
                                inputData.setData(dataType, values);
                            } else {
                                String value = values.get(0);
                                if (String.class.getName().equals(javaInterfaceName)) {
                                    inputData.setData(dataType, value);
                                } else {
                                    if (StringUtils.notEmpty(value)) {
                                        convertFromStringValue(inputData, dataType, value);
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
     * Chooses a converter from the input's declared class name. Primitive names such as int must
     * be caught before Class.forName, which cannot load them and would throw
     * ClassNotFoundException. Any other loadable class goes to the deserializer, whose null result
     * leaves the input unset; an unknown class name is logged, not thrown.
     */
    private void convertFromStringValue(IApplicationProcessData data,
            IApplicationProcessDataType dataType, String value) throws IncompatibleTypeException,
    ApplicationProcessException {
        String javaInterfaceName = dataType.getJavaInterfaceName();

        if (QName.class.getName().equals(javaInterfaceName)) {
            setConvertedData(data, dataType, value);

        } else if (isPrimitive(javaInterfaceName)) {
            setConvertedData(data, dataType, value);

        } else {

            try {
                Class<?> cls = Class.forName(javaInterfaceName);
                if (cls.isEnum()) {
                    setConvertedData(data, dataType, value);

                } else {
                    Object convertedData = getDeserializer().toJava(value, cls);

                    if (convertedData != null) {
                        data.setData(dataType, convertedData);
                    }
                }
            } catch (ClassNotFoundException ex) {
                log.log(Logger.LOG_ERROR,
                        "Cannot create parameter for class that does not exist", ex);
            }
        }

    }

    /**
     * Converts the string by the declared class name and stores the result. A conversion failure
     * surfaces as IncompatibleTypeException to findInputDataValue, which logs it.
     */
    private void setConvertedData(IApplicationProcessData data,
            IApplicationProcessDataType dataType, String value) throws IncompatibleTypeException,
    ApplicationProcessException {
        Object convertedType = TypeConversionUtils.convertType(value,
                dataType.getJavaInterfaceName());
        data.setData(dataType, convertedType);
    }

    /**
     * Matches the six boolean and numeric primitive names and their wrapper class names, twelve in
     * all; any other name takes the class-loading path in convertFromStringValue.
     */
    private boolean isPrimitive(String type) {
        if (boolean.class.getName().equals(type)) {
            return true;
        }
        if (Boolean.class.getName().equals(type)) {
            return true;
        }
        if (long.class.getName().equals(type)) {
            return true;
        }
        if (Long.class.getName().equals(type)) {
            return true;
        }
        if (int.class.getName().equals(type)) {
            return true;
        }
        if (Integer.class.getName().equals(type)) {
            return true;
        }
        if (double.class.getName().equals(type)) {
            return true;
        }
        if (Double.class.getName().equals(type)) {
            return true;
        }
        if (float.class.getName().equals(type)) {
            return true;
        }
        if (Float.class.getName().equals(type)) {
            return true;
        }
        if (short.class.getName().equals(type)) {
            return true;
        }
        if (Short.class.getName().equals(type)) {
            return true;
        }
        return false;
    }

    @Deprecated
    private String buildParameterString(IUrlParameter urlParameter, List<String> values) {
        if (urlParameter.getConcatenateValues()) {
            SeparatorType separator = urlParameter.getSeparator();
            switch (separator) {
            case NONE:
                return values.get(0);

            default:
                String separatorValue = separator.getSeparatorString();
                StringBuilder parameterQuery = new StringBuilder(16 * values.size());
                for (String parameter : values) {
                    parameterQuery.append(separatorValue).append(parameter);
                }
                return parameterQuery.substring(separatorValue.length());
            }
        }
        return values.get(0);
    }
}
