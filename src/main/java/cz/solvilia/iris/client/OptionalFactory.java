/*
 * Moshi adapter factory for Optional<T>. It passes the inner value to whatever adapter Moshi has
 * for T and maps between JSON null and an empty Optional in both directions.
 */
package cz.solvilia.iris.client;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;
import java.util.Set;

/**
 * Reads JSON null as Optional.empty() and writes an empty Optional as null. The adapter is not
 * wrapped by nullSafe(), which would turn null into a null Optional.
 */
public class OptionalFactory implements JsonAdapter.Factory {

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Returning null makes Moshi try its other factories. This happens for annotated types,
        // for types that are not Optional, and for a raw Optional, which has no type argument to
        // pass on.
        if (!annotations.isEmpty() || Types.getRawType(type) != Optional.class || !(type instanceof ParameterizedType)) {
            return null;
        }
        JsonAdapter<Object> valueAdapter = moshi.adapter(((ParameterizedType) type).getActualTypeArguments()[0]);

        return new JsonAdapter<Optional<Object>>() {
            @Override
            public Optional<Object> fromJson(JsonReader reader) throws IOException {
                if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull();
                    return Optional.empty();
                }
                // ofNullable also turns a null from the value adapter into empty, so reading never
                // returns a null Optional.
                return Optional.ofNullable(valueAdapter.fromJson(reader));
            }

            @Override
            public void toJson(JsonWriter writer, Optional<Object> value) throws IOException {
                // A null Optional field is written as JSON null, the same as an empty one.
                if (value == null || !value.isPresent()) {
                    writer.nullValue();
                } else {
                    valueAdapter.toJson(writer, value.get());
                }
            }
        };
    }
}
