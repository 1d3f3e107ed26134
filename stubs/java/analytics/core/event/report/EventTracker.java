// Stand-in for the analytics SDK's event reporting: each event is kept in memory with its
// parameters instead of being sent.
package analytics.core.event.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventTracker {
    /** Each event tracked, as "name {params}". */
    public static final List<String> events = new ArrayList<>();

    public static void track(String event, Map<String, Object> params) {
        events.add(event + " " + params);
    }
}
