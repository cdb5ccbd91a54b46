/*
 * Maps the two role names between their XML strings and enum constants, through both the JAXB
 * annotations and fromValue. Each annotation string matches the string passed to its constructor,
 * so both routes agree.
 */
package com.lorvemex.core.bpel2_0.activity;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="tRoles")
@XmlEnum
public enum BPELRoles2_0 {
	@XmlEnumValue("myRole")
	MY_ROLE("myRole"),
	@XmlEnumValue("partnerRole")
	PARTNER_ROLE("partnerRole");

	private final String value;

    BPELRoles2_0(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and compares them case-sensitively. For example,
     * "partnerRole" yields PARTNER_ROLE, while "PartnerRole" or null matches nothing and ends in
     * IllegalArgumentException.
     */
    public static BPELRoles2_0 fromValue(String v) {
        for (BPELRoles2_0 c: BPELRoles2_0.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
