// Part of the backend stand-in (see StubServer): sign-in and the user's info.
package stub;

import java.util.Map;

class UserApi {
    static void register() {
        StubServer.route("POST /api/v2/user/login", call -> {
            String device = call.param("device");
            if (device.isEmpty()) throw new StubServer.ApiError(40001, "缺少设备号");
            String token = User.signIn(device);
            Map<String, Object> info = User.byToken(token).info();
            info.put("token", token);
            return info;
        });
        StubServer.route("GET /api/v2/user/info", call -> call.user().info());
    }
}
