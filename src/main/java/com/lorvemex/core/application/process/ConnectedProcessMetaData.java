/*
 * Process metadata that also carries lists of input and output connection points. JAXB serializes
 * them as ApplicationProcessInputPoint and ApplicationProcessOutputPoint elements. The lists start
 * null with the no-arg constructor and are filled either by the array constructor or lazily by the
 * protected add methods. While a list is still null, its iterator getter returns an empty
 * iterator.
 */
package com.lorvemex.core.application.process;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

/**
 * simple extension of application process meta-data
 * that adds connection points.
 */
public class ConnectedProcessMetaData extends ApplicationProcessMetaData implements
        IConnectedProcessMetaData {

	public static final String ENTITY_NAME = "connectedProcessMetaData";

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private static final long serialVersionUID = 1L;

	/**
	 * The type attribute tells JAXB which concrete class to create for each interface-typed
	 * element when unmarshalling.
	 */
	@XmlElement(type=ApplicationProcessInputPoint.class)
    private ArrayList<IApplicationProcessInputPoint> inputPoints;
    @XmlElement(type=ApplicationProcessOutputPoint.class)
    private ArrayList<IApplicationProcessOutputPoint> outputPoints;

    public ConnectedProcessMetaData(){
    }
    
    /**
     * inputs must be non-null because its length is read directly, while a null outputs array just
     * leaves an empty output list; entries are copied in array order.
     */
    public ConnectedProcessMetaData( IApplicationProcessInputPoint[] inputs,
                                     IApplicationProcessOutputPoint[] outputs ){
        inputPoints = new ArrayList<IApplicationProcessInputPoint>();
        for (int i = 0; i < inputs.length; i++) {
            inputPoints.add( inputs[ i ]);
        }
        outputPoints = new ArrayList<IApplicationProcessOutputPoint>();
        for (int i = 0; outputs != null && i < outputs.length; i++) {
            outputPoints.add( outputs[ i ]);
        }
    }
    
    /**
     * Returns an iterator over the stored list itself, or over a fresh empty list when no list
     * exists yet.
     */
    public Iterator<IApplicationProcessInputPoint> getInputPointsIterator() throws ApplicationProcessException {
        if ( inputPoints != null ) {
            return inputPoints.iterator();
        }
        return new ArrayList<IApplicationProcessInputPoint>().iterator();
    }

    public Iterator<IApplicationProcessOutputPoint> getOutputPointsIterator() throws ApplicationProcessException {
        if ( outputPoints != null ) {
            return outputPoints.iterator();
        }
        return new ArrayList<IApplicationProcessOutputPoint>().iterator();
    }
    
    /**
     * Creates the list on first use, so metadata built with the no-arg constructor can still
     * receive points.
     */
    protected void addInputPoint( IApplicationProcessInputPoint inputPoint ) throws ApplicationProcessException {
        if ( inputPoints == null ) {
            inputPoints = new ArrayList<IApplicationProcessInputPoint>();
        }
        inputPoints.add( inputPoint );
    }
    protected void addOutputPoint( IApplicationProcessOutputPoint outputPoint ) throws ApplicationProcessException {
        if ( outputPoints == null ) {
            outputPoints = new ArrayList<IApplicationProcessOutputPoint>();
        }
        outputPoints.add( outputPoint );
    }

    public QName getEntityQName() {
	    return ENTITY_QNAME;
    }

}
