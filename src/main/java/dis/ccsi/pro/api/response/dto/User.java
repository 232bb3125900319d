package dis.ccsi.pro.api.response.dto;

import lombok.Data;

/**
 * The signed-in user, as the server knows it.
 */
@Data
public class User {
    private String id;
    private String email;
}
