/*
 * Declares async and blocking execution of a RequestMethod; the factory builds the HttpExecutor
 * implementation from a ClientConfig's client and executor.
 */
package app.request;

import com.huawei.hmf.tasks.Task;

/**
 * Runs a RequestMethod over HTTP.
 */
public interface RequestService {
    Task<HttpResult> executeAsync(RequestMethod method);

    HttpResult executeSync(RequestMethod method) throws RequestException;

    final class RequestServiceFactory {
        private RequestServiceFactory() {
        }

        public static RequestService create(ClientConfig config) {
            return new HttpExecutor(config.getClient(), config.getExecutor());
        }
    }
}
