/*
 * Collects request parameters in separate maps for plain strings, nested objects (maps, lists,
 * arrays and sets), files and streams, then turns them into an Apache HttpEntity. toEntity picks
 * one of three encodings: a ParamsEntity when the multipart flag is set, a PartsEntity when any
 * file or stream part exists, and otherwise a URL-encoded form. flattenParams expands nested
 * objects into bracketed field names before they are sent as form fields or string parts. All maps
 * are ConcurrentHashMaps, so the order of top-level fields is not defined.
 */
package cn.m4399.recharge.thirdparty.http;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * A collection of string request parameters or files to send along with
 * requests.
 */
public class RequestParams {
    /**
     * ConcurrentHashMap rejects null keys and values, which is why every put and add checks both
     * first.
     */
    protected final ConcurrentHashMap<String, String> stringParams = new ConcurrentHashMap<>();
    protected final ConcurrentHashMap<String, FilePart> fileParams = new ConcurrentHashMap<>();
    protected final ConcurrentHashMap<String, StreamPart> streamParams = new ConcurrentHashMap<>();
    /**
     * a mixed map of lists and strings, recursively generated
     */
    protected final ConcurrentHashMap<String, Object> objectParams = new ConcurrentHashMap<>();
    /**
     * Charset used both for URL encoding and for string parts.
     */
    protected String contentEncoding = "UTF-8";
    /**
     * When true, toEntity always builds a ParamsEntity, even when there are no files or streams.
     */
    protected boolean multipart;

    /**
     * Read only in the streaming path, where it is passed to PartsEntity.
     */
    protected boolean isRepeatable;

    /**
     * Constructs a new empty {@code RequestParams} instance.
     */
    public RequestParams() {
        // The cast selects the Map constructor; a null map adds nothing.
        this((Map<String, String>) null);
    }

    /**
     * Constructs a new RequestParams instance containing the key/value string
     * params from the specified map.
     *
     * @param source the source key/value string map to add.
     */
    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Adds a value to the set of values associated to the specified {@code key}.
     *
     * @param key         the key name for the new value.
     * @param value       the value object for the new key/value string.
     */
    public void add(String key, String value) {
        // Null keys or values are ignored without any error.
        if (key != null && value != null) {
            // add stores values in objectParams, separately from put(String, String), so a key
            // used both ways is sent twice.
            Object params = objectParams.get(key);
            if (params == null) {
                // Backward compatible, which will result in "k=v1&k=v2&k=v3"
                params = new HashSet<String>();
                // params is statically typed as Object here, so this call resolves to put(String,
                // Object) and the set lands in objectParams. Because it is a HashSet, adding v1
                // twice yields a single k=v1.
                this.put(key, params);
            }
            // A List or Set already stored under the key is extended. Any other object under that
            // key is left unchanged and the value is dropped.
            if (params instanceof List) {
                ((List<Object>) params).add(value);
            } else if (params instanceof Set) {
                ((Set<Object>) params).add(value);
            }
        }
    }

    /**
     * Adds a key/value string pair to the set of params.
     *
     * @param key   the key name for the new param.
     * @param value the value string for the new param.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    /**
     * Adds an object value to the set of params.
     *
     * @param key   the key name for the new param.
     * @param value the object for the new param.
     */
    public void put(String key, Object value) {
        if (key != null && value != null) {
            objectParams.put(key, value);
        }
    }


