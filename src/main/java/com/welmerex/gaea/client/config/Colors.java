package com.welmerex.gaea.client.config;

/** Colours the controls start from. */
public class Colors {
	/** Text of a prompt shown while a control has no value. */
	public static final int DEFAULT_PROMPT = 0xFF999999;
}
