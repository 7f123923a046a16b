/*
 * Lets the user pick a start and an end bus stop, then computes a route between them. Start, Stop,
 * GpsStart and GpsStop each open TownshipBusStop with a "start" or "end" flag. That activity
 * writes the chosen stop straight into the static DataLoading.start_route or end_route, so
 * onActivityResult only re-reads those shared fields to refresh the from/to labels. Route passes
 * both fields to RouteFinder, stores the result in DataLoading.current_route and closes with
 * RESULT_OK for the caller.
 */
package mm.technomation.yangonbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mm.technomation.utilities.mmtext;
import mm.technomation.yangonbus.routing.RouteFinder;

public class Search extends AppCompatActivity {

    AQuery aq;

    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        aq=new AQuery(this);
        mmtext.prepareActivity(this, 1, true, false);

        // Stops picked on an earlier visit are still held in the static DataLoading fields, so the
        // labels are filled on creation; a null field leaves its label as the layout set it.
        if(DataLoading.start_route!=null) {
            aq.id(R.id.from).text(mmtext.processText(DataLoading.start_route.name_mm, 1, true, false));
        }
        if(DataLoading.end_route!=null) {
            aq.id(R.id.to).text(mmtext.processText(DataLoading.end_route.name_mm, 1, true, false));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Screen-Search");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Request code 100 is not inspected: onActivityResult refreshes both labels whatever code or
     * result comes back.
     */
    public void Start(View v){
        Intent i=new Intent(this,TownshipBusStop.class);
        i.putExtra("start",true);
        startActivityForResult(i, 100);
    }

    public void Stop(View v){
        Intent i=new Intent(this,TownshipBusStop.class);
        i.putExtra("end",true);
        startActivityForResult(i, 200);
    }

    /**
     * Coordinates come from the intent that opened this screen, not from a location service. A
     * missing "lat" extra defaults to 0 and is treated the same as no fix, which cancels and
     * closes this screen instead of opening the picker.
     */
    public void GpsStart(View v){
        double lat=getIntent().getDoubleExtra("lat",0);
        double lon=getIntent().getDoubleExtra("lon",0);
        if(lat==0){
            Toast.makeText(this,"No GPS Signal... try again after you see yourslef on the map.",Toast.LENGTH_SHORT).show();
            this.setResult(RESULT_CANCELED);
            this.finish();
        }else{
            Intent i=new Intent(this,TownshipBusStop.class);
            i.putExtra("lat",lat);
            i.putExtra("lon",lon);
            i.putExtra("start",true);
            startActivityForResult(i, 200);
        }
    }

    public void GpsStop(View v){
        double lat=getIntent().getDoubleExtra("lat",0);
        double lon=getIntent().getDoubleExtra("lon",0);
        if(lat==0){
            Toast.makeText(this,"No GPS Signal... try again after you see yourslef on the map.",Toast.LENGTH_SHORT).show();
            this.setResult(RESULT_CANCELED);
            this.finish();
        }else{
            Intent i=new Intent(this,TownshipBusStop.class);
            i.putExtra("lat", lat);
            i.putExtra("lon", lon);
            i.putExtra("end",true);
            startActivityForResult(i, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker reports its choice only through the DataLoading statics, so requestCode,
        // resultCode and data are ignored here.
        if(DataLoading.start_route!=null) {
            aq.id(R.id.from).text(mmtext.processText(DataLoading.start_route.name_mm, 1, true, false));
        }
        if(DataLoading.end_route!=null) {
            aq.id(R.id.to).text(mmtext.processText(DataLoading.end_route.name_mm, 1, true, false));
        }

    }

    /**
     * Both endpoints are read from DataLoading as they stand when the button is pressed, and the
     * result is shared through DataLoading.current_route rather than through the returned intent.
     */
    public void Route(View view) {
        RouteFinder rf = new RouteFinder();
        DataLoading.current_route = rf.FindRoute(DataLoading.start_route,DataLoading.end_route);

        this.setResult(RESULT_OK);
        this.finish();

    }
}
