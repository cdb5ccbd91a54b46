/*
 * Builds MySQL table options as InnoDB with a row format taken from the core configs, or DYNAMIC
 * when that setting is empty.
 */
package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

public class MySQL56PlusQueryTranslator extends MySQLQueryTranslator {
    
    @Override
    public String getCreateTableSuffix() {
        StringBuilder suffix = new StringBuilder("ENGINE=InnoDB");
        String rowFormat = PropertyRegistry.getCoreConfigs().getProperty("QueryTranslator.MySQL.RowFormat");
        if(StringUtils.notEmpty(rowFormat)) {
            // The row format is inserted ahead of the engine, giving "ROW_FORMAT=x ENGINE=InnoDB".
            suffix.insert(0,"ROW_FORMAT=" + rowFormat + " ");
        } else {
            suffix.insert(0,"ROW_FORMAT=DYNAMIC ");
        }
        return suffix.toString();
    }
}
