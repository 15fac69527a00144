// Stand-in for Realm (io.realm:realm-android-library): an ordered Realm collection is a read-only List.
package io.realm;

import java.util.List;

/**
 * Nothing is added to List here; Realm's interface also declares first(), last() and sort().
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
