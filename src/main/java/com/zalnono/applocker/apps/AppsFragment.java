/*
 * Shows the installed-app list in a RecyclerView and lets the user lock or unlock an app by
 * tapping its row. onCreateView builds the adapter and stores it in a static field that the static
 * toggleLock also uses. It also wires the search box so each query is normalized and passed to the
 * adapter's filter. onViewCreated then installs the toolbar with its search, info and clear icons
 * and loads an ad. A tap goes through onItemClick, which may first hand off to the activity's lock
 * check and record the pending row in the application object, and lock changes are saved through
 * LockSettings whenever the fragment pauses.
 */
package com.zalnono.applocker.apps;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.ads.AdiveryInterstitialAds;
import com.zalnono.applocker.ads.AdiveryNativeLoader;
import com.zalnono.applocker.adapters.AppListAdapter;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.core.ui.LockDialogs;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.model.AppItem;
import com.ferfalk.simplesearchview.SimpleSearchView;

public class AppsFragment extends Fragment implements AppListAdapter.ItemClickListener, AppListAdapter.DataChangeListener, View.OnClickListener, SearchView.OnQueryTextListener {
    public static ViewGroup listContainer;
    /**
     * Static, so static callers such as toggleLock see the adapter of the most recently created
     * view. It stays null until onCreateView runs, so toggleLock and onItemClick both need the
     * view to exist first.
     */
    private static AppListAdapter adapter;
    public TextView titleView;
    public SimpleSearchView searchView;
    private ImageView clearButton;
    private ImageView searchButton;
    private RecyclerView recyclerView;
    private View rootView;
    private EditText searchEditText;
    private ImageView infoButton;

    public AppsFragment() {
    }

    private static void updateUi() {
    }

    public static void updateEmptyState(boolean isServiceRunning) {

    }

