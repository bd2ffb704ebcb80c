/*
 * Base for JSON response handlers: handle copies the x-request-id header into the response, then
 * passes a 200 response that has no result yet to doHandle, and passes every other status to
 * doHandleError. doHandleError does nothing unless it is overridden. Subclasses read the body as
 * text through getContent or as a map through getContentMap.
 */
package com.ixvera.ows.handle;

import com.ixvera.ows.ClientException;
import com.ixvera.ows.Response;
import com.ixvera.ows.ResponseHandler;
import com.ixvera.ows.ServiceException;
import com.ixvera.ows.util.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class JsonResponseHandler implements ResponseHandler {

    @Override
    public final void handle(Response response) throws ServiceException, ClientException {
        Map<String, String> headers = response.getHeaders();
        if (headers != null) {
            response.setRequestId(headers.get("x-request-id"));
        }

        // Only exactly 200 counts as success; other 2xx codes such as 201 or 204 go to
        // doHandleError.
        if (response.getStatusCode() == 200) {
            if (response.getResult() == null) {
                doHandle(response);
            }
        } else {
            doHandleError(response);
        }
    }

    /**
     * The default ignores error responses, so no exception is raised for a non-200 status.
     */
    protected void doHandleError(Response response) {

    }

    protected abstract void doHandle(Response response);

    protected String getContent(Response response) {
        InputStream content = response.getContent();
        if (content == null) {
            return null;
        }
        byte[] buf = new byte[2048];
        int len = 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // The loop stops when read returns 0 or -1, and the stream is left open for the
            // caller.
            while ((len = content.read(buf)) > 0) {
                body.write(buf, 0, len);
            }
        } catch (IOException e) {
            throw new ClientException("read response body error.", e);
        }
        // decoded once, as UTF-8, so characters split across reads stay whole
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A null body stream gives null content, which is passed to JsonUtils.toMap unchanged.
     */
    protected Map<Object, Object> getContentMap(Response response) {
        String content = this.getContent(response);
        return JsonUtils.toMap(content);
    }

}
