/*
 * Exercises the TownshipBusStop picker: a township list with an all row first that leads to that
 * township's stops; prefix search on Enter that also accepts Zawgyi; back navigation that restores
 * the townships and the query; a position that orders stops by distance; and start and end buttons
 * shown when neither extra is given. Choices are read back from DataLoading.start_route and
 * end_route, so load runs before each test to fill those tables.
 */
package mm.technomation.yangonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mm.technomation.yangonbus.routing.Node_BusStop;
import mm.technomation.yangonbus.routing.Township;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TownshipBusStopTest {

    @Before
    public void load() throws Exception {
        StartApp.load();
    }

    private static TownshipBusStop open(Intent intent) {
        return Robolectric.buildActivity(TownshipBusStop.class, intent).setup().get();
    }

    /**
     * A null view and id 0 are enough to run the list's click listener for that position.
     */
    private static void tap(TownshipBusStop picker, int list, int position) {
        ((ListView) picker.findViewById(list)).performItemClick(null, position, 0);
    }

    private static void search(TownshipBusStop picker, String query) {
        // The query is set and then submitted with an Enter key down, the way the picker applies
        // its filter.
        EditText box = (EditText) picker.findViewById(R.id.search);
        box.setText(query);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static List<String> townships(TownshipBusStop picker) {
        List<String> names = new ArrayList<>();
        // Reads the township adapter's current filtered rows, in display order, by English name.
        for (Township township : picker.townshipAdapter.searchTownships) {
            names.add(township.name_en);
        }
        return names;
    }

    private static List<Node_BusStop> stops(TownshipBusStop picker) {
        // Reads whatever adapter the stop list holds now, so the result reflects the last township
        // tap, search or position.
        return ((TownshipBusStop.BusStopAdapter) ((ListView) picker.findViewById(R.id.busstops)).getAdapter()).searchBusStops;
    }

    private static boolean shown(TownshipBusStop picker, int id) {
        return picker.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void townshipThenStopSetsTheStartAndCloses() {
        TownshipBusStop picker = open(new Intent().putExtra("start", true));
        tap(picker, R.id.townships, townships(picker).indexOf("Kamayut"));
        // Tapping a township hides the township list and shows its stops.
        assertFalse(shown(picker, R.id.townships));
        assertEquals(DataLoading.townships.get("Kamayut").busstops.size(), stops(picker).size());
        tap(picker, R.id.busstops, stops(picker).indexOf(DataLoading.nodes.get(45)));
        // With "start" true, a stop tap sets start_route and closes the picker with no further
        // confirmation.
        assertSame(DataLoading.nodes.get(45), DataLoading.start_route);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void townshipsAndStopsSortedByMyanmarNameAfterTheAllRowThatListsEveryStop() {
        TownshipBusStop picker = open(new Intent());
        List<Township> rows = picker.townshipAdapter.searchTownships;
        // One row per township plus the all row, so 14 townships give 15 rows.
        assertEquals(DataLoading.townships.size() + 1, rows.size());
        assertEquals("all", rows.get(0).name_en);
        // Starting at i = 2 leaves the all row unchecked. The strict < means no two townships
        // share a Myanmar name, in String.compareTo's code-unit order.
        for (int i = 2; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).name_mm.compareTo(rows.get(i).name_mm) < 0);
        }
        tap(picker, R.id.townships, 0);
        List<Node_BusStop> stops = stops(picker);
        // The all row lists every stop, which is 38 in the shipped data.
        assertEquals(DataLoading.nodes.size(), stops.size());
        // stops are shown by Myanmar name too, before any search
        for (int i = 1; i < stops.size(); i++) {
            // Uses <= here, unlike the township check, so two stops may share a Myanmar name.
            assertTrue(stops.get(i - 1).name_mm.compareTo(stops.get(i).name_mm) <= 0);
        }
    }

    @Test
    public void searchFiltersByPrefixOnEnterAndTakesZawgyi() {
        TownshipBusStop picker = open(new Intent());
        search(picker, "ကမာ");
        // The query matches only Kamayut.
        assertEquals(List.of("Kamayut"), townships(picker));
        // inside two names, at the start of none
        search(picker, "တောင်");
        assertEquals(List.of(), townships(picker));
        search(picker, "");
        // An empty query restores every township plus the all row.
        assertEquals(DataLoading.townships.size() + 1, townships(picker).size());

        tap(picker, R.id.townships, 0);
        // "Myaynigone" begun in Zawgyi
        search(picker, "\u1031\u103B\u1019");
        // The Zawgyi query still matches exactly stop 41, so Zawgyi input is handled before prefix
        // matching.
        assertEquals(List.of(DataLoading.nodes.get(41)), stops(picker));
    }

    @Test
    public void backReturnsToTheTownshipsWithTheLastQuery() {
        TownshipBusStop picker = open(new Intent());
        search(picker, "ကမာ");
        tap(picker, R.id.townships, 0);
        // Opening a township clears the search box.
        assertEquals("", ((EditText) picker.findViewById(R.id.search)).getText().toString());
        // The first back press returns to the townships with the earlier query and its filtered
        // list restored and keeps the picker open; only the second back press finishes it.
        picker.onBackPressed();
        assertTrue(shown(picker, R.id.townships));
        assertFalse(shown(picker, R.id.busstops));
        assertEquals("ကမာ", ((EditText) picker.findViewById(R.id.search)).getText().toString());
        assertEquals(List.of("Kamayut"), townships(picker));
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void positionListsTheNearestStopsFirst() {
        // 77 m from Sule (6), 200 m from Maha Bandula Park (7)
        TownshipBusStop picker = open(new Intent().putExtra("lat", 16.7765).putExtra("lon", 96.1580).putExtra("start", true));
        // With lat and lon given, the stop list is shown at once, sorted by distance from the
        // position.
        assertTrue(shown(picker, R.id.busstops));
        assertEquals(6, stops(picker).get(0).id);
        assertEquals(7, stops(picker).get(1).id);
        tap(picker, R.id.busstops, 0);
        assertSame(DataLoading.nodes.get(6), DataLoading.start_route);
    }

    @Test
    public void tapWithNeitherExtraShowsTheStartAndEndButtons() {
        TownshipBusStop picker = open(new Intent());
        tap(picker, R.id.townships, 0);
        tap(picker, R.id.busstops, 0);
        // With neither start nor end set, a stop tap shows the townshipaction buttons instead of
        // finishing.
        assertTrue(shown(picker, R.id.townshipaction));
        assertFalse(picker.isFinishing());
        // button5 makes the tapped stop end_route and then finishes the picker.
        picker.findViewById(R.id.button5).performClick();
        assertSame(stops(picker).get(0), DataLoading.end_route);
        assertTrue(picker.isFinishing());
    }
}
