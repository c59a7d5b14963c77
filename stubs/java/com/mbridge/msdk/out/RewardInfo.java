// Stand-in for the Mintegral SDK: reward details passed on close.
package com.mbridge.msdk.out;

public class RewardInfo {
}
