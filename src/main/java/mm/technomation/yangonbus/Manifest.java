/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package mm.technomation.yangonbus;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "mm.technomation.yangonbus.permission.C2D_MESSAGE";
    }
}
