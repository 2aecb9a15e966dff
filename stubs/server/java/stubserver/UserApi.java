package stubserver;

/**
 * The logged-in user: /b/employee/*. (Login itself, /core/oauth/*, is not served yet.)
 */
final class UserApi {
    private UserApi() {
    }

    static void register(StubServer server, Store store) {
        // IBaseUserApiService.queryUserDetail / queryUserDetailByToken (BasisSplashActivity
        // initUserInfo with a stored user): the JZJUserInfo of the token's account.
        server.route("POST", "/b/employee/query",
                req -> Reply.ok(store.userView(Auth.requireAccount(req, store))));
    }
}
