package app.support;

import ir.elaan.elaanplus.CrashlyticsModel;
import ir.elaan.elaanplus.CrashlyticsResponseModel;

import l.a0.a;

public interface CrashApi {
    /**
     * packageName fills the {packageName} segment of this path.
     */
    @l.a0.o("crash/create/{packageName}/")
    l.d_2<CrashlyticsResponseModel> postCrash(
            @l.a0.s("packageName") String packageName,
            @a CrashlyticsModel crashlyticsModel);
}
