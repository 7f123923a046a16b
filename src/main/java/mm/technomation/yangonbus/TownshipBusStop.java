/*
 * Lets the user choose a bus stop, either by browsing townships or, when the launching intent
 * carries a nonzero "lat", from all stops ordered by distance to that point. The busstopmode flag
 * switches one screen between the township list and a bus stop list. The shared search box edits a
 * separate query for each mode, and the matching adapter filters its list by prefix. A tapped stop
 * goes into DataLoading.start_route or end_route according to the intent's "start" or "end" flag
 * and the activity finishes; without either flag an action panel appears and its Start or End
 * button stores the stop instead. Back returns from the stop list to the township list before
 * leaving.
 */
package mm.technomation.yangonbus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mm.technomation.utilities.MyanmarZawgyiConverter;
import mm.technomation.utilities.Rabbit;
import mm.technomation.utilities.mmtext;
import mm.technomation.yangonbus.routing.Node_BusStop;
import mm.technomation.yangonbus.routing.Township;

import org.osmdroid.util.GeoPoint;

public class TownshipBusStop extends AppCompatActivity {

    AQuery aq;

    Tracker mTracker;

    /**
     * Last stop tapped in the stop list; Start and End copy it, so it is null until a stop has
     * been tapped.
     */
    Node_BusStop selected_node;
    TownshipAdapter townshipAdapter;

    /**
     * One query per mode, kept apart so that returning to townships can put the township query
     * back in the box; an empty string means no filter.
     */
    private String search_township = "";
    private String search_busstop = "";

