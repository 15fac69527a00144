// Stand-in for io.realm:android-adapters: a RecyclerView adapter over an OrderedRealmCollection. With
// autoUpdate it listens to its RealmResults while attached to a RecyclerView and forwards each change
// set as item range notifications.
package io.realm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    private final OrderedRealmCollectionChangeListener<RealmResults<T>> listener;
    private OrderedRealmCollection<T> data;
    private boolean attached;

    public RealmRecyclerViewAdapter(Context context, OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
        listener = (results, changeSet) -> {
            if (changeSet == null) {
                notifyDataSetChanged();
                return;
            }
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) notifyItemRangeRemoved(deletions[i].startIndex, deletions[i].length);
            for (OrderedCollectionChangeSet.Range r : changeSet.getInsertionRanges()) notifyItemRangeInserted(r.startIndex, r.length);
            for (OrderedCollectionChangeSet.Range r : changeSet.getChangeRanges()) notifyItemRangeChanged(r.startIndex, r.length);
        };
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = true;
        listen(data, true);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attached = false;
        listen(data, false);
    }

    @SuppressWarnings("unchecked")
    private void listen(OrderedRealmCollection<T> d, boolean on) {
        // Only RealmResults get a change listener in this stub, so a RealmList given as data is
        // never observed; the library's adapter also registers a listener on a RealmList.
        if (!autoUpdate || !(d instanceof RealmResults)) return;
        if (on) ((RealmResults<T>) d).addChangeListener(listener);
        else ((RealmResults<T>) d).removeChangeListener(listener);
    }

    @Override
    public int getItemCount() {
        // Only null data counts as empty in this stub; the library's adapter also gives 0 once the
        // collection is no longer valid.
        return data == null ? 0 : data.size();
    }

    public OrderedRealmCollection<T> getData() {
        return data;
    }

    /** Replaces the collection and redraws the list. */
    public void updateData(OrderedRealmCollection<T> data) {
        if (attached) {
            listen(this.data, false);
            listen(data, true);
        }
        this.data = data;
        notifyDataSetChanged();
    }
}
