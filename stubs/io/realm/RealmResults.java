// Stand-in for Realm (io.realm:realm-android-library): the live, read-only List a query returns. It
// re-runs its query when the store changed; one with change listeners is refreshed only when a commit
// tells it (on the Looper thread that added the first listener), so listeners and readers agree.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final RealmResults<E> parent;
    private final Predicate<Object> filter;
    private final String sortField;
    private final Sort sortOrder;
    private final long limit;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private List<E> rows;
    private long version;
    private Handler handler;

    RealmResults(Realm.Store store, Class<E> clazz, RealmResults<E> parent, Predicate<Object> filter,
                 String sortField, Sort sortOrder, long limit) {
        this.store = store;
        this.clazz = clazz;
        this.parent = parent;
        this.filter = filter;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.limit = limit;
    }

    synchronized List<E> rows() {
        if (rows == null || (listeners.isEmpty() && version != store.version)) {
            version = store.version;
            rows = evaluate();
        }
        return rows;
    }

    private List<E> evaluate() {
        List<E> out = new ArrayList<>();
        for (E e : parent != null ? parent.rows() : store.all(clazz)) if (filter.test(e)) out.add(e);
        if (sortField != null) {
            Field f = Realm.field(clazz, sortField);
            Comparator<E> c = (a, b) -> compareValues(Realm.value(f, a), Realm.value(f, b));
            out.sort(sortOrder == Sort.DESCENDING ? c.reversed() : c);
        }
        return limit >= 0 && out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out;
    }

    /** Nulls first; strings ignoring case first; numbers by value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates a snapshot, so objects may be deleted while iterating. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public E first() {
        List<E> r = rows();
        if (r.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return r.get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, clazz, this);
    }

    /** The same query, sorted by the given field. */
    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort order) {
        Realm.field(clazz, fieldName);
        return new RealmResults<>(store, clazz, parent, filter, fieldName, order, limit);
    }

    public boolean deleteAllFromRealm() {
        List<E> r = new ArrayList<>(rows());
        for (E e : r) if (((RealmObject) e).realmStore != null) ((RealmObject) e).deleteFromRealm();
        return !r.isEmpty();
    }

    public synchronized void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listeners.isEmpty()) {
            rows();
            // On a thread without a Looper this stub keeps no Handler and calls listeners
            // synchronously on the committing thread; Realm instead rejects addChangeListener
            // there with an IllegalStateException.
            handler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
            store.observe(this, true);
        }
        // A null listener is accepted and stored in this stub, while Realm throws
        // IllegalArgumentException for it.
        listeners.add(listener);
    }

    public synchronized void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) store.observe(this, false);
    }

    public synchronized void removeAllChangeListeners() {
        listeners.clear();
        store.observe(this, false);
    }

    /** Called after a commit; {@code written} holds the objects the transaction wrote. */
    void changed(Set<Object> written) {
        Handler h = handler;
        if (h != null) h.post(() -> deliver(written));
        else deliver(written);
    }

    private void deliver(Set<Object> written) {
        List<E> old, now;
        synchronized (this) {
            if (listeners.isEmpty()) return;
            old = rows;
            version = store.version;
            rows = now = evaluate();
        }
        OrderedCollectionChangeSet changeSet = OrderedCollectionChangeSet.diff(old, now, written);
        if (changeSet != null) for (OrderedRealmCollectionChangeListener<RealmResults<E>> l : listeners) l.onChange(this, changeSet);
    }
}
