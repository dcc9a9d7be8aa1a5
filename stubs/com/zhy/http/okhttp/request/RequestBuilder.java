// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: one builder for the
// three kinds of request the app sends (GET, form or multipart POST, string POST).
package com.zhy.http.okhttp.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {
    public static final int GET = 0, POST_FORM = 1, POST_STRING = 2;

    private final int kind;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private MultipartBody.Builder files;
    private String content = "";
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public RequestBuilder(int kind) {
        this.kind = kind;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder addFile(String name, String fileName, File file) {
        if (files == null) {
            files = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        files.addFormDataPart(name, fileName,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public RequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * A GET request ignores the params given to addParams, unlike okhttputils, whose GetBuilder
     * appends them to the url as a query string.
     */
    public RequestCall build() {
        Request.Builder request = new Request.Builder().url(url);
        if (kind == POST_STRING) {
            request.post(RequestBody.create(mediaType, content));
        } else if (kind == POST_FORM && files != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                files.addFormDataPart(param.getKey(), param.getValue());
            }
            request.post(files.build());
        } else if (kind == POST_FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            request.post(form.build());
        }
        return new RequestCall(request.build());
    }
}
