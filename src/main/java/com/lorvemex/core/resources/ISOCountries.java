/*
 * Answers lookups of ISO 3166-1 country data from three static hash maps that the static
 * initializer fills once, when the class loads, from a fixed table. Each table row goes through
 * addToMaps, which stores one details object under its alpha-3 code, a second object with the same
 * values under its alpha-2 code, and the alpha-3 string under its numeric code. The lookup methods
 * choose a map by the input's length or type, and turn every miss into an
 * IndexOutOfBoundsException instead of returning null. The list methods copy map values into a new
 * ArrayList and return its iterator, so callers never get the maps themselves.
 */
package com.lorvemex.core.resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Utility for validation, conversion, and retrieval of country details in accordance with
 * <a href="http://www.iso.org/iso/country_names_and_code_elements">ISO 3166-1</a>.
 * <p>
 * The main method of access is via the 'alpha3' (3-letter) coding of
 * <i>ISO 3166-1: Alpha-3 code</i>. However, commonly-used 2-letter coding
 * <i>ISO 3166-1: Alpha-2 code</i>, and 3-digit numeric coding
 * <i>ISO 3166-1: numeric</i> are also supported.
 * <p>Please refer to the <a href="https://www.iso.org/obp/ui/#search/code/">ISO
 * Online Browsing Platform</a> for further details of the range and interpretation
 * of country details.
 * </p>
 */
public class ISOCountries
{
    /**
     * Keyed by the two-letter code exactly as written in the table, in upper case. Its values are
     * separate objects from those in alpha3Map, so one country fetched through each map gives two
     * instances that differ under both == and equals.
     */
    private static final HashMap<String, ISOCountryDetails> alpha2Map;
    /**
     * Keyed by the three-letter code; getCountryDetails, getNumericCode and getCountriesList read
     * from here, and getCountriesList depends on the "FRA" and "GBR" keys being present.
     */
    private static final HashMap<String, ISOCountryDetails> alpha3Map;
    /**
     * Maps the numeric code, boxed to Integer, to the alpha-3 string only rather than to a details
     * object; getAlphaCode is its only reader.
     */
    private static final HashMap<Integer, String> numericMap;

    private ISOCountries()
    {
        // suppress default constructor, we only want a utility...
    }

    /**
     * Retrieve country details ({@link ISOCountryDetails}) based on
     * either alpha-2 or alpha-3 code
     *
     * @param alphaCode The alpha-2 or alpha-3 code passed as input.
     * @throws IndexOutOfBoundsException if the code passed in is not recognised.
     */
    public static ISOCountryDetails getCountryDetails(String alphaCode) throws IndexOutOfBoundsException
    {
        // Stays null unless a length branch finds a match, so the single check below covers null
        // input, lengths other than 2 or 3, and unknown codes alike.
        ISOCountryDetails countryDetails = null;
        // The null test must come first, because calling length() on null would throw
        // NullPointerException instead of the documented exception. Lookups are case-sensitive:
        // "GBR" finds United Kingdom, while "gbr" finds nothing and ends in the throw below.
        if (alphaCode != null && alphaCode.length() == 3)
        {
            // assume alpha-3 (much more likely to be used)
            countryDetails = alpha3Map.get(alphaCode);
        }
        else if (alphaCode != null && alphaCode.length() == 2)
        {
            // Two letters go to alpha2Map, so "GB" returns the alpha-2 copy of the United Kingdom
            // entry, a different object from the one "GBR" returns.
            countryDetails = alpha2Map.get(alphaCode);
        }

        if (countryDetails == null)
        {
            // Thrown without a message; the same unchecked type signals every miss in this class,
            // and getCountriesList catches it around its own calls to this method.
            throw new IndexOutOfBoundsException();
        }

        return countryDetails;
    }

