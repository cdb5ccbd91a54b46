/*
 * Describes validation rules for currency amount fields as a JAXB-mapped entity. It reuses the
 * long-value minimum, maximum and null-allowance rules of LongFieldValidationData under the
 * CURRENCY_AMOUNT_DATA type name, and adds a currency identifier. Every constructor passes that
 * type name up to the superclass.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.application.process.CoreDataTypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Field access makes JAXB bind currencyId directly instead of through its getter, and propOrder
 * lists only the property this class adds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CurrencyFieldValidationData", namespace = "http://www.lorvemex.com/core",
    propOrder = {"currencyId"})
@XmlRootElement(name = "currencyFieldValidationData", namespace = "http://www.lorvemex.com/core")
public class CurrencyFieldValidationData extends LongFieldValidationData
    implements ICurrencyFieldValidationData {
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "currencyFieldValidationData";
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
      "currencyFieldValidationData", "core");

  // Stays null until setCurrencyId is called.
  private String currencyId = null;


  // -----------------------------------------------------------------------
  public CurrencyFieldValidationData() {
    // JAXB needs a no-argument constructor to unmarshal; the two superclass arguments after the
    // type name are null here.
    super(CoreDataTypes.CURRENCY_AMOUNT_DATA.getName(), null, null);
  } // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  public CurrencyFieldValidationData(final boolean allowNulls, final ValidateLong ant) {
    // The bounds come from the ValidateLong's minValue and maxValue, boxed into Long.
    super(CoreDataTypes.CURRENCY_AMOUNT_DATA.getName(), allowNulls, Long.valueOf(ant.minValue()),
        Long.valueOf(ant.maxValue()));
  } // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  public CurrencyFieldValidationData(final boolean allowNulls, final Long minValue,
      final Long maxValue) {
    // Null bounds are passed to the superclass unchanged.
    super(CoreDataTypes.CURRENCY_AMOUNT_DATA.getName(), allowNulls, minValue, maxValue);
  } // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  @Override
  public String getCurrencyId() {
    return currencyId;
  } // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  @Override
  public void setCurrencyId(final String currencyId) {
    this.currencyId = currencyId;

  } // --------------------------------------------------------------------


  // -----------------------------------------------------------------------
  @Override
  public QName getEntityQName() {
    // Returns the shared constant, so every instance reports the same qualified name.
    return ENTITY_QNAME;
  } // --------------------------------------------------------------------
}
