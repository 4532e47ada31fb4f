// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the listener told of the result of a
// request (update check, remote config).
package ir.elaan.elaanplus;

public interface OnResultListener {
    void onSuccess(Object result, String message);

    void onFailed(Object result, String message);
}
