/*
 * Builds Retrofit service proxies over one shared OkHttp client with 60-second connect, write and
 * read timeouts and the shared Gson converter. The default instance for Constants.BASE_URL is
 * created lazily and cached, while the base-URL overloads build a new Retrofit on every call.
 */
package like.com.paintshop.network;

import java.util.concurrent.TimeUnit;

import like.com.paintshop.utils.Constants;
import like.com.paintshop.utils.gson.GsonUtil;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    private static Retrofit mRetrofit;
    private static OkHttpClient mClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public static Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder().baseUrl(Constants.BASE_URL).client(mClient).addConverterFactory(GsonConverterFactory.create(GsonUtil.gson)).build();
        }
        return mRetrofit;
    }

    public static Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(mClient).addConverterFactory(GsonConverterFactory.create(GsonUtil.gson)).build();
    }

    /**
     * Creates a new proxy from the cached Retrofit on each call, so every BaseData gets its own
     * proxies.
     */
    public static <T> T getService(Class<T> tClass) {
        return getRetrofit().create(tClass);
    }

    public static <T> T getService(String baseUrl, Class<T> tClass) {
        return getRetrofit(baseUrl).create(tClass);
    }
}
