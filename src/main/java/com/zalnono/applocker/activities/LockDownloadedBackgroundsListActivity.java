/*
 * Lists the locally stored backgrounds in a three-column grid, with a built-in default color
 * placed first, and lets the user open one in a details screen. onCreate binds the views and calls
 * reloadItems, which resets the list to the default item, shows the refresh spinner and starts a
 * worker thread. That thread reads the database and the stored downloaded id, then posts back to
 * the main thread, where showLoadedItems builds or refreshes the adapter, scrolls to the selected
 * item and stops the spinner. The details screen reports a chosen or removed background through
 * onActivityResult, and leaving the screen returns the chosen id to the caller.
 */
package com.zalnono.applocker.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnono.applocker.R;
import com.zalnono.applocker.ads.AdiveryNativeLoader;
import com.zalnono.applocker.adapters.DownloadedBackgroundsAdapter;
import com.zalnono.applocker.background.BackgroundDatabase;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.background.BackgroundsListItem;
import com.zalnono.applocker.classes.ViewTypes;
import com.zalnono.applocker.classes.custom_widget.TextViewBoldTypeface;
import com.zalnono.applocker.classes.custom_widget.TextViewNormalTypeface;
import com.zalnono.applocker.misc.Logger;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

public final class LockDownloadedBackgroundsListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private DownloadedBackgroundsAdapter adapter;
    private ViewGroup errorContainer;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list shown by the adapter; it is cleared, appended to and trimmed only on the main
     * thread, with the default item at index 0 after each reload.
     */
    private List<BackgroundsListItem> backgroundItems;

    /**
     * Built once by getDefaultItem and reused on every reload, so the same object stays at the
     * head of the list across refreshes.
     */
    private BackgroundsListItem defaultItem;

    /**
     * Index of the item last opened in the details screen; onActivityResult uses it to mark or
     * remove that item, so it must still point at the same entry when the result arrives.
     */
    private int clickedPosition = -1;
    /**
     * Id returned by the details screen; -1 means nothing was chosen, and finishWithResult then
     * sets no result.
     */
    private int selectedBackgroundId = -1;

    public LockDownloadedBackgroundsListActivity() {
        backgroundItems = new ArrayList();
    }

    /**
     * Must run on the main thread after the error container and swipe layout are bound, since a
     * null field throws here. The default item is added synchronously so it sits first before the
     * worker appends the stored backgrounds.
     */
    private final void reloadItems() {
        this.backgroundItems.clear();
        ViewGroup container = errorContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorContainer");

            throw null;
        }
        container.setVisibility(View.GONE);
        this.backgroundItems.add(getDefaultItem());
        SwipeRefreshLayout swipeLayout = swipeRefreshLayout;
        if (swipeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");

            throw null;
        }
        swipeLayout.setRefreshing(true);
        // The database is read off the main thread; the worker receives this activity and posts
        // its results back with runOnUiThread.
        new Thread(() -> loadItemsInBackground(LockDownloadedBackgroundsListActivity.this)).start();
    }

    /**
     * Appends every stored background after the default item, on the main thread that the adapter
     * reads the list on. The one whose id equals the stored downloaded id is marked selected and
     * remembered for scrolling.
     */
    private static final void loadItemsInBackground(final LockDownloadedBackgroundsListActivity activity) {
        List<BackgroundsListItem> backgroundDatabase = BackgroundDatabase.companion.getAllBackgrounds(activity);
        final Ref.ObjectRef<BackgroundsListItem> selectedRef = new Ref.ObjectRef<>();
        final List<BackgroundsListItem> loadedItems = new ArrayList<>();
        // Read once on the worker, so every stored item is compared with the same id.
        int selectedId = BackgroundPrefs.create(activity).getDownloadedId();
        Integer size;
        if (backgroundDatabase == null) {
            size = null;
        } else {
            size = backgroundDatabase.size();
        }
        Intrinsics.checkNotNull(size);
        if (size > 0 && backgroundDatabase != null) {
            int index = -1;
            for (Object element : backgroundDatabase) {
                // The counter only detects int overflow of the position and is not otherwise used
                // in the loop.
                index++;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();

                    throw null;
                }
                BackgroundsListItem item = (BackgroundsListItem) element;
                if (item.getId() == selectedId) {
                    item.setSelected(true);
                    selectedRef.element = item;
                }
                loadedItems.add(item);
            }
        }
        Logger.logPrint("list size: " + (activity.backgroundItems.size() + loadedItems.size()));
        // Only the main thread touches backgroundItems and the adapter, so the append and the
        // display step run together there.
        activity.runOnUiThread(() -> {
            activity.backgroundItems.addAll(loadedItems);
            showLoadedItems(activity, selectedRef);
        });
    }

    /**
     * Runs on the main thread after the append. Because reloadItems adds the default item first,
     * the list normally holds at least one entry and the adapter is created or refreshed; the
     * recycler view and swipe layout must be bound, or an uninitialized-property exception is
     * thrown.
     */
    private static final void showLoadedItems(LockDownloadedBackgroundsListActivity activity, Ref.ObjectRef<BackgroundsListItem> selectedRef) {
        if (activity.backgroundItems.size() == 0) {
            ViewGroup container = activity.errorContainer;
            if (container == null) {
                Intrinsics.throwUninitializedPropertyAccessException("errorContainer");

                throw null;
            }
            container.setVisibility(View.VISIBLE);
        } else {
            ViewGroup container = activity.errorContainer;
            if (container == null) {
                Intrinsics.throwUninitializedPropertyAccessException("errorContainer");

                throw null;
            }
            container.setVisibility(View.GONE);
            activity.setupAdapter();
        }
        RecyclerView rv = activity.recyclerView;
        if (rv != null) {
            // selectedRef.element stays null when no stored item matched the downloaded id, and
            // scrollToItem then does nothing.
            activity.scrollToItem(rv, selectedRef.element);
            SwipeRefreshLayout swipeLayout = activity.swipeRefreshLayout;
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);


            } else {
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                throw null;}
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");

            throw null;
        }
    }

    /**
     * The default entry uses id 0, so it is marked selected exactly when the stored downloaded id
     * is 0; the item is cached, but its selected flag is recomputed on every call.
     */
    private final BackgroundsListItem getDefaultItem() {
        int selectedId = BackgroundPrefs.create(LockDownloadedBackgroundsListActivity.this).getDownloadedId();
        String name = getString(R.string.default_color_label);
        BackgroundsListItem defaultItem = this.defaultItem;
        if (defaultItem == null) {


            // The color becomes a hex string with the alpha byte masked off; for example
            // 0xFF336699 & 0xffffff gives 0x336699, so the string is "#336699".
            this.defaultItem = new BackgroundsListItem(0, null, "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.newMainBlue) & 0xffffff), null, 0, null, name, null, false, false);

        }
        BackgroundsListItem currentItem = this.defaultItem;
        int id = 0;
        if (currentItem != null) {
            if (currentItem != null) {
                id = currentItem.getId();
            }
            currentItem.setSelected(id == selectedId);
        }
        BackgroundsListItem returnItem = this.defaultItem;
        Intrinsics.checkNotNull(returnItem);
        return returnItem;
    }

    private final int getSelectedId() {
        return this.selectedBackgroundId;
    }

    /**
     * Prepares the error panel with an offline icon and message and hides its action button;
     * showLoadedItems only toggles the panel's visibility.
     */
    private final void bindErrorViews() {
        this.errorContainer = findViewById(R.id.errorContainer);

        ImageView ivErrorIcon = (ImageView) findViewById(R.id.ivErrorIcon);
        TextView tvErrorText = (TextViewNormalTypeface) findViewById(R.id.tvErrorText);
        Button btnErrorAction = (Button) findViewById(R.id.btnErrorAction);
        ivErrorIcon.setImageResource(R.drawable.nointernet);
        tvErrorText.setText(getString(R.string.network_error_check_internet));
        btnErrorAction.setVisibility(View.GONE);
    }

    private final void setupRecyclerView() {
        this.recyclerView = findViewById(R.id.rvBackground);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Items of the span view type fill the whole row, all others take one column
            @Override
            public int getSpanSize(int position) {
                // Before setupAdapter has run, the adapter is null, num stays null and every
                // position gets a single column; a footer-type item returns 3, the full row width.
                DownloadedBackgroundsAdapter adapter = LockDownloadedBackgroundsListActivity.this.adapter;
                Integer num = null;
                if (adapter != null) {
                    num = adapter.getItemViewType(position);
                }
                int spanType = ViewTypes.Instance.getFooterType();
                if (num == null || num != spanType) {
                    return 1;
                }
                return 3;
            }
        });
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {


            recyclerView.setLayoutManager(layoutManager);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
    }

    /**
     * Registers this activity as the refresh listener, so a pull-down calls onRefresh.
     */
    private final void setupSwipeRefresh() {
        this.swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshLayout swipeLayout = this.swipeRefreshLayout;
        if (swipeLayout != null) {


            swipeLayout.setOnRefreshListener(this);
            SwipeRefreshLayout swipeLayout2 = this.swipeRefreshLayout;
            if (swipeLayout2 != null) {


                swipeLayout2.setColorSchemeColors(Color.BLUE, Color.DKGRAY, Color.RED);


            } else {
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }
    }

    private final void bindHeaderViews() {
        // The back button takes the same path as the system back key, so the chosen id is returned
        // either way.
        findViewById(R.id.btnBack).setOnClickListener(view -> onBackClicked(this, view));

        ImageView ivLeftIcon = (ImageView) findViewById(R.id.ivLeftIcon);
        ImageView ivRightIcon = (ImageView) findViewById(R.id.ivRightIcon);
        ViewGroup ivSaved = (ViewGroup) findViewById(R.id.ivSaved);
        TextView ivLeftLabel = (TextViewBoldTypeface) findViewById(R.id.ivLeftLabel);
        TextView tvTitleLabel = (TextViewBoldTypeface) findViewById(R.id.tvTitleLabel);
        tvTitleLabel.setText(getString(R.string.backgrounds));
        ivLeftIcon.setVisibility(View.GONE);
        ivRightIcon.setVisibility(View.GONE);
        ivSaved.setVisibility(View.GONE);
        ivLeftLabel.setVisibility(View.GONE);
    }

    private static final void onBackClicked(LockDownloadedBackgroundsListActivity activity, View view) {
        activity.finishWithResult();
    }

    private final void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The first call creates the adapter over backgroundItems, wires clicks to openItemDetail and
     * turns the footer off; later calls hand the current list to the existing adapter and redraw
     * it.
     */
    private final void setupAdapter() {
        Logger.logWrite("set Adapter");
        if (adapter == null) {
            adapter = new DownloadedBackgroundsAdapter(this, backgroundItems);
            if (adapter != null) {
                adapter.setClickListener((view, position) -> {
                    openItemDetail(position);
                    return Unit.INSTANCE;
                });
            }
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {


                recyclerView.setAdapter(adapter);
                if (adapter != null) {


                    adapter.setFooterEnabled(false);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
        } else {
            if (adapter != null) {


                adapter.setItems(backgroundItems);
            }
            notifyAdapterChanged();
        }
    }

    private final void loadNativeAd() {
        AdiveryNativeLoader.loadNativeAd((ViewGroup) findViewById(R.id.root), "theme");
    }

    /**
     * The result is set only when a background was chosen; otherwise the activity
     * finishes without setting one.
     */
    private final void finishWithResult() {
        // selectedBackgroundId is set only in onActivityResult, so this holds only after the
        // details screen reported a choice.
        if (getSelectedId() > -1) {


            Intent returnedIntent = new Intent();
            returnedIntent.putExtra("BackgroundId", selectedBackgroundId);
            setResult(RESULT_OK, returnedIntent);
        }
        finish();
    }

    /**
     * Scrolls only when the item is selected and found past index 0; index 0 and a missing item
     * (-1 from indexOf) leave the scroll position unchanged. For example, a selected item at index
     * 4 leads to scrollToPosition(4).
     */
    private final void scrollToItem(RecyclerView recyclerView, BackgroundsListItem selectedItem) {
        if (selectedItem != null && selectedItem.getSelected()) {


            int index = backgroundItems.indexOf(selectedItem);
            if (index > 0 && index < backgroundItems.size()) {


                recyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * Request code 846 is the one onActivityResult matches to apply the details screen's answer,
     * and clickedPosition ties that answer to this item.
     */
    private final void openItemDetail(int position) {
        Intent intent = new Intent(this, LockDetailsBackgroundActivity.class);
        intent.putExtra("BackgroundItem", backgroundItems.get(position));
        intent.putExtra("BackgroundDownloaded", true);
        clickedPosition = position;
        startActivityForResult(intent, 846);
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying first keeps the adapter from drawing entries that reloadItems is
        // about to replace.
        backgroundItems.clear();
        notifyAdapterChanged();
        reloadItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 845 carries a picked content URI, whose string is saved as the gallery background;
        // missing data or a missing URI returns early without a redraw.
        if (requestCode == 845 && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) return;
            String uriString = data.getData().toString();
            BackgroundPrefs.create(LockDownloadedBackgroundsListActivity.this).setGallery(uriString);
        } else {
            // Any other request code, or a details screen closed without RESULT_OK, returns
            // without a redraw.
            if (requestCode != 846 || resultCode != RESULT_OK) {
                return;
            }
            if (data != null) {


                int selectedId = data.getIntExtra("BackgroundId", -1);
                int removedId = data.getIntExtra("BackgroundRemovedId", -1);
                // Both extras default to -1 when absent. A choice marks the clicked item and
                // remembers its id, and a removal then drops that item, so with both present the
                // item is marked and then removed.
                if (selectedId > -1) {


                    backgroundItems.get(clickedPosition).setSelected(true);
                    selectedBackgroundId = selectedId;
                }
                if (removedId > -1) {


                    backgroundItems.remove(clickedPosition);
                }
            }
            Logger.logFinest("onActivityResult 4: " + requestCode);
        }
        // Reached after a saved gallery URI or a handled details result, so the grid reflects the
        // marked or removed item.
        notifyAdapterChanged();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, because finishWithResult calls finish itself; the
        // finally block turns off the closing animation even if setting the result throws.
        try {


            finishWithResult();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_themes_list);
        BackgroundDatabase.companion.createTables(this);
        // createTables runs before reloadItems starts the worker that queries the database. The
        // views are bound first because reloadItems throws if the error container or swipe layout
        // is still null, and the recycler view needs its layout manager before showLoadedItems
        // attaches the adapter.
        bindHeaderViews();
        bindErrorViews();
        setupSwipeRefresh();
        setupRecyclerView();
        reloadItems();
        loadNativeAd();
    }
}
