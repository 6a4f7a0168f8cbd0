/*
 * A command-line tool that reads a SOAP envelope from a file, posts it to a target URL, and prints
 * both the input and the response. main checks for all five arguments and trims them. It then
 * installs a default TLS socket factory through enableSsl and loads the file with getXMLInput.
 * Only when that yields text does it call invoke, which delegates to EgSOAPUtil.invokeOperation.
 */
package com.eg.webservice;

import com.eg.EgSSL;
import com.eg.webservice.util.EgSOAPUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SoapRequestVerify {

	public static void main(String[] args)
	{	
		int length=args.length;
		System.out.println("Length of Args :"+length);
		
		// Fewer than five arguments prints usage and exits; any arguments beyond the fifth are
		// ignored.
		if(length<5)
		{
			System.out.println("============================================================================================================");
			System.out.println("                                       eG SOAP REQUEST VERIFY                                                             ");
			System.out.println("============================================================================================================");
			System.out.println("USAGE :");
			System.out.println("         java com.eg.webservice.SoapRequestVerify <<XML_FILE_PATH>> <<TARGET_URL>>  <<SOAP_ACTION_URL>> <<USER_NAME>> <<PASS_WORD>>");
			System.out.println("  (e.g) ");		
		    System.out.println("         java com.eg.webservice.SoapRequestVerify D:/WebServiceInput.txt  https://webservices.daehosting.com/services/TemperatureConversions.wso None testUser P@ssW0rd");
		    System.out.println("============================================================================================================");
			return;
		}
		
		SoapRequestVerify soapRequestVerify;
		
		try
		{
	        String rawXmlFile=args[0];
        	String rawTargetUrl=args[1];
	        String rawSoapAction=args[2];
	        String rawUserName=args[3];
	        String rawPassWord=args[4];
	        
	        String xmlFilePath=null;
        	String targetUrl=null;
	        String soapActionUrl="";
        	String userName="";
	        String passWord="";
	        
        
	        // An empty argument keeps its default: null for the file path and target URL, and an
	        // empty string for the action and credentials.
	        if(rawXmlFile!=null && rawXmlFile.length()>0)
        	{
        		xmlFilePath=rawXmlFile.trim();
        	}
            
        	if(rawTargetUrl!=null && rawTargetUrl.length()>0)
        	{
        		targetUrl=rawTargetUrl.trim();
        	}
	        	
	        if(rawSoapAction!=null && rawSoapAction.length()>0)
        	{
        		soapActionUrl=rawSoapAction.trim();
        	}
            
        	if(rawUserName!=null && rawUserName.length()>0)
        	{
        		userName=rawUserName.trim();
        	}
            
	        if(rawPassWord!=null && rawPassWord.length()>0)
        	{
        		passWord=rawPassWord.trim();
        	}
            
        
	        soapRequestVerify=new SoapRequestVerify();
            // Must run before invoke so that HTTPS calls use the socket factory it installs.
            soapRequestVerify.enableSsl();
        	String xmlInput=soapRequestVerify.getXMLInput(xmlFilePath);
        	
	        if(xmlInput!=null && xmlInput.length()>0)
            {
            	soapRequestVerify.invoke(xmlInput, soapActionUrl, targetUrl, userName, passWord);
	        }
	    }
	    catch(Exception e)
	    {
        	e.printStackTrace();
        }
	}
	
	private void invoke(String xmlInput, String soapActionUrl, String targetUrl, String userName, String passWord) 
	{
		try
		{
			if(xmlInput!=null && xmlInput.length()>0)
		    {
		    	String soapResponse=EgSOAPUtil.invokeOperation(xmlInput, soapActionUrl, targetUrl, userName, passWord);
		    	System.out.println("");
		    	System.out.println(" ------ SOAP Response -------");
		    	System.out.println(soapResponse);
		    }        	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Installs a TLS context with the default trust managers and no client keys as the JVM-wide
	 * default for HttpsURLConnection. If that fails, the error is printed and the previous default
	 * stays in place.
	 */
	private void enableSsl()
	{
		EgSSL.getInstance();
		EgSSL.enableSSL(); 
		SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		try 
		{
			KeyManager[] keyManagers = null;
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keyManagers, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} 
		catch (Exception e) 
		{
			System.out.println("Exception in enableSsl ... "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the file's lines, each one trimmed, with single newlines; for example, "  <a>" and
	 * "</a>  " become "<a>" and "</a>" on two lines. Returns null when the file cannot be read or
	 * contains only blank lines.
	 */
	private String getXMLInput(String filePath)
	{
		String xmlInput=null;
		BufferedReader reader=null;
		String line=null;
		
		StringBuilder builder =new StringBuilder();
		
		try
		{
			reader=new BufferedReader(new FileReader(filePath));
        	
			while((line=reader.readLine())!=null)
        	{ 
				// The separator is added only once the builder holds text, so leading blank lines
				// produce no newlines at the start.
				builder.append(builder.length()>0 ? "\n" : "").append(line.trim());
        	}
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
		finally
		{
			try
			{
				if(reader!=null) reader.close();
			}
			catch(Exception e){}
		}
		
		if(builder.length()>0)
		{
			xmlInput=builder.toString();
			System.out.println(" ------- XML Input ----------");
			System.out.println(xmlInput);
		}
		else
		{
			System.out.println("Invalid XML Input !!!");
		}
		return xmlInput;
	}

	
}
