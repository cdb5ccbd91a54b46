package com.lorvemex.core.jaxb;

import java.util.Locale;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * An {@link XmlAdapter} which maps between {@link Locale} and {@link JAXBLocale} JAXB friendly class
 *
 *
 */
public class LocaleAdapter extends XmlAdapter<JAXBLocale, Locale> {

	@Override
	public JAXBLocale marshal(Locale locale) throws Exception {	
		// A null locale is written as an empty one, so it reads back as a Locale with empty parts,
		// not as null.
		if(locale == null) {
			return new JAXBLocale();
		}
		return new JAXBLocale(locale.getCountry(), locale.getLanguage(), locale.getVariant());
	}

	@Override
	public Locale unmarshal(JAXBLocale jaxbLocale) throws Exception {
		// Argument order here is language, country, variant, the reverse of the JAXBLocale
		// constructor.
		return new Locale(jaxbLocale.getLanguage(), jaxbLocale.getCountry(), jaxbLocale.getVariant());
	}
	
}
