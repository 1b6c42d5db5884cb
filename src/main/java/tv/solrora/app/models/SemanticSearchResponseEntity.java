/*
 * Holds the decoded answer of the actor-related request: a list of facets, each carrying its
 * result objects. Gson fills the fields from JSON keys of the same names.
 */
package tv.solrora.app.models;

import java.util.List;

/**
 * Search results grouped by content type (facets).
 */
public class SemanticSearchResponseEntity {
    private List<Facet> facet;

    public static class Facet {
        private String name;
        private int total_count;
        private List<SemantichObjectEntity> objects;

        public List<SemantichObjectEntity> getObjects() {
            return objects;
        }
    }

    public List<Facet> getFacet() {
        return facet;
    }
}
