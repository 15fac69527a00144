// Stand-in for Realm (io.realm:realm-android-library): base of the models; an instance is managed
// (stored) when the store holds it, and can then delete itself.
package io.realm;

public abstract class RealmObject {
    /**
     * Models are plain objects, so a managed one here can be changed outside a transaction, where
     * Realm throws IllegalStateException.
     */
    transient Realm.Store realmStore;

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.delete(this);
    }
}
