// Stand-in for Realm (io.realm:realm-android-library): sort order for RealmQuery/RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
