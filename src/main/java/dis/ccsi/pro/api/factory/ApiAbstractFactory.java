/*
 * Base for factories that turn an ApiRequestType into the matching ApiRequest.
 */
package dis.ccsi.pro.api.factory;

import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.request.enums.ApiRequestType;

public abstract class ApiAbstractFactory {
    public abstract ApiRequest createRequest(ApiRequestType type);
}
