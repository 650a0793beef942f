/*
 * Two-character string status codes, with "00" for success and higher values for kinds of failure.
 */
package learning.com.learning.constant;

public interface ASKCode {

    String ok = "00";
    String fail = "01";
    String fail_prarms = "02";
    String FAIL_DEVICE_RUNNING = "03";
    String FAIL_DEVELOP = "04";
    String FAIL_AUTHEN = "05";
    String FAIL_CMD_ERROR = "06";

}
