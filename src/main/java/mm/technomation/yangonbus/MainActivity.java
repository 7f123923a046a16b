package mm.technomation.yangonbus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MainActivity extends AppCompatActivity {
    MapView map = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final float scale = getBaseContext().getResources().getDisplayMetrics().density;
        int tileSizePixels = (int) (256 * scale);

        map = (MapView) findViewById(R.id.map);

        // Tiles are requested only for zoom 10 to 18, each 1024 pixels square; the zoom of 12 set
        // below must stay in that range.
        ITileSource tileSource = new XYTileSource("PolarStar", 10, 18, 1024, ".png", new String[]{"http://203.0.113.10/osm_tiles/"});
        map.setTileSource(tileSource);

        // Scales tiles by screen density so map features keep a similar physical size.
        map.setTilesScaledToDpi(true);
        IMapController mapController = map.getController();
        mapController.setZoom(12);
        GeoPoint startPoint = new GeoPoint(16.847724, 96.181653);
        mapController.setCenter(startPoint);

        map.setMultiTouchControls(true);
    }

}
