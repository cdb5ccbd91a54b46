/*
 * Hands out XML parsers: each getXMLParser call builds a new SAXXMLParser.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IXMLParser;
import com.lorvemex.core.entities.SAXXMLParser;

public class ParserFactory {
	public static IXMLParser getXMLParser(){
		return new SAXXMLParser();
	}
}
