/*
 * Query parameter names for Deema ad requests. Each value equals a @Query key used by
 * DmaRestApiInterface.getDeemaAdResponse; for example, PLACE_ID is "placementId" and BID_FLOOR is
 * "bidfloor". As interface fields they are implicitly public, static and final.
 */
package com.zalnono.applocker.ads.deema.network;

public interface DmaRequestParameterNames {

    String MAKE = "make";
    String MODELS = "models";
    String W = "w";
    String H = "h";
    String IFA = "ifa";
    String HWV = "hwv";
    String OS = "os";
    String OSV = "osv";
    String MAC_SHA1 = "macsha1";
    String RES = "res";
    String JS = "js";

    String APP = "app";
    String NAME = "name";
    String BUNDLE = "bundle";
    String CARRIER = "carrier";

    String PAID = "paid";
    String VER = "ver";
    String GEO_TYPE = "geo_type";
    String COUNTRY = "country";

    String CITY = "city";
    String LAT = "lat";
    String LON = "lon";
    String BID_FLOOR = "bidfloor";
    String GDPR_CONSENT = "gdpr_consent";
    String UTC_OFFSET = "utcoffset";
    String REGION = "region";

    String IP = "ip";
    String UA = "ua";
    String C = "c";
    String M = "m";
    String PLACE_ID = "placementId";
}
