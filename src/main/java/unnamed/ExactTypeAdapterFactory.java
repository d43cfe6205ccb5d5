package unnamed;

public final class ExactTypeAdapterFactory implements AdapterFactory {

    /**
     * The type to match.
     */
    public final Class type;
    /**
     * The adapter to apply.
     */
    public final JsonAdapter adapter;

    @Override
    public <T> JsonAdapter<T> create(JsonMapper gson, TypeReference<T> typeToken) {
        return typeToken.rawType != type ? null : (JsonAdapter<T>) adapter;
    }

    public ExactTypeAdapterFactory(Class type, JsonAdapter adapter) {
        super();
        this.type = type;
        this.adapter = adapter;
    }

    @Override public String toString() {
        return "Factory[type=" + type.getName() + ",adapter=" + adapter + "]";
    }
}
