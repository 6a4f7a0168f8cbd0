/*
 * Supplies one fixed user name and password for every authentication request that Java networking
 * makes once this is installed as the default Authenticator.
 */
package com.eg.webservice;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class EgWebServiceAuthenticator extends Authenticator
{
	private String userName;
	private String passWord;

	public EgWebServiceAuthenticator(String userName,String passWord)
	{
		this.userName = userName;
		this.passWord = passWord;
	}

	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(userName, passWord.toCharArray());
	}
}
