/*
 * Holds default paging sizes and a timeout given in seconds, not milliseconds.
 */
package app.constants;

/**
 * 默认配置常量
 */
public class Defaults {
    public interface Limits {
        int PAGE_SIZE = 30;
        int PAGE_LIMIT = 30;
        long TIMEOUT_SECONDS = 300L;
    }
}