    /**
     * Retrieve country details ({@link ISOCountryDetails}) based on
     * alpha-2 code alone.
     *
     * @param alpha2Code The alpha-2 code passed as input, 2 letters.
     * @throws IndexOutOfBoundsException if the code passed in is not recognised
     */
    public static ISOCountryDetails getCountryDetailsForAlpha2(String alpha2Code) throws IndexOutOfBoundsException
    {
        // No length check here: a three-letter code such as "GBR" simply misses alpha2Map. A null
        // argument also misses, because HashMap accepts a null key and returns null for it, so it
        // too ends in the exception rather than a NullPointerException.
        ISOCountryDetails countryDetails = alpha2Map.get(alpha2Code);

        if (countryDetails == null)
        {
            throw new IndexOutOfBoundsException();
        }

        return countryDetails;
    }

    /**
     * Returns the alpha code (string) with the country matching the numeric
     * code passed in.
     *
     * @param numericCode The numeric code to be converted to string form. 3
     * digits, 0-999.
     * @return alphaCode 3-letter alpha-code for the country matching the passed
     * in number
     * @throws IndexOutOfBoundsException if the numeric code passed in is not
     * recognised
     */
    public static String getAlphaCode(int numericCode) throws IndexOutOfBoundsException
    {
        // The int is autoboxed to Integer for the lookup, and the result is the alpha-3 code: 826
        // gives "GBR" and 4 gives "AFG". Negative values and values over 999 are not rejected up
        // front; they just miss the map.
        String alphaCode = numericMap.get(numericCode);

        if (alphaCode == null)
        {
            throw new IndexOutOfBoundsException();
        }

        return alphaCode;
    }

    /**
     * Returns the numeric code with the country matching the alpha
     * code passed in.
     *
     * @param alphaCode The alpha-3 or alpha-2 code passed as input.
     * @return numericCode for the country matching the passed in string
     * @throws IndexOutOfBoundsException if the alpha code passed in is not
     * recognised.
     */
    public static int getNumericCode(String alphaCode) throws IndexOutOfBoundsException
    {
        ISOCountryDetails details = null;

        // Repeats the length dispatch of getCountryDetails, so a change to one must be mirrored in
        // the other for both to keep accepting the same inputs.
        if (alphaCode != null && alphaCode.length() == 3)
        {
            // assume alpha-3 (much more likely to be used)
            details = alpha3Map.get(alphaCode);

        }
        else if (alphaCode != null && alphaCode.length() == 2)
        {
            // For example "AF" finds Afghanistan, whose numeric code is returned as the plain int
            // 4, with no padding.
            details = alpha2Map.get(alphaCode);
        }

        if (details == null)
        {
            throw new IndexOutOfBoundsException();
        }

        // Reads the package-private field directly instead of calling the getter; both give the
        // same value.
        return details.numericCode;
    }

    /**
     * As #getNumericCode(), but the result is converted to a string
     * and left-padded with zeros to maintain a 3-digit return value
     * as several countries have codes less than 100!
     */
    public static String getPaddedNumericCode(String alphaCode) throws IndexOutOfBoundsException
    {
        // Any IndexOutOfBoundsException from the lookup passes straight to the caller, so an
        // unknown code never yields a padded string.
        int numericCode = getNumericCode(alphaCode);
        // "%03d" pads to at least three digits: "AFG" gives 4 and returns "004", "ATA" gives 10
        // and returns "010", and "GBR" gives 826 and returns "826". A value of 1000 or more would
        // print in full without truncation, though the table's highest is 894.
        return String.format("%03d", numericCode);
    }

    /**
     * Returns an iterator containing details of all supported countries, sorted by
     * description, but with UK and France positioned first.
     */
    public static Iterator<ISOCountryDetails> getCountriesList()
    {
        // A new list on every call, so the sort and the insertions below never alter the shared
        // maps.
        List<ISOCountryDetails> sortedList = new ArrayList<>(alpha3Map.size());
        // Takes the alpha-3 instances, which are the same objects getCountryDetails returns for
        // three-letter codes.
        sortedList.addAll(alpha3Map.values());   // unsorted...
        // Orders by description using case-sensitive String comparison, so "Aaland Islands" sorts
        // before "Afghanistan", and a description starting with a lower-case letter would sort
        // after every upper-case one.
        Collections.sort(sortedList, new ISOCountryDetailsComparator());
        try
        {
            // "push" FR & UK to the top of the list...
            sortedList.add(0, ISOCountries.getCountryDetails("FRA"));
            // Inserted at index 0 after France, which shifts France to index 1, so the list opens
            // with United Kingdom and then France. Both countries also keep their entries at their
            // sorted positions, so the list holds two more elements than the map.
            sortedList.add(0, ISOCountries.getCountryDetails("GBR"));
        }
        catch (IndexOutOfBoundsException exception)
        {
            // this really shouldn't ever happen, because we know they're in the list...
        }
        // The iterator runs over this private list, so calling remove on it changes only that
        // list.
        return sortedList.iterator();
    }

