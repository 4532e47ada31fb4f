/*
 * Runs a timed memory-cleaning screen. One second after onCreate a rocket animation plays. At two
 * seconds one worker thread slides the rocket out and kills the background processes of installed
 * non-system apps. At the same time a second worker flashes the icons of 10 to 15 random
 * launchable apps, then shows a done animation, the interstitial ad and closes. The main-looper
 * handler carries every delayed step, and onDestroy clears it, so steps still pending when the
 * screen goes away never run.
 */
package com.zalnono.applocker.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.zalnono.applocker.R
import com.zalnono.applocker.ads.AdiveryInterstitialAds
import com.zalnono.applocker.classes.custom_widget.TextViewBoldTypeface
import com.zalnono.applocker.model.AppItem
import com.zalnono.applocker.misc.Logger
import kotlin.random.Random
import kotlin.random.nextInt

class MemoryCleanerActivity : AppCompatActivity() {
    private lateinit var backButton: ImageView
    private lateinit var optimizingText: TextViewBoldTypeface
    private lateinit var appIcons: ImageView
    private lateinit var scanAnimation: LottieAnimationView
    private lateinit var doneAnimation: LottieAnimationView
    /**
     * Shared by the intro delays and the ad and finish posts made after the done animation, so one
     * removeCallbacksAndMessages call cancels them all.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Back press, the back button and the end of the scan all close the screen through this path,
     * so each one uses the same slide-out transition.
     */
    private fun finishWithTransition() {
        finish()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishWithTransition()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_memory_cleaner)

        // Load interstitial ad
        AdiveryInterstitialAds.loadInterstitial(this, "ram_cleaner")

        // Set data
        backButton = findViewById<ImageView>(R.id.back)!!
        optimizingText = findViewById<TextViewBoldTypeface>(R.id.tvOptimizing)!!
        appIcons = findViewById<ImageView>(R.id.ivAppIcons)!!
        scanAnimation = findViewById<LottieAnimationView>(R.id.ivScan)!!
        // The rocket is kept only as a local and handed to the companion functions that start,
        // move out and hide it.
        val ivRocket = findViewById<LottieAnimationView>(R.id.rocket_animation)!!
        doneAnimation = findViewById<LottieAnimationView>(R.id.ivDone)!!

        // Set listener
        backButton.setOnClickListener { onBackClick() }

        // Both delays count from onCreate: the rocket plays at 1 s, and cleaning and scanning
        // start at 2 s. onDestroy drops whatever has not run yet.
        handler.postDelayed({ startRocketAnimation(ivRocket) }, 1000)

