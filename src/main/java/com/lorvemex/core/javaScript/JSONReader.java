/*
 * Parses JSON text from a character stream into JSONObject, JSONArray, String, Number and Boolean
 * values, one value per readObject call. readObject peeks at the next non-blank character, pushes
 * it back and dispatches on it; the chosen reader consumes that character again as its opening
 * mark. Objects and arrays recurse through readObject for each key and value. Number parsing also
 * pushes back the comma or bracket that ends it, and each pushed-back character is read again
 * before the next unread. A literal null comes back as the NULL sentinel, while a plain null
 * return means the stream ended.
 */
package com.lorvemex.core.javaScript;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Locale;

public class JSONReader extends Reader {
    /**
     * Returned by readObject for a literal null so callers can tell it apart from end of stream,
     * which returns null; compare by identity, as the container readers do before storing a real
     * null.
     */
    public static final Object NULL = new Object();

    public JSONReader(Reader in) {
        super();

        // The single-argument PushbackReader holds one character, which is enough because the peek
        // in readObject and the terminator left by readNumber are each read back before anything
        // else is unread.
        this.in = new PushbackReader(in);
    }

    public PushbackReader in;

    public void close() throws IOException {
        this.in.close();
    }

    /**
     * Raw reads share the pushback stream, so a character left pushed back by an earlier
     * readObject, such as the comma after a top-level number, comes out first.
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
        return this.in.read(cbuf, off, len);
    }

    /**
     * Returns the first character that Character.isWhitespace rejects, or -1 once the stream ends;
     * because the value and separator reads go through here, blanks may appear before any value
     * and around colons and commas.
     */
    private int readIgnoringWhitespace() throws IOException {
        int ch = -1;

        do {
            ch = this.in.read();

            if (ch == -1) {
                break;
            }
        }
        while (Character.isWhitespace(ch));

        return ch;
    }

    /**
     * Returns null only when nothing but whitespace remains. Any character other than the five
     * openers goes to readNumber, which throws on a letter and fails to parse an empty buffer, so
     * '[1,]' ends in 'Failed to parse number' when ']' sits where a value should start.
     */
    public Object readObject() throws IOException {
        int ch = this.readIgnoringWhitespace();

        if (ch == -1) {
            return null;
        }
        else {
            this.in.unread(ch);

            if (ch == '{') {
                return this.readJSONObject();
            }
            else if (ch == '[') {
                return this.readJSONArray();
            }
            else if (ch == '"') {
                return this.readString();
            }
            else if (ch == 't') {
                return this.readToken("true", Boolean.TRUE);
            }
            else if (ch == 'f') {
                return this.readToken("false", Boolean.FALSE);
            }
            else if (ch == 'n') {
                return this.readToken("null", NULL);
            }
            else {
                return this.readNumber();
            }
        }
    }

    /**
     * Expects the stream at '{' after optional blanks. An immediate '}' yields an empty object;
     * otherwise the loop reads a key, a colon and a value, then either a comma to continue or '}'
     * to finish.
     */
    private Object readJSONObject() throws IOException {
        int ch = this.readIgnoringWhitespace();

        if (ch == -1) {
            throw new IOException("End of stream reached before opening object");
        }
        else if (ch != '{') {
            throw new IOException("Invalid character starting object: '" + ch + "'");
        }
        else {
            JSONObject object = new JSONObject();

            ch = this.readIgnoringWhitespace();

            if (ch == -1) {
                throw new IOException("End of stream reached before closing object");
            }
            else if (ch == '}') {
                return object;
            }
            else {
                this.in.unread(ch);

                do {
                    // read key
                    Object key = this.readObject();

                    // Keys go through the full value reader, so a number or the literal null is
                    // parsed first and then rejected here (null arrives as the NULL sentinel, an
                    // Object); a plain null means end of stream.
                    if (key == null) {
                        throw new IOException("End of stream reached before closing object");
                    }
                    else if (!(key instanceof String)) {
                        throw new IOException("Invalid element type used as key for object: " + key.getClass().getName());
                    }
                    else {
                        // read colon separator
                        ch = this.readIgnoringWhitespace();

                        if (ch == -1) {
                            throw new IOException("End of stream reached before closing object");
                        }
                        else if (ch != ':') {
                            throw new IOException("Invalid key separator: '" + ch + "'");
                        }
                        else {
                            // read value
                            Object value = this.readObject();

                            // Translates the sentinel before storing. A plain null here means end
                            // of stream, and it is stored too, but the following read then returns
                            // -1 and throws.
                            if (value == NULL) {
                                value = null;
                            }

                            // A key seen twice keeps the later value, because put replaces it in
                            // the map.
                            object.put((String) key, value);

                            ch = this.readIgnoringWhitespace();

                            if (ch == -1) {
                                throw new IOException("End of stream reached before closing object");
                            }
                            // now look for a trailing comma or a closing curly bracket - either is fine, but other characters are not
                            else if (ch == ',') {
                                // In a do-while(true), continue jumps to the always-true condition
                                // and starts the next key; a comma followed directly by '}' fails
                                // as a number, as readObject's comment shows.
                                continue;
                            }
                            else if (ch == '}') {
                                break;
                            }
                            else {
                                throw new IOException("Invalid character in object: '" + ch + "'");
                            }
                        }
                    }
                }
                while (true);

                return object;
            }
        }
    }

