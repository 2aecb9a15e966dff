package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Serves one route. Returns the whole reply envelope (build it with {@link Reply}); may throw
 * {@link ApiException} to answer with a failure envelope.
 */
@FunctionalInterface
public interface Handler {
    JSONObject handle(ApiRequest request) throws ApiException;
}
