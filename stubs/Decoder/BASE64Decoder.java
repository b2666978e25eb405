// Stand-in for the BASE64Decoder of the unofficial "sun.misc.BASE64Decoder.jar" (package Decoder),
// which no registry serves: standard Base64 via android.util.Base64. Only the called member.
package Decoder;

import android.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
