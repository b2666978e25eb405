/*
 * Converts Retrofit request and response bodies to and from JSON with one shared Gson instance.
 * Requests are serialized as UTF-8 JSON into an in-memory okio buffer, and responses are read from
 * the body's character stream and parsed into the declared type. Retrofit uses the first converter
 * that accepts a type, and this factory accepts every type, so a converter registered after it is
 * never reached.
 */
package app.network;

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

public class GsonConverterFactory extends Converter.Factory{
    private final Gson gson;

    private GsonConverterFactory(Gson gson){
        // A null Gson is rejected at construction so neither converter ever holds null.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        } else {
            this.gson = gson;
        }
    }

    public static GsonConverterFactory create(){
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson){
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit){
        return new RequestConverter(gson,type);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit){
        return new ResponseConverter(gson,type);
    }

    final class RequestConverter<T> implements Converter<T,RequestBody>{
        private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        private final Charset charset = Charset.forName("UTF-8");
        private final Gson gson;
        private final Type type;

        RequestConverter(Gson gson, Type type){
            this.gson =gson;
            this.type =type;
        }

        @Override
        public RequestBody convert(T value) throws IOException{
            Buffer buffer = new Buffer();
            // The writer encodes with the same UTF-8 charset that the media type declares, so the
            // bytes match the Content-Type header.
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
            this.gson.toJson(value, type, writer);
            // OutputStreamWriter buffers characters internally, and without this flush the okio
            // buffer could be empty or cut short when its bytes are read.
            writer.flush();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }

    final class ResponseConverter<T> implements Converter<ResponseBody,T>{
        private final Gson gson;
        private final Type type;

        ResponseConverter(Gson gson, Type type){
            this.gson = gson;
            this.type =type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException{
            Reader reader = value.charStream();
            try{
                // Gson returns null for an empty body rather than throwing, while malformed JSON
                // throws and still passes through the finally block.
                return gson.fromJson(reader, this.type);
            } finally {
                if(reader!=null){
                    try{
                        // The reader is closed whether parsing succeeded or failed. A close
                        // failure is only printed, so it never replaces the parsed value or the
                        // parse exception.
                        reader.close();
                    }catch(IOException exception){
                        exception.printStackTrace();
                    }
                }
            }
        }
    }
}