    private Object readJSONArray() throws IOException {
        int ch = this.readIgnoringWhitespace();

        if (ch == -1) {
            throw new IOException("End of stream reached before opening array");
        }
        else if (ch != '[') {
            throw new IOException("Invalid character starting array: '" + ch + "'");
        }
        else {
            JSONArray array = new JSONArray();

            ch = this.readIgnoringWhitespace();

            if (ch == -1) {
                throw new IOException("End of stream reached before closing array");
            }
            else if (ch == ']') {
                return array;
            }
            else {
                this.in.unread(ch);

                do {
                    // get value
                    Object value = this.readObject();

                    // Only end of stream gives null here. A literal null inside an array comes
                    // back as the sentinel and is stored as a real null, as in objects.
                    if (value == null) {
                        throw new IOException("End of stream reached before closing array");
                    }
                    else if (value == NULL) {
                        value = null;
                    }

                    // AbstractList.add appends through JSONArray.add(size(), value), and every
                    // type readObject produces passes its type check.
                    array.add(value);

                    ch = this.readIgnoringWhitespace();

                    if (ch == -1) {
                        throw new IOException("End of stream reached before closing array");
                    }
                    // now look for a trailing comma or a closing square bracket - either is fine, but other characters are not
                    else if (ch == ',') {
                        continue;
                    }
                    else if (ch == ']') {
                        break;
                    }
                    else {
                        throw new IOException("Invalid character in array: '" + ch + "'");
                    }
                }
                while (true);

                return array;
            }
        }
    }

    /**
     * Collects a run of digits, '.', 'e', 'E', '+' and '-' without checking their order, then lets
     * DecimalFormat turn the text into a value; for '-3,' the buffer becomes '-3', the comma is
     * pushed back and the result is -3L.
     */
    private Object readNumber() throws IOException {
        StringBuilder buffer = new StringBuilder();

        // Only this first read skips blanks; the loop uses plain reads, so '1 2' yields 1 and
        // leaves '2' in the stream.
        int ch = this.readIgnoringWhitespace();

        if (ch == -1) {
            throw new IOException("Unexpected EOF while reading number");
        }

        while (true) {
            boolean accepted = false;

            if (Character.isDigit(ch)) {
                buffer.append((char) ch);
                accepted = true;
            }
            else if (ch == '.') {
                buffer.append((char) ch);
                accepted = true;
            }
            else if (ch == 'E') {
                buffer.append((char) ch);
                accepted = true;
            }
            else if (ch == 'e') {
                buffer.append((char) ch);
                accepted = true;
            }
            else if (ch == '-') {
                buffer.append((char) ch);
                accepted = true;
            }
            else if (ch == '+') {
                buffer.append((char) ch);
                accepted = true;
            }

            if (!accepted) {
                // Whitespace simply ends the number. A comma or closing bracket is pushed back so
                // the enclosing object or array can read it as its separator. End of stream (-1)
                // also simply ends the number.
                if (ch != -1 && !Character.isWhitespace(ch)) {

                    if (ch == ',') {
                        this.in.unread(ch);
                    }
                    else if (ch == '}') {
                        this.in.unread(ch);
                    }
                    else if (ch == ']') {
                        this.in.unread(ch);
                    }
                    else {
                        throw new IOException("Illegal character while reading number: '" + ch + "'");
                    }
                }

                break;
            }

            ch = this.in.read();
        }

        try {
            // Parsed with the root locale's number format, with the exponent marker in upper case.
            // This yields a Long when the value fits, for example "12" gives 12L, and a Double
            // otherwise, for example "1.5" gives 1.5.
            return DecimalFormat.getInstance(Locale.ROOT).parse(buffer.toString().toUpperCase(Locale.ROOT));
        }
        catch (ParseException e) {
            // ParseException is not an IOException, so it is wrapped with initCause to keep
            // IOException as the only checked exception; an empty buffer lands here.
            throw (IOException) new IOException("Failed to parse number").initCause(e);
        }
    }

