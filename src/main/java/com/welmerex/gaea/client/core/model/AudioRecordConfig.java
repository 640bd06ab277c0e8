/*
 * Holds one phone's identity (model, ROM version and telephone type) together with the
 * MediaRecorder codes used to record on it. The constructor sets only the identity; the four codes
 * keep their fixed defaults until a caller changes them.
 */
package com.welmerex.gaea.client.core.model;

/**
 * Recording settings (MediaRecorder codes) for one phone model.
 */
public class AudioRecordConfig {

	public String model;
	public String romVersion;
	public String telType;
	public int audioSource = 1;
	public int outputFormat = 3;
	public int audioEncoder = 1;
	public int channel = 1;

	public AudioRecordConfig(String model, String romVersion, String telType) {
		this.model = model;
		this.romVersion = romVersion;
		this.telType = telType;
	}
}
