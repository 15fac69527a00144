// Stand-in for Realm (io.realm:realm-android-library): records the classes a migration creates.
// Objects are stored by reflection on the Java model classes, so the schema is bookkeeping only.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    /** The class schema, or null if no class of that name was created. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema s = new RealmObjectSchema();
        classes.put(className, s);
        return s;
    }
}
