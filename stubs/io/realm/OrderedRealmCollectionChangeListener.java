// Stand-in for Realm (io.realm:realm-android-library): told when a committed write changed a
// RealmResults.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
