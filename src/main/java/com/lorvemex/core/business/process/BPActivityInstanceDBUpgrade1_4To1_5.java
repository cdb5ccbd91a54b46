/*
 * Supplies the BP activity instance entity QName and the paths of its 1.4 and 1.5 mapping
 * resources to BaseDBNamespaceUpgrade, which runs the upgrade between the two mappings. This class
 * adds no logic of its own beyond those three values.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;

import javax.xml.namespace.QName;

public class BPActivityInstanceDBUpgrade1_4To1_5 extends BaseDBNamespaceUpgrade {

    /**
     * Classpath-style resource paths for the mapping files used before and after the upgrade.
     */
    private static final String PRE_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpActivityInstance_1_4.xml";
    private static final String POST_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpActivityInstance_1_5.xml";

    /**
     * @throws DatabaseException
     */
    public BPActivityInstanceDBUpgrade1_4To1_5() throws DatabaseException {
        super();
    }

    /**
     * @see BaseDBNamespaceUpgrade#getEntityQName()
     */
    @Override
    protected QName getEntityQName() {
        return BPActivityInstance.ENTITY_QNAME;
    }

    /**
     * @see BaseDBNamespaceUpgrade#getPostUpdateEntityMappingURL()
     */
    @Override
    protected String getPostUpdateEntityMappingURL() {
        return POST_UPGRADE_URL;
    }

    /**
     * @see BaseDBNamespaceUpgrade#getPreUpdateEntityMappingURL()
     */
    @Override
    protected String getPreUpdateEntityMappingURL() {
        return PRE_UPGRADE_URL;
    }
}
