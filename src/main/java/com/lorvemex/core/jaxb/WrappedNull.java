package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
* This wrapper is designed to handle 'null' 
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="WrappedNull", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="wrappedNull",namespace="http://www.lorvemex.com/core")
public class WrappedNull{
}
