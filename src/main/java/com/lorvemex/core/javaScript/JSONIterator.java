package com.lorvemex.core.javaScript;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Streams the JSON objects of the first array in the input, one at a time, such as the entities
 * of an export batch <code>{"batch": [ {...}, {...} ]}</code>. The stream is only read (and the
 * iterator initialized) on the first call to hasNext or next.
 */
public class JSONIterator implements Iterator<Map<String, Object>>, Closeable {
    private final InputStream stream;

    private final ObjectMapper objectMapper = new ObjectMapper();

    private JsonParser parser = null;

    public JSONIterator(InputStream stream) {
        this.stream = stream;
    }

    public boolean isInitialized() {
        return parser != null;
    }

    @Override
    public boolean hasNext() {
        try {
            if (parser == null) {
                parser = objectMapper.getFactory().createParser(stream);
                // move to the first array; its objects are the items
                JsonToken token;
                // Skips every token before the first array, including any fields ahead of it.
                while ((token = parser.nextToken()) != null && token != JsonToken.START_ARRAY) {
                }
                // With no array in the input, token ends as null and hasNext returns false.
                if (token != null) {
                    // Steps onto the first element. An empty array leaves END_ARRAY, so no items
                    // are returned.
                    parser.nextToken();
                }
            }
            // A non-object element, such as a number, also ends the iteration.
            return parser.currentToken() == JsonToken.START_OBJECT;
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        try {
            Map<String, Object> item = objectMapper.readValue(parser, Map.class);
            // readValue stops on the object's END_OBJECT. This moves the parser to the next
            // element or to END_ARRAY.
            parser.nextToken();
            return item;
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        // Once created, the parser closes the stream itself. Before the first hasNext the stream
        // is closed directly.
        if (parser != null) {
            parser.close();
        }
        else {
            stream.close();
        }
    }
}
