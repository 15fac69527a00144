// Stand-in for Realm (io.realm:realm-android-library): field attribute for RealmObjectSchema.addField.
package io.realm;

public enum FieldAttribute {
    /**
     * Realm also defines INDEXED and REQUIRED.
     */
    PRIMARY_KEY
}
