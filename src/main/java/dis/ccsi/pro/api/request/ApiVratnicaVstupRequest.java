/*
 * Request addressed to the GetVratnicaVstup API function; the no-argument constructor sets the
 * function name, so each new instance is ready to send.
 */
package dis.ccsi.pro.api.request;

import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.functions.ApiFunctions;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString(callSuper = true, includeFieldNames = true)
public class ApiVratnicaVstupRequest extends ApiRequest {
    public ApiVratnicaVstupRequest() {
        setApiFunction(ApiFunctions.GetVratnicaVstup.toString());
    }
}
