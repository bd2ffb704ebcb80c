import com.ixvera.ows.ClientConfig;
import com.ixvera.ows.ExecutionContext;
import com.ixvera.ows.Response;
import com.ixvera.ows.handle.StringResponseHandler;
import com.ixvera.ows.http.HttpMethod;
import com.ixvera.ows.http.HttpOWSService;
import com.ixvera.ows.http.HttpRequest;

/**
 * Sends one GET to the URL given as the argument and prints the status, request id and body.
 */
public class Example {

    public static void main(String[] args) {
        HttpOWSService service = new HttpOWSService(new ClientConfig());
        ExecutionContext context = new ExecutionContext();
        context.getResponseHandlers().add(StringResponseHandler.UTF8);
        Response response = service.sendRequest(new HttpRequest(HttpMethod.GET, args[0]), context);
        System.out.println("status: " + response.getStatusCode());
        System.out.println("request id: " + response.getHeaders().get("x-request-id"));
        System.out.println(response.getResult());
    }

}
