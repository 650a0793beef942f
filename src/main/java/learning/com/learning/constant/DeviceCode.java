/*
 * Integer device status codes, numbered one after another from 0x0001 to 0x0006.
 */
package learning.com.learning.constant;

public interface DeviceCode {
    int D_NETWORK = 0x0001;
    int D_RS232_DISCONNET = 0x0002;
    int D_NO_PUSH = 0x0003;
    int D_DEVICE_OPTIONS_SUCCED = 0x0004;
    int D_DEVICE_update = 0x0005;
    int D_API_ERROR = 0x0006;

}