    /**
     * Constructs a single data object potentially containing multiple values, and recursively adds
     * it to the {@code params} list.
     *
     * @param key        the key used to store {@code value}.
     * @param value      the data {@code Object} to store.
     * @return a {@code List} of {@code BasicNameValuePair} elements.
     */
    private List<BasicNameValuePair> flattenParams(String key, Object value) {
        // Example: key null with {a=[x, y], m={k=v}} yields a[0]=x, a[1]=y, m[k]=v, while a Set
        // {1, 2} under s yields s=1 and s=2.
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

        if (value instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) value;
            List<?> list = new ArrayList<Object>(map.keySet());
            // Ensure consistent ordering in query string
            if (list.size() > 0 && list.get(0) instanceof Comparable<?>) {
                // Keys are sorted when the first one is Comparable, so a given map produces a
                // stable field order.
                Collections.sort((List<? extends Comparable<Object>>) list);
            }
            for (Object nestedKey : list) {
                // Non-String keys and null values are skipped and never appear in the output.
                if (nestedKey instanceof String) {
                    Object nestedValue = map.get(nestedKey);
                    if (nestedValue != null) {
                        // At the top level the key is null and the map key is used as is; deeper
                        // levels wrap it in brackets after the parent key.
                        params.addAll(flattenParams(key == null ? (String) nestedKey : String.format(
                                "%s[%s]", key, nestedKey), nestedValue));

                    }
                }
            }
        } else if (value instanceof List<?>) {
            List<?> list = (List<?>) value;
            for (int i = 0, size = list.size(); i < size; i++) {
                // Lists and arrays use the zero-based index in brackets, for example tags[0].
                params.addAll(flattenParams(String.format(Locale.US, "%s[%d]", key, i), list.get(i)));
            }
        } else if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            for (int i = 0, size = array.length; i < size; i++) {
                params.addAll(flattenParams(String.format(Locale.US, "%s[%d]", key, i), array[i]));
            }
        } else if (value instanceof Set<?>) {
            Set<?> set = (Set<?>) value;
            for (Object nestedValue : set) {
                // Sets repeat the same key for each member, without brackets.
                params.addAll(flattenParams(key, nestedValue));
            }
        } else if (value != null) {
            // Leaf values are sent as their toString text.
            params.add(new BasicNameValuePair(key, value.toString()));
        }

        return params;
    }

    protected String toUrlEncodedString() {
        // Produces the same pairs as the form entity, encoded with contentEncoding as k=v pairs
        // joined by ampersands.
        return URLEncodedUtils.format(buildNameValuePairs(), contentEncoding);
    }

    protected List<BasicNameValuePair> buildNameValuePairs() {
        // String params come first, followed by the flattened object params; files and streams are
        // not included.
        List<BasicNameValuePair> nameValuesParams = new LinkedList<BasicNameValuePair>();
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            nameValuesParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        List<BasicNameValuePair> extraParams = flattenParams(null, objectParams);
        if (null != extraParams && !extraParams.isEmpty()) {
            nameValuesParams.addAll(extraParams);
        }
        return nameValuesParams;
    }

    /**
     * Returns an HttpEntity containing all request parameters
     */
    public HttpEntity toEntity(ResponseHandler responseHandler) throws IOException {
        // Precedence: the multipart flag first, then the presence of files or streams, then the
        // plain form.
        if (multipart) {
            return createMultipartEntity(responseHandler);
        } else {

            if (!streamParams.isEmpty() || !fileParams.isEmpty()) {
                return createStreamingEntity(responseHandler);
            } else {
                return createUrlEncodedEntity();
            }
        }
    }

    private HttpEntity createUrlEncodedEntity() {
        UrlEncodedFormEntity entity;
        try {
            entity = new UrlEncodedFormEntity(buildNameValuePairs(), contentEncoding);
        } catch (UnsupportedEncodingException e) {
            Log.e("RequestParams", "createFormEntity failed", e);
            // An unsupported contentEncoding yields null instead of an exception.
            return null;
        }

        return entity;
    }

    private HttpEntity createStreamingEntity(ResponseHandler responseHandler) throws IOException {
        PartsEntity entity = new PartsEntity(responseHandler);
        entity.setRepeatable(isRepeatable);

        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            entity.addStringPart(entry.getKey(), entry.getValue(), contentEncoding);
        }
        // Object params are flattened here and sent as ordinary string parts.
        for (BasicNameValuePair pair : flattenParams(null, objectParams)) {
            entity.addStringPart(pair.getName(), pair.getValue(), contentEncoding);
        }
        for (ConcurrentHashMap.Entry<String, StreamPart> entry : streamParams.entrySet()) {
            StreamPart value = entry.getValue();
            // Stream parts without a stream are skipped.
            if (value.stream != null) {
                entity.addStreamPart(entry.getKey(), value.name, value.stream,
                        value.contentType);
            }
        }
        for (ConcurrentHashMap.Entry<String, FilePart> entry : fileParams.entrySet()) {
            FilePart fileDescriptor = entry.getValue();
            entity.addFilePart(entry.getKey(), fileDescriptor.file, fileDescriptor.contentType);
        }

        return entity;
    }

    /**
     * Returns an entity built from all request parameters
     */
    private HttpEntity createMultipartEntity(ResponseHandler responseHandler) throws IOException {
        // The second argument tells ParamsEntity whether any file or stream part is present.
        ParamsEntity entity = new ParamsEntity(responseHandler, !fileParams.isEmpty() || !streamParams.isEmpty());
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            entity.put(entry.getKey(), entry.getValue());
        }
        for (ConcurrentHashMap.Entry<String, Object> entry : objectParams.entrySet()) {
            // Unlike the other paths, this one passes objects to the entity without flattening
            // them.
            entity.put(entry.getKey(), entry.getValue());
        }
        for (ConcurrentHashMap.Entry<String, FilePart> entry : fileParams.entrySet()) {
            entity.put(entry.getKey(), entry.getValue());
        }
        for (ConcurrentHashMap.Entry<String, StreamPart> entry : streamParams.entrySet()) {
            StreamPart value = entry.getValue();
            if (value.stream != null) {
                // The part is rebuilt through create so that a null content type becomes
                // application/octet-stream.
                entity.put(entry.getKey(), StreamPart.create(value.stream, value.name, value.contentType, value.chunked));
            }
        }
        return entity;
    }

    @Override
    public String toString() {
        // Builds a readable form without URL encoding; files and streams appear as FILE and STREAM
        // instead of their contents.
        StringBuilder result = new StringBuilder();
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        for (ConcurrentHashMap.Entry<String, StreamPart> entry : streamParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append("STREAM");
        }
        for (ConcurrentHashMap.Entry<String, FilePart> entry : fileParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }
        List<BasicNameValuePair> params = flattenParams(null, objectParams);
        for (BasicNameValuePair pair : params) {
            if (result.length() > 0)
                result.append("&");
            result.append(pair.getName());
            result.append("=");
            result.append(pair.getValue());
        }

        return result.toString();
    }

    public static class FilePart {
        public File file;
        public String contentType;
    }

    public static class StreamPart {
        public final String contentType;
        public final String name;
        public final InputStream stream;
        public final boolean chunked;

        public StreamPart(InputStream stream, String name, String contentType, boolean chunked) {
            this.stream = stream;
            this.name = name;
            this.contentType = contentType;
            this.chunked = chunked;
        }

        static StreamPart create(InputStream stream, String name, String contentType, boolean chunked) {
            // Only this factory applies the default content type; the public constructor keeps a
            // null contentType.
            return new StreamPart(stream, name, contentType == null ? "application/octet-stream" : contentType, chunked);
        }
    }
}
