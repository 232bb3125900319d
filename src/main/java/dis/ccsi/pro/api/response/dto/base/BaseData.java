/*
 * Abstract base for response DTOs that carries a numeric id and string identifiers, with
 * Lombok-generated accessors.
 */
package dis.ccsi.pro.api.response.dto.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.text.SimpleDateFormat;

import lombok.Data;

@Data
@JsonIgnoreProperties(value = {"dtf"})
public abstract class BaseData {
    // Kept out of JSON both here and by the class-level ignore; subclasses can use it to format
    // yyyy-MM-dd HH:mm:ss timestamps.
    @JsonIgnore
    protected SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected long id;
    protected String moduleName;
    protected String userId;
    protected String mobilId;
    protected String objectId;
}
