package com.lorvemex.core.xml.el.xpath;

import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.xml.apache.DurationImpl;
import com.lorvemex.core.xml.el.ExpressionResolverException;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Converts XPath results into dates and millisecond durations.
 */
public class XPathUtils
{
    /**
     * Converts the given <code>value</code> into a duration length in milliseconds. The
     * value can be expressed as an ISO8601 Duration String, in which case its length
     * measured from now is returned. Alternatively, the <code>value</code> can be expressed
     * as a Calendar object, or as a java.util.Date object. In this case its time in
     * milliseconds is returned.
     * 
     * @param value
     *      Either an ISO8601 Duration String, a Calendar object, or a java.util.Date object.
     * @return
     *      A duration length in milliseconds.
     * @throws ExpressionResolverException
     *      If <code>value</code> is invalid.
     */
    public static long parseDuration(Object value) throws ExpressionResolverException
    {
        // Calculate the times from now.
        Calendar calendar = Calendar.getInstance();
        
        // A String is read as an ISO8601 duration, and the result is measured from this moment;
        // for example "PT1H" gives 3600000.
        if (value instanceof String)
        {
            try
            {
                // Parse the duration
                DurationImpl durationImpl = new DurationImpl((String)value);

                // Work out the time from now and return this object
                return durationImpl.getTimeInMillis(calendar);
            }
            catch (IllegalArgumentException e)
            {
                throw new ExpressionResolverException("Invalid duration expression. Error: " + e.getMessage());
            }
        }
        else if (value instanceof Date)
        {
            // A Date or Calendar gives absolute epoch milliseconds, not a length.
            return ((Date)value).getTime();
        }
        else if  (value instanceof Calendar)
        {
            return ((Calendar)value).getTimeInMillis();
        }
        else
        {
            throw new ExpressionResolverException("Invalid duration value. String, Date or Calendar required. Value = " + value);
        }
    }
    
    /**
     * Parses the given <code>value</code> into a java.util.Date object.
     * @param value
     *      Either an XMLGregorianCalendar object, a Calendar object, a date-time String, or a java.util.Date object.
     * @return
     *      A java.util.Date representing the value of <code>value</code>.
     * @throws ExpressionResolverException
     *      If <code>value</code> is invalid.
     */
    public static Date parseDatetime(Object value) throws ExpressionResolverException
    {
        /* If we are passed a valid value just return it */
        if(value instanceof Date)
        {
            // A Date is returned as the same instance, not a copy.
            return (Date) value;
        }
        if(value instanceof Calendar)
        {
            return ((Calendar) value).getTime();
        }        
        if(value instanceof XMLGregorianCalendar)
        {
            return ((XMLGregorianCalendar) value).toGregorianCalendar().getTime();
        }

        /* Otherwise if we have a string sttempt to parse it's value */
        if(value instanceof String)
        {
            
            /* Attempt to parse this string into a date using W3C Schema rules */
            try
            {
                // W3C Schema lexical forms are tried first; ISO8601 parsing is the fallback.
                XMLGregorianCalendar cal = DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar((String) value);
                
                return cal.toGregorianCalendar().getTime();
            }
            catch(IllegalArgumentException x)
            {
                /* Attempt to parse this string into a date using ISO8601 rules */
                try
                {
                    // A null result or a ParseException falls through to the exception below.
                    Calendar cal = DateUtils.parseISO8601DateSafe((String) value);
                    
                    if(cal != null)
                    {
                        return cal.getTime();
                    }    
                }
                catch(ParseException x2)
                {
                    /* Do nothing in this case */
                }
            }
        }
        
        // Also thrown for null and for any unsupported type.
        throw new ExpressionResolverException("Invalid duration value. A valid String, Date, Calendar or XMLGregorianCalendar required. Value = " + value);
    }
}
