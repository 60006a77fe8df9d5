/*
 * Decides whether a URL is allowed in the web view by matching its host against a list of domain
 * patterns. The list comes from, in order, the in-memory copy, a JSON config fetched through
 * a_2.f, the comma-joined copy saved in this ConfigStore, and finally the built-in defaults. A
 * successful fetch replaces the in-memory list and is saved, so later runs can fall back to it.
 * The check applies only when a_2.a returns an object whose c() is true; otherwise every URL
 * passes.
 */
package com.didi.sdk.webview.whitelist;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.cache2.ConfigStore;
import com.didi.sdk.cache2.EncryptedDiskCache;
import com.didi.sdk.util.SingletonHelper;
import com.didi.sdk.util.StringUtils;
import com.didichuxing.apollo.sdk.a_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewWhitelistStore extends ConfigStore {
    private static final String STORE_NAME = "WebConfigStore";
    private static final String WHITELIST_KEY = "web_view_hos_white_list";
    /**
     * createDefaultWhitelist fills this field itself and returns the same list, so the initializer
     * assigns that one list again.
     */
    private static List<String> DEFAULT_WHITELIST = createDefaultWhitelist();

    /**
     * Null until a fetch or a disk load succeeds; while it stays null, getWhitelist retries both
     * on every call.
     */
    private List<String> whitelist = null;

    private static List<String> createDefaultWhitelist() {
        DEFAULT_WHITELIST = new ArrayList<>();
        DEFAULT_WHITELIST.add("didiopenapi.com");
        DEFAULT_WHITELIST.add("didichuxing.com");
        DEFAULT_WHITELIST.add("didiqiche.com");
        DEFAULT_WHITELIST.add("didishangye.com");
        DEFAULT_WHITELIST.add("didistatic.com");
        DEFAULT_WHITELIST.add("walletranship.com");
        DEFAULT_WHITELIST.add("didialift.com");
        DEFAULT_WHITELIST.add("zhidabanche.com");
        DEFAULT_WHITELIST.add("xiaojukeji.com");
        DEFAULT_WHITELIST.add("diditaxi.com.cn");
        DEFAULT_WHITELIST.add("kuaidadi.com");
        DEFAULT_WHITELIST.add("udache.com");
        DEFAULT_WHITELIST.add("dc.tt");
        return DEFAULT_WHITELIST;
    }

    private WebViewWhitelistStore() {
        super(STORE_NAME);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static WebViewWhitelistStore getInstance() {
        return SingletonHelper.getInstance(WebViewWhitelistStore.class);
    }

    public void fetchFromApollo(Context context) {
        JSONObject whitelistObject = a_2.f("webview_host_whitelist");
        if (whitelistObject != null) {
            applyApolloConfig(whitelistObject, context);
        }
    }

    private void applyApolloConfig(JSONObject whitelistObject, Context context) {
        List<String> fetchedList = parseWhitelist(whitelistObject);
        // A failed or empty parse keeps the previous list, and that list is still saved again
        // below if it exists.
        if (fetchedList != null) {
            whitelist = fetchedList;
        }

        if (whitelist != null) {
            putAndSave(context, WHITELIST_KEY, joinWhitelist(whitelist));
        }
    }

    private String joinWhitelist(List<String> whitelist) {
        if (whitelist != null && whitelist.size() > 0) {
            StringBuffer sb = new StringBuffer();
            // A comma follows every item except the last, so ["a.com","b.com"] becomes
            // "a.com,b.com"; an empty or null list gives null.
            for (int i = 0; i < whitelist.size() - 1; ++i) {
                sb.append(whitelist.get(i) + ",");
            }
            sb.append(whitelist.get(whitelist.size() - 1));
            return sb.toString();
        }

        return null;
    }

    private List<String> parseWhitelist(JSONObject whitelistObject) {
        if (whitelistObject != null) {
            try {
                // Expects {"experiment":{"params":{"whitelist":"a.com;b.com"}}}. getJSONObject and
                // getString throw JSONException on a missing key, and the catch then returns null.
                JSONObject experiment = whitelistObject.getJSONObject("experiment");
                JSONObject params = null;
                if (experiment != null) {
                    params = experiment.getJSONObject("params");
                }

                String whitelist = null;
                if (params != null) {
                    whitelist = params.getString("whitelist");
                }

                if (!StringUtils.isEmpty(whitelist)) {
                    // Config entries are separated by semicolons. split drops trailing empty
                    // entries, so "a.com;b.com;" yields two entries, while ";" alone yields none
                    // and the method returns null.
                    String[] split = whitelist.split(";");
                    if (split != null && split.length > 0) {
                        List<String> whitelistArray = new ArrayList<>();
                        for (String m: split) {
                            whitelistArray.add(m);
                        }
                        return whitelistArray;
                    }
                }
            } catch (JSONException e) {
                return null;
            }
        }

        return null;

    }

    public List<String> loadSavedWhitelist(Context context) {
        EncryptedDiskCache.DefaultEntry savedWhitelist = load(context, WHITELIST_KEY);
        if (savedWhitelist != null && savedWhitelist.data != null && savedWhitelist.data.length > 0) {
            String savedWhitelistStr = new String(savedWhitelist.data);
            if (!StringUtils.isEmpty(savedWhitelistStr)) {
                // The saved form is comma-separated as written by joinWhitelist, so splitting on
                // commas restores the list.
                String[] split = savedWhitelistStr.split(",");
                if (split != null && split.length > 0) {
                    List<String> whitelist = new ArrayList<>();
                    for (String m: split) {
                        whitelist.add(m);
                    }
                    return whitelist;
                }
            }
        }

        return null;
    }

    public List<String> getWhitelist(Context context) {
        if (whitelist == null) {
            fetchFromApollo(context);
        }

        if (whitelist != null) {
            return whitelist;
        }

        // A disk hit is kept in whitelist, so later calls stop trying the fetch.
        whitelist = loadSavedWhitelist(context);
        if (whitelist != null) {
            return whitelist;
        }

        // The default list is returned without being kept, so the next call tries the fetch and
        // the disk again.
        return DEFAULT_WHITELIST;
    }

    public boolean isAllowedUrl(String url, Context context) {
        if (a_2.a("webview_host_whitelist") != null && a_2.a("webview_host_whitelist").c()) {
            List<String> whitelist = getWhitelist(context);
            for (String pattern: whitelist) {
                // subdomain part must not reach into the path, query or fragment
                if (url.matches("(http|ftp|https):\\/\\/([^/?#\\\\]*\\.)?" + pattern + "(\\/.*)?")) {
                    return true;
                }
            }

            return false;
        } else {
            // whitelist not enabled
            return true;
        }
    }
}
