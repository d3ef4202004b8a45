/*
 * Converts a request object to a JSON HTTP body by reflection: every field with a usable name and
 * a non-null value becomes one key of a JSON object, sent as application/json in UTF-8. Reflection
 * and JSON errors surface as IOException, the one checked exception that convert declares.
 */
package app.request.body;

import app.net.annotation.FieldAlias;
import app.net.annotation.FieldName;
import app.net.annotation.SkipField;
import java.io.IOException;
import java.lang.reflect.Field;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a request object into an HTTP body.
 */
public interface RequestBodyAdapter {
    RequestBody convert(Object request) throws IOException;

    /**
     * Gives the JSON adapter: the request's @FieldAlias / @FieldName fields (subclass first), without
     * @SkipField and null fields.
     */
    class RequestBodyAdapterFactory {
        private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
        /**
         * The adapter keeps no state, so one instance serves every factory and every call.
         */
        private static final RequestBodyAdapter JSON_ADAPTER = RequestBodyAdapterFactory::toJson;

        public RequestBodyAdapter getAdapter() {
            return JSON_ADAPTER;
        }

        private static RequestBody toJson(Object request) throws IOException {
            JSONObject json = new JSONObject();
            try {
                // Superclasses are visited after the class. When both declare the same name, the
                // superclass's value is put last and is the one kept.
                for (Class<?> type = request.getClass(); type != null; type = type.getSuperclass()) {
                    for (Field field : type.getDeclaredFields()) {
                        String name = nameOf(field);
                        if (name == null || field.isAnnotationPresent(SkipField.class)) {
                            continue;
                        }
                        field.setAccessible(true);
                        Object value = field.get(request);
                        // Null values are left out rather than sent as JSON null.
                        if (value != null) {
                            json.put(name, value);
                        }
                    }
                }
            } catch (IllegalAccessException | JSONException e) {
                throw new IOException(e);
            }
            return RequestBody.create(JSON, json.toString());
        }

        private static String nameOf(Field field) {
            FieldAlias alias = field.getAnnotation(FieldAlias.class);
            if (alias != null) {
                // An alias with an empty value falls back to the Java field name. FieldAlias is
                // checked before FieldName, so it wins when both are present; a field with neither
                // gets null and is skipped.
                return alias.value().isEmpty() ? field.getName() : alias.value();
            }
            FieldName name = field.getAnnotation(FieldName.class);
            return name == null ? null : name.value();
        }
    }
}
