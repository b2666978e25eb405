/*
 * Does the same JSON conversion as GsonConverterFactory, with one addition on the response side.
 * After a body is parsed, a BaseResponse whose status is 401 makes the converter clear the stored
 * user through UserPrefs. Requests are serialized as UTF-8 JSON unchanged. Because the session
 * check runs inside convert, it happens for every response that a client built with this factory
 * parses, before the result reaches the Observable.
 */
package app.network;

import com.ralvemex.supertheater.mvp.model.BaseResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

import app.launch.UserPrefs;
import logging.DebugLog;

public class SessionGsonConverterFactory extends Converter.Factory{
    private final Gson gson;

    private SessionGsonConverterFactory(Gson gson){
        // Construction with a null Gson fails here, so every converter built by this factory holds
        // a usable instance.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        } else {
            this.gson = gson;
        }
    }

    public static SessionGsonConverterFactory create(){
        return create(new Gson());
    }

    public static SessionGsonConverterFactory create(Gson gson){
        return new SessionGsonConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit){
        return new RequestBodyConverter(gson,type);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit){
        return new ResponseBodyConverter(gson,type);
    }

    final class RequestBodyConverter<T> implements Converter<T,RequestBody>{
        private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        private final Charset charset = Charset.forName("UTF-8");
        private final Gson gson;
        private final Type type;

        RequestBodyConverter(Gson gson, Type type){
            this.gson =gson;
            this.type =type;
        }

        @Override
        public RequestBody convert(T value) throws IOException{
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
            this.gson.toJson(value, type, writer);
            // Flushing pushes the writer's buffered characters into the okio buffer before its
            // bytes are taken as the request body.
            writer.flush();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }

    final class ResponseBodyConverter<T> implements Converter<ResponseBody,T>{
        private final Gson gson;
        private final Type type;

        ResponseBodyConverter(Gson gson, Type type){
            this.gson = gson;
            this.type =type;
        }

        /**
         * Only a BaseResponse with status 401 clears the user. Null results and other types fail
         * the instanceof check and are left alone. Any exception from clearUser is logged and not
         * rethrown, so the parsed response still reaches the caller.
         */
        private void handleUnauthorized(T result){
            if(result instanceof BaseResponse && ((BaseResponse) result).getStatus() == 401){
                try {
                    UserPrefs.getInstance().clearUser();
                } catch (Exception e) {
                    DebugLog.e("SUN","获取最上层activity出错");
                }
            }
        }

        @Override
        public T convert(ResponseBody value) throws IOException{
            Reader reader = value.charStream();
            T result;
            try {
                // If parsing throws, the 401 check is skipped and the exception propagates once
                // the finally block has closed the reader.
                result = gson.fromJson(reader, this.type);
                handleUnauthorized(result);

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                   }
                }
            }
            // The result is returned only after the reader is closed, and a failed close does not
            // stop it from reaching the caller.
            return result;
        }
    }
}
