package app.model;

/**
 * Plain holder with no checks; numeric fields default to 0 and name to null until set.
 */
public class RecordInfo {

    public int code;
    public int state;
    public long timestamp;
    public String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }
}
