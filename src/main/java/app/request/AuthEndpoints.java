/*
 * Holds the token endpoint URL plus retry and load-state integer constants. The four load states
 * are the consecutive values 0 to 3.
 */
package app.request;

/**
 * 认证服务相关端点和类型定义
 */
public class AuthEndpoints {
    /** 令牌获取地址 */
    public static final String TOKEN_URL = "https://connect-drcn.dbankcloud.cn/agc/apigw/oauth2/v1/token";

    public interface RetryLimits {
        int PAGE_CACHE_SIZE = 500;
        int MAX_RETRY_COUNT = 3;
    }

    /**
     * 加载状态码
     */
    public interface LoadStates {
        int STATE_IDLE = 0x00000000;
        int STATE_LOADING = 0x00000001;
        int STATE_LOADED = 0x00000002;
        int STATE_ERROR = 0x00000003;
    }
}
