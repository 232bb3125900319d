package dis.ccsi.pro.api.response.dto.velitel;

import java.io.Serializable;

import lombok.Data;

/**
 * A commander's event and its colour ("#RRGGBB").
 */
@Data
public class Udalost implements Serializable {
    private long id;
    private String name;
    private String colorRgb;
}
