/*
 * Builds one OkHttpClient and passes it to p, along with the server_url string resource. The
 * client stores cookies in an RxHttpCookie folder under the external cache directory and gives up
 * on connect, read and write after 10 seconds each. A cache folder RxHttpCache with the limit
 * 100000 goes to l.e_2.
 */
package com.video.edit.jone.media;

import android.app.Application;

import com.video.edit.jone.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l.f.b.b;
import l.f.i.p;

import okhttp3.OkHttpClient;

public class HttpInitializer {

    static {
        new OkHttpClient.Builder().build();
    }

    public static void initHttpClient(Application application) {
        File cookieDirectory = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new l.f.e.a(cookieDirectory))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        p.m(okHttpClient);
        p.setDomain(application.getString(R.string.server_url));
        p.p(true, true);
        l.e_2.h(new File(application.getExternalCacheDir(), "RxHttpCache"), 100000L, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        l.e_2.j("time");
    }
}
