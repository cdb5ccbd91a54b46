package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IParameterDefList;

import java.util.Map;

/**
 * IWebServiceConnectionDef
 */

public interface IWebServiceConnectionDef extends IServiceConnectionProviderDef 
{

    /**
     * @return Returns the operationTransforms.
     */
    public abstract Map<String, IConnectionMessageTransformsDef> getOperationTransforms();

    /**
     * @param operationTransforms The operationTransforms to set.
     */
    public abstract void setOperationTransforms(Map<String, IConnectionMessageTransformsDef> operationTransforms);
    
    /**
     * Web Service Transforms as entity map entry array
     * @return operation transform as entity map array
     */
    public abstract Object[] getOperationTransformsMapEntryArray();

    /**
     * @return Returns the operationParameters.
     */
    public abstract Map<String, IParameterDefList> getOperationConnectionParameters();

    /**
     * @param operationParameters The operationParameters to set.
     */
    public abstract void setOperationConnectionParameters(Map<String, IParameterDefList> operationParameters);
    
    /**
     * Web Service Parameters as entity map entry array
     * @return operation parameters as entity map array
     */
    public abstract Object[] getOperationConnectionParametersMapEntryArray();

}
