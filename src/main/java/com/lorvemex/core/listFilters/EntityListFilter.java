/*
 * An abstract select-one filter whose value is an entity key or a keyed list element, with
 * subclasses supplying the selectable list through loadList. setValue is the single entry point
 * for both kinds: it records the key and any element, and when variable names are set it copies
 * one value per name into the inherited values array. getValue prefers the element, then the key,
 * then the parent's value. The element is XmlTransient, so only the key reaches XML, while
 * saveState keeps both alongside the parent's state.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.xml.AnyTypeAdapter;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityListFilter")
@XmlRootElement(name = "EntityListFilter")
public abstract class EntityListFilter extends ClickToPopulateListFilter implements IEntityListFilter {

	public static final String FILTER_NAME="EntityListFilter";

	private static Logger log = Logger.getLogger(EntityListFilter.class.getName());

	private static final long serialVersionUID = 1L;

	@XmlTransient
	private IKeyedListElement<?> listElement;

	@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
	private IEntityKey entityKey;

	public EntityListFilter() {
		super();
		setDependentFilter(true);
		setUseKeyForValue(false);
	}

	public String getType() {
		return FilterTypes.SELECT_ONE_ENTITY_LIST.name();
	}


	public Object getValue() {
		if (listElement != null) {
			return listElement;
		}
		else if (entityKey != null) {
			return entityKey;
		}
		
		return super.getValue();
	}

	public void setValue(Object value) {
		
		// A null value clears the key, the element and the values array together, so getValue
		// falls back to super.getValue().
		if (value == null) {
		        this.entityKey = null;
		        this.listElement = null;
			setValues(null);
		}
		else if (value instanceof IEntityKey) {
		        // The element is cleared first so getValue reports the new key rather than a stale
		        // element.
		        this.listElement = null;
		        this.entityKey = (IEntityKey)value;
			
			/* If template filters are being used copy over the key values */
			if (getVariableNames() != null) {

				// One value per variable name is read from the key through its getter, so names
				// {code, site} give a two-element array; a getter failing with
				// IllegalArgumentException is logged and leaves that slot null while the rest are
				// still copied.
				Object values[] = new Object[getVariableNames().length];
				
				for (int i=0;i<getVariableNames().length;i++) {
				    try {
				        values[i] = PropertyAccessFunctions.invokeGetter(value, getVariableNames()[i]); 
                                    }
                                    catch (IllegalArgumentException e) { log.log(Logger.LOG_ERROR, "Failed to invoke getter on filter key for variable "+getVariableNames()[i], e); }
				}
				
				setValues(values);
			}
		}
		else if (value instanceof IKeyedListElement) {
		        // The key is taken from the element and cast to IEntityKey, so an element whose
		        // key is another type throws ClassCastException.
		        this.entityKey = (IEntityKey)((IKeyedListElement<?>)value).getKey();
		        this.listElement = (IKeyedListElement<?>)value;
				
			/* If template filters are being used copy over the key values */
			if (getVariableNames() != null) {

				Object values[] = new Object[getVariableNames().length];
			
				for (int i=0;i<getVariableNames().length;i++) {
				    // Here each value is looked up by name in the element's data instead of
				    // through getters on the key.
				    values[i] = ((IKeyedListElement<?>)value).getData().get(getVariableNames()[i]); 
				}
			
				setValues(values);
			}
		}
	}

	public IEntityKey getEntityKey() {
		return this.entityKey;
	}

	public void setEntityKey(IEntityKey key) {
	        // Setting the key goes through setValue, so the element is cleared and template values
	        // are recomputed.
	        setValue(key);
	}

	public IKeyedListElement<?> getListElement() {
		return this.listElement;
	}

	public void setListElement(IKeyedListElement<?> listElement) {
	        setValue(listElement);
	}

	public List<?> getList(List<IListFilter> filters, Locale locale) throws ListFilterException {
	        // Delegates to the subclass's loadList with the same filters and locale; a
	        // ListFilterException passes through unchanged.
	        return loadList(filters, locale);
        }
        
    protected abstract List<?> loadList(final List<IListFilter> filters, final Locale locale) throws ListFilterException;
        
        public void reset() {
                super.reset();
                this.entityKey = null;
                this.listElement = null;
                setValues(null);
        }
        
        @Override
        public String toString() {
                StringBuilder buffer = new StringBuilder();
                buffer.append(getId()+"=");
                // Prints id=element or id=key; with neither set it defers entirely to the parent's
                // toString, without the id prefix built here.
                if (listElement != null) {
                        buffer.append(listElement);
                }
                else if (entityKey != null) {
                        buffer.append(entityKey);
                }
                else {
                        return super.toString();
                }
                return buffer.toString();
        }

	@Override
	public Object saveState() {
	        /* all of the values are stored here including the entityKey */
		return new Object[] {super.saveState(), entityKey, listElement};
	}
	
	@Override
	public void restoreState(Object state) {

		// The state must be the three-element array saveState builds (parent state, key, element,
		// in that order) or the casts fail; fields are written directly, so setValue's template
		// values are not recomputed.
		Object[] stateAry = (Object[])state;

		/* restore state on parent object */
		super.restoreState(stateAry[0]);

		/* restore this objects state */
		this.entityKey = (IEntityKey)stateAry[1];
		this.listElement = (IKeyedListElement<?>)stateAry[2];
	}
}
