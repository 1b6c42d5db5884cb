/*
 * One search result, read only through getters. Gson sets the fields from JSON keys of the same
 * names; a key the answer lacks leaves its field null.
 */
package tv.solrora.app.models;

/**
 * One search result.
 */
public class SemantichObjectEntity {
    private String pk;
    private String title;
    private String focus;
    private String bean_score;
    private String poster_url;
    private String content_model;
    /**
     * Same-package Expense, the type that ItemEntity.Expense extends.
     */
    private Expense expense;

    public String getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public String getFocus() {
        return focus;
    }

    public String getBean_score() {
        return bean_score;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public String getContent_model() {
        return content_model;
    }

    public Expense getExpense() {
        return expense;
    }
}
