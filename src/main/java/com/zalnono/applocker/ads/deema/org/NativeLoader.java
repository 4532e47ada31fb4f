/*
 * Turns a native ad JSON response into a NativeAd. parseNativeAd reads the version, link, click
 * and impression trackers and the optional jstracker, keeps the ad in a field, and then calls
 * parseAssets. parseAssets walks the assets array and sorts each entry by its key into the title,
 * the data list or the image list. Image entries are handed to Glide for background preloading and
 * are then parsed again from the stored assetsArray by index through addImage. Every JSONException
 * handler calls the ErrorListener, so it must be set before parsing.
 */
package com.zalnono.applocker.ads.deema.org;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeLoader {
    private static String logTag = "DeemaSDKLog:Native";
    private NativeAssets assets;
    private JSONArray assetsArray;
    private Context context;
    private ArrayList<ImageAsset> images;
    private ErrorListener listener;
    private NativeAd nativeAd;

    public NativeLoader(Context context) {
        this.context = context;
        DeemaLog.logInfo(logTag, "Native runs");
    }

    public void setErrorListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a Glide preload of img.url with no listener, then appends the parsed ImageAsset. The
     * index must name this same entry in assetsArray, because addImage reads it from there again.
     * When img or url is missing, the error is reported and addImage is not called.
     */
    private void loadImageAsset(JSONObject data, int index) {
        try {
            preloadImage(this.context, data.getJSONObject("img").getString("url"), null);
            addImage(index);
        } catch (JSONException e) {
            this.listener.onError(e.getMessage());
        }
    }

    /**
     * Returns the asset even after a JSON error, so a missing id or data.value leaves value null
     * once the error has been reported.
     */
    private DataAsset parseDataAsset(JSONObject data) {
        DataAsset asset = new DataAsset();
        try {
            asset.setId(data.getString("id"));
            asset.setValue(data.getJSONObject("data").getString("value"));
        } catch (JSONException e) {
            this.listener.onError(e.getMessage());
        }
        return asset;
    }

    /**
     * Reads id, img.url, w and h in that order. When a field is missing, the error is reported and
     * the asset keeps whatever was set before that point; for example, a missing h still leaves
     * the url set.
     */
    private ImageAsset parseImageAsset(JSONObject data) {
        ImageAsset asset = new ImageAsset();
        try {
            asset.setId(data.getString("id"));
            JSONObject imgObj = data.getJSONObject("img");
            asset.setUrl(imgObj.getString("url"));
            asset.setWidth(imgObj.getInt("w"));
            asset.setHeight(imgObj.getInt("h"));
        } catch (JSONException e) {
            this.listener.onError(e.getMessage());
        }
        return asset;
    }

    /**
     * A missing id or title.text is reported, and the TitleAsset is returned with null text.
     */
    private TitleAsset parseTitleAsset(JSONObject data) {
        TitleAsset asset = new TitleAsset();
        try {
            asset.setId(data.getString("id"));
            asset.setText(data.getJSONObject("title").getString("text"));
        } catch (JSONException e) {
            this.listener.onError(e.getMessage());
        }
        return asset;
    }

    /**
     * Classifies each entry by the first key it has, checked in the order title, data, img. An
     * entry holding several of these keys counts once, an entry with none is skipped, and a later
     * title replaces an earlier one.
     */
    private void parseAssets(JSONObject responseObject) {
        int i;
        try {
            // A missing assets key throws here and is reported by the outer catch, which leaves
            // nativeAd without assets.
            this.assetsArray = responseObject.getJSONArray("assets");
            List<DataAsset> dataLst = new ArrayList<>();
            this.images = new ArrayList<>();
            List<Thread> threadList = new ArrayList<>();
            if (this.assetsArray != null) {
                this.assets = new NativeAssets();
                int index = 0;
                while (index < this.assetsArray.length()) {
                    // An entry that is not an object throws and ends the whole loop through the
                    // outer catch, so no assets at all are attached.
                    JSONObject jsonObject = this.assetsArray.getJSONObject(index);
                    if (jsonObject.has("title")) {
                        this.assets.setTitle(parseTitleAsset(jsonObject));
                    } else if (jsonObject.has("data")) {
                        dataLst.add(parseDataAsset(jsonObject));
                    } else if (jsonObject.has("img")) {
                        loadImageAsset(jsonObject, index);
                    }
                    index++;
                }
                // Empty lists become zero-length arrays, so readers of NativeAssets get an array
                // rather than null.
                if (dataLst.size() > 0) {
                    this.assets.setDataAssets(dataLst.toArray(new DataAsset[dataLst.size()]));
                } else {
                    this.assets.setDataAssets(new DataAsset[0]);
                }
                for (i = 0; i < threadList.size(); i++) {
                    threadList.get(i).join();
                }
                if (this.images.size() > 0) {
                    this.assets.setImages(this.images.toArray(new ImageAsset[this.images.size()]));
                } else {
                    this.assets.setImages(new ImageAsset[0]);
                }
                this.nativeAd.setAssets(this.assets);
            }
        } catch (JSONException e) {
            this.listener.onError(e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the image into Glide's cache without a target. Nothing happens for a null context or
     * a null or empty url, and the listener is attached only when one is given.
     */
    public static void preloadImage(Context context, String url, RequestListener<Drawable> listener) {
        if (context != null && !TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context).load(url);
            if (listener != null) {
                drawableRequestBuilder.listener(listener);
            }
            drawableRequestBuilder.preload();
        }
    }

    /**
     * Returns null after reporting when ver, link.url, link.clicktrackers or imptrackers is
     * missing. Asset errors never make it return null, because parseAssets catches and reports
     * them itself.
     */
    public NativeAd parseNativeAd(JSONObject responseObject) {
        NativeAd nativeAd = new NativeAd();
        Link link = new Link();
        try {
            nativeAd.setVersion(responseObject.getString("ver"));
            link.setUrl(responseObject.getJSONObject("link").getString("url"));
            link.setClickTrackers(JsonUtils.toStringArray(responseObject.getJSONObject("link").getJSONArray("clicktrackers")));
            nativeAd.setLink(link);
            nativeAd.setImpTrackers(JsonUtils.toStringArray(responseObject.getJSONArray("imptrackers")));
            if (responseObject.has("jstracker")) {
                nativeAd.setJsTracker(responseObject.getString("jstracker"));
            } else {
                nativeAd.setJsTracker("jstracker");
            }
            // Stored before parseAssets runs, because parseAssets attaches the assets to this
            // field.
            this.nativeAd = nativeAd;
            parseAssets(responseObject);
            return this.nativeAd;
        } catch (JSONException e) {
            e.printStackTrace();
            this.listener.onError(e.getMessage());
            return null;
        }
    }

    /**
     * Valid only while parseAssets is running for the current response, since it depends on the
     * assetsArray and images that parseAssets set up.
     */
    public void addImage(int index) {
        try {
            this.images.add(parseImageAsset(this.assetsArray.getJSONObject(index)));
        } catch (JSONException e) {
            this.listener.onError(e.getMessage());
        }
    }
}
