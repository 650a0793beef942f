/*
 * Integer codes from 0x1001 to 0x1006: four error kinds, then two display states.
 */
package learning.com.learning.constant;

public interface ErrorCode {
    int ERROR_NET = 0x1001;
    int ERROR_AUTHEN = 0x1002;
    int ERROR_ERROR = 0x1003;
    int ERROR_EMPTY_DATA = 0x1004;

    int SHOW_LOADING = 0x1005;
    int SHOW_CONTENT = 0x1006;
}
