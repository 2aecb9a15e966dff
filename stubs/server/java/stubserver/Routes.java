package stubserver;

/**
 * The one place where every area's handlers are registered. To add endpoints, write a handler
 * class with a static register(StubServer, Store) and add one line here.
 */
final class Routes {
    private Routes() {
    }

    static void registerAll(StubServer server, Store store) {
        ConfigApi.register(server, store);
        CompanyApi.register(server, store);
        UserApi.register(server, store);
    }
}
