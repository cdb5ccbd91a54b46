package com.lorvemex.core.xml.el;

/**
 * Implementations throw rather than return null when no resolver fits.
 */
public interface IExpressionResolverFactory
{
    /**
     * Returns an <code>IExpressionResolver</code> for the specified language 
     * and object-model.
     * @param language
     *      The expression language to be used.
     * @param objectModel
     *      The object-model that the expression will be resolved against.
     * @return
     *      An <code>IExpressionResolver</code> that can resolve expressions using 
     *      the specified language and object-model. 
     * @throws ExpressionResolverException
     *      If an <code>IExpressionResolver</code> for the specified language and 
     *      object-model cannot be found. 
     */
    public IExpressionResolver getExpressionResolver(String language, String objectModel) throws ExpressionResolverException;
}
