package com.lorvemex.core.task;

import java.util.List;

/**
 * A Message Translation.
 *
 */
public interface IMessageTranslation {


    /**
     * gets the message identifier.
     * <p/>
     * This will always correspond to the ID of one of the messages used within the referenced message group,
     * found within the translations.xml file.
     *
     * @return the ID of the message.
     */
    public String getMessageId();


    /**
     * Sets the message identifier.
     * <p/>
     * This will always correspond to the ID of one of the messages used within the referenced message group,
     * found within the translations.xml file.
     *
     * @param messageId
     *  the ID of the message.
     */
    public void setMessageId(String messageId);


    /**
     * The parameters to use if the translations being used
     * for this VM have parameterized messages.
     *
     * @return
     *  The parameters.
     */
    public List<String> getParameters();

}
