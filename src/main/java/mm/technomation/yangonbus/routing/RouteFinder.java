package mm.technomation.yangonbus.routing;

import java.util.ArrayList;
import java.util.HashMap;

import mm.technomation.yangonbus.DataLoading;

import org.osmdroid.util.GeoPoint;

public class RouteFinder {

    /**
     * A* search in which the search nodes are arcs, not stops. Arc ids must be the key for
     * DataLoading.routearcs. The goal is only recognized when an arc ending at `to` is popped, so
     * a returned route always has at least one arc; null means `to` can't be reached.
     */
    public DriveRoute FindRoute(Node_BusStop from,Node_BusStop to)
    {
        PriorityList openlist = new PriorityList();
        HashMap<Integer,Integer> closedList = new HashMap<>();
        int fscore = (int)distanceForRouting(from.point, to.point);
        for (Routearc_RouteSegment arc : from.routearcs) {
            // All start arcs share one fscore, the straight distance to the goal. Their gscore is
            // the heuristic to each arc's end stop.
            openlist.Push(arc.arcid, fscore, CalculateHeuristics(from.point, arc.tonode.point));
        }
        HashMap<Integer,Routearc_RouteSegment> came_from = new HashMap<>();
        while (openlist.InnerList.size()!=0)
        {
            Routearc_RouteSegment r = DataLoading.routearcs.get(openlist.Pop());
            Node_BusStop reached = r.tonode;
            if(reached.id == to.id)
            {
                return rebuildPathWay(came_from, r);
            }
            closedList.put(r.arcid,r.arcid);
            for(int i=0;i<reached.routearcs.size();i++) {
                Routearc_RouteSegment arc = reached.routearcs.get(i);
                // a bus arc may only be taken after walking or when staying on the same route
                if(arc.mode.equals("bus"))
                {
                    // Route continuity is judged by route name.
                    if(r.mode.equals("walk")==false && r.to_route.name.equals(arc.from_route.name)==false)
                    {continue;}
                }
                if(closedList.containsKey(arc.arcid))
                {
                    continue;
                }
                if(!openlist.LinkList.containsKey(arc.arcid)) {
                    int hs = CalculateHeuristics(arc.tonode.point,to.point);
                    // Read after Pop, because PriorityList keeps the scores of popped ids.
                    int gs = openlist.gscores.get(r.arcid);
                    int tentative_g_score = gs+arc.time;
                    int fs = tentative_g_score + hs;
                    openlist.Push(arc.arcid, fs, tentative_g_score);
                    came_from.put(arc.arcid,r);
                }
                else
                {
                    int hs = CalculateHeuristics(arc.tonode.point,to.point);
                    int gs = openlist.gscores.get(arc.arcid);
                    int tentative_g_score = openlist.gscores.get(r.arcid)+arc.time;
                    if(tentative_g_score<gs)
                    {
                        int fs = tentative_g_score + hs;
                        openlist.Update(arc.arcid, fs,tentative_g_score);
                        came_from.put(arc.arcid,r);
                    }
                }
            }
        }
        // If the open list runs out, `to` can't be reached from `from`: there is no route.
        return null;
    }


    /**
     * Follows came_from back to a start arc, which has no entry, and inserts at the front so the
     * list runs from start to goal.
     */
    private DriveRoute rebuildPathWay(HashMap<Integer,Routearc_RouteSegment> came_from, Routearc_RouteSegment last)
    {
        ArrayList<DriveSegment> segments = new ArrayList<>();
        Routearc_RouteSegment rn = last;
        ArrayList<Routearc_RouteSegment> routearcs = new ArrayList<>();
        routearcs.add(last);
        while(came_from.containsKey(rn.arcid))
        {
            rn = came_from.get(rn.arcid);
            routearcs.add(0,rn);
        }
        for(int i=0;i<routearcs.size();i++)
        {
            Routearc_RouteSegment arc = routearcs.get(i);
            DriveSegment seg = makeSegment(arc.fromnode,arc.tonode,arc);
            if(seg!=null)
                segments.add(seg);
        }
        DriveRoute dr = new DriveRoute();
        dr.segments = segments;
        return dr;
    }

    private DriveSegment makeSegment(Node_BusStop from,Node_BusStop to,Routearc_RouteSegment arc){
        DriveSegment seg = new DriveSegment();
        seg.from = from;
        seg.to = to;
        seg.arc = arc;
        seg.mode = arc.mode;
        return seg;
    }

    private int CalculateHeuristics(GeoPoint l1,GeoPoint l2)
    {
        // The distance is truncated before scaling: 12.9 m becomes 12, giving 36.
        return ((int)distanceForRouting(l1, l2))*3;
    }
    public static double distanceForRouting(GeoPoint l1, GeoPoint l2)
    {
        // osmdroid's distanceTo returns metres.
        return l1.distanceTo(l2);
    }
}
