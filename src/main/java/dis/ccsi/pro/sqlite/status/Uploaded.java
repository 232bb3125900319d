package dis.ccsi.pro.sqlite.status;

/**
 * Upload state of a stored record.
 */
public enum Uploaded {
    TRUE(1), FALSE(0);

    private final int value;

    Uploaded(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }
}
