/*
 * A bus stop with its location and names, streets and townships in two languages. It also holds
 * its outgoing arcs for route search and the routes that serve it, keyed by an integer.
 */
package mm.technomation.yangonbus.routing;

import java.util.HashMap;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class Node_BusStop {
    public List<Routearc_RouteSegment> routearcs;
    public int id;
    public GeoPoint point;
    public String name_mm;
    public String name_en;
    public String street_en;
    public String street_mm;
    public String township_en;
    public String township_mm;
    public HashMap<Integer,Road_Route> roads;
}
