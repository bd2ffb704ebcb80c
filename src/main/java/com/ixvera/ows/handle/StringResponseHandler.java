/*
 * Reads a response body into a String decoded with a fixed encoding and stores it as the response
 * result. It does nothing when a result is already set, when the declared content length is zero
 * or less, or when there is no body stream. Shared instances cover UTF-8, GBK and GB2312.
 */
package com.ixvera.ows.handle;

import com.ixvera.ows.ClientException;
import com.ixvera.ows.Response;
import com.ixvera.ows.ResponseHandler;
import com.ixvera.ows.ServiceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringResponseHandler implements ResponseHandler {

    /**
     * The initializer is always replaced, because the one declared constructor assigns this field.
     */
    private String encoding = "utf-8" ;

    public static final StringResponseHandler UTF8 = new StringResponseHandler("utf-8");
    public static final StringResponseHandler GBK = new StringResponseHandler("gbk");
    public static final StringResponseHandler GB2312 = new StringResponseHandler("gb2312");

    public StringResponseHandler(String encoding) {
        this.encoding = encoding ;
    }

    @Override
    public void handle(Response response) throws ServiceException, ClientException {
        if(response.getResult() != null) {
            return ;
        }
        // A declared length of 0 or less means there is no body; with no Content-Length at all,
        // the stream is still read.
        if(response.getContentLength() != null && response.getContentLength() <= 0L) {
            return ;
        }
        InputStream content = response.getContent();
        if(content == null) {
            return ;
        }

        int read = -1 ;
        byte[] buf = new byte[4096];

        // decode once at the end so multi-byte characters split across reads stay intact
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            while((read = content.read(buf)) != -1) {
                bytes.write(buf, 0, read);
            }
            // An unknown encoding name raises UnsupportedEncodingException, which is an
            // IOException, so it ends up wrapped in the RuntimeException below.
            response.setResult(new String(bytes.toByteArray(), this.encoding));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String getEncoding() {
        return this.encoding ;
    }

}
