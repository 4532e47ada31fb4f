/*
 * Wraps the platform fingerprint API in an RxJava PublishSubject. authenticate reports readiness
 * failures and attempt outcomes through that subject: false for each rejected finger, true on a
 * match, and a FingerprintException with a numeric code on errors. Separately, register and
 * unregister keep a map from an owner's class name to a CompositeSubscription, so a caller can
 * drop all its subscriptions in one call. initialize must run before checkAvailability or
 * startAuthentication, and authenticate calls it first for that reason.
 */
package com.zalnono.applocker.classes.fingerprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

import com.zalnono.applocker.AppLockerApplication;

import java.util.HashMap;

import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class FingerprintHelper {

    private Context context;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    /**
     * Keyed by the owner's class name, so two owners of the same class share one entry, and
     * unregistering either one clears both.
     */
    private HashMap<String, CompositeSubscription> listeners;
    /**
     * The callback built in initialize writes to this field, so authenticate must assign it before
     * calling initialize.
     */
    PublishSubject<Boolean> resultSubject;
    /**
     * Replaced on each authenticate call. Cancelling it stops the attempt that was started with
     * it.
     */
    @SuppressLint("NewApi")
    public CancellationSignal cancellationSignal;

    @SuppressLint("NewApi")
    FingerprintManager.AuthenticationCallback authCallback;

    public FingerprintHelper(Context context) {
        // A null context falls back to the application context.
        this.context = context == null ? AppLockerApplication.appContext : context;
    }

    /**
     * Gets fresh system services and a fresh CancellationSignal on every call, so a signal
     * cancelled by an earlier error does not block the next attempt. The callback maps an error to
     * code 6 plus cancel, a failed finger to false and a match to true, and ignores help messages.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initialize() {
        cancellationSignal = new CancellationSignal();
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        authCallback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId,
                                              CharSequence errString) {
                resultSubject.onError(new FingerprintException(6));
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                resultSubject.onNext(false);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId,
                                             CharSequence helpString) {

            }

            @Override
            public void onAuthenticationSucceeded(
                    FingerprintManager.AuthenticationResult result) {
                resultSubject.onNext(true);

            }
        };
    }

    /**
     * A null owner is filed under the application context's class. The first subscription for a
     * class creates its CompositeSubscription, and later ones are added to it. Failures are
     * printed, not thrown.
     */
    public void register(Object lifecycleOwner, Subscription onAuthenticate) {
        if (lifecycleOwner == null) {
            lifecycleOwner = AppLockerApplication.appContext;
        }

        if (listeners == null) {
            listeners = new HashMap<>();
        }

        try {
            String key = lifecycleOwner.getClass().getName();
            if (listeners.get(key) != null) {
                listeners.get(key).add(onAuthenticate);
            } else {
                CompositeSubscription subscriptions = new CompositeSubscription();
                subscriptions.add(onAuthenticate);
                listeners.put(key, subscriptions);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The result object is created once and reused by later calls until it ends in an error. Below
     * API 23 only code 1 is reported and no fingerprint API is touched.
     */
    public PublishSubject<Boolean> authenticate() {
        if (resultSubject == null || resultSubject.hasThrowable()) {
            resultSubject = PublishSubject.create();
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            resultSubject.onError(new FingerprintException(1));
        } else {
            initialize();
            // The checks report failures, and only a missing sensor ends them early;
            // startAuthentication still runs afterwards unless there is no fingerprint service.
            checkAvailability();
            if (fingerprintManager != null) {
                startAuthentication(null, cancellationSignal);
            }
        }

        return resultSubject;
    }

    /**
     * Failures map to codes in this order: 2 for missing USE_FINGERPRINT permission, 3 for no
     * manager or no sensor, 4 for an unsecured keyguard and 5 for no enrolled fingerprints. This
     * needs initialize to have set the managers and authenticate to have set resultSubject.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    public void checkAvailability() {
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            resultSubject.onError(new FingerprintException(2));
        }

        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            resultSubject.onError(new FingerprintException(3));
            return;
        }


        if (!keyguardManager.isKeyguardSecure()) {
            resultSubject.onError(new FingerprintException(4));

        }

        if (!fingerprintManager.hasEnrolledFingerprints())
            resultSubject.onError(new FingerprintException(5));

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startAuthentication(FingerprintManager.CryptoObject cryptoObject, CancellationSignal cancellationSignal) {
        // Missing permission is thrown here as code 2 rather than sent through the subject. The
        // cryptoObject is forwarded as given, with flags 0 and a null handler; authenticate passes
        // null for it.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            throw new FingerprintException(2);
        }
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authCallback, null);
    }


    /**
     * Clears and removes the subscriptions registered for the given owner's class.
     */
    public void unregister(Object lifecycleOwner) {
        // A null owner, an empty map or an unknown class returns without change. Clearing the
        // composite unsubscribes every subscription in it before the entry is removed.
        if (listeners == null || lifecycleOwner == null) {
            return;
        }
        try {
            String key = lifecycleOwner.getClass().getName();
            if (!listeners.containsKey(key)) {
                return;
            }

            if (listeners.get(key) != null) {
                listeners.get(key).clear();
            }

            listeners.remove(key);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
