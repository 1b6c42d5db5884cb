/*
 * List of facets, each with a name, counts, score, price and its own VodObjectEntity objects.
 */
package tv.solrora.app.models;

import java.util.List;

public class VodFacetEntity {
    public List<FacetEntity> facet;
    public static class FacetEntity {
        public String name;
        public int total_count;
        public String content_type;
        public int count;
        public float bean_score;
        public float price;
        public List<VodObjectEntity> objects;
    }

}
