/*
 * Each public method reads a percent rate from its own meta-data key and returns true with that
 * probability.
 */
package com.velvonex.base.plugin;

import com.velvonex.base.utils.MetaInfo;

import java.util.Random;

/**
 * Decides whether an ad event is held back, at the percent rate set in meta-data (0 by default).
 */
public class RandomUtils {

    private static final Random mRandom = new Random();

    private static boolean hit(String key) {
        int rate = MetaInfo.readIntValue(key);
        // A rate of 0 or below never returns true.
        if (rate <= 0) {
            return false;
        }
        // A rate of 100 or more always returns true. Otherwise nextInt(100) gives 0 to 99, so a
        // rate of 30 returns true for the 30 draws 0 to 29.
        return rate >= 100 || mRandom.nextInt(100) < rate;
    }

    public static boolean whetherDeductionActiveEvent() {
        return hit("JH_DEDUCTION_ACTIVE_RATE");
    }

    public static boolean whetherDeductionRegisterEvent() {
        return hit("JH_DEDUCTION_REGISTER_RATE");
    }

    public static boolean whetherDeductionPayEvent() {
        return hit("JH_DEDUCTION_PAY_RATE");
    }
}
