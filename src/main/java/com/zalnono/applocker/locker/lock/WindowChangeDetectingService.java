/*
 * Publishes each foreground window's package and class into MainLockService's static fields, which
 * the lock service's check loop reads.
 */
package com.zalnono.applocker.locker.lock;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.zalnono.applocker.locker.services.MainLockService;

/**
 * Accessibility service that reports each window change: the package and class that came to the
 * front become MainLockService's top app, which its check loop reads.
 */
public class WindowChangeDetectingService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Other event types, and events without a package or class name, leave the last top app
        // unchanged.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && event.getPackageName() != null && event.getClassName() != null) {
            MainLockService.topPackageName = event.getPackageName().toString();
            MainLockService.topClassName = event.getClassName().toString();
        }
    }

    @Override
    public void onInterrupt() {
    }
}
