/*
 * Marks a request class with its builder, a host key and a path. RUNTIME retention lets
 * RequestParams read it by reflection.
 */
package com.zalneria.android.framework.http.annotation;

import com.zalneria.android.framework.http.app.ParamsBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where a request goes: the builder resolves the host key to a URL and adds the common params.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpRequest {
    Class<? extends ParamsBuilder> builder();

    String host();

    /**
     * Appended after a slash to the host's URL, for example User/logout.
     */
    String path();
}
