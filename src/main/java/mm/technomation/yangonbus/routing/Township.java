/*
 * Groups bus stops under a township, keyed by integer, with names in two languages.
 */
package mm.technomation.yangonbus.routing;

import java.util.HashMap;

public class Township {
    public HashMap<Integer,Node_BusStop> busstops = new HashMap<>();
    public String name_mm;
    public String name_en;
}
