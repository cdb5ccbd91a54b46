/*
 * Holds a fixed, in-memory table of currencies and answers lookups on it: alphabetic code to
 * details or numeric code, numeric code back to alphabetic code, minor-unit digit count, display
 * symbol, and a display-ordered list. A static initializer fills all four maps once when the class
 * loads, through addToMaps and addToFractionDigitsMap, and no shown method writes them afterwards.
 * The digit and symbol maps hold only exceptions, and getFractionDigits and the one-argument
 * getSymbol fall back to 2 digits or to the code itself. The detail and code lookups report an
 * unknown key by throwing IndexOutOfBoundsException rather than returning null.
 */
package com.lorvemex.core.resources;

import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class ISOCurrencies {

    /**
     * Compared with equals in getSymbol(String, Locale); Locale upper-cases the country, so this
     * equals a locale built as en/GB, and only English with country GB takes the fixed symbol
     * table.
     */
    private static final Locale GB_LOCALE = new Locale("en", "gb");

    /**
     * Primary table keyed by alphabetic code; each value carries the same code, its numeric code
     * and the description. A repeated code in the initializer would replace the earlier entry.
     */
    private static final HashMap<String, ISOCurrencyDetails> alphaMap = new HashMap<String, ISOCurrencyDetails>();

    /**
     * Reverse index from numeric code to alphabetic code, filled alongside alphaMap by addToMaps
     * so the two stay in step; read only by getAlphaCode(int).
     */
    private static final HashMap<Integer, String> numericMap = new HashMap<Integer, String>();

    /**
     * Holds only currencies whose minor-unit count is not two; getFractionDigits supplies 2 for
     * every code missing here, including codes absent from alphaMap.
     */
    private static final HashMap<String, Integer> fractionDigitsMap = new HashMap<String, Integer>();

    /**
     * Symbol overrides for four codes only; any other code falls back to its alphabetic code in
     * getSymbol(String).
     */
    private static final HashMap<String, String> currencySymbolsMap = new HashMap<String, String>();

    static {
        // Each call stores one details object in alphaMap and one reverse entry in numericMap;
        // each description here ends with its code in brackets, and descriptions are what
        // getCurrenciesList sorts on.
        addToMaps("AFN", 971, "Afghani (AFN)");
        addToMaps("DZD", 12, "Algerian Dinar (DZD)");
        addToMaps("ARS", 32, "Argentine Peso (ARS)");
        addToMaps("AMD", 51, "Armenian Dram (AMD)");
        addToMaps("AWG", 533, "Aruban Guilder (AWG)");
        addToMaps("AUD", 36, "Australian Dollar (AUD)");
        addToMaps("AZN", 944, "Azerbaijanian Manat (AZN)");
        addToMaps("BSD", 44, "Bahamian Dollar (BSD)");
        addToMaps("BHD", 48, "Bahraini Dinar (BHD)");
        addToMaps("THB", 764, "Baht (THB)");
        addToMaps("PAB", 590, "Balboa (PAB)");
        addToMaps("BBD", 52, "Barbados Dollar (BBD)");
        addToMaps("BYR", 974, "Belarussian Ruble (BYR)");
        addToMaps("BZD", 84, "Belize Dollar (BZD)");
        addToMaps("BMD", 60, "Bermuda Dollar (BMD)");
        addToMaps("VEF", 937, "Bolivar Fuerte (VEF)");
        addToMaps("BOB", 68, "Boliviano (BOB)");
        addToMaps("BRL", 986, "Brazilian Real (BRL)");
        addToMaps("BND", 96, "Brunei Dollar (BND)");
        addToMaps("BGN", 975, "Bulgarian Lev (BGN)");
        addToMaps("BIF", 108, "Burundi Franc (BIF)");
        addToMaps("CAD", 124, "Canadian Dollar (CAD)");
        addToMaps("CVE", 132, "Cape Verde Escudo (CVE)");
        addToMaps("KYD", 136, "Cayman Islands Dollar (KYD)");
        addToMaps("XOF", 952, "CFA Franc BCEAO (XOF)");
        addToMaps("XAF", 950, "CFA Franc BEAC (XAF)");
        addToMaps("XPF", 953, "CFP Franc (XPF)");
        addToMaps("CLP", 152, "Chilean Peso (CLP)");
        addToMaps("COP", 170, "Colombian Peso (COP)");
        addToMaps("KMF", 174, "Comoro Franc (KMF)");
        addToMaps("BAM", 977, "Convertible Marks (BAM)");
        addToMaps("NIO", 558, "Cordoba Oro (NIO)");
        addToMaps("CRC", 188, "Costa Rican Colon (CRC)");
        addToMaps("HRK", 191, "Croatian Kuna (HRK)");
        addToMaps("CUP", 192, "Cuban Peso (CUP)");
        addToMaps("CYP", 196, "Cyprus Pound (CYP)");
        addToMaps("CZK", 203, "Czech Koruna (CZK)");
        addToMaps("GMD", 270, "Dalasi (GMD)");
        addToMaps("DKK", 208, "Danish Krone (DKK)");
        addToMaps("MKD", 807, "Denar (MKD)");
        addToMaps("DJF", 262, "Djibouti Franc (DJF)");
        addToMaps("STD", 678, "Dobra (STD)");
        addToMaps("DOP", 214, "Dominican Peso (DOP)");
        addToMaps("VND", 704, "Dong (VND)");
        addToMaps("XCD", 951, "East Caribbean Dollar (XCD)");
        addToMaps("EGP", 818, "Egyptian Pound (EGP)");
        addToMaps("SVC", 222, "El Salvador Colon (SVC)");
        addToMaps("ETB", 230, "Ethiopian Birr (ETB)");
        addToMaps("EUR", 978, "Euro (EUR)");
        addToMaps("FKP", 238, "Falkland Islands Pound (FKP)");
        addToMaps("FJD", 242, "Fiji Dollar (FJD)");
        addToMaps("HUF", 348, "Forint (HUF)");
        addToMaps("CDF", 976, "Franc Congolais (CDF)");
        addToMaps("GHS", 936, "Ghana Cedi (GHS)");
        addToMaps("GIP", 292, "Gibraltar Pound (GIP)");
        addToMaps("HTG", 332, "Gourde (HTG)");
        addToMaps("PYG", 600, "Guarani (PYG)");
        addToMaps("GNF", 324, "Guinea Franc (GNF)");
        addToMaps("GWP", 624, "Guinea-Bissau Peso (GWP)");
        addToMaps("GYD", 328, "Guyana Dollar (GYD)");
        addToMaps("HKD", 344, "Hong Kong Dollar (HKD)");
        addToMaps("UAH", 980, "Hryvnia (UAH)");
        addToMaps("ISK", 352, "Iceland Krona (ISK)");
        addToMaps("INR", 356, "Indian Rupee (INR)");
        addToMaps("IRR", 364, "Iranian Rial (IRR)");
        addToMaps("IQD", 368, "Iraqi Dinar (IQD)");
        addToMaps("JMD", 388, "Jamaican Dollar (JMD)");
        addToMaps("JOD", 400, "Jordanian Dinar (JOD)");
        addToMaps("KES", 404, "Kenyan Shilling (KES)");
        addToMaps("PGK", 598, "Kina (PGK)");
        addToMaps("LAK", 418, "Kip (LAK)");
        addToMaps("EEK", 233, "Kroon (EEK)");
        addToMaps("KWD", 414, "Kuwaiti Dinar (KWD)");
        addToMaps("MWK", 454, "Kwacha (MWK)");
        addToMaps("ZMK", 894, "Kwacha (ZMK)");
        addToMaps("ZMW", 967, "Zambian Kwacha (ZMW)");
        addToMaps("AOA", 973, "Kwanza (AOA)");
        addToMaps("MMK", 104, "Kyat (MMK)");
        addToMaps("GEL", 981, "Lari (GEL)");
        addToMaps("LVL", 428, "Latvian Lats (LVL)");
        addToMaps("LBP", 422, "Lebanese Pound (LBP)");
        addToMaps("ALL", 8, "Lek (ALL)");
        addToMaps("HNL", 340, "Lempira (HNL)");
        addToMaps("SLL", 694, "Leone (SLL)");
        addToMaps("LRD", 430, "Liberian Dollar (LRD)");
        addToMaps("LYD", 434, "Libyan Dinar (LYD)");
        addToMaps("SZL", 748, "Lilangeni (SZL)");
        addToMaps("LTL", 440, "Lithuanian Litas (LTL)");
        addToMaps("LSL", 426, "Loti (LSL)");
        addToMaps("MGA", 969, "Malagasy Ariary (MGA)");
        addToMaps("MYR", 458, "Malaysian Ringgit (MYR)");
        addToMaps("MTL", 470, "Maltese Lira (MTL)");
        addToMaps("TMM", 795, "Manat (TMM)");
        addToMaps("MUR", 480, "Mauritius Rupee (MUR)");
        addToMaps("MZN", 943, "Metical (MZN)");
        addToMaps("MXN", 484, "Mexican Peso (MXN)");
        addToMaps("MXV", 979, "Mexican Unidad de Inversion (MXV)");
        addToMaps("MDL", 498, "Moldovan Leu (MDL)");
        addToMaps("MAD", 504, "Moroccan Dirham (MAD)");
        addToMaps("BOV", 984, "Mvdol (BOV)");
        addToMaps("NGN", 566, "Naira (NGN)");
        addToMaps("ERN", 232, "Nakfa (ERN)");
        addToMaps("NAD", 516, "Namibia Dollar (NAD)");
        addToMaps("NPR", 524, "Nepalese Rupee (NPR)");
        addToMaps("ANG", 532, "Netherlands Antillian Guilder (ANG)");
        addToMaps("ILS", 376, "New Israeli Sheqel (ILS)");
        addToMaps("RON", 946, "New Leu (RON)");
        addToMaps("TWD", 901, "New Taiwan Dollar (TWD)");
        addToMaps("TRY", 949, "New Turkish Lira (TRY)");
        addToMaps("NZD", 554, "New Zealand Dollar (NZD)");
        addToMaps("BTN", 64, "Ngultrum (BTN)");
        addToMaps("KPW", 408, "North Korean Won (KPW)");
        addToMaps("NOK", 578, "Norwegian Krone (NOK)");
        addToMaps("PEN", 604, "Nuevo Sol (PEN)");
        addToMaps("MRO", 478, "Ouguiya (MRO)");
        addToMaps("TOP", 776, "Pa'anga (TOP)");
        addToMaps("PKR", 586, "Pakistan Rupee (PKR)");
        addToMaps("MOP", 446, "Pataca (MOP)");
        addToMaps("UYU", 858, "Peso Uruguayo (UYU)");
        addToMaps("PHP", 608, "Philippine Peso (PHP)");
        addToMaps("GBP", 826, "Pound Sterling (GBP)");
        addToMaps("BWP", 72, "Pula (BWP)");
        addToMaps("QAR", 634, "Qatari Rial (QAR)");
        addToMaps("GTQ", 320, "Quetzal (GTQ)");
        addToMaps("ZAR", 710, "Rand (ZAR)");
        addToMaps("OMR", 512, "Rial Omani (OMR)");
        addToMaps("KHR", 116, "Riel (KHR)");
        addToMaps("MVR", 462, "Rufiyaa (MVR)");
        addToMaps("IDR", 360, "Rupiah (IDR)");
        addToMaps("RUB", 643, "Russian Ruble (RUB)");
        addToMaps("RWF", 646, "Rwanda Franc (RWF)");
        addToMaps("SHP", 654, "Saint Helena Pound (SHP)");
        addToMaps("SAR", 682, "Saudi Riyal ( Ri) (SAR)");
        addToMaps("XDR", 960, "SDR (XDR)");
        addToMaps("RSD", 941, "Serbian Dinar (RSD)");
        addToMaps("SCR", 690, "Seychelles Rupee (SCR)");
        addToMaps("SGD", 702, "Singapore Dollar (SGD)");
        addToMaps("SKK", 703, "Slovak Koruna (SKK)");
        addToMaps("SBD", 90, "Solomon Islands Dollar (SBD)");
        addToMaps("KGS", 417, "Som (KGS)");
        addToMaps("SOS", 706, "Somali Shilling (SOS)");
        addToMaps("TJS", 972, "Somoni (TJS)");
        addToMaps("LKR", 144, "Sri Lanka Rupee (LKR)");
        addToMaps("SDG", 938, "Sudanese Pound (SDG)");
        addToMaps("SRD", 968, "Surinam Dollar (SRD)");
        addToMaps("SEK", 752, "Swedish Krona (SEK)");
        addToMaps("CHF", 756, "Swiss Franc (CHF)");
        addToMaps("SYP", 760, "Syrian Pound (SYP)");
        addToMaps("BDT", 50, "Taka (BDT)");
        addToMaps("WST", 882, "Tala (WST)");
        addToMaps("TZS", 834, "Tanzanian Shilling (TZS)");
        addToMaps("KZT", 398, "Tenge (KZT)");
        addToMaps("TTD", 780, "Trinidad and Tobago Dollar (TTD)");
        addToMaps("MNT", 496, "Tugrik (MNT)");
        addToMaps("TND", 788, "Tunisian Dinar (TND)");
        addToMaps("AED", 784, "UAE Dirham (AED)");
        addToMaps("UGX", 800, "Uganda Shilling (UGX)");
        addToMaps("COU", 970, "Unidad de Valor Real (COU)");
        addToMaps("CLF", 990, "Unidades de fomento (CLF)");
        addToMaps("UYI", 940, "Uruguay Peso en Unidades Indexadas (UYI)");
        addToMaps("USD", 840, "US Dollar (USD)");
        addToMaps("USN", 997, "US Dollar (Next day) (USN)");
        addToMaps("USS", 998, "US Dollar (Same day) (USS)");
        addToMaps("UZS", 860, "Uzbekistan Sum (UZS)");
        addToMaps("VUV", 548, "Vatu (VUV)");
        addToMaps("CHE", 947, "WIR Euro (CHE)");
        addToMaps("CHW", 948, "WIR Franc (CHW)");
        addToMaps("KRW", 410, "Won (KRW)");
        addToMaps("YER", 886, "Yemeni Rial (YER)");
        addToMaps("JPY", 392, "Yen (JPY)");
        addToMaps("CNY", 156, "Yuan Renminbi (CNY)");
        addToMaps("ZWD", 716, "Zimbabwe Dollar (ZWD)");
        addToMaps("PLN", 985, "Zloty (PLN)");

        // Exception Cases.
        addToFractionDigitsMap("BHD", 3);
        // Listed values are 0 or 3; a currency with two minor digits needs no entry because
        // getFractionDigits defaults to 2.
        addToFractionDigitsMap("BYR", 0);
        addToFractionDigitsMap("BIF", 0);
        addToFractionDigitsMap("XOF", 0);
        addToFractionDigitsMap("XAF", 0);
        addToFractionDigitsMap("XPF", 0);
        addToFractionDigitsMap("CLP", 0);
        addToFractionDigitsMap("KMF", 0);
        addToFractionDigitsMap("DJF", 0);
        addToFractionDigitsMap("VND", 0);
        addToFractionDigitsMap("HUF", 0);
        addToFractionDigitsMap("PYG", 0);
        addToFractionDigitsMap("GNF", 0);
        addToFractionDigitsMap("IQD", 3);
        addToFractionDigitsMap("ISK", 0);
        addToFractionDigitsMap("JOD", 3);
        addToFractionDigitsMap("KWD", 3);
        addToFractionDigitsMap("LYD", 3);
        addToFractionDigitsMap("OMR", 3);
        addToFractionDigitsMap("RWF", 0);
        addToFractionDigitsMap("TND", 3);
        addToFractionDigitsMap("UGX", 0);
        addToFractionDigitsMap("CLF", 0);
        addToFractionDigitsMap("VUV", 0);
        addToFractionDigitsMap("KRW", 0);
        addToFractionDigitsMap("JPY", 0);

        // Exception cases for currency symbols.
        currencySymbolsMap.put("GBP", "\u00A3");
        // The escapes give the pound, euro and yen signs; these four entries are the whole table
        // used by the one-argument getSymbol and for the GB locale.
        currencySymbolsMap.put("EUR", "\u20AC");
        currencySymbolsMap.put("USD", "$");
        currencySymbolsMap.put("JPY", "\u00A5");
    }

    /**
     * Returns the stored details object for an exact, case-sensitive code such as "EUR"; "eur",
     * null or any code not in the table throws IndexOutOfBoundsException with no message.
     * getCurrenciesList relies on this exception rather than a null check.
     */
    public static ISOCurrencyDetails getCurrencyDetails(String alphaCode) throws IndexOutOfBoundsException {
        ISOCurrencyDetails currencyDetails = alphaMap.get(alphaCode);

        if (currencyDetails == null) {
            throw new IndexOutOfBoundsException();
        }

        return currencyDetails;
    }

    /**
     * Maps a numeric code back through numericMap, e.g. 978 gives "EUR" and 840 gives "USD"; an
     * unknown number such as 999 throws IndexOutOfBoundsException whose message is that number.
     */
    public static String getAlphaCode(int numericCode) throws IndexOutOfBoundsException {
        String alphaCode = numericMap.get(new Integer(numericCode));

        if (alphaCode == null) {
            throw new IndexOutOfBoundsException(String.valueOf(numericCode));
        }

        return alphaCode;
    }

    /**
     * Reads the numeric code from the details object rather than scanning numericMap, so "GBP"
     * yields 826; unknown or differently cased codes throw IndexOutOfBoundsException.
     */
    public static int getNumericCode(String alphaCode) throws IndexOutOfBoundsException {
        ISOCurrencyDetails details = alphaMap.get(alphaCode);

        if (details == null) {
            throw new IndexOutOfBoundsException();
        }

        return details.getNumericCode();
    }

    /**
     * "JPY" gives 0, "KWD" gives 3, and "EUR", having no entry, gives 2. An unrecognised or null
     * code also yields 2 rather than an exception, so this cannot be used to validate a code.
     */
    public static int getFractionDigits(String alphaCode) {
        int fractionDigits;
        Integer digits = fractionDigitsMap.get(alphaCode);

        if (digits != null) {
            fractionDigits = digits.intValue();
        } else {
            fractionDigits = 2;
        }

        return fractionDigits;
    }

    /**
     * Returns the fixed symbol for GBP, EUR, USD or JPY and otherwise echoes the input, so "CHF"
     * returns "CHF"; a null code returns null because the lookup misses.
     */
    public static String getSymbol(String alphaCode) {
        String symbol = currencySymbolsMap.get(alphaCode);

        return symbol != null ? symbol : alphaCode;
    }

    /**
     * Only the en-GB locale uses the fixed table; every other locale, including English with no
     * country, asks java.util.Currency for that locale's symbol. A null locale throws
     * NullPointerException at the equals call, and Currency.getInstance throws
     * IllegalArgumentException for a code it does not recognise.
     */
    public static String getSymbol(String alphaCode, Locale locale) {
        if (locale.equals(GB_LOCALE)) {
            return getSymbol(alphaCode);
        } else {
            Currency currency = Currency.getInstance(alphaCode);

            if (currency != null) {
                return currency.getSymbol(locale);
            } else {
                return getSymbol(alphaCode);
            }
        }
    }

    /**
     * Builds a new Vector on every call, so each caller gets its own list and cannot disturb the
     * static table. Entries are sorted by description, then GBP, EUR and USD are placed at the
     * front.
     */
    public static Iterator<ISOCurrencyDetails> getCurrenciesList() {
        Vector<ISOCurrencyDetails> sortedList = new Vector<ISOCurrencyDetails>(alphaMap.size());
        sortedList.addAll(alphaMap.values());
        // String.compareTo compares character values and is case-sensitive, so "CFA Franc BCEAO
        // (XOF)" sorts before "Canadian Dollar (CAD)" because 'F' (70) is less than 'a' (97).
        Collections.sort(sortedList, new ISOCurrencyDetailsComparator());

        try {
            // Each insert at index 0 pushes earlier ones down, so inserting USD, EUR, GBP in that
            // order leaves the head as GBP, EUR, USD. The sorted entries stay, so these three also
            // appear at their alphabetical positions and the list holds three more items than
            // alphaMap. If a lookup threw, inserts already made remain and the list is still
            // returned.
            sortedList.add(0, getCurrencyDetails("USD"));
            sortedList.add(0, getCurrencyDetails("EUR"));
            sortedList.add(0, getCurrencyDetails("GBP"));
        } catch (IndexOutOfBoundsException e) {
        }

        return sortedList.iterator();
    }

    /**
     * Asks java.util.Currency for the currency of the locale's country and returns its code
     * without checking it against this class's tables; null is returned when the library reports
     * no currency for that country.
     */
    public static String getAlphaCode(Locale locale) {
        Currency currency = Currency.getInstance(locale);

        if (currency != null) {
            return currency.getCurrencyCode();
        } else {
            return null;
        }
    }

    /**
     * Writes both directions in one place so every alphabetic code in alphaMap has its numeric
     * code in numericMap; a numeric code reused by a later call would point numericMap at the
     * later code.
     */
    private static void addToMaps(String alphaCode, int numericCode, String description) {
        alphaMap.put(alphaCode, new ISOCurrencyDetails(alphaCode, numericCode, description));
        numericMap.put(new Integer(numericCode), alphaCode);
    }

    /**
     * Only the static initializer calls this.
     */
    private static void addToFractionDigitsMap(String alphaCode, int fractionDigits) {
        fractionDigitsMap.put(alphaCode, new Integer(fractionDigits));
    }

    /**
     * Compares currencies by description.
     */
    class CurrencyComparator implements Comparator<ISOCurrencyDetails> {

        /**
         * Orders by description with String.compareTo, the same rule as
         * ISOCurrencyDetailsComparator; a null description throws NullPointerException. As a
         * non-static inner class, an instance needs an enclosing ISOCurrencies object.
         */
        @Override
        public int compare(ISOCurrencyDetails first, ISOCurrencyDetails second) {
            return first.getDescription().compareTo(second.getDescription());
        }
    }
}
