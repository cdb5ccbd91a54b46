/*
 * Adapts the DB2 translator for AS400. Table checks look in sysibm.sqltables limited to the
 * configured schema, the identity query reads from SYSIBM.SYSDUMMY1, and PRIMARY is added to the
 * reserved words.
 */
package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AS400QueryTranslator
        extends DB2QueryTranslator {
    private static final String[] RESERVED_WORDS = {"PRIMARY"};

    private final String[] ALL_RESERVED_WORDS;

    public AS400QueryTranslator() {
        List<String> all = new ArrayList<String>();
        // The combined list is built once per instance, with this class's words first and then
        // whatever the parent returns; getReservedWords hands out that same array.
        all.addAll(Arrays.asList(RESERVED_WORDS));
        all.addAll(Arrays.asList(super.getReservedWords()));
        ALL_RESERVED_WORDS = all.toArray(new String[0]);
    }

    @Override
    public String getCheckTableQuery(String tableName) {
        // The table name is upper-cased to match the catalog, while the schema from the property
        // registry is used as given.
        return "SELECT table_schem, table_name FROM sysibm.sqltables WHERE table_name = '"
                + tableName.toUpperCase()
                + "' AND table_schem = '"
                + PropertyRegistry.getDatabaseSchema()
                + "'";
    }

    @Override
    public String getIdentityQuery(String tableName) {
        return "SELECT IDENTITY_VAL_LOCAL() FROM SYSIBM.SYSDUMMY1";
    }

    @Override
    public String getIdentityColumnName() {
        return "00001";
    }

    @Override
    public String[] getReservedWords() {
        return ALL_RESERVED_WORDS;
    }
}
