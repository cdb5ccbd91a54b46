/*
 * Reads and writes properties of entities that may be backed by a template, deciding per field
 * whether the entity or the template supplies the value. getPropertyValue falls back from the
 * entity's own value to the template's field and then to a default. setPropertyValue enforces each
 * field's TemplateFieldType before writing by reflection. Both unwrap an ITemplateHolder by one
 * level. getAllFieldOptions flattens the field types of a template tree, and massageTemplateFields
 * applies a template's field types to an entity's stored values.
 */
package com.lorvemex.core.template;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.templates.ITemplate;
import com.lorvemex.core.templates.ITemplateHolder;
import com.lorvemex.core.templates.ITemplateable;
import com.lorvemex.core.templates.TemplateFieldType;
import com.lorvemex.core.utilities.CollectionUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TemplateableEntityFunctions {

    private static Logger logger = Logger.getLogger(TemplateableEntityFunctions.class.getName());

    /**
     * Returns the entity's own value when it is given, else the template's value, else the
     * default; a null entity gives null. For an entity with no template, the default is also
     * written back through the setter, so the next read finds it set.
     */
    public static <T> T getPropertyValue(final ITemplateable<?> entity,
                                         final String property,
                                         final T value,
                                         final T defaultValue) {
        if (entity == null) {
            return null;
        }

        if (value != null) {
            return value;
        }
        if (entity.getTemplate() == null) {
            PropertyAccessFunctions.invokeSetter(entity, property, defaultValue);
            return defaultValue;
        }

        return getTemplatePropertyValue(entity, property, value, defaultValue);
    }

    @SuppressWarnings("unchecked")
    private static <T> T getTemplatePropertyValue(final ITemplateable<?> entity,
                                                  final String property,
                                                  final T value,
                                                  final T defaultValue) {
        try {
            Object template = entity.getTemplate();

            if (template instanceof ITemplateHolder) {
                template = ((ITemplateHolder) template).getTemplate();
            }

            // see if the template has a value to use
            T t = (T) ReflectionFunctions.getFieldValue(template, property);
            if (t != null) {
                return t;
            }

            // the template didn't have a value to use, use the default value provided for the entity but don't override
            // that value if it is a fixed value.
            TemplateFieldType tft =
                    ((ITemplate) template).getFieldOptions().get(property);
            // A field the template does not list counts as not fixed, so the default is stored.
            if ((tft == null || !tft.equals(TemplateFieldType.FIXED))) {
                PropertyAccessFunctions.invokeSetter(entity, property, defaultValue);
            }

            return defaultValue;
        } catch (Exception e) {
            logger.log(
                    Logger.LOG_ERROR, "Exception getting value from template for property: " + property, e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void setPropertyValue(final ITemplateable<?> entity,
                                            final String property,
                                            final T value) throws PropertyValidationException {
        if (entity == null) {
            return;
        }

        try {
            if (entity.getTemplate() != null) {
                Object template = entity.getTemplate();
                if (template instanceof ITemplateHolder) {
                    template = ((ITemplateHolder) template).getTemplate();
                }

                // Unlike the read path, a template of the wrong type is rejected here before any
                // field type is looked up.
                if (!(template instanceof ITemplate)) {
                    throw new PropertyValidationException(property, value, "Invalid",
                            "INVALID: the template is not an instance of " +
                                    ITemplate.class.getName());
                }

                TemplateFieldType tft = ((ITemplate) template).getFieldOptions().get(property);
                // Fields the template does not list are treated as NONE and stored as given.
                if (tft == null) {
                    tft = TemplateFieldType.NONE;
                }

                switch (tft) {
                    case MANDATORY:
                        if (value == null) {
                            throw new PropertyValidationException(property, value, "CannotBeNull",
                                    "CANNOT_BE_NULL");
                        }

                        ReflectionFunctions.setFieldValue(entity, property, value);
                        break;
                    case FIXED:
                        // A FIXED field may only be set to null or to the template's own value.
                        // Arrays and collections are compared through CollectionUtils, other
                        // values with equals. For example, if the template value is X, setting X
                        // passes and setting Y throws MustNotBeSet.
                        if (value != null) {
                            // Passing null as the default means a template with no value for this
                            // field returns null here, so any non-null value is rejected; the
                            // FIXED type also stops the helper from writing into the entity.
                            T templateValue =
                                    getTemplatePropertyValue(entity, property, value, null);
                            if (templateValue == null) {
                                throw new PropertyValidationException(property, value,
                                        "MustNotBeSet", "MUST_NOT_BE_SET");
                            } else if ((value instanceof Object[]) && (templateValue instanceof Object[])) {
                                if (!CollectionUtils.isEqual((Object[]) value, (Object[]) templateValue)) {
                                    throw new PropertyValidationException(property, value,
                                            "MustNotBeSet", "MUST_NOT_BE_SET");
                                }
                            } else if ((value instanceof Collection) && (templateValue instanceof Collection)) {
                                if (!CollectionUtils.isEqual((Collection<?>) value, (Collection<?>) templateValue)) {
                                    throw new PropertyValidationException(property, value,
                                            "MustNotBeSet", "MUST_NOT_BE_SET");
                                }
                            } else if (!value.equals(templateValue)) {
                                throw new PropertyValidationException(property, value,
                                        "MustNotBeSet", "MUST_NOT_BE_SET");
                            }
                        }
                        // The entity field is cleared even when the value matched, so later reads
                        // fall through to the template's value.
                        ReflectionFunctions.setFieldValue(entity, property, null);
                        break;
                    default:
                        ReflectionFunctions.setFieldValue(entity, property, value);
                        break;
                }
            } else {
                // entity is not templated, just set the value
                ReflectionFunctions.setFieldValue(entity, property, value);
            }

        } catch (PropertyValidationException e) {
            // Validation errors pass through unchanged, so the generic handler below does not wrap
            // them again.
            throw e;
        } catch (Exception e) {
            throw (PropertyValidationException) new PropertyValidationException(property, value, "Invalid", "INVALID")
                    .initCause(e);
        }
    }

    /**
     * Flattens the field types of a template and all its descendants into one map. For example, a
     * root field name and a child referenced as address with field street give the keys name and
     * address.street.
     */
    public static Map<String, TemplateFieldType> getAllFieldOptions(final ITemplate template) {
        return TemplateableEntityFunctions.getAllFieldOptions(template, "");
    }

    /**
     * Each level prefixes its keys with the path of reference names built so far, ending in a dot.
     * Results are merged with putAll, so two children with the same reference name write into the
     * same keys and the later one wins.
     */
    private static Map<String, TemplateFieldType> getAllFieldOptions(final ITemplate template,
                                                                     final String currentPrefix) {
        Map<String, TemplateFieldType> currentFields = template.getFieldOptions();
        Map<String, TemplateFieldType> retVal = new HashMap<String, TemplateFieldType>();
        for (String key : currentFields.keySet()) {
            TemplateFieldType value = currentFields.get(key);
            retVal.put(currentPrefix + key, value);
        }

        for (ITemplate childTemplate : template.getTemplateChildren()) {
            retVal.putAll(getAllFieldOptions(childTemplate, currentPrefix +
                    childTemplate.getTemplateReferenceName() + "."));
        }
        return retVal;
    }

    /**
     * Applies only the template's own field types, not its children's, to matching fields of the
     * entity. Fields the entity lacks are skipped, and reflection errors are logged at debug level
     * before the loop moves on to the next field.
     */
    public static void massageTemplateFields(final ITemplateable<?> entity, final ITemplate template) {
        if (entity == null || template == null) {
            return;
        }

        Map<String, TemplateFieldType> fieldMap = template.getFieldOptions();

        for (Map.Entry<String, TemplateFieldType> mapEntry : fieldMap.entrySet()) {
            String fieldName = mapEntry.getKey();

            try {
                if (ReflectionFunctions.findField(entity, fieldName) == null) {
                    // the entity doesn't have the field in template, so skip it.
                    continue;
                }
            } catch (ReflectionException e) {
                logger.log(Logger.LOG_DEBUG, "Exception determining fields existence: " + fieldName, e);
                continue;
            }

            switch (mapEntry.getValue()) {
                // FIXED fields are cleared on the entity so that their value comes from the
                // template.
                case FIXED:
                    try {
                        ReflectionFunctions.setFieldValue(entity, fieldName, null);

                    } catch (ReflectionException e) {
                        logger.log(Logger.LOG_DEBUG,
                                "Could not set fixed field to null: " + fieldName, e);
                    }
                    break;
                case MANDATORY:
                    try {
                        Object entityValue = ReflectionFunctions.getFieldValue(entity, fieldName);
                        Object templateValue = ReflectionFunctions.getFieldValue(template, fieldName);

                        // A MANDATORY field is filled from the template only when the entity's
                        // value is empty and the template's is not, so an existing entity value is
                        // never overwritten.
                        if (isValueEmpty(entityValue) && !isValueEmpty(templateValue)) {
                            ReflectionFunctions.setFieldValue(entity, fieldName, templateValue);
                        }
                    } catch (ReflectionException e) {
                        logger.log(Logger.LOG_DEBUG, "Could not handle mandatory field: " + fieldName, e);
                    }
                    break;
                case NONE:
                    // Drop through
                default:
                    // nothing to do.
            }
        }
    }

    /**
     * Strings count as empty when StringUtils.isEmpty says so; any other value counts as empty
     * only when null, so an empty collection or a zero counts as set.
     */
    private static boolean isValueEmpty(final Object value) {
        if (value instanceof String) {
            return StringUtils.isEmpty((String) value);
        } else {
            return value == null;
        }
    }
}
