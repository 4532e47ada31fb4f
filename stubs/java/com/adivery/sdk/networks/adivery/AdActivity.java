// Stand-in for the Adivery SDK's full-screen ad activity (the SDK is not served). The stand-in SDK
// never starts it (its interstitials open no screen); the app only compares class names with it.
package com.adivery.sdk.networks.adivery;

import android.app.Activity;

public class AdActivity extends Activity {
}
