// Part of the backend stand-in (see StubServer): the video tasks: the pop-up that offers one, the
// trial entry, task 27 (a video, then the app it recommends: installed, then played), the app
// trials 30 and 31, plain video tasks, and the feed's watch time. Play time is checked here: 27
// times it itself, 30 and 31 send it (t = the milliseconds, two random digits, the user's uuid).
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VideoTaskApi {
    /**
     * The tasks the backend pushes in the video tab's pop-up, in order: 27, the trials 30 and 31,
     * and the plain video task 11. Each is offered at most once a day, and none once done.
     */
    public static final List<Integer> popup = new ArrayList<>(List.of(27, 30, 31, 11));
    static final int PLAY_SECONDS = 60, TRIAL_LIMIT = 2, TRIAL_WAIT = 300;
    static final int VIDEO_COIN = 500, BUDGET_COIN = 1000, TRIAL_COIN = 1200, TASK_COIN = 200;
    static final int VIDEO_CASH = 1, BUDGET_CASH = 2, TRIAL_CASH = 3, TASK_CASH = 1;

    static void register() {
        StubServer.route("GET /api/v3/videodown/dialog", call -> {
            User user = call.user();
            for (int id : popup) {
                if (user.today("offer" + id) == 0 && user.today("done" + id) == 0) {
                    user.countToday("offer" + id);
                    return RewardApi.map("vdown_id", id);
                }
            }
            return RewardApi.map("vdown_id", 0);
        });
        // The trial entry: 0 a trial is open, 1 the wait after one, 2 the day's trials are done.
        StubServer.route("GET /api/v3/videodown/state", call -> {
            User user = call.user();
            int done = user.today("trial");
            int wait = done > 0 ? RewardApi.secondsLeft(user, "trial", TRIAL_WAIT) : 0;
            int st = done >= TRIAL_LIMIT ? 2 : wait > 0 ? 1 : 0;
            return RewardApi.map("id", 30, "st", st, "text", st == 2 ? "明日再来" : "试玩赚钱", "time", wait);
        });

        StubServer.route("GET /api/v2/videodown2/index", call ->
                RewardApi.amounts(VIDEO_COIN + BUDGET_COIN, VIDEO_CASH + BUDGET_CASH));
        StubServer.route("GET /api/v2/videodown2/click", call -> {
            User user = call.user();
            user.state.remove("27down");
            return RewardApi.map("ticket", newTicket(user, "27"));
        });
        StubServer.route("GET /api/v2/videodown2/down", call -> {
            User user = call.user();
            if (user.state.containsKey("27")) user.state.put("27down", true);
            return null;
        });
        // The video is paid; when its app was installed, the rest waits for the play.
        StubServer.route("POST /api/v2/videodown2/index", call -> {
            User user = call.user();
            useTicket(user, "27", call.param("ticket"));
            Map<String, Object> reward = RewardApi.pay(user, RewardApi.map(), VIDEO_COIN, VIDEO_CASH);
            if (user.state.remove("27down") == null) {
                done(user, 27);
            } else {
                user.state.put("27budget", true);
                reward.putAll(budget(0));
            }
            return reward;
        });
        StubServer.route("GET /api/v2/videodown2/start", call -> {
            User user = call.user();
            if (!user.state.containsKey("27budget")) throw new StubServer.ApiError(40001, "没有待领的奖励");
            user.state.put("27from", RewardApi.now());
            return RewardApi.map("ticket", newTicket(user, "27play"));
        });
        StubServer.route("POST /api/v2/videodown2/end", call -> {
            User user = call.user();
            useTicket(user, "27play", call.param("ticket"));
            int played = (int) ((RewardApi.now() - (Long) user.state.get("27from")) / 1000);
            if (played < PLAY_SECONDS) return budget(played);
            user.state.remove("27budget");
            done(user, 27);
            return RewardApi.pay(user, RewardApi.map(), BUDGET_COIN, BUDGET_CASH);
        });

        StubServer.route("GET /api/v3/videodown3/index", call -> RewardApi.amounts(TRIAL_COIN, TRIAL_CASH));
        StubServer.route("GET /api/v3/videodown3/start", call ->
                RewardApi.map("ticket", newTicket(call.user(), "trial" + call.param("id"))));
        StubServer.route("POST /api/v3/videodown3/index", call -> {
            User user = call.user();
            String key = "trial" + call.param("id");
            if (!call.param("ticket").equals(user.state.get(key))) throw new StubServer.ApiError(40001, "任务已失效，请重新开始");
            String t = call.param("t");
            if (!t.endsWith(user.uuid) || t.length() < user.uuid.length() + 3) throw new StubServer.ApiError(40002, "参数错误");
            long ms = Long.parseLong(t.substring(0, t.length() - user.uuid.length() - 2));
            if (ms < PLAY_SECONDS * 1000L) return RewardApi.map("time", (int) (ms / 1000));
            user.state.remove(key);
            done(user, call.intParam("id"));
            return RewardApi.pay(user, RewardApi.map(), TRIAL_COIN, TRIAL_CASH);
        });

        StubServer.route("GET /api/v2/videodown/index", call -> RewardApi.amounts(TASK_COIN, TASK_CASH));
        StubServer.route("POST /api/v2/videodown/index", call -> {
            User user = call.user();
            int id = call.intParam("id");
            if (user.today("done" + id) > 0) throw new StubServer.ApiError(40001, "今日已完成该任务");
            user.countToday("done" + id);
            return RewardApi.pay(user, RewardApi.map(), TASK_COIN, TASK_CASH);
        });

        // The feed's watch time: a call without end=1 starts a stretch, one with it ends it.
        StubServer.route("GET /api/v2/video/cost", call -> {
            User user = call.user();
            long now = RewardApi.now();
            Object from = user.state.remove("watchFrom");
            if (!"1".equals(call.param("end"))) user.state.put("watchFrom", now);
            else if (from != null) user.state.merge("watched", now - (Long) from, (a, b) -> (Long) a + (Long) b);
            return RewardApi.map("watched", (Long) user.state.getOrDefault("watched", 0L) / 1000);
        });
    }

    private static String newTicket(User user, String key) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        user.state.put(key, ticket);
        return ticket;
    }

    private static void useTicket(User user, String key, String ticket) throws StubServer.ApiError {
        if (ticket.isEmpty() || !ticket.equals(user.state.remove(key))) throw new StubServer.ApiError(40001, "任务已失效，请重新开始");
    }

    private static Map<String, Object> budget(int played) {
        return RewardApi.map("budget_coin", BUDGET_COIN, "budget_coupon", BUDGET_CASH, "time", played);
    }

    /** A finished trial: done for today, and the trial entry waits before the next. */
    private static void done(User user, int id) {
        user.countToday("done" + id);
        user.countToday("trial");
        RewardApi.restart(user, "trial");
    }
}
