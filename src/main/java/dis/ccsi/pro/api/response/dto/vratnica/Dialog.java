package dis.ccsi.pro.api.response.dto.vratnica;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Whether tapping the car opens the sort dialog first ("1").
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Dialog implements Serializable {
    private String show_dialog;
}
