package com.eg;

import javax.net.ssl.HttpsURLConnection;

public class EgSSL
{
	private static EgSSL instance;

	private EgSSL()
	{
	}

	public static synchronized EgSSL getInstance()
	{
		if(instance==null)
		{
			instance=new EgSSL();
		}
		return instance;
	}

	// callers set the socket factory themselves; an https server is accepted by whatever name or address the URL uses
	public static void enableSSL()
	{
		HttpsURLConnection.setDefaultHostnameVerifier((hostName, session) -> true);
	}
}
