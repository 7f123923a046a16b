/*
 * Result of a route search: the ordered segments to travel, plus a destination name.
 */
package mm.technomation.yangonbus.routing;

import java.util.ArrayList;

public class DriveRoute {
    public String destname;
    public ArrayList<DriveSegment> segments = new ArrayList<>();
}