    /**
     * Returns an iterator containing details of all supported countries, in raw
     * internal map order (essentially random).
     */
    public static Iterator<ISOCountryDetails> getUnsortedCountriesList()
    {
        // Copies alpha2Map's values, the alpha-2 instances, so these objects are not the ones
        // getCountriesList returns, although their fields match.
        List<ISOCountryDetails> list = new ArrayList<>(alpha2Map.size());
        list.addAll(alpha2Map.values());        // unsorted...
        // The order follows HashMap iteration, which depends on key hashes and table capacity and
        // is not specified, so it should not be relied on.
        return list.iterator();
    }

    /**
     * Stores one table row in all three maps, and must run only after the static block has created
     * them, or the first put throws NullPointerException. A repeated code silently replaces the
     * earlier entry in its map, so a duplicate alpha-2 or numeric code would leave the maps
     * disagreeing on which country it names.
     */
    private static void addToMaps(String alpha3Code, String alpha2Code, int numericCode,
            String description)
    {
        // Two distinct details objects are built from the same arguments, one for each alpha map.
        alpha3Map.put(alpha3Code, new ISOCountryDetails(alpha3Code, alpha2Code, numericCode, description));
        alpha2Map.put(alpha2Code, new ISOCountryDetails(alpha3Code, alpha2Code, numericCode, description));
        // Only the alpha-3 string is stored, so a caller of getAlphaCode who wants full details
        // must pass the result on to getCountryDetails.
        numericMap.put(numericCode, alpha3Code);
    }

