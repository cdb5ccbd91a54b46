/*
 * Validates one property at a time and reports the first broken rule by throwing a
 * PropertyValidationException built from that rule's field, error code and message data. The
 * object-based path finds the setter matching the property and runs each of its annotations
 * through processAnnotation. The format-based paths run field validation data through
 * processFormat. Both hooks can skip a check for empty strings or templated fields before
 * delegating to the base class's validatePropertyAnnotation or validatePropertyFormat.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.templates.ITemplate;
import com.lorvemex.core.templates.ITemplateable;
import com.lorvemex.core.templates.TemplateFieldType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 
 * A standard implementation of {@link IFieldValidator} that throws a
 * {@link PropertyValidationException} if the requested property fails to be properly validated.
 * 
 */
public class StandardFieldValidator extends BaseValidator implements IFieldValidator {

    public static Logger logger = Logger.getLogger(StandardFieldValidator.class.getName());

    /**
     * {@inheritDoc}
     * 
     * @throws PropertyValidationException if the requested property fails to be properly validated.
     */
    public void validateField(Object obj, String propertyName, Object value) throws PropertyValidationException {
        // The three-argument form always passes forceAllowNull as true.
        validateField(obj, propertyName, value, true);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws PropertyValidationException if the requested property fails to be properly validated.
     */
    public void validateField(Object obj, String propertyName, Object propertyValue, boolean forceAllowNull)
            throws PropertyValidationException {

        try {

            // The setter is looked up from both the name and the value. When nothing matches, that
            // is reported as a FieldNameNotFound validation failure rather than treated as a pass.
            Method m = ReflectionFunctions.doFindSetter(obj, propertyName, propertyValue);
            if (m == null) {
                throw (new PropertyValidationException(propertyName, propertyValue, "FieldNameNotFound",
                        "FIELD_NAME_NOT_FOUND"));
            }

            Annotation[] ants = m.getAnnotations();

            // Annotations are checked in the order getAnnotations returns them, and the loop ends
            // at the first broken rule, so later annotations on the same setter are not evaluated.
            for (Annotation ant : ants) {

                IBrokenRule rule = processAnnotation(ants, ant, obj, propertyName, propertyValue, forceAllowNull);

                if (rule != null) {
                    throw (new PropertyValidationException(rule.getField(), propertyValue, rule.getErrorCode(), rule
                            .getMessageBase(), rule.getMessageKey(), rule.getMessageData()));
                }
            }

        } catch (PropertyValidationException pve) {

            // Rethrown so that the generic handler below does not absorb validation failures. Any
            // other exception is only logged, and the method then returns normally, so the field
            // counts as valid.
            throw (pve);

        } catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Failed to validate field - " + propertyName, e);
        }
    }

    public void validateField(IFieldValidationDataList formats, String propertyName, Object propertyValue,
            boolean forceAllowNull) throws PropertyValidationException {

        // Stops at the first format in the list that produces a rule.
        for (IFieldValidationData format : formats) {

            IBrokenRule rule = processFormat(format, propertyName, propertyValue, forceAllowNull);

            if (rule != null) {
                throw (new PropertyValidationException(rule.getField(), propertyValue, rule.getErrorCode(), rule
                        .getMessageBase(), rule.getMessageKey(), rule.getMessageData()));
            }
        }

    }

    public void validateField(IFieldValidationData format, String propetyName, Object propertyValue,
            boolean forceAllowNull) throws PropertyValidationException {

        IBrokenRule rule = processFormat(format, propetyName, propertyValue, forceAllowNull);

        if (rule != null) {
            throw (new PropertyValidationException(rule.getField(), propertyValue, rule.getErrorCode(), rule
                    .getMessageBase(), rule.getMessageKey(), rule.getMessageData()));
        }
    }

    protected IBrokenRule processFormat(IFieldValidationData format, String fieldName, Object propertyValue,
            boolean forceAllowNull) {

        // With forceAllowNull set, an empty string checked against a string-typed format produces
        // no rule, and the base class check is skipped for that value.
        if (forceAllowNull && (format.getType().equals(CoreDataTypes.STRING_DATA.getName()))
                && (propertyValue instanceof String) && (StringUtils.isEmpty((String) propertyValue))) {
            return null;
        }

        return validatePropertyFormat(format, fieldName, propertyValue, forceAllowNull);
    }

    protected IBrokenRule processAnnotation(Annotation[] ants, Annotation ant, Object obj, String fieldName,
            Object value, boolean forceAllowNull) {

        // Applies the same empty-string shortcut to ValidateString annotations; other annotation
        // types still run for empty strings.
        if (forceAllowNull && (ant instanceof ValidateString) && (value instanceof String)
                && (StringUtils.isEmpty((String) value))) {
            return null;
        }

        // The template's field option is consulted only when the value is null. A missing option
        // skips the switch, so the normal annotation check applies.
        if ((obj instanceof ITemplateable) && (value == null)) {

            IEntity t = ((ITemplateable) obj).getTemplate();
            if (t instanceof ITemplate) {

                ITemplate template = (ITemplate) t;

                if (template != null && template.getFieldOptions().get(fieldName) != null) {

                    TemplateFieldType filedType = template.getFieldOptions().get(fieldName);

                    // FIXED and OPTIONAL fields accept a null value without any check; every other
                    // field type falls through to the annotation check.
                    switch (filedType) {
                    case FIXED:
                    case OPTIONAL:
                        return null;

                    default:
                        break;
                    }
                }
            }
        }

        return validatePropertyAnnotation(ants, ant, fieldName, value, forceAllowNull);
    }
}
