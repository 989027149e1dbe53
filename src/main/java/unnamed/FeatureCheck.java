/*
 * Reports a feature as enabled; isEnabled returns true unconditionally.
 */
package unnamed;

public final class FeatureCheck {
    private FeatureCheck() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
