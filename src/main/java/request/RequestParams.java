package request;

import com.alibaba.fastjson.JSONObject;

/**
 * Parameters of one request, sent as a JSON body; a body set with setBody is sent as it is instead.
 */
public class RequestParams {

    private final JSONObject jsonObject = new JSONObject(true);
    private String body;

    public RequestParams put(String key, Object value) {
        jsonObject.put(key, value);
        return this;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
