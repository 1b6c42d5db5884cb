package com.velreren.albumprovider.model;

/**
 * How a set's albums are laid out on screen.
 */
public enum QLayoutKind {
	PORTRAIT, LANDSCAPE, OFFLINE
}
