// Stand-in for the BASE64Encoder of the unofficial "sun.misc.BASE64Decoder.jar" (package Decoder),
// which no registry serves: standard Base64 via android.util.Base64. Only the called member.
package Decoder;

import android.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
