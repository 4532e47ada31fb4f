/*
 * Runs a first-launch walkthrough that pages through permission screens in a ViewPager: welcome,
 * usage access, overlay, accessibility and a Huawei page, with the page list picked in onCreate by
 * SDK level and device. IntroPagerAdapter inflates each page from layouts. It wires the page's
 * enable button to open the matching system settings and, 300 ms later, a PermissionGuideActivity.
 * Page changes go through pageListener into updateButtons, which sends the user back to the
 * earliest page whose permission is still missing and hides the next and skip controls. On resume
 * the pager is rebuilt and refreshLayouts re-checks permissions; once hasAllPermissions holds,
 * finishIntro marks setup done and opens MainActivity.
 */
package com.zalnono.applocker.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.util.EventLogger;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.misc.PermissionUtils;
import com.zalnono.applocker.misc.WelcomePrefs;
import com.rd.PageIndicatorView;

public class AppLockerIntroActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this instance; onPageSelected keeps it equal to the selected index,
     * restoreCurrentPage reads it back, and onCreate resets it to 0.
     */
    public static int currentPage = 0;
    private CardView skipCard;
    private ViewPager viewPager;
    private Button nextButton;
    /**
     * Ordered page layout ids chosen in onCreate; welcome is always at index 0, which the != 0
     * presence tests on indexOf's result depend on.
     */
    private int[] layouts;
    /**
     * Set once the Huawei settings button has been tapped; until then the skip card stays hidden
     * on Huawei devices, even on the last page.
     */
    private boolean intentLaunched = false;
    /**
     * True when opening the Huawei device settings failed or threw; openHuaweiGuide then starts no
     * guide.
     */
    private boolean huaweiFallback = false;

    private PageIndicatorView pageIndicator;
    private WelcomePrefs setupState;
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {


            currentPage = position;

            //  Check if this is the last page
            if (position == layouts.length - 1) {

                // On the last page the skip card appears, except on Huawei devices before the
                // settings button was tapped; the next button loses its label there.
                if (!PermissionUtils.isHuawei() || intentLaunched)
                    skipCard.setVisibility(View.VISIBLE);

                nextButton.setText("");
            } else {
                skipCard.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.txt_next));
            }

            // Runs after the visibility above is set, so a redirect it makes, with its hiding of
            // next and skip, overrides it; the Huawei check afterwards hides skip again, since
            // updateButtons hides it only when redirecting.
            updateButtons(position);
            if (PermissionUtils.isHuawei() && !intentLaunched)
                skipCard.setVisibility(View.GONE);

        }

        @Override
        public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
            // An offset of 0 pixels means the pager has settled exactly on pos, so the indicator
            // moves only once a scroll completes.
            if (posOffsetPixels == 0) {
                setIndicatorPage(pos);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void hideSkipCard() {
        if (skipCard != null) {
            skipCard.setVisibility(View.GONE);
        }
    }

    private void onAccessibilityClick(View view) {

        // The guide is posted with a delay so the settings request below is issued first.
        new Handler().postDelayed(this::openAccessibilityGuide, 300);
        AppUtils.openAccessibilitySettings(this);
    }

    private void onHuaweiClick(View view) {

        try {
            skipCard.setVisibility(View.VISIBLE);
            // The flags below are set synchronously, well within the 300 ms delay, so by the time
            // openHuaweiGuide runs it already sees a failed settings launch and starts no guide.
            intentLaunched = true;
            new Handler().postDelayed(this::openHuaweiGuide, 300);

            if (AppUtils.openDeviceSettings(this)) {
                EventLogger.logEvent("intro_huawei_intent_started");
            } else {
                huaweiFallback = true;
                skipCard.setVisibility(View.VISIBLE);
                intentLaunched = true;
            }

        } catch (Exception e) {
            skipCard.setVisibility(View.VISIBLE);
            intentLaunched = true;
            huaweiFallback = true;

        }
    }

    private void onOverlayClick(View view) {

        new Handler().postDelayed(this::openOverlayGuide, 300);

        AppUtils.openOverlaySettings(this);
    }

    private void onPermissionItemClick(String message, View view) {

        AppUtils.showToast(this, message, 0);

        // Advances one page, or finishes the intro from the last page; e.g. with four layouts a
        // tap on index 3 gives 4, which exceeds 3 and calls finishIntro.
        int nextpageIndex = viewPager.getCurrentItem() + 1;
        if (nextpageIndex <= layouts.length - 1) {
            viewPager.setCurrentItem(nextpageIndex);
        } else
            finishIntro();
    }

    private void onUsageAccessClick(View view) {

        try {
            new Handler().postDelayed(this::openUsageAccessGuide, 300);
            AppUtils.openUsageAccessSettings(this);
        } catch (Exception error) {
            // Index 2 is the overlay page in the M+ lists and the accessibility page in the
            // Lollipop-to-pre-M lists built in onCreate.
            viewPager.setCurrentItem(2);
        }
    }

    private void onNextClick(View view) {

        int next = offsetFromCurrent(1);
        // Stops at the last page; leaving from there goes through the skip card.
        if (next < layouts.length) {
            viewPager.setCurrentItem(next, true);
        }
    }

    private void scrollToLayout(int resId, boolean smoothScroll) {
        viewPager.setCurrentItem(indexOf(layouts, resId), smoothScroll);
    }

    private void finishIntro() {
        // Also clears first-launch, so a later onCreate bypasses the intro once all permissions
        // are granted.
        PermissionUtils.setShowIntro(this, true);
        if (setupState != null) {
            setupState.setFirstTimeLaunch(false);
        }
        startActivity(new Intent(AppLockerIntroActivity.this, MainActivity.class));
        finish();

    }

    private void setUpHuaweiView(View view) {

        TextView maintxt = view.findViewById(R.id.txt_permission_main);
        TextView msgTxt = view.findViewById(R.id.txt_permission_message);
        TextView enableTxt = view.findViewById(R.id.txt_permission_enable);
        msgTxt.setTypeface(AppLockerApplication.primaryTypeface);
        enableTxt.setTypeface(AppLockerApplication.primaryTypeface);
        maintxt.setTypeface(AppLockerApplication.secondaryTypeface);
        // Hidden whenever this page is inflated; onHuaweiClick is what shows it again.
        skipCard.setVisibility(View.GONE);

        enableTxt.setOnClickListener(view1 -> onHuaweiClick(view1));


    }

    /**
     * Used for permissions already granted: the button stays clickable but only shows message and
     * moves on through onPermissionItemClick.
     */
    private void bindDisabledMessage(TextView btn, String message) {
        btn.setOnClickListener(view -> onPermissionItemClick(message, view));
        btn.setEnabled(true);
        btn.setClickable(true);
    }

    /**
     * Called from onCreate, restoreCurrentPage and refreshLayouts; each call installs a new
     * adapter, which re-inflates the pages so every setUp*View re-reads permission state, and
     * starts the pager again from page 0.
     */
    private void setUpPager() {

        makeStatusBarTransparent();


        IntroPagerAdapter adapter = new IntroPagerAdapter();
        viewPager.setAdapter(adapter);

        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        setIndicatorPage(0);
        nextButton.setVisibility(View.VISIBLE);

        if (viewPager != null) {
            // Removing before adding keeps a single registration of pageListener across these
            // repeated calls.
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.addOnPageChangeListener(pageListener);
            nextButton.setOnClickListener(view -> onNextClick(view));
        }


    }

    /**
     * Posted so the scroll runs after the adapter just set by setUpPager is in place.
     */
    private void scrollToLayoutLater(int resId, boolean smoothScroll) {
        new Handler().post(() -> scrollToLayout(resId, smoothScroll));
    }

    private void restoreCurrentPage() {
        setUpPager();
        // setUpPager has just reset the pager, so this scrolls back to the saved currentPage;
        // since layout ids are distinct, the lookup returns currentPage itself.
        viewPager.setCurrentItem(indexOf(layouts, layouts[currentPage]), true);
        nextButton.setVisibility(View.GONE);
        skipCard.setVisibility(View.GONE);

    }

    private void setIndicatorPage(int index) {
        if (pageIndicator != null) {
            pageIndicator.setSelection(index);
        }

    }

    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Picks the landing page from current permission state. Scrolls posted through
     * scrollToLayoutLater run in posting order after this method returns, so the later overlay
     * check wins; e.g. on M+ with usage access and overlay both missing, the immediate scroll to
     * usage access is followed by a posted one to overlay.
     */
    private void refreshLayouts(boolean smoothScroll) {


        setUpPager();
        if (viewPager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            //  Make sure that we don't go out of bounds
            if (indexOf(layouts, R.layout.fragment_permission_huawei) != 0) {
                // indexOf yields 0 for an absent id, so != 0 means the Huawei page exists; the
                // one-page non-Huawei list {welcome} falls back to welcome.
                scrollToLayoutLater(R.layout.fragment_permission_huawei, smoothScroll);
            } else {
                scrollToLayoutLater(R.layout.fragment_permission_welcome, smoothScroll);
            }

        } else {

            nextButton.setVisibility(View.VISIBLE);

            if (!PermissionUtils.hasUsageStatsPermission()) {
                viewPager.setCurrentItem(indexOf(layouts, R.layout.fragment_permission_usageaccess), true);
                nextButton.setVisibility(View.GONE);
                skipCard.setVisibility(View.GONE);
            } else if (PermissionUtils.isAccessibilityEnabled(this)) {

                // With accessibility already on, Huawei devices land on their Huawei page and
                // others on the accessibility page, their last.
                if (indexOf(layouts, R.layout.fragment_permission_huawei) != 0) {
                    scrollToLayoutLater(R.layout.fragment_permission_huawei, smoothScroll);
                } else {
                    scrollToLayoutLater(R.layout.fragment_permission_accessibility, smoothScroll);
                }
            } else {
                scrollToLayoutLater(R.layout.fragment_permission_accessibility, smoothScroll);
                nextButton.setVisibility(View.GONE);
                skipCard.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    !PermissionUtils.canDrawOverlay()) {
                scrollToLayoutLater(R.layout.fragment_permission_overlay, smoothScroll);
                nextButton.setVisibility(View.GONE);
                skipCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redirect rules on Lollipop+: any page past welcome goes to usage access while that is
     * missing. Below M, missing accessibility sends the user to its page and the method stops. On
     * M+, pages past usage access go to overlay while it is missing, and pages past overlay go to
     * accessibility while it is off. E.g. M+ non-Huawei, swiping to index 3 with usage granted but
     * overlay missing redirects to index 2.
     */
    private void updateButtons(int position) {
        nextButton.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Page the user is sent back to while a required permission is missing
            int target;
            if (layouts[position] != R.layout.fragment_permission_welcome && !PermissionUtils.hasUsageStatsPermission()) {
                target = indexOf(layouts, R.layout.fragment_permission_usageaccess);
            } else {
                if (!PermissionUtils.isAccessibilityEnabled(this) &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    viewPager.setCurrentItem(indexOf(layouts, R.layout.fragment_permission_accessibility));
                    nextButton.setVisibility(View.GONE);
                    skipCard.setVisibility(View.GONE);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                if (layouts[position] != R.layout.fragment_permission_welcome && layouts[position] != R.layout.fragment_permission_usageaccess
                        && !PermissionUtils.canDrawOverlay()) {
                    target = indexOf(layouts, R.layout.fragment_permission_overlay);
                } else {
                    if (layouts[position] == R.layout.fragment_permission_welcome || layouts[position] == R.layout.fragment_permission_usageaccess
                            || layouts[position] == R.layout.fragment_permission_overlay || PermissionUtils.isAccessibilityEnabled(this)) {
                        return;
                    }
                    target = indexOf(layouts, R.layout.fragment_permission_accessibility);
                }
            }
            // When target differs from the current page, this fires onPageSelected again, which
            // re-runs these rules for the target.
            viewPager.setCurrentItem(target);
            nextButton.setVisibility(View.GONE);
            skipCard.setVisibility(View.GONE);
        }
    }

    private int offsetFromCurrent(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Linear search returning the first match; an absent id gives 0, the welcome page, never -1,
     * so callers always get an index inside the array.
     */
    private int indexOf(int[] layouts, int layoutId) {
        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i] == layoutId) {
                return i;
            }
        }
        //  Not found
        return 0;
    }

    /**
     * PermissionGuideActivity learns which permission to explain from the permissionType extra;
     * each guide launcher here follows this same pattern and animation.
     */
    private void openOverlayGuide() {
        Intent t = new Intent(this, PermissionGuideActivity.class);
        t.putExtra("permissionType", "OVERLAY");
        startActivity(t);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.activity_scale_down);

    }

    private void openUsageAccessGuide() {
        Intent t = new Intent(this, PermissionGuideActivity.class);
        t.putExtra("permissionType", "USAGE_ACCESS");
        startActivity(t);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.activity_scale_down);

    }

    /**
     * Skipped when huaweiFallback is set, which onHuaweiClick does when the device settings could
     * not be opened.
     */
    private void openHuaweiGuide() {
        if (!huaweiFallback) {
            Intent t = new Intent(this, PermissionGuideActivity.class);
            t.putExtra("permissionType", "HUAWEI");
            startActivity(t);
            overridePendingTransition(R.anim.slide_from_bottom, R.anim.activity_scale_down);
        }
    }

    private void openAccessibilityGuide() {

        Intent t = new Intent(this, PermissionGuideActivity.class);
        t.putExtra("permissionType", "ACCESSIBILITY");
        startActivity(t);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.activity_scale_down);

    }

    private void onSkipClick(View view) {
        finishIntro();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLockerApplication.currentActivity = this;

        // Reset because the static value may still hold the page of an earlier instance.
        currentPage = 0;

        setupState = new WelcomePrefs(this);

        //  Check if it has permission right now
        if (!setupState.isFirstTimeLaunch() && PermissionUtils.hasAllPermissions(this, false)) {
            finishIntro();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under the status bar, which makeStatusBarTransparent then makes
            // see-through.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_intro_permissions);
        skipCard = findViewById(R.id.skipFrameLayout);

        viewPager = findViewById(R.id.viewPager);
        nextButton = findViewById(R.id.btnNext);
        TextView titleTxt = findViewById(R.id.txt_intro_title);
        nextButton.setTypeface(AppLockerApplication.primaryTypeface);
        titleTxt.setTypeface(AppLockerApplication.secondaryTypeface);
        skipCard.setVisibility(View.GONE);

        skipCard.setOnClickListener(view -> onSkipClick(view));
        // Below Lollipop the list is welcome alone, Lollipop to pre-M adds usage access and
        // accessibility, and M+ adds overlay between them; Huawei devices get the Huawei page
        // appended last in each case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            if (PermissionUtils.isHuawei()) {

                layouts = new int[]{
                        R.layout.fragment_permission_welcome,
                        R.layout.fragment_permission_huawei

                };
            } else {
                layouts = new int[]{
                        R.layout.fragment_permission_welcome
                };
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (PermissionUtils.isHuawei()) {
                layouts = new int[]{
                        R.layout.fragment_permission_welcome,
                        R.layout.fragment_permission_usageaccess,
                        R.layout.fragment_permission_accessibility,
                        R.layout.fragment_permission_huawei
                };
            }else{
                layouts = new int[]{
                        R.layout.fragment_permission_welcome,
                        R.layout.fragment_permission_usageaccess,
                        R.layout.fragment_permission_accessibility
                };
            }

        } else {
            if (PermissionUtils.isHuawei()) {
                layouts = new int[]{
                        R.layout.fragment_permission_welcome,
                        R.layout.fragment_permission_usageaccess,
                        R.layout.fragment_permission_overlay,
                        R.layout.fragment_permission_accessibility,
                        R.layout.fragment_permission_huawei,
                };
            } else {
                layouts = new int[]{
                        R.layout.fragment_permission_welcome,
                        R.layout.fragment_permission_usageaccess,
                        R.layout.fragment_permission_overlay,
                        R.layout.fragment_permission_accessibility
                };
            }

        }

        setUpPager();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLockerApplication.currentActivity = this;

        // From page 0 nothing is refreshed; from a middle page the pager is rebuilt at the saved
        // page and permissions are re-checked 500 ms later without smooth scrolling; on the last
        // page the re-check runs at once with smooth scrolling.
        if (viewPager.getCurrentItem() != layouts.length - 1) {
            if (viewPager.getCurrentItem() > 0) {
                restoreCurrentPage();
                new Handler().postDelayed(() -> refreshLayoutsLater(), 500);
            }
        } else {
            refreshLayouts(true);
        }

        if (PermissionUtils.isHuawei() && !intentLaunched) {
            skipCard.setVisibility(View.GONE);
            // Repeated a second later, after the 500 ms refresh above, so the card is hidden again
            // once those posted changes have run.
            new Handler().postDelayed(() -> hideSkipCard(), 1000);
        }
        // Checked last, so a user returning from settings with every permission granted leaves the
        // intro directly.
        if (PermissionUtils.hasAllPermissions(getApplicationContext(), false)) {
            finishIntro();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setUpAccessibilityView(View view) {
        TextView maintxt = view.findViewById(R.id.txt_permission_main);
        TextView msgTxt = view.findViewById(R.id.txt_permission_message);
        TextView enableTxt = view.findViewById(R.id.txt_permission_enable);
        msgTxt.setTypeface(AppLockerApplication.primaryTypeface);
        enableTxt.setTypeface(AppLockerApplication.primaryTypeface);
        maintxt.setTypeface(AppLockerApplication.secondaryTypeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Missing permission: the button opens accessibility settings; granted: it gets a grey
            // fixed label and only toasts and advances.
            if (!PermissionUtils.isAccessibilityEnabled(this)) {
                enableTxt.setOnClickListener(view1 -> onAccessibilityClick(view1));
            } else {
                enableTxt.setBackgroundColor(getResources().getColor(R.color.grey));
                enableTxt.setTextColor(Color.WHITE);
                enableTxt.setText("فعال");
                bindDisabledMessage(enableTxt, "مجوز Accessibility قبلا فعال شده است.");
            }
        }
    }


    @SuppressLint("SetTextI18n")
    public void setUpOverlayView(View view) {
        TextView maintxt = view.findViewById(R.id.txt_permission_main);
        TextView msgTxt = view.findViewById(R.id.txt_permission_message);
        TextView enableTxt = view.findViewById(R.id.txt_permission_enable);
        msgTxt.setTypeface(AppLockerApplication.primaryTypeface);
        enableTxt.setTypeface(AppLockerApplication.primaryTypeface);
        maintxt.setTypeface(AppLockerApplication.secondaryTypeface);

        // The overlay permission check applies only from M; a granted state gets the same grey
        // treatment as the accessibility page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.canDrawOverlay()) {
                enableTxt.setOnClickListener(view1 -> onOverlayClick(view1));
            } else {
                enableTxt.setBackgroundColor(ContextCompat.getColor(this, R.color.grey));
                enableTxt.setTextColor(Color.WHITE);
                enableTxt.setText("فعال");
                bindDisabledMessage(enableTxt, "مجوز Overlay قبلا فعال شده است.");
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void setUpUsageAccessView(View view) {
        TextView maintxt = view.findViewById(R.id.txt_permission_main);
        TextView msgTxt = view.findViewById(R.id.txt_permission_message);
        TextView enableTxt = view.findViewById(R.id.txt_permission_enable);
        msgTxt.setTypeface(AppLockerApplication.primaryTypeface);
        enableTxt.setTypeface(AppLockerApplication.primaryTypeface);
        maintxt.setTypeface(AppLockerApplication.secondaryTypeface);
        // Below KitKat no listener is attached, so the button does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!PermissionUtils.hasUsageStatsPermission()) {
                enableTxt.setOnClickListener(view1 -> onUsageAccessClick(view1));
            } else {
                enableTxt.setBackgroundColor(getResources().getColor(R.color.grey));
                enableTxt.setTextColor(Color.WHITE);
                enableTxt.setText("فعال");
                bindDisabledMessage(enableTxt, "مجوز Usage access قبلا فعال شده است.");
            }
        }
    }

    public void setUpWelcomeView(View view) {
        TextView maintxt = view.findViewById(R.id.txt_permission_main);
        TextView msgTxt = view.findViewById(R.id.txt_permission_message);
        msgTxt.setTypeface(AppLockerApplication.primaryTypeface);
        maintxt.setTypeface(AppLockerApplication.secondaryTypeface);
    }

    /**
     * Non-smooth refresh, posted with a delay from onResume.
     */
    private void refreshLayoutsLater() {
        refreshLayouts(false);
    }


    /**
     * Pages are plain views rather than fragments; the inflated view doubles as the page key,
     * which is why isViewFromObject compares identity and destroyItem casts it back to View.
     */
    public class IntroPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // Inflated without attaching, then added below, since PagerAdapter expects the adapter
            // itself to add the page view.
            View view = layoutInflater.inflate(layouts[position], container, false);

            // A layout id outside these five cases is added without any setup.
            switch (layouts[position]) {

                case R.layout.fragment_permission_accessibility: {
                    setUpAccessibilityView(view);
                    break;
                }

                case R.layout.fragment_permission_overlay:
                    setUpOverlayView(view);
                    break;

                case R.layout.fragment_permission_usageaccess:
                    setUpUsageAccessView(view);
                    break;

                case R.layout.fragment_permission_huawei:
                    setUpHuaweiView(view);
                    break;

                case R.layout.fragment_permission_welcome:
                    setUpWelcomeView(view);
                    break;
            }

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