    /**
     * Toggles the row at position without the gate that onItemClick applies, then plays the same
     * flip animation. A null selectedView returns before anything changes, and an item whose
     * canToggle is false is left as it is.
     */
    public static void toggleLock(Context context, int position, View selectedView) {
        if (selectedView == null) {
            return;
        }
        AppItem item = (AppItem) adapter.getItem(position);
        if (item.canToggle()) {
            adapter.toggleItem(item);
            showLockStateToast(context, item.locked, item.packageName);
            // The flip is two 40 ms halves on the row's lock image. flip_out runs first, and only
            // when it ends is the image swapped and flip_in started, so the icon changes between
            // the two halves.
            ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flip_out);
            animator.setTarget(selectedView.findViewById(R.id.imgLockPop));
            animator.setDuration(40);


            ObjectAnimator secondAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flip_in);
            secondAnimator.setTarget(selectedView.findViewById(R.id.imgLockPop));
            secondAnimator.setDuration(40);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // item.locked is read after toggleItem, so the new state picks the icon: a
                    // locked item shows lock and an unlocked one shows unlockpop.
                    selectedView.findViewById(R.id.imgLockPop).setBackgroundResource(item.locked ? R.drawable.lock : R.drawable.unlockpop);
                    secondAnimator.start();
                }
            });
            animator.start();
            updateUi();
        }
    }

    private static void showLockStateToast(Context context, boolean isLocked, String packageName) {
        AppUtils.showCustomToast(context, isLocked, packageName, 2);
    }

    private void initViews() {

    }

    /**
     * Loads a native ad into the layout's adContainer under the key "main".
     */
    private void setupAds(View rootView) {
        ViewGroup adContainer = rootView.findViewById(R.id.adContainer);
        AdiveryNativeLoader.loadNativeAd(adContainer, "main");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Shows or removes the clear icon. If this runs before onViewCreated has found clearButton,
     * the resulting exception is printed and ignored.
     */
    @Override
    public void onClearVisibilityChanged(boolean isVisible) {
        try {
            if (isVisible) {
                this.clearButton.setVisibility(View.VISIBLE);
            } else {
                this.clearButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    @Override
    public void onItemClick(View selectedView, int position) {
        // Each tap first clears the application's active flag and pending position, so a request
        // left by an earlier tap does not carry over.
        AppLockerApplication.setActive(false);
        AppLockerApplication.setPendingPosition(-1);

        final AppItem item = (AppItem) adapter.getItem(position);

        // The gate applies only when LockStateHelper reports toggling disabled and the item is
        // currently unlocked. Locking an app then goes through the activity's lock check, while
        // unlocking a locked app skips it. The row's position and view are stored in the
        // application before the check starts.
        if (!LockStateHelper.isToggleEnabled(getContext()) && !item.locked) {
            AppLockerApplication.setActive(true);
            AppLockerApplication.setPendingPosition(position);
            AppLockerApplication.setCurrentView(selectedView);
            // With the lock enabled, the tap always stops here after calling
            // checkAndStartLock(true). Otherwise checkAndStartLock(false) decides, and only a true
            // result lets the toggle below run. Example: toggling disabled, lock disabled and the
            // check returns true, so the row toggles at once.
            if (new LockSettings(getContext()).isLockEnabled()) {
                ((MainActivity) getActivity()).checkAndStartLock(true);
                return;
            } else {
                if (!((MainActivity) getActivity()).checkAndStartLock(false)) {
                    return;
                }
            }
        }

        // From here the steps match toggleLock, but use the fragment's own context.
        if (item.canToggle()) {
            adapter.toggleItem(item);
            showLockStateToast(getContext(), item.locked, item.packageName);
            ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_out);
            animator.setTarget(selectedView.findViewById(R.id.imgLockPop));
            animator.setDuration(40);


            ObjectAnimator secondAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_in);
            secondAnimator.setTarget(selectedView.findViewById(R.id.imgLockPop));
            secondAnimator.setDuration(40);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    selectedView.findViewById(R.id.imgLockPop).setBackgroundResource(item.locked ? R.drawable.lock : R.drawable.unlockpop);
                    secondAnimator.start();
                }
            });
            animator.start();
            updateUi();
        }

    }

    @Override
    public void onDataChanged() {
        updateUi();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates the list menu and binds searchView, which onCreateView assigns, to the
        // mnuSearch item. Any exception during inflating or binding is printed instead of thrown.
        try {
            super.onCreateOptionsMenu(menu, menuInflater);
            menuInflater.inflate(R.menu.toolbar_appslist, menu);
            updateUi();
            MenuItem searchItem = menu.findItem(R.id.mnuSearch);
            searchView.setMenuItem(searchItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_two_main, container, false);
        initViews();

        recyclerView = rootView.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.getLayoutManager().setItemPrefetchEnabled(true);

        listContainer = rootView.findViewById(R.id.listContainer);
        titleView = rootView.findViewById(R.id.title);
        titleView.setText(getString(R.string.app_name));
        titleView.setTypeface(AppLockerApplication.primaryTypeface);

        // Each view creation replaces the shared static adapter, and this fragment becomes its
        // click and data-change listener.
        adapter = new AppListAdapter(getContext());
        adapter.setItemClickListener(AppsFragment.this);
        adapter.setDataChangeListener(AppsFragment.this);

        recyclerView.setAdapter(adapter);

        recyclerView.setOnClickListener(this);
        setHasOptionsMenu(false);

        // The initial empty state depends on whether MainLockService is running, as found by
        // isServiceRunning.
        updateEmptyState(isServiceRunning(getActivity()));

        AdiveryInterstitialAds.initializeAdiveryUi(getContext(), rootView, false);

        searchView = rootView.findViewById(R.id.searchView);
        searchEditText = searchView.findViewById(R.id.searchBox);
        searchEditText.setTypeface(AppLockerApplication.primaryTypeface);
        // Each text change is logged, normalized with AppUtils.normalizePersianText and run
        // through the adapter's filter. Clearing filters with an empty string. Every callback
        // returns false, which leaves the search view's own handling in place.
        searchView.setOnQueryTextListener(new SimpleSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                Log.d("SimpleSearchView", "Text changed:" + s);
                s = AppUtils.normalizePersianText(s);
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d("SimpleSearchView", "Submit:" + s);
                return false;
            }

            @Override
            public boolean onQueryTextCleared() {
                adapter.getFilter().filter("");
                Log.d("SimpleSearchView", "Text cleared");
                return false;
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle presses on the action bar items
        switch (menuItem.getItemId()) {
            // Flips whether the adapter includes system apps. Every item, handled here or not,
            // still goes on to super.
            case R.id.mnuShowSystemApps:
                adapter.toggleSystemApps();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes pending lock settings each time the fragment pauses, so toggles made on this
        // screen are saved when the user leaves it.
        LockSettings.saveChanges(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the layout has a toolbar, it becomes the activity's support action bar with its
        // title and up arrow hidden. The three icons below are looked up inside it.
        final Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        infoButton = toolbar.findViewById(R.id.imgInfo);
        searchButton = toolbar.findViewById(R.id.imgSearch);
        clearButton = toolbar.findViewById(R.id.imgClear);

        // The search icon opens the search view, and the info icon shows the recovery dialog
        // through LockDialogs.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.showSearch();
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockDialogs.showRecoveryDialog(getActivity());
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon empties the search box, which filters the list with no text.
                clearSearchText();
            }
        });

        setupAds(view);
    }

    /**
     * Only logs the query; no filtering happens here.
     */
    public void onSearch(String query) {
        Log.d("AppsFragment", "onSearch (query=" + query + ")");
    }

    public void clearSearchText(){
        searchEditText.setText("");
    }

    /**
     * @return true if MainLockService is running
     */
    public boolean isServiceRunning(Activity context) {
        ActivityManager manager = null;
        try {
            manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Checks every running service ActivityManager reports, using Integer.MAX_VALUE as the
            // limit, and matches on MainLockService's fully qualified class name. Any exception,
            // such as from a null context, ends the scan and gives false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (MainLockService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

}
