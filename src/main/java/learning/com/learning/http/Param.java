package learning.com.learning.http;

/**
 * A form field of OkHttpManager's form and multipart requests.
 */
public class Param {
    private final String key;
    private final String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
