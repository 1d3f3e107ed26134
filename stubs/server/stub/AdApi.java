// Part of the backend stand-in (see StubServer): ad placements, and the shows and clicks reported.
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdApi {
    /** Each report received, as "showed tid=.. type=.." or "clicked ...". */
    public static final List<String> reports = new ArrayList<>();
    private static int trackingIds;

    static void register() {
        StubServer.route("GET /api/v2/ads/action/load", call -> {
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("aid", "placement_" + call.param("class") + "_" + call.param("type"));
            ad.put("tid", String.valueOf(++trackingIds));
            ad.put("channel", 1);
            return ad;
        });
        for (String action : new String[]{"showed", "clicked"}) {
            StubServer.route("GET /api/v2/ads/action/" + action, call -> {
                reports.add(action + " tid=" + call.param("tid") + " type=" + call.param("type"));
                return null;
            });
        }
    }
}
