package com.lorvemex.core.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * The <code>LogPattern</code> class provides for rendering {@link LogRecord}s as text.
 * </p>
 * 
 * <p>
 * A <em>logging pattern</em> is a textual representation describing how to
 * interpret the text of a logging statement. It consists of literal text and
 * format tokens that designate function as defined below.
 * 
 * <table>
 * <tr>
 * <th>Token</th>
 * <th>Function</th>
 * <th>Format Extension</th>
 * </table>
 * <tr>
 * <td><code>%c</code></td>
 * <td>logger name</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%C</code></td>
 * <td>name of the class where logging occurs</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%d</code></td>
 * <td>date and time at which the log record was created</td>
 * <td>format string applicable to {@link java.text.SimpleDateFormat}</td></tr>
 * <tr>
 * <td><code>%F</code></td>
 * <td>name of the source file where logging occurs</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%l</code></td>
 * <td>location information extracted from the logging event that encloses the
 * location of the logging statement (class + method + file + number)</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%L</code></td>
 * <td>line number of the source file where logging occurs</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%m</code></td>
 * <td>formatted log statement/event</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%M</code></td>
 * <td>method name where logging occurs</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%n</code></td>
 * <td>line separator</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%p</code></td>
 * <td>priority of the logging event</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%r</code></td>
 * <td>milliseconds since log pattern construction</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%t</code></td>
 * <td>name of the thread that carried out the logging statement</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%x</code></td>
 * <td>associated throwable</td>
 * <td>n/a</td></tr>
 * <tr>
 * <td><code>%X</code></td>
 * <td>mapped diagnostic context (always rendered empty)</td>
 * <td>n/a</td></tr>
 * </table>
 * 
 * <p>
 * Formatting of tokens occurs in accordance with the pattern <code>%<em>lower</em>.<em>upper</em><em>field</em>{<em>extension</em>}</code>, where:
 * </p>
 * 
 * <ul>
 * <li>
 * <code><em>lower</em></code> is the minimum field length; fields that are too short are prefixed with spaces
 * </li>
 * <li>
 * <code>-</code> is an optional character denoting left justification
 * </li>
 * <li>
 * <code><em>upper</em></code> is the maximum field length; fields that are too long have the leftmost characters truncated
 * </li>
 * <li>
 * <code><em>extension</em></code> is an optional string enclosed in curly braces whose interpretation depends on <code><em>field</em></code>
 * </li>
 * </ul>
 * 
 * <p>
 * To format a literal <code>%</code> character, use <code>%%</code>
 * </p>
 */

public class LogPattern
{
    /**
     * Left or right-justification
     */

    private enum Alignment
    {
        /**
         * Pad-right to length
         * @param text source
         * @param length target length
         * @return text, padded right if necessary
         */

        LEFT
        {
            @Override
            String padToLength(String text, int length)
            {
                // Text already at or beyond the target length comes back unchanged, so padding
                // never shortens anything. Truncation happens earlier, in FieldFragment.append.
                // For example, "ab" padded to 5 gives "ab   ".
                return text.length() >= length ? text : text + repeat(' ', length - text.length());
            }
        },

        /**
         * Pad-left to length
         * @param text source
         * @param length target length
         * @return text, padded left if necessary
         */

        RIGHT
        {
            @Override
            String padToLength(String text, int length)
            {
                // This is the default when no '-' is given. For example, "ab" padded to 5 gives "
                // ab".
                return text.length() >= length ? text : repeat(' ', length - text.length()) + text;
            }
        };

        abstract String padToLength(String text, int length);

        /**
         * Generate repeating string
         * @param c character to repeat
         * @param count number
         * @return repeated character
         */

        private static String repeat(char c, int count)
        {
            // The count must not be negative. Both callers pass length minus text length only
            // after checking that the text is shorter, so it is always at least 1.
            char[] chars = new char[count];
            Arrays.fill(chars, c);
            return new String(chars);
        }
    }

    /**
     * Tokens constituting a replaceable pattern field
     */

