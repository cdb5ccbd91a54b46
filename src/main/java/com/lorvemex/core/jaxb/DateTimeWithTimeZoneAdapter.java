/*
 * Converts date-time-with-time-zone values for JAXB. A missing value is written as null and read
 * back as an empty instance rather than null.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.dates.DateTimeWithTimeZone;
import com.lorvemex.core.dates.IDateTimeWithTimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateTimeWithTimeZoneAdapter extends XmlAdapter <Object, IDateTimeWithTimeZone>
{
    @Override
    public Object marshal(IDateTimeWithTimeZone date) throws Exception
    {
        // A date whose calendar is null is treated as absent, so it is written as null and not as
        // an empty element.
        return (date != null && date.getCalendar() != null) ? date : null;
    }

    @Override
    public IDateTimeWithTimeZone unmarshal(Object cal) throws Exception
    {
        // A non-null value is cast directly, so anything that is not a DateTimeWithTimeZone fails
        // here with ClassCastException.
        if (cal == null)
            return DateTimeWithTimeZone.getEmptyInstance();
        else
            return (DateTimeWithTimeZone)cal;
    }
}
