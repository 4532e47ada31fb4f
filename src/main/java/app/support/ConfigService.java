package app.support;

public interface ConfigService {
    /**
     * The packageName argument fills the {packageName} path segment, and the path keeps its
     * trailing slash.
     */
    @l.a0.f_2("remote/config/application/{packageName}/")
    l.d_2<CachedConfig> fetchConfig(@l.a0.s(value = "packageName") String packageName);
}
