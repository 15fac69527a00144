// Stand-in for Realm (io.realm:realm-android-library): called by Realm.getDefaultInstance when the
// stored schema version is older than the configured one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
