/*
 * Subclasses name the HTTP method and URL and receive the outcome. launch runs send on a new
 * thread, which encodes the args, performs the request and parses the body into a Response. The
 * worker posts the result to a handler on the main looper, so onSuccess and onFailure always run
 * on the main thread, whichever thread launched. Any exception, a parse failure in Response
 * included, arrives as onFailure with the exception's text.
 */
package cn.telvebex.gamebilling.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import cn.telvebex.sdk.response.Response;
import cn.telvebex.sdk.util.Const;

/**
 * A request to a game server: launch() sends it off the UI thread and answers on the main thread
 * with onSuccess(Response) or onFailure(message).
 */
public abstract class NetRequest
{
  private final RequestArgs mArgs;

  private final Handler mHandler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(Message msg)
    {
      // A success message carries the Response object itself; a failure carries only the text.
      if (msg.what == Const.WHAT_NETWORK_OK) onSuccess(msg.obj);
      else onFailure((String) msg.obj);
    }
  };

  public NetRequest()
  {
    this(new RequestArgs());
  }

  public NetRequest(RequestArgs args)
  {
    mArgs = args;
  }

  public abstract String method();

  public abstract String path();

  public abstract void onSuccess(Object data);

  public abstract void onFailure(String err);

  public void launch()
  {
    new Thread() {

      @Override
      public void run()
      {
        try {
          Response response = send();
          if (response.isOk()) mHandler.obtainMessage(Const.WHAT_NETWORK_OK, response).sendToTarget();
          else mHandler.obtainMessage(Const.WHAT_NETWORK_ERROR, response.getMessage()).sendToTarget();
        }
        catch (Exception e) {
          mHandler.obtainMessage(Const.WHAT_NETWORK_ERROR, e.toString()).sendToTarget();
        }
      }
    }.start();
  }

  // The args go in the query for GET and in the body otherwise.
  private Response send() throws IOException
  {
    StringBuilder query = new StringBuilder();
    // Args are URL-encoded and joined as key=value&key=value in the map's insertion order.
    for (Map.Entry<String, String> arg : mArgs.entrySet()) {
      if (query.length() > 0) query.append('&');
      query.append(URLEncoder.encode(arg.getKey(), Const.DEFAULT_CHAR_CODE)).append('=')
          .append(URLEncoder.encode(arg.getValue(), Const.DEFAULT_CHAR_CODE));
    }
    String url = path();
    boolean get = Const.METHOD_GET.equals(method());
    // For GET the query is joined with '?', or with '&' if the path already holds a '?'.
    if (get && query.length() > 0) url += (url.indexOf('?') < 0 ? "?" : "&") + query;
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    try {
      conn.setRequestMethod(method());
      if (!get) {
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(query.toString().getBytes(Const.DEFAULT_CHAR_CODE));
        out.close();
      }
      int status = conn.getResponseCode();
      // Statuses of 400 and above read the error stream, which may be null and then leaves the
      // body empty.
      InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (in != null) {
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;)
          body.write(buffer, 0, n);
        in.close();
      }
      return new Response(status, body.toString(Const.DEFAULT_CHAR_CODE));
    }
    finally {
      // Runs in finally, so the connection is released both on success and on exceptions.
      conn.disconnect();
    }
  }
}
