/*
 * Loads bus routes and stops from bundled assets into static maps shared across the app, then
 * opens Main2Activity. onCreate first checks storage permission; if it is missing, it asks for
 * location and storage permissions and then restarts or exits the process, so loading only starts
 * once storage permission is held. The Tasker background task calls LoadRoads before LoadNodes,
 * because stop rows look up their routes in roads, and then picks default start and end stops.
 * LoadNodes turns the stops into a graph: bus arcs between consecutive stops of a route,
 * interchange arcs at each stop, and walking arcs between nearby stops.
 */
package mm.technomation.yangonbus;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.IntentCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.technomation.yangonbus.routing.DriveRoute;
import mm.technomation.yangonbus.routing.Node_BusStop;
import mm.technomation.yangonbus.routing.Road_Route;
import mm.technomation.yangonbus.routing.RouteFinder;
import mm.technomation.yangonbus.routing.Routearc_RouteSegment;
import mm.technomation.yangonbus.routing.Township;

import org.json.JSONArray;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

public class DataLoading extends AppCompatActivity {
    /**
     * Stops keyed by stop id, filled by LoadNodes; static so other activities read the same graph
     * after loading finishes.
     */
    public static HashMap<Integer,Node_BusStop> nodes = new HashMap<Integer, Node_BusStop>();
    /**
     * Routes keyed by their numeric route name, filled by LoadRoads and read by LoadNodes.
     */
    public static HashMap<Integer,Road_Route> roads = new HashMap<Integer, Road_Route>();
    /**
     * Townships keyed by English name, each collecting the stops that lie in it.
     */
    public static HashMap<String,Township> townships = new HashMap<String, Township>();
    /**
     * Every arc built during loading, keyed by arcid: bus, interchange and walking arcs alike.
     */
    public static HashMap<Integer,Routearc_RouteSegment> routearcs = new HashMap<>();
    /**
     * The raw feature array from routes.json, kept after LoadRoads has parsed it.
     */
    public static JSONArray busroutes;
    /**
     * Default route endpoints, set at the end of background loading.
     */
    public static Node_BusStop start_route=null, end_route=null;
    public static DriveRoute current_route=null;
    /**
     * Maps a route number to its ReverseStartingBusStop value; routes not listed get 9000 in
     * LoadRoads.
     */
    private HashMap<Integer,Integer> route_cut_points = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_data_loading);
        // Route 31 gets 41 as its cut point; this must be filled before LoadRoads runs on the
        // background task.
        route_cut_points.put(31,41);
        // Only storage permission decides the branch, but all three permissions are requested when
        // it is missing.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Dexter.withActivity(this)
                    .withPermissions(
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        // restart the app so loading begins with the permissions in place
                        PackageManager packageManager = getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
                        ComponentName componentName = intent.getComponent();
                        // The restart intent clears the task and relaunches the launcher activity;
                        // exiting the process right after makes the new run enter onCreate with
                        // permissions already granted.
                        Intent mainIntent = IntentCompat.makeRestartActivityTask(componentName);
                        startActivity(mainIntent);
                        System.exit(0);
                    } else {
                        Toast.makeText(DataLoading.this, "Permission was not granted.", Toast.LENGTH_SHORT).show();
                        // Without every permission the app shows a message and ends the process,
                        // so loading never runs.
                        System.exit(0);
                    }
                }
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                }
            }).check();
        } else {
            // On HONEYCOMB and later the task goes to a thread pool executor, since plain execute
            // there runs tasks one at a time.
            Tasker t = new Tasker();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                 t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                 t.execute();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    class Tasker extends android.os.AsyncTask<Void,Integer,Void>{

        @Override
        protected Void doInBackground(Void[] objects) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // Order matters: LoadNodes links each stop to roads.get(routeid), so routes must exist
            // first.
            LoadRoads(this);
            LoadNodes(this);
            // Stop ids 158 and 6 become the default endpoints; get yields null if stops.csv had no
            // such ids.
            DataLoading.start_route = DataLoading.nodes.get(158);
            DataLoading.end_route = DataLoading.nodes.get(6);
            return null;
        }

        /**
         * Exposes the protected publishProgress so LoadRoads and LoadNodes can report from the
         * background thread; values are meant for a 0 to 100 bar.
         */
        public void Progress(int i){
            publishProgress(i);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            super.onProgressUpdate(values);
            ((ProgressBar)findViewById(R.id.loading_progress)).setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent i = new Intent(DataLoading.this,Main2Activity.class);
            // Runs on the UI thread once both loaders have returned.
            startActivity(i);
        }
    }


    public void LoadRoads(Tasker t){
      busroutes = readbusroutes();
      for (int i=0;i<busroutes.length();i++){
          // Routes fill 0 to 49: with 80 routes, route index 40 reports 40*50/80 = 25.
          int progress = i*50/busroutes.length();
          t.Progress(progress);
          try{
              Road_Route rd = new Road_Route();
              rd.name = busroutes.getJSONObject(i).getJSONObject("properties").getString("svc_name");
              rd.start = busroutes.getJSONObject(i).getJSONObject("properties").getString("start");
              rd.end = busroutes.getJSONObject(i).getJSONObject("properties").getString("end");
              rd.color = busroutes.getJSONObject(i).getJSONObject("properties").getString("color");
              rd.station = busroutes.getJSONObject(i).getJSONObject("properties").getString("station");

              JSONArray coords = busroutes.getJSONObject(i).getJSONObject("geometry").getJSONArray("coordinates");
              // Running extremes of latitude and longitude, turned into the route's bounding box
              // after the loop.
              double minLat = Double.MAX_VALUE; double maxLat = Double.MIN_VALUE; double minLong = Double.MAX_VALUE; double maxLong = Double.MIN_VALUE;
              List<GeoPoint> points = new ArrayList<GeoPoint>();
              for (int a=0;a<coords.length();a++){
                  // coordinates are stored as [longitude, latitude]
                  GeoPoint p = new GeoPoint(coords.getJSONArray(a).getDouble(1),coords.getJSONArray(a).getDouble(0));
                  points.add(p);
                  if (p.getLatitude()<minLat) minLat = p.getLatitude();
                  if (p.getLatitude()>maxLat) maxLat = p.getLatitude();
                  if (p.getLongitude()<minLong) minLong = p.getLongitude();
                  if (p.getLongitude()>maxLong) maxLong = p.getLongitude();
              }
              // BoundingBox takes north, east, south, west in that order.
              rd.box = new BoundingBox(maxLat,maxLong,minLat,minLong);
              rd.points = points;
              rd.nodes = new ArrayList<Node_BusStop>();
              // MakeLoop is called after points are set and before any stop has been added to
              // nodes.
              rd.MakeLoop();
              // A non-numeric name makes parseInt throw, and the catch below then skips that route
              // entirely; route 31 gets 41, others 9000.
              rd.ReverseStartingBusStop = (route_cut_points.containsKey(Integer.parseInt(rd.name))?route_cut_points.get(Integer.parseInt(rd.name)):9000);
              // A repeated route name replaces the route stored earlier.
              roads.put(Integer.parseInt(rd.name),rd);
          }
          catch (Exception e){
              e.printStackTrace();
          }
      }
    }

    /**
     * Reads routes.json whole into a buffer sized by available() and parses it as a JSON array;
     * returns null when the asset cannot be read or the text does not parse.
     */
    public JSONArray readbusroutes(){
        String json;
        try {
            InputStream is = this.getAssets().open("routes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            try {
                return new JSONArray(json);
            }
            catch (Exception x){}
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }


    /**
     * Builds the stop graph from stops.csv in two passes: a row pass creating stops, townships and
     * arcs along each route, then a pass over all stops adding interchange and walking arcs. Rows
     * must be grouped by route and ordered along it, because an arc links a row only to the row
     * before it with the same route id.
     */
    private void LoadNodes(Tasker t) {
        int previous_seq = -1;
        try {
            InputStream fis = this.getAssets().open("stops.csv");
            InputStreamReader reader = new InputStreamReader(fis);
            BufferedReader buffreader = new BufferedReader(reader);
            // skip the header row
            String line = buffreader.readLine();
            Node_BusStop previous = null;
            do {
                line = buffreader.readLine();
                if (line == null) {
                    break;
                }
                // Plain split, so no field may contain a comma; column 0 is the route id, 2 the
                // stop id, 3 to 8 names, 9 latitude, 10 longitude.
                String[] columns = line.split(",");
                int routeid = Integer.parseInt(columns[0]);
                // Scaled for about 60 routes: route 30 reports 25 + 30*50/60 = 50.
                int progress = 25 + routeid*50/60;
                t.Progress(progress);
                Node_BusStop node;
                // Stop ids are parsed as doubles and truncated, so "12.0" becomes 12; a stop seen
                // again only gains the route, keeping the names and position of its first row.
                if (nodes.containsKey((int) Double.parseDouble(columns[2]))) {
                    node = nodes.get((int) Double.parseDouble(columns[2]));
                    node.roads.put(routeid, roads.get(routeid));
                } else {
                    node = new Node_BusStop();
                    node.id = (int) Double.parseDouble(columns[2]);
                    node.name_en = columns[3];
                    node.name_mm = columns[4];
                    node.street_en = columns[5];
                    node.street_mm = columns[6];
                    node.township_en = columns[7];
                    node.township_mm = columns[8];
                    node.point = new GeoPoint(Double.parseDouble(columns[9]), Double.parseDouble(columns[10]));
                    node.routearcs = new ArrayList<Routearc_RouteSegment>();
                    node.roads = new HashMap<Integer, Road_Route>();
                    node.roads.put(routeid, roads.get(routeid));
                }
                Township ts;
                // The Myanmar township name comes from the first row naming that English township.
                if (townships.containsKey(columns[7])) {
                    ts = townships.get(columns[7]);
                } else {
                    ts = new Township();
                    ts.name_en = columns[7];
                    ts.name_mm = columns[8];
                    townships.put(columns[7], ts);
                }
                if (!ts.busstops.containsKey(node.id))
                    ts.busstops.put(node.id, node);
                // previous_seq holds the previous row's route id, so a change of route starts a
                // new chain with no arc across it.
                if (previous != null && previous_seq == routeid) {
                    // Links the stop on the previous row of the same route to this one; the 500
                    // placeholder is replaced by the point-to-point distance below.
                    Routearc_RouteSegment arc = new Routearc_RouteSegment();
                    arc.arcid = Routearc_RouteSegment.currentarc++;
                    arc.time = 500;
                    arc.tonode = node;
                    arc.fromnode = previous;
                    // sequence receives the route id, not a position along the route.
                    arc.sequence = previous_seq;
                    arc.from_route = roads.get(routeid);
                    arc.to_route = roads.get(routeid);
                    arc.points = new ArrayList<GeoPoint>();
                    arc.points.add(arc.fromnode.point);
                    arc.points.add(arc.tonode.point);
                    // The int cast truncates the distance, and it becomes the arc's cost.
                    arc.time = (int) RouteFinder.distanceForRouting(arc.points.get(0), arc.points.get(1));
                    routearcs.put(arc.arcid, arc);
                    previous.routearcs.add(arc);
                }
                // Appended in file order without a duplicate check, so a stop listed twice for a
                // route appears twice in its list.
                roads.get(routeid).nodes.add(node);
                if (!nodes.containsKey(node.id))
                    nodes.put(node.id, node);

                previous_seq = routeid;
                previous = node;
            } while (line != null);
            // If any row throws, the catch skips the remaining rows and every TraceArcs call, but
            // the second pass still runs on the stops loaded so far.
            buffreader.close();
            // Gives each bus arc its road's points between its two stops.
            for (Road_Route road : roads.values()) {
                road.TraceArcs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A fixed array gives stable indexes for the nested loops over all stops.
        Node_BusStop[] loadnodes = nodes.values().toArray(new Node_BusStop[0]);
        for (int i = 0; i < loadnodes.length; i++) {
            // The second pass fills the bar from 50 to 99.
            int progress = 50 + i*50/loadnodes.length;
            t.Progress(progress);
            Road_Route[] loadroads = loadnodes[i].roads.values().toArray(new Road_Route[0]);

            // interchange arcs between every pair of routes serving this stop
            for (int j = 0; j < loadroads.length; j++) {
                // Ordered pairs, a route with itself included: a stop on 2 routes gets 2*2 = 4
                // interchange arcs, each costing 20000.
                for (int k = 0; k < loadroads.length; k++) {
                    Routearc_RouteSegment arc = new Routearc_RouteSegment();
                    arc.arcid = Routearc_RouteSegment.currentarc++;
                    arc.time = 20000;
                    arc.tonode = loadnodes[i];
                    arc.fromnode = loadnodes[i];
                    arc.from_route = loadroads[j];
                    arc.to_route = loadroads[k];
                    arc.mode = "interchange";

                    routearcs.put(arc.arcid, arc);
                    loadnodes[i].routearcs.add(arc);
                }
            }
            if (loadnodes[i].roads.size() == 0) {
                System.out.println(loadnodes[i].name_en);
            }
            // walking arcs in both directions between nearby stops
            for (int p = 0; p < loadnodes.length; p++) {
                Node_BusStop n1 = loadnodes[i];
                Node_BusStop n2 = loadnodes[p];
                if (n1.id != n2.id) {
                    // Every stop is compared with every other, so this pass grows with the square
                    // of the stop count; a walking arc costs 10000, half an interchange.
                    if (RouteFinder.distanceForRouting(n1.point, n2.point) < 300) {
                        Routearc_RouteSegment arc = new Routearc_RouteSegment();
                        arc.arcid = Routearc_RouteSegment.currentarc++;
                        arc.time = 10000;
                        arc.tonode = n2;
                        arc.fromnode = n1;
                        arc.from_route = null;
                        arc.to_route = null;
                        arc.mode = "walk";

                        routearcs.put(arc.arcid, arc);
                        n1.routearcs.add(arc);

                        Routearc_RouteSegment arc1 = new Routearc_RouteSegment();
                        arc1.arcid = Routearc_RouteSegment.currentarc++;
                        arc1.time = 10000;
                        arc1.tonode = n1;
                        arc1.fromnode = n2;
                        arc1.from_route = null;
                        arc1.to_route = null;
                        arc1.mode = "walk";

                        routearcs.put(arc1.arcid, arc1);
                        n2.routearcs.add(arc1);
                    }
                }
            }
        }
    }
}
