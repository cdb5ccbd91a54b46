/*
 * Serialises the value kinds that JSONReader produces back to compact JSON text on a wrapped
 * Writer. writeObject dispatches on the runtime type and recurses into object members and array
 * elements, writing separators only between items and no whitespace. Strings are escaped in the
 * forms that readString decodes.
 */
package com.lorvemex.core.javaScript;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JSONWriter extends Writer {
    public JSONWriter(Writer out) {
        super();

        this.out = out;
    }

    private Writer out;

    public void close() throws IOException {
        this.out.close();
    }

    public void flush() throws IOException {
        this.out.flush();
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        this.out.write(cbuf, off, len);
    }

    /**
     * IJSONObject is tested before IJSONArray, so a value implementing both is written as an
     * object; any type not matched here raises an IOException before anything is written for it.
     */
    public void writeObject(Object obj) throws IOException {
        if (obj == null) {
            // Writer.write(String) reaches out through the write(char[], int, int) override, just
            // as the direct out.write calls in the helpers do.
            this.write("null");
        }
        else if (obj instanceof IJSONObject) {
            this.writeJSONObject((IJSONObject) obj);
        }
        else if (obj instanceof IJSONArray) {
            this.writeJSONArray((IJSONArray) obj);
        }
        else if (obj instanceof String) {
            this.writeString((String) obj);
        }
        else if (obj instanceof Number) {
            this.writeNumber((Number) obj);
        }
        else if (obj instanceof Boolean) {
            this.writeBoolean((Boolean) obj);
        }
        else {
            throw new IOException("Cannot write objects of type: " + obj.getClass().getName());
        }
    }

    private void writeJSONObject(IJSONObject obj) throws IOException {
        this.out.write("{");

        Iterator<Map.Entry<String, Object>> entryIter = obj.entrySet().iterator();

        while (entryIter.hasNext()) {
            Map.Entry<String, Object> entry = entryIter.next();

            this.writeString(entry.getKey());
            this.out.write(":");
            this.writeObject(entry.getValue());

            // A comma goes out only when another entry follows, so an empty object prints as '{}'
            // and no trailing comma appears.
            if (entryIter.hasNext()) {
                this.out.write(",");
            }
        }

        this.out.write("}");
    }

    private void writeJSONArray(IJSONArray obj) throws IOException {
        this.out.write("[");

        Iterator<Object> entryIter = obj.iterator();

        while (entryIter.hasNext()) {
            Object entry = entryIter.next();

            this.writeObject(entry);

            if (entryIter.hasNext()) {
                this.out.write(",");
            }
        }

        this.out.write("]");
    }

    private void writeBoolean(Boolean obj) throws IOException {
        this.out.write(obj.toString());
    }

    private void writeNumber(Number obj) throws IOException {
        // toString gives '12' for Long 12 and '1.0E20' for a Double of 1e20, and readNumber
        // accepts both forms.
        this.out.write(obj.toString());
    }

    /**
     * Escapes the quote, the backslash, the slash and the b, f, n, r and t control characters;
     * every other char, including other control characters, is written unchanged.
     */
    private void writeString(String obj) throws IOException {
        this.out.write('"');

        for (int i = 0; i < obj.length(); i++) {
            char ch = obj.charAt(i);

            if (ch == '"') {
                this.out.write("\\\"");
            }
            else if (ch == '\\') {
                this.out.write("\\\\");
            }
            else if (ch == '/') {
                this.out.write("\\/");
            }
            else if (ch == '\b') {
                this.out.write("\\b");
            }
            else if (ch == '\f') {
                this.out.write("\\f");
            }
            else if (ch == '\n') {
                this.out.write("\\n");
            }
            else if (ch == '\r') {
                this.out.write("\\r");
            }
            else if (ch == '\t') {
                this.out.write("\\t");
            }
            else {
                this.out.write(ch);
            }
        }

        this.out.write('"');
    }
}
