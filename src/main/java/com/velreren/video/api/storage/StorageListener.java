package com.velreren.video.api.storage;

/**
 * Listens for storage volume changes (LocalStorageManager keeps a list of them).
 */
public interface StorageListener {
}
