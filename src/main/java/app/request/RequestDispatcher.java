/*
 * Builds one RequestService lazily and sends each request through it, turning the int method code
 * into a RequestMethod and the answer into a new instance of the caller's response class.
 * sendAsync chains on the service's async task, while sendSync runs the call directly. Both end in
 * a task that holds either the filled object or the exception from sending, reading or filling, so
 * neither method throws.
 */
package app.request;

import app.net.annotation.JsonField;
import app.request.body.RequestBodyAdapter.RequestBodyAdapterFactory;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;
import java.lang.reflect.Field;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

/**
 * Sends a request with the method its int picks (0 GET, 1 POST, 2 PUT, 3 DELETE) and reads the JSON
 * answer into the response class through its @JsonField names.
 */
public class RequestDispatcher {
    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private RequestService service;

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first calls from different threads build one service, not two;
     * every later call returns that same service.
     */
    private synchronized RequestService getService() {
        if (service == null) {
            service = new ClientConfig.ClientConfigBuilder().build()
                    .createService(AppContextHolder.getInstance().getContext());
        }
        return service;
    }

    /** Runs the call on the service's executor; the answer is read on that thread. */
    public <R> Task<R> sendAsync(Object request, int method, Class<R> responseClass) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        // A throw from read lands in source as a failure, and a failed call is passed on to source
        // unchanged.
        getService().executeAsync(createMethod(request, method))
                .addOnSuccessListener(TaskExecutors.immediate(), result -> {
                    try {
                        source.setResult(read(result, responseClass));
                    } catch (Exception e) {
                        source.setException(e);
                    }
                })
                .addOnFailureListener(TaskExecutors.immediate(), source::setException);
        return source.getTask();
    }

    /** Runs the call on the caller's thread and gives a completed task. */
    public <R> Task<R> sendSync(Object request, int method, Class<R> responseClass) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        try {
            // Any exception, from executeSync's RequestException to a reflection or JSON error, is
            // stored in the task instead of being thrown, so the returned task is already
            // complete.
            source.setResult(read(getService().executeSync(createMethod(request, method)), responseClass));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static RequestMethod createMethod(Object request, int method) {
        // One adapter factory is made per call; POST, PUT and DELETE take it for their body, and
        // GET takes none.
        RequestBodyAdapterFactory json = new RequestBodyAdapterFactory();
        switch (method) {
            case 1:
                return new RequestMethod.PostMethod<>(request, json);
            case 2:
                return new RequestMethod.PutMethod<>(request, json);
            case 3:
                return new RequestMethod.DeleteMethod<>(request, json);
            // Any code other than 1, 2 or 3 falls back to GET, so 7 or -1 sends a GET.
            default:
                return new RequestMethod.GetMethod<>(request);
        }
    }

    /** Reads the JSON body whatever the HTTP status, and always closes the response. */
    private static <R> R read(HttpResult result, Class<R> responseClass) throws Exception {
        try (Response response = result.getResponse()) {
            ResponseBody body = response.body();
            // A missing body becomes "", which JSONObject rejects, so the task fails with a
            // JSONException; a non-2xx status whose body is JSON is filled just like a success.
            return fill(responseClass, new JSONObject(body == null ? "" : body.string()));
        }
    }

    private static <T> T fill(Class<T> type, JSONObject json) throws Exception {
        // The response class needs an accessible no-argument constructor, because no other
        // constructor is ever used.
        T target = type.getDeclaredConstructor().newInstance();
        // Walks the class and then each superclass, so annotated fields inherited from a base
        // response are filled too.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                JsonField name = field.getAnnotation(JsonField.class);
                // isNull is true for a missing key as well as for a JSON null, so such fields keep
                // their constructor value.
                if (name == null || json.isNull(name.value())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(target, valueOf(field.getType(), json, name.value()));
            }
        }
        return target;
    }

    private static Object valueOf(Class<?> type, JSONObject json, String key) throws Exception {
        if (type == String.class) {
            // Numbers come as their text, e.g. expires_in 3600 -> "3600".
            return json.getString(key);
        } else if (type == int.class || type == Integer.class) {
            return json.getInt(key);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(key);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(key);
        }
        // Any other field type is taken as a nested JSON object and filled recursively by the same
        // rules.
        return fill(type, json.getJSONObject(key));
    }
}
