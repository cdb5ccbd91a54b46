package com.lorvemex.core.communications;

import com.lorvemex.core.signOn.IUserPrincipal;

//-----------------------------------------------------------------------------
/**
 * Factory for file repository helpers.
 */
//-----------------------------------------------------------------------------
public interface IFileRepositoryHelperFactory
{
    //*************************************************************************
    /**
     * Gets a file repository helper for the given user principal.
     * 
     * @param	userPrincipal		User principal.
     * 
     * @return	File repository helper.
     */
    //*************************************************************************
	public IFileRepositoryHelper getHelper(final IUserPrincipal userPrincipal);

    //*************************************************************************
    /**
     * Gets a file repository helper.
     * 
     * @return	File repository helper.
     */
    //*************************************************************************
	public IFileRepositoryHelper getHelper();
}
