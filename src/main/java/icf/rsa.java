package icf;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the data that tools.getBase64Url puts in a URL. No caller hands this class a key, so
 * initKey only sets up the encoding; base64Enc is Base64 of the UTF-8 text, the same encoding
 * GameSDK.conversion uses for its "v" parameter.
 */
public class rsa {

    private int flags = Base64.DEFAULT;

    public void initKey() {
        flags = Base64.NO_WRAP;
    }

    public String base64Enc(String str) {
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), flags);
    }
}
