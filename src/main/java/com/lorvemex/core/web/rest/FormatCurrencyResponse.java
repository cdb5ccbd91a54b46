/*
 * Carries one formatted currency amount to the client as a JAXB root element. It has no accessor
 * annotation, so JAXB binds each getter and setter pair as a property, and the five fields travel
 * under their property names. They hold whatever the caller sets, since nothing is formatted or
 * checked here.
 */
package com.lorvemex.core.web.rest;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Bean class used to return a currency amount formatted for the client's locale
 */
@XmlRootElement
public class FormatCurrencyResponse
{
    private String currencyId;
    private String currencySymbol;
    /**
     * A primitive long, so an amount that was never set reads as 0, never null.
     */
    private long amount;
    private String formattedAmount;
    private String formattedNoSymbolAmount;

    public String getCurrencyId()
    {
        return currencyId;
    }

    public void setCurrencyId(String currencyId)
    {
        this.currencyId = currencyId;
    }

    public String getCurrencySymbol()
    {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol)
    {
        this.currencySymbol = currencySymbol;
    }

    public long getAmount()
    {
        return amount;
    }

    public void setAmount(long amount)
    {
        this.amount = amount;
    }

    public String getFormattedAmount()
    {
        return formattedAmount;
    }

    public void setFormattedAmount(String formattedAmount)
    {
        this.formattedAmount = formattedAmount;
    }

    public String getFormattedNoSymbolAmount()
    {
        return formattedNoSymbolAmount;
    }

    public void setFormattedNoSymbolAmount(String formattedNoSymbolAmount)
    {
        this.formattedNoSymbolAmount = formattedNoSymbolAmount;
    }
}
