package com.lorvemex.core.database.list;

import com.lorvemex.core.persistence.mapping.ISubClassJoinMapping;

import javax.xml.namespace.QName;

/**
 * Defines the properties for a super-class to a sub-class join
 */
public interface ISubClassJoin extends IEntityJoin {

    /**
     * Holds the mapping that links the super-class table to the sub-class table.
     */
    ISubClassJoinMapping getSubClassJoinMapping();

    void setSubClassJoinMapping(ISubClassJoinMapping subClassJoin);

    /**
     * Names the sub-class entity that is reached through this join.
     */
    QName getSubClassEntityQName();

    void setSubClassEntityQName(QName entityQName);
}
