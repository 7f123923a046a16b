/*
 * Bus route geometry: an ordered list of stops and a polyline of points. TraceArcs walks the
 * polyline once, matching each stop in order to the first segment it lies near. It copies the
 * polyline stretch between consecutive matched stops into the arc that joins them on this route.
 * MakeLoop extends the polyline back toward its start and records where the reverse part begins.
 */
package mm.technomation.yangonbus.routing;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineSegment;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

public class Road_Route {
    public String color,station,start,end,name;
    public int ReverseStartingBusStop,ReverseStartingGeoPos;
    public List<Node_BusStop> nodes;
    public List<GeoPoint> points;
    public BoundingBox box;
    public GeoPoint center;

    /**
     * Each stop's routearcs must be set, with from_route filled in. If a stop never matches, the
     * walk ends there and arcs after it keep their old geometry.
     */
    public void TraceArcs()
    {
        if(nodes.size()==0)return;
        int nodeindex = 0;
        Node_BusStop node = nodes.get(nodeindex);
        Coordinate c = new Coordinate(node.point.getLongitude(),node.point.getLatitude());
        // Segment index, snapped point and stop of the previous match; the index is -1 until the
        // first stop matches.
        int marker = -1;
        Coordinate snap_marker = null;
        Node_BusStop marker_node = null;
        for (int i = 0; i < (points.size() - 1); i++) {
            LineSegment lineSegment = new LineSegment(points.get(i).getLongitude(),points.get(i).getLatitude(),points.get(i+1).getLongitude(),points.get(i+1).getLatitude());
            Coordinate snap = lineSegment.closestPoint(c);
            // degrees to metres
            double dist = c.distance(snap)*111195;
            boolean b = CompareLineAngle(lineSegment,snap,c);
            // A stop matches if it is within 25 m, or within 60 m when the offset from the snapped
            // point is near perpendicular to the segment. Example: a stop 40 m to the side
            // matches, but one 40 m past a segment's end does not. There the snap is the endpoint
            // and the offset runs along the line.
            if((b && dist<60) || dist<25)
            {
                if(marker!=-1) {
                    // The arc's path starts at the previous stop's snapped point, then takes the
                    // vertices after its segment up to the start of the current segment.
                    List<GeoPoint> pts = new ArrayList<>();
                    pts.add(new GeoPoint(snap_marker.y, snap_marker.x));
                    for (int x = marker + 1; x <= i; x++) {
                        pts.add(points.get(x));
                    }
                    Routearc_RouteSegment arc = getArc(marker_node, node);
                    if (arc != null) {
                        // Replaces whatever the arc held, such as the two endpoints added by
                        // CalculatePoints.
                        arc.points.clear();
                        arc.points.addAll(pts);
                    }
                }
                marker = i;
                snap_marker = snap;
                marker_node = node;

                nodeindex++;
                if(nodeindex>=nodes.size())
                    return;
                node = nodes.get(nodeindex);
                c = new Coordinate(node.point.getLongitude(),node.point.getLatitude());
                // Re-tests the same segment for the next stop, so two stops on one segment can
                // both match it.
                i--;
            }
        }
    }

    /**
     * True when the line from snapped point c to stop n is within 10 degrees of perpendicular to
     * the segment.
     */
    private boolean CompareLineAngle(LineSegment ls,Coordinate c,Coordinate n)
    {
        LineSegment cn = new LineSegment(c,n);
        double cnAngle = cn.angle();
        double lsAngle = ls.angle();
        return CloseEnough(cnAngle,lsAngle);
    }

    /**
     * Folds both angles into 0..180 degrees so direction is ignored, then accepts a difference of
     * 80 to 100 degrees. Example: 0 and 90 give |90-0|-90 = 0, true; 0 and 45 give 45, false.
     */
    private boolean CloseEnough(double b1r,double b2r)
    {
        double deg1 = Math.toDegrees(b1r);
        deg1 = (deg1 + 360) % 360;
        double deg2 = Math.toDegrees(b2r);
        deg2 = (deg2 + 360) % 360;
        if(deg2>180)
            deg2-=180;
        if(deg1>180)
            deg1-=180;
        return Math.abs(Math.abs(deg1-deg2) - 90) < 10;
    }


    /**
     * Linear search of from's arcs for one ending at to on a route with this route's name. Returns
     * null if none, which leaves the arc geometry unchanged.
     */
    private Routearc_RouteSegment getArc(Node_BusStop from,Node_BusStop to)
    {
        for(int i=0;i<from.routearcs.size();i++)
        {
            if(from.routearcs.get(i).tonode.id == to.id && from.routearcs.get(i).from_route.name.equals(this.name)) {
                return from.routearcs.get(i);
            }
        }
        return null;
    }

    /**
     * Needs a non-empty, mutable points list.
     */
    public void MakeLoop()
    {
        GeoPoint endpoint = points.get(points.size()-1);
        Coordinate c = new Coordinate(endpoint.getLongitude(),endpoint.getLatitude());
        Coordinate c1 = new Coordinate();
        // Scans every vertex except the last. With a single point nothing is scanned, index stays
        // -1 and nothing is appended.
        double nearest_distance = Double.MAX_VALUE;
        int index = -1;
        for (int i = 0; i < (points.size() - 1); i++)
        {
            c1.x = points.get(i).getLongitude();
            c1.y = points.get(i).getLatitude();
            double dist = (c1.distance(c))*111195;
            if(dist<nearest_distance)
            {
                nearest_distance = dist;
                index = i;
            }
        }
        ArrayList<GeoPoint> newpoints = new ArrayList<>();
        // Within 5 m the route already comes back near that vertex, so reversal starts there;
        // otherwise it starts at the final point. Both branches append vertices from index down to
        // 0. Example: for A,B,C,D,E with E 3 m from B, index is 1, ReverseStartingGeoPos is 1 and
        // the list becomes A,B,C,D,E,B,A.
        if(nearest_distance<5)
        {
            ReverseStartingGeoPos = index;
            for (int i = index; i >=0; i--)
            {
                newpoints.add(points.get(i));
            }
        }
        else
        {
            ReverseStartingGeoPos = points.size()-1;
            for (int i = index; i >=0; i--)
            {
                newpoints.add(points.get(i));
            }
        }
        points.addAll(newpoints);
    }
}
