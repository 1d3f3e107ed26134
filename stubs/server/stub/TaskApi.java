// Part of the backend stand-in (see StubServer): the task centre on app.example. The task list and
// the coupon progress are worked out from the user's state; a row's task is claimed once it is
// done; the video reward comes again after a wait; the Alipay and Meituan tasks hand out what the
// apps open; the voice red packet pays each reward that the voice-ad server verified.
package stub;

import static stub.RewardApi.map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TaskApi {
    /** Coupons to collect for a cash-out. */
    static final int COUPON_TARGET = 50;
    /** Seconds between two video rewards (task 9), and how many a day. */
    public static int videoWait = 600;
    static final int VIDEO_LIMIT = 5;
    /** Voice red packets a day. */
    static final int VOICE_LIMIT = 5;
    /** Each row: id, title, description, coins, coupons (a number, or a text shown as it is), "high". */
    static final Object[][] TASKS = {
            {10, "每日签到", "连续签到，提现券越领越多", 0, 0, 0},
            {27, "下载试玩APP", "看视频下载APP并试玩60秒", VideoTaskApi.VIDEO_COIN + VideoTaskApi.BUDGET_COIN, VideoTaskApi.VIDEO_CASH + VideoTaskApi.BUDGET_CASH, 1},
            {30, "注册试玩APP", "下载APP注册并体验60秒", VideoTaskApi.TRIAL_COIN, VideoTaskApi.TRIAL_CASH, 1},
            {31, "体验新APP", "下载APP打开体验60秒", VideoTaskApi.TRIAL_COIN, VideoTaskApi.TRIAL_CASH, 1},
            {6, "看视频试玩", "看完视频试玩里面的APP", VideoTaskApi.TASK_COIN, VideoTaskApi.TASK_CASH, 0},
            {11, "高额试玩", "看完视频试玩里面的APP", VideoTaskApi.TASK_COIN, VideoTaskApi.TASK_CASH, 1},
            {13, "新品试玩", "看完视频试玩里面的APP", VideoTaskApi.TASK_COIN, VideoTaskApi.TASK_CASH, 0},
            {15, "语音红包", "听完语音广告体验APP领红包", 200, "随机", 1},
            {9, "看视频领奖励", "每10分钟可领一次", 100, 1, 0},
            {7, "刷视频", "看视频转满5圈", 200, 2, 0},
            {8, "看资讯", "阅读10篇资讯", 200, 2, 0},
            {23, "金币满10万", "累计金币达到10万", 0, 20, 0},
            {16, "支付宝红包", "复制红包码到支付宝搜索领取", 100, 0, 0},
            {18, "美团外卖红包", "打开美团领外卖红包", 100, 0, 0},
            {14, "刷抖音", "刷短视频赚金币", 100, 0, 0},
            {17, "外卖红包", "每天领外卖红包", 100, 0, 0},
            {21, "看看赚", "浏览页面赚金币", 100, 0, 0},
            {22, "看视频", "看视频赚金币", 100, 0, 0},
            {24, "看新闻", "阅读新闻赚金币", 100, 0, 0},
            {25, "截图任务", "按要求截图上传", "最高5000", 0, 1},
            {26, "看资讯赚", "阅读资讯赚金币", 100, 0, 0},
    };
    /** The voice tokens already paid. */
    private static final Set<String> paidTokens = new HashSet<>();

    static void register() {
        StubServer.route("POST /api/v2/zhuan/coupon", call -> {
            List<Object> items = new ArrayList<>();
            for (Object[] task : TASKS) items.add(row(call.user, task));
            double cash = call.user == null ? 0 : call.user.cash;
            int left = COUPON_TARGET - (int) cash;
            return map("items", items, "coupon", map(
                    "desc", left > 0 ? "再集" + left + "张提现券即可提现" : "提现券已集满，快去提现吧",
                    "tip", left > 0 ? "" : "可提现",
                    "rate", (int) cash + "$" + COUPON_TARGET));
        });
        // A task that is done is paid once: a day, or for good for task 23.
        StubServer.route("POST /api/v2/zhuan/done", call -> {
            User user = call.user();
            Object[] task = task(call.intParam("id"));
            Map<String, Object> row = row(user, task);
            if (task == null || !"1".equals(String.valueOf(row.get("st"))) || (int) row.get("time") > 0) {
                throw new StubServer.ApiError(40020, "任务还没有完成");
            }
            if ((int) task[0] == 23) user.state.put("claimed23", true);
            else user.countToday("claimed" + task[0]);
            return pay(user, number(task[3]), number(task[4]));
        });
        StubServer.route("POST /api/v2/zhuan/video", call -> {
            User user = call.user();
            int wait = videoWait(user);
            if (user.today("video") >= VIDEO_LIMIT) throw new StubServer.ApiError(40021, "今天的视频奖励已经领完了");
            if (wait > 0) throw new StubServer.ApiError(40022, wait / 60 + 1 + "分钟后再来领取");
            user.countToday("video");
            user.state.put("videoAt", System.currentTimeMillis());
            return pay(user, 100, 1);
        });
        StubServer.route("GET /api/v2/zhuan/aliaaa", call -> {
            User user = call.user();
            user.countToday("opened16");
            return map("kouling", "红包" + user.uuid, "url", "alipays://platformapi/startapp?saId=10000007");
        });
        StubServer.route("GET /api/v2/zhuan/mt", call -> {
            call.user().countToday("opened18");
            return map("url", "imeituan://www.meituan.com/takeout/coupon");
        });
        StubServer.route("GET /api/v2/voice/index", call -> {
            User user = call.user();
            if (user.today("voice") >= VOICE_LIMIT) throw new StubServer.ApiError(40030, "今天的语音红包已经领完了");
            String ticket = UUID.randomUUID().toString();
            user.state.put("voiceTicket", ticket);
            return map("ticket", ticket);
        });
        // A reward the voice-ad server verified is paid once, as the SDK's page showed it from the
        // ad's icpm (its gold share, half of the ecpm): five coins each, and coupons above 10.
        StubServer.route("POST /api/v2/voice/index", call -> {
            User user = call.user();
            String token = call.param("tagid");
            if (!call.param("ticket").equals(user.state.get("voiceTicket"))
                    || !call.param("sign").equals(md5(token + call.param("icpm")))) {
                throw new StubServer.ApiError(40031, "签名错误");
            }
            VoiceSdkApi.Log log = VoiceSdkApi.logs.values().stream().filter(l -> token.equals(l.token)).findFirst()
                    .orElseThrow(() -> new StubServer.ApiError(40032, "奖励无效"));
            if (!paidTokens.add(token)) throw new StubServer.ApiError(40033, "奖励已领取");
            user.countToday("voice");
            float icpm = log.ecpm * 50 / 100;
            Map<String, Object> paid = pay(user, Math.round(icpm * 5), icpm > 10 ? Math.round(icpm * 0.4f) : 0);
            paid.put("message", "语音红包已到账");
            return paid;
        });
    }

    /**
     * A row's state: st 0 open, 1 waiting (time > 0, in seconds) or claimable, 2 done, 3 left out.
     * The check-in, the video tasks, the trials and the rings of task 7 are done on the video tab's
     * routes.
     */
    static Map<String, Object> row(User user, Object[] task) {
        int id = (int) task[0];
        Map<String, Object> row = map("id", id, "title", task[1], "desc", task[2], "jinbi", task[3],
                "coupon", task[4], "high", task[5]);
        int st = 0;
        int time = 0;
        int[] progress = progress(user, id);
        if (progress != null) {
            row.put("rate", progress[0] + "$" + progress[1]);
            boolean claimed = user != null && (id == 23 ? user.state.containsKey("claimed23") : user.today("claimed" + id) > 0);
            st = claimed ? 2 : progress[0] >= progress[1] ? 1 : 0;
        } else if (id == 9 && user != null) {
            time = videoWait(user);
            st = user.today("video") >= VIDEO_LIMIT ? 2 : time > 0 ? 1 : 0;
        } else if (id == 15 && user != null) {
            st = user.today("voice") >= VOICE_LIMIT ? 2 : 0;
        } else if (id == 10 && user != null) {
            st = user.today("sign") > 0 ? 2 : 0;
        } else if (user != null && user.today("done" + id) > 0) {
            st = id == 27 || id == 30 || id == 31 ? 3 : 2;
        }
        row.put("st", st);
        row.put("time", time);
        row.put("text", st == 2 ? "已完成" : "去完成");
        return row;
    }

    /** Done and total of a task that counts, or null. */
    private static int[] progress(User user, int id) {
        switch (id) {
            case 16:
            case 18:
                return new int[]{Math.min(1, user == null ? 0 : user.today("opened" + id)), 1};
            case 7:
                return new int[]{Math.min(RewardApi.RING_LIMIT, user == null ? 0 : user.today("ring")), RewardApi.RING_LIMIT};
            case 8:
                return new int[]{Math.min(10, user == null ? 0 : user.today("news_read")), 10};
            case 23:
                return new int[]{user == null ? 0 : user.point, 100000};
            default:
                return null;
        }
    }

    private static int videoWait(User user) {
        long at = (long) user.state.getOrDefault("videoAt", 0L);
        return (int) Math.max(0, videoWait - (System.currentTimeMillis() - at) / 1000);
    }

    private static Object[] task(int id) {
        for (Object[] task : TASKS) if ((int) task[0] == id) return task;
        return null;
    }

    private static int number(Object value) {
        return value instanceof Integer ? (int) value : 0;
    }

    private static Map<String, Object> pay(User user, int coin, int coupon) {
        user.pay(coin, coupon);
        return map("double", 0, "coin", coin, "coupon", coupon, "ticket", "");
    }

    static String md5(String s) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }
}
