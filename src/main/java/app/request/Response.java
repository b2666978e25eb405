/*
 * Holds a status code and raw body bytes as given, through public fields and getters.
 */
package app.request;

public class Response {
    public int code;
    public byte[] data;

    public Response(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getCode() {
        return code;
    }
}
