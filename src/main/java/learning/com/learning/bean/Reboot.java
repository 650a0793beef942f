/*
 * An empty serializable marker type with no fields or methods.
 */
package learning.com.learning.bean;

import java.io.Serializable;

public class Reboot implements Serializable {
}
