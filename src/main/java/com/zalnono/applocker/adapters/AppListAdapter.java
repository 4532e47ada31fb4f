/*
 * Shows the launchable installed apps in a RecyclerView and lets the user mark each one as locked.
 * The constructor reads every launcher activity once into allItems, sorted by label, and applies
 * the empty query. After that, search text and the system-app switch go through getFilter, which
 * rebuilds the visible items from allItems and then tells the DataChangeListener. Lock changes are
 * written to PreferencesHelper and to the AppItem itself, which both lists share.
 */
package com.zalnono.applocker.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.misc.util.PreferencesHelper;
import com.zalnono.applocker.model.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the installed apps that have a launcher entry, with icon, name and lock state. System apps
 * are hidden until toggleSystemApps shows them. toggleItem stores the new state in the locked set
 * that PreferencesHelper.getLockedApps gives the lock service.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> implements Filterable {

    /**
     * position is in the current filtered list; resolve it with getItem before the list is
     * filtered again.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Both callbacks run only from publishResults, after the visible list has been replaced.
     */
    public interface DataChangeListener {
        void onDataChanged();

        void onClearVisibilityChanged(boolean isVisible);
    }

    private final Context context;
    private final PackageManager packageManager;
    /**
     * allItems is filled only in the constructor; items is the filtered view and is replaced, not
     * edited, on each publish.
     */
    private final List<AppItem> allItems = new ArrayList<>();
    private List<AppItem> items = new ArrayList<>();
    private boolean showSystemApps = false;
    /**
     * The last published search text, reused when the system-app switch runs the filter again.
     */
    private String query = "";
    private ItemClickListener itemClickListener;
    private DataChangeListener dataChangeListener;

    public AppListAdapter(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        loadApps();
        // The empty query keeps every app that is not a system app.
        items = matchingItems(query);
    }

    private void loadApps() {
        // The locked set is read once here; later changes made elsewhere show only in a newly
        // built adapter.
        Set<String> lockedApps = PreferencesHelper.getLockedApps(context);
        Set<String> added = new HashSet<>();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcherIntent, 0)) {
            // An app with several launcher activities comes back several times from the query.
            ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
            // One row per app; the locker itself is not listed.
            if (context.getPackageName().equals(applicationInfo.packageName) || !added.add(applicationInfo.packageName)) {
                continue;
            }
            AppItem item = new AppItem(applicationInfo.loadLabel(packageManager).toString(), applicationInfo, AppItem.TYPE_APP);
            item.locked = lockedApps.contains(item.packageName);
            allItems.add(item);
        }
        // Sorting ignores case, so "camera" comes before "Chrome".
        Collections.sort(allItems, (first, second) -> first.label.compareToIgnoreCase(second.label));
    }

    private List<AppItem> matchingItems(String text) {
        // Both sides go through normalizePersianText and default-locale lowercasing, but only the
        // query is trimmed: " cam " becomes "cam" and matches "Camera".
        String normalized = AppUtils.normalizePersianText(text).trim().toLowerCase(Locale.getDefault());
        List<AppItem> result = new ArrayList<>();
        for (AppItem item : allItems) {
            // System apps are dropped before the text test, so a search never reveals them while
            // they are hidden.
            if (item.system && !showSystemApps) {
                continue;
            }
            if (normalized.isEmpty()
                    || AppUtils.normalizePersianText(item.label).toLowerCase(Locale.getDefault()).contains(normalized)) {
                result.add(item);
            }
        }
        return result;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Flips the lock state of the app and saves it. The row itself is redrawn by the caller's flip
     * animation.
     */
    public void toggleItem(AppItem item) {
        item.locked = !item.locked;
        PreferencesHelper.setAppLocked(context, item.packageName, item.locked);
    }

    public void toggleSystemApps() {
        showSystemApps = !showSystemApps;
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
        // the new list appears after this returns.
        getFilter().filter(query);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint counts as empty text, which lists every shown app.
                List<AppItem> result = matchingItems(constraint == null ? "" : constraint.toString());
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                filterResults.count = result.size();
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // query is set only when results arrive; a toggle made before then reuses the
                // previous text.
                query = constraint == null ? "" : constraint.toString();
                items = (List<AppItem>) results.values;
                notifyDataSetChanged();
                if (dataChangeListener != null) {
                    // The clear icon is shown while a search text filters the list.
                    dataChangeListener.onClearVisibilityChanged(query.length() > 0);
                    dataChangeListener.onDataChanged();
                }
            }
        };
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppItem item = items.get(position);
        holder.nameView.setText(item.label);
        holder.nameView.setTypeface(AppLockerApplication.primaryTypeface);
        // The icon is loaded from PackageManager on every bind.
        holder.iconView.setImageDrawable(item.applicationInfo.loadIcon(packageManager));
        // The locked or unlocked drawable follows item.locked, which toggleItem flips.
        holder.lockView.setBackgroundResource(item.locked ? R.drawable.lock : R.drawable.unlockpop);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final ImageView lockView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgAppIcon);
            nameView = itemView.findViewById(R.id.tvAppName);
            lockView = itemView.findViewById(R.id.imgLockPop);
            itemView.setOnClickListener(v -> {
                // NO_POSITION occurs while the row is being removed or rebound; such clicks are
                // dropped.
                int position = getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
