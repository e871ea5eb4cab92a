package daltara.max.apiadapter.models;

/**
 * Status codes of a reading. Any code not listed is Unknown, so getDataStatus never returns null.
 */
public enum DataStatus {
    NoData(0),
    Valid(1),
    Calibration(2),
    Maintenance(3),
    Fault(4),
    OutOfRange(5),
    Unknown(-1);

    private final int code;

    DataStatus(int code) {
        this.code = code;
    }

    public static DataStatus getDataStatus(int code) {
        for (DataStatus dataStatus : values()) {
            if (dataStatus.code == code) {
                return dataStatus;
            }
        }
        return Unknown;
    }
}
