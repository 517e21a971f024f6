/*
 * Stand-in for RxHttp's form request: an OkHttp form POST whose JSON answer Gson turns into the
 * given class, as an RxJava 3 Observable delivered on the main thread. With the cache mode of
 * l.e_2, a failed request is answered from the last answer kept for the same request.
 */
package l.f.i;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class r {

    private final String url;
    private final Map<String, String> params = new TreeMap<>();

    r(String url) {
        this.url = url;
    }

    public r q(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public <T> Observable<T> b(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(body(), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private String body() throws IOException {
        String cacheKey = l.e_2.key(url, params);
        try {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            try (Response response = p.client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                String body = response.body().string();
                if (p.debug) {
                    Log.d("RxHttp", url + " " + params + " -> " + body);
                }
                l.e_2.write(cacheKey, body);
                return body;
            }
        } catch (IOException e) {
            String cached = l.e_2.read(cacheKey);
            if (cached == null) {
                throw e;
            }
            return cached;
        }
    }
}
