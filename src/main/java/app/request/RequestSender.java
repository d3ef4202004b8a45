package app.request;

import app.net.model.BaseRequest;
import app.net.model.TokenRequest;
import app.net.model.TokenResponse;
import com.huawei.hmf.tasks.Task;

public class RequestSender {

    public static Task<TokenResponse> send(TokenRequest request) {
        // Token requests always go out asynchronously through the dispatcher.
        return sendRequest(request, TokenResponse.class, true);
    }

    /**
     * 请求网络统一入口
     *
     * @param request       请求体
     * @param responseClass 响应体
     * @param async         异步还是同步请求
     * @param <Response>    响应类型
     * @return 响应结果
     */
    public static <Response> Task<Response> sendRequest(BaseRequest request, Class<Response> responseClass, boolean async) {
        // The same literal 1 goes to both dispatcher paths, and the async flag alone picks
        // sendAsync or sendSync.
        return async ? RequestDispatcher.getInstance().sendAsync(request, 1, responseClass) : RequestDispatcher.getInstance().sendSync(request, 1, responseClass);
    }
}
