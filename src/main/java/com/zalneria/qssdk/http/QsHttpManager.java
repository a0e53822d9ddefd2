/*
 * Sends RequestParams to their server and hands the answer to an HttpBackListener. sendPost reads
 * the listener's type argument on the caller's thread. A pool thread then builds the URL and form,
 * posts them, and parses the JSON reply into that type. The outcome is posted to the main looper,
 * where the listener gets onResult or onError followed by onFinish. One shared instance holds the
 * pool and the handler.
 */
package com.zalneria.qssdk.http;

import android.os.Handler;
import android.os.Looper;

import com.zalneria.android.framework.JsonUtils;
import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.qssdk.http.response.RespDTO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts each request as a form on a background thread and answers on the main thread.
 */
public class QsHttpManager {
    private static final QsHttpManager INSTANCE = new QsHttpManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static QsHttpManager getInstance() {
        return INSTANCE;
    }

    public <T> void sendPost(final RequestParams params, final HttpBackListener<T> listener) {
        // Read before leaving the caller's thread; it decides what type the reply JSON is parsed
        // into.
        final Type type = resultType(listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RespDTO result = null;
                RespDTO error = null;
                try {
                    // Any failure in building, sending or parsing ends in the catch below, so the
                    // listener never sees an exception.
                    result = JsonUtils.fromJson(post(params), type);
                    if (result == null) {
                        // Covers both malformed JSON, which JsonUtils turns into null, and an
                        // empty body.
                        throw new IOException("unreadable answer");
                    }
                } catch (Exception e) {
                    LogUtils.e("request fail: " + params.getClass().getSimpleName(), e);
                    // A failure becomes a RespDTO with code -1 and the exception's message, or
                    // "null" if it had none.
                    error = new RespDTO();
                    error.code = -1;
                    error.msg = String.valueOf(e.getMessage());
                }
                final RespDTO answer = result;
                final RespDTO failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure);
                        } else {
                            // Codes 0 and 200 both count as success. Any other code shows the
                            // server's msg as a toast, yet the answer still reaches onResult, so
                            // listeners must check the code themselves.
                            if (answer.code != 0 && answer.code != 200) {
                                ToastUtils.showToast(answer.msg);
                            }
                            listener.onResult((T) answer);
                        }
                        // Runs after either branch, so onFinish is the one place to end a loading
                        // state.
                        listener.onFinish();
                    }
                });
            }
        });
    }

    private static String post(RequestParams params) throws Exception {
        String url = params.buildUri();
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.getBodyParams().entrySet()) {
            // Pairs are joined as key=value with &, after URL-encoding. For example, user_id 7 and
            // token "a b" become user_id=7&token=a+b.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading; a slower server ends in onError.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 counts as a failure, even if the body is readable.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            // The same \A trick as in AssetsUtils reads the whole body as one token, giving "" for
            // an empty body.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The T of the listener's HttpBackListener<T>.
     */
    private static Type resultType(HttpBackListener<?> listener) {
        // Only a class that names HttpBackListener<T> directly among its interfaces, such as an
        // anonymous class, yields T. A lambda, or a subclass of such a class, falls back to
        // RespDTO.
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HttpBackListener.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return RespDTO.class;
    }
}
