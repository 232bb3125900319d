/*
 * Request addressed to the UpdateVratnicaVystup API function: the constructor stores that
 * constant's name through the inherited setter, so callers never set it.
 */
package dis.ccsi.pro.api.request;

import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.functions.ApiFunctions;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString(callSuper = true, includeFieldNames = true)
public class ApiVratnicaUpdateVystupRequest extends ApiRequest {
    public ApiVratnicaUpdateVystupRequest() {
        setApiFunction(ApiFunctions.UpdateVratnicaVystup.toString());
    }
}
