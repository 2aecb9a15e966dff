package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shops: /b/shop/*, and the shop list of the aunt page's shop filter (/b/aunt/queryShopList).
 */
final class ShopApi {
    private ShopApi() {
    }

    static void register(StubServer server, Store store) {
        // IBaseUserApiService.queryShopInfo (workspace header, after login): the MainShop of the
        // account's main shop {id, name, tel, logoUrl, address..., companyName}; no data when the
        // account has no main shop.
        server.route("POST", "/b/shop/query", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject shop = store.shop(account.getString("shopId"));
            return Reply.ok(shop == null ? null : shopView(store, shop));
        });

        // AuntSharePopup: {id} -> the shop, which must be one of the caller's company.
        server.route("POST", "/b/shop/queryById", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject shop = store.shop(req.param("id"));
            if (shop == null || !account.getString("companyId").equals(shop.getString("companyId"))) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "门店不存在");
            }
            return Reply.ok(shopView(store, shop));
        });

        // IAuntApiService.queryAuntFilterShopList (aunt page, shop filter): the company's shops as
        // a page {dataList: [ShopInfo], totalCount}.
        server.route("POST", "/b/aunt/queryShopList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            List<JSONObject> shops = new ArrayList<>();
            for (JSONObject shop : store.shopsOfCompany(account.getString("companyId"))) {
                shops.add(shopView(store, shop));
            }
            return Reply.page(shops, shops.size());
        });
    }

    /** The shop with the names both beans read (name/shopName, id/shopCode) and its company. */
    static JSONObject shopView(Store store, JSONObject shop) {
        JSONObject view = new JSONObject(true);
        view.putAll(shop);
        view.put("shopName", shop.getString("name"));
        view.put("shopCode", shop.getString("id"));
        JSONObject company = store.company(shop.getString("companyId"));
        if (company != null) {
            view.put("companyCode", company.getString("id"));
            view.put("companyName", company.getString("name"));
            view.put("companyLogo", company.getString("logoUrl"));
        }
        return view;
    }
}
