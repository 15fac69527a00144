// Stand-in for Realm (io.realm:realm-android-library): the handle a RealmMigration gets; gives the
// store's schema.
package io.realm;

/**
 * Only the schema is reachable here; Realm's DynamicRealm can also query, create and delete
 * objects by class name.
 */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
