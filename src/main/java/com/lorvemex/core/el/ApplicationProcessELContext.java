/*
 * An EL context for evaluating expressions against application process data. Each instance owns
 * its own resolver, its own delayed-resolution variable mapper and a function mapper tied back to
 * this context. Input data is handed to the variable mapper. Output data and its types are kept
 * both here and in the resolver, and setOutputData updates both together so they stay in step. A
 * lazily created map holds extra keyed values set by callers.
 */
package com.lorvemex.core.el;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.FunctionMapper;
import javax.el.VariableMapper;

public class ApplicationProcessELContext extends ELContext implements IApplicationProcessELContext {

    private IApplicationProcessELEvaluator evaluator;
    private ApplicationProcessELVariableMapper variableMapper;
    private ApplicationProcessELResolver elResolver;
    /**
     * Stays null unless the four-argument constructor or setOutputData supplies it.
     */
    private IApplicationProcessData outputData = null;
    private IApplicationProcessDataType[] outputDataTypes;
    private ApplicationProcessFunctionMapper functionMapper;
    /**
     * Created on the first setData, so it stays null until something is stored.
     */
    private Map<Object, Object> dataMap = null;

    public ApplicationProcessELContext(IApplicationProcessELEvaluator evaluator) {
        this.evaluator = evaluator;
        this.variableMapper = new DelayedResolutionAppProcessELVariableMapper();
        this.elResolver = new ApplicationProcessELResolver();
        // The function mapper is given this context while it is still being built.
        this.functionMapper = new ApplicationProcessFunctionMapper(this);
    }

    public ApplicationProcessELContext(IApplicationProcessELEvaluator evaluator, ApplicationProcessFunctionMapper functionMapper) {
        this.evaluator = evaluator;
        this.variableMapper = new DelayedResolutionAppProcessELVariableMapper();
        this.elResolver = new ApplicationProcessELResolver();
        this.functionMapper = functionMapper;
        // A mapper passed in from outside is bound to this context through setContext.
        this.functionMapper.setContext(this);
    }

    public ApplicationProcessELContext(IApplicationProcessELEvaluator evaluator, IApplicationProcessData inputData) {
        this.evaluator = evaluator;
        this.variableMapper = new DelayedResolutionAppProcessELVariableMapper();
        // Input data goes only to the variable mapper; the resolver gets no reference to it.
        this.variableMapper.addData(inputData);
        this.elResolver = new ApplicationProcessELResolver();
        this.functionMapper = new ApplicationProcessFunctionMapper(this);
    }

    public ApplicationProcessELContext(IApplicationProcessELEvaluator evaluator, IApplicationProcessData inputData, IApplicationProcessData outputData, IApplicationProcessDataType[] outputDataTypes) {
        this.evaluator = evaluator;
        this.variableMapper = new DelayedResolutionAppProcessELVariableMapper();
        this.variableMapper.addData(inputData);
        // The same output objects go to the resolver and into this context's fields below.
        this.elResolver = new ApplicationProcessELResolver(outputData, outputDataTypes);
        this.functionMapper = new ApplicationProcessFunctionMapper(this);
        this.outputData = outputData;
        this.outputDataTypes = outputDataTypes;
    }

    @Override
    public IApplicationProcessELEvaluator getEvaluator() {
        return evaluator;
    }

    @Override
    public ELResolver getELResolver() {
        return elResolver;
    }

    @Override
    public FunctionMapper getFunctionMapper() {
        return functionMapper;
    }

    @Override
    public VariableMapper getVariableMapper() {
        return variableMapper;
    }

    public List<String> getErrors() {
        // The errors come from the variable mapper, which collects them while it resolves
        // variables.
        return variableMapper.getErrors();
    }

    public IApplicationProcessData getOutputData() {
        return outputData;
    }

    /**
     * Both pairs of fields are set, so getOutputData and the resolver always see the same output.
     */
    public void setOutputData(IApplicationProcessData outputData, IApplicationProcessDataType[] outputDataTypes) {
        this.outputData = outputData;
        this.outputDataTypes = outputDataTypes;
        this.elResolver.setOutputData(outputData);
        this.elResolver.setOutputTypes(outputDataTypes);
    }

    public IApplicationProcessDataType[] getOutputDataTypes() {
        return outputDataTypes;
    }

    @Override
    public String[] getVariableNames() {
        // Returns a new array of the variable names known to the mapper at this moment.
        return variableMapper.getVariables().keySet().toArray(new String[] {});
    }

    @Override
    public ELContext getELContext() {
        return this;
    }

    @Override
    public Object getData(Object key) {
        // Before any setData, every key gives null.
        return dataMap != null? dataMap.get(key) : null;
    }

    @Override
    public void setData(Object key, Object data) {
        if (dataMap == null) {
            dataMap = new HashMap<Object, Object>();
        }
        dataMap.put(key, data);
    }

    protected ApplicationProcessELVariableMapper getApplicationProcessVariableMapper(){
        return variableMapper;
    }

    protected ApplicationProcessELResolver getApplicationProcessVariableResolver(){
        return elResolver;
    }

}
