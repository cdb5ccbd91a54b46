/*
 * Settings for delimited-text importers: column delimiter, and whether quotes count as ordinary
 * characters.
 */
package com.lorvemex.core.data.importer;

public interface IDelimitedImportProcessor {
    
    public char getColumnDelimiter();
    void setColumnDelimiter(char columnDelimiter);
    void setTreatQuoteAsNormal(boolean treatQuoteAsNormal);
    boolean getTreatQuoteAsNormal();

}
