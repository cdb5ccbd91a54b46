/*
 * Supplies currency records through a lazily chosen static ICurrencyManager. When a database is
 * reported available, it tries to create a database-backed manager by class name. Otherwise, or if
 * that creation throws, it uses an inner manager that builds currencies from the ISO currency
 * tables. getCurrencyS wraps the lookup so that any failure becomes null. The inner
 * DefaultCurrency holds its values in memory, and it looks up locale symbols afresh from the ISO
 * tables on each call.
 */
package com.lorvemex.core.currency;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.resources.ISOCurrencies;
import com.lorvemex.core.resources.ISOCurrencyDetails;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.MapEntry;

import java.util.Locale;

import javax.xml.namespace.QName;

public class CurrencyManager implements ICurrencyManager {
	private static ICurrencyManager currencyManager = null;

	private static Logger logger = Logger.getLogger(CurrencyManager.class.getName());

	private CurrencyManager() {
		// Force private constructor.
	}

	/**
	 * The database check happens only on the first call, and the chosen manager is then kept for
	 * the life of the process, even if availability changes later.
	 */
	public static ICurrencyManager getInstance() {
		if (currencyManager == null) {
			if (DataAccessContext.getDatabaseAvailable()) {
				try {
					// Any failure here, including a missing class, is swallowed and leaves the
					// field null, so the check below installs the default manager.
					currencyManager = (ICurrencyManager) ClassFactory.createInstance("com.lorvemex.mfc.currency.DatabaseCurrencyManager");
				} catch (Throwable e) {
					// Fall back to the default manager below
				}
			}
			if (currencyManager == null)
				currencyManager = new DefaultCurrencyManager();
		}
		return currencyManager;
	}

	@Override
	public ICurrencyBase<?> getCurrency(String currencyId) throws NoSuchRecordException, DatabaseException {
		// Delegates to the static manager rather than handling the lookup on this object,
		// initialising that manager first if needed.
		if (currencyManager == null)
			getInstance();
		return currencyManager.getCurrency(currencyId);
	}

	public static ICurrencyBase<?> getCurrencyS(String currencyId) {
		if (currencyManager == null)
			getInstance();
		ICurrencyBase<?> currency; 
		try {
			// Catching Exception turns both a missing record and a database failure into null;
			// with the default manager, an unknown code surfaces as DatabaseException and so also
			// yields null.
			currency = currencyManager.getCurrency(currencyId);
		} catch (Exception e) {
			currency = null;
		}
		return currency;
	}

	private static class DefaultCurrencyManager implements ICurrencyManager {
		public DefaultCurrencyManager() {
		}

		@Override
		public ICurrencyBase<?> getCurrency(String currencyId) throws NoSuchRecordException, DatabaseException {
			// An unknown code gives null details, which leads to the DatabaseException below
			// rather than NoSuchRecordException; the symbol is looked up before that check.
			ISOCurrencyDetails details = ISOCurrencies.getCurrencyDetails(currencyId);
			String symbol = ISOCurrencies.getSymbol(currencyId);
			if (details != null) {
				// currencyId keeps the code the caller passed in, while the alpha code from the
				// ISO details goes to alphaId, which getId and setId read and write.
				return new DefaultCurrency<>(currencyId, details.getAlphaCode(), details.getDescription(), details.getNumericCode(), symbol);
			} else
				throw new DatabaseException("FailedToLoad", "Failed to load item.");
		}
	}

	private static class DefaultCurrency<T extends IEntityKey> implements ICurrencyBase<T> {
		private static final long serialVersionUID = 1L;

		private String currencyId;
		private String alphaId;
		private String description;
		private String symbol;
		private String displaySymbol;

		protected DefaultCurrency(String currencyId, String alphaId, String description, int numericCode, String symbol) {
			this.currencyId = currencyId;
			this.alphaId = alphaId;
			this.description = description;
			this.symbol = symbol;
			// The display symbol starts equal to the default symbol and changes only through
			// setDisplaySymbol.
			this.displaySymbol = symbol;
		}

		public QName getEntityQName() {
			return null;
		}

		public T getKey() {
			return null;
		}

		public void setKeyProperties(IEntityKey key) {
		}

		public void setId(String id) {
			this.alphaId = id;
		}

		public String getId() {
			return alphaId;
		}

		public void setCurrencyId(String currencyId) throws PropertyValidationException {
			this.currencyId = currencyId;
		}

		public String getCurrencyId() {
			return currencyId;
		}

		public void setDescription(String description) throws PropertyValidationException {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public void setDefaultSymbol(String defaultSymbol) throws PropertyValidationException {
			this.symbol = defaultSymbol;
		}

		public String getDefaultSymbol() {
			return symbol;
		}

		public void setLocaleSymbol(ILocale locale, String symbol) throws PropertyValidationException {
		}

		public String getLocaleSymbol(ILocale locale) {
			// Always asks the ISO tables for this currencyId and locale, so setDefaultSymbol does
			// not affect the result.
			return ISOCurrencies.getSymbol(currencyId, locale.getLocale());
		}

		/**
		 * Always empty, since this in-memory currency keeps no per-locale symbols.
		 */
		public MapEntry[] getCurrencySymbolsMap() {
			return new MapEntry[0];
		}

		public String getSymbol() {
			return symbol;
		}

		public String getSymbol(ILocale locale) {
			return ISOCurrencies.getSymbol(currencyId, locale.getLocale());
		}

		public String getSymbol(Locale locale) {
			return ISOCurrencies.getSymbol(currencyId, locale);
		}

		public void setDisplaySymbol(String displaySymbol) throws PropertyValidationException {
			this.displaySymbol = displaySymbol;
		}

		public String getDisplaySymbol() {
			return displaySymbol;
		}
	}
}
