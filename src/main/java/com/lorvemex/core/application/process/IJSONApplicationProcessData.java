package com.lorvemex.core.application.process;

/**
 * <p>Title: IJSONApplicationProcessData</p>
 * <p>Description: JSON entity interface for application data.</p>
 */
public interface IJSONApplicationProcessData extends IXMLApplicationProcessData
{

}
