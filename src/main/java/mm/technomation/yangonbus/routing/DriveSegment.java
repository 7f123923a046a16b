/*
 * One leg of a found route: the arc taken, its two end stops and its travel mode.
 */
package mm.technomation.yangonbus.routing;

public class DriveSegment {
    public String mode = "go";
    public Node_BusStop from;
    public Node_BusStop to;
    public Routearc_RouteSegment arc;
}
