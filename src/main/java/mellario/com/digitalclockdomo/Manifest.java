/*
 * Holds the C2D_MESSAGE custom permission name as a string constant.
 */
package mellario.com.digitalclockdomo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.LCDWatch.permission.C2D_MESSAGE";
    }
}
