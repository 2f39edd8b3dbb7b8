package com.lansadex.openkernel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKHttpFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HTTP client, got through OKHttpFactory, against a server on 127.0.0.1.
 */
public class OKHttpClientTest
{
    /**
     * Set in Start and stopped in Stop; null until a port is bound.
     */
    private static HttpServer s_server;
    /**
     * Client service shared by all tests; it also builds URLs through CreateUrl and waits on
     * submitted requests.
     */
    private static IOKHttpService s_http;
    private static String s_base;
    /**
     * Counts requests to /cached that reach the server; a reply from the client's cache leaves it
     * unchanged.
     */
    private static int s_hits = 0;

    @BeforeClass
    public static void Start() throws Exception
    {
        // a port above 32767, which a short would turn negative
        for (int port = 40000; s_server == null; port++)
        {
            // A BindException means the port is taken, so the loop tries the next one; any other
            // failure ends Start.
            try { s_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); }
            catch (java.net.BindException inUse) { }
        }
        // One context at "/" sends every path to Handle, which switches on the path itself.
        s_server.createContext("/", OKHttpClientTest::Handle);
        s_server.start();
        s_base = "http://127.0.0.1:" + s_server.getAddress().getPort();
        // The relative "conf" directory is resolved against the working directory before the
        // context is created.
        IOKContext ctx = OKConfigFactory.createInstance(new File("conf").getAbsolutePath(), "OpenKernelExample");
        s_http = OKHttpFactory.getInstance(ctx);
    }

    @AfterClass
    public static void Stop()
    {
        s_server.stop(0);
    }

    // /echo answers "method|cookie|content type|body"; the others as their names say
    private static void Handle(HttpExchange ex) throws java.io.IOException
    {
        // Only the path is matched, so a query such as ?q=1 on /echo is ignored.
        String path = ex.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/redirect"))
        {
            ex.getResponseHeaders().set("Location", "/echo");
            // Length -1 tells HttpServer there is no body; the Location header sends the client on
            // to /echo.
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        if (path.equals("/cookie"))
        {
            ex.getResponseHeaders().set("Set-Cookie", "id=42; path=/");
            body = "set".getBytes("UTF-8");
        }
        else if (path.equals("/cached"))
        {
            ex.getResponseHeaders().set("Cache-Control", "max-age=60");
            // Every request that reaches the server raises the count, so a repeated "hit 1" shows
            // the second request never got here.
            body = ("hit " + (++s_hits)).getBytes("UTF-8");
        }
        else if (path.equals("/gzip"))
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(bytes);
            zip.write("unzipped".getBytes("UTF-8"));
            // Closing the GZIP stream writes its trailer, so the bytes are complete only after
            // this call.
            zip.close();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            body = bytes.toByteArray();
        }
        else
        {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            // Reads the whole request body byte by byte; a GET yields an empty string here.
            for (int b; (b = in.read()) != -1;) request.write(b);
            // getFirst returns null for an absent header, which becomes the text "null" in the
            // echo.
            body = (ex.getRequestMethod() + "|" + ex.getRequestHeaders().getFirst("Cookie") + "|"
                    + ex.getRequestHeaders().getFirst("Content-Type") + "|" + request.toString("UTF-8")).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        // The exact length is sent, so the client finds the end of the body by Content-Length.
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static IOKHttpRequest Request(IOKHttpSession session, String url)
    {
        return session.CreateRequest(s_http.CreateUrl(url));
    }

    /**
     * Submit only starts the request; WaitForRequests blocks on a list holding just this one, with
     * a limit of 5000, before the result is read.
     */
    private static IOKHttpRequest Run(IOKHttpRequest request)
    {
        request.Submit();
        XPArrayList requests = new XPArrayList();
        requests.Add(request);
        s_http.WaitForRequests(requests, 5000);
        return request;
    }

    private static String Body(IOKHttpRequest request)
    {
        // Every caller expects success, so a failed or unanswered request fails here before the
        // body is read.
        assertEquals(200, request.GetResponse().GetResponseCode());
        return request.GetResponse().GetBodyAsString();
    }

    @Test
    public void GetAndPost()
    {
        IOKHttpSession session = s_http.CreateHttpSession();
        assertEquals("GET|null|null|", Body(Run(Request(session, s_base + "/echo?q=1"))));

        IOKHttpRequest post = Request(session, s_base + "/echo");
        post.SetHttpMethod("POST");
        post.GetRequestHeaders().SetHeader("Content-Type", "text/plain");
        post.SetBody("payload".getBytes());
        assertEquals("POST|null|text/plain|payload", Body(Run(post)));

        IOKHttpRequest form = Request(session, s_base + "/echo");
        form.SetHttpMethod("POST");
        // The true flag encodes the value: the space becomes %20, not +, and pairs are joined with
        // & in the order added.
        form.AddFormVariable("name", "a b", true);
        form.AddFormVariable("x", "1", true);
        // No Content-Type was set on this request, so the form-urlencoded type has to come from
        // the client.
        assertEquals("POST|null|application/x-www-form-urlencoded|name=a%20b&x=1", Body(Run(form)));
    }

    @Test
    public void PreferredHostKeepsAPortAbove32767()
    {
        IOKHttpSession session = s_http.CreateHttpSession();
        final XPArrayList changes = new XPArrayList();
        session.SetSessionStateChangeCallback(new IOKSessionStateNotification()
        {
            public void OnSetCookie(String s, IOKHttpCookie cookie) { }
            // Records each preferred-host change as text; OnSetCookie stays empty because this
            // test checks no cookies.
            public void OnPreferedHostChange(String s, OKIPAddress ip) { changes.Add(ip.toString()); }
        });
        Body(Run(Request(session, s_base + "/echo")));
        Body(Run(Request(session, s_base + "/echo")));
        // Two requests to the same host must produce a single change.
        assertEquals(1, changes.GetSize());
        assertEquals(s_base.substring("http://".length()), changes.GetElement(0));
    }

    @Test
    public void RedirectAndCookie()
    {
        IOKHttpSession session = s_http.CreateHttpSession();
        IOKHttpRequest redirected = Run(Request(session, s_base + "/redirect"));
        // The 302 is followed to /echo, so the final response is the echo's 200 rather than the
        // redirect.
        assertTrue(redirected.WasRedirected());
        assertEquals("GET|null|null|", Body(redirected));

        IOKHttpRequest set = Request(session, s_base + "/cookie");
        // Cookie management must be on for both requests: the first stores id=42 from Set-Cookie
        // and the second sends it back, which the echo shows.
        set.EnableCookieManagement(true);
        Body(Run(set));
        IOKHttpRequest sent = Request(session, s_base + "/echo");
        sent.EnableCookieManagement(true);
        assertEquals("GET|id=42|null|", Body(Run(sent)));
    }

    @Test
    public void CacheAndGzip()
    {
        IOKHttpSession session = s_http.CreateHttpSession();
        IOKHttpRequest first = Request(session, s_base + "/cached");
        first.EnableCaching(true);
        assertEquals("hit 1", Body(Run(first)));
        IOKHttpRequest second = Request(session, s_base + "/cached");
        second.EnableCaching(true);
        assertEquals("hit 1", Body(Run(second)));
        // max-age=60 allows the second request to be answered from the cache without reaching the
        // server.
        assertTrue(second.GetTimings().IsResponseFromCache());

        // No caching is enabled here; the client has to undo the gzip Content-Encoding to return
        // the plain text.
        assertEquals("unzipped", Body(Run(Request(session, s_base + "/gzip"))));
    }

    @Test
    public void RetriedAfterTheServerClosesWithinTheHeaders() throws Exception
    {
        // A raw listener on a free port, with a backlog of 2 for the two connections the client
        // makes.
        final ServerSocket server = new ServerSocket(0, 2, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try
            {
                // The first connection gets a cut-off status line and is closed, so the client
                // must retry on a new connection to receive the full 200 reply with body "ok".
                for (String reply : new String[] { "HTTP/1.1 50", "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok" })
                {
                    Socket socket = server.accept();
                    // A single read takes in the request so the reply comes after it; the request
                    // content is not checked.
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write(reply.getBytes("US-ASCII"));
                    socket.close();
                }
            }
            catch (java.io.IOException closed) { }
        }).start();
        try
        {
            assertEquals("ok", Body(Run(Request(s_http.CreateHttpSession(), "http://127.0.0.1:" + server.getLocalPort() + "/"))));
        }
        finally
        {
            // Closing the listener also makes a pending accept throw, which ends the thread.
            server.close();
        }
    }

    @Test
    public void HeadersEndingInTheNextReadAreFound() throws Exception
    {
        final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket socket = server.accept())
            {
                socket.getInputStream().read(new byte[4096]);
                // The blank line that ends the headers is split: its carriage return arrives now
                // and its line feed 300 ms later, so the client must find the end of the headers
                // across two reads.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r".getBytes("US-ASCII"));
                Thread.sleep(300);
                socket.getOutputStream().write("\nok".getBytes("US-ASCII"));
                // The connection stays open for 3 s after the body, so the client has to finish by
                // Content-Length rather than by end of stream.
                Thread.sleep(3000);
            }
            catch (Exception closed) { }
        }).start();
        try
        {
            assertEquals("ok", Body(Run(Request(s_http.CreateHttpSession(), "http://127.0.0.1:" + server.getLocalPort() + "/"))));
        }
        finally
        {
            server.close();
        }
    }

    @Test
    public void RefusedConnectionEndsInError() throws Exception
    {
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        // Closing right after binding leaves a port on which nothing listens, so the connection is
        // refused.
        closed.close();
        IOKHttpRequest request = Run(Request(s_http.CreateHttpSession(), "http://127.0.0.1:" + port + "/"));
        // The refusal shows up as the ERROR state on the request once Run returns.
        assertSame(OKHttpRequestState.ERROR, request.GetRequestState());
    }
}
