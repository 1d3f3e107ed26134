// Part of the backend stand-in (see StubServer): the video tab's rewards: the floating ring, the
// red-packet rain, the bubble, the new user's red packet and the daily sign-in. Counts and limits
// are per day; each countdown runs from the last claim, the first of a day from its first ask.
package stub;

import android.os.SystemClock;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

class RewardApi {
    static final int RING_SECONDS = 30, RING_LIMIT = 5, RING_COIN = 300;
    static final int RAIN_FIRST = 20, RAIN_SECONDS = 300, RAIN_LIMIT = 8, RAIN_COIN = 500;
    static final int BUBBLE_FIRST = 10, BUBBLE_SECONDS = 60, BUBBLE_LIMIT = 10, BUBBLE_COIN = 100;
    // Coupons are whole; the new user's red packet is cash in yuan.
    static final int RING_CASH = 1, RAIN_CASH = 2, BUBBLE_CASH = 1;
    static final double REG_CASH = 0.3;

    static void register() {
        StubServer.route("GET /api/v2/reward/ring", call -> ring(call.user()));
        StubServer.route("POST /api/v2/reward/ring", call -> {
            User user = call.user();
            if (user.today("ring") >= RING_LIMIT) throw new StubServer.ApiError(40001, "今日转圈奖励已领完");
            user.countToday("ring");
            return pay(user, ring(user), RING_COIN, RING_CASH);
        });
        StubServer.route("GET /api/v2/reward/ring/coin", call -> {
            call.user();
            Map<String, Object> coin = amounts(RING_COIN, RING_CASH);
            coin.put("single_coin", RING_COIN);
            return coin;
        });

        StubServer.route("GET /api/v2/reward/rain", call -> rain(call.user()));
        StubServer.route("POST /api/v2/reward/rain", call -> {
            User user = call.user();
            if ((int) rain(user).get("red_e") != 1) throw new StubServer.ApiError(40001, "红包雨还没开始");
            // A closed red packet is gone too; the next one counts down from now.
            user.countToday("rainSeen");
            restart(user, "rain");
            if ("1".equals(call.param("close"))) return rain(user);
            Map<String, Object> reward = pay(user, rain(user), RAIN_COIN, RAIN_CASH);
            reward.put("coin_original", RAIN_COIN);
            return reward;
        });

        StubServer.route("GET /api/v2/reward/bubble", call -> bubble(call.user()));
        StubServer.route("POST /api/v2/reward/bubble", call -> {
            User user = call.user();
            Map<String, Object> bubble = bubble(user);
            if ((int) bubble.get("status") != 1 || (int) bubble.get("interval") > 0) {
                throw new StubServer.ApiError(40001, "气泡还没到领取时间");
            }
            user.countToday("bubble");
            restart(user, "bubble");
            return pay(user, new LinkedHashMap<>(), BUBBLE_COIN, BUBBLE_CASH);
        });

        // Signed out, a device still has the new user's red packet waiting.
        StubServer.route("GET /api/v2/reward/reg", call ->
                map("has_reg_reward", call.user == null || !call.user.state.containsKey("reg") ? 1 : 0));
        StubServer.route("POST /api/v2/reward/reg", call -> {
            User user = call.user();
            if (user.state.containsKey("reg")) throw new StubServer.ApiError(40001, "新人红包已领取");
            user.state.put("reg", true);
            user.pay(0, REG_CASH);
            return map("coin", REG_CASH, "message", "新人红包已存入红包余额，可去提现");
        });

        StubServer.route("GET /api/v3/reward/sign/state", call ->
                map("state", call.user != null && call.user.today("sign") == 0 ? 1 : 0));
        StubServer.route("POST /api/v3/reward/sign", call -> {
            User user = call.user();
            int coin = 0;
            if (user.today("sign") == 0) {
                boolean inARow = String.valueOf(LocalDate.now().minusDays(1)).equals(user.state.get("signLast"));
                user.state.put("signDays", inARow ? (int) user.state.get("signDays") + 1 : 1);
                user.state.put("signLast", String.valueOf(LocalDate.now()));
                user.countToday("sign");
                coin = 100 * Math.min((int) user.state.get("signDays"), 7);
                user.pay(coin, 0);
            }
            return map("days", user.state.get("signDays"), "coin", coin);
        });
    }

    private static Map<String, Object> ring(User user) {
        return map("target", RING_SECONDS, "status", user.today("ring") < RING_LIMIT ? 1 : 0);
    }

    private static Map<String, Object> rain(User user) {
        int seen = user.today("rainSeen"), left = RAIN_LIMIT - seen;
        int wait = left > 0 ? secondsLeft(user, "rain", seen == 0 ? RAIN_FIRST : RAIN_SECONDS) : 0;
        return map("red_e", left > 0 && wait == 0 ? 1 : 0, "red_e_show_ad", seen > 0 ? 1 : 0,
                "red_e_count", left, "red_e_vdown", 0, "red_e_time", wait,
                "red_e_care_tip", "红包雨每" + RAIN_SECONDS / 60 + "分钟一波，今日还剩" + left + "波");
    }

    private static Map<String, Object> bubble(User user) {
        int done = user.today("bubble");
        Map<String, Object> bubble = amounts(BUBBLE_COIN, BUBBLE_CASH);
        bubble.put("status", done < BUBBLE_LIMIT ? 1 : 0);
        bubble.put("interval", secondsLeft(user, "bubble", done == 0 ? BUBBLE_FIRST : BUBBLE_SECONDS));
        return bubble;
    }

    /** A reward's coins and cash coupons; the cash goes under both of the callers' keys. */
    static Map<String, Object> amounts(int coin, int cash) {
        return map("coin", coin, "redbag", cash, "coupon", cash);
    }

    /** Pays the coins and coupons to the user and adds them to the answer. */
    static Map<String, Object> pay(User user, Map<String, Object> answer, int coin, int cash) {
        user.pay(coin, cash);
        answer.putAll(amounts(coin, cash));
        return answer;
    }

    /** Seconds until the key's wait is over; the wait runs from its last restart, else from today's first ask. */
    static int secondsLeft(User user, String key, int seconds) {
        long from = (Long) user.state.computeIfAbsent(LocalDate.now() + key + "At", k -> now());
        return (int) Math.max(0, (from + seconds * 1000L - now() + 999) / 1000);
    }

    /**
     * The server's clock: the host's elapsed time, which under Robolectric is the same clock that
     * the app's timers run on.
     */
    static long now() {
        return SystemClock.elapsedRealtime();
    }

    static void restart(User user, String key) {
        user.state.put(LocalDate.now() + key + "At", now());
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
