package learning.com.learning.util;

import android.util.Base64;

public class DataCodeUtil {

    /**
     * Decodes a Base64 answer body to its UTF-8 text. android.util.Base64 skips the characters
     * outside its alphabet, so any other body is refused before decoding.
     *
     * @return the text, or null for a body that is not Base64 (such as plain JSON)
     */
    public static String dataDeCode(String data) {
        if (data == null || !data.replaceAll("\\s", "").matches("[A-Za-z0-9+/]+={0,2}")) {
            return null;
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
