package com.zalnono.applocker.background;

import retrofit2.Call;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface BackgroundApi {
    @l.a0.f_2("applock/lock-screen/background/check/{background_id}/")
    Call<Integer> checkBackground(@Path("background_id") int i);

    /**
     * Empty path: the request goes to the URL passed as the argument.
     */
    @l.a0.f_2("")
    Call<BackgroundsListResponse> fetchBackgrounds(@Url String str);
}
