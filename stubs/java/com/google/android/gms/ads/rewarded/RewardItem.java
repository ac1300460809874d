package com.google.android.gms.ads.rewarded;

/** Stand-in for the Mobile Ads SDK reward handed to OnUserEarnedRewardListener. */
public interface RewardItem {

    int getAmount();

    String getType();
}
