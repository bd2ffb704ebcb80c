/*
 * Turns a successful JSON body into an object of the class a subclass names. A result that is
 * already set is left untouched, and a blank body or a null class leaves the result null.
 */
package com.ixvera.ows.handle;

import com.ixvera.ows.Response;
import com.ixvera.ows.util.JsonUtils;
import com.ixvera.ows.util.StringUtils;

public abstract class JsonObjectResponseHandler extends JsonResponseHandler {

    @Override
    protected void doHandle(Response response) {
        if(response.getResult() != null) {
            return ;
        }
        String content = getContent(response);
        if(StringUtils.isBlank(content)) {
            response.setResult(null);
            return ;
        }
        Class<?> objectClass = this.getObjectClass();
        if(objectClass == null) {
            response.setResult(null);
        } else {
            response.setResult(JsonUtils.toObject(content, objectClass));
        }
    }

    protected abstract Class<?> getObjectClass();

}
