/*
 * Turns calls on an annotated interface proxy into HTTP requests. For each interface method it
 * reads the verb, path template, @Path and @Body positions and the Call type arguments once, then
 * caches them. From the arguments it builds a JSON Request and sends it through RokoHttp.send. The
 * returned Call gets the parsed success or failure result, then the raw Response as completion.
 * The request goes out as soon as the method is invoked, before the caller can subscribe.
 */
package com.fendavan.sdk.http;

import com.fendavan.sdk.http.annotations.Body;
import com.fendavan.sdk.http.annotations.DELETE;
import com.fendavan.sdk.http.annotations.GET;
import com.fendavan.sdk.http.annotations.POST;
import com.fendavan.sdk.http.annotations.PUT;
import com.fendavan.sdk.http.annotations.Path;
import com.fendavan.sdk.http.callbacks.StopHandle;
import com.fendavan.sdk.http.request.Request;
import com.fendavan.sdk.http.request.RequestMethod;
import com.fendavan.sdk.json.Json;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * For Internal usage only<br>
 * Invocation handler which is essential for {@link com.fendavan.sdk.http.RokoHttp#client(String, Class)} method
 */
class ProxyHttpClient implements InvocationHandler {
    private String baseUrl;
    /**
     * Keyed by interface method; entries are built on first use and never removed.
     */
    private Map<Method, HttpMethodEntity> methodEntityCache = new ConcurrentHashMap<>();

    ProxyHttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public Object invoke(Object proxy, final Method method, Object[] args) throws Throwable {
        Object result = null;

        // equals, hashCode and toString run on this handler instead of becoming requests.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }

        HttpMethodEntity methodEntity;
        // Two threads may both miss and build an entity for the same method; the later put
        // replaces the earlier, and both are built alike.
        if(methodEntityCache.containsKey(method)) {
            methodEntity = methodEntityCache.get(method);
        } else {
            methodEntity = createMethodEntity(method);
            methodEntityCache.put(method, methodEntity);
        }

        // A method its entity rejects returns null and sends nothing.
        if (!methodEntity.isValid()) {
            return null;
        }

        Request request = createRequest(methodEntity, args);

        // stopHandle is filled in by execute, which runs before invoke returns, so the caller's
        // stop reaches the handle that send gave back.
        result = new Call(request) {
            private StopHandle stopHandle = null;

            @Override
            public void stop() {
                if (stopHandle != null) {
                    stopHandle.stop();
                }
            }

            @Override
            void execute() {
                ResponseCallback callback = createCallback(methodEntity, this);
                stopHandle = RokoHttp.send(request, callback);
            }
        };
        Call call = (Call) result;
        call.execute();
        // Without Call type arguments the request is still sent, with a null callback, and the
        // caller gets null.
        if (!methodEntity.withCallback()) {
            result = null;
        }
        return result;
    }

    private Request createRequest(HttpMethodEntity methodEntity, Object[] args) {
        String url = prepareUrl(methodEntity, args);

        // No @Body means an empty body; the content type stays JSON either way, and no extra
        // headers are passed here.
        String body = "";
        if (methodEntity.hasBody()) {
            body = prepareBody(args[methodEntity.getBodyArgIndex()]);
        }

        return new Request(url, methodEntity.getMethod(), null, ContentType.APPLICATION_JSON, body);
    }

    private ResponseCallback createCallback(final HttpMethodEntity methodEntity, final Call call) {
        ResponseCallback callback = null;
        // Each outcome first hands the parsed result to subscribers, then the raw Response to
        // completion listeners.
        if (methodEntity.withCallback()) {
            callback = new ResponseCallback() {
                @Override
                public void success(Response response) {
                    call.success(parseResponse(response, methodEntity.getSuccessResponseClass()));
                    call.doOnComplete(response);
                }

                @Override
                public void failure(Response response) {
                    call.failure(parseResponse(response, methodEntity.getFailureResponseClass()));
                    call.doOnComplete(response);
                }
            };
        }
        return callback;
    }

    private String prepareUrl(HttpMethodEntity methodEntity, Object[] args) {
        // Base url and path are joined without a separator: "api" plus "/items/{id}" gives
        // "api/items/{id}" before placeholders are filled.
        String url = baseUrl + methodEntity.getPath();
        if (args != null) {
            // Argument index equals the parameter index that createMethodEntity recorded for each
            // @Path.
            for (int i = 0; i < args.length; i++) {
                String pathForReplace = methodEntity.getPathPartByIndex(i);
                if (pathForReplace != null) {
                    // Example: @Path("id") with argument 42 turns "/items/{id}" into "/items/42".
                    // A null argument becomes "null". The name and the value are taken as they are,
                    // so a value holding $ or \ goes into the url unchanged.
                    url = url.replace("{" + pathForReplace + "}", String.valueOf(args[i]));
                }
            }
        }
        return url;
    }

    /**
     * A String target yields the raw body text, a Response target yields the whole response, and
     * any other class is parsed from JSON.
     */
    private Object parseResponse(Response response, Class target) {
        if (target == String.class) {
            return response.body;
        } else if(target == Response.class) {
            return response;
        } else {
            return Json.parse(response.body, target);
        }
    }

    private String prepareBody(Object body) {
        // String bodies are sent verbatim; other objects are serialized to JSON.
        return body instanceof String ? (String) body : Json.serialize(body);
    }

    private HttpMethodEntity createMethodEntity(Method method) {
        HttpMethodEntity entity = new HttpMethodEntity();

        Annotation[][] parametersAnnotations = method.getParameterAnnotations();
        // Scanned by parameter position; a parameter carrying both @Path and @Body records both.
        for (int i = 0; i < parametersAnnotations.length; i++) {
            for (int j = 0; j < parametersAnnotations[i].length; j++) {
                if (parametersAnnotations[i][j] instanceof Path) {
                    entity.addPathRelation(i, ((Path) parametersAnnotations[i][j]).value());
                } else if (parametersAnnotations[i][j] instanceof Body) {
                    entity.setBodyArgIndex(i);
                }
            }
        }

        Annotation[] annotations = method.getAnnotations();
        // The first verb annotation found ends the scan, so with two verbs the one getAnnotations
        // lists first wins.
        for (Annotation annotation : annotations) {
            if (annotation instanceof POST) {
                entity.setMethod(RequestMethod.POST);
                entity.setPath(((POST) annotation).value());
                break;
            } else if (annotation instanceof GET) {
                entity.setMethod(RequestMethod.GET);
                entity.setPath(((GET) annotation).value());
                break;
            } else if (annotation instanceof DELETE) {
                entity.setMethod(RequestMethod.DELETE);
                entity.setPath(((DELETE) annotation).value());
                break;
            } else if (annotation instanceof PUT) {
                entity.setMethod(RequestMethod.PUT);
                entity.setPath(((PUT) annotation).value());
                break;
            }
        }

        Type methodType = method.getGenericReturnType();
        // Success and failure classes come from the Call type arguments, which must be plain
        // classes for the casts to hold; any other return type leaves them unset.
        if (methodType instanceof ParameterizedType && ((ParameterizedType) methodType).getRawType() == Call.class) {
            Type[] responseTypes = ((ParameterizedType) methodType).getActualTypeArguments();
            entity.setSuccessResponseClass((Class) responseTypes[0]);
            entity.setFailureResponseClass((Class) responseTypes[1]);
        }
        return entity;
    }
}
