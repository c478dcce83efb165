/*
 * Sends form and multipart POSTs through one shared OkHttpClient and returns each body as text.
 * getResponse turns a query-style parameter string into form fields, the upload methods build
 * multipart bodies from files on disk, and all of them end in post, which runs the call
 * synchronously and maps any exception or non-2xx status to null.
 */
package onecity.ocecar.com.onecity_ecar.server;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for APIUtils (run them off the main thread). Each returns the response body
 * text, or null when the request fails or the server does not answer 2xx.
 */
public class OneCityHttp {

    /**
     * Shared by every instance so connections are pooled; a connect taking over 15 s or a read
     * stalling over 30 s fails the call, which post returns as null.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final Context mContext;

    public OneCityHttp(Context context) {
        mContext = context;
    }

    /** POSTs params ("k=v&k2=v2", may start with "&" or be null) as a form. */
    public String getResponse(String url, String params, boolean flag) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            // Example: "&phone=123&pwd=a=b" splits into "", "phone=123" and "pwd=a=b"; the empty
            // piece is skipped and the value keeps everything after the first '=', giving pwd
            // "a=b".
            for (String pair : params.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    form.add(pair, "");
                } else {
                    // FormBody.Builder.add encodes name and value itself, so the pairs should be
                    // given unencoded.
                    form.add(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return post(url, form.build());
    }

    public String getResponse2(String url, String params, boolean flag) {
        return getResponse(url, params, flag);
    }

    public String getResponse3(String url, String params, boolean flag) {
        return getResponse(url, params, flag);
    }

    /** Multipart: fields phone and pwd, the image as part "file". */
    public String uploadAvator(String url, String phone, String pwd, String filePath) {
        try {
            File file = new File(filePath);
            // The file is only read when the request is written, so a missing file fails inside
            // post and also yields null.
            return post(url, new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("phone", phone).addFormDataPart("pwd", pwd)
                    .addFormDataPart("file", file.getName(), RequestBody.create(FILE_TYPE, file)).build());
        } catch (Exception e) {
            return null;
        }
    }

    /** Multipart: field mac, each image as a part "files". */
    public String uploadParams(String url, String mac, List<String> paths) {
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("mac", mac);
            for (String path : paths) {
                File file = new File(path);
                body.addFormDataPart("files", file.getName(), RequestBody.create(FILE_TYPE, file));
            }
            return post(url, body.build());
        } catch (Exception e) {
            return null;
        }
    }

    private String post(String url, RequestBody body) {
        // try-with-resources closes the response, releasing its connection even when the body is
        // not read.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
