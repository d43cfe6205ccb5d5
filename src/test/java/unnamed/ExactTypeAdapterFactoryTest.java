/*
 * Checks that ExactTypeAdapterFactory returns its adapter only for a type token equal to the
 * registered class. It returns null for the supertype CharSequence and for the unrelated String,
 * so Gson falls back to its own adapters for them. Registered with GsonBuilder, the factory then
 * handles both writing and reading of StringBuilder while plain strings are left as they are.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.junit.Test;

public class ExactTypeAdapterFactoryTest {

    @Test
    public void givesItsAdapterForItsExactTypeOnly() {
        TypeAdapter<StringBuilder> adapter = new TypeAdapter<StringBuilder>() {
            @Override
            public void write(JsonWriter out, StringBuilder value) throws IOException {
                out.value("sb:" + value);
            }

            @Override
            public StringBuilder read(JsonReader in) throws IOException {
                return new StringBuilder("read:").append(in.nextString());
            }
        };
        ExactTypeAdapterFactory factory = new ExactTypeAdapterFactory(StringBuilder.class, adapter);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(factory).create();

        assertSame(adapter, factory.create(gson, TypeToken.get(StringBuilder.class)));
        assertNull(factory.create(gson, TypeToken.get(CharSequence.class)));
        assertNull(factory.create(gson, TypeToken.get(String.class)));
        assertEquals("\"sb:x\"", gson.toJson(new StringBuilder("x")));
        // The read: prefix shows that fromJson went through the registered adapter and not through
        // Gson's default handling of StringBuilder.
        assertEquals("read:y", gson.fromJson("\"y\"", StringBuilder.class).toString());
        assertEquals("\"z\"", gson.toJson("z"));
    }
}
