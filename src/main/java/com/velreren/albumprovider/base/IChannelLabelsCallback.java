package com.velreren.albumprovider.base;

/**
 * Receives a channel's labels; no album set loads any.
 */
public interface IChannelLabelsCallback {
}
