// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the fonts of the crash screen
// (CrashlyticsActivity).
package ir.elaan.elaanplus;

import android.graphics.Typeface;

public class CrashlyticsDialogOption {
    public Typeface normalTypeface;
    public Typeface boldTypeface;

    public static CrashlyticsDialogOption getInstance() {
        return new CrashlyticsDialogOption();
    }

    public CrashlyticsDialogOption setNormalTypeface(Typeface normalTypeface) {
        this.normalTypeface = normalTypeface;
        return this;
    }

    public CrashlyticsDialogOption setBoldTypeface(Typeface boldTypeface) {
        this.boldTypeface = boldTypeface;
        return this;
    }
}
