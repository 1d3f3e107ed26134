// Part of the backend stand-in (see StubServer): the news tab: its channels, the reading ring's
// coins and red envelopes, the read count, and the pocket. Counts are kept per user and day.
package stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewsApi {
    /** The news channels: the content service's channel id and its title. */
    static final Object[][] CHANNELS = {{1022, "推荐"}, {1001, "娱乐"}, {1002, "体育"}, {1006, "财经"},
            {1013, "科技"}, {1007, "汽车"}, {1043, "健康"}, {1025, "搞笑"}, {1009, "军事"}};
    /** A ring's seconds and coins, rings a reading batch, rings to a red envelope, rings a day. */
    static final int SECONDS = 10, COIN = 10, SINGLE = 2, TARGET = 3, DAILY = 30;
    static final int REDENV_COIN = 30, REDENV_COUPON = 1, REDENV_DAILY = 3;
    static final int POCKET_WAIT = 600, POCKET_DAILY = 3;
    /** Each read count received, in order. */
    public static final List<Integer> counts = new ArrayList<>();

    static void register() {
        StubServer.route("GET /api/v2/news/channels/android", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] channel : CHANNELS) list.add(Map.of("channel", channel[0], "title", channel[1]));
            return Map.of("list", list);
        });
        StubServer.route("GET /api/v2/news/coin", call -> {
            User user = call.user();
            Map<String, Object> data = new LinkedHashMap<>();
            if (call.params.containsKey("ticket")) {
                if (!call.param("ticket").equals(user.state.get("news_ticket"))) {
                    throw new StubServer.ApiError(40021, "阅读未完成");
                }
                if (user.today("news_coin") >= DAILY) throw new StubServer.ApiError(40022, "今日资讯奖励已领完");
                user.pay(COIN, 0);
                user.countToday("news_coin");
                add(user, "news_coin_sum", COIN);
                user.countToday("news_hb");
                data.put("reward", COIN);
            }
            return status(user, data);
        });
        StubServer.route("GET /api/v2/news/redenv", call -> {
            User user = call.user();
            if (user.today("news_hb") < TARGET || user.today("news_redenv") >= REDENV_DAILY) {
                throw new StubServer.ApiError(40023, "红包还未攒满");
            }
            user.pay(REDENV_COIN, REDENV_COUPON);
            user.countToday("news_redenv");
            add(user, "news_coin_sum", REDENV_COIN);
            user.state.put(LocalDate.now() + "news_hb", 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("reward", REDENV_COIN);
            data.put("coupon", REDENV_COUPON);
            return status(user, data);
        });
        StubServer.route("GET /api/v2/news/count", call -> {
            User user = call.user();
            if (call.intParam("v") <= 0) throw new StubServer.ApiError(40024, "计数无效");
            counts.add(call.intParam("v"));
            add(user, "news_read", call.intParam("v"));
            return Map.of("count", user.today("news_read"));
        });
        StubServer.route("GET /api/v2/reward/pocket", call -> pocket(call.user()));
        StubServer.route("POST /api/v2/reward/pocket", call -> {
            User user = call.user();
            Map<String, Object> state = pocket(user);
            if ((Integer) state.get("status") == 0 || (Integer) state.get("interval") > 0) {
                throw new StubServer.ApiError(40025, "福袋还未到开启时间");
            }
            user.countToday("pocket");
            user.state.put("pocket_at", System.currentTimeMillis());
            int coin = 50 * (1 + user.today("pocket"));
            user.pay(coin, 1);
            return Map.of("coin", coin, "coupon", 1);
        });
    }

    /**
     * The ring's state with today's totals and a new ticket for the next claim. Type 2 offers the
     * red envelope once enough rings are done; status 1 ends the day's rings, status 2 (no red
     * envelopes left today) hides the counter.
     */
    private static Map<String, Object> status(User user, Map<String, Object> data) {
        boolean envelopesLeft = user.today("news_redenv") < REDENV_DAILY;
        String ticket = UUID.randomUUID().toString();
        user.state.put("news_ticket", ticket);
        data.put("single_num", SINGLE);
        data.put("today_news_coin", user.today("news_coin_sum"));
        data.put("today_news_total", user.today("news_coin"));
        data.put("tip", "阅读资讯，进度条每转满一圈得" + COIN + "金币，每" + TARGET + "圈再开一个红包");
        data.put("type", envelopesLeft && user.today("news_hb") >= TARGET ? 2 : 1);
        data.put("status", user.today("news_coin") >= DAILY ? 1 : envelopesLeft ? 0 : 2);
        data.put("time", SECONDS);
        data.put("ticket", ticket);
        data.put("count", Math.min(user.today("news_hb"), TARGET));
        data.put("target", TARGET);
        return data;
    }

    /** Status 0 when today's pockets are used up; else the seconds until the next one opens. */
    private static Map<String, Object> pocket(User user) {
        long wait = POCKET_WAIT - (System.currentTimeMillis() - (Long) user.state.getOrDefault("pocket_at", 0L)) / 1000;
        return Map.of("status", user.today("pocket") >= POCKET_DAILY ? 0 : 1, "interval", (int) Math.max(0, wait));
    }

    private static void add(User user, String key, int n) {
        user.state.put(LocalDate.now() + key, user.today(key) + n);
    }
}
