package com.velreren.albumprovider.base;

/**
 * Receives a source's tags; the offline and weekend sources have none.
 */
public interface ITagCallback {
}
