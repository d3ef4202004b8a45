/*
 * Holds the OkHttpClient and Executor that requests run with. ClientConfigBuilder fills any unset
 * one with a default. createService registers a network checker in a shared holder, then passes
 * this config to RequestService.RequestServiceFactory.create. The checker must be in place before
 * requests run, because HttpExecutor reads it from that holder on every synchronous call.
 */
package app.request;

import android.content.Context;
import app.net.connectivity.DefaultNetworkChecker;
import app.net.connectivity.NetworkCheckerHolder;
import java.util.concurrent.Executor;
import okhttp3.OkHttpClient;

/**
 * 网络层配置容器，封装 okhttp 客户端与自定义执行器，可通过 Builder 调整。
 */
public class ClientConfig {
    /**
     * OkHttpClient 实例，负责真正发送请求与接收响应。
     */
    public OkHttpClient client;
    /**
     * 请求执行所需的线程池/调度器（供异步任务使用）。
     */
    public Executor executor;

    public ClientConfig(OkHttpClient client, Executor executor) {
        this.client = client;
        this.executor = executor;
    }

    /**
     * 注册网络状态检查器，并创建绑定当前配置的 RequestService。
     *
     * @param context 提供网络状态检查所需的 Context。
     * @return 绑定当前配置的 RequestService 实现。
     */
    public RequestService createService(Context context) {
        DefaultNetworkChecker networkChecker = DefaultNetworkChecker.getInstance(context);
        // The checker goes into the shared holder rather than into the returned service, so it
        // affects every caller that reads that holder.
        NetworkCheckerHolder.getInstance().setChecker(networkChecker);
        return RequestService.RequestServiceFactory.create(this);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Executor getExecutor() {
        return executor;
    }

    /**
     * ClientConfig 的构建器，用于配置 OkHttpClient 和 Executor
     */
    public static final class ClientConfigBuilder {
        public OkHttpClient client;
        public Executor executor;

        /**
         * 设置执行器，用于运行 Task 调度任务
         */
        public ClientConfigBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        /**
         * 设置通信客户端，用于发送 HTTP 请求
         */
        public ClientConfigBuilder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * 构建 ClientConfig，通信客户端或执行器未设置时使用默认值
         */
        public ClientConfig build() {
            // Defaults are applied only at build time, so calling setClient or setExecutor with
            // null also yields the default.
            if (this.client == null) {
                this.client = new OkHttpClient();
            }
            if (this.executor == null) {
                this.executor = AppExecutors.INSTANCE.defaultExecutor();
            }

            return new ClientConfig(client, executor);
        }
    }
}
