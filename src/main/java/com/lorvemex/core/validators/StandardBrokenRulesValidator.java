/*
 * Collects every broken validation rule of an object rather than stopping at the first one.
 * validate walks the object's public setters, reads each annotated property through its getter and
 * hands the annotations to the base class's validatePropertyAnnotations. It then adds the entity's
 * own rules and drops duplicates. The validateProperty overloads check a single value against a
 * setter's annotations or against field validation data, and return the rules as a list.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.entities.IValidatingEntity;
import com.lorvemex.core.templates.ITemplateable;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StandardBrokenRulesValidator extends BaseValidator implements IBrokenRulesValidator {

    private static Logger log = Logger.getLogger(StandardBrokenRulesValidator.class.getName());

    @Override
    public List<IBrokenRule> validate(Object obj) {

        List<IBrokenRule> brokenRules = new ArrayList<>();
        // Set when the object carries a non-null template, and passed to every
        // validatePropertyAnnotations call made during this walk.
        boolean forceAllowNulls       = false;

        if ((obj instanceof ITemplateable) && (((ITemplateable)obj).getTemplate() != null)) {
            forceAllowNulls = true;
        }

        // getMethods returns public methods, including inherited ones, so annotated setters
        // declared on superclasses are checked too. Only methods whose names start with set and
        // that carry at least one annotation are used.
        Method[] methods = obj.getClass().getMethods();

        for (Method method : methods) {

            if (method.getName().startsWith("set")) {

                Annotation[] ants = method.getAnnotations();

                if (ants.length > 0) {

                    String propertyName = getPropertyName(method.getName());
                    Object propertyValue = getValue(obj, propertyName);
                    brokenRules.addAll(validatePropertyAnnotations(ants, propertyName, propertyValue, forceAllowNulls));
                }
            }
        }

        // The entity's own rules are appended after the annotation rules, so when both match, the
        // duplicate filter below keeps the annotation rule.
        if (obj instanceof IValidatingEntity) {
            brokenRules.addAll(((IValidatingEntity)obj).validate());
        }

        // Some cleanup... sometimes two rules broken for the same field
        if (brokenRules.size() > 1) {

            List<IBrokenRule> filteredBrokenRules = new ArrayList<>();

            // A rule is dropped when a rule already kept has the same field and message key
            // according to StringUtils.compareStrings. The first occurrence wins and the kept
            // rules stay in their original order. The scan is quadratic in the number of rules.
            for (IBrokenRule rule: brokenRules) {

                boolean duplicate = false;

                for (IBrokenRule filteredRule: filteredBrokenRules) {

                    if (StringUtils.compareStrings(filteredRule.getField(), rule.getField()) &&
                        StringUtils.compareStrings(filteredRule.getMessageKey(), rule.getMessageKey())) {
                        duplicate = true;
                    }
                }

                if (!duplicate) {
                    filteredBrokenRules.add(rule);
                }
            }

            return filteredBrokenRules;
        }

        return brokenRules;
    }

    /**
     * Returns null rather than an empty list when no setter matches or when the lookup throws
     * ReflectionException, so callers must check for null.
     */
    public List<IBrokenRule> validateProperty(Object definitionObject, String propertyName, Object propertyValue) {

        List<IBrokenRule> brokenRules = null;

        try {

            Method m = ReflectionFunctions.doFindSetter(definitionObject, propertyName, propertyValue);

            if (m != null) {

                Annotation[] ants = m.getAnnotations();
                brokenRules = validatePropertyAnnotations(ants, propertyName, propertyValue, false);

            } else {
                logger.log(Logger.LOG_WARNING, "Failed to find setter for " + propertyName);
            }

        } catch (ReflectionException e) {
            logger.log (800, "Failed to find setter for " + propertyName, e);
        }

        return brokenRules;
    }

    public List<IBrokenRule> validateProperty(IPageValidationData formats, String propertyName, Object propertyValue) {
        throw new UnsupportedOperationException();
    }

    /**
     * Runs every entry of the list against the value and gathers each non-null rule; unlike
     * StandardFieldValidator, it does not stop at the first failure.
     */
    public List<IBrokenRule> validateProperty (IFieldValidationDataList formats, String propertyName, Object propertyValue) {

        List<IBrokenRule> brokenRules;
        brokenRules = new ArrayList<>();

        for (IFieldValidationData format:formats) {
            IBrokenRule rule = validatePropertyFormat(format, propertyName, propertyValue, false);
            if (rule != null) {
                brokenRules.add(rule);
            }
        }

        return brokenRules;
    }

    public List<IBrokenRule> validateProperty (IFieldValidationData format, String propertyName, Object propertyValue) {

        List<IBrokenRule> brokenRules;
        brokenRules = new ArrayList<>();

        IBrokenRule rule = validatePropertyFormat(format, propertyName, propertyValue, false);
        if (rule != null) {
            brokenRules.add(rule);
        }

        return brokenRules;
    }

    /**
     * Removes the set prefix and lowercases the next character, so setFirstName gives firstName.
     */
    protected String getPropertyName(String setterName) {
        char[] tempChar = setterName.toCharArray();
        tempChar[3] = Character.toLowerCase(tempChar[3]);
        return new String(tempChar, 3, tempChar.length - 3);
    }

    /**
     * Any exception from the getter, including a missing getter, yields null, and the property is
     * then validated as if its value were null.
     */
    protected Object getValue(Object obj, String propertyName) {

        Object  val;

        try {
            val = PropertyAccessFunctions.invokeGetter(obj, propertyName);

        } catch (Exception e) {

            if (log.isDebugEnabled()) {
                logger.log(Logger.LOG_DEBUG, "Failed to invoke getter.", e);
            }

            val = null;
        }

        return val;
    }
}
