/*
 * Recurrence frequencies for a recurring date, bound to the core XML namespace.
 */
package com.lorvemex.core.recurringDate;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "RecurrenceType", namespace = "http://www.lorvemex.com/core")
public enum RecurrenceType
{
    NONE, BY_MINUTE, HOURLY, DAILY, WEEKLY, MONTHLY, ANNUALLY;
}