        handler.postDelayed({ onRocketIntroEnd(this, ivRocket) }, 2000)


    }

    override fun onDestroy() {
        // Passing null removes every pending runnable and message, so no delayed step touches the
        // views after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showAppIcons() {
        appIcons.visibility = View.VISIBLE

        startScan()
    }


    /**
     * Called from the cleaning worker thread, so the loop over every installed application never
     * blocks the UI.
     */
    private fun killBackgroundApps() {

        val apps = packageManager.getInstalledApplications(0)

        val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val myPackage = applicationContext.packageName
        for (applicationInfo in apps) {
            // FLAG_SYSTEM is the bit with value 1, so the masked result equals 1 exactly for
            // system apps, and those are skipped.
            if ((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 1) continue
            if (applicationInfo.packageName == myPackage) continue

            // One kill request and three log lines are made for each remaining package.
            mActivityManager.killBackgroundProcesses(applicationInfo.packageName)
            Logger.logLine("-------------------------")
            Logger.logLine("packageName killed: " + applicationInfo.packageName)
            Logger.logLine("processName killed: " + applicationInfo.processName)
        }
    }

    private fun startScan() {

        val th = object : Thread() {
            override fun run() {
                // Gives this worker thread its own looper before it queries the package manager.
                Looper.prepare()

                val packageManager = packageManager
                if (packageManager != null) {

                    val packages = packageManager.getInstalledPackages(0)

                    // Get apps that could be killed
                    val filteredList = packages
                        .asSequence()
                        // Keep launchable apps other than this one
                        .filter {
                            // Packages with no launcher entry return a null intent and are
                            // dropped, as is this app's own package.
                            val launchable =
                                packageManager.getLaunchIntentForPackage(it.packageName) != null
                            launchable && it.packageName != this@MemoryCleanerActivity.packageName
                        }
                        .toList()


                    // Pick 10 - 15 random apps
                    val pickedList = filteredList
                        .shuffled()
                        .asSequence()
                        // Take 10 - 15 random items
                        .take(Random.nextInt(10..15))
                        // Stop once the user has left the screen
                        .takeWhile { !isFinishing }
                        // Update Ui
                        .onEachIndexed { _, info ->
                            // Get App Info Object
                            var iteratorApplicationInfo: ApplicationInfo? = null
                            // If the package is gone by the time of lookup, the info stays null.
                            // The label then becomes the text "null", and a null icon clears the
                            // ImageView.
                            try {
                                iteratorApplicationInfo = packageManager.getApplicationInfo(
                                    info.packageName,
                                    0
                                )
                            } catch (e: PackageManager.NameNotFoundException) {
                                e.printStackTrace()
                            }

                            // Build app item
                            val appItem = AppItem(
                                iteratorApplicationInfo?.loadLabel(packageManager).toString(),
                                iteratorApplicationInfo,
                                AppItem.TYPE_APP
                            )

                            // Show the app's icon
                            val iconDrawable = iteratorApplicationInfo?.loadIcon(packageManager)

                            // Only the UI thread touches the view. Each icon is followed by a 300
                            // ms sleep on the worker, so 12 picked apps take about 3.6 s.
                            runOnUiThread {
                                appIcons.setImageDrawable(iconDrawable)
                            }

                            // Sleep
                            sleep(300)
                        }
                        .toList()

                    // The sequence is lazy, so the icons and sleeps run inside toList and this is
                    // posted only after every picked icon has been shown, or the screen was left.
                    runOnUiThread { if (!isFinishing) finishScanUi() }
                    // The size can be below the random count when fewer launchable apps exist or
                    // the user left early. take(n) returns all items when there are fewer than n.
                    Logger.logEvent("list size: ${pickedList.size}")
                }
            }

            // Runs on the UI thread because it is only called from the runOnUiThread post above.
            private fun finishScanUi() {

                // Hide icons and scan animation
                appIcons.visibility = View.GONE
                scanAnimation.visibility = View.INVISIBLE

                // Show Done animation
                optimizingText.text = getString(R.string.done_optimizing)
                doneAnimation.visibility = View.VISIBLE

                doneAnimation.playAnimation()

                // The listener is added right after playAnimation, and only its end callback acts.
                doneAnimation.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    // The ad is posted 400 ms after the animation ends and closing 1000 ms after,
                    // so the ad opens before finish. Both go through the shared handler, so
                    // onDestroy can cancel them.
                    override fun onAnimationEnd(animator: Animator) {
                        // Show Ad
                        handler.postDelayed({ showAd() }, 400)
                        // Close activity
                        handler.postDelayed({ finishWithTransition() }, 1000)
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })


            }
        }
        th.start()

    }

    /**
     * Uses the same placement key that onCreate loaded, so the ad loaded there is the one shown.
     */
    private fun showAd() {
        // Show interstitial
        AdiveryInterstitialAds.showInterstitial(this, "ram_cleaner")
    }

    private fun onBackClick() {
        finishWithTransition()
    }

    companion object {
        /**
         * These helpers live in the companion, so they receive the activity or view explicitly
         * instead of using an instance.
         */
        private fun startRocketAnimation(ivRocket: LottieAnimationView) {
            ivRocket.playAnimation()
        }

        /**
         * The cleaning thread and the scan thread run at the same time. showAppIcons runs on the
         * main thread because this is reached from a handler post.
         */
        private fun onRocketIntroEnd(activity: MemoryCleanerActivity, ivRocket: LottieAnimationView) {
            val th = Thread { runCleaning(activity, ivRocket) }
            th.start()

            activity.showAppIcons()
        }

        private fun runCleaning(activity: MemoryCleanerActivity, ivRocket: LottieAnimationView) {
            // The rocket animation must run on the UI thread, while the kills continue on this
            // worker thread.
            activity.runOnUiThread { animateRocketOut(ivRocket) }
            activity.killBackgroundApps()
        }

        /**
         * Moves the rocket up by its own height and fades it to zero over 500 ms. When that ends
         * it is set GONE, so it no longer takes layout space.
         */
        private fun animateRocketOut(ivRocket: LottieAnimationView) {
            ivRocket.animate()
                .translationY(-ivRocket.height.toFloat())
                .setDuration(500)
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        ivRocket.visibility = View.GONE
                    }
                })
        }
    }

}
