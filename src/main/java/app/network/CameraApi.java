package app.network;

import com.ralvemex.supertheater.utils.AesCrypto;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import x8.a_2;
import x8.o_2;
import y8.b_2;

public interface CameraApi {
    /**
     * The raw response is returned as an Object, since no BaseResponse wrapper is decoded.
     */
    @o_2("appNa/registerBefore")
    b_2<Object> registerBefore(@a_2 Map<String, Object> params);

    class Factory {
        public static CameraApi create() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Unlike VcashApi, failed connections are not retried, so registerBefore is attempted
            // only once per call.
            builder.retryOnConnectionFailure(false);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            String decryptionKey = AesCrypto.getKey();

            // Requests are still signed and encrypted with the same key as VcashApi.
            SigningInterceptor interceptor = new SigningInterceptor(decryptionKey);
            builder.interceptors().add(interceptor);

            Retrofit retrofit = new Retrofit.Builder()
                    .g(builder.build())
                    .baseUrl("https://api6.service.example/camera-api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.d())
                    .build();
            return retrofit.create(CameraApi.class);
        }
    }
}
