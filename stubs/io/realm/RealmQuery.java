// Stand-in for Realm (io.realm:realm-android-library): builds a filter over one model class by field
// name (read by reflection). Conditions are ANDed; or() starts an alternative; beginGroup/endGroup
// nest; not() negates the next condition or group.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class RealmQuery<E> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final RealmResults<E> parent;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean not;
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;
    private long limit = -1;

    RealmQuery(Realm.Store store, Class<E> clazz, RealmResults<E> parent) {
        this.store = store;
        this.clazz = clazz;
        this.parent = parent;
        groups.push(new Group(false));
    }

    /** Alternatives (OR) of condition lists (AND). */
    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        final boolean negate;

        Group(boolean negate) {
            this.negate = negate;
            alternatives.add(new ArrayList<>());
        }

        Predicate<Object> compile() {
            List<List<Predicate<Object>>> alts = new ArrayList<>();
            for (List<Predicate<Object>> a : alternatives) alts.add(new ArrayList<>(a));
            return o -> alts.stream().anyMatch(a -> a.stream().allMatch(p -> p.test(o))) != negate;
        }
    }

    private RealmQuery<E> add(Predicate<Object> p) {
        if (not) p = p.negate();
        not = false;
        List<List<Predicate<Object>>> alts = groups.peek().alternatives;
        alts.get(alts.size() - 1).add(p);
        return this;
    }

    private RealmQuery<E> on(String fieldName, Predicate<Object> test) {
        Field f = Realm.field(clazz, fieldName);
        return add(o -> test.test(Realm.value(f, o)));
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    /**
     * Case folding here uses String.equalsIgnoreCase, and in contains String.toLowerCase with the
     * default locale, for every script; Realm's insensitive matching covers only Latin-1
     * characters.
     */
    private static boolean sameText(Object a, String b, Case c) {
        return c == Case.INSENSITIVE ? a instanceof String && ((String) a).equalsIgnoreCase(b) : Objects.equals(a, b);
    }

    private RealmQuery<E> compare(String fieldName, long value, boolean greater) {
        return on(fieldName, x -> x instanceof Number && (greater ? ((Number) x).doubleValue() > value : ((Number) x).doubleValue() < value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return on(fieldName, x -> same(x, value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return on(fieldName, x -> sameText(x, value, casing));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return on(fieldName, x -> !same(x, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return on(fieldName, x -> !Objects.equals(x, value));
    }

    /** An empty or null array matches nothing. */
    public RealmQuery<E> in(String fieldName, Integer[] values) {
        // Realm throws IllegalArgumentException for a null or empty array instead of matching
        // nothing, and the String overload below matches nothing in the same way here.
        return on(fieldName, x -> values != null && java.util.Arrays.stream(values).anyMatch(v -> same(x, v)));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return on(fieldName, x -> values != null && java.util.Arrays.asList(values).contains(x));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return on(fieldName, x -> x instanceof String && value != null && (casing == Case.INSENSITIVE
                ? ((String) x).toLowerCase().contains(value.toLowerCase()) : ((String) x).contains(value)));
    }

    /** Pattern match over the whole value: '*' is any run of characters, '?' any one character. */
    public RealmQuery<E> like(String fieldName, String value) {
        StringBuilder re = new StringBuilder();
        for (String part : value.split("((?<=[*?])|(?=[*?]))")) {
            re.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        Pattern p = Pattern.compile(re.toString(), Pattern.DOTALL);
        return on(fieldName, x -> x instanceof String && p.matcher((String) x).matches());
    }

    /**
     * Only String fields can match here; Realm's isNotEmpty also accepts binary and list fields.
     */
    public RealmQuery<E> isNotEmpty(String fieldName) {
        return on(fieldName, x -> x instanceof String && !((String) x).isEmpty());
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compare(fieldName, value, false);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(not));
        not = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("Subgroup must be started before ending it.");
        return add(groups.pop().compile());
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        not = true;
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort order) {
        Realm.field(clazz, fieldName);
        sortField = fieldName;
        sortOrder = order;
        return this;
    }

    /**
     * Any value is accepted here, whereas Realm throws IllegalArgumentException for a limit below
     * 1.
     */
    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        if (groups.size() > 1) throw new UnsupportedOperationException("Missing endGroup().");
        return new RealmResults<>(store, clazz, parent, groups.peek().compile(), sortField, sortOrder, limit);
    }

    /** Runs at once: the results are already loaded when returned. */
    public RealmResults<E> findAllAsync() {
        // Realm instead returns results that stay unloaded until a background query finishes and
        // then tells their listeners.
        return findAll();
    }

    public E findFirst() {
        List<E> rows = findAll().rows();
        E first = rows.isEmpty() ? null : rows.get(0);
        // Inside a transaction the object counts as changed at commit even if it is never
        // modified, whereas Realm reports only objects whose fields were actually written.
        store.markWritten(first);
        return first;
    }
}
