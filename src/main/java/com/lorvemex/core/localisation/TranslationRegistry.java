package com.lorvemex.core.localisation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A register of messages which have been translated.
 * <ul>
 *   <li>The registry is disabled by default; nothing is registered while it is disabled.</li>
 *   <li>Enable the registry to capture the messages which are translated.</li>
 *   <li>Dynamic translations may also be placed in the registry.</li>
 * </ul>
 */
public class TranslationRegistry
{
    /**
     * Use this category for global/dynamic translations reference
     */
    public static final String REGISTRY_CATEGORY_GLOBAL = "GLOBAL";

    private boolean enabled = false;
    /**
     * The enabled flag is checked on every register and unregister call, so switching it off
     * leaves existing entries in place but freezes the map.
     */
    private ConcurrentMap<String,TranslationGroup> translations = new ConcurrentHashMap<>();

    // this is the singleton instance
    private static final TranslationRegistry singleton = new TranslationRegistry();

    /**
     * Singleton factory
     * @return The Singleton instance
     */
    public static TranslationRegistry getInstance()
    {
        // All callers share this one instance, so enabling or disabling affects every user of the
        // registry.
        return singleton;
    }

    /**
     * enable/disable the registry<br> the default is disabled
     * @param enabled True if enabled
     */
    public void setEnabled(final boolean enabled) { this.enabled = enabled; }

    /**
     * is the registry enabled ?<br> the default is disabled
     * @return True if enabled
     */
    public boolean getEnabled() { return this.enabled; }

    /**
     * return ALL translations<br> the key is the *.toString() method
     * @return A map of translation groups (it may be empty, never null)
     */
    public Map<String,TranslationGroup> getTranslations() { return this.translations; }

    /**
     * Find all translation groups with the specified category code
     * @param category The category code
     */
    public List<TranslationGroup> getTranslationGroupsByCategory(final String category)
    {
        // A null category matches nothing and yields an empty list rather than every group.
        List<TranslationGroup> returnlist = new ArrayList<>();
        for (TranslationGroup translationGroup : this.translations.values())
        {
            if ((category != null) && (translationGroup.getCategory().equals(category)))
            {
                returnlist.add(translationGroup);
            }
        }
        return returnlist;
    }

    /** Find all translation groups with the specified reference
     * @param reference The message reference
     */
    public List<TranslationGroup> getTranslationGroupByReference(final String reference)
    {
        // A null reference matches nothing and yields an empty list, not an error.
        List<TranslationGroup> returnlist = new ArrayList<>();
        for (TranslationGroup translationGroup : this.translations.values())
        {
            if ((reference != null) && (translationGroup.getReference().equals(reference)))
            {
                returnlist.add(translationGroup);
            }
        }
        return returnlist;
    }

    /**
     * Register a message
     * @param messageBase The message base
     * @param messageId The message id
     * @param defaultMessageText The default text
     * @param messageText The translated text
     * @param userLocale The locale
     * @param category The arbitrary category name which can be used to group messages
     * @param reference A reference for the message
     * @return True if registered
     */
    public boolean registerTranslation(
        final String messageBase, final String messageId, final String defaultMessageText,
        final String messageText, final Locale userLocale,
        final String category, final String reference
    )
    {
        // While disabled no group is built at all, so the arguments are not checked and false is
        // returned.
        if (this.getEnabled())
        {
            TranslationGroup translationGroup = new TranslationGroup.TranslationGroupBuilder()
                .messageBase(messageBase)
                .messageId(messageId)
                .defaultMessageText(defaultMessageText)
                .messageText(messageText)
                .userLocale(userLocale)
                .category(category)
                .reference(reference)
                .build();
            return registerTranslationGroup(translationGroup);
        }
        return false;
    }

    /**
     * Register a message<br> the key is the *.toString() of the group
     * @param translationGroup the translation group to register
     * @return True if registered
     */
    public boolean registerTranslationGroup(final TranslationGroup translationGroup)
    {
        if ((this.getEnabled()))
        {
            // Groups whose toString() values are equal share one key, so registering the second
            // replaces the first.
            String key = translationGroup.toString();
            this.translations.put(key, translationGroup);
            return true;
        }
        return false;
    }

    /** Remove a message from the register */
    public void unregisterTranslation(final TranslationGroup translationGroup)
    {
        // Removal is ignored while disabled, so an entry added before disabling cannot be removed
        // until the registry is enabled again.
        if ((this.getEnabled()) && (translationGroup != null))
        {
            // The key must be built the same way as in registerTranslationGroup, or the entry will
            // not be found.
            String key = translationGroup.toString();
            this.translations.remove(key);
        }
    }
}
