// Stand-in for the ad unit settings of the ad service, which is not rebuilt here.
package com.mivorio.dev23101.app22601;

final class AdUnits {
    static final class AdDefaults {
        static int defaultAdUnit;
        static int adType;
    }
}
