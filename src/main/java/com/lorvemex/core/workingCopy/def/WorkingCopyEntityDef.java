/*
 * Holds one node of a tree of working-copy entity definitions that JAXB maps to and from XML. Each
 * node carries its entity name, join settings, flags and a list of child definitions. Children are
 * kept in a monitored list whose monitor sets each added child's parent to this node and clears it
 * on removal, so parent links follow list membership. getColumnPrefix uses the parent link to
 * build a prefix from the chain of names from the root down, and caches it until the parent is set
 * again.
 */
package com.lorvemex.core.workingCopy.def;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.database.list.PropertyJoinProperty;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.MonitoredList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Field access means JAXB reads and writes the fields directly. propOrder fixes the order of the
 * child elements and lists every marshalled field, so the parent link and the cached prefix are
 * left out.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "WorkingCopyEntityDef", 
          namespace = "http://www.lorvemex.com/core", 
          propOrder = { "associatedEntities", "filterOnly", "joinProperties", "joinType", "manualList", "deleteOriginalOnKeyChange", "workingCopyEntityName" } )
@XmlRootElement( name = WorkingCopyEntityDef.ENTITY_NAME, namespace = "http://www.lorvemex.com/core" )
public class WorkingCopyEntityDef implements IWorkingCopyEntityDef {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "workingCopyEntityDef";

