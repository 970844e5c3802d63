/*
 * Holds the app's custom push-message permission name as a constant.
 */
package air.com.jaldetix.sanguo.dangle;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="air.com.jaldetix.sanguo.dangle.permission.JPUSH_MESSAGE";
    }
}
