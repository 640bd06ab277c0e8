package com.welmerex.gaea.client.model;

/**
 * The client's language choice.
 */
public class LanguageSetting {
}
