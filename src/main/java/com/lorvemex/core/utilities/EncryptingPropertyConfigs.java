/*
 * Serves named string properties from a case-insensitive map of CoreProperty entries, which a
 * subclass reads and writes through loadFromFile and saveToFile. The first getProperty runs
 * initialise, which holds the map's monitor while moving state from NOT_LOADED through LOADING to
 * LOADED. During that load it copies in the loaded entries, decrypts flagged values written as
 * {ciphertext}, encrypts flagged plain values, and saves the file back when any were encrypted.
 * Lookups return the decrypted rawValue for encrypted entries, then resolve placeholders against
 * getSourceConfigIds and finally EL expressions. JAXB reads and writes the entries as coreProperty
 * elements through the private array accessors.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.cryptography.BaseCryptographyUtils;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ApplicationProcessFunctionMapper;
import com.lorvemex.core.el.CoreApplicationProcessFunctionMapper;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.packages.FunctionMapperDef;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
        name = "EncryptingPropertyConfigs",
        namespace = "http://www.lorvemex.com/core")
@XmlRootElement(
        name = "encryptingPropertyConfigs",
        namespace = "http://www.lorvemex.com/core")
public abstract class EncryptingPropertyConfigs extends PropertyConfigs
{

    private static final long serialVersionUID = 1L;

    /**
     * XML element name
     */
    public static final String ENTITY_NAME = "encryptingPropertyConfigs";

    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Prefix for strings that are encrypted values
     */
    public static final String ENCRYPTED_PREFIX = "{";

    /**
     * Suffix for strings that are encrypted values
     */
    public static final String ENCRYPTED_SUFFIX = "}";

    /**
     * Keys compare ignoring case, so Port and PORT are the same entry and a later put replaces the
     * earlier one. The map object is also the lock for loading and writes, which is why populate
     * refills it instead of replacing it.
     */
    private Map<String, CoreProperty> coreProperties = new TreeMap(new CaseInsensitiveComparator()
    );

    /**
     * Read without the lock first, then checked again inside it by initialise. setState can set it
     * directly, and any value other than LOADED makes getProperty return the default.
     */
    protected PropertyConfigLoadingState state = PropertyConfigLoadingState.NOT_LOADED;

    @XmlTransient
    private boolean hasConfigParseError = false;

    public boolean hasConfigParseError()
    {
        return hasConfigParseError;
    }

    public Map<String, CoreProperty> getCorePropertiesMap()
    {
        return coreProperties;
    }

    @Override
    public Collection<String> getPropertyNames()
    {
        if (coreProperties != null)
        {
            // A live key view in case-insensitive order. It does not trigger initialise, so before
            // the first getProperty it holds only names set directly.
            return coreProperties.keySet();
        }
        else
        {
            return super.getPropertyNames();
        }
    }

    @Override
    public Enumeration<String> propertyNames()
    {
        return new IteratorEnumeration(getPropertyNames().iterator());
    }

    @Override
    public final String getProperty(String name)
    {
        return getProperty(name, null);
    }

    @Override
    public String getProperty(String name, String defaultString)
    {
        if (state == PropertyConfigLoadingState.NOT_LOADED)
        {
            initialise();
        }

        // initialise holds the map's monitor for the whole load, so entering this empty block
        // waits until the loading thread leaves. The loading thread itself re-enters at once and,
        // with state still LOADING, gets the default.
        if (state == PropertyConfigLoadingState.LOADING)
        {
            // Wait for the thread that is loading to finish.
            synchronized (coreProperties)
            {
            }
        }

        CoreProperty property = null;

        if (state != PropertyConfigLoadingState.LOADED)
        {
            property = null;
        }
        else
        {
            // A null name is never looked up, since the comparator would throw
            // NullPointerException on it.
            if (name != null)
            {
                property = coreProperties.get(name);
            }
        }

        // The default goes through placeholder and EL resolution just as a stored value does, in
        // that order.
        String value;
        if (property == null)
        {
            value = defaultString;
        }
        else if (property.getEncrypt() && StringUtils.notEmpty(property.getRawValue()))
        {
            value = property.getRawValue();
        }
        else
        {
            value = property.getValue();
        }

        // Resolve placeholders, then EL expressions
        return resolveELProperty(resolvePlaceholders(value, property));
    }

    private String resolvePlaceholders(String value, CoreProperty property)
    {
        try
        {
            return StringUtils.resolvePlaceholders(value,
                getSourceConfigIds(), false);
        }
        catch (UnresolvedPropertyException e)
        {
            // With ignoreMissingVariables set, the entry's defaultValue is returned, possibly
            // null; otherwise the warning is logged and the unresolved text is kept. A default
            // passed to getProperty has no property, so it always takes the logging path.
            if (property != null && property.getIgnoreMissingVariables())
            { 
                return property.getDefaultValue();
            }
            else
            {
                Logger.getLogger(EncryptingPropertyConfigs.class.getName()).log(Logger.LOG_WARNING, "Unresolved Placeholder", e);
                return value;
            }
        }
    }

    /**
     * Built on the first EL expression met and reused afterwards. Building it first registers the
     * core function mapper under the core prefix.
     */
    IApplicationProcessELEvaluator evaluator = null;
    private String resolveELProperty(String value)
    {
        if(ELUtils.isExpression(value))
        {
            try
            {
                if(evaluator == null)
                {
                    FunctionMapperDef def = new FunctionMapperDef();
                    def.setPrefix("core");
                    def.setClassname(CoreApplicationProcessFunctionMapper.class.getName());

                    ApplicationProcessFunctionMapper.register(def);
                    evaluator = new ApplicationProcessELEvaluator(new ApplicationProcessFunctionMapper());
                }

                // Any failure, including a non-String result failing the cast, is logged and the
                // expression text is returned unchanged.
                return (String) evaluator.evaluate(value, String.class.getName());

            } catch(Exception e)
            {
                Logger.getLogger(EncryptingPropertyConfigs.class.getName()).log(Logger.LOG_ERROR, "Could not parse EL expression '" + value + "'", e);
                return value;
            }
        }
        else
        {
            return value;
        }
    }

    @Override
    public final void setProperty(String name, String value)
    {
        setProperty(name, value, false);
    }

    protected void setProperty(String name, String value, boolean encrypt)
    {
        setProperty(name, value, encrypt, encrypt);
    }

    /**
     * encrypt stores ciphertext in "{...}" form at once. setEncrypted alone only flags the value,
     * so initialise encrypts it later. The same salt as in initialise is added here.
     */
    protected void setProperty(String name, String value, boolean encrypt, boolean setEncrypted)
    {

        // A new CoreProperty replaces any existing entry, so the old entry's
        // ignoreMissingVariables and defaultValue are dropped.
        CoreProperty property = new CoreProperty();
        property.setName(name);

        if (encrypt == true)
        {
            // Encrypt value
            property.setEncrypt(true);
            property.setRawValue(value);

            try
            {
                // Four digits of salt go on each side of the value. The XOR only changes the low
                // bits of the millisecond clock, so the string always has more than eight digits.
                // For salt 1234567890123 and value secret the plain text is 6789secret0123, and
                // initialise strips four characters from each end to get secret back.
                String salt = Long.toString(System.currentTimeMillis() ^ (long) (Math.random() * 100000000));
                String saltedValue = salt.substring(salt.length() - 8, salt.length() - 4) + value + salt.substring(salt.length() - 4, salt.length());

                byte[] bytes = saltedValue.getBytes(StandardCharsets.UTF_8);
                bytes = BaseCryptographyUtils.encryptByteArrayUsingSystemKey(bytes);
                String encrypted = Base64.encodeBytes(bytes);

                // Must use the same braces as ENCRYPTED_PREFIX and ENCRYPTED_SUFFIX so that
                // initialise recognises it as ciphertext. If encryption throws, the entry is still
                // stored flagged, with rawValue set and value left empty.
                property.setValue("{" + encrypted + "}");

            }
            catch (Exception ex)
            {
                System.out.println("Failed to encrypt property: " + name + " - " + ex.toString());
            }
        }
        else
        {
            // getProperty returns this plain value meanwhile, since rawValue is still empty.
            if (setEncrypted == true)
            {
                property.setEncrypt(true);
                property.setValue(value);
            }
            else
            {
                property.setValue(value);
            }
        }

        // Waits for a running load, which holds this monitor.
        synchronized (coreProperties)
        {
            coreProperties.put(name, property);
        }

    }

    protected PropertyConfigLoadingState getState()
    {
        return state;
    }

    public void setState(PropertyConfigLoadingState state)
    {
        this.state = state;
    }

    protected void initialise()
    {
        // Fast path without the lock; the state is checked again inside it so only one thread
        // loads.
        if (state != PropertyConfigLoadingState.NOT_LOADED)
        {
            return;
        }

        synchronized (coreProperties)
        {
            if (state == PropertyConfigLoadingState.NOT_LOADED)
            {
                state = PropertyConfigLoadingState.LOADING;

                // Load properties from file
                try
                {
                    EncryptingPropertyConfigs configInstance = loadFromFile();
                    // populate clears the map first, so entries set before loading are discarded
                    // when a file instance is returned. A null instance leaves them as they are.
                    if (configInstance != null)
                    {
                        // State could potentially be changed inside loadFile function.
                        configInstance.state = PropertyConfigLoadingState.LOADED;

                        // Simply copy properties from object read in
                        populate(configInstance);
                    }
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                    // A read failure is recorded for hasConfigParseError, and loading goes on with
                    // the entries already in the map.
                    hasConfigParseError = true;
                }

                // Ok now go through all properties and decrypt/encrypt them as needed
                boolean needsRewrite = false;

                for (CoreProperty property : coreProperties.values())
                {
                    if (property.getEncrypt())
                    {
                        // Any flagged value wrapped in braces is taken as ciphertext, and rawValue
                        // becomes the decrypted text minus four salt characters at each end. On
                        // failure rawValue keeps its previous content, which is empty for an entry
                        // read from XML.
                        if (property.getValue().startsWith(ENCRYPTED_PREFIX) && property.getValue().endsWith(ENCRYPTED_SUFFIX))
                        {
                            // This value is encrypted
                            try
                            {
                                String encrypted = property.getValue();
                                encrypted = encrypted.substring(ENCRYPTED_PREFIX.length(), encrypted.length() - ENCRYPTED_SUFFIX.length());
                                byte[] bytes = Base64.decode(encrypted);
                                bytes = BaseCryptographyUtils.decryptByteArrayUsingSystemKey(bytes);
                                String saltedValue = new String(bytes, StandardCharsets.UTF_8);
                                String rawValue = saltedValue.substring(4, saltedValue.length() - 4);

                                property.setRawValue(rawValue);

                            }
                            catch (Exception ex)
                            {
                                System.err.println("Failed to decrypt property: " + property.getName() + " - " + ex.toString());
                            }
                        }
                        else
                        {
                            // This value isn't encrypted
                            try
                            {
                                // A flagged plain value is encrypted with the same salt scheme as
                                // setProperty and kept in rawValue. It also marks the file for
                                // rewriting, so the plain text is no longer stored there.
                                String rawValue = property.getValue();

                                // Add some basic salt
                                String salt = Long.toString(System.currentTimeMillis() ^ (long) (Math.random() * 100000000));
                                rawValue = salt.substring(salt.length() - 8, salt.length() - 4) + rawValue + salt.substring(salt.length() - 4, salt.length());

                                byte[] bytes = rawValue.getBytes(StandardCharsets.UTF_8);
                                bytes = BaseCryptographyUtils.encryptByteArrayUsingSystemKey(bytes);
                                String encrypted = Base64.encodeBytes(bytes);
                                encrypted = ENCRYPTED_PREFIX + encrypted + ENCRYPTED_SUFFIX;

                                property.setRawValue(property.getValue());
                                property.setValue(encrypted);

                                needsRewrite = true;

                            }
                            catch (Exception ex)
                            {
                                System.err.println("Failed to encrypt property: " + property.getName() + " - " + ex.toString());
                            }
                        }

                    }
                }

                // hasEncryptedProperties is a hook a subclass can override to force the save; the
                // base version returns false.
                needsRewrite = needsRewrite || hasEncryptedProperties();

                // save property file back if needed.
                if (needsRewrite)
                {
                    // A save failure is only printed. State still becomes LOADED below, as it does
                    // after a read failure, so loading is never retried.
                    try
                    {
                        saveToFile(this);
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }

                // Loading should be complete.
                state = PropertyConfigLoadingState.LOADED;
            }

        }

    }

    protected boolean hasEncryptedProperties()
    {
        return false;
    }

    /**
     * The CoreProperty objects are shared with other, not copied, so later changes through either
     * instance affect both.
     */
    protected void populate(EncryptingPropertyConfigs other)
    {
        // Copies the properties from the loaded instance, keeping the same map as the lock
        // object.
        coreProperties.clear();
        coreProperties.putAll(other.coreProperties);
    }

    /**
     * Returns the instance read from storage, or null to keep the current entries. Called by
     * initialise under the lock, only while state is LOADING.
     */
    protected abstract EncryptingPropertyConfigs loadFromFile()
        throws IOException;

    /**
     * Receives this instance after initialise has encrypted its flagged plain values.
     */
    protected abstract void saveToFile(EncryptingPropertyConfigs config)
        throws IOException;

    /**
     * With access type NONE only annotated members are bound, and JAXB pairs this getter with
     * setJAXBCoreProperties by name. The array is a snapshot in case-insensitive key order.
     */
    @XmlElement(
            name = CoreProperty.ENTITY_NAME,
            type = CoreProperty.class)
    private CoreProperty[] getJAXBCoreProperties()
    {
        return coreProperties.values().toArray(new CoreProperty[0]);
    }

    private void setJAXBCoreProperties(CoreProperty[] set)
    {
        // Entries are added to the current map, and a later name equal ignoring case replaces an
        // earlier one.
        for (CoreProperty prop : set)
        {
            coreProperties.put(prop.getName(), prop);
        }
    }

    private static class CaseInsensitiveComparator
        implements Comparator<String>
    {

        @Override
        public int compare(String o1, String o2)
        {
            return o1.compareToIgnoreCase(o2);

        }
    }

}
