/*
 * Request addressed to the GetVratnicaVystup API function; the constructor fixes the function name
 * through the inherited setter, so callers only add payload.
 */
package dis.ccsi.pro.api.request;

import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.functions.ApiFunctions;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString(callSuper = true, includeFieldNames = true)
public class ApiVratnicaVystupRequest extends ApiRequest {
    public ApiVratnicaVystupRequest() {
        setApiFunction(ApiFunctions.GetVratnicaVystup.toString());
    }
}
