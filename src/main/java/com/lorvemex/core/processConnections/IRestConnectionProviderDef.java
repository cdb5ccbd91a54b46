package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IParameterDefList;

/**
 * IRestConnectionProviderDef
 */
public interface IRestConnectionProviderDef extends IServiceConnectionProviderDef
{
    /**
     * Sets the parameter definitions that this REST connection provider uses.
     */
    public abstract void setParameters(IParameterDefList parameters);

    /**
     * Returns the parameter definitions set for this REST connection provider.
     */
    public abstract IParameterDefList getParameters();

    /**
     * Get transforms.
     * 
     * @return the transforms
     */
    public abstract IConnectionMessageTransformsDef getTransforms();

    /**
     * Set transforms.
     * 
     * @param transforms the transforms to set
     */
    public void setTransforms(IConnectionMessageTransformsDef transforms);
}
