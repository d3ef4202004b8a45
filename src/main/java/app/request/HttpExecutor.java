/*
 * Runs the okhttp request that a RequestMethod builds, either on the calling thread or on the
 * configured executor through a Task. Both paths pass through the same connectivity check. Both
 * wrap the response as a success carrying its status code.
 */
package app.request;

import app.net.connectivity.NetworkCheckerHolder;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import java.io.IOException;
import java.util.concurrent.Executor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 封装 okhttp 调用并返回自定义结果对象，屏蔽底层网络细节。
 */
public class HttpExecutor implements RequestService {
    /**
     * OkHttpClient 实例，负责真正发送请求与接收响应。
     */
    public OkHttpClient client;
    /**
     * 异步任务使用的执行器。
     */
    public Executor executor;

    public HttpExecutor(OkHttpClient client, Executor executor) {
        this.client = client;
        this.executor = executor;
    }

    /**
     * 供后台任务调用的同步执行入口。
     */
    private HttpResult runSync(RequestMethod method) throws RequestException {
        return executeSync(method);
    }

    /**
     * 异步执行 OkHttp 请求，并在 Executor 中调用同步版本。
     * <p>
     * 通过 Lambda 将当前请求及实例方法提交到线程池执行。
     *
     * @return 异步任务句柄，内部 Result 为 HttpResult 对象。
     */
    @Override
    public Task<HttpResult> executeAsync(RequestMethod method) {
        // The lambda calls executeSync on the executor, so the network check and the blocking call
        // happen off the calling thread.
        return Tasks.callInBackground(executor, () -> runSync(method));
    }

    /**
     * 同步执行 OkHttp 请求，封装异常并构建 HttpResult。
     */
    @Override
    public HttpResult executeSync(RequestMethod method) throws RequestException {
        // This check runs before the request is built, so with no network the RequestMethod's body
        // conversion never runs.
        if (!NetworkCheckerHolder.getInstance().getChecker().isConnected()) {
            // 若连接不可用，直接抛出异常。
            throw new RequestException(false, "There's no network");
        }
        Request request = method.createBuilder().build();
        try {
            // Any HTTP status, including 4xx and 5xx, becomes a result here, since okhttp throws
            // only on I/O failure. The response is not closed here; it is handed to the caller
            // inside HttpResult.
            Response response = client.newCall(request).execute();
            // 执行同步请求并直接返回 HttpResult。
            return new HttpResult(true, response.code(), response);
        } catch (IOException e) {
            // 捕获 IO 异常并包装为 RequestException，便于统一处理。
            throw new RequestException(true, e);
        }
    }

}
