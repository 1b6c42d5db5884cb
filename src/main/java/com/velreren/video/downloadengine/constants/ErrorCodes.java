package com.velreren.video.downloadengine.constants;

/**
 * Results of the engine's steps: SUCCESS, a file error (ERROR_IO), a lost network
 * (ERROR_NETWORK), a server that fails while the network is up (ERROR_REMOTE_SERVER), too little
 * free space (ERROR_STORAGELACK), or a write that could not be synced to the disk
 * (ERROR_FILESYNFAILED).
 */
public enum ErrorCodes {
	SUCCESS, ERROR_IO, ERROR_NETWORK, ERROR_REMOTE_SERVER, ERROR_STORAGELACK, ERROR_FILESYNFAILED
}
