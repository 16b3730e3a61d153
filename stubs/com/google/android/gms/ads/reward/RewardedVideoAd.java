// Stand-in for the ad service's RewardedVideoAd: only the type of a field that nothing sets.
package com.google.android.gms.ads.reward;

/**
 * Declares no methods, unlike the library's interface.
 */
public interface RewardedVideoAd {
}
