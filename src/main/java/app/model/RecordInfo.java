package app.model;

/**
 * Plain holder with no checks; numeric fields default to 0 and token to null until set.
 */
public class RecordInfo {

    public int expire;
    public int state;
    public long timestamp;
    public String token;

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getToken() {
        return token;
    }
}
