package library;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

    // POSTs the params to the url and returns the JSON it answers
    public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
        return new JSONParser2().makeHttpRequest(url, "POST", params);
    }
}
