/*
 * Declares a BaseEntity subtype that adds no members, so it holds only BaseEntity's data.
 */
package tv.solrora.app.network.entity;

public class OpenRenewEntity extends BaseEntity {
}
