package com.lorvemex.core.communications;

// A marker interface for device addresses passed to IDataLinkFactory
public interface IDataLinkDeviceAddress 
{
}
