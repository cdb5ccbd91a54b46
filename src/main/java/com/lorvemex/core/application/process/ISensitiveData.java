package com.lorvemex.core.application.process;

/**
 * Generic interface to flag a data item as being sensitive. Data items can implement the interface so that sensitive data can be returned in a variety of
 * formats when loaded from process service data. For example a password can be 'scrambled'. Typically this interface is used for data that is serialized, for
 * memory based information it is expected that the interface is not used.
 * 
 */
public interface ISensitiveData
{
    /**
     * Return the display value of the sensitive data.
     * 
     * @return the 'displayVal'.
     */
    String getDisplayValue();
}
