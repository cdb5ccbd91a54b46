/*
 * Converts a String array into one comma-joined string for XML and splits that string back on
 * commas; null passes through as null in both directions.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class CommaSeparatedStringAdapter extends XmlAdapter<String, String[]> {

    @Override
    public String marshal(String[] stringArray) throws Exception {
        if (stringArray == null) {
            return null;
        }
        return StringUtils.stringArrayToDelimitedString(stringArray, 0, ",");
    }

    @Override
    public String[] unmarshal(String csValue) throws Exception {
        if (csValue == null) {
            return null;
        }
        // The split is on every comma, so an element that itself contained a comma comes back as
        // two elements.
        return StringUtils.splitString(csValue, ",");
    }

}
