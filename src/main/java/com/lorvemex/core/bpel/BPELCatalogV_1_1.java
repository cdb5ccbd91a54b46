/*
 * Holds the XML element local names of BPEL 1.1 process documents as string constants, so code
 * that matches or builds elements shares one spelling instead of scattered literals. The values
 * are bare local names with no namespace prefix, so a match on them alone says nothing about the
 * element's namespace.
 */
package com.lorvemex.core.bpel;

public class BPELCatalogV_1_1 {

	public static final String ASSIGN = "assign";
	public static final String CATCH = "catch";
	public static final String COMPENSATE = "compensate";
	public static final String COPY = "copy";
	public static final String FROM = "from";
	public static final String TO = "to";

	public static final String CORRELATION = "correlation";
	public static final String EMPTY = "empty";

	/**
	 * The constant name is singular, but its value is the plural container tag faultHandlers,
	 * which is the BPEL element name.
	 */
	public static final String FAULT_HANDLER = "faultHandlers";
	public static final String FLOW = "flow";
	
	public static final String INVOKE = "invoke";
	public static final String LINK = "link";
	
	public static final String ON_ALARM = "onAlarm";
	public static final String ON_MESSAGE = "onMessage";
	public static final String PARTNER_LINK = "partnerLink";
	public static final String PICK = "pick";
	public static final String PROCESS = "process";
	public static final String RECEIVE = "receive";
	public static final String REPLY = "reply";
	public static final String SCOPE = "scope";
	public static final String SEQUENCE = "sequence";
	public static final String SOURCE	 = "source";
	public static final String SWITCH	 = "switch";
	/**
	 * switch, with its case and otherwise branches, belongs to BPEL 1.1; WS-BPEL 2.0 replaced it
	 * with if, elseif and else.
	 */
	public static final String OTHERWISE = "otherwise";
	public static final String CASE 	 = "case";
	public static final String TARGET	 = "target";
	public static final String TERMINATE = "terminate";
	public static final String THROW = "throw";
	public static final String VARIABLE = "variable";
	public static final String WAIT = "wait";
	public static final String WHILE = "while";

	/**
	 * Several of the remaining values are plural wrapper elements whose singular children appear
	 * above, such as variables holding variable.
	 */
	public static final String CORRELATIONS = "correlations";
	public static final String PARTNERS = "partners";
	public static final String CORRELATIONWITHPATTERN = "correlationWithPattern";
	public static final String CORRELATIONSWITHPATTERN = "correlationsWithPattern";
	
	public static final String EVENTHANDLERS = "eventHandlers";
	public static final String CORRELATIONSET = "correlationSet";
	public static final String CORRELATIONSETS = "correlationSets";
	public static final String PARTNERLINKS = "partnerLinks";
	public static final String VARIABLES = "variables";
}
