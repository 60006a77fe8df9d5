/*
 * Builds and sends the three log-collection requests and reports each outcome as an analytics
 * event. Every call creates a fresh SignedParams, so the ts value in the body and the token header
 * come from the same timestamp. The request then goes to a new BamaiHttpClient, and the HttpResult
 * is sorted into network error, non-200 status or success. queryLog returns a Gson-parsed LogTask;
 * the other two return nothing and report only through events, and uploadLog also checks the JSON
 * reply.
 */
package com.didi.sdk.logging.file.catchlog;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.net.http.entity.BodyConstants;
import com.didi.sdk.net.http.entity.MultipartBuilder;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CatchlogApi {

    @Deprecated
    private static final String QUERY_URL = "http://catchdata.example/catch/log/query";
    private static final String UPLOAD_URL = "http://catchdata.example/catch/log/upload";
    private static final String UPLOAD_TREE_URL = "http://catchdata.example/catch/upload_tree";

    /**
     * Header names that BamaiHttpClient.post copies from SignedParams; simple POSTs carry only the
     * token.
     */
    public static final String[] PUBLIC_HEADERS = new String[]{"token"};

    /**
     * Order matters: uploadLog writes the task id into index 1 and the multipart Content-Type into
     * index 2, so reordering this array would send values under the wrong header names.
     */
    public static final String[] TASK_HEADERS = new String[]{"token", "taskid", "Content-Type"};

    public CatchlogApi() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    @Deprecated
    public static LogTask queryLog(String phone, String networkType) {
        SignedParams params = new SignedParams();
        String ts = params.getParam("ts");
        // ts is read back from the same SignedParams whose token header is sent, so both reflect
        // one timestamp.
        String pamaras = "api=1&ts=" + ts + "&appname=com.example.app&networkType=" + networkType
                + "&phone=" + phone;
        BamaiHttpClient client = new BamaiHttpClient();
        HttpResult result = client.post(QUERY_URL, params, pamaras);
        int code = result.getStatusCode();
        if (code == HttpResult.NET_ERROR) {
            OmegaSDK.trackEvent("tone_p_x_catchdata_query_fail_sw", "net exception");
            return null;
        }
        if (code != 200) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            eventParams.put("networkType", networkType);
            eventParams.put("statusCode", code);
            OmegaSDK.trackEvent("tone_p_x_catchdata_query_fail_sw", "", eventParams);
            return null;
        }

        String ret = result.getBody();
        // Network errors, non-200 statuses and an empty body all give null; a malformed body makes
        // Gson throw out of this method.
        if (TextUtils.isEmpty(ret)) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(result.getBody(), LogTask.class);
    }

    public static void uploadLog(String taskId, String phone, File file, String networkType, int catchType) {
        OmegaSDK.trackEvent("tone_p_x_catchdata_upload_sw");
        SignedParams params = new SignedParams();
        MultipartBuilder body = new MultipartBuilder();
        body.setCharset(BodyConstants.UTF_8);
        body.addFormDataPart("phone", phone);
        body.addFormDataPart("os", "android");
        body.addFormDataPart("api", "1");
        String ts = params.getParam("ts");
        body.addFormDataPart("ts", ts);
        body.addFormDataPart("appname", AppInfo.getAppName());
        // The file part goes after the text fields; the file is read again for its length if the
        // upload gets a non-200 status.
        body.addFormDataPart("file", file);

        StringBuilder contentTypeBuilder = new StringBuilder();
        // The header must carry the same boundary the builder uses when build() serialises the
        // parts, or the server cannot split the body; boundary XYZ with UTF-8 gives
        // "multipart/form-data; boundary=XYZ; charset=UTF-8".
        contentTypeBuilder.append("multipart/form-data; boundary=")
                .append(body.getBoundary());
        if (body.getCharset() != null) {
            contentTypeBuilder.append("; charset=")
                    .append(body.getCharset().name());
        }

        // putParam ignores null, so a null taskId leaves no taskid entry in params.
        params.putParam(TASK_HEADERS[1], taskId);
        params.putParam(TASK_HEADERS[2], contentTypeBuilder.toString());

        BamaiHttpClient client = new BamaiHttpClient();
        HttpResult result = client.postMultipart(UPLOAD_URL, params, body.build());
        int code = result.getStatusCode();
        if (code == HttpResult.NET_ERROR) {
            OmegaSDK.trackEvent("tone_p_x_catchdata_upload_fail_sw", "net exception");
            return;
        }
        if (code != 200) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            eventParams.put("networkType", networkType);
            eventParams.put("catchType", catchType);
            // The failure event records the status code and the size of the single archive, with
            // fileCount 1 and successCount 0, because each call sends one file.
            eventParams.put("statusCode", code);
            eventParams.put("fileSize", file.length());
            eventParams.put("fileCount", 1);
            eventParams.put("successCount", 0);
            OmegaSDK.trackEvent("tone_p_x_catchdata_query_fail_sw", "", eventParams);
            return;
        }

        try {
            // A 200 still counts as a failure unless the JSON reply has ret equal to 0; a missing
            // ret field or non-JSON text throws JSONException and is reported as a parse failure.
            JSONObject jobj = new JSONObject(result.getBody());
            int retCode = jobj.getInt("ret");
            if (retCode != 0) {
                Map<String, Object> eventParams = new HashMap<String, Object>();
                eventParams.put("networkType", networkType);
                eventParams.put("catchType", catchType);
                eventParams.put("statusCode", code);
                eventParams.put("retCode", retCode);
                OmegaSDK.trackEvent("tone_p_x_catchdata_query_fail_sw", "", eventParams);
                return;
            } else {
                OmegaSDK.trackEvent("tone_p_x_catchdata_upload_suc_sw");
            }

        } catch (JSONException e) {
            OmegaSDK.trackEvent("tone_p_x_catchdata_upload_fail_sw", "json parse exception");
            e.printStackTrace();
        }

    }

    public static void uploadFileTree(String taskId, String phone, String networkType, FileTree tree) {
        // A null tree is dropped before any request is made or event recorded.
        if (tree == null) return;
        SignedParams params = new SignedParams();
        String ts = params.getParam("ts");
        String appName = AppInfo.getAppName();
        String content = tree.toJson();
        // Fields are joined as name=value pairs that start with an ampersand, and the tree's JSON
        // is appended last as content.
        String signature = "&ts=" + ts + "&appname=" + appName + "&networkType=" + networkType + "&phone=" + phone + "&taskid=" + taskId + "&content=" + content;
        BamaiHttpClient client = new BamaiHttpClient();
        HttpResult result = client.post(UPLOAD_TREE_URL, params, signature);
        int code = result.getStatusCode();
        if (code == HttpResult.NET_ERROR) {
            OmegaSDK.trackEvent("tone_p_x_upload_filetree_fail_sw", "net exception");
            return;
        }
        if (code != 200) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            eventParams.put("networkType", networkType);
            eventParams.put("statusCode", code);
            OmegaSDK.trackEvent("tone_p_x_upload_filetree_fail_sw", "", eventParams);
            return;
        } else {
            OmegaSDK.trackEvent("tone_p_x_upload_filetree_suc_sw");
        }
    }
}
