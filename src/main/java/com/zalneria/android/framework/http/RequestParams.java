/*
 * Turns a request object into a URL and a form. The class's HttpRequest annotation names a
 * ParamsBuilder, which adds the common params and resolves the URL. The request's public fields
 * plus the added params then make the form body. QsHttpManager calls buildUri before
 * getBodyParams, so the builder's params are already present when the form is read.
 */
package com.zalneria.android.framework.http;

import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.android.framework.http.app.ParamsBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request: its public fields are the form, its {@link HttpRequest} says where it goes.
 */
public class RequestParams {
    /**
     * Insertion-ordered, so added params keep their order in the form; a repeated name keeps its
     * last value.
     */
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    /**
     * Lets the annotation's builder add its params and returns the request's URL.
     */
    public String buildUri() throws ReflectiveOperationException {
        HttpRequest httpRequest = getClass().getAnnotation(HttpRequest.class);
        // A fresh builder is made for each call through its no-argument constructor. Calling
        // buildUri twice adds the common params twice, with the second set overwriting the first
        // by name.
        ParamsBuilder builder = httpRequest.builder().getDeclaredConstructor().newInstance();
        builder.buildParams(this);
        return builder.buildUri(this, httpRequest);
    }

    /**
     * The public fields that are set, then the added params.
     */
    public Map<String, String> getBodyParams() throws IllegalAccessException {
        Map<String, String> form = new LinkedHashMap<>();
        // getFields lists public fields, including inherited ones. A primitive such as
        // ReqCreateOrder's is_box is never null, so it is always sent, for example as is_box=0.
        for (Field field : getClass().getFields()) {
            Object value = field.get(this);
            if (!Modifier.isStatic(field.getModifiers()) && value != null) {
                form.put(field.getName(), String.valueOf(value));
            }
        }
        // Added params come last, so they win over a field of the same name.
        form.putAll(bodyParams);
        return form;
    }
}
