/*
 * Directed edge between two stops that route search uses as its node. time is its cost, mode
 * separates bus rides from walks, and from_route and to_route name the lines left and joined.
 * points holds its drawn path.
 */
package mm.technomation.yangonbus.routing;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public class Routearc_RouteSegment {
    public static int currentarc = 1;
    public int time;
    public Node_BusStop fromnode;
    public Node_BusStop tonode;
    public Road_Route from_route;
    public Road_Route to_route;
    public String mode = "bus";
    public int arcid;
    public int sequence = -1;
    public boolean isReverse;
    public ArrayList<GeoPoint> points;
    public GeoPoint debug_from,debug_to;

    public Routearc_RouteSegment()
    {
        this.isReverse = false;
        points = new ArrayList<>();
    }

    /**
     * Appends, so calling it twice adds both endpoints again.
     */
    public void CalculatePoints()
    {
        points.add(this.fromnode.point);
        points.add(this.tonode.point);
    }

    /**
     * True when the angles point within 10 degrees of opposite directions; e.g. 0 and 175 degrees
     * give |175-180| = 5.
     */
    private boolean CloseEnough(double b1r,double b2r)
    {
        double deg1 = Math.toDegrees(b1r);
        deg1 = (deg1 + 360) % 360;
        double deg2 = Math.toDegrees(b2r);
        deg2 = (deg2 + 360) % 360;

        return Math.abs(Math.abs(deg1-deg2) - 180) < 10;
    }
}