    /**
     * True while the stop list is shown; it decides which query the search box writes, which
     * adapter ApplySearch filters and what Back does.
     */
    boolean busstopmode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.activity_township_bus_stop);


        // The adapter gets a fresh list of the township map's values, which it sorts by Myanmar
        // name before prepending the "all" entry.
        townshipAdapter = new TownshipAdapter(new ArrayList<Township>(DataLoading.townships.values()));
        aq = new AQuery(this);

        ((ListView) findViewById(R.id.townships)).setAdapter(townshipAdapter);
        ((ListView) findViewById(R.id.townships)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing the box text does not clear search_busstop: the new stop list starts
                // unfiltered, but the old query is still held until Enter is pressed again.
                aq.id(R.id.search).getEditText().setText("");
                Township ts=townshipAdapter.searchTownships.get(i);
                // The "all" entry lists every stop in DataLoading.nodes instead of one township's
                // stops; false asks the adapter to sort them by name.
                if(ts.name_en.equals("all")) {
                    ((ListView) findViewById(R.id.busstops)).setAdapter(new BusStopAdapter(new ArrayList<Node_BusStop>(DataLoading.nodes.values()),false));
                }else {
                    ((ListView) findViewById(R.id.busstops)).setAdapter(new BusStopAdapter(new ArrayList<Node_BusStop>(ts.busstops.values()),false));
                }


                aq.id(R.id.townships).gone();
                aq.id(R.id.townshiplabel).gone();

                aq.id(R.id.busstopslabel).visible();
                aq.id(R.id.busstops).visible();
                busstopmode = true;

                aq.id(R.id.busstops).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        //selected stop
                        selected_node = ((BusStopAdapter) adapterView.getAdapter()).searchBusStops.get(i);
                        // The "start" flag is checked first, so if both flags are set the stop
                        // becomes the start.
                        if (getIntent().getBooleanExtra("start", false)) {
                            DataLoading.start_route = selected_node;
                            finish();
                        } else if (getIntent().getBooleanExtra("end", false)) {
                            DataLoading.end_route = selected_node;
                            finish();
                        } else {
                            // With neither flag, the stop stays in selected_node and the action
                            // panel is shown so Start or End can use it.
                            aq.id(R.id.townshipaction).visible();
                        }

                    }
                });

            }
        });

        aq.id(R.id.search).getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // Only the Enter key-down event runs the search; returning false lets the key
                // event go on to the text field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (busstopmode) {
                        search_busstop = aq.id(R.id.search).getEditText().getText().toString();
                        // Input detected as Zawgyi-encoded is converted with Rabbit.zg2uni before
                        // it is stored as the query.
                        if (MyanmarZawgyiConverter.isZawgyiEncoded(search_busstop))
                            search_busstop = Rabbit.zg2uni(search_busstop);
                    } else {
                        search_township = aq.id(R.id.search).getEditText().getText().toString();
                        if(MyanmarZawgyiConverter.isZawgyiEncoded(search_township))
                            search_township= Rabbit.zg2uni(search_township);
                    }
                    ApplySearch();
                }
                return false;
            }
        });

        mmtext.prepareView(this, aq.id(R.id.townshiplabel).getView(), 1, true, false);
        mmtext.prepareView(this, aq.id(R.id.busstopslabel).getView(), 1, true, false);
        mmtext.prepareView(this, aq.id(R.id.button4).getView(), 1, true, false);
        mmtext.prepareView(this, aq.id(R.id.button5).getView(), 1, true, false);

        // A nonzero "lat" extra skips township browsing and opens straight on the nearest-stops
        // list. A value of 0, which is also the default when the extra is absent, keeps the
        // township list.
        if(getIntent().getDoubleExtra("lat",0)!=0){
            PrepareNearestBusStops();
        }

    }

    /**
     * Dispatches to whichever adapter matches busstopmode; each adapter reads its query from this
     * activity's fields.
     */
    private void ApplySearch() {
        if(busstopmode){
            ((BusStopAdapter)((ListView)findViewById(R.id.busstops)).getAdapter()).ApplySearch();
        }else {
            ((TownshipAdapter) ((ListView) findViewById(R.id.townships)).getAdapter()).ApplySearch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Screen-Townships");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds the stop list in distance order from the intent's lat/lon. Every node is copied and
     * sorted by distanceTo the origin, nearest first. The list is handed over with sorted=true so
     * the adapter keeps that order instead of re-sorting by name. For example, stops 300 and 80
     * away from the origin are listed 80 first, then 300. The click handling matches the one set
     * up from the township list.
     */
    public void PrepareNearestBusStops(){
        double lat=getIntent().getDoubleExtra("lat",0);
        double lon=getIntent().getDoubleExtra("lon",0);
        final GeoPoint origin=new GeoPoint(lat,lon);

        List<Node_BusStop> loadnodes = new ArrayList<>(DataLoading.nodes.values());
        Collections.sort(loadnodes, new Comparator<Node_BusStop>() {
            @Override
            public int compare(Node_BusStop lhs, Node_BusStop rhs) {
                double v1 = lhs.point.distanceTo(origin);
                double v2 = rhs.point.distanceTo(origin);
                return Double.compare(v1, v2);
            }
        });

        ((ListView) findViewById(R.id.busstops)).setAdapter(new BusStopAdapter(loadnodes,true));

        aq.id(R.id.townships).gone();
        aq.id(R.id.townshiplabel).gone();

        aq.id(R.id.busstopslabel).visible();
        aq.id(R.id.busstops).visible();
        busstopmode = true;

        aq.id(R.id.busstops).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //selected stop
                selected_node = ((BusStopAdapter) adapterView.getAdapter()).searchBusStops.get(i);

                if (getIntent().getBooleanExtra("start", false)) {
                    DataLoading.start_route = selected_node;
                    finish();
                } else if (getIntent().getBooleanExtra("end", false)) {
                    DataLoading.end_route = selected_node;
                    finish();
                } else {
                    aq.id(R.id.townshipaction).visible();
                }

            }
        });


    }

    @Override
    public void onBackPressed() {
        // From the stop list, Back restores the township views, hides the action panel and puts
        // the township query back in the box. It leaves the activity only when the township list
        // is already showing.
        if(busstopmode){
            aq.id(R.id.townships).visible();
            aq.id(R.id.townshiplabel).visible();
            aq.id(R.id.busstops).gone();
            aq.id(R.id.busstopslabel).gone();
            aq.id(R.id.townshipaction).gone();
            aq.id(R.id.search).getEditText().setText(search_township);
            ApplySearch();
            busstopmode=false;
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Called from the action panel; stores whatever selected_node holds, then closes the picker.
     */
    public void Start(View v){
        DataLoading.start_route=selected_node;
        finish();
    }

    public void End(View v){
        DataLoading.end_route=selected_node;
        finish();
    }

    /**
     * Township list whose unfiltered form starts with the "all" entry, followed by the townships
     * in name_mm order; searchTownships is the filtered list that the rows and the click handler
     * index.
     */
    class TownshipAdapter extends BaseAdapter
    {
        public ArrayList<Township> alltownship;
        public ArrayList<Township> searchTownships;

        public TownshipAdapter(ArrayList<Township> ts){

            // Synthetic entry that the click handler recognises by its name_en "all"; the Myanmar
            // label is only displayed.
            Township t=new Township();
            t.name_mm="\u1021\u102c\u1038\u101c\u102f\u1036\u1038";
            t.name_en="all";

            // Sorting happens before the insert at index 0, so the "all" entry stays first instead
            // of being sorted among the townships.
            Collections.sort(ts, new Comparator<Township>() {
                @Override
                public int compare(Township township, Township t1) {
                    return township.name_mm.compareTo(t1.name_mm);
                }
            });

            ts.add(0,t);

            alltownship = new ArrayList<>(ts);
            searchTownships = new ArrayList<>(alltownship);
        }
        /**
         * Rebuilds the shown list from alltownship on each call, so successive queries do not
         * narrow each other. An empty query shows every entry; otherwise only entries whose
         * name_mm starts with search_township are shown, and the "all" entry appears only if its
         * label matches too.
         */
        public void ApplySearch(){
            searchTownships.clear();
            if(search_township.length()==0) {
                searchTownships.addAll(alltownship);
            }else {
                for (int i = 0; i < alltownship.size(); i++) {
                    if(StartsWith(alltownship.get(i).name_mm,search_township))
                        searchTownships.add(alltownship.get(i));
                }
            }
            notifyDataSetChanged();
        }
        private boolean StartsWith(String source, String match){
            return source.startsWith(match);
        }
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        @Override
        public int getCount() {
            return searchTownships.size();
        }

        @Override
        public Object getItem(int i) {
            return searchTownships.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses the recycled row when one is given and otherwise inflates the platform's
         * single-text row.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
            }
            ((TextView)view.findViewById(android.R.id.text1)).setText(searchTownships.get(i).name_mm);
            mmtext.prepareView(TownshipBusStop.this,view.findViewById(android.R.id.text1), 1, true, false);
            return view;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    /**
     * Stop list: busStopslist is the full set, and searchBusStops holds the filtered rows that
     * getCount, getView and the click handlers index.
     */
    class BusStopAdapter extends BaseAdapter{
        List<Node_BusStop> busStopslist;
        List<Node_BusStop> searchBusStops;
        /**
         * busStopslist keeps a reference to the caller's list, which is sorted in place by name_mm
         * unless sorted is true, as it is for the distance-ordered list.
         */
        public BusStopAdapter(List<Node_BusStop> busStops, boolean sorted){
            busStopslist = busStops;
            if(!sorted) {
                Collections.sort(busStopslist, new Comparator<Node_BusStop>() {
                    @Override
                    public int compare(Node_BusStop lhs, Node_BusStop rhs) {
                        return lhs.name_mm.compareTo(rhs.name_mm);
                    }
                });
            }
            searchBusStops = new ArrayList<>(busStops);
        }

        /**
         * Same prefix filter as the township adapter, but matching name_mm against search_busstop;
         * a new list is built on each call, and position i in the click handlers refers to it.
         */
        public void ApplySearch(){
            searchBusStops = new ArrayList<>();
            if(search_busstop.length()==0) {
                searchBusStops.addAll(busStopslist);
            }else {
                for (int i = 0; i < busStopslist.size(); i++) {
                    if(busStopslist.get(i).name_mm.startsWith(search_busstop))
                        searchBusStops.add(busStopslist.get(i));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        @Override
        public int getCount() {
            return searchBusStops.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused. Each row shows the stop name followed by its street in
            // parentheses, as "name (street)".
            if(view==null){
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
            }

            ((TextView)view.findViewById(android.R.id.text1)).setText(searchBusStops.get(i).name_mm+" ("+searchBusStops.get(i).street_mm+")");
            mmtext.prepareView(TownshipBusStop.this,view.findViewById(android.R.id.text1), 1, true, false);
            return view;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
