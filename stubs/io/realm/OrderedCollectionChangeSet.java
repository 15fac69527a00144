// Stand-in for Realm (io.realm:realm-android-library): what changed in a RealmResults between two
// evaluations. Deletions index the old list; insertions and changes index the new list.
package io.realm;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only the range getters exist here; Realm's change set also gives getDeletions, getInsertions and
 * getChanges as index arrays.
 */
public class OrderedCollectionChangeSet {
    private final Range[] deletions, insertions, changes;

    private OrderedCollectionChangeSet(Range[] deletions, Range[] insertions, Range[] changes) {
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    public Range[] getDeletionRanges() {
        return deletions;
    }

    public Range[] getInsertionRanges() {
        return insertions;
    }

    public Range[] getChangeRanges() {
        return changes;
    }

    /**
     * Objects kept in the same relative order count as kept (and as changed if written); any other
     * object is a deletion from the old list or an insertion into the new one. Null if nothing changed.
     */
    static OrderedCollectionChangeSet diff(List<?> old, List<?> now, Set<Object> written) {
        Map<Object, Integer> at = new IdentityHashMap<>();
        for (int i = 0; i < old.size(); i++) at.put(old.get(i), i);
        boolean[] kept = new boolean[old.size()];
        List<Integer> del = new ArrayList<>(), ins = new ArrayList<>(), chg = new ArrayList<>();
        int last = -1;
        for (int i = 0; i < now.size(); i++) {
            Integer j = at.get(now.get(i));
            if (j != null && j > last) {
                kept[j] = true;
                last = j;
                if (written.contains(now.get(i))) chg.add(i);
            } else {
                ins.add(i);
            }
        }
        for (int j = 0; j < kept.length; j++) if (!kept[j]) del.add(j);
        if (del.isEmpty() && ins.isEmpty() && chg.isEmpty()) return null;
        return new OrderedCollectionChangeSet(ranges(del), ranges(ins), ranges(chg));
    }

    private static Range[] ranges(List<Integer> idx) {
        List<Range> out = new ArrayList<>();
        for (int i = 0; i < idx.size(); ) {
            int j = i;
            while (j + 1 < idx.size() && idx.get(j + 1) == idx.get(j) + 1) j++;
            out.add(new Range(idx.get(i), j - i + 1));
            i = j + 1;
        }
        return out.toArray(new Range[0]);
    }

    public static class Range {
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }
}
