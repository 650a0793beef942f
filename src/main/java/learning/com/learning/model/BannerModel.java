/*
 * Holds a banner's image strings and tip strings as two public lists.
 */
package learning.com.learning.model;

import java.util.List;

public class BannerModel {

    public List<String> imgs;
    public List<String> tips;//tips 是提示的意思

}
