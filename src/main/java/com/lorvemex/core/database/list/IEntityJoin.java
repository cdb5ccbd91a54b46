/*
 * Join definition that is itself IJoinable, so joins form a tree. getJoinedFrom returns the
 * parent, which may be another join or a list DAO, since IListFeederDAO is also IJoinable.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.persistence.mapping.IEntityMapping;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Defines the properties that underpin the joining of entities during a database-based entity retrieval
 */
public interface IEntityJoin extends IJoinable {

    String getJoinName();

    void setJoinName(String joinName);

    QName getEntityQName();

    void setEntityQName(QName joinedEntityQName);

    IEntityMapping getJoinMapping();

    void setJoinMapping(IEntityMapping joinedEntityMapping);

    List<IJoinProperty> getJoinProperties();

    JoinType getJoinType();

    void setJoinType(JoinType joinType);

    /**
     * An array of IEntityJoin, unlike getJoinedFrom, which returns a single IJoinable.
     */
    IEntityJoin[] getJoinSequence();

    IJoinable getJoinedFrom();

    void setJoinedFrom(IJoinable joinableFromObject);

    boolean isForcedApplicable();

    void setForcedApplicable(boolean forcedApplicable);
}
