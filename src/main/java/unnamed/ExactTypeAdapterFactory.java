/*
 * Gson factory that hands out one fixed adapter only when the requested raw type is exactly the
 * configured class; any other type gets null, so Gson keeps looking.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class ExactTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * The type to match.
     */
    public final Class type;
    /**
     * The adapter to apply.
     */
    public final TypeAdapter adapter;

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Uses identity on Class objects, so subclasses never match; the unchecked cast is reached
        // only after a match.
        return typeToken.getRawType() != type ? null : (TypeAdapter<T>) adapter;
    }

    public ExactTypeAdapterFactory(Class type, TypeAdapter adapter) {
        super();
        this.type = type;
        this.adapter = adapter;
    }

    @Override public String toString() {
        return "Factory[type=" + type.getName() + ",adapter=" + adapter + "]";
    }
}
