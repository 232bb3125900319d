package dis.ccsi.pro.settings.enums;

/**
 * How many months an uploaded photo is kept. The settings spinner lists them in this order.
 */
public enum MediaDuration {
    M1(1), M3(3), M6(6), M12(12);

    private final int months;

    MediaDuration(int months) {
        this.months = months;
    }

    public int getMonths() {
        return months;
    }
}
