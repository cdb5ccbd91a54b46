/*
 * Writes a property mapping out as XML through an IXMLWriter. When writeEnclosingTags is true the
 * output is wrapped in namespaced start and end tags. Inside them, the base serializer writes its
 * own content first, then one prefixed node follows for each mapping attribute, in a fixed order.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.BaseXMLSerializer;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.IXMLSerializer;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.xml.IXMLWriter;

public class PropertyMappingXMLSerializer extends BaseXMLSerializer implements IXMLSerializer {

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IXMLSerializer#serialize(com.lorvemex.core.xml.IXMLWriter, boolean, com.lorvemex.core.entities.IXMLSerializable)
	 */
	@Override
	public void serialize(IXMLWriter writer, boolean writeEnclosingTags, IXMLSerializable serializable) 
																throws XMLSerializationException {
		// The cast throws ClassCastException for any serializable that is not an IPropertyMapping,
		// before anything is written.
		IPropertyMapping mapping = (IPropertyMapping)serializable;
		
		if(writeEnclosingTags) {
			addStartTagWithNamespace(writer, serializable);
		}
		// Passing false keeps the base class from writing a second pair of enclosing tags, since
		// this method adds its own when asked.
		super.serialize(writer, false, serializable);
		
		// Each node name goes through getPrefixedName so that it carries this serializer's prefix.
		writer.addNode(this.getPrefixedName("columnName"), mapping.getColumnName());
		writer.addNode(this.getPrefixedName("propertyName"), mapping.getPropertyName());
		writer.addNode(this.getPrefixedName("columnType"), mapping.getColumnType());
		writer.addNode(this.getPrefixedName("persistenceType"), mapping.getPersistenceType());
		writer.addNode(this.getPrefixedName("isKey"), mapping.getIsKey());
		writer.addNode(this.getPrefixedName("isForeignKey"), mapping.getIsForeignKey());
		writer.addNode(this.getPrefixedName("isEntityType"), mapping.getIsEntityType());
		writer.addNode(this.getPrefixedName("isTimestamp"), mapping.getIsTimestamp());
		writer.addNode(this.getPrefixedName("isObjectXML"), mapping.getIsObjectXML());
		writer.addNode(this.getPrefixedName("allowNull"), mapping.getAllowNull());
		writer.addNode(this.getPrefixedName("length"), mapping.getLength());
		writer.addNode(this.getPrefixedName("isLastUpdated"), mapping.getIsLastUpdated());
		writer.addNode(this.getPrefixedName("skipLastUpdatedCheck"), mapping.getSkipLastUpdatedCheck());
		writer.addNode(this.getPrefixedName("isPurgeDate"), mapping.getIsPurgeDate());
		
		if(writeEnclosingTags) {
			addEndTagWithNamespace(writer, serializable);
		}
	}

}
