package com.lorvemex.core.services.definitions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents the definition of an ITimedService used to look for gaps in message sequence numbers.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SequenceNumberMonitorServiceDefinition", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "sequenceNumberMonitorServiceDefinition", namespace = "http://www.lorvemex.com/core")
public class SequenceNumberMonitorServiceDefinition 
		extends TimedServiceDefinition
		implements ISequenceNumberMonitorServiceDefinition {

	/**
	 * A pre-set this should be set for the version number of each item of 
	 * serialisable data declared in each class. Increment this number if changes 
	 * are made that warrant losing the integrity of data already persisted 
	 * to the database.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A String that can be used to identify this type of entity as distinct 
	 * from the others it uses - e.g. if it is used as a prefix for the 
	 * name of a database table or column representing data of that type. 
	 * Note that it should be allowed for more than one entity to alias to 
	 * the same name if needs be (e.g. because of a common base class) so 
	 * it is still probably a good idea to include the class name itself to 
	 * form part of a combined key when dealing with cases where there is 
	 * more than one class aliasing to a single field name.
	 */
	public static final String ENTITY_NAME = "sequenceNumberMonitorServiceDefinition";
	/**
	 * The QName of the entity. If there is ambiguity because of 
	 * there being more than one namespace comprising an entity 
	 * (e.g. in the case of inherited classes created by means of an 
	 * interface stipulating additional data for an existing entity 
	 * WebService) then it is recommended that at least the 
	 * attribute 'elementForm="QUALIFIED"' is used in any 
	 * XmlSchema annotation. This will allow elements to be qualified 
	 * by namespace and thus remove any ambiguity.
	 */
    public static final QName ENTITY_QNAME 
			= new QName("http://www.lorvemex.com/core", 
					ENTITY_NAME, "core");

    /**
	 * The source applications to analyse.
	 */
	private List<String> includedSourceApplicationsList = new ArrayList<>();

	/**
	 * The source applications to ignore.
	 */
	private List<String> excludedSourceApplicationsList = new ArrayList<>();

	/**
	 * The topics to analyse.
	 */
	private List<String> includedTopicsList = new ArrayList<>();

	/**
	 * The topics to ignore.
	 */
	private List<String> excludedTopicsList = new ArrayList<>();

	/**
	 * Gets the included source application list to analyse
	 * @return The application name list 
	 */
	@Override
	public List<String> getIncludedSourceApplicationsList() {
		// Returns the live list rather than a copy, so a caller's changes alter this definition.
		// An empty list is the initial value.
		return includedSourceApplicationsList;
	}

	/**
	 * Sets the included source application list
	 * @param list The application name list
	 */
	@Override
	public void setIncludedSourceApplicationsList(List<String> list) {
		// Keeps the caller's list reference as-is, so null is accepted and replaces the empty
		// default; later getters then return null. The same holds for the other three setters.
		this.includedSourceApplicationsList = list;
	}
	
	/**
	 * Gets the excluded source application list to ignore
	 * @return The application name list 
	 */
	@Override
	public List<String> getExcludedSourceApplicationsList() {
		// Live reference as for the included list. Nothing here stops the same application from
		// appearing in both the included and excluded lists.
		return excludedSourceApplicationsList;
	}

	/**
	 * Sets the excluded source application list to ignore
	 * @param list The application name list
	 */
	@Override
	public void setExcludedSourceApplicationsList(List<String> list) {
		// Same reference and null rules as the included setter.
		this.excludedSourceApplicationsList = list;
	}
	
	/**
	 * Gets the included topic list to analyse
	 * @return The topic list 
	 */
	@Override
	public List<String> getIncludedTopicsList() {
		// Live reference; starts as an empty list.
		return includedTopicsList;
	}

	/**
	 * Sets the included topic list to analyse
	 * @param list The topic list 
	 */
	@Override
	public void setIncludedTopicsList(List<String> list) {
		// Null or shared lists are stored unchanged.
		this.includedTopicsList = list;
	}
	
	/**
	 * Gets the excluded topic list to ignore
	 * @return The topic list 
	 */
	@Override
	public List<String> getExcludedTopicsList() {
		// Live reference; an entry may also appear in the included topics list.
		return excludedTopicsList;
	}

	/**
	 * Sets the excluded topic list to ignore
	 * @param list The topic list 
	 */
	@Override
	public void setExcludedTopicsList(List<String> list) {
		// Null or shared lists are stored unchanged.
		this.excludedTopicsList = list;
	}
	
	/**
	 * Overrides the inherited name so this subtype is identified under its own QName.
	 */
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	

	
}
