/*
 * Kinds of factory that ApiFactoryProducer can build; API_REQUEST is the only one.
 */
package dis.ccsi.pro.api.factory.enums;

public enum ApiFactoryTypes {
    API_REQUEST
}
