package com.daldavel.sns;

/**
 * Callback that SnsManager's three-argument constructor hands to the FacebookManager in place of
 * native setup.
 */
public interface SNSCallback {
}
