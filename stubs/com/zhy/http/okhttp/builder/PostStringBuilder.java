// Stand-in for okhttputils (com.zhy:okhttputils 2.0.x) PostStringBuilder; builds an okhttp 2.7.5 POST request.
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * Builds a POST of content, as text/plain UTF-8 unless mediaType is set; unlike the library
 * builder, it takes no headers or tag.
 */
public class PostStringBuilder {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private String content;
    private MediaType mediaType;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        if (content == null) {
            throw new IllegalArgumentException("the content can not be null !");
        }
        MediaType type = mediaType == null ? MEDIA_TYPE_PLAIN : mediaType;
        Request request = new Request.Builder().url(url).post(RequestBody.create(type, content)).build();
        return new RequestCall(request);
    }
}
