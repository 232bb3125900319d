/*
 * Holds the user part of an answer, with Lombok accessors.
 */
package dis.ccsi.pro.api.response.dto;

import lombok.Data;

@Data
public class UserResponse {
    private User user;
}
