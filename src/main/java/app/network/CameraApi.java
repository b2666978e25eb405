/*
 * Builds a Retrofit client for one camera endpoint. Its calls pass through SigningInterceptor, so
 * the map body is sent encrypted and signed. The reply's data field comes back decrypted before
 * plain Gson parses it into an untyped Object.
 */
package app.network;

import com.ralvemex.supertheater.utils.AesCrypto;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface CameraApi {
    @POST("appNa/registerBefore")
    Observable<Object> registerBefore(@Body Map<String, Object> params);

    class Factory {
        /**
         * Each call builds a new OkHttpClient and Retrofit instance, and nothing is cached, so
         * callers should keep the returned proxy rather than call this per request.
         */
        public static CameraApi getInstance() {
            return create();
        }

        public static CameraApi create() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connection retries are off here, unlike VcashApi, so a failed connection reaches the
            // Observable as an error instead of being retried by OkHttp.
            builder.retryOnConnectionFailure(false);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            String decryptionKey = AesCrypto.getKey();

            SigningInterceptor interceptor = new SigningInterceptor(decryptionKey);
            builder.interceptors().add(interceptor);

            // The camera.api.url system property can override the base URL, and Retrofit rejects a
            // base URL whose path does not end in a slash.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(System.getProperty("camera.api.url", "https://api6.service.example/camera-api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            return retrofit.create(CameraApi.class);
        }
    }
}
