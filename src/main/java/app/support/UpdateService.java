package app.support;

import ir.elaan.elaanplus.UpdateResponseModel;

public interface UpdateService {
    /**
     * Each argument is bound to the path or query name in its annotation, and all values are sent
     * as strings. Unlike ConfigService, packageName here is marked encoded = true.
     */
    @l.a0.f_2("update/check/{packageName}/")
    l.d_2<UpdateResponseModel> checkUpdate(@l.a0.s(value = "packageName", encoded = true) String packageName,
                                          @l.a0.t("android_ver") String androidVer,
                                          @l.a0.t("app_ver") String appVer,
                                          @l.a0.t("elaan_ver") String elaanVer,
                                          @l.a0.t("market") String marketName,
                                          @l.a0.t("language") String language);

}
