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
        LoginApi.register(server, store);
        ShopApi.register(server, store);
        DictionaryApi.register(server, store);
        WorkspaceApi.register(server, store);
        RemindApi.register(server, store);
        AuntApi.register(server, store);
        AuntDetailApi.register(server, store);
        AuntEditApi.register(server, store);
        AuntEditMoreApi.register(server, store);
        ClueApi.register(server, store);
        CleaningApi.register(server, store);
        SettingsApi.register(server, store);
        WebApi.register(server, store);
        AmapPoiApi.register(server, store);
        PosterApi.register(server, store);
        RnApi.register(server, store);
        NativeActionApi.register(server, store);
    }
}
