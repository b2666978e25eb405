package app.request;

import java.util.Map;

/**
 * Single request hook that sends a method name, body bytes and headers and returns a Response.
 */
public interface Transport {
    Response execute(String method, byte[] data, Map<String, String> headers) throws Exception;
}
