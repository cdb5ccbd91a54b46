/*
 * Turns a property's default text into a typed value and stores it on the entity through set.
 * Simple types parse the default string, and DATE ignores it and uses the current time. COMPLEX
 * builds its value from the complex type's initialisation value by class name, XML, entity name or
 * entity-key name. A failed complex initialisation is logged and leaves the value null, while
 * parse errors for simple types propagate to the caller.
 */
package com.lorvemex.core.entities.dynamic.skeleton;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.dynamic.IDynamicEntity;
import com.lorvemex.core.entities.dynamic.model.IComplexType;
import com.lorvemex.core.entities.dynamic.model.IEntityProperty;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.math.BigDecimal;
import java.util.Date;

import javax.xml.namespace.QName;

public class DynamicEntitySkeletonUtil {
	
	public static Logger logger = Logger.getLogger(DynamicEntitySkeletonUtil.class);
	
	public static void loadDefaultForProperty(
			IEntityProperty property, 
			IDynamicEntity entity) throws IllegalArgumentException, PropertyValidationException 
	{
		String propertyName = property.getName();
		String defaultValueStr = property.getDefaultValue();
		// A non-complex property with a null default stores null; a complex property goes through
		// initialisation even when it has no default string.
		if(defaultValueStr==null && property.getDataType()!=IEntityProperty.JavaDataType.COMPLEX)
			entity.set(propertyName, null);
		else{
			Object defaultValue = null;
			switch(property.getDataType()){
			case BOOLEAN:
				// Any text other than "true", in any letter case, yields false.
				defaultValue = Boolean.valueOf(defaultValueStr);
				break;
			case DATE:
				// The default text is not parsed; any non-null default gives the time of this
				// call.
				defaultValue = new Date();
				break;
			case DOUBLE:
				// Numeric parsing throws NumberFormatException for text such as "abc", and it is
				// not caught here.
				defaultValue = Double.valueOf(defaultValueStr);
				break;
			case FLOAT:
				defaultValue = Float.valueOf(defaultValueStr);
				break;
			case INTEGER:
				defaultValue = Integer.valueOf(defaultValueStr);
				break;
			case LONG:
				defaultValue = Long.valueOf(defaultValueStr);
				break;
			case BIG_DECIMAL:
				defaultValue = new BigDecimal(defaultValueStr);
				break;
			case STRING:
				defaultValue = defaultValueStr;
				break;
			case CHAR:
				// Only the first character is used, and an empty string throws
				// StringIndexOutOfBoundsException.
				defaultValue = defaultValueStr.charAt(0);
				break;
			case BYTE:
				// This takes the first byte of the string in the platform default charset, e.g.
				// "A" gives 65 in any ASCII-compatible charset.
				defaultValue = defaultValueStr.getBytes()[0];
				break;
			case SHORT:
				defaultValue = Short.valueOf(defaultValueStr);
				break;
			case COMPLEX:
				IComplexType type = property.getComplexType();
				String initValue = type.getInitialisationValue();
				IComplexType.InitialisationType initType = type.getInitialisationType();
				// Both a non-empty initialisation value and an initialisation type are required;
				// otherwise the property is set to null.
				if(!StringUtils.isEmpty(initValue) && initType!=null){
					switch(initType){
					case CLASSNAME:
						try{
							defaultValue = ClassFactory.createInstance(initValue);
						}
						catch (Exception e) {
							logger.log(Logger.LOG_ERROR, "Failed to initialise value of property: " + property.getName() 
									+ " on dynamic entity: " + entity.getEntityQName() 
									+ " with classname: " +  initValue, e);
						}
						break;
					case XML:
						try{
							defaultValue = XMLDeserializerUtil.getInstance().createFromXML(initValue);
						}
						catch (XMLParseException e) {
							logger.log(Logger.LOG_ERROR, "Failed to initialise value of property: " + property.getName() 
									+ " on dynamic entity: " + entity.getEntityQName() 
									+ " with xml: " +  initValue, e);
						}
						break;
					case ENTITY_QNAME:
						// QName.valueOf reads "{namespace}local" as a namespaced name and plain
						// text as a name with no namespace.
						QName qname = QName.valueOf(initValue);
						try {
							defaultValue = EntityFactory.getInstance().getEntityByName(qname);
						} catch (UnknownEntityException e) {
							logger.log(Logger.LOG_ERROR, "Failed to initialise value of property: " + property.getName() 
									+ " on dynamic entity: " + entity.getEntityQName() 
									+ " with entity name: " +  initValue, e);
						}
						break;
					case ENTITY_KEY_QNAME:
						qname = QName.valueOf(initValue);
						try {
							defaultValue = EntityFactory.getInstance().getEntityKeyByName(qname);
						} catch (UnknownEntityException e) {
							logger.log(Logger.LOG_ERROR, "Failed to initialise value of property: " + property.getName() 
									+ " on dynamic entity: " + entity.getEntityQName() 
									+ " with key for entity name: " +  initValue, e);
						}
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
			// Every branch reaches this line, so a failed or skipped initialisation still
			// overwrites the property with null.
			entity.set(propertyName, defaultValue);
		}
	}

}
