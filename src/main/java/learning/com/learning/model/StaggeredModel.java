/*
 * Holds one staggered-list item's icon string and description text.
 */
package learning.com.learning.model;

public class StaggeredModel {

    public String icon;
    public String desc;

}
