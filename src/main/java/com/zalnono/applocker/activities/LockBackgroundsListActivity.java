/*
 * Shows a paged, three-column grid of lock-screen backgrounds fetched with Retrofit, and offers a
 * gallery image or blur as alternatives through a popup menu. onCreate wires the views and calls
 * loadBackgrounds with baseUrl. Each response appends to the shared items list and stores the next
 * page URL in nextUrl, and both the endless scroll listener and swipe-to-refresh feed nextUrl back
 * into loadBackgrounds. Only a non-empty first page gets a locally built default colour item.
 * Tapping a cell opens the details screen with request code 846, and its result marks the matching
 * item selected; emptyContainer reflects the gallery and blur settings read from BackgroundPrefs.
 */
package com.zalnono.applocker.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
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

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.ads.AdiveryInterstitialAds;
import com.zalnono.applocker.ads.AdiveryNativeLoader;
import com.zalnono.applocker.adapters.BackgroundsAdapter;
import com.zalnono.applocker.background.ApiClient;
import com.zalnono.applocker.background.BackgroundApi;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.background.BackgroundsListItem;
import com.zalnono.applocker.background.BackgroundsListResponse;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.classes.EndlessScrollListener;
import com.zalnono.applocker.classes.PopupMenuWrapper;
import com.zalnono.applocker.classes.ViewTypes;
import com.zalnono.applocker.misc.Logger;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LockBackgroundsListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewGroup errorContainer;

    private BackgroundsAdapter adapter;
    /**
     * The single list the adapter is built on and the fetch callback appends to; only onRefresh
     * clears it, and only when there is no next page.
     */
    private final List<BackgroundsListItem> items = new ArrayList<>();
    /**
     * Next page URL from the last response; null or empty means paging has ended, which also turns
     * off the footer and makes onRefresh start over.
     */
    private String nextUrl;
    /**
     * loadBackgrounds compares a URL against this with equals to tell a first-page load from a
     * later page, so the exact string matters.
     */
    private final String baseUrl = System.getProperty("applocker.backgrounds.url", "https://api.example/en/api/v1/") + "applock/lock-screen/backgrounds/";
    /**
     * Once an item whose id equals selectedId has been seen, this stays false for the activity's
     * lifetime, so only items listed before it get the new flag.
     */
    private boolean showNewBadge = true;
    private int selectedId;
    private ViewGroup emptyContainer;
    private TextView emptyTextView;
    /**
     * Built lazily by getDefaultItem and reused, so the contains check in the fetch callback finds
     * the same instance.
     */
    private BackgroundsListItem defaultItem;

    private void showPopupMenu(Context context, View anchor) {
        PopupMenuWrapper popup = new PopupMenuWrapper(context, anchor, 3);
        popup.getMenuInflater().inflate(R.menu.rootcheckermenu, popup.getMenu());

        MenuItem galleryItem = popup.getMenu().findItem(R.id.menuGallery);
        galleryItem.setTitle(AppUtils.applyTypefaceSpan(
                AppLockerApplication.primaryTypeface, context.getString(R.string.gallery)));

        MenuItem blurItem = popup.getMenu().findItem(R.id.menuBlur);
        blurItem.setTitle(AppUtils.applyTypefaceSpan(
                AppLockerApplication.primaryTypeface, context.getString(R.string.blur)));

        // Gallery gets the done icon whenever a non-empty gallery image string is stored.
        if (TextUtils.isEmpty(BackgroundPrefs.create(context).getGalleryImage())) {
            galleryItem.setIcon(null);
        } else {
            galleryItem.setIcon(R.drawable.ic_done_24px);
        }

        if (BackgroundPrefs.create(context).isBlurEnabled()) {
            blurItem.setIcon(R.drawable.ic_done_24px);
        } else {
            blurItem.setIcon(null);
        }

        // Gallery starts the image picker, whose result comes back through onActivityResult; blur
        // saves the setting and calls refreshList so emptyContainer updates at once. Any other id
        // still returns true, consuming the click.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menuGallery:
                    AppUtils.openImagePicker(LockBackgroundsListActivity.this);
                    popup.dismiss();
                    return true;
                case R.id.menuBlur:
                    BackgroundPrefs.create(context).enableBlur();
                    popup.dismiss();
                    refreshList();
                    return true;
            }
            return true;
        });

        popup.show();
    }

    private void refreshList() {
        updateEmptyState();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Gallery takes priority over blur: with both set, the text shows the gallery label; with
     * neither, the container is hidden.
     */
    private void updateEmptyState() {
        String galleryImage = BackgroundPrefs.create(this).getGalleryImage();
        boolean blurEnabled = BackgroundPrefs.create(this).isBlurEnabled();

        if (!TextUtils.isEmpty(galleryImage)) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyTextView.setText(getString(R.string.gallery));
        } else if (blurEnabled) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyTextView.setText(getString(R.string.blur));
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The first call creates the adapter over items and attaches it to the recycler view; later
     * calls pass items again and refresh the grid and emptyContainer.
     */
    private void setupAdapter() {
        Logger.logWrite("set Adapter");
        if (adapter == null) {
            adapter = new BackgroundsAdapter(this, items);
            if (adapter != null)
                adapter.setOnItemClickListener((view, position) -> {
                    openDetails(position);
                    // The listener is a Kotlin function type, so the Java lambda must return
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            recyclerView.setAdapter(adapter);
        } else {
            if (adapter != null)
                adapter.setItems(items);
            refreshList();
        }
    }

    private void loadNativeAd() {
        ViewGroup bannerContainer = findViewById(R.id.bannerContainer);
        AdiveryNativeLoader.loadNativeAd(bannerContainer, "theme");
    }

    private void scrollToItemIfSelected(RecyclerView rv, BackgroundsListItem selectedItem) {
        if (selectedItem != null && selectedItem.getSelected()) {
            int index = items.indexOf(selectedItem);
            // indexOf gives -1 when the item is absent, and index 0 is already at the top, so only
            // positive indexes scroll.
            if (index > 0 && index < items.size()) rv.scrollToPosition(index);
        }
    }

    /**
     * The position is used straight as an index into items, so adapter positions must line up with
     * list indexes.
     */
    private void openDetails(int position) {
        Intent intent = new Intent(this, LockDetailsBackgroundActivity.class);
        intent.putExtra("BackgroundItem", items.get(position));
        startActivityForResult(intent, 846);
    }

    private void loadBackgrounds(String url) {
        errorContainer.setVisibility(View.GONE);

        // Only first-page loads show the spinner and check connectivity up front; offline, the
        // current items are shown without a footer and the error view appears.
        if (url.equals(baseUrl)) {
            swipeRefreshLayout.setRefreshing(true);
            if (!AppUtils.isNetworkAvailable(this)) {
                setupAdapter();
                if (adapter != null) adapter.setShowFooter(false);
                swipeRefreshLayout.setRefreshing(false);
                errorContainer.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Read once per load; any item in this page whose id matches is marked selected.
        int downloadedId = BackgroundPrefs.create(this).getDownloadedId();
        Logger.logWrite("selectedBackground " + downloadedId);
        // An empty URL or lost connection on a later page does nothing, leaving nextUrl unchanged
        // for another try.
        if (url.length() > 0 && AppUtils.isNetworkAvailable(this)) {
            BackgroundApi api = ApiClient.factory.createService(null, BackgroundApi.class);
            Call<BackgroundsListResponse> call = null;
            if (api != null) call = api.fetchBackgrounds(url);

            // A mutable holder, because the anonymous callback cannot reassign a captured local;
            // it carries the matched item to the scroll step.
            final Ref.ObjectRef<BackgroundsListItem> selectedItem = new Ref.ObjectRef<>();

            if (call != null) call.enqueue(new Callback<BackgroundsListResponse>() {
                @Override
                public void onResponse(Call<BackgroundsListResponse> call,
                                       Response<BackgroundsListResponse> response) {

                    // A missing body clears nextUrl, which stops paging and hides the footer.
                    nextUrl = response != null && response.body() != null
                            ? response.body().getNext() : null;

                    if (TextUtils.isEmpty(nextUrl)) {
                        if (adapter != null) adapter.setShowFooter(false);
                    } else {
                        if (adapter != null) adapter.setShowFooter(true);
                    }

                    // An empty or missing results list adds nothing, not even the default item,
                    // but the adapter is still refreshed below.
                    if (response != null && response.body() != null &&
                            response.body().getResults() != null &&
                            response.body().getResults().size() > 0) {

                        if (url.equals(baseUrl)) {
                            // contains keeps the default item from being added twice when a first
                            // page is loaded onto a list that was not cleared.
                            if (!items.contains(getDefaultItem())) items.add(getDefaultItem());
                        }

                        if (response.body() != null && response.body().getResults() != null) {
                            int i = 0;
                            for (BackgroundsListItem backgroundsListItem : response.body().getResults()) {
                                // The first item of the first page is the newest background
                                if (url.equals(baseUrl) && i == 0) {
                                    BackgroundPrefs.create(getApplicationContext()).saveLatestBackground(backgroundsListItem);
                                    BackgroundPrefs.create(getApplicationContext()).clearNewBackgroundCount();
                                }

                                // Example: with selectedId 7 and page ids 9, 8, 7, 6, items 9 and
                                // 8 get the new flag while 7, 6 and every later page do not.
                                if (backgroundsListItem.getId() == selectedId)
                                    showNewBadge = false;

                                if (showNewBadge) backgroundsListItem.setNew(true);

                                // If several items match, the last one is the one scrolled to.
                                if (backgroundsListItem.getId() == downloadedId) {
                                    backgroundsListItem.setSelected(true);
                                    selectedItem.element = backgroundsListItem;
                                }

                                items.add(backgroundsListItem);
                                i++;
                            }
                        }
                    }

                    // The adapter update and scroll run through runOnUiThread, after all items of
                    // this page are in the list.
                    runOnUiThread(() -> {
                        setupAdapter();
                        scrollToItemIfSelected(recyclerView, selectedItem.element);
                    });

                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<BackgroundsListResponse> call, Throwable t) {
                    // Failure leaves nextUrl untouched, so the retry button, through onRefresh,
                    // asks for the same page again.
                    Logger.logWrite("BackgroundList onFailure: " + (t != null ? t.getMessage() : null));
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    errorContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds the item once with id 0; its colour string is "#" plus the low 24 bits in hex,
     * dropping alpha, for example 0xFF336699 becomes "#336699".
     */
    private BackgroundsListItem getDefaultItem() {
        int downloadedId = BackgroundPrefs.create(this).getDownloadedId();
        String name = getString(R.string.default_color_label);

        if (defaultItem == null) {
            defaultItem = new BackgroundsListItem(
                    0,
                    null,
                    "#" + Integer.toHexString(ContextCompat.getColor(this,
                            R.color.defaultLockBackgroundColor) & 0xffffff),
                    null,
                    0,
                    null,
                    name,
                    null,
                    false,
                    false
            );
        }
        // Selection is recomputed on every call, so the default item is selected only while the
        // stored downloaded id is 0.
        if (defaultItem != null)
            defaultItem.setSelected(defaultItem != null && defaultItem.getId() == downloadedId);

        return defaultItem;
    }

    private void initErrorView() {
        errorContainer = findViewById(R.id.errorContainer);
        Button retryButton = findViewById(R.id.retryButton);
        retryButton.setTypeface(AppLockerApplication.primaryTypeface);
        // Retry goes through onRefresh, so it either restarts from baseUrl or refetches nextUrl.
        retryButton.setOnClickListener(v -> onRefresh());
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rvBackground);
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows whose view type equals the span helper's type take all 3 columns. Every
                // other row takes one column.
                Integer viewType = adapter == null ? null : adapter.getItemViewType(position);

                ViewTypes.LayoutSpanHelper spanHelper = ViewTypes.Instance;
                int spanViewType = spanHelper.getFooterType();
                if (viewType != null && viewType == spanViewType) {
                    return 3;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(glm);
        // Near the end of the list the listener requests nextUrl; once nextUrl is empty, scrolling
        // no longer loads anything.
        recyclerView.addOnScrollListener(new EndlessScrollListener(glm) {
            @Override
            public void onLoadMore(int page) {
                Logger.logWrite("Last of list 1");
                if (!TextUtils.isEmpty(nextUrl)) {
                    Logger.logWrite("Last of list 2");
                    loadBackgrounds(nextUrl);
                }
            }
        });
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.DKGRAY, Color.RED);
    }

    private void initButtons() {
        findViewById(R.id.btnBack).setOnClickListener(view -> finish());

        ImageView btnPopUpMenu = findViewById(R.id.btnPopUpMenu);
        ImageView btnDownloadedBackgrounds = findViewById(R.id.btnDownloadedBackgrounds);

        emptyContainer = findViewById(R.id.emptyContainer);
        emptyTextView = findViewById(R.id.emptyTextView);

        updateEmptyState();

        btnPopUpMenu.setOnClickListener(view -> showPopupMenu(this, btnPopUpMenu));
        btnDownloadedBackgrounds.setOnClickListener(v ->
                AdiveryInterstitialAds.openLockDownloadedBackgroundsList(LockBackgroundsListActivity.this, false));
    }

    /**
     * With no next page the list is cleared and reloaded from baseUrl; mid-paging, a pull loads
     * the next page instead of starting over.
     */
    @Override
    public void onRefresh() {
        String url;
        if (TextUtils.isEmpty(nextUrl)) {
            items.clear();
            refreshList();
            url = baseUrl;
        } else {
            url = nextUrl;
        }
        loadBackgrounds(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked image is stored as the URI's string form; a missing URI returns before the
        // refresh.
        if (requestCode == 845 && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) return;

            String path = String.valueOf(data.getData());

            BackgroundPrefs.create(this).setGallery(path);

        } else if (requestCode == 846 && resultCode == RESULT_OK) {
            Logger.logFinest("onActivityResult data: " + data);
            if (data != null) {
                int backgroundId = data.getIntExtra("BackgroundId", -1);

                Logger.logFinest("onActivityResult result: " + data.getStringExtra("BackgroundName"));
                Logger.logFinest("onActivityResult result: " + backgroundId);

                // The default -1, and any id not above zero, skip the search; matching items are
                // marked selected in place before the shared refresh below.
                if (backgroundId > 0) {
                    int i = 0;
                    for (BackgroundsListItem backgroundsListItem : items) {
                        if (backgroundsListItem.getId() == backgroundId)
                            items.get(i).setSelected(true);
                        i++;
                    }
                }
            }
            Logger.logFinest("onActivityResult 4: " + requestCode);
        } else {
            // Other request codes and non-OK results return without refreshing the list.
            return;
        }
        refreshList();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested after the default back handling; any exception is only
        // printed, and finally turns off the exit animation either way.
        super.onBackPressed();
        try {
            AdiveryInterstitialAds.showInterstitial(this, "theme");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_theme_list_activity);
        AdiveryInterstitialAds.loadInterstitial(this, "theme");
        // Must be read before the first load, since the fetch callback compares each item id
        // against it to stop the new flags.
        selectedId = BackgroundPrefs.create(this).getBackgroundId();

        // All views must be found before loadBackgrounds runs, because it touches errorContainer,
        // swipeRefreshLayout and, through the callback, recyclerView; initButtons also needs
        // emptyContainer set before its updateEmptyState call.
        initButtons();
        initErrorView();
        initSwipeRefresh();
        initRecyclerView();

        loadBackgrounds(baseUrl);
        loadNativeAd();
    }
}
