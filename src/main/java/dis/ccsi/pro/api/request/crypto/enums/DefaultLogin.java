/*
 * Fixed login strings keyed by enum constant: each constant overrides the abstract represent()
 * with its own text, so callers read a value as NOT_LOGGED_DEVICEID.represent() rather than
 * through name().
 */
package dis.ccsi.pro.api.request.crypto.enums;

public enum DefaultLogin {
    NOT_LOGGED_KEY_PREFIX() {
        @Override
        public String represent() {
            return "KEY_PREFIX_PLACEHOLDER";
        }
    },
    NOT_LOGGED_DEVICEID() {
        @Override
        public String represent() {
            return "DEVICE_ID_PLACEHOLDER";
        }
    },
    NOT_LOGGED_KEY_SUFIX() {
        @Override
        public String represent() {
            return "KEY_SUFFIX_PLACEHOLDER";
        }
    },
    LOGGED_PASSWORD_TEST() {
        @Override
        public String represent() {
            return "PASSWORD_PLACEHOLDER";
        }
    },
    LOGGED_EMAIL_TEST() {
        @Override
        public String represent() {
            return "tester@mail.example";
        }
    };
    
    /**
     * Every constant must implement this, so a new constant without its own override does not
     * compile.
     */
    public abstract String represent();
}
