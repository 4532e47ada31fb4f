package app.support;

import f.b.b.x.a;
import f.b.b.x.c;

/**
 * Response body type of ConfigService.fetchConfig, with time held as an int.
 */
public class CachedConfig {
    @c("data")
    @a
    public String data;
    @c("time")
    @a
    public int time;
}
