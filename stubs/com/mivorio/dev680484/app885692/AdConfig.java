/*
 * Stand-in for the ad network's settings, which are not rebuilt here: only the ad placements.
 */
package com.mivorio.dev680484.app885692;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        BANNER,
        CONTENT
    }
}
