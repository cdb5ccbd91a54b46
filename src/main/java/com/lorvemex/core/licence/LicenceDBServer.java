/*
 * A database server for licence entities. A static block builds the mapping for the Licences table
 * and the metadata for the only list query, listAll, whose filter names map onto entity
 * properties. listAll and loadActiveLicence both call the inherited list method with the same
 * column set. loadActiveLicence filters on today's date, orders by generation date with the newest
 * first, and loads the first match under a read lock. It opens a data-access session only when
 * none is open, closes only a session it opened itself, and treats a missing table as having no
 * licence.
 */
package com.lorvemex.core.licence;

import com.lorvemex.core.Version;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.licence.upgrade.LicenceDBUpgrade1_0To1_2;
import com.lorvemex.core.licence.upgrade.LicenceDBUpgrade1_1To1_2;
import com.lorvemex.core.listFilters.CompoundListFilter;
import com.lorvemex.core.listFilters.EndDateValueFilter;
import com.lorvemex.core.listFilters.StartDateValueFilter;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IUpgradeDetails;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.persistence.mapping.UpdateMode;
import com.lorvemex.core.persistence.mapping.UpgradeDetails;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.BaseLicenceDBServerImpl;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.ListFilterMetaData;
import com.lorvemex.core.servers.ListMetaData;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.Logger;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A database entity server for licence entities.
 */
public class LicenceDBServer extends BaseDBServer<ILicenceKey, ILicence> implements ILicenceServer {
    private static final Logger LOGGER = Logger.getLogger(LicenceDBServer.class);

    public static final String LIST_ALL_METHOD = "listAll";

    public static final String FILTER_VALID_FROM_DATE = "ValidFrom";
    public static final String FILTER_EXPIRY_DATE = "ExpiryDate";
    public static final String PROPERTY_GENERATION_DATE = "generationDate";

    /**
     * These are the property names returned for each list element; Arrays.asList makes the list
     * fixed-size.
     */
    private static final List<String> ALL_COLUMNS;
    private static final IListMetaData LIST_ALL_META_DATA;
    private static final IEntityMapping ENTITY_MAPPING;

    public LicenceDBServer() {
        super(new BaseLicenceDBServerImpl());
    }

