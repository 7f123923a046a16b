package mm.technomation.yangonbus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import mm.technomation.utilities.mmtext;
import mm.technomation.yangonbus.routing.DriveSegment;
import mm.technomation.yangonbus.routing.Node_BusStop;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * The main screen: the map with the rider's own position, a button that opens Search, and the
 * route Search hands back through DataLoading.current_route.
 */
public class Main2Activity extends AppCompatActivity {
    MapView map = null;
    MyLocationNewOverlay myLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "tile_server" setting names the tile server; osmdroid keeps its own settings here too.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration.getInstance().load(this, settings);
        setContentView(R.layout.activity_main);
        mmtext.prepareActivity(this, 1, true, false);

        map = (MapView) findViewById(R.id.map);

        // Tiles are requested only for zoom 10 to 18, each 1024 pixels square; the zoom of 12 set
        // below must stay in that range.
        ITileSource tileSource = new XYTileSource("PolarStar", 10, 18, 1024, ".png", new String[]{settings.getString("tile_server", "http://203.0.113.10/osm_tiles/")});
        map.setTileSource(tileSource);

        // Scales tiles by screen density so map features keep a similar physical size.
        map.setTilesScaledToDpi(true);
        IMapController mapController = map.getController();
        mapController.setZoom(12);
        GeoPoint startPoint = new GeoPoint(16.847724, 96.181653);
        mapController.setCenter(startPoint);

        map.setMultiTouchControls(true);

        myLocation = new MyLocationNewOverlay(new GpsMyLocationProvider(this), map);
        myLocation.enableMyLocation();
        map.getOverlays().add(myLocation);
    }

    /**
     * Opens Search with the current fix as the "lat" and "lon" extras; before the first fix it
     * passes none.
     */
    public void OpenSearch(View v) {
        Intent i = new Intent(this, Search.class);
        GeoPoint fix = myLocation.getMyLocation();
        if (fix != null) {
            i.putExtra("lat", fix.getLatitude());
            i.putExtra("lon", fix.getLongitude());
        }
        startActivityForResult(i, 300);
    }

    /**
     * On RESULT_OK draws each bus and walk segment of DataLoading.current_route along its arc's
     * points (buses in their road's colour, walks in grey) and lists the legs: each stretch on one
     * bus with its stop to board and its stop to get off, and each walk.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || DataLoading.current_route == null) {
            return;
        }
        map.getOverlays().clear();
        map.getOverlays().add(myLocation);
        StringBuilder legs = new StringBuilder();
        Node_BusStop board = null;
        List<DriveSegment> segments = DataLoading.current_route.segments;
        for (int s = 0; s < segments.size(); s++) {
            DriveSegment seg = segments.get(s);
            boolean bus = seg.mode.equals("bus");
            if (!bus && !seg.mode.equals("walk")) {
                continue;
            }
            Polyline line = new Polyline(this);
            // walking arcs carry no points of their own: give them their two stops
            if (seg.arc.points.isEmpty()) {
                seg.arc.CalculatePoints();
            }
            line.setPoints(seg.arc.points);
            line.setColor(bus ? Color.parseColor(seg.arc.from_route.color) : Color.GRAY);
            line.setWidth(8);
            map.getOverlays().add(line);
            if (!bus) {
                legs.append(getString(R.string.leg_walk, seg.from.name_mm, seg.to.name_mm)).append('\n');
            } else {
                if (board == null) {
                    board = seg.from;
                }
                if (s + 1 == segments.size() || !segments.get(s + 1).mode.equals("bus")) {
                    legs.append(getString(R.string.leg_bus, seg.arc.from_route.name, board.name_mm, seg.to.name_mm)).append('\n');
                    board = null;
                }
            }
        }
        ((TextView) findViewById(R.id.legs)).setText(mmtext.processText(legs.toString(), 1, true, false));
        map.invalidate();
    }
}
