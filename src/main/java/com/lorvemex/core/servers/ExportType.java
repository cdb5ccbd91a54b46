package com.lorvemex.core.servers;

/**
 * The type of format for an export
 */
public enum ExportType {
    
    /**
     * Constant names are matched exactly by getExportType, so renaming one breaks stored or
     * configured strings.
     */
    XML,
    RAW_TYPE,
    CSV;
    
    /**
     * Fallback for null, empty or unrecognised names.
     */
    private static final ExportType DEFAULT_EXPORT_TYPE = XML;
    
    /**
     * @return the ExportType enum for the default export format
     */
    public static final ExportType getDefaultExportType() {
        return DEFAULT_EXPORT_TYPE;
    }

    /**
     * @param stringValue the String value of the ExportType enum
     * @return the ExportType enum corresponding to the given String value
     */
    public static ExportType getExportType(String stringValue) {
        // valueOf is case-sensitive: "csv" does not match and yields XML.
        if( notEmpty(stringValue) ) {
            try {
                // Throws IllegalArgumentException for unknown names, which is caught below so
                // callers never see an exception.
                return valueOf(stringValue);
            } catch (Exception e) {
               // Ignore here, we will use the default exportType
            }
        }
        // Reached for null, "" and any name that is not a constant, e.g. "JSON" gives XML.
        return DEFAULT_EXPORT_TYPE;
    }
    
    /**
     * @param s
     * @return true if the given string is not null and contains at least one character
     */
    private static boolean notEmpty(String s) {
        return (s != null && s.length() > 0);
    }

}
