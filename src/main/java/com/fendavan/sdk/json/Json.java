/*
 * Wraps a string-keyed map that Gson turns into and out of JSON. An instance is built empty, from
 * a JSON string, or from a Serializable object round-tripped through Gson, and put adds entries.
 * Subclasses may declare fields. On asMap or toString, the non-private, non-transient fields
 * declared directly on the runtime class are copied into the map under their names, overwriting
 * matching keys. as() reads the resulting JSON back into a typed object, while serialize and parse
 * call Gson directly.
 */
package com.fendavan.sdk.json;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"unchecked"})
public class Json {


    private static final Gson gson = new Gson();

    private static final Type paramsType = new TypeToken<LinkedHashTreeMap<String, Object>>(){}.getType();

    private Map<String, Serializable> params = new LinkedHashTreeMap<>();

    // Caches the chosen fields per class, so reflection runs once per class; the concurrent map is
    // shared by all instances.
    private static final Map<Class, Field[]> fields = new ConcurrentHashMap<>();

    public Json() {}

    // Round-trips through JSON, so nested values come back as Gson's generic maps, lists, strings,
    // booleans and doubles.
    public Json(Serializable o) {
        params = (Map<String, Serializable>) gson.fromJson(gson.toJson(o), paramsType);
    }

    public Json(String jsonString) {
        params = (Map<String, Serializable>) gson.fromJson(jsonString, paramsType);
    }

    public Json put(String key, Serializable value) {
        params.put(key, value);
        return this;
    }

    public String toString() {
        return gson.toJson(asMap());
    }

    private void loadDeclaredFields() {
        // getDeclaredFields returns only fields of the class itself, not those inherited from
        // superclasses.
        final Field[] fields = this.getClass().getDeclaredFields();
        ArrayList<Field> filteredFields = new ArrayList<>();
        for (Field field : fields) {
            final int flags = field.getModifiers();
            if (Modifier.isPrivate(flags) || Modifier.isTransient(flags))
                continue;
            String name = field.getName();
            // Skips synthetic fields named this$ or val$, which inner and anonymous classes use
            // for the enclosing instance and captured locals.
            if (name.startsWith("this$") || name.startsWith("val$"))
                continue;

            field.setAccessible(true);
            filteredFields.add(field);
        }
        Field[] declaredFields = new Field[filteredFields.size()];
        Json.fields.put(this.getClass(), filteredFields.toArray(declaredFields));
    }

    private void populateParamsFromFields() {
        if (!fields.containsKey(this.getClass()))
            loadDeclaredFields();

        for (final Field field : fields.get(this.getClass())) {
            final String key = field.getName();
            try {
                // Each value is cast to Serializable, so a field holding a non-Serializable object
                // throws ClassCastException; IllegalAccessException is rethrown unchecked.
                put(key, (Serializable) field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Returns the live internal map rather than a copy, so changes to it show up in later toString
    // calls.
    public Map<String, Serializable> asMap() {
        populateParamsFromFields();

        return params;
    }

    public <T extends Serializable> T as(Class<T> clazz) {
        // Goes through toString, so fields are copied into the map before Gson builds the new
        // instance of clazz.
        return gson.fromJson(this.toString(), clazz);
    }

    public static Json from(String jsonString) {
        return new Json(jsonString);
    }

    public static String serialize(Object o) {
        return gson.toJson(o);
    }

    public static <T> T parse(String jsonString, Class<T> clazz) {
        return gson.fromJson(jsonString, clazz);
    }

}