    @SuppressWarnings("javadoc")
    private enum Field
    {
        CATEGORY('c')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                // Null summary attributes render as empty text, so the output never contains the
                // word "null".
                return logRecord.getLoggerName() != null ? logRecord.getLoggerName() : "";
            }
        },

        LOGGED_FROM_CLASS_NAME('C')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                return logRecord.getLoggingClassName() != null ? logRecord.getLoggingClassName() : "";
            }
        },

        DATE_TIME('d')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                // If setCreatedAt was never called, createdAt is still Long.MIN_VALUE, so this
                // renders that far-past instant rather than the current time.
                Date date = new Date(logRecord.getCreatedAt());

                try
                {
                    // A new SimpleDateFormat is built for every call. Cached patterns may be
                    // rendered from several threads, and SimpleDateFormat instances hold mutable
                    // state.
                    if (formatSpecifier != null)
                    {
                        DateFormat dateFormat = new SimpleDateFormat(formatSpecifier);

                        return dateFormat.format(date);
                    }
                }

                catch (IllegalArgumentException ex)
                {
                    // Invalid format specifier - fall back to the default format
                }

                // This is reached when there is no {...} extension, or when the extension was
                // rejected as a SimpleDateFormat pattern. The output uses the default SHORT date
                // and time style for the locale.
                return DateFormat.getInstance().format(date);
            }
        },

        LOGGED_FROM_FILE_NAME('F')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                return logRecord.getSourceFileName() != null ? logRecord.getSourceFileName() : "";
            }
        },

        LOGGED_FROM_LOCATION('l')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                // The format is "class.method file:line". For example, class "Foo", method "bar",
                // file "Foo.java" and line "42" give "Foo.bar Foo.java:42". A record with none of
                // these set renders ". :". The format specifier is passed on but none of the parts
                // use it.
                return LOGGED_FROM_CLASS_NAME.extractValueString(logPattern, logRecord, formatSpecifier) + '.'
                        + LOGGED_FROM_METHOD_NAME.extractValueString(logPattern, logRecord, formatSpecifier) + ' '
                        + LOGGED_FROM_FILE_NAME.extractValueString(logPattern, logRecord, formatSpecifier) + ':'
                        + LOGGED_FROM_LINE_NUMBER.extractValueString(logPattern, logRecord, formatSpecifier);
            }
        },

        LOGGED_FROM_LINE_NUMBER('L')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                // The line number is held as text, so it is copied through exactly as set.
                return logRecord.getSourceLineNumber() != null ? logRecord.getSourceLineNumber() : "";
            }
        },

        MESSAGE('m')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                return logRecord.getMessageText() != null ? logRecord.getMessageText() : "";
            }
        },

        LOGGED_FROM_METHOD_NAME('M')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                return logRecord.getLoggingMethodName() != null ? logRecord.getLoggingMethodName() : "";
            }
        },

        LINE_SEPARATOR('n')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                return LINE_SEPARATOR_STRING;
            }
        },

        PRIORITY('p') // Technically log level
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                // Thresholds are tested from highest to lowest, so a level takes the name of the
                // highest band it reaches. For example, 850 gives "WARNING", and 1000 or above
                // (LOG_NONE included) gives "ERROR". Reordering these tests changes the names.
                // TRACE/FINE share 400 and DEBUG/FINER share 300, so only one name appears for
                // each.
                if (logRecord.getLevel() >= Logger.LOG_ERROR)
                {
                    return "ERROR";
                }
                else if (logRecord.getLevel() >= Logger.LOG_VITAL_INFORMATION)
                {
                    return "VITAL";
                }
                else if (logRecord.getLevel() >= Logger.LOG_WARNING)
                {
                    return "WARNING";
                }
                else if (logRecord.getLevel() >= Logger.LOG_INFORMATION)
                {
                    return "INFO";
                }
                else if (logRecord.getLevel() >= Logger.LOG_TRACE) // Same as LOG_FINE
                {
                    return "TRACE";
                }
                else if (logRecord.getLevel() >= Logger.LOG_DEBUG) // Same as LOG_FINER
                {
                    return "DEBUG";
                }
                else if (logRecord.getLevel() >= Logger.LOG_FINEST)
                {
                    return "FINEST";
                }
                else if (logRecord.getLevel() >= Logger.LOG_ALL)
                {
                    return "ALL";
                }
                else
                {
                    // Only negative levels get here, because LOG_ALL is 0.
                    return "?";
                }
            }
        },

        MILLISECONDS_ELAPSED('r')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                // Time is measured when the record is rendered, not from the record's createdAt.
                // Instances come from the parse cache, so this counts from the first parse of this
                // pattern text. For example, a pattern built at 1000 and rendered at 4500 gives
                // "3500".
                return Long.toString(System.currentTimeMillis() - logPattern.constructedAt);
            }
        },

        LOGGED_FROM_THREAD_NAME('t')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                return logRecord.getThreadName() != null ? logRecord.getThreadName() : "";
            }
        },

        NDC('x')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                // Pre-rendered lines take precedence over the throwable itself. Each line is
                // followed by a separator, so non-empty output ends with one. An empty array gives
                // "".
                if (logRecord.getThrowableRep() != null)
                {
                    StringBuilder sb = new StringBuilder();

                    for (String rep : logRecord.getThrowableRep())
                    {
                        sb.append(rep);
                        sb.append(LINE_SEPARATOR_STRING);
                    }

                    return sb.toString();
                }
                else if (logRecord.getThrowable() != null)
                {
                    // The stack trace is captured as text. Closing the PrintWriter flushes it
                    // before the buffer is read.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);

                    logRecord.getThrowable().printStackTrace(pw);
                    pw.close();

                    return sw.toString();
                }

                return "";
            }
        },

        MDC('X')
        {
            @Override
            String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier)
            {
                // This always renders empty, but width settings still apply. For example, "%5X"
                // gives five spaces.
                return "";
            }
        };

        /**
         * Field code
         */

        final char fieldCode;

        /**
         * Construct completing assignments
         * @param fieldCode field code
         */

        Field(char fieldCode)
        {
            // Codes must be unique. The parser takes the first constant, in declaration order,
            // whose code matches.
            this.fieldCode = fieldCode;
        }

        /**
         * Extract string representation of field value from logging event
         * @param logPattern pattern being rendered
         * @param logRecord event
         * @param formatSpecifier for the field (defaults to <code>null</code>)
         * @return value
         */

        abstract String extractValueString(LogPattern logPattern, LogRecord logRecord, String formatSpecifier);
    }

    /**
     * Log pattern fragments
     */

    private static abstract class Fragment
    {
        /**
         * Append this fragment's contribution to a StringBuilder
         * @param logPattern pattern being rendered
         * @param builder string builder
         * @param logRecord for which the string is being built
         */

        abstract void append(LogPattern logPattern, StringBuilder builder, LogRecord logRecord);
    }

    /**
     * Verbatim text fragment of a log pattern
     */

    private static class VerbatimFragment extends Fragment
    {
        /**
         * Verbatim component
         */

        final String text;

        /**
         * Construct completing assignment
         * @param text component
         */

        VerbatimFragment(String text)
        {
            this.text = text;
        }

        @Override
        void append(LogPattern logPattern, StringBuilder builder, LogRecord logRecord)
        {
            builder.append(text);
        }
    }

    /**
     * Field fragment of a log pattern
     */

    private static final class FieldFragment extends Fragment
    {
        /**
         * Field
         */

        final Field field;

        /**
         * Minimum width, or <code>null</code>
         */

        final Integer minWidth;

        /**
         * Maximum width, or <code>null</code>
         */

        final Integer maxWidth;

        /**
         * Format specifier
         */

        final String formatSpecifier;

        /**
         * Alignment
         */

        final Alignment alignment;

        /**
         * Construct completing assignment
         * @param field component
         * @param minWidth or <code>null</code>
         * @param maxWidth or <code>null</code>
         * @param formatSpecifier for use by field
         * @param alignment component
         */

        FieldFragment(Field field, Integer minWidth, Integer maxWidth, String formatSpecifier, Alignment alignment)
        {
            this.field = field;
            this.minWidth = minWidth;
            this.maxWidth = maxWidth;
            this.formatSpecifier = formatSpecifier;
            this.alignment = alignment;
        }

        @Override
        void append(LogPattern logPattern, StringBuilder builder, LogRecord logRecord)
        {
            // Truncation runs before padding, so minWidth wins when it is larger. maxWidth keeps
            // the rightmost characters. For example, "com.lorvemex.Foo" with maxWidth 7 gives
            // "tor.Foo".
            String valueString = field.extractValueString(logPattern, logRecord, formatSpecifier);

            // A maxWidth of 0 is honoured and yields empty text.
            if (maxWidth != null && maxWidth >= 0 && valueString.length() > maxWidth)
            {
                valueString = valueString.substring(valueString.length() - maxWidth);
            }

            // Null or 0 minWidth means no padding, and alignment then has no effect.
            if (minWidth != null && minWidth > 0 && valueString.length() < minWidth)
            {
                valueString = alignment.padToLength(valueString, minWidth);
            }

            builder.append(valueString);
        }
    }

    /**
     * Line separator in this environment
     */

    private static final String LINE_SEPARATOR_STRING = System.getProperty("line.separator");

    /**
     * Associated pattern fragments lexed from formatting text
     */

    private final List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Pattern instance cache
     */

    private static final Map<String, LogPattern> parseCache = new ConcurrentHashMap<String, LogPattern>();

    /**
     * Time at which pattern was constructed
     */

    private final long constructedAt = System.currentTimeMillis();

    /**
     * Construct by parsing a pattern
     * @param logPatternText specification
     */

    public LogPattern(String logPatternText)
    {
        // A null pattern is treated as empty. It produces no fragments, so every record formats to
        // "".
        parse(logPatternText == null ? "" : logPatternText, new ParsePosition(0));
    }

    /**
     * <code>LogPattern</code> instance cache
     * @param logPatternText specification
     * @return <code>LogPattern</code> instance for specification, cached if modelled previously
     */

    public static LogPattern parse(String logPatternText)
    {
        // Null is mapped to "" because ConcurrentHashMap rejects null keys.
        logPatternText = logPatternText == null ? "" : logPatternText;

        // The cache is keyed by the exact pattern text. Entries are never removed. Fragments are
        // only written during construction, so one instance can be shared by all callers.
        LogPattern logPattern = parseCache.get(logPatternText);

        if (logPattern == null)
        {
            logPattern = new LogPattern(logPatternText);
            parseCache.put(logPatternText, logPattern);
        }

        return logPattern;
    }

    /**
     * Render <code>LogRecord</code> as text in accordance with log pattern
     * @param logRecord instance for rendering, defaults to a {@link LogRecord#LogRecord() default instance} if not specified
     * @return rendered text
     */

    public String format(LogRecord logRecord)
    {
        StringBuilder sb = new StringBuilder();

        // A null record is replaced by a fresh LogRecord, so every field renders its empty or
        // default value.
        format(sb, logRecord != null ? logRecord : new LogRecord());

        return sb.toString();
    }

    /**
     * Parse pattern specification
     * @param patternText to parse
     * @param scan scan starting position (inout)
     */

    private void parse(String patternText, ParsePosition scan)
    {
        // Every branch advances scan or leaves the loop, so parsing always terminates.
        while (scan.getIndex() < patternText.length())
        {
            // Lex and accumulate runs of non-format tokens verbatim

            if (patternText.charAt(scan.getIndex()) != '%')
            {
                int prescan;

                for (prescan = scan.getIndex(); prescan < patternText.length() && patternText.charAt(prescan) != '%'; prescan++)
                {
                    // Empty body
                }

                fragments.add(new VerbatimFragment(patternText.substring(scan.getIndex(), prescan)));

                scan.setIndex(prescan);
            }

            else
            {
                // Update scan point to point to character following %

                scan.setIndex(scan.getIndex() + 1);

                // A lone '%' at the very end is kept as a literal '%'.
                if (scan.getIndex() >= patternText.length())
                {
                    // Weird use of isolated % at end of pattern text - interpret as escaped % shorthand

                    fragments.add(new VerbatimFragment("%"));

                    continue;
                }

                // Escaped %

                if (patternText.charAt(scan.getIndex()) == '%')
                {
                    fragments.add(new VerbatimFragment("%"));
                    scan.setIndex(scan.getIndex() + 1);

                    continue;
                }

                // Optional left justification

                Alignment alignment = Alignment.RIGHT;

                // The token grammar in order is: '-', minimum width, '.', maximum width, code,
                // then '{...}'. For example, "%-5.10p" is a left-aligned priority, padded to 5 and
                // cut to 10.
                if (scan.getIndex() < patternText.length() && patternText.charAt(scan.getIndex()) == '-')
                {
                    alignment = Alignment.LEFT;

                    scan.setIndex(scan.getIndex() + 1);
                }

                // Optional integral minimum width

                Integer minWidth = parseOptionalInt(patternText, scan);

                // Optional maximum width, introduced by a dot

                Integer maxWidth = null;

                if (scan.getIndex() < patternText.length() && patternText.charAt(scan.getIndex()) == '.')
                {
                    // Discard

                    scan.setIndex(scan.getIndex() + 1);

                    // A '.' with no digits leaves maxWidth null, so "%.p" applies no limit.
                    maxWidth = parseOptionalInt(patternText, scan);
                }

                // End of pattern is in middle of a format token - strange pattern - ignore the rest

                if (scan.getIndex() >= patternText.length())
                {
                    // An unfinished token is dropped together with everything after it. For
                    // example, "abc%5" renders "abc".
                    break;
                }

                // Mandatory control code

                char fieldCode = patternText.charAt(scan.getIndex());

                // Move past the control code

                scan.setIndex(scan.getIndex() + 1);

                // Optional brace-enclosed format extension

                String formatSpecifier = null;

                // If field code has format extension, scan for the terminating bracket; without one the extension is ignored

                if (scan.getIndex() < patternText.length() && patternText.charAt(scan.getIndex()) == '{')
                {
                    int prescan;

                    // If there is no closing '}', scan stays on the '{', and it is lexed as
                    // literal text. For example, "%d{yyyy" gives the default date followed by
                    // "{yyyy". A braced extension is consumed after any code, even where the field
                    // ignores it.
                    for (prescan = scan.getIndex() + 1; prescan < patternText.length() && patternText.charAt(prescan) != '}'; prescan++)
                    {
                        // Empty body
                    }

                    if (prescan < patternText.length())
                    {
                        formatSpecifier = patternText.substring(scan.getIndex() + 1, prescan);

                        scan.setIndex(prescan + 1);
                    }
                }

                // Map control code to field and process

                Field field = null;

                for (Field candidateField : Field.values())
                {
                    if (candidateField.fieldCode == fieldCode)
                    {
                        field = candidateField;
                        break;
                    }
                }

                // Unrecognised field code - skip the token

                if (field == null)
                {
                    // For an unknown code, the whole token, including widths and any {...}
                    // extension, produces no output. For example, "a%qb" renders "ab".
                    continue;
                }

                // Append field fragment

                fragments.add(new FieldFragment(field, minWidth, maxWidth, formatSpecifier, alignment));
            }
        }
    }

    /**
     * Scan pattern for optional integer
     * @param patternText being scanned
     * @param scan scan position (inout)
     * @return value, or <code>null</code> if no digits at the scan position
     */

    private static Integer parseOptionalInt(String patternText, ParsePosition scan)
    {
        // If first character is a digit, parse run of digits

        if (scan.getIndex() < patternText.length() && patternText.charAt(scan.getIndex()) >= '0' && patternText.charAt(scan.getIndex()) <= '9')
        {
            // Digits accumulate in base ten. For example, "12" gives 1*10+2 = 12, and scan is left
            // on the first non-digit.
            int value = 0;

            while (scan.getIndex() < patternText.length() && patternText.charAt(scan.getIndex()) >= '0'
                    && patternText.charAt(scan.getIndex()) <= '9')
            {
                int digit = patternText.charAt(scan.getIndex()) - '0';

                value = 10 * value + digit;

                scan.setIndex(scan.getIndex() + 1);
            }

            return value;
        }

        return null;
    }

    /**
     * Append rendering in accordance with log pattern
     * @param builder string being built
     * @param logRecord for which the string is being built
     */

    private void format(StringBuilder builder, LogRecord logRecord)
    {
        // Fragments render in the order they were parsed, so the output follows the pattern left
        // to right.
        for (Fragment fragment : fragments)
        {
            fragment.append(this, builder, logRecord);
        }
    }
}
