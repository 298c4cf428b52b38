package cn.selronor.eyevision.net;

import cn.selronor.eyevision.tool.SPUtils;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    /** Rebuilt after login, so that it sends the new token. */
    public static ApiService retrofitService = getService(Constant.base_url, ApiService.class);

    /** A service whose client sends the token stored when it is built. */
    public static <T> T getService(String baseUrl, Class<T> service) {
        // Read once here; the interceptor keeps sending this value until getService runs again.
        final String token = SPUtils.Companion.getData("token", "");
        // Every request gets the header, even calls that need no user; an empty token is sent as
        // it is.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("token", token).build()))
                .build();
        // Gson maps replies onto the beans; the RxJava3 adapter lets ApiService return Observable.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
