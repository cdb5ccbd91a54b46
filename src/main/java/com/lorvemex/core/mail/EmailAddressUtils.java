package com.lorvemex.core.mail;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Email address checks. A null argument always yields false, never an exception.
 */
public class EmailAddressUtils {
    public static boolean validateEmailAddress(String emailAddress)
    {
        // Local mailbox names with no domain, such as "admin", are accepted by default.
        return validateEmailAddress(emailAddress, true);
    }

    public static boolean validateEmailAddress(String emailAddress, boolean allowLocal)
    {
        EmailValidator emailValidator = EmailValidator.getInstance(allowLocal);
        // The null check must come first because isValid matches on the string directly. With
        // allowLocal set, a bare user name with no '@' also passes, through the user-name rule
        // alone.
        return emailAddress != null &&
                (emailValidator.isValid(emailAddress) ||
                        (allowLocal && isValidLocalMailBoxAddress(emailAddress)));
    }

    /**
     * A local mailbox is only a user name: dot-separated words or quoted strings. For example,
     * "first.last" passes and "first..last" fails.
     */
    public static boolean isValidLocalMailBoxAddress(String localMailBoxAddress)
    {
        EmailValidator emailValidator = EmailValidator.getInstance(true);
        return localMailBoxAddress != null && emailValidator.isValidUserName(localMailBoxAddress);
    }

    private static class EmailValidator implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private static final String VALID_CHARS = "[^\\s\\p{Cntrl}\\(\\)<>@,;:\\\\\\\"\\.\\[\\]]";

        private static final String QUOTED_CHARS = "\"[^\"]*\"";

        /**
         * DISPLAY_NAME_REGEX and USER_NAME_REGEX repeat this text literally, so a change here must
         * be copied into both.
         */
        private static final String WORD = "(([^\\s\\p{Cntrl}\\(\\)<>@,;:\\\\\\\"\\.\\[\\]])+|(\"[^\"]*\"))";

        private static final String ASCII_REGEX = "^\\p{ASCII}+$";

        private static final String EMAIL_REGEX = "^(.+)@(.+?)$";

        /**
         * Words are separated by spaces and trailing spaces are allowed, so "Jo Bloggs " matches.
         */
        private static final String DISPLAY_NAME_REGEX = "^(([^\\s\\p{Cntrl}\\(\\)<>@,;:\\\\\\\"\\.\\[\\]])+|(\"[^\"]*\"))( +(([^\\s\\p{Cntrl}\\(\\)<>@,;:\\\\\\\"\\.\\[\\]])+|(\"[^\"]*\")))* *$";

        /**
         * No leading, trailing or doubled dot is allowed. A quoted word may hold any character
         * except '"'.
         */
        private static final String USER_NAME_REGEX = "^(([^\\s\\p{Cntrl}\\(\\)<>@,;:\\\\\\\"\\.\\[\\]])+|(\"[^\"]*\"))(\\.(([^\\s\\p{Cntrl}\\(\\)<>@,;:\\\\\\\"\\.\\[\\]])+|(\"[^\"]*\")))*$";

        private static final String IP_DOMAIN_REGEX = "^\\[(.*)\\]$";

