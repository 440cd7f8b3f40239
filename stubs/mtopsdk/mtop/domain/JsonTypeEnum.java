// Stand-in for mtop's JsonTypeEnum: the JSON form a response is asked in.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON("json"),
    ORIGINALJSON("originaljson");

    private final String jsonType;

    JsonTypeEnum(String jsonType) {
        this.jsonType = jsonType;
    }

    public String getJsonType() {
        return jsonType;
    }
}
