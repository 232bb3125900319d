package dis.ccsi.pro.api.json;

/**
 * Marks the data objects that can be sent as the "data" of an ApiRequest.
 */
public interface JsonRequest {
}
