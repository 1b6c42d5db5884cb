package com.velreren.video.qiyipingback;

/**
 * Events of the phone remote: its connection, its control commands and ready-made urls.
 * Each method sends its event with the arguments given, by name (see BasePingBack).
 */
public class PhonePingBack extends BasePingBack {

	PhonePingBack() {
		super("phone");
	}

	public void connect() {
		ping("connect");
	}

	public void control() {
		ping("control");
	}

	public void control(String url) {
		ping("control", "url", url);
	}

	public void send(String url) {
		get(url);
	}
}
