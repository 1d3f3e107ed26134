// Part of the backend stand-in (see StubServer): the voice-ad SDK's ad server (host sdk.example).
// It serves ads to each SDK user up to a daily limit, the landing page's info, the advertised APK
// in pieces, the check of the time spent in the app, the reward verification and the screenshot
// task's review status. The narration files that the page info names are not served here.
package stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VoiceSdkApi {
    public static final String PACKAGE = "com.sdkdemo.runner";
    public static final int APK_SIZE = 160 * 1024;
    public static final int CHUNK = 32 * 1024;
    /** The kind of the next ads served: "experience", "expand" or "screenshot". */
    public static String adType = "experience";
    public static int dailyLimit = 20;
    /** Every ad served, by its log id. */
    public static final Map<String, Log> logs = new LinkedHashMap<>();
    private static final Map<String, Integer> loadsToday = new HashMap<>();

    /** One ad served to one user, and how far the user is with it. */
    public static class Log {
        public final String id = UUID.randomUUID().toString();
        public float ecpm;
        public int needSeconds = 30;
        public int seconds;
        /** The screenshot review: 0 waiting, 1 accepted, 4 refused. */
        public int status;
        public String token;
    }

    static void register() {
        StubServer.route("GET /voice/ad/load", call -> {
            String user = call.param("userId");
            if (user.isEmpty()) throw new StubServer.ApiError(40001, "缺少用户");
            String key = LocalDate.now() + user;
            int loads = loadsToday.getOrDefault(key, 0);
            if (loads >= dailyLimit) throw new StubServer.ApiError(40004, "今日广告已领完");
            loadsToday.put(key, loads + 1);
            Log log = new Log();
            // Each ad of the day is worth a little less than the one before.
            log.ecpm = Math.max(8, 40 - 2 * loads);
            logs.put(log.id, log);
            return ad(log, call.param("resourceId"));
        });
        StubServer.route("GET /voice/ad/page", call -> page(log(call)));
        StubServer.route("GET /voice/ad/apk", call -> {
            Log log = log(call);
            int offset = Math.min(call.intParam("offset"), APK_SIZE);
            byte[] piece = new byte[Math.min(CHUNK, APK_SIZE - offset)];
            for (int i = 0; i < piece.length; i++) piece[i] = (byte) ((offset + i) * 31 + log.id.hashCode());
            return map("size", APK_SIZE, "data", Base64.getEncoder().encodeToString(piece));
        });
        StubServer.route("GET /voice/ad/experience/check", call -> {
            Log log = log(call);
            log.seconds += call.intParam("seconds");
            return map("needSecond", Math.max(0, log.needSeconds - log.seconds));
        });
        StubServer.route("GET /voice/ad/reward/verify", call -> {
            Log log = log(call);
            if (log.seconds < log.needSeconds) throw new StubServer.ApiError(40010, "体验时长不足");
            if (log.token != null) throw new StubServer.ApiError(40011, "奖励已领取");
            log.token = UUID.randomUUID().toString();
            return map("token", log.token);
        });
        StubServer.route("GET /voice/ad/task/status", call -> {
            Log log = log(call);
            if (log.status == 1 && log.token == null) log.token = UUID.randomUUID().toString();
            return map("status", log.status, "token", log.status == 1 ? log.token : "",
                    "tips", log.status == 0 ? "截图审核中" : log.status == 1 ? "审核通过，奖励已发放" : "审核未通过");
        });
    }

    private static Log log(StubServer.Call call) throws StubServer.ApiError {
        Log log = logs.get(call.param("logId"));
        if (log == null) throw new StubServer.ApiError(40400, "广告不存在");
        return log;
    }

    private static Map<String, Object> ad(Log log, String resourceId) {
        float icpm = log.ecpm * 50 / 100;
        Map<String, Object> ad = map("logId", log.id, "tagId", resourceId, "adName", "星球跑酷",
                "packageName", PACKAGE, "advertType", "screenshot".equals(adType) ? 2 : 1,
                "ecpm", log.ecpm, "icpm", icpm, "noticePercent", 30, "goldPercent", 50,
                "downloadTipsText", "点我领奖励", "downloadTipsTextKeyWords", List.of("领奖励"),
                "installTips", "安装后打开星球跑酷，体验" + log.needSeconds + "秒即可领取奖励",
                "guideTip", map("mainEntrance", "查看如何获得奖励", "sideEntrance", "如何领奖"),
                "rewardConfig", map("rewardName", "金币", "rewardRate", 5));
        if ("expand".equals(adType)) {
            ad.put("increaseRewardConfig", map("increaseIcpm", icpm / 2, "expiredCountdown", 300, "audioUrl", ""));
        }
        return ad;
    }

    private static Map<String, Object> page(Log log) {
        List<Object> guides = new ArrayList<>(Arrays.asList(
                map("title", "下载安装", "stepName", "第一步", "content", "1.下载并安装星球跑酷", "guideTip", ""),
                map("title", "注册体验", "stepName", "第二步", "content", "2.注册并体验" + log.needSeconds + "秒",
                        "guideTip", "体验期间请勿返回"),
                map("title", "领取奖励", "stepName", "第三步", "content", "3.返回本页领取奖励", "guideTip", "")));
        return map("adName", "星球跑酷", "sponsorLogo", "", "adIntroduce", "一起在星球间奔跑吧", "headerGuide", "",
                "advertTags", List.of("休闲", "跑酷"), "guideTip", "完成以下任务即可领取${rewardName}",
                "guideList", guides, "pageMode", 1,
                "surplusNeedSeconds", Math.max(0, log.needSeconds - log.seconds), "delaySeconds", 3,
                "btnTipsShow", 1, "downloadCompleteWaitSecond", 3, "quitToExperienceWaitSecond", 0,
                "beginExperienceMode", 0, "disableExperienceGuideDialog", 0,
                "experiencingQuitTitle", "", "experiencingQuitContent", "",
                "prepareExperienceTips", "${appName}提醒您：请返回${appName}继续体验哦！",
                "audioUrl", "https://sdk.example/voice/audio/" + log.id + ".mp3",
                "experienceGuide", map("failureAnimationModifySeconds", 10));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
