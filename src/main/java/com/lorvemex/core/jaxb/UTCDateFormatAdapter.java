/*
 * Writes a Date as UTC text with milliseconds and a numeric offset, and parses text in either of
 * two offset styles back to a Date; null maps to null.
 */
package com.lorvemex.core.jaxb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UTCDateFormatAdapter extends XmlAdapter<String, Date> {

    /**
     * Z prints offsets such as +0000. X also parses ISO 8601 offsets such as a literal Z or
     * +00:00.
     */
    private final SimpleDateFormat UTC_FORMAT_RFC822TZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private final SimpleDateFormat UTC_FORMAT_ISO8601TZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");

    private final SimpleDateFormat FORMATS[] = new SimpleDateFormat[] { UTC_FORMAT_RFC822TZ, UTC_FORMAT_ISO8601TZ };

    @Override
    public String marshal(Date date) throws Exception {
        if (null != date) {
            // Setting UTC before formatting means the printed offset is always +0000, whatever the
            // JVM's default zone.
            UTC_FORMAT_RFC822TZ.setTimeZone(TimeZone.getTimeZone("UTC"));
            return UTC_FORMAT_RFC822TZ.format(date);
        }
        return null;
    }

    @Override
    public Date unmarshal(String text) throws Exception {
        if (null != text) {
            // Tries to parse, in order, the given formats until successful
            ParseException lastException = null;
            // The formats are tried in array order and the first successful parse wins; if both
            // fail, the exception from the second format is thrown.
            for (final SimpleDateFormat format : FORMATS) {
                try {
                    return format.parse(text);
                } catch (final ParseException pe) {
                    lastException = pe;
                }
            }
            throw lastException;
        }
        return null;
    }

}
