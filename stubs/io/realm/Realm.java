// Stand-in for Realm (io.realm:realm-android-library): an in-memory object store that lasts as long
// as the process, one per configuration name. Objects are kept per class, keyed by their @PrimaryKey
// field; writes store copies, queries return the stored (managed) instances, and a commit tells the
// change listeners of the results it changed.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * No thread check is made, so an instance here may be used from any thread, whereas Realm throws
 * IllegalStateException when an instance is used off the thread that opened it.
 */
public class Realm implements Closeable {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> fieldsByClass = new ConcurrentHashMap<>();

    private final Store store;
    private boolean closed;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    /** Records the application context and sets a default configuration if none is set yet. */
    public static synchronized void init(Context ctx) {
        // A new application (each Robolectric test) starts with empty stores, as with a new files dir.
        if (context != null && context != ctx) stores.clear();
        context = ctx;
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    /** Opens the store named by the default configuration, migrating it first if its version is older. */
    public static synchronized Realm getDefaultInstance() {
        RealmConfiguration c = defaultConfiguration;
        if (c == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        Store s = stores.get(c.name);
        if (s == null) {
            s = new Store(c.schemaVersion);
            stores.put(c.name, s);
        } else if (s.schemaVersion < c.schemaVersion) {
            if (c.migration != null) c.migration.migrate(new DynamicRealm(s.schema), s.schemaVersion, c.schemaVersion);
            s.schemaVersion = c.schemaVersion;
        }
        // Each call makes a new instance over the shared store; Realm instead hands out one
        // cached, reference-counted instance per thread and configuration.
        return new Realm(s);
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz, null);
    }

    public void beginTransaction() {
        checkOpen();
        if (store.lock.isHeldByCurrentThread()) throw new IllegalStateException("The Realm is already in a write transaction.");
        store.lock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkTransaction();
        inTransaction = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkTransaction();
        inTransaction = false;
        store.rollback();
    }

    /** Inserts a copy of the object, or copies its fields onto the stored object with the same key. */
    public <E> E copyToRealmOrUpdate(E object) {
        // Field values are copied by reference, so lists and linked objects stay shared with the
        // argument and are not stored themselves, whereas Realm also copies the objects it refers
        // to.
        checkOpen();
        return store.upsert(object);
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** A transaction still open on this instance is cancelled. */
    @Override
    public void close() {
        if (inTransaction) cancelTransaction();
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    /** The persistent fields of a model class (own and inherited, up to RealmObject) by name. */
    static Map<String, Field> fields(Class<?> c) {
        return fieldsByClass.computeIfAbsent(c, k -> {
            Map<String, Field> m = new LinkedHashMap<>();
            for (Class<?> x = k; x != null && x != RealmObject.class && x != Object.class; x = x.getSuperclass()) {
                for (Field f : x.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    m.putIfAbsent(f.getName(), f);
                }
            }
            return m;
        });
    }

    static Field field(Class<?> c, String name) {
        Field f = fields(c).get(name);
        if (f == null) throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + c.getSimpleName() + "'.");
        return f;
    }

    static Object value(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies every persistent field of src onto dst (a new instance when dst is null). */
    static Object copy(Object src, Object dst) {
        try {
            if (dst == null) {
                Constructor<?> ctor = src.getClass().getDeclaredConstructor();
                ctor.setAccessible(true);
                dst = ctor.newInstance();
            }
            for (Field f : fields(src.getClass()).values()) f.set(dst, f.get(src));
            return dst;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Set<Object> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }

    /** One named store: tables of managed objects, the write lock, and the results being observed. */
    static final class Store {
        long schemaVersion;
        final RealmSchema schema = new RealmSchema();
        final ReentrantLock lock = new ReentrantLock();
        /** Raised by every write, so results without listeners know to re-run their query. */
        volatile long version;
        private final Map<Class<?>, Map<Object, Object>> tables = new HashMap<>();
        private final Set<Object> observed = identitySet();
        private Set<Object> written = identitySet();
        private final Deque<Runnable> undo = new ArrayDeque<>();

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }

        @SuppressWarnings("unchecked")
        synchronized <E> List<E> all(Class<E> c) {
            Map<Object, Object> t = tables.get(c);
            return t == null ? new ArrayList<>() : new ArrayList<>((Collection<E>) t.values());
        }

        private void checkWrite() {
            if (!lock.isHeldByCurrentThread()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }

        private static Object key(Object o) {
            for (Field f : fields(o.getClass()).values()) if (f.isAnnotationPresent(PrimaryKey.class)) return value(f, o);
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + o.getClass());
        }

        @SuppressWarnings("unchecked")
        synchronized <E> E upsert(E obj) {
            checkWrite();
            Map<Object, Object> t = tables.computeIfAbsent(obj.getClass(), k -> new LinkedHashMap<>());
            Object key = key(obj), cur = t.get(key);
            if (cur == null) {
                RealmObject added = (RealmObject) copy(obj, null);
                added.realmStore = this;
                t.put(key, added);
                undo.push(() -> { t.remove(key); added.realmStore = null; });
                cur = added;
            } else if (cur != obj) {
                Object was = copy(cur, null), into = cur;
                copy(obj, cur);
                undo.push(() -> copy(was, into));
            }
            written.add(cur);
            version++;
            return (E) cur;
        }

        synchronized void delete(RealmObject o) {
            checkWrite();
            Map<Object, Object> t = tables.get(o.getClass());
            Object key = key(o);
            if (t == null || t.get(key) != o) return;
            t.remove(key);
            o.realmStore = null;
            undo.push(() -> { t.put(key, o); o.realmStore = this; });
            version++;
        }

        /** A managed object handed out inside a transaction may be changed through its setters. */
        synchronized void markWritten(Object o) {
            if (o != null && lock.isHeldByCurrentThread()) written.add(o);
        }

        synchronized void observe(RealmResults<?> r, boolean on) {
            if (on) observed.add(r); else observed.remove(r);
        }

        void commit() {
            Set<Object> w;
            List<Object> obs;
            synchronized (this) {
                w = written;
                written = identitySet();
                undo.clear();
                version++;
                obs = new ArrayList<>(observed);
            }
            lock.unlock();
            // All listeners run here on the committing thread before commitTransaction returns,
            // whereas Realm calls each listener on the thread that registered it.
            for (Object r : obs) ((RealmResults<?>) r).changed(w);
        }

        void rollback() {
            synchronized (this) {
                while (!undo.isEmpty()) undo.pop().run();
                written = identitySet();
                version++;
            }
            lock.unlock();
        }
    }
}
