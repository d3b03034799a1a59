/*
 * The body is parsed once in the constructor. Lines without '=' are skipped, and keys and values
 * are trimmed.
 */
package cn.telvebex.sdk.response;

import cn.telvebex.sdk.util.Const;

/**
 * A game server's reply: its HTTP status and a body of "key=value" lines, among them hRet (0 when
 * the request succeeded) and message.
 */
public class Response
{
	private final int mStatus;
	/**
	 * Starts at -1, so a body without the result line is never ok. A non-numeric value makes the
	 * constructor throw NumberFormatException.
	 */
	private int mResult = -1;
	private String mMessage;

	public Response(int status, String body)
	{
		mStatus = status;
		for (String line : body.split("\n")) {
			int eq = line.indexOf('=');
			if (eq < 0) continue;
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if (Const.HTTP_RESULT.equals(key)) mResult = Integer.parseInt(value);
			else if ("message".equals(key)) mMessage = value;
		}
		// Without a message line the text falls back to the status, such as "HTTP 500".
		if (mMessage == null) mMessage = "HTTP " + status;
	}

	public boolean isOk()
	{
		return mStatus == 200 && mResult == 0;
	}

	public String getMessage()
	{
		return mMessage;
	}
}