    /**
     * Matches the literal one character at a time with plain reads, starting with the letter
     * readObject pushed back. Nothing after the word is checked, so 'trueX' returns TRUE and
     * leaves 'X' for whatever reads next, which inside an array or object is a separator check
     * that throws.
     */
    private Object readToken(String token, Object returnValue) throws IOException {
        for (int i = 0; i < token.length(); i++) {
            int ch = this.in.read();

            if (ch == -1) {
                throw new IOException("Unexpected EOF while reading " + token);
            }
            else if (ch != token.charAt(i)) {
                throw new IOException("Unexpected char while reading " + token + ": '" + ch + "'");
            }
        }

        return returnValue;
    }

    /**
     * Reads from the opening quote to the next unescaped quote and decodes backslash escapes;
     * whitespace inside the string is kept because the loop uses plain reads rather than
     * readIgnoringWhitespace.
     */
    private Object readString() throws IOException {
        int ch = this.readIgnoringWhitespace();

        if (ch == -1) {
            throw new IOException("End of stream reached before opening string");
        }
        else if (ch != '"') {
            throw new IOException("Invalid character starting string: '" + ch + "'");
        }
        else {
            StringBuilder buffer = new StringBuilder();

            while (true) {
                ch = this.in.read();

                if (ch == -1) {
                    throw new IOException("End of stream reached before closing string");
                }
                else if (ch == '"') {
                    break;
                }
                else if (ch == '\\') {
                    ch = this.in.read();

                    if (ch == -1) {
                        throw new IOException("End of stream reached within escaped char");
                    }
                    else if (ch == '"') {
                        buffer.append('\"');
                    }
                    else if (ch == '\\') {
                        buffer.append('\\');
                    }
                    else if (ch == '/') {
                        buffer.append('/');
                    }
                    else if (ch == 'b') {
                        buffer.append('\b');
                    }
                    else if (ch == 'f') {
                        buffer.append('\f');
                    }
                    else if (ch == 'n') {
                        buffer.append('\n');
                    }
                    else if (ch == 'r') {
                        buffer.append('\r');
                    }
                    else if (ch == 't') {
                        buffer.append('\t');
                    }
                    else if (ch == 'u') {
                        StringBuilder code = new StringBuilder();

                        ch = this.in.read();

                        if (ch == -1) {
                            throw new IOException("End of stream reached while reading unicode char");
                        }

                        code.append((char) ch);

                        ch = this.in.read();

                        if (ch == -1) {
                            throw new IOException("End of stream reached while reading unicode char");
                        }

                        code.append((char) ch);

                        ch = this.in.read();

                        if (ch == -1) {
                            throw new IOException("End of stream reached while reading unicode char");
                        }

                        code.append((char) ch);

                        ch = this.in.read();

                        if (ch == -1) {
                            throw new IOException("End of stream reached while reading unicode char");
                        }

                        code.append((char) ch);

                        try {
                            int i = Integer.parseInt(code.toString(), 16);

                            char[] chars = Character.toChars(i);

                            buffer.append(chars);
                        }
                        catch (NumberFormatException ex) {
                            throw (IOException) new IOException("Exception while converting unicode string to a number").initCause(ex);
                        }
                    }
                    else {
                        throw new IOException("Illegal escaped character: '" + ch + "'");
                    }
                }
                else {
                    // The cast keeps the full UTF-16 unit; ch is an int only so that -1 can signal
                    // end of stream.
                    buffer.append((char) ch);
                }
            }

            return buffer.toString();
        }
    }
}
