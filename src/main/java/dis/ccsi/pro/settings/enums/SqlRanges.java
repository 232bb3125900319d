package dis.ccsi.pro.settings.enums;

/**
 * How many days back the gate list reaches. The settings spinner lists them in this order.
 */
public enum SqlRanges {
    D1(1), D2(2), D3(3), D7(7), D14(14), D30(30);

    private final int val;

    SqlRanges(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