    // Uses the same local name as the XML root element, under the prefix core.
    public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.workingCopy.def.WorkingCopyEntityDef";

    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, IWorkingCopyEntityDef.class.getName() );

    // Null until set. getColumnPrefix reads it and needs it to be non-null.
    private QName workingCopyEntityName = null;

    // Not marshalled because it points back up the tree, which would make a cycle in the XML. The
    // list monitor of the parent def sets it.
    @XmlTransient
    private IWorkingCopyEntityDef parentEntityDef = null;

    // setAssociatedEntities changes only the contents of this list and never swaps in another
    // list, so changes still pass through the monitor.
    @XmlElementWrapper(name="associatedEntities")
    @XmlElement(name="entity", type=WorkingCopyEntityDef.class)
    private List<IWorkingCopyEntityDef> associatedEntities = new MonitoredList<IWorkingCopyEntityDef>( new AssociatedEntitiesListMonitor() );

    // Written as a wrapper element that holds one join element per entry, each unmarshalled as a
    // PropertyJoinProperty.
    @XmlElementWrapper(name="joinProperties")
    @XmlElement(name="join", type=PropertyJoinProperty.class)
    private List<IPropertyJoinProperty> joinProperties = new ArrayList<IPropertyJoinProperty>();

    // Left outer join unless set otherwise.
    private JoinType joinType = JoinType.LEFT_OUTER_JOIN;

    private boolean filterOnly = false;

    private boolean manualList = false;
    
    private boolean deleteOriginalOnKeyChange = false;

    // Cache for getColumnPrefix, where null means not yet computed. The transient keyword keeps it
    // out of Java serialization and out of JAXB field mapping, so it is rebuilt on first use.
    private transient String columnPrefix;

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#setWorkingCopyEntityName(javax.xml.namespace.QName)
     */
    @Override
    public void setWorkingCopyEntityName( QName workingCopyEntityName ) throws PropertyValidationException {
        this.workingCopyEntityName = workingCopyEntityName;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#getWorkingCopyEntityName()
     */
    @Override
    public QName getWorkingCopyEntityName() {
        return workingCopyEntityName;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#getWorkingCopyBaseEntityName()
     */
    @Override
    public QName getWorkingCopyBaseEntityName() {
        // Starts from the entity name itself, so when the factory throws UnknownEntityException
        // the method returns that name unchanged.
        QName baseName = workingCopyEntityName;
        try {
        baseName = EntityFactory.getInstance().getBaseEntityName( baseName );
        } catch(UnknownEntityException ue) { /* This actually isn't a problem, just an indication that the base name is the same */ }
        return baseName;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#setParentEntityDef(com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef)
     */
    @Override
    public void setParentEntityDef( IWorkingCopyEntityDef parentEntityDef ) throws PropertyValidationException {
        this.parentEntityDef = parentEntityDef;
        // Drops the cached prefix because it contains the parent's prefix. The next call rebuilds
        // it from the new parent.
        this.columnPrefix = null;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#getParentEntityDef()
     */
    @Override
    public IWorkingCopyEntityDef getParentEntityDef() {
        return parentEntityDef;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#setAssociatedEntities(java.util.List)
     */
    @Override
    public void setAssociatedEntities( List<IWorkingCopyEntityDef> associatedEntities ) throws PropertyValidationException {
        // Clears and refills the existing list instead of storing the argument. The field stays a
        // MonitoredList, so the monitor can set or clear each item's parent, and the caller's list
        // is not kept.
        this.associatedEntities.clear();
        this.associatedEntities.addAll( associatedEntities );
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#getAssociatedEntities()
     */
    @Override
    public List<IWorkingCopyEntityDef> getAssociatedEntities() {
        return associatedEntities;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#setJoinProperties(java.util.List)
     */
    @Override
    public void setJoinProperties( List<IPropertyJoinProperty> joinProperties ) throws PropertyValidationException {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.joinProperties = joinProperties;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#getJoinProperties()
     */
    @Override
    public List<IPropertyJoinProperty> getJoinProperties() {
        return joinProperties;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#setJoinType(com.lorvemex.core.database.list.JoinType)
     */
    @Override
    public void setJoinType( JoinType joinType ) {
        this.joinType = joinType;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#getJoinType()
     */
    @Override
    public JoinType getJoinType() {
        return joinType;
    }

    // Abbreviates the entity name to its first character plus the first capital of each
    // run of capitals, upper-cased and preceded by the parent's prefix; the result is cached.
    @Override
    public String getColumnPrefix() {
        if ( columnPrefix != null ) {
            return columnPrefix;
        }
        // For salesOrderLine, s is taken as the first character, and O and L each start a run of
        // capitals, giving SOL. The first character does not set lastWasUpper, so in XMLData the M
        // is also taken and the prefix is XM.
        StringBuilder prefixBuf = new StringBuilder();
        boolean lastWasUpper = false;
        // The entity name must be set before this is called, because a null name fails here.
        String name = getWorkingCopyEntityName().getLocalPart();
        for ( char ch : name.toCharArray() ) {
            if ( prefixBuf.length() == 0 ) {
                prefixBuf.append( ch );
            }
            else if ( Character.isUpperCase( ch ) && lastWasUpper == false ) {
                prefixBuf.append( ch );
                lastWasUpper = true;
            }
            else if ( Character.isUpperCase( ch ) == false ) {
                lastWasUpper = false;
            }
        }
        columnPrefix = prefixBuf.toString().toUpperCase();
        if ( parentEntityDef != null ) {
            // Recurses up the chain. A child named orderLine under a root named salesOrder gets SO
            // plus OL, which is SOOL, and the combined value is what gets cached.
            columnPrefix = parentEntityDef.getColumnPrefix() + columnPrefix;
        }
        return columnPrefix;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#setFilterOnly(boolean)
     */
    @Override
    public void setFilterOnly( boolean filterOnly ) {
        this.filterOnly = filterOnly;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#isFilterOnly()
     */
    @Override
    public boolean isFilterOnly() {
        return this.filterOnly;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#setManualList(boolean)
     */
    @Override
    public void setManualList( boolean manualList ) {
        this.manualList = manualList;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#isManualList()
     */
    @Override
    public boolean isManualList() {
        return manualList;
    }
    
    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#setDeleteOriginalOnKeyChange()
     */
    @Override
    public void setDeleteOriginalOnKeyChange( boolean deleteOriginalOnKeyChange ) {
        this.deleteOriginalOnKeyChange = deleteOriginalOnKeyChange;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef#getDeleteOriginalOnKeyChange()
     */
    @Override
    public boolean getDeleteOriginalOnKeyChange() {
        return this.deleteOriginalOnKeyChange;
    }
    
    public IApplicationProcessDataType getEntityDataType() {
        return ENTITY_DATA_TYPE;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    // Keeps each child's parent link in step with its membership in associatedEntities. Validation
    // failures from setParentEntityDef are ignored, which leaves that child's parent unchanged.
    private class AssociatedEntitiesListMonitor implements MonitoredList.Monitor<IWorkingCopyEntityDef> {
        @Override
        public void itemAdded( IWorkingCopyEntityDef item ) {
            try {
                item.setParentEntityDef( WorkingCopyEntityDef.this );
            }
            catch ( PropertyValidationException pve ) { }
        }

        @Override
        public void itemRemoved( IWorkingCopyEntityDef item ) {
            // Clears the parent only if it still points here. A child already added to another
            // def's list keeps that new parent when it is removed from this one.
            if ( item.getParentEntityDef() == WorkingCopyEntityDef.this ) {
                try {
                    item.setParentEntityDef( null );
                }
                catch ( PropertyValidationException pve ) { }
            }
        }
    }
}
