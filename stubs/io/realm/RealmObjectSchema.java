// Stand-in for Realm (io.realm:realm-android-library): records the fields a migration adds to a class.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    final Map<String, Class<?>> fields = new LinkedHashMap<>();

    /**
     * Attributes are ignored and a repeated name overwrites, whereas Realm throws
     * IllegalArgumentException.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.put(fieldName, fieldType);
        return this;
    }
}
