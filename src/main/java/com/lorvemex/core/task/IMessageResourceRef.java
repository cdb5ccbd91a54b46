package com.lorvemex.core.task;

/**
 * A message resource reference.
 *
 */
public interface IMessageResourceRef {



    /**
     * Retrieves the reference to the message resource from which to get a message identified by this reference.
     * Within the context of a Task, it is expected that this string should correspond to the 'group' reference
     * used within the TaskVariant's translations.xml file.
     *
     * @return
     *  the reference to the message resource.
     */
    public String getReference();


    /**
     * Sets the reference to the message resource from which to get a message identified by this reference.
     * Within the context of a Task, it is expected that this string should correspond to the 'group' reference
     * used within the TaskVariant's translations.xml file.
     *
     * @param reference
     *  the reference to the message resource.
     */
    public void setReference(String reference);

}
