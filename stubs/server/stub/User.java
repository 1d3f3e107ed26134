// Part of the backend stand-in (see StubServer): one user's balance and state, in memory.
package stub;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class User {
    private static final Map<String, User> byDevice = new HashMap<>();
    private static final Map<String, User> byToken = new HashMap<>();

    public final String uuid;
    public int point;
    /** The cash coupons, in yuan. */
    public double cash;
    /** Each area's own state for this user, by key. */
    public final Map<String, Object> state = new HashMap<>();

    private User() {
        uuid = String.valueOf(100000 + byDevice.size());
    }

    /** Signs in the device's user, made on its first sign-in, and gives a new token. */
    static String signIn(String device) {
        User user = byDevice.computeIfAbsent(device, d -> new User());
        String token = UUID.randomUUID().toString();
        byToken.put(token, user);
        return token;
    }

    static User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** Adds coins and cash coupons to the balance. */
    public void pay(int coins, double coupons) {
        point += coins;
        cash += coupons;
    }

    /** How often the key happened today. */
    public int today(String key) {
        return (Integer) state.getOrDefault(LocalDate.now() + key, 0);
    }

    public void countToday(String key) {
        state.put(LocalDate.now() + key, today(key) + 1);
    }

    public Map<String, Object> info() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uuid", uuid);
        info.put("point", point);
        info.put("balance", String.format("%.2f", point / 10000.0));
        info.put("cash_balance", String.format("%.2f", cash));
        return info;
    }
}
