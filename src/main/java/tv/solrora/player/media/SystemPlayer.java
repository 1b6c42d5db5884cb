/*
 * Empty class with no fields or behaviour, so it holds no player logic.
 */
package tv.solrora.player.media;

public class SystemPlayer {}