    static {
        ALL_COLUMNS = Arrays.asList(new String[] { "licenceId", "installationId", "generationDate", "validFrom", "expiryDate" });

        LIST_ALL_META_DATA = new ListMetaData(LIST_ALL_METHOD, false);

        // Criteria refer to these filter ids; loadActiveLicence depends on the ValidFrom and
        // ExpiryDate ids registered here.
        LIST_ALL_META_DATA.getFilterMetaData().add(new ListFilterMetaData("LicenceId", new String[] { "licenceId" }, false));
        LIST_ALL_META_DATA.getFilterMetaData().add(new ListFilterMetaData("InstallationId", new String[] { "installationId" }, false));
        LIST_ALL_META_DATA.getFilterMetaData().add(new ListFilterMetaData("GenerationDate", new String[] { "generationDate" }, false));
        LIST_ALL_META_DATA.getFilterMetaData().add(new ListFilterMetaData(FILTER_VALID_FROM_DATE, new String[] { "validFrom" }, false));
        LIST_ALL_META_DATA.getFilterMetaData().add(new ListFilterMetaData(FILTER_EXPIRY_DATE, new String[] { "expiryDate" }, false));

        ENTITY_MAPPING = new EntityMapping();

        try {
            // The storage id column is the primary key, filled with GUIDs as set further down, and
            // its length comes from Licence.MAX_LICENCE_ID_LENGTH (44).
            IPropertyMapping idPropertyMapping = new PropertyMapping("ID", "id", DataType.STRING, 0);

            idPropertyMapping.setIsPrimaryKey(true);

            idPropertyMapping.setLength(Licence.MAX_LICENCE_ID_LENGTH);

            ENTITY_MAPPING.getPropertyMappings().add(idPropertyMapping);

            IPropertyMapping licenceIdPropertyMapping = new PropertyMapping("Licence_Id", "licenceId", DataType.STRING, 2);

            // This is the entity's key column, matching LicenceKey, which is built from licenceId.
            licenceIdPropertyMapping.setIsKey(true);

            licenceIdPropertyMapping.setLength(100);

            ENTITY_MAPPING.getPropertyMappings().add(licenceIdPropertyMapping);

            // The value comes from getEntityQName and records which entity type each row holds.
            IPropertyMapping entityNameColumnPropertyMapping = new PropertyMapping("Entity_Name", "entityQName", DataType.QNAME,
                    2);

            entityNameColumnPropertyMapping.setIsEntityType(true);

            entityNameColumnPropertyMapping.setLength(255);

            ENTITY_MAPPING.getPropertyMappings().add(entityNameColumnPropertyMapping);

            IPropertyMapping installationIdPropertyMapping = new PropertyMapping("Installation_Id", "installationId", DataType.STRING, 2);

            installationIdPropertyMapping.setAllowNull(true);

            installationIdPropertyMapping.setLength(100);

            installationIdPropertyMapping.setIsDescriptionProperty(true);

            ENTITY_MAPPING.getPropertyMappings().add(installationIdPropertyMapping);

            IPropertyMapping generationDatePropertyMapping = new PropertyMapping("Generation_Date", "generationDate", DataType.DATE, 2);

            generationDatePropertyMapping.setAllowNull(true);

            ENTITY_MAPPING.getPropertyMappings().add(generationDatePropertyMapping);

            IPropertyMapping validFromPropertyMapping = new PropertyMapping("Valid_From", "validFrom", DataType.DATE, 2);

            validFromPropertyMapping.setAllowNull(true);

            ENTITY_MAPPING.getPropertyMappings().add(validFromPropertyMapping);

            IPropertyMapping expiryDatePropertyMapping = new PropertyMapping("Expiry_Date", "expiryDate", DataType.DATE, 2);

            expiryDatePropertyMapping.setAllowNull(true);

            ENTITY_MAPPING.getPropertyMappings().add(expiryDatePropertyMapping);

            // The whole object is stored as XML in this CLOB; the other columns hold the
            // individual properties listed and filtered on.
            IPropertyMapping xmlPropertyMapping = new PropertyMapping("XML", "XML", DataType.CLOB, 0);

            xmlPropertyMapping.setIsObjectXML(true);

            ENTITY_MAPPING.getPropertyMappings().add(xmlPropertyMapping);

            ENTITY_MAPPING.setTableName("Licences");

            ENTITY_MAPPING.setPrimaryKeyType(KeyType.GUID);

            ENTITY_MAPPING.setMappedEntityQName(Licence.ENTITY_QNAME);

            ENTITY_MAPPING.setMappedEntityKeyQName(LicenceKey.ENTITY_QNAME);

            // The current mapping version is 1.2, and each upgrade entry below names the older
            // version it applies to and the class to run for it.
            ENTITY_MAPPING.setVersion(Version.getInstance("1.2"));

            ENTITY_MAPPING.setUpdateMode(UpdateMode.UPDATE_CURRENT);

            ENTITY_MAPPING.setUsesExistingTable(false);

            IUpgradeDetails upgrade1_0Details = new UpgradeDetails();

            upgrade1_0Details.setApplicableVersion(Version.getInstance("1.0"));

            upgrade1_0Details.setUpgradeClassName(LicenceDBUpgrade1_0To1_2.class.getName());

            ENTITY_MAPPING.getUpgradeDetailsList().add(upgrade1_0Details);

            IUpgradeDetails upgrade1_1Details = new UpgradeDetails();

            upgrade1_1Details.setApplicableVersion(Version.getInstance("1.1"));

            upgrade1_1Details.setUpgradeClassName(LicenceDBUpgrade1_1To1_2.class.getName());

            ENTITY_MAPPING.getUpgradeDetailsList().add(upgrade1_1Details);
        } catch (PropertyValidationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public QName getServerQName() throws DatabaseException {
        return Licence.ENTITY_QNAME;
    }

    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
        return this.list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
    }

    @Override
    public IEntityMapping getEntityMapping() {
        return ENTITY_MAPPING;
    }

    @Override
    public IListMetaData getListMetaData(String listName) throws DatabaseException {
        // Only listAll is known; any other name, including null, raises UnknownListMethod.
        if (LIST_ALL_METHOD.equals(listName))
            return LIST_ALL_META_DATA;
        else
            throw new DatabaseException("UnknownListMethod", "The specified list method is unknown.", listName);
    }

    @Override
    public ILicence loadActiveLicence() throws DatabaseException {
        IDataAccessSession newSession = null;

        try {
            // A caller's open session is reused and left open; the finally block closes only a
            // session opened here.
            if (!DataAccessContext.isSessionOpen()) {
                newSession = DataAccessContext.openSession();
            }

            IListCriteria criteria = new ListCriteria();
            CompoundListFilter compoundFilter = new CompoundListFilter();

            compoundFilter.setId("ActiveToday");
            // Both date filters compare against this single instant, so the two bounds always
            // agree even if the call runs across midnight.
            Date today = new Date();

            EndDateValueFilter validFromDate = new EndDateValueFilter(FILTER_VALID_FROM_DATE, today);
            compoundFilter.getFilters().add(validFromDate);
            StartDateValueFilter expiryDate = new StartDateValueFilter(FILTER_EXPIRY_DATE, today);
            compoundFilter.getFilters().add(expiryDate);

            criteria.getFilters().add(compoundFilter);
            // With the newest first, the first element is the most recently generated match; if
            // two licences are both active, the later-generated one is loaded.
            criteria.addOrderByProperty(new OrderByProperty(PROPERTY_GENERATION_DATE, SortDirection.DESCENDING));

            List<IKeyedListElement> list = this.list(LicenceDBServer.LIST_ALL_METHOD, criteria, ALL_COLUMNS);

            if (list != null && list.size() >= 1) {
                IKeyedListElement<ILicenceKey> keyedElement = list.get(0);
                // The list returns only keys and summary columns, so the full entity is loaded
                // separately by key.
                return this.load(keyedElement.getKey(), LockType.READ_LOCK);
            } else {
                return null;
            }
        } catch (DatabaseException e) {
            // Only a missing table is treated as having no licence; every other error code is
            // rethrown to the caller.
            if (e.getErrorCode().equals("TableDoesNotExist")) {
                LOGGER.log(Logger.LOG_WARNING, "Licence Database not available");

                return null;
            }

            throw e;
        } finally {
            if (newSession != null) {
                newSession.close();
            }
        }
    }
}
