/*
 * Response holder mapping each requested expression to its resolved text.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.jaxb.SimpleMapAdapter;
import com.lorvemex.core.utilities.MapUtils;
import com.lorvemex.core.xml.LorvemexAnnotationReaderFieldInfo;

import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Bean class used to wrap resolved expressions 
 */
@XmlRootElement 
public class ResolvedExpressionResponse  
{ 
    /**
     * Starts empty and has no setter, so callers add entries through the returned map, e.g. with
     * putAll.
     */
    @LorvemexAnnotationReaderFieldInfo(typeAdapter = @XmlJavaTypeAdapter(SimpleMapAdapter.class)) 
    private Map<String,String> expressions = MapUtils.newHashMap(); 
    
    public Map<String, String> getExpressions() 
    { 
        return this.expressions; 
    } 
}