    /**
     * Runs once when the class is first initialised, before any static method body runs, so every
     * public method sees fully loaded maps.
     */
    static
    {
        // The maps must exist before the first addToMaps call below, because these final fields
        // stay null until these assignments run.
        alpha2Map = new HashMap<String, ISOCountryDetails>();
        alpha3Map = new HashMap<String, ISOCountryDetails>();
        numericMap = new HashMap<Integer, String>();

        // Rows run in ascending numeric order, each giving alpha-3, alpha-2, numeric code and
        // description; the description is what getCountriesList sorts on. Numbers have no leading
        // zeros, which getPaddedNumericCode adds back.
        addToMaps("AFG", "AF", 4, "Afghanistan");
        addToMaps("ALB", "AL", 8, "Albania");
        addToMaps("ATA", "AQ", 10, "Antarctica");
        addToMaps("DZA", "DZ", 12, "Algeria");
        addToMaps("ASM", "AS", 16, "American Samoa");
        addToMaps("AND", "AD", 20, "Andorra");
        addToMaps("AGO", "AO", 24, "Angola");
        addToMaps("ATG", "AG", 28, "Antigua and Barbuda");
        addToMaps("AZE", "AZ", 31, "Azerbaijan");
        addToMaps("ARG", "AR", 32, "Argentina");
        addToMaps("AUS", "AU", 36, "Australia");
        addToMaps("AUT", "AT", 40, "Austria");
        addToMaps("BHS", "BS", 44, "Bahamas");
        addToMaps("BHR", "BH", 48, "Bahrain");
        addToMaps("BGD", "BD", 50, "Bangladesh");
        addToMaps("ARM", "AM", 51, "Armenia");
        addToMaps("BRB", "BB", 52, "Barbados");
        addToMaps("BEL", "BE", 56, "Belgium");
        addToMaps("BMU", "BM", 60, "Bermuda");
        addToMaps("BTN", "BT", 64, "Bhutan");
        addToMaps("BOL", "BO", 68, "Bolivia");
        addToMaps("BIH", "BA", 70, "Bosnia and Herzegovina");
        addToMaps("BWA", "BW", 72, "Botswana");
        addToMaps("BVT", "BV", 74, "Bouvet Island");
        addToMaps("BRA", "BR", 76, "Brazil");
        addToMaps("BLZ", "BZ", 84, "Belize");
        addToMaps("IOT", "IO", 86, "British Indian Ocean Territory");
        addToMaps("SLB", "SB", 90, "Solomon Islands");
        addToMaps("VGB", "VG", 92, "Virgin Islands, British");
        addToMaps("BRN", "BN", 96, "Brunei Darussalam");
        addToMaps("BGR", "BG", 100, "Bulgaria");
        addToMaps("MMR", "MM", 104, "Myanmar");
        addToMaps("BDI", "BI", 108, "Burundi");
        addToMaps("BLR", "BY", 112, "Belarus");
        addToMaps("KHM", "KH", 116, "Cambodia");
        addToMaps("CMR", "CM", 120, "Cameroon");
        addToMaps("CAN", "CA", 124, "Canada");
        addToMaps("CPV", "CV", 132, "Cabo Verde");
        // Alpha-2 codes are not always a prefix of the alpha-3 code, as "CYM" pairs with "KY", so
        // neither code can be derived from the other.
        addToMaps("CYM", "KY", 136, "Cayman Islands");
        addToMaps("CAF", "CF", 140, "Central African Republic");
        addToMaps("LKA", "LK", 144, "Sri Lanka");
        addToMaps("TCD", "TD", 148, "Chad");
        addToMaps("CHL", "CL", 152, "Chile");
        addToMaps("CHN", "CN", 156, "China");
        addToMaps("TWN", "TW", 158, "Taiwan, Province of China");
        addToMaps("CXR", "CX", 162, "Christmas Island");
        addToMaps("CCK", "CC", 166, "Cocos (Keeling) Islands");
        addToMaps("COL", "CO", 170, "Colombia");
        addToMaps("COM", "KM", 174, "Comoros");
        addToMaps("MYT", "YT", 175, "Mayotte");
        addToMaps("COG", "CG", 178, "Congo");
        addToMaps("COD", "CD", 180, "Congo, Democratic Republic of the");
        addToMaps("COK", "CK", 184, "Cook Islands");
        addToMaps("CRI", "CR", 188, "Costa Rica");
        addToMaps("HRV", "HR", 191, "Croatia");
        addToMaps("CUB", "CU", 192, "Cuba");
        addToMaps("CYP", "CY", 196, "Cyprus");
        addToMaps("CZE", "CZ", 203, "Czechia");
        addToMaps("BEN", "BJ", 204, "Benin");
        addToMaps("DNK", "DK", 208, "Denmark");
        addToMaps("DMA", "DM", 212, "Dominica");
        addToMaps("DOM", "DO", 214, "Dominican Republic");
        addToMaps("ECU", "EC", 218, "Ecuador");
        addToMaps("SLV", "SV", 222, "El Salvador");
        addToMaps("GNQ", "GQ", 226, "Equatorial Guinea");
        addToMaps("ETH", "ET", 231, "Ethiopia");
        addToMaps("ERI", "ER", 232, "Eritrea");
        addToMaps("EST", "EE", 233, "Estonia");
        addToMaps("FRO", "FO", 234, "Faroe Islands");
        addToMaps("FLK", "FK", 238, "Falkland Islands (Malvinas)");
        addToMaps("SGS", "GS", 239, "South Georgia and the South Sandwich Islands");
        addToMaps("FJI", "FJ", 242, "Fiji");
        addToMaps("FIN", "FI", 246, "Finland");
        addToMaps("ALA", "AX", 248, "Aaland Islands");
        // getCountriesList looks up "FRA" to place France near the top; without this row that
        // lookup throws, and the empty catch then skips both the France and the United Kingdom
        // insertions.
        addToMaps("FRA", "FR", 250, "France");
        addToMaps("GUF", "GF", 254, "French Guiana");
        addToMaps("PYF", "PF", 258, "French Polynesia");
        addToMaps("ATF", "TF", 260, "French Southern Territories");
        addToMaps("DJI", "DJ", 262, "Djibouti");
        addToMaps("GAB", "GA", 266, "Gabon");
        addToMaps("GEO", "GE", 268, "Georgia");
        addToMaps("GMB", "GM", 270, "Gambia");
        addToMaps("PSE", "PS", 275, "Palestine, State of");
        addToMaps("DEU", "DE", 276, "Germany");
        addToMaps("GHA", "GH", 288, "Ghana");
        addToMaps("GIB", "GI", 292, "Gibraltar");
        addToMaps("KIR", "KI", 296, "Kiribati");
        addToMaps("GRC", "GR", 300, "Greece");
        addToMaps("GRL", "GL", 304, "Greenland");
        addToMaps("GRD", "GD", 308, "Grenada");
        addToMaps("GLP", "GP", 312, "Guadeloupe");
        addToMaps("GUM", "GU", 316, "Guam");
        addToMaps("GTM", "GT", 320, "Guatemala");
        addToMaps("GIN", "GN", 324, "Guinea");
        addToMaps("GUY", "GY", 328, "Guyana");
        addToMaps("HTI", "HT", 332, "Haiti");
        addToMaps("HMD", "HM", 334, "Heard Island and McDonald Islands");
        addToMaps("VAT", "VA", 336, "Holy See (Vatican City State)");
        addToMaps("HND", "HN", 340, "Honduras");
        addToMaps("HKG", "HK", 344, "Hong Kong");
        addToMaps("HUN", "HU", 348, "Hungary");
        addToMaps("ISL", "IS", 352, "Iceland");
        addToMaps("IND", "IN", 356, "India");
        addToMaps("IDN", "ID", 360, "Indonesia");
        addToMaps("IRN", "IR", 364, "Iran, Islamic Republic of");
        addToMaps("IRQ", "IQ", 368, "Iraq");
        addToMaps("IRL", "IE", 372, "Ireland");
        addToMaps("ISR", "IL", 376, "Israel");
        addToMaps("ITA", "IT", 380, "Italy");
        addToMaps("CIV", "CI", 384, "Cote d'Ivoire");
        addToMaps("JAM", "JM", 388, "Jamaica");
        addToMaps("JPN", "JP", 392, "Japan");
        addToMaps("KAZ", "KZ", 398, "Kazakhstan");
        addToMaps("JOR", "JO", 400, "Jordan");
        addToMaps("KEN", "KE", 404, "Kenya");
        addToMaps("PRK", "KP", 408, "Korea, Democratic People's Republic of");
        addToMaps("KOR", "KR", 410, "Korea, Republic of");
        addToMaps("KWT", "KW", 414, "Kuwait");
        addToMaps("KGZ", "KG", 417, "Kyrgyzstan");
        addToMaps("LAO", "LA", 418, "Lao People's Democratic Republic");
        addToMaps("LBN", "LB", 422, "Lebanon");
        addToMaps("LSO", "LS", 426, "Lesotho");
        addToMaps("LVA", "LV", 428, "Latvia");
        addToMaps("LBR", "LR", 430, "Liberia");
        addToMaps("LBY", "LY", 434, "Libya");
        addToMaps("LIE", "LI", 438, "Liechtenstein");
        addToMaps("LTU", "LT", 440, "Lithuania");
        addToMaps("LUX", "LU", 442, "Luxembourg");
        addToMaps("MAC", "MO", 446, "Macao");
        addToMaps("MDG", "MG", 450, "Madagascar");
        addToMaps("MWI", "MW", 454, "Malawi");
        addToMaps("MYS", "MY", 458, "Malaysia");
        addToMaps("MDV", "MV", 462, "Maldives");
        addToMaps("MLI", "ML", 466, "Mali");
        addToMaps("MLT", "MT", 470, "Malta");
        addToMaps("MTQ", "MQ", 474, "Martinique");
        addToMaps("MRT", "MR", 478, "Mauritania");
        addToMaps("MUS", "MU", 480, "Mauritius");
        addToMaps("MEX", "MX", 484, "Mexico");
        addToMaps("MCO", "MC", 492, "Monaco");
        addToMaps("MNG", "MN", 496, "Mongolia");
        addToMaps("MDA", "MD", 498, "Moldova, Republic of");
        addToMaps("MNE", "ME", 499, "Montenegro");
        addToMaps("MSR", "MS", 500, "Montserrat");
        addToMaps("MAR", "MA", 504, "Morocco");
        addToMaps("MOZ", "MZ", 508, "Mozambique");
        addToMaps("OMN", "OM", 512, "Oman");
        addToMaps("NAM", "NA", 516, "Namibia");
        addToMaps("NRU", "NR", 520, "Nauru");
        addToMaps("NPL", "NP", 524, "Nepal");
        addToMaps("NLD", "NL", 528, "Netherlands");
        addToMaps("CUW", "CW", 531, "Curacao");
        addToMaps("ABW", "AW", 533, "Aruba");
        addToMaps("SXM", "SX", 534, "Sint Maarten (Dutch part)");
        addToMaps("BES", "BQ", 535, "Bonaire, Sint Eustatius and Saba");
        addToMaps("NCL", "NC", 540, "New Caledonia");
        addToMaps("VUT", "VU", 548, "Vanuatu");
        addToMaps("NZL", "NZ", 554, "New Zealand");
        addToMaps("NIC", "NI", 558, "Nicaragua");
        addToMaps("NER", "NE", 562, "Niger");
        addToMaps("NGA", "NG", 566, "Nigeria");
        addToMaps("NIU", "NU", 570, "Niue");
        addToMaps("NFK", "NF", 574, "Norfolk Island");
        addToMaps("NOR", "NO", 578, "Norway");
        addToMaps("MNP", "MP", 580, "Northern Mariana Islands");
        addToMaps("UMI", "UM", 581, "United States Minor Outlying Islands");
        addToMaps("FSM", "FM", 583, "Micronesia, Federated States of");
        addToMaps("MHL", "MH", 584, "Marshall Islands");
        addToMaps("PLW", "PW", 585, "Palau");
        addToMaps("PAK", "PK", 586, "Pakistan");
        addToMaps("PAN", "PA", 591, "Panama");
        addToMaps("PNG", "PG", 598, "Papua New Guinea");
        addToMaps("PRY", "PY", 600, "Paraguay");
        addToMaps("PER", "PE", 604, "Peru");
        addToMaps("PHL", "PH", 608, "Philippines");
        addToMaps("PCN", "PN", 612, "Pitcairn");
        addToMaps("POL", "PL", 616, "Poland");
        addToMaps("PRT", "PT", 620, "Portugal");
        addToMaps("GNB", "GW", 624, "Guinea-Bissau");
        addToMaps("TLS", "TL", 626, "Timor-Leste");
        addToMaps("PRI", "PR", 630, "Puerto Rico");
        addToMaps("QAT", "QA", 634, "Qatar");
        addToMaps("REU", "RE", 638, "Reunion");
        addToMaps("ROU", "RO", 642, "Romania");
        addToMaps("RUS", "RU", 643, "Russian Federation");
        addToMaps("RWA", "RW", 646, "Rwanda");
        addToMaps("BLM", "BL", 652, "Saint Barthelemy");
        addToMaps("SHN", "SH", 654, "Saint Helena, Ascension and Tristan da Cunha");
        addToMaps("KNA", "KN", 659, "Saint Kitts and Nevis");
        addToMaps("AIA", "AI", 660, "Anguilla");
        addToMaps("LCA", "LC", 662, "Saint Lucia");
        addToMaps("MAF", "MF", 663, "Saint Martin (French part)");
        addToMaps("SPM", "PM", 666, "Saint Pierre and Miquelon");
        addToMaps("VCT", "VC", 670, "Saint Vincent and the Grenadines");
        addToMaps("SMR", "SM", 674, "San Marino");
        addToMaps("STP", "ST", 678, "Sao Tome and Principe");
        addToMaps("SAU", "SA", 682, "Saudi Arabia");
        addToMaps("SEN", "SN", 686, "Senegal");
        addToMaps("SRB", "RS", 688, "Serbia");
        addToMaps("SYC", "SC", 690, "Seychelles");
        addToMaps("SLE", "SL", 694, "Sierra Leone");
        addToMaps("SGP", "SG", 702, "Singapore");
        addToMaps("SVK", "SK", 703, "Slovakia");
        addToMaps("VNM", "VN", 704, "Viet Nam");
        addToMaps("SVN", "SI", 705, "Slovenia");
        addToMaps("SOM", "SO", 706, "Somalia");
        addToMaps("ZAF", "ZA", 710, "South Africa");
        addToMaps("ZWE", "ZW", 716, "Zimbabwe");
        addToMaps("ESP", "ES", 724, "Spain");
        addToMaps("SSD", "SS", 728, "South Sudan");
        addToMaps("SDN", "SD", 729, "Sudan");
        addToMaps("ESH", "EH", 732, "Western Sahara");
        addToMaps("SUR", "SR", 740, "Suriname");
        addToMaps("SJM", "SJ", 744, "Svalbard and Jan Mayen");
        addToMaps("SWZ", "SZ", 748, "Eswatini");
        addToMaps("SWE", "SE", 752, "Sweden");
        addToMaps("CHE", "CH", 756, "Switzerland");
        addToMaps("SYR", "SY", 760, "Syrian Arab Republic");
        addToMaps("TJK", "TJ", 762, "Tajikistan");
        addToMaps("THA", "TH", 764, "Thailand");
        addToMaps("TGO", "TG", 768, "Togo");
        addToMaps("TKL", "TK", 772, "Tokelau");
        addToMaps("TON", "TO", 776, "Tonga");
        addToMaps("TTO", "TT", 780, "Trinidad and Tobago");
        addToMaps("ARE", "AE", 784, "United Arab Emirates");
        addToMaps("TUN", "TN", 788, "Tunisia");
        addToMaps("TUR", "TR", 792, "Turkey");
        addToMaps("TKM", "TM", 795, "Turkmenistan");
        addToMaps("TCA", "TC", 796, "Turks and Caicos Islands");
        addToMaps("TUV", "TV", 798, "Tuvalu");
        addToMaps("UGA", "UG", 800, "Uganda");
        addToMaps("UKR", "UA", 804, "Ukraine");
        addToMaps("MKD", "MK", 807, "North Macedonia");
        addToMaps("EGY", "EG", 818, "Egypt");
        // getCountriesList puts this entry first by looking up "GBR"; without this row that lookup
        // throws after France is already inserted, leaving France alone at the top.
        addToMaps("GBR", "GB", 826, "United Kingdom");
        addToMaps("GGY", "GG", 831, "Guernsey");
        addToMaps("JEY", "JE", 832, "Jersey");
        addToMaps("IMN", "IM", 833, "Isle of Man");
        addToMaps("TZA", "TZ", 834, "Tanzania, United Republic of");
        addToMaps("USA", "US", 840, "United States");
        addToMaps("VIR", "VI", 850, "Virgin Islands, U.S.");
        addToMaps("BFA", "BF", 854, "Burkina Faso");
        addToMaps("URY", "UY", 858, "Uruguay");
        addToMaps("UZB", "UZ", 860, "Uzbekistan");
        addToMaps("VEN", "VE", 862, "Venezuela, Bolivarian Republic of");
        addToMaps("WLF", "WF", 876, "Wallis and Futuna");
        addToMaps("WSM", "WS", 882, "Samoa");
        addToMaps("YEM", "YE", 887, "Yemen");
        addToMaps("ZMB", "ZM", 894, "Zambia");
    }
}
