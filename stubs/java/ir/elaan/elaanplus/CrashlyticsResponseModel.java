// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the body the crash server answers to a
// posted crash (app.support.CrashApi); the app reads nothing of it.
package ir.elaan.elaanplus;

public class CrashlyticsResponseModel {
}
