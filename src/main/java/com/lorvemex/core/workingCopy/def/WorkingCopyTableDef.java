/*
 * Describes one working-copy table for JAXB: its name, capped at 28 characters, and the principal
 * entity definition at the root of a tree of associated definitions. getAllEntityDefs and
 * findWorkingCopyEntityDef both walk that tree breadth-first from the principal, following
 * getAssociatedEntities. The first collects every node it reaches, and the second stops at the
 * first node whose entity name matches.
 */
package com.lorvemex.core.workingCopy.def;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * XML element names follow the field names, so the principal appears as principleEntityDef, as
 * listed in propOrder.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( 
        name = "WorkingCopyDef", 
        namespace = "http://www.lorvemex.com/core", 
        propOrder = { "principleEntityDef", "tableName" })
@XmlRootElement( 
        name = WorkingCopyTableDef.ENTITY_NAME, 
        namespace = "http://www.lorvemex.com/core")
public class WorkingCopyTableDef implements IWorkingCopyTableDef {

    private static final Logger logger = Logger.getLogger(WorkingCopyTableDef.class);
    
    private static final long serialVersionUID = 1L;
    
    public static final String ENTITY_NAME = "workingCopyDef";

    public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.workingCopy.def.WorkingCopyDef";

    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, IWorkingCopyTableDef.class.getName() );

    public static final int MAX_TABLE_NAME_LENGTH = 28;

    private String tableName = null;

    // Starts as an empty def, so a new table def has a root for the tree walks.
    @XmlElement( type = WorkingCopyEntityDef.class )
    private IWorkingCopyEntityDef principleEntityDef = new WorkingCopyEntityDef();

    @ValidateString( maxLength = MAX_TABLE_NAME_LENGTH )
    @Override
    public void setTableName( String tableName ) throws PropertyValidationException {
        // The setter checks the limit itself instead of relying on the annotation. A 29-character
        // name throws PropertyValidationException and keeps the old name, while a 28-character
        // name is accepted. A null name fails at length().
        if ( tableName.length() > MAX_TABLE_NAME_LENGTH ) {
            throw new PropertyValidationException("tableName", tableName, "TooLong", "TOO_LONG");
        }
        else {
            this.tableName = tableName;
        }
    }

    @Override
    public String getTableName() {
        // An unset name reads as an empty string, never null.
        return tableName == null ? "" : tableName;
    }

    @Override
    public void setPrincipalEntityDef( IWorkingCopyEntityDef principleEntityDef ) throws PropertyValidationException {
        this.principleEntityDef = principleEntityDef;
    }

    @Override
    public IWorkingCopyEntityDef getPrincipalEntityDef() {
        return this.principleEntityDef;
    }

    @Override
    public List<IWorkingCopyEntityDef> getAllEntityDefs() {
        List<IWorkingCopyEntityDef> list = new ArrayList<IWorkingCopyEntityDef>();
        List<IWorkingCopyEntityDef> searchList = new ArrayList<IWorkingCopyEntityDef>();
        // Works as a FIFO queue: taking from the front and appending children gives breadth-first
        // order. For example, principal P with children A and B, where A has child C, yields P, A,
        // B, C.
        searchList.add( principleEntityDef );
        while ( searchList.isEmpty() == false ) {
            IWorkingCopyEntityDef entity = searchList.remove( 0 );
            list.add( entity );
            searchList.addAll( entity.getAssociatedEntities() );
        }
        return list;
    }

    @Override
    public IWorkingCopyEntityDef findWorkingCopyEntityDef(QName entityName) {

        List<IWorkingCopyEntityDef> searchList = new ArrayList<IWorkingCopyEntityDef>();
        searchList.add( principleEntityDef );
        while ( searchList.isEmpty() == false ) {
            IWorkingCopyEntityDef entity = searchList.remove( 0 );
            // Every def visited must have its entity name set. The first match in breadth-first
            // order wins, so a nearer def hides a deeper one with the same name.
            if (entity.getWorkingCopyEntityName().equals( entityName )) {
                return entity;
            }
            searchList.addAll( entity.getAssociatedEntities() );
        }
        return null;
    }

    public IApplicationProcessDataType getEntityDataType() {
        return ENTITY_DATA_TYPE;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
