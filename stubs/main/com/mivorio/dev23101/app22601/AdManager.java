// Stand-in for the app's bridge to an ad service, which is not rebuilt here: the screens call it
// and no ad is requested or shown.
package com.mivorio.dev23101.app22601;

final class AdManager {
    static void init() {
    }

    static void init(boolean suppressed) {
    }

    static void load(boolean suppressed) {
    }
}
