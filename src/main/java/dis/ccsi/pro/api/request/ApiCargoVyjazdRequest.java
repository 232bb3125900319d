/*
 * A request whose constructor fixes the function to CargoVyjazd, leaving only its data to set
 * before sending.
 */
package dis.ccsi.pro.api.request;

import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.functions.ApiFunctions;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString(callSuper = true, includeFieldNames = true)
public class ApiCargoVyjazdRequest extends ApiRequest {
    public ApiCargoVyjazdRequest() {
        setApiFunction(ApiFunctions.CargoVyjazd.toString());
    }
}