        private static final Pattern ASCII_PATTERN = Pattern.compile(ASCII_REGEX);
        private static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEX);
        private static final Pattern DISPLAY_NAME_PATTERN = Pattern.compile(DISPLAY_NAME_REGEX);
        private static final Pattern USER_NAME_PATTERN = Pattern.compile(USER_NAME_REGEX);
        private static final Pattern IP_DOMAIN_PATTERN = Pattern.compile(IP_DOMAIN_REGEX);

        /**
         * Shared instances hold only a final flag and compiled patterns, and each call creates its
         * own Matcher, so concurrent callers can use them.
         */
        private static final EmailValidator EMAIL_VALIDATOR = new EmailValidator(false);

        private static final EmailValidator EMAIL_VALIDATOR_ALLOW_LOCAL = new EmailValidator(true);

        public static EmailValidator getInstance()
        {
            return EMAIL_VALIDATOR;
        }

        public static EmailValidator getInstance(boolean allowLocal)
        {
            return allowLocal ? EMAIL_VALIDATOR_ALLOW_LOCAL : EMAIL_VALIDATOR;
        }

        private final boolean allowLocal;

        /**
         * Create a new EmailValidator. With the parameter true local email addresses are allowed.
         *
         * @param allowLocal Set to true to allow local addresses
         */
        public EmailValidator(boolean allowLocal)
        {
            this.allowLocal = allowLocal;
        }

        /**
         * Checks if a String is a valid email address. Both plain addresses and addresses with display names are
         * accepted.
         *
         * @param email A String to check.
         * @return true if the string is a valid email address, false otherwise.
         */
        public boolean isValid(String email)
        {
            // check ascii
            Matcher m = ASCII_PATTERN.matcher(email);
            // Non-ASCII input is rejected before any other rule.
            if (!m.matches()) {
                return false;
            }

            // split mail address into address and display name
            String address = email;
            int s = email.lastIndexOf('<') + 1;
            if (s > 0) {
                int e = email.length() - 1;
                // Once a '<' appears, the string must end in '>'. Any text after the '>' makes it
                // invalid.
                if (email.charAt(e) != '>') {
                    return false;
                }
                address = email.substring(s, e);
            }

            // no ending dot
            if (address.endsWith(".")) {
                return false;
            }

            // check display name
            if (s > 1) {
                String displayName = email.substring(0, s - 1);
                if (!isValidDisplayName(displayName)) {
                    return false;
                }
            }

            // check address
            m = EMAIL_PATTERN.matcher(address);
            if (!m.matches()) {
                return false;
            }
            if (!isValidUserName(m.group(1))) {
                return false;
            }
            if (!isValidDomainName(m.group(2))) {
                return false;
            }

            return true;
        }

        /**
         * Checks the format of the email display name.
         *
         * @param displayName the display name.
         * @return true if the display name format is OK, false otherwise.
         */
        public boolean isValidDisplayName(String displayName)
        {
            return DISPLAY_NAME_PATTERN.matcher(displayName).matches();
        }

        /**
         * Checks the format of the email address local name.
         *
         * @param userName the email user name.
         * @return true if the user name format is OK, false otherwise.
         */
        public boolean isValidUserName(String userName)
        {
            return USER_NAME_PATTERN.matcher(userName).matches();
        }

        /**
         * Returns true if the domain component of an email address is valid.
         *
         * @param domainName the domain name.
         * @return true if the domain name is valid.
         */
        public boolean isValidDomainName(String domainName)
        {
            Matcher ipDomainMatcher = IP_DOMAIN_PATTERN.matcher(domainName);
            if (ipDomainMatcher.matches()) {
                InetAddressValidator inetAddressValidator = InetAddressValidator.getInstance();
                return inetAddressValidator.isValid(ipDomainMatcher.group(1));
            }
            else {
                DomainValidator domainValidator = DomainValidator.getInstance(allowLocal);
                return domainValidator.isValid(domainName);
            }
        }
    }

    private static class DomainValidator implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Domain is composed of a series of labels concatenated with dots.
         * Each label can contain alphanumeric characters as well as hyphens,
         * but must start and end with an alphanumeric character.
         */
        private static final String DOMAIN_LABEL_REGEX = "\\p{Alnum}(?>[\\p{Alnum}-]*\\p{Alnum})*";

        /**
         * The top-level domain MUST be purely alphabetic.
         *
         * This pattern restricts this to A-Z, a-z and requires that it be
         * at least two characters long.
         */
        private static final String TOP_LABEL_REGEX = "\\p{Alpha}{2,}";

        /**
         * At least one dot is required, so a single label like "localhost" fails. The last label
         * must be two or more letters: "mail.example.com" passes and "example.c0m" fails. Labels
         * cannot start or end with '-'. The atomic group stops the engine retrying other splits of
         * a label once one has matched.
         */
        private static final String DOMAIN_NAME_REGEX =
                "^(?:" + DOMAIN_LABEL_REGEX + "\\.)+(" + TOP_LABEL_REGEX + ")$";

        private static final Pattern DOMAIN_LABEL_PATTERN = Pattern.compile(DOMAIN_LABEL_REGEX);
        private static final Pattern DOMAIN_NAME_PATTERN = Pattern.compile(DOMAIN_NAME_REGEX);

        private static final DomainValidator DOMAIN_VALIDATOR = new DomainValidator(false);

        private static final DomainValidator DOMAIN_VALIDATOR_ALLOW_LOCAL = new DomainValidator(true);

        public static DomainValidator getInstance()
        {
            return DOMAIN_VALIDATOR;
        }

        public static DomainValidator getInstance(boolean allowLocal)
        {
            return allowLocal ? DOMAIN_VALIDATOR_ALLOW_LOCAL : DOMAIN_VALIDATOR;
        }

        private final boolean allowLocal;

        /**
         * Create a new DomainValidator. With the parameter true local domains are allowed.
         *
         * @param allowLocal Set to true to allow local domains
         */
        public DomainValidator(boolean allowLocal)
        {
            this.allowLocal = allowLocal;
        }

        /**
         * Returns true if the specified <code>String</code> parses
         * as a valid domain name.
         * @param domain the parameter to check for domain name syntax
         * @return true if the parameter is a valid domain name
         */
        public boolean isValid(String domain)
        {
            Matcher m = DOMAIN_NAME_PATTERN.matcher(domain);
            if (!m.matches()) {
                return false;
            }

            return true;
        }
    }

    private static class InetAddressValidator implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private static final String IPV4_REGEX = "^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$";

        /**
         * Regular Expression for IPv4 addresses
         */
        private static final Pattern IPV4_VALIDATOR = Pattern.compile(IPV4_REGEX);

        private static final InetAddressValidator VALIDATOR = new InetAddressValidator();

        /**
         * Returns the singleton instance of this validator.
         *
         * @return the singleton instance of this validator
         */
        public static InetAddressValidator getInstance()
        {
            return VALIDATOR;
        }

        /**
         * Checks if the specified string is a valid IPv4 address.
         *
         * @param inetAddress the string to check
         * @return true if the string validates as an IPv4 address
         */
        public boolean isValid(String inetAddress)
        {
            Matcher m1 = IPV4_VALIDATOR.matcher(inetAddress);
            if (!m1.matches()) {
                return false;
            }

            // Groups 1 to 4 are the four dotted parts, checked in order.
            for (int i = 1; i < 5; i++) {
                String ipSegment = m1.group(i);

                if (ipSegment == null || ipSegment.isEmpty()) {
                    return false;
                }

                int iIpSegment;

                try {
                    iIpSegment = Integer.parseInt(ipSegment);
                } catch (NumberFormatException e) {
                    return false;
                }

                if (iIpSegment < 0 || iIpSegment > 255) {
                    return false;
                }
            }

            return true;
        }
    }
}
