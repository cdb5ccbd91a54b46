/*
 * Loads the two entity mapping descriptions for the missing-sequence-number-range table, one
 * before and one after the upgrade, from the class path when the upgrade object is built. It hands
 * them to the base upgrade class. It also supplies one column rename to apply after the upgrade. A
 * missing resource or a failed parse stops construction with a DatabaseException marked as a
 * configuration error.
 */
package com.lorvemex.core.sequenceNumber.missing.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MissingSequenceNumberRangeDBUpgrade1_2To1_3 extends BaseDBUpgrade
{
    private static final String PRE_UPGRADE_URL = "com/lorvemex/core/sequenceNumber/missing/upgrades/MissingSequenceNumberRange_1_2.xml";
    private static final String POST_UPGRADE_URL = "com/lorvemex/core/sequenceNumber/missing/upgrades/MissingSequenceNumberRange_1_3.xml";

    public MissingSequenceNumberRangeDBUpgrade1_2To1_3() throws DatabaseException
    {
        // Resources are looked up through this class's own loader, so both XML files must be on
        // the same class path as this class.
        ClassLoader cl = this.getClass().getClassLoader();
        URL preURL = cl.getResource(PRE_UPGRADE_URL);

        // Each resource is checked before any parsing, so a missing file reports its own path
        // rather than failing later inside the deserializer.
        if (preURL == null)
        {
            throw new DatabaseException("ConfigurationError", "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL);
        }

        URL postURL = cl.getResource(POST_UPGRADE_URL);
        if (postURL == null)
        {
            throw new DatabaseException("ConfigurationError", "Failed to find post upgrade entity mapping: " + POST_UPGRADE_URL);
        }

        IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

        try
        {
            // Any failure here is wrapped in the single catch below and keeps the original
            // exception as its cause; this includes a failed stream open, a parse error or a
            // result that is not an IEntityMapping.
            IEntityMapping preMapping = (IEntityMapping) deserializer.createFromXML(preURL.openStream());
            IEntityMapping postMapping = (IEntityMapping) deserializer.createFromXML(postURL.openStream());

            // The mappings are set only after both have parsed, so the object never holds one
            // mapping without the other.
            setPreUpgradeEntityMapping(preMapping);
            setPostUpgradeEntityMapping(postMapping);
        }
        catch (Exception ex)
        {
            throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", ex);
        }
    }

    /**
     * Builds a new map on each call with one entry: the key is written as table.column and the
     * value is a bare column name.
     */
    public Map<String, String> getPostUpgradeColumnTranslations()
    {
        Map<String, String> translations = new HashMap<String, String>();
        translations.put("MISSINGSEQUENCENUMBERRANGES.START", "RANGE_START");
        return translations;
    }
}
