/*
 * Builds the intruder photo list from the .jpg files in AppLockerApplication.cameraPath, reading
 * the app label and the time out of each file name, and shows whether capture is on.
 * refreshLockState does both; it runs when the view is created and on every resume. showAd loads
 * the page's ad at most once per fragment instance.
 */
package com.zalnono.applocker.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.ads.AdiveryNativeLoader;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.core.ui.AppItemAdapter;
import com.zalnono.applocker.core.ui.ListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tab 1: the photos taken of whoever failed to unlock an app. IntruderCamera saves them in
 * AppLockerApplication.cameraPath as "<app label>-yyyy-MM-dd_HH.mm.ss.jpg"; each row shows the app
 * and the time, newest first. The settings button opens the intruder settings (tab 4).
 */
public class IntruderPhotosFragment extends Fragment {
    /**
     * Only the length of this text, 23 characters, is used, to cut the time stamp off the end of a
     * file name.
     */
    private static final String TIME_PATTERN_SAMPLE = "yyyy-MM-dd_HH.mm.ss.jpg";

    /**
     * Null until onCreateView; refreshLockState and showAd check it before touching any view.
     */
    private View rootView;
    private ListView photoList;
    private TextView emptyText;
    private TextView stateText;
    private boolean adShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_intruder_photos, container, false);
        photoList = rootView.findViewById(R.id.intruder_list);
        emptyText = rootView.findViewById(R.id.intruder_empty);
        stateText = rootView.findViewById(R.id.intruder_state);
        emptyText.setTypeface(AppLockerApplication.primaryTypeface);
        stateText.setTypeface(AppLockerApplication.primaryTypeface);
        photoList.setEmptyView(emptyText);
        // Page 4 of MainActivity's pager is the intruder settings; animateCurrentFragment(false)
        // runs after the page switch.
        rootView.findViewById(R.id.intruder_settings_button).setOnClickListener(v -> {
            ((MainActivity) getActivity()).getPager().setCurrentItem(4);
            ((MainActivity) getActivity()).animateCurrentFragment(false);
        });
        refreshLockState();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLockState();
    }

    /**
     * Shows whether intruder photos are taken and reloads the photos.
     */
    public void refreshLockState() {
        // Calls made before the view exists or while no activity is attached are ignored.
        if (rootView == null || getActivity() == null) {
            return;
        }
        stateText.setText(AppUtils.isIntruderCaptureEnabled() ? R.string.intruder_capture_on : R.string.intruder_capture_off);
        // A fresh adapter is set each time, so photos taken while the page was away appear on
        // return.
        photoList.setAdapter(new AppItemAdapter(getActivity(), loadPhotos()));
    }

    private ArrayList<ListItem> loadPhotos() {
        ArrayList<ListItem> items = new ArrayList<>();
        // list returns null when the folder is missing or unreadable; an empty list then shows
        // emptyText.
        String[] names = new File(AppLockerApplication.cameraPath).list((dir, name) -> name.endsWith(".jpg"));
        if (names == null) {
            return items;
        }
        // Newest photo first.
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(AppLockerApplication.cameraPath, names[i]);
        }
        // Comparing second against first sorts by last-modified time, descending.
        Arrays.sort(files, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
        for (File file : files) {
            String name = file.getName();
            ListItem item = new ListItem();
            item.fileName = name;
            // "Chat-" plus 23 characters is 28 long: split is 5 and the title is "Chat", with the
            // dash at split - 1 dropped. The 19-character stamp then has "_" turned into a space
            // and every "." into ":" before formatDateTime.
            if (name.length() > TIME_PATTERN_SAMPLE.length()) {
                int split = name.length() - TIME_PATTERN_SAMPLE.length();
                item.title = name.substring(0, split - 1);
                String stamp = name.substring(split, name.length() - ".jpg".length());
                item.subtitle = AppUtils.formatDateTime(stamp.replace("_", " ").replace(".", ":"), true);
            } else {
                item.title = name;
                item.subtitle = "";
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Loads the page's native ad once, the first time the tab is shown.
     */
    public void showAd() {
        if (!adShown && rootView != null) {
            // adShown is set before the load starts, so later calls never load again, whatever the
            // first load's outcome.
            adShown = true;
            AdiveryNativeLoader.loadNativeAd((ViewGroup) rootView.findViewById(R.id.adLayout), "intruder");
        }
    }
}
