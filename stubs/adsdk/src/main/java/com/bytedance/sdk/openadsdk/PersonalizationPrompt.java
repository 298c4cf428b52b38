// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk, which can't be had here.
package com.bytedance.sdk.openadsdk;

/** The "why am I seeing this ad" entry of a dislike; the app only hands it on. */
public final class PersonalizationPrompt {
    PersonalizationPrompt() {
    }
}
