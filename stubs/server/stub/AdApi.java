// Part of the backend stand-in (see StubServer): ad placements, the shows and clicks reported, and
// the coins paid for a rewarded video.
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdApi {
    /** Each report received, as "showed class=.. aid=.. tid=.. type=.." or "clicked ...". */
    public static final List<String> reports = new ArrayList<>();
    /** The ad types each class (10001 interstitial, 10002 native, 10003 reward video) serves. */
    static final Map<String, List<Integer>> placements = Map.of("10001", List.of(1, 2), "10002", List.of(22),
            "10003", List.of(3, 6, 11, 16, 20, 23, 25, 26));
    /** Interstitial types that Baidu (channel 3) serves; TopOn (channel 1) serves the others. */
    static final List<Integer> baiduTypes = List.of(2);
    /** Shows of one class a user may have a day. */
    public static int dailyLimit = 100;
    /** Reward videos handed out and not yet paid: their user by tracking id. */
    private static final Map<String, User> unpaid = new HashMap<>();
    private static int trackingIds;

    static void register() {
        StubServer.route("GET /api/v2/ads/action/load", call -> {
            User user = call.user();
            String cls = call.param("class");
            int type = call.intParam("type");
            if (!placements.getOrDefault(cls, List.of()).contains(type)) {
                throw new StubServer.ApiError(40303, "没有这个广告位");
            }
            if (user.today("ads" + cls) >= dailyLimit) {
                throw new StubServer.ApiError(40304, "今天的广告已经看完了，明天再来吧");
            }
            boolean baidu = cls.equals("10001") && baiduTypes.contains(type);
            String tid = String.valueOf(++trackingIds);
            if (cls.equals("10003")) unpaid.put(tid, user);
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("aid", (baidu ? "baidu_" : "topon_") + cls + "_" + type);
            ad.put("tid", tid);
            ad.put("channel", baidu ? 3 : 1);
            return ad;
        });
        for (String action : new String[]{"showed", "clicked"}) {
            StubServer.route("GET /api/v2/ads/action/" + action, call -> {
                if (action.equals("showed") && call.user != null) call.user.countToday("ads" + call.param("class"));
                reports.add(action + " class=" + call.param("class") + " aid=" + call.param("platformname")
                        + " tid=" + call.param("tid") + " type=" + call.param("type"));
                return null;
            });
        }
        // A reward video handed out by load is paid once: a user's first pays a new user's amount,
        // later ones coins and coupons. Any other tracking id is paid nothing.
        StubServer.route("POST /api/v2/ads/action/reward", call -> {
            User user = call.user();
            Map<String, Object> paid = new LinkedHashMap<>();
            if (unpaid.remove(call.param("tid"), user)) {
                boolean first = user.state.put("adRewarded", true) == null;
                int coin = first ? 300 : 50;
                double coupons = first ? 0 : 0.1;
                user.pay(coin, coupons);
                paid.put("coin", coin);
                paid.put("amount", first ? coin : 0);
                paid.put("redbag", String.format("%.2f", coupons));
            }
            return paid;
        });
    }
}
