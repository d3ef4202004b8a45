/*
 * Turns a request object into an okhttp Request.Builder for one HTTP verb. Each subclass starts
 * from RequestBuilderFactory.create(request).newBuilder() and then sets the method. Where the verb
 * needs a body, the request is converted into one through the adapter factory. Conversion failures
 * are logged and rethrown as IllegalArgumentException, so a builder is returned only once its
 * method and body are set. PutMethod reuses PostMethod's checks and changes only the verb, through
 * attachBody.
 */
package app.request;

import android.util.Log;
import app.request.body.RequestBodyAdapter.RequestBodyAdapterFactory;
import java.io.IOException;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求方法的抽象封装，负责根据请求对象构建 okhttp.Request。
 */
public abstract class RequestMethod<HttpsRequest> {
    public static final String TAG = "Method<HttpsRequest>";

    /**
     * Set by each subclass constructor. The same object is both the source for the URL builder and
     * the input to body conversion.
     */
    public HttpsRequest request;

    public abstract Request.Builder createBuilder();

    public static final class DeleteMethod<HttpsRequest> extends RequestMethod<HttpsRequest> {
        public RequestBodyAdapterFactory bodyAdapter;

        public DeleteMethod(HttpsRequest request) {
            this.request = request;
        }

        public DeleteMethod(HttpsRequest request, RequestBodyAdapterFactory bodyAdapter) {
            this.request = request;
            this.bodyAdapter = bodyAdapter;
        }

        @Override
        public Request.Builder createBuilder() {
            Request.Builder builder = RequestBuilderFactory.create(request).newBuilder();
            // A missing factory or adapter sends a DELETE with no body. POST, by contrast, rejects
            // a missing adapter.
            if (bodyAdapter == null || bodyAdapter.getAdapter() == null) {
                builder.delete();
                return builder;
            }
            try {
                // The body is converted from the same request object that the builder was made
                // from.
                builder.delete(bodyAdapter.getAdapter().convert(request));
            } catch (IOException exception) {
                Log.d(TAG, exception.getMessage());
                // A body that can't be built fails the call instead of sending it as a GET.
                throw new IllegalArgumentException(exception);
            }

            return builder;
        }
    }

    /**
     * GET 请求实现类，继承自 RequestMethod 抽象类
     *
     * @param <HttpsRequest> 请求对象的泛型类型
     */
    public static class GetMethod<HttpsRequest> extends RequestMethod<HttpsRequest> {
        public GetMethod(HttpsRequest request) {
            this.request = request;
        }

        @Override
        public Request.Builder createBuilder() {
            // GET keeps the method of the factory's request unchanged and adds no body.
            return RequestBuilderFactory.create(request).newBuilder();
        }
    }

    public static class PostMethod<HttpsRequest> extends RequestMethod<HttpsRequest> {
        public RequestBodyAdapterFactory bodyAdapter;

        public PostMethod(HttpsRequest request, RequestBodyAdapterFactory bodyAdapter) {
            setFields(request, bodyAdapter);
        }

        private void setFields(HttpsRequest request, RequestBodyAdapterFactory bodyAdapter) {
            this.request = request;
            this.bodyAdapter = bodyAdapter;
        }

        @Override
        public Request.Builder createBuilder() {
            Request.Builder builder = RequestBuilderFactory.create(request).newBuilder();
            try {
                // Failing here means that POST and PUT never go out without a body.
                if (bodyAdapter.getAdapter() == null) {
                    throw new IllegalArgumentException("RequestBodyAdapter should not be null.");
                }
                RequestBody requestBody = bodyAdapter.getAdapter().convert(request);
                builder = attachBody(builder, requestBody);
            } catch (IOException exception) {
                // On conversion failure the call fails, as with a null adapter, instead of going
                // out as a GET.
                Log.d(TAG, exception.getMessage());
                throw new IllegalArgumentException(exception);
            }

            return builder;
        }

        /**
         * This is an overridable hook: PutMethod overrides it to call put, so the adapter check
         * and error handling above stay shared by both verbs.
         */
        public Request.Builder attachBody(Request.Builder builder, RequestBody requestBody) {
            return builder.post(requestBody);
        }
    }

    public static class PutMethod<HttpsRequest> extends PostMethod<HttpsRequest> {
        public PutMethod(HttpsRequest request, RequestBodyAdapterFactory bodyAdapter) {
            super(request, bodyAdapter);
        }

        @Override
        public Request.Builder attachBody(Request.Builder builder, RequestBody requestBody) {
            return builder.put(requestBody);
        }
    }
}
