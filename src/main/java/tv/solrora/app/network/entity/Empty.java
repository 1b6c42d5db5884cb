/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package tv.solrora.app.network.entity;

public class Empty {

}
