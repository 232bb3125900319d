/*
 * Request body that adds user, car and sql entries to the settings entry it inherits. Each
 * constructor fills a different subset and leaves every other field null. The settings value
 * always goes through SettingsData's generated constructors, because the field is private to the
 * parent.
 */
package dis.ccsi.pro.api.request.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.pro.api.json.JsonRequest;
import dis.ccsi.pro.api.response.dto.MobileSettings;
import dis.ccsi.pro.api.response.dto.User;
import dis.ccsi.pro.api.response.dto.base.BaseData;
import dis.ccsi.pro.api.response.dto.base.SqlData;
import dis.ccsi.pro.settings.enums.SqlRanges;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true, includeFieldNames = true)
public class UserData extends SettingsData implements JsonRequest {

    @JsonProperty("user")
    @Getter
    @Setter
    private User user;

    @JsonProperty("car")
    @Getter
    @Setter
    private BaseData car;

    @JsonProperty("sql")
    @Getter
    @Setter
    private SqlData sql;
    
 
    /**
     * The no-argument parent constructor leaves mobileSettings null, so only "user" carries data.
     */
    public UserData(User user) {
        super();
        this.user = user;
    }

    public UserData(User user, MobileSettings mobileSettings) {
        super(mobileSettings);
        this.user = user;
    }
    
    public UserData(User user, MobileSettings mobileSettings, BaseData car) {
        super(mobileSettings);
        this.user = user;
        this.car = car;
    }

    /**
     * Wraps the range's getVal() result in a new SqlData; a null sqlRange throws
     * NullPointerException here, and car stays null.
     */
    public UserData(User user, MobileSettings mobileSettings, SqlRanges sqlRange) {
        super(mobileSettings);
        this.user = user;
        sql = new SqlData(sqlRange.getVal());
    }

}
