/*
 * Corner badge record: a String pk, an image and a name.
 */
package tv.solrora.app.entity.banner;

public class ConnerEntity {
    public String pk;
    public String image;
    public String name;
}
