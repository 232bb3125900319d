/*
 * Picks a factory for an ApiFactoryTypes value. API_REQUEST gives a new ApiRequestFactory, and any
 * other value gives null.
 */
package dis.ccsi.pro.api.factory;

import dis.ccsi.pro.api.factory.enums.ApiFactoryTypes;

public class ApiFactoryProducer {
    public static ApiAbstractFactory createApiFactory(ApiFactoryTypes type) {
        switch (type) {
            case API_REQUEST:
                return new ApiRequestFactory();
            default:
                return null;
        }
    }
}
